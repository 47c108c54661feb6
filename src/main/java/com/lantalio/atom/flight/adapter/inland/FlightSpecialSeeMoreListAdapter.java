/*
 * Fills the rows of a special-fare list from ListFlightSpecial items: the departure-to-destination
 * text, outbound and return dates, price, discount, category labels and a holiday tag. The row
 * layout is chosen by the arr value. newView inflates a row and stores a ViewHolder in the view's
 * tag, and bindView reads that tag back, so every view passed to bindView must have been built by
 * newView. The dep, arr and category values are fixed at construction and shared by every row.
 * Each visibility that bindView changes is set in both branches of its check, so a reused row
 * carries nothing over from an earlier item, except the two category labels outside the same-city
 * case.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.ListFlightSpecial;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class FlightSpecialSeeMoreListAdapter extends QSimpleAdapter<ListFlightSpecial> {
    private List<ListFlightSpecial> data;
    /**
     * When arr is "-1", the row layout that shows the destination city is used. When both arr and
     * category are "-1", the category labels are filled. dep is the departure text put before
     * every row's destination name.
     */
    private String dep="",arr="",category="";

    public FlightSpecialSeeMoreListAdapter(Context context, List<ListFlightSpecial> list,String dep,String arr ,String category) {
        super(context, list);
        this.data=list;
        this.dep=dep;
        this.arr=arr;
        this.category=category;
    }

    static class ViewHolder {
        private TextView tvCity;
        private TextView tvGo;
        private TextView tvDate;
        private TextView tvBack;
        private TextView tvBackDate;
        private TextView tvPrice;
        private TextView tvDiscount;
        private TextView tvHolidayOneway;
        private TextView tvHolidayRoundway;
        private TextView tvLabel1;
        private TextView tvLabel2;
    }

    protected View newView(Context context, ViewGroup parent) {
        // 根据arr是否为-1进行判断，arr==-1 为同城航班特价票列表，显示目的地城市 ，否则为异地城市同一航班特价票列表，同一航班不显示目的地城市
        View convertView;
        if(!arr.equals("-1")){
            convertView = inflate(R.layout.atom_flight_flight_special_see_more_no_city_list_item, null);
        }else{
            convertView = inflate(R.layout.atom_flight_flight_special_see_more_list_item, null);
        }

        // Looks up every row widget once and caches it in the tag, so bindView only reads fields
        // instead of searching the view tree each time.
        ViewHolder vh = new ViewHolder();
        vh.tvCity = (TextView) convertView.findViewById(R.id.atom_flight_tv_city);
        vh.tvGo = (TextView) convertView.findViewById(R.id.atom_flight_tv_go);
        vh.tvDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_date);
        vh.tvBack = (TextView) convertView.findViewById(R.id.atom_flight_tv_back);
        vh.tvBackDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_back_date);
        vh.tvPrice = (TextView) convertView.findViewById(R.id.atom_flight_tv_price);
        vh.tvDiscount = (TextView) convertView.findViewById(R.id.atom_flight_tv_discount);
        vh.tvHolidayOneway = (TextView) convertView.findViewById(R.id.atom_flight_tv_holiday_oneway);
        vh.tvHolidayRoundway = (TextView) convertView.findViewById(R.id.atom_flight_tv_holiday_roundway);
        vh.tvLabel1 = (TextView) convertView.findViewById(R.id.atom_flight_tv_label1);
        vh.tvLabel2 = (TextView) convertView.findViewById(R.id.atom_flight_tv_label2);
        convertView.setTag(vh);
        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, ListFlightSpecial item, int position) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // Joins the shared departure with the item's name, e.g. dep "A" and name "B" give "A - B".
        vh.tvCity.setText(dep+" - "+item.name);
        // The outbound marker "去" appears only when the item has a return date, so one-way rows
        // show just the date.
        if(TextUtils.isEmpty(item.backDate)){
            vh.tvGo.setVisibility(View.GONE);
        }else{
            vh.tvGo.setText("去");
            vh.tvGo.setVisibility(View.VISIBLE);
        }
        // Outside this case the label views are not touched, so they keep whatever visibility the
        // layout or an earlier bind gave them.
        if(arr.equals("-1") && category.equals("-1")){//同城航班，显示标签
            vh.tvLabel1.setVisibility(View.VISIBLE);
            vh.tvLabel2.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(item.category)) {
                // split with limit -1 keeps empty trailing pieces. Because the text holds a comma,
                // the array always has at least two entries, so index 1 exists. "x,y,z" shows only
                // x and y, and "x," leaves the second label empty.
                if(item.category.contains(",")){
                    String[] category = item.category.split(",", -1);
                    vh.tvLabel1.setText(category[0]);
                    vh.tvLabel2.setText(category[1]);
                }else {
                    vh.tvLabel1.setText(item.category);
                    vh.tvLabel2.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.tvLabel1.setVisibility(View.INVISIBLE);
                vh.tvLabel2.setVisibility(View.INVISIBLE);
            } 
        }
        // When DateTimeUtils yields no Calendar, the text is cleared rather than keeping the
        // previous row's date. Otherwise it prints month-day followed by the weekday.
        Calendar calendar1 = DateTimeUtils.getCalendar(item.date);
        if(calendar1 == null){
            vh.tvDate.setText("");
        }else{
            vh.tvDate.setText(DateTimeUtils.printCalendarByPattern(calendar1, "MM-dd")+ " "+
                    DateTimeUtils.getWeekDayFromCalendar(calendar1));
        }

        if(TextUtils.isEmpty(item.backDate)){
            vh.tvBack.setVisibility(View.GONE);
        }else{
            vh.tvBack.setText("返");
            vh.tvBack.setVisibility(View.VISIBLE);
        }
        // The return date's visibility depends on whether a Calendar could be built. The "返"
        // marker above depends only on whether backDate is empty, so the two can differ.
        Calendar calendar2 = DateTimeUtils.getCalendar(item.backDate);
        if(calendar2 == null){
            vh.tvBackDate.setVisibility(View.GONE);
        }else{
            vh.tvBackDate.setText(DateTimeUtils.printCalendarByPattern(calendar2, "MM-dd") + " "
                    + DateTimeUtils.getWeekDayFromCalendar(calendar2));
            vh.tvBackDate.setVisibility(View.VISIBLE);
        }
        vh.tvPrice.setText(item.getPrice());
        if (TextUtils.isEmpty(item.discountStr)) {
            vh.tvDiscount.setVisibility(View.GONE);
        } else {
            // A discount "x" is shown as "(x)". An empty discount hides the view.
            vh.tvDiscount.setText("(" + item.discountStr + ")");
            vh.tvDiscount.setVisibility(View.VISIBLE);
        }
        
        //设置假日标签
        vh.tvHolidayOneway.setVisibility(View.VISIBLE);
        vh.tvHolidayRoundway.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(item.holidayLabel)){
            vh.tvHolidayOneway.setVisibility(View.GONE);
            vh.tvHolidayRoundway.setVisibility(View.GONE);
        }else{
            //判断返程日期是否有值
            if(TextUtils.isEmpty(item.backDate)){
                vh.tvHolidayOneway.setVisibility(View.VISIBLE);
                vh.tvHolidayOneway.setText(item.holidayLabel);
                vh.tvHolidayRoundway.setVisibility(View.GONE);
            }else{
                vh.tvHolidayRoundway.setVisibility(View.VISIBLE);
                vh.tvHolidayRoundway.setText(item.holidayLabel);
                vh.tvHolidayOneway.setVisibility(View.GONE);
            }
        }
    }
}
