/*
 * Handles a click on a filter row whose tag holds its FilterItem, updating the check states of the
 * RailwayFilterCheckboxLayout's group and then redrawing its rows.
 */
package com.lantalio.atom.flight.view;

import android.view.View;

import com.lantalio.atom.flight.utils.FilterItem;

/**
 * 筛选行点击：单选只勾选该行；多选切换该行，点“全部”（第0行）则只留“全部”
 */
class FilterItemClickListener implements View.OnClickListener {

    private final RailwayFilterCheckboxLayout layout;

    FilterItemClickListener(RailwayFilterCheckboxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        FilterItem clicked = (FilterItem) v.getTag();
        int count = layout.filterGroup.getItemCount();
        // Choice mode 0, or a click on item 0, checks only the clicked item and unchecks every
        // other one.
        boolean single = layout.choiceMode == 0 || clicked == layout.filterGroup.getItem(0);
        if (single) {
            for (int i = 0; i < count; i++) {
                FilterItem item = layout.filterGroup.getItem(i);
                item.setChecked(item == clicked);
            }
        } else {
            clicked.setChecked(!clicked.isChecked());
            // After a multi-choice toggle the layout recomputes its overall check state.
            layout.updateCheckState();
        }
        layout.refreshItems();
    }
}
