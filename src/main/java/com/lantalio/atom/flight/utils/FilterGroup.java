/*
 * Holds an ordered list of filter entries under one named heading and derives selection summaries
 * from it. Position 0 is treated as a catch-all entry. When it is selected, getSelectedValueStr
 * returns an empty string and getSelectedDescript returns its name. Otherwise, both methods look
 * only at positions 1 and up. Entries come in through addFilterObject, which rejects duplicates.
 * Selection changes through setSelectedByName, setSelectedByExpression or the entries themselves,
 * since getFilterObjects hands out the internal list.
 */
package com.lantalio.atom.flight.utils;

import android.text.TextUtils;

import com.lantalio.atom.flight.model.response.flight.IFilterAtom;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选项集合
 */
public class FilterGroup extends FilterObject {

    private final List<FilterObject> filterObjects = new ArrayList<FilterObject>();

    private FilterGroup(String name, IFilterAtom value, boolean isSelected) {
        super(name, value, isSelected);
    }

    public FilterGroup(String name, boolean isSelected) {
        this(name, null, isSelected);
    }

    /**
     * 过滤条件添加
     */
    public boolean addFilterObject(FilterObject filterObj) {
        // Duplicates are judged by FilterObject.equals through contains. A null argument makes
        // contains return false, so it is appended.
        if (contains(filterObj)) {
            return false;
        } else {
            return filterObjects.add(filterObj);
        }
    }

    /**
     * 返回所有筛选条件
     */
    public List<FilterObject> getFilterObjects() {
        return filterObjects;
    }

    /**
     * 返回所有选中条件的表达式
     */
    public String getSelectedValueStr() {
        String valueStr = "";
        // Example: with entry 0 unselected and entries with expressions "x" and "y" both selected,
        // each using delimiter ",", the loop builds "x,y," and the trailing delimiter is then cut,
        // giving "x,y".
        if (filterObjects != null && filterObjects.size() > 0 && !filterObjects.get(0).isSelected()) {
            String delimiter = "";
            for (int i = 1; i < filterObjects.size(); i++) {
                FilterObject filterItem = filterObjects.get(i);
                if (filterItem.isSelected()) {
                    // Only the delimiter of the last selected entry is kept for the trailing cut.
                    delimiter = filterItem.getValue().getDelimiter();
                    valueStr += filterItem.getValue().getExpression() + delimiter;
                }
            }
            if (!"".equals(delimiter) && valueStr.endsWith(delimiter)) {
                valueStr = valueStr.substring(0, valueStr.lastIndexOf(delimiter));
            }
        }
        return valueStr;
    }

    /**
     * 返回所有已选的筛选条件
     */
    public List<FilterObject> getSelectedFilterObjects() {
        // Returns null, not an empty list, when nothing is selected or the list is empty.
        List<FilterObject> selectedObjects = null;
        if (!ArrayUtils.isEmpty(filterObjects)) {
            for (FilterObject object : filterObjects) {
                if (object.isSelected()) {
                    if (selectedObjects == null) {
                        selectedObjects = new ArrayList<FilterObject>();
                    }
                    selectedObjects.add(object);
                }
            }
        }
        return selectedObjects;
    }

    /**
     * 返回选中功能描述
     */
    public String getSelectedDescript() {
        String descript = "";
        if (filterObjects != null && filterObjects.size() > 0) {
            // If the catch-all is selected, its name is shown. Otherwise, exactly one selected
            // entry shows its own name, while zero or several give "已选N项". For example, with three
            // selected entries the result is "已选3项", and with none it is "已选0项".
            if (filterObjects.get(0).isSelected()) {
                descript = filterObjects.get(0).getName() + "";
            } else {
                int count = 0;
                for (int i = 1; i < filterObjects.size(); i++) {
                    FilterObject filterItem = filterObjects.get(i);
                    if (filterItem.isSelected()) {
                        count++;
                        descript = filterItem.getName();
                    }
                }
                if (count != 1) {
                    descript = "已选" + count + "项";
                }
            }
        }
        return descript;
    }

    /**
     * 获取已选中的第一个，或者为空
     */
    public FilterObject getFirstSelected() {
        if (filterObjects != null && filterObjects.size() > 0) {
            for (int i = 0; i < filterObjects.size(); i++) {
                FilterObject object = filterObjects.get(i);
                if (object.isSelected()) {
                    return object;
                }
            }
        }
        return null;
    }

    public FilterObject get(int location) {
        // An out-of-range index returns null instead of throwing.
        if (location >= 0 && location < filterObjects.size()) {
            return filterObjects.get(location);
        }
        return null;
    }

    /**
     * 设置选中的item，与名称相吻合的
     */
    public boolean setSelectedByName(String name) {
        if (name != null && filterObjects != null && filterObjects.size() > 0) {
            for (FilterObject item : filterObjects) {
                // Every entry with a matching name is selected and the others are left as they
                // are. The method returns false in every case.
                if (item.getName().equals(name)) {
                    item.setSelected(true);
                }
            }
        }
        return false;
    }

    /**
     * 设置选中的item，与表达式相吻合的
     */
    public void setSelectedByExpression(String expression, String delimiter) {
        if (!TextUtils.isEmpty(expression)) {
            // String.split treats the delimiter as a regular expression. Each entry is first
            // cleared, then selected if any piece matches its value through equalsByExpression.
            // Entries with a null value stay cleared.
            String[] showExpressions = expression.split(delimiter);
            if (!ArrayUtils.isEmpty(showExpressions) && !ArrayUtils.isEmpty(filterObjects)) {
                for (FilterObject item : filterObjects) {
                    item.setSelected(false);
                    for (String onlyExpression : showExpressions) {
                        if (item.getValue() != null && item.getValue().equalsByExpression(onlyExpression)) {
                            item.setSelected(true);
                        }
                    }
                }
            } else {
                // Falls back to selecting the "不限" entry by name; other entries keep their current
                // state.
                setSelectedByName("不限");
            }
        } else {
            setSelectedByName("不限");
        }
    }

    /**
     * 自定义重定义Contains方法
     */
    public boolean contains(FilterObject o) {
        if (o != null && filterObjects != null && filterObjects.size() > 0) {
            for (FilterObject item : filterObjects) {
                if (item.equals(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 过滤条件数量
     */
    public int size() {
        return filterObjects.size();
    }

    public int getItemCount() {
        return size();
    }

    public FilterObject getItem(int position) {
        return get(position);
    }

    public String getTitle() {
        return getName();
    }

    public FilterObject getCheckedItem() {
        return getFirstSelected();
    }

    /**
     * 已选各项的名称，以“,”连接
     */
    public String getCheckedSummary() {
        // Unlike getSelectedDescript, this includes entry 0 when it is selected and joins the
        // names with commas, for example "A,B".
        StringBuilder summary = new StringBuilder();
        for (FilterObject item : filterObjects) {
            if (item.isSelected()) {
                if (summary.length() > 0) {
                    summary.append(",");
                }
                summary.append(item.getName());
            }
        }
        return summary.toString();
    }
}
