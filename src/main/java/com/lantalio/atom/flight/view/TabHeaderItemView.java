/*
 * A tab for a header strip showing a name above a secondary line, bound from a HeaderData and
 * identified through ITabItemView by the data's id. onSelected and onUnSelected switch the
 * selected state and turn the name orange or dark grey, so a panel can highlight one tab by id.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;

/**
 * 代理商列表头部的一个标签：名称和副标题(如最低价)
 */
public class TabHeaderItemView extends LinearLayout implements ITabItemView {

    /**
     * A plain holder filled by the caller; the colours are packed ints.
     */
    public static class HeaderData {
        public String id;
        public String name;
        public String secondaryText;
        public int secondaryTextColor;
        public int secondaryTextBgColor;
    }

    private final TextView nameView;
    private final TextView secondaryView;
    private HeaderData data;

    public TabHeaderItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        nameView = new TextView(context);
        secondaryView = new TextView(context);
        addView(nameView);
        addView(secondaryView);
    }

    public void bindData(HeaderData data) {
        this.data = data;
        nameView.setText(data.name);
        secondaryView.setText(data.secondaryText);
        // OR-ing 0xff000000 forces full opacity, so an RGB value with no alpha byte, such as
        // 0x336699, becomes 0xff336699.
        secondaryView.setTextColor(0xff000000 | data.secondaryTextColor);
        // The background colour is used as given, so a zero alpha byte leaves it transparent.
        secondaryView.setBackgroundColor(data.secondaryTextBgColor);
    }

    @Override
    public String getIden() {
        // Null before bindData, which then matches no id in TabItemsPanel.activeTab.
        return data == null ? null : data.id;
    }

    @Override
    public View getItemView() {
        return this;
    }

    @Override
    public void onSelected() {
        setSelected(true);
        nameView.setTextColor(getResources().getColor(R.color.atom_flight_common_color_orange));
    }

    @Override
    public void onUnSelected() {
        setSelected(false);
        nameView.setTextColor(0xff333333);
    }
}
