/*
 * Click handler for a filter group title that flips the group layout's container between visible
 * and gone.
 */
package com.lantalio.atom.flight.view;

import android.view.View;

/**
 * 筛选组标题点击：展开或收起筛选行
 */
class FilterGroupClickListener implements View.OnClickListener {

    private final RailwayFilterCheckboxLayout layout;

    FilterGroupClickListener(RailwayFilterCheckboxLayout owner, RailwayFilterCheckboxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Anything other than VISIBLE, including INVISIBLE, counts as hidden and becomes VISIBLE.
        layout.setContainerVisibility(layout.getContainerVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
