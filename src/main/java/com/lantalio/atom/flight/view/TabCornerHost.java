/*
 * A horizontal row of equal-width text tabs, each tied to the id of a content view inside a body
 * view. Adding a tab or changing currentIndex runs showCurrent, which restyles every tab and shows
 * only the selected tab's content while hiding the others. The body is looked up afresh on each
 * showCurrent, so content switches only once setBodyLayoutId names a view reachable from the root;
 * the listener hears only real selection changes.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排标签，选中一个标签时显示 body 中对应的内容视图
 */
public class TabCornerHost extends LinearLayout {

    public interface QOnSelectedItemListener {
        void onItemSelected(View v, int layoutId);
    }

    /**
     * label is the tab text, tag is stored on the tab view, and contentLayoutId is the id of the
     * content view shown for that tab.
     */
    public static class TabItem {
        final String label;
        final String tag;
        final int contentLayoutId;

        public TabItem(String label, String tag, int contentLayoutId) {
            this.label = label;
            this.tag = tag;
            this.contentLayoutId = contentLayoutId;
        }
    }

    private final List<TabItem> items = new ArrayList<TabItem>();
    private final List<TextView> tabViews = new ArrayList<TextView>();
    private int bodyLayoutId;
    private QOnSelectedItemListener selectedListener;
    /**
     * Starts at 0, so the first tab added is shown as selected without any setCurrentIndex call.
     */
    private int currentIndex;

    public TabCornerHost(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabCornerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBodyLayoutId(int bodyLayoutId) {
        this.bodyLayoutId = bodyLayoutId;
    }

    public void setSelectedListener(QOnSelectedItemListener listener) {
        this.selectedListener = listener;
    }

    public void addItem(TabItem item) {
        addItem(item, 0);
    }

    public void addItem(TabItem item, int textSizePx) {
        // Taken before the add, so it equals this tab's position in items and tabViews, which stay
        // parallel.
        final int index = items.size();
        TextView tab = new TextView(getContext());
        tab.setText(item.label);
        tab.setTag(item.tag);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        // Zero or less keeps the TextView default size; a positive value is taken in pixels.
        if (textSizePx > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(index);
            }
        });
        items.add(item);
        tabViews.add(tab);
        // Width 0 with weight 1 shares the row equally, e.g. four tabs each get a quarter.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showCurrent();
    }

    public void setCurrentIndex(int index) {
        // The listener fires only on a real change, so selecting the current tab again restyles
        // without notifying.
        boolean changed = index != currentIndex;
        currentIndex = index;
        showCurrent();
        // The size check keeps the lookups inside the lists; with an index past the end no tab
        // shows as selected.
        if (changed && selectedListener != null && index < items.size()) {
            selectedListener.onItemSelected(tabViews.get(index), items.get(index).contentLayoutId);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setItemVisibleByIndex(int index, int visibility) {
        tabViews.get(index).setVisibility(visibility);
    }

    public void setItemLabelByIndex(int index, CharSequence label) {
        tabViews.get(index).setText(label);
    }

    private void showCurrent() {
        // Searching from the root view lets the body sit anywhere in the same hierarchy, not only
        // under this row.
        View body = getRootView().findViewById(bodyLayoutId);
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == currentIndex;
            TextView tab = tabViews.get(i);
            tab.setSelected(selected);
            // The screens colour the selected tab's price orange, so the selected tab stays light.
            tab.setTextColor(getResources().getColor(selected ? R.color.atom_flight_common_color_black
                    : R.color.atom_flight_common_color_gray));
            tab.setBackgroundResource(selected ? R.color.atom_flight_common_color_white
                    : R.color.atom_flight_ios7_gray_line_color);
            // With no body or no matching content view, only the tab styling changes.
            if (body != null) {
                View content = body.findViewById(items.get(i).contentLayoutId);
                if (content != null) {
                    content.setVisibility(selected ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
