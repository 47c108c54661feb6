/*
 * Abstract adapter base holding a mutable item list and an inflater built from the given context.
 * The add, remove and set methods change the list in place or replace its reference, and none of
 * them calls notifyDataSetChanged, so callers must refresh the view themselves.
 */
package com.lantalio.atom.flight.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public  abstract class SpecialBaseAdapter<T> extends BaseAdapter
{

    protected Handler handler = new Handler();
    protected LayoutInflater inflater = null;
    protected List<T> dataSet;

    public SpecialBaseAdapter(Context context, List<T> data) {
        inflater = LayoutInflater.from(context);
        dataSet = data;
    }

    public SpecialBaseAdapter(Context context)
    {
        this(context, new ArrayList<T>());
    }

    public void addData(Collection<T> data)
    {
        dataSet.addAll(data);
    }

    public void addData(int index,Collection<T> data)
    {
        dataSet.addAll(index,data);
    }

    public void setData(List<T> data)
    {
        dataSet=data;
    }

    public void removeData(Collection<T> data)
    {
        dataSet.removeAll(data);
    }

    public void removeAll()
    {
        dataSet.clear();
    }

    /**
     * Returns a view backed by dataSet: index 2 and count 3 cover items 2 to 4, and a range that
     * runs past the end throws.
     */
    public List<T> subData(int index,int count)
    {
        return dataSet.subList(index,index+count);
    }




}
