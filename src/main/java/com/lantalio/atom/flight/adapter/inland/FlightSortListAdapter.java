/*
 * Lists sort options and marks the chosen one with a check icon. There are two selection modes. In
 * quick-sort mode the check follows an id set through setCheckedSort and compared with each
 * option's value; otherwise it follows each option's own isSelected flag. getCheckedSort always
 * uses isSelected, whatever the mode.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightListData;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class FlightSortListAdapter extends QSimpleAdapter<FlightListData.Sort> {

    private int checkedSortId;
    private boolean quicksort = false;
    /**
     * The same list passed to the superclass, which getCheckedSort scans.
     */
    private List<FlightListData.Sort> objects;

    static class ViewHolder {
        public TextView tvSort;
        public ImageView ivCheck;
    }

    public FlightSortListAdapter(Context context, List<FlightListData.Sort> objects) {
        super(context, objects);
        this.objects = objects;
    }

    protected View newView(Context context, ViewGroup parent) {
        final View view = inflate(R.layout.atom_flight_sort_item_view, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivCheck = (ImageView) view.findViewById(R.id.atom_flight_iv_check);
        viewHolder.tvSort = (TextView) view.findViewById(R.id.atom_flight_tv_sort);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FlightListData.Sort item, int position) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvSort.setText(item.des);

        if (quicksort) {
            viewHolder.ivCheck.setVisibility(checkedSortId == item.value ? View.VISIBLE : View.INVISIBLE);
        } else {
            viewHolder.ivCheck.setVisibility(item.isSelected == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Neither setter refreshes the list, so the new state shows only at the next bind, such as
     * after notifyDataSetChanged.
     */
    public void setCheckedSort(int sortid) {
        checkedSortId = sortid;
    }

    public void setQuicksort(boolean isQuickSort) {
        quicksort = isQuickSort;
    }

    /**
     * 取到已经选中的排序
     *
     * @return
     */
    public FlightListData.Sort getCheckedSort() {
        // Returns the first option with isSelected 1, or null when the list is empty or none is
        // flagged; if two options are flagged, the earlier one is returned.
        if (ArrayUtils.isEmpty(objects)) {
            return null;
        }
        for (FlightListData.Sort sort : objects) {
            if (sort.isSelected == 1) {
                return sort;
            }
        }
        return null;
    }
}
