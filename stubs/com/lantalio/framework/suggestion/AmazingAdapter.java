// Stand-in for the platform's sectioned list adapter with a pinned section header (used by AmazingListView).
package com.lantalio.framework.suggestion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.List;

public abstract class AmazingAdapter<T> extends BaseAdapter implements SectionIndexer {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public AmazingAdapter() {
    }

    @Override
    public abstract T getItem(int position);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    public abstract void configurePinnedHeader(View header, int position, int alpha);

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);

    @Override
    public abstract String[] getSections();

    public abstract List<Pair<String, List<T>>> getData();

    /** 0 hides the pinned header, 1 shows it, 2 shows it pushed up by the next section. */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /** The base knows nothing about its items; subclasses that can look names up override this. */
    public boolean isExist(String name) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        int section = getSectionForPosition(position);
        bindSectionHeader(view, position, section >= 0 && getPositionForSection(section) == position);
        return view;
    }
}
