// Stand-in for the platform's multi-view-type list adapter base (newView/bindView per item view type).
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QMultiViewAdapter<T> extends BaseAdapter {

    private final Context mContext;
    protected List<T> mObjects;

    public QMultiViewAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    protected abstract View newView(Context context, ViewGroup parent, int itemViewType);

    protected abstract void bindView(View view, Context context, T item, int itemViewType, int position);

    public Context getContext() {
        return mContext;
    }

    protected View inflate(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
    }

    /** Remembers the child view with the given id in the row's tags. */
    protected void setIdToTag(View row, int id) {
        row.setTag(id, row.findViewById(id));
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromTag(View row, int id) {
        return (V) row.getTag(id);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView == null ? newView(mContext, parent, type) : convertView;
        bindView(view, mContext, getItem(position), type, position);
        return view;
    }
}
