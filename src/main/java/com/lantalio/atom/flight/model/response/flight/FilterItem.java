/*
 * One filter category of the list (the left-hand title), with its enabled and selected state and
 * its value items.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.List;

/**
 * 列表过滤的一个分类(左侧标题)及其过滤值
 */
public class FilterItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String displayName;
    /**
     * Enabled unless the decoded data or a caller sets it false.
     */
    public boolean isEnable = true;
    public boolean isSelected;
    public List<ValueFilterItem> valueFilterItems;

    /**
     * 是否选了“不限”以外的过滤值
     */
    public boolean isExistFilterItem() {
        if (valueFilterItems != null) {
            for (ValueFilterItem item : valueFilterItems) {
                // Title rows and the "不限" (no limit) entry do not count as a real choice, so
                // selecting only these gives false; a null list also gives false.
                if (item.isSelected && !item.isTitle && !"不限".equals(item.name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
