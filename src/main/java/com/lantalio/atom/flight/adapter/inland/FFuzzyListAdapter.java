/*
 * Binds flight results to rows in one of two layouts, chosen by the type given at construction.
 * Type 3 uses a compact row with the route, the date and either a price or a get-price prompt.
 * Other types use a row built around an InterFlightListItemView with price and tax, and types 1
 * and 2 also get a top label. newView fills only the holder fields of its own layout, so newView
 * and bindView both depend on type never changing, and the total-versus-minimum price choice is
 * read from preferences once.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.view.InterFlightListItemView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 模糊匹配结果Adapter
 */
public class FFuzzyListAdapter extends QSimpleAdapter<Flight> {

    /**
     * Preference value 2 selects total prices, while the default 1 or any other value selects
     * minimum prices; later preference changes do not reach an adapter that already exists.
     */
    private boolean isShowTotalPrice = FlightDataUtils.getPreferences(
            "flight_price_filter_ref", 1) == 2;

    /**
     * 3 selects the compact layout, 1 adds a date label, 2 adds a destination label, and any other
     * value hides the label.
     */
    private int type;// 区分列表类型

    public FFuzzyListAdapter(Context context, List<Flight> objects,
            int type) {
        super(context, objects);
        this.type = type;
    }

    protected View newView(Context context, ViewGroup parent) {
        View view;
        // Holder fields that belong to the other layout stay null.
        if (type == 3) {
            view = inflate(R.layout.atom_flight_fuzzy_list_item, parent);
            InterViewHolder viewHolder = new InterViewHolder();
            viewHolder.tvCity = (TextView) view
                    .findViewById(R.id.atom_flight_tvCity);
            viewHolder.tvDate = (TextView) view
                    .findViewById(R.id.atom_flight_tv_date);
            viewHolder.tvPrice = (TextView) view
                    .findViewById(R.id.atom_flight_tv_price);
            viewHolder.tvGetPrice = (TextView) view
                    .findViewById(R.id.atom_flight_tvGetPrice);
            view.setTag(viewHolder);
        } else {
            view = inflate(R.layout.atom_flight_inter_flight_list_item, parent);
            InterViewHolder viewHolder = new InterViewHolder();
            viewHolder.interFlight1 = (InterFlightListItemView) view
                    .findViewById(R.id.atom_flight_inter_flight1);
            viewHolder.interFlight2 = (InterFlightListItemView) view
                    .findViewById(R.id.atom_flight_inter_flight2);
            viewHolder.tvPrice = (TextView) view
                    .findViewById(R.id.atom_flight_tv_price);
            viewHolder.tvTax = (TextView) view
                    .findViewById(R.id.atom_flight_tv_tax);
            viewHolder.tvTop = (TextView) view.findViewById(R.id.atom_flight_tvTop);
            viewHolder.llPriceTax = (LinearLayout) view
                    .findViewById(R.id.atom_flight_ll_price_tax);
            viewHolder.goCheckBox = (CheckBox) view
                    .findViewById(R.id.atom_flight_flight_check_box_go);
            viewHolder.backCheckBox = (CheckBox) view
                    .findViewById(R.id.atom_flight_flight_check_box_back);
            view.setTag(viewHolder);
        }
        return view;
    }

    @Override
    protected void bindView(View view, Context context, Flight item,
            int position) {

        // 已读项变色
        if (item.isReaded) {
            // Both branches set a background because rows are reused; otherwise a read row's gray
            // would carry over to an unread one.
            view.setBackgroundColor(context.getResources().getColor(
                    R.color.atom_flight_ios7_gray_line_color));
        } else {
            view.setBackgroundResource(R.drawable.atom_flight_list_item_bg);
        }

        InterViewHolder viewHolder = (InterViewHolder) view.getTag();

        if (type == 3) {
            // The route and date need the first and last segments, so a row without segments
            // returns early and keeps whatever the reused view showed.
            if (viewHolder == null || ArrayUtils.isEmpty(item.finfo)) {
                return;
            }

            // Segments A to B and B to C give the route text "A-C".
            viewHolder.tvCity.setText(item.finfo.get(0).depCity + "-"
                    + item.finfo.get(item.finfo.size() - 1).arrCity);
            Calendar c = DateTimeUtils.getCalendar(item.finfo.get(0).depDate);
            viewHolder.tvDate.setText(DateTimeUtils.printCalendarByPattern(c,
                    "MM-dd")
                    + " " + DateTimeUtils.getWeekDayFromCalendar(c));

            StringBuilder priceSb = new StringBuilder();
            String RMB_SYMBOL = getContext().getString(R.string.atom_flight_rmb);
            // The price shows only when both minPrice and totalPrice exist, even though just one
            // of them is printed; otherwise the get-price prompt replaces it.
            if (CheckUtils.isExist(item.minPrice)
                    && CheckUtils.isExist(item.totalPrice)) {
                viewHolder.tvPrice.setVisibility(View.VISIBLE);
                viewHolder.tvGetPrice.setVisibility(View.GONE);
                if (isShowTotalPrice) {
                    priceSb.append(item.priceAboutLabel).append(RMB_SYMBOL)
                            .append(item.totalPrice);
                } else {
                    priceSb.append(item.priceAboutLabel).append(RMB_SYMBOL)
                            .append(item.minPrice);
                }
                // The length counts label, symbol and digits together: with an empty label and a
                // one-character symbol, 12800 gives 6 characters and stays at 18, while 128000
                // gives 7 and drops to 14. Unit 1 is density-independent pixels.
                if (priceSb.length() > 6)
                    viewHolder.tvPrice.setTextSize(1, 14); // 超过6个字将字号变小
                else
                    viewHolder.tvPrice.setTextSize(1, 18);
                viewHolder.tvPrice.setText(priceSb.toString());
            } else {
                viewHolder.tvPrice.setVisibility(View.GONE);
                viewHolder.tvGetPrice.setVisibility(View.VISIBLE);
            }

        } else {
            // Price and tax are set before the segment check, so they are filled even for a flight
            // with no segments.
            setPriceAndTaxForInter(item, viewHolder);
            if (viewHolder == null || ArrayUtils.isEmpty(item.finfo)) {
                return;
            }
            // Type 1 labels the row with the first segment's full date, and type 2 with "去" plus
            // the last segment's arrival city.
            if (type == 1) {
                Calendar c = DateTimeUtils.getCalendar(item.finfo.get(0).depDate);
                String dc=DateTimeUtils.printCalendarByPattern(c, "yyyy年MM月dd日");
                viewHolder.tvTop.setText(dc);
                viewHolder.tvTop.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                viewHolder.tvTop.setText("去"+item.finfo.get(item.finfo.size() - 1).arrCity);
                viewHolder.tvTop.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvTop.setVisibility(View.GONE);
            }
            // Only the first flight view is filled, using segment index 0; the second view and
            // both check boxes are hidden on every bind.
            viewHolder.interFlight1.setData(item, 0, isShowTotalPrice);
            viewHolder.interFlight2.setVisibility(View.GONE);
            viewHolder.interFlight1.setVisibility(View.VISIBLE);
            viewHolder.goCheckBox.setVisibility(View.GONE);
            viewHolder.backCheckBox.setVisibility(View.GONE);
            // New params on each bind pin the price block to the top right; leftMargin 10 is in
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.leftMargin = 10;
            viewHolder.llPriceTax.setLayoutParams(params);
        }

    }

    /**
     * Total mode shows totalPrice with totalTaxNotice. Minimum mode shows minPrice, then taxNotice
     * and, when tax is above 0, a space, taxAboutLabel, the symbol and the amount. The tax text is
     * set even when empty, which clears a reused row.
     */
    private void setPriceAndTaxForInter(Flight flight,
            InterViewHolder viewHolder) {
        StringBuilder priceSb = new StringBuilder();
        StringBuilder taxStr = new StringBuilder("");
        String RMB_SYMBOL = getContext().getString(R.string.atom_flight_rmb);
        if (isShowTotalPrice) {
            priceSb.append(flight.priceAboutLabel).append(RMB_SYMBOL)
                    .append(flight.totalPrice);
            if (!TextUtils.isEmpty(flight.totalTaxNotice)) {
                taxStr.append(flight.totalTaxNotice);
            }
        } else {
            priceSb.append(flight.priceAboutLabel).append(RMB_SYMBOL)
                    .append(flight.minPrice);

            if (!TextUtils.isEmpty(flight.taxNotice)) {
                taxStr.append(flight.taxNotice);
            }
            if (flight.tax > 0) {
                taxStr.append(" ").append(flight.taxAboutLabel)
                        .append(RMB_SYMBOL + flight.tax);
            }

        }
        if (priceSb.length() > 6)
            viewHolder.tvPrice.setTextSize(1, 14); // 超过6个字将字号变小
        else
            viewHolder.tvPrice.setTextSize(1, 18);

        // Tax text longer than 7 characters uses size 10 instead of 14, the same kind of length
        // rule as the price.
        if (taxStr.length() > 7)
            viewHolder.tvTax.setTextSize(1, 10);
        else
            viewHolder.tvTax.setTextSize(1, 14);
        viewHolder.tvPrice.setText(priceSb.toString());
        viewHolder.tvTax.setText(taxStr.toString());

    }

    /**
     * One holder class serves both layouts, and each instance has only the fields of the layout
     * that created it.
     */
    static class InterViewHolder {
        public CheckBox backCheckBox;

        public CheckBox goCheckBox;

        public InterFlightListItemView interFlight1;

        public InterFlightListItemView interFlight2;

        public LinearLayout llPriceTax;

        public TextView tvCity;

        public TextView tvDate;

        public TextView tvGetPrice;

        public TextView tvPrice;

        public TextView tvTax;

        public TextView tvTop;
    }

}
