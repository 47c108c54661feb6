/*
 * Turns filter data into filter groups and views. fillFilterGroup appends a preselected "不限"
 * catch-all entry and then one unselected entry per data item. initFilterCheckBoxes wraps a
 * non-empty group in a RailwayFilterCheckboxLayout with the given choice mode and adds that layout
 * to the parent.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.IFilterAtom;
import com.lantalio.atom.flight.view.RailwayFilterCheckboxLayout;

import java.util.List;

public class FilterUtils {

    /**填充筛选组
     * @param filterGroup 筛选组
     * @param data 筛选数据
     */
    public static void fillFilterGroup(FilterGroup filterGroup, List<? extends IFilterAtom> data) {
        if (filterGroup != null && data != null && data.size() > 0) {
            // The catch-all has to be added first, because FilterGroup treats index 0 as the "no
            // filter" entry. Items equal to an existing entry are silently skipped by
            // addFilterObject.
            filterGroup.addFilterObject(new FilterObject("不限", true));
            for (int i = 0; i < data.size(); i++) {
                filterGroup.addFilterObject(new FilterObject(data.get(i).getName(), data.get(i), false));
            }
        }
    }

    /**填充筛选项
     * @param context 上下文
     * @param filterGroup 筛选项
     * @param choiceMode 单选or多选
     * @param parent 父布局
     */
    public static void initFilterCheckBoxes(Context context, FilterGroup filterGroup, int choiceMode,
            ViewGroup parent) {
        // A null or empty group adds no view to the parent.
        if (filterGroup != null && filterGroup.size() > 0) {
            RailwayFilterCheckboxLayout item = new RailwayFilterCheckboxLayout(context, null);
            item.setChoiceMode(choiceMode);
            item.setFilterGroup(filterGroup);
            item.setBackgroundResource(R.drawable.atom_flight_button_white_color_selector1);
            parent.addView(item);
        }
    }
}
