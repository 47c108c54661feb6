/*
 * Plain serializable row with public fields and no logic, so grouping by tag and marking title
 * rows is left to whoever builds the list.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 过滤分类下的一个值；tag 为分组标记，isTitle 为分组标题行
 */
public class ValueFilterItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String tag;
    public boolean isTitle;
    public boolean isSelected;
}
