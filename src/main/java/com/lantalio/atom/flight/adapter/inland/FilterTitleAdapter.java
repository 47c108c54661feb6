/*
 * Shows the list of filter categories. Each row gets the category name, black or gray text for
 * enabled or disabled, a check mark when the category has chosen values, and a white background
 * when it is the selected category. isEnabled reads the same flag, so disabled categories cannot
 * be clicked.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FilterItem;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

/**
 * 过滤列表标题
 */
public class FilterTitleAdapter extends QSimpleAdapter<FilterItem> {

    public FilterTitleAdapter(Context context, List<FilterItem> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_adapter_view_filter_title,
                parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivCheck = (ImageView) view
                .findViewById(R.id.atom_flight_iv_check);
        viewHolder.tvName = (TextView) view.findViewById(R.id.atom_flight_tv_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, FilterItem item,
            int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvName.setText(item.displayName);
        // Text color and background are set on every bind because rows are reused.
        if (item.isEnable) {
            viewHolder.tvName.setTextColor(context.getResources().getColor(
                    R.color.atom_flight_common_color_black));
        } else {
            viewHolder.tvName.setTextColor(context.getResources().getColor(
                    R.color.atom_flight_common_color_gray));
        }

        //显示是否存在已选过滤项
        viewHolder.ivCheck.setVisibility(item.isExistFilterItem() ? View.VISIBLE : View.INVISIBLE);
        // The selected category is plain white; all others use the selector drawable.
        view.setBackgroundResource(item.isSelected ? R.color.atom_flight_common_color_white : R.drawable.atom_flight_filter_item_selector);
    }

    @Override
    public boolean isEnabled(int position) {
        // The cast relies on every item being a FilterItem; returning isEnable makes the list skip
        // clicks on disabled rows.
        FilterItem title = (FilterItem) getItem(position);
        return title.isEnable;
    }

    static class ViewHolder {
        public ImageView ivCheck;
        public TextView tvName;
    }
}
