/*
 * Shows a "城市精选" header above featured flights laid out two per row in a NoScrollListView.
 * setHeaderData replaces the adapter's items and refreshes the list. The inner adapter turns each
 * pair of items into one row and, when the count is odd, shows the last item alone at full width.
 * A tap on an item is passed to the listener set through setOnItemClickListener.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.SpecialBaseAdapter;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.List;

/**
 * 国际特价机票header
 */
public class FlightSpecialListViewHeader extends LinearLayout{
    private LinearLayout llHeader;
    private TextView tvHeader;
    private NoScrollListView listview;
    private FlightSpecialListViewHeaderAdapter adapter;
    /**
     * Read inside each click handler, so a listener set after binding still receives taps; while
     * it is null, taps do nothing.
     */
    private OnItemClickListener listener;

    public FlightSpecialListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlightSpecialListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.atom_flight_flight_special_inter_list_header, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listview = (NoScrollListView) view.findViewById(R.id.atom_flight_gridview);
        llHeader = (LinearLayout) view.findViewById(R.id.atom_flight_llHeader);
        tvHeader = (TextView) view.findViewById(R.id.atom_flight_header);

        adapter = new FlightSpecialListViewHeaderAdapter(context);
        listview.setAdapter(adapter);
        llHeader.setVisibility(View.VISIBLE);
        tvHeader.setText("城市精选");
    }

    /**
     * Clears, reloads and notifies in that order, so rows built afterwards index only the new
     * list.
     */
    public void setHeaderData(List<FlightInterSpecialListResult.FeaturedFlightInfo> featuredFlights){
        adapter.removeAll();
        adapter.setData(featuredFlights);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener =listener;
    }

    /**
     * Tag of each row: oneView is set for single-item rows, leftView and rightView for two-item
     * rows; the others stay null.
     */
    public static class Holder {
        View oneView;
        View leftView;
        View rightView;
    }

    /**
     * Tag of each item view, caching its child views so binding does not look them up again.
     */
    public static class ViewHolder {
        TextView tvCity;
        TextView tvLabel;
        TextView tvMemo;
        ImageView ivPicture;
        TextView tvPrice;
    }

    //内部类
    private  class FlightSpecialListViewHeaderAdapter extends SpecialBaseAdapter<FlightInterSpecialListResult.FeaturedFlightInfo> {
        private Context context;
        public FlightSpecialListViewHeaderAdapter(Context context) {
            super(context);
            this.context = context;
        }
        @Override
        public int getCount() {
            // Counts rows, not items: 5 items give ceil(5 / 2.0) = 3 rows.
            int count = dataSet.size();
            return (int) Math.ceil(count / 2.0F);
        }


        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // convertView is reused as is, relying on the list recycling views by getItemViewType
            // so that the row's Holder matches the row type.
            if (convertView == null) {
                convertView = newView(i, viewGroup);
                bindView(i, convertView);
            } else {
                bindView(i, convertView);
            }
            return convertView;
        }

        public int getItemViewType(int position) {
            // Type 0 is the lone last row of an odd list and type 1 a full pair: with 5 items, row
            // 2 gives 2*2+1 = 5 and is type 0, while rows 0 and 1 are type 1. With an even count
            // every row is type 1.
            return ((dataSet.size() % 2 == 1) && (position * 2 + 1 == dataSet.size())) ? 0 : 1;
        }

        public int getViewTypeCount() {
            return 2;
        }

        private View newView(int position, ViewGroup parent) {
            Holder holder = new Holder();
            int type = getItemViewType(position);

            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            if (type == 0) {//单列
                holder.oneView = View.inflate(context, R.layout.atom_flight_flight_special_inter_list_header_item2, null);
                view.addView(holder.oneView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                ViewHolder viewHolderOne = new ViewHolder();
                viewHolderOne.tvCity = (TextView) holder.oneView.findViewById(R.id.atom_flight_tv_city);
                viewHolderOne.tvPrice = (TextView) holder.oneView.findViewById(R.id.atom_flight_tv_price);
                viewHolderOne.tvLabel = (TextView) holder.oneView.findViewById(R.id.atom_flight_tv_label);
                viewHolderOne.tvMemo = (TextView) holder.oneView.findViewById(R.id.atom_flight_tv_memo);
                viewHolderOne.ivPicture = (ImageView) holder.oneView.findViewById(R.id.atom_flight_iv_picture);
                holder.oneView.setTag(viewHolderOne);

            } else {//双列
                holder.leftView = View.inflate(context, R.layout.atom_flight_flight_special_inter_list_header_item1, null);
                // Both halves have zero width and weight 1, so they split the row equally.
                view.addView(holder.leftView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                holder.rightView = View.inflate(context, R.layout.atom_flight_flight_special_inter_list_header_item1, null);
                view.addView(holder.rightView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                ViewHolder viewHolderLeft = new ViewHolder();
                viewHolderLeft.tvCity = (TextView) holder.leftView.findViewById(R.id.atom_flight_tv_city);
                viewHolderLeft.tvPrice = (TextView) holder.leftView.findViewById(R.id.atom_flight_tv_price);
                viewHolderLeft.tvLabel = (TextView) holder.leftView.findViewById(R.id.atom_flight_tv_label);
                viewHolderLeft.tvMemo = (TextView) holder.leftView.findViewById(R.id.atom_flight_tv_memo);
                viewHolderLeft.ivPicture = (ImageView) holder.leftView.findViewById(R.id.atom_flight_iv_picture);
                holder.leftView.setTag(viewHolderLeft);

                ViewHolder viewHolderRight = new ViewHolder();
                viewHolderRight.tvCity = (TextView) holder.rightView.findViewById(R.id.atom_flight_tv_city);
                viewHolderRight.tvPrice = (TextView) holder.rightView.findViewById(R.id.atom_flight_tv_price);
                viewHolderRight.tvLabel = (TextView) holder.rightView.findViewById(R.id.atom_flight_tv_label);
                viewHolderRight.tvMemo = (TextView) holder.rightView.findViewById(R.id.atom_flight_tv_memo);
                viewHolderRight.ivPicture = (ImageView) holder.rightView.findViewById(R.id.atom_flight_iv_picture);
                holder.rightView.setTag(viewHolderRight);

            }
            view.setTag(holder);

            return view;
        }

        private void bindView(int position, View view) {
            Holder holder = (Holder) view.getTag();
            int type = getItemViewType(position);
            int count = dataSet.size();

            // Row position p covers items 2p and 2p+1.
            int start = position * 2;

            if (type == 0) {
                ViewHolder viewHolder = (ViewHolder) holder.oneView.getTag();
                final FlightInterSpecialListResult.FeaturedFlightInfo item = dataSet.get(start);
                // A fresh listener on each bind captures the current item, so a recycled view
                // reports the item it now shows.
                holder.oneView.setOnClickListener(new QOnClickListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        if(listener != null){
                            listener.onHeaderItemClickListener(item);
                        }
                    }
                });

                setItemData(viewHolder, item);
            } else if (type == 1) {
                View[] views = new View[]{holder.leftView,holder.rightView};
                for (int i = start; i < start+2; i++) {
                    // Because start is even, i%2 maps the first item of the pair to the left view
                    // and the second to the right; e.g. row 1 binds items 2 and 3.
                    View sl = views[i%2];
                    ViewHolder viewHolder = (ViewHolder) sl.getTag();
                    final FlightInterSpecialListResult.FeaturedFlightInfo item = dataSet.get(i);
                    sl.setOnClickListener(new QOnClickListener() {
                        @Override
                        public void onClick(View view) {
                            super.onClick(view);
                            if(listener != null){
                                listener.onHeaderItemClickListener(item);
                            }
                        }
                    });
                    setItemData(viewHolder, item);
                }
            }
        }

        private void setItemData(ViewHolder viewHolder,FlightInterSpecialListResult.FeaturedFlightInfo item){
            viewHolder.tvCity.setText(item.featuredCity);
            viewHolder.tvMemo.setText(item.memo);
            viewHolder.tvPrice.setText("¥" + item.getPrice() + "起");

            // A missing label is hidden and emptied, so a recycled view does not keep the previous
            // item's label.
            if(TextUtils.isEmpty(item.featuredLable)){
                viewHolder.tvLabel.setVisibility(View.GONE);
                viewHolder.tvLabel.setText("");
            }else {
                viewHolder.tvLabel.setVisibility(View.VISIBLE);
                viewHolder.tvLabel.setText(item.featuredLable);
            }

            // With an empty URL no load is started and the ImageView is cleared.
            if (!TextUtils.isEmpty(item.pictureUrl)) {
                FlightImageUtils.imageLoadByUrl(
                        context, item.pictureUrl, viewHolder.ivPicture, R.drawable.atom_flight_camal_walk_loading_1,
                        R.drawable.atom_flight_camal_walk_loading_1);
            } else {
                viewHolder.ivPicture.setImageDrawable(null);
            }
        }

    }

    //Item点击监听
    public interface OnItemClickListener{
        /**
         * Receives the item of the tapped cell, from either a single or a paired row.
         */
        void onHeaderItemClickListener(FlightInterSpecialListResult.FeaturedFlightInfo item);
    }
}
