/*
 * A horizontally scrolling strip that hosts ITabItemView views in one row. bindData replaces all
 * the tabs, and a click on a tab marks it active through activeTab before passing it to the Action
 * listener.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lantalio.atom.flight.utils.Action;

import java.util.ArrayList;

/**
 * 可横向滑动的一排标签，点击时激活该标签并回调
 */
public class TabItemsPanel extends HorizontalScrollView {

    private final LinearLayout container;
    /**
     * Kept beside the container's children so activeTab can reach the tab objects, not just their
     * views.
     */
    private final ArrayList<ITabItemView> items = new ArrayList<ITabItemView>();
    private Action<ITabItemView> onItemClickListener;

    public TabItemsPanel(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setOnItemClickListener(Action<ITabItemView> listener) {
        this.onItemClickListener = listener;
    }

    public void bindData(ArrayList<ITabItemView> tabItems, int itemWidth, boolean smoothScroll) {
        // Both the views and the item list are cleared, so each bindData fully replaces the
        // previous set.
        container.removeAllViews();
        items.clear();
        items.addAll(tabItems);
        for (final ITabItemView item : tabItems) {
            View view = item.getItemView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the listener sees the new
                    // state.
                    activeTab(item.getIden());
                    if (onItemClickListener != null) {
                        onItemClickListener.execute(item);
                    }
                }
            });
            // Each tab is itemWidth pixels wide, so five tabs of 200 make a 1000 px row that
            // scrolls inside a narrower panel.
            container.addView(view, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void activeTab(String iden) {
        for (ITabItemView item : items) {
            // A null iden unselects every tab, and every tab sharing a matching id is selected.
            if (iden != null && iden.equals(item.getIden())) {
                item.onSelected();
            } else {
                item.onUnSelected();
            }
        }
    }
}
