// Stand-in for the platform's single-view-type list adapter base (newView/bindView over a list).
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class QSimpleAdapter<T> extends BaseAdapter {

    private final Context mContext;
    protected List<T> mObjects;

    public QSimpleAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public QSimpleAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, Context context, T item, int position);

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

    public void addAll(Collection<? extends T> items) {
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mObjects.remove(item);
        notifyDataSetChanged();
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
        View view = convertView == null ? newView(mContext, parent) : convertView;
        bindView(view, mContext, getItem(position), position);
        return view;
    }
}
