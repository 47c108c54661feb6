/*
 * Feeds a sectioned route list with pinned headers: data is a list of (section title, flights)
 * pairs, and every position-based method walks that list, adding up section sizes to map a flat
 * position to a section and an item. getAmazingView fills one row per flight, while
 * bindSectionHeader and configurePinnedHeader show the section title for a position. Nothing is
 * cached, so each lookup is one pass over the sections and changes to data show on the next call.
 */
package com.lantalio.atom.flight.adapter.internat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 国际及特殊地区航线 Adapter
 */
public class FlightInterSpecialListAdapter extends AmazingAdapter<FlightInterSpecialListResult.FlightInfo> {

    private List<Pair<String, List<FlightInterSpecialListResult.FlightInfo>>> data;

    private final LayoutInflater inflater;

    /**
     * data must be non-null, because getCount and every lookup call data.size() directly.
     */
    public FlightInterSpecialListAdapter(Context context, List<Pair<String, List<FlightInterSpecialListResult.FlightInfo>>> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public List<Pair<String, List<FlightInterSpecialListResult.FlightInfo>>> getData() {
        return data;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        // When shown, the header title is the section title at the index getSectionForPosition
        // gives for this row.
        if (displaySectionHeader) {
            view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.VISIBLE);
            TextView lSectionTitle = (TextView) view.findViewById(R.id.atom_flight_header);
            String s = getSections()[getSectionForPosition(position)];
            lSectionTitle.setText(s);
        } else {
            view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.GONE);
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent; the holder is built once per new view and later taken
            // back from the tag.
            convertView = inflater.inflate(R.layout.atom_flight_flight_special_inter_list_item, null, false);
            viewHolder = new ViewHolder();

            viewHolder.tvCity = (TextView) convertView.findViewById(R.id.atom_flight_tv_city);
            viewHolder.tvMemo = (TextView) convertView.findViewById(R.id.atom_flight_tv_memo);
            viewHolder.tvGo = (TextView) convertView.findViewById(R.id.atom_flight_tv_go);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_date);
            viewHolder.tvBack = (TextView) convertView.findViewById(R.id.atom_flight_tv_back);
            viewHolder.tvBackDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_back_date);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.atom_flight_tv_price);
            viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.atom_flight_tv_discount);
            viewHolder.tvLabelVisa = (TextView) convertView.findViewById(R.id.atom_flight_tv_label_visa);
            viewHolder.tvLabelOperate = (TextView) convertView.findViewById(R.id.atom_flight_tv_label_operate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FlightInterSpecialListResult.FlightInfo flightInfo = getItem(position);
        // The discount line is hidden on every bind.
        viewHolder.tvDiscount.setVisibility(View.GONE);
        viewHolder.tvCity.setText(flightInfo.depCity + " - " + flightInfo.arrCity);
        // A goDate that getCalendar turns into null leaves the date blank; otherwise the text is
        // the MM-dd date followed by the weekday.
        Calendar depCalendar = DateTimeUtils.getCalendar(flightInfo.goDate);
        if (depCalendar == null) {
            viewHolder.tvDate.setText("");
        } else {
            viewHolder.tvDate.setText(DateTimeUtils.printCalendarByPattern(depCalendar, "MM-dd") + " " + DateTimeUtils.getWeekDayFromCalendar(depCalendar));
        }
        // type 1 is one-way and 2 is round trip; any other value leaves the go/back lines as the
        // reused view had them.
        if (flightInfo.type == 1) {
            // 单程
            viewHolder.tvGo.setVisibility(View.GONE);
            viewHolder.tvBack.setVisibility(View.GONE);
            viewHolder.tvBackDate.setVisibility(View.GONE);
        } else if (flightInfo.type == 2) {
            // 往返
            viewHolder.tvGo.setVisibility(View.VISIBLE);
            viewHolder.tvBack.setVisibility(View.VISIBLE);
            viewHolder.tvBackDate.setVisibility(View.VISIBLE);
            Calendar arrCalender = DateTimeUtils.getCalendar(flightInfo.backDate);
            if (arrCalender == null) {
                viewHolder.tvBackDate.setText("");
            } else {
                viewHolder.tvBackDate.setText(DateTimeUtils.printCalendarByPattern(arrCalender, "MM-dd") + " " + DateTimeUtils.getWeekDayFromCalendar(arrCalender));
            }
        }

        // Each optional label is hidden and cleared when empty, and shown with its text otherwise.
        if (TextUtils.isEmpty(flightInfo.operationLable)) {
            viewHolder.tvLabelOperate.setVisibility(View.GONE);
            viewHolder.tvLabelOperate.setText("");
        } else {
            viewHolder.tvLabelOperate.setVisibility(View.VISIBLE);
            viewHolder.tvLabelOperate.setText(flightInfo.operationLable);
        }

        if (TextUtils.isEmpty(flightInfo.lable)) {
            viewHolder.tvLabelVisa.setVisibility(View.GONE);
            viewHolder.tvLabelVisa.setText("");
        } else {
            viewHolder.tvLabelVisa.setVisibility(View.VISIBLE);
            viewHolder.tvLabelVisa.setText(flightInfo.lable);
        }

        if (TextUtils.isEmpty(flightInfo.memo)) {
            viewHolder.tvMemo.setVisibility(View.GONE);
            viewHolder.tvMemo.setText("");
        } else {
            viewHolder.tvMemo.setVisibility(View.VISIBLE);
            viewHolder.tvMemo.setText(flightInfo.memo);
        }

        viewHolder.tvPrice.setText(flightInfo.getPrice());
        return convertView;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_flight_header);
        String[] sections = getSections();
        int index = getSectionForPosition(position);
        // The bounds check covers the -1 that getSectionForPosition returns for a position outside
        // every section.
        if (index >= 0 && index < sections.length) {
            String s = sections[index];
            if (lSectionHeader != null)
                lSectionHeader.setText(s);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into 0..size-1, then returns the total size of the sections before it,
        // e.g. sizes [3, 2, 4] and section 2 give 5. With empty data the loop never runs and 0 is
        // returned.
        if (section < 0) section = 0;
        if (section >= data.size()) section = data.size() - 1;
        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (section == i) {
                return c;
            }
            c += data.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the section whose half-open range [c, c + size) holds position: with sizes [3, 2,
        // 4], position 4 lies in [3, 5) and gives section 1. Empty sections have empty ranges and
        // never match.
        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (position >= c && position < c + data.get(i).second.size()) {
                return i;
            }
            c += data.get(i).second.size();
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        String[] res = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            res[i] = data.get(i).first;
        }
        return res;
    }

    @Override
    public int getCount() {
        int res = 0;
        // Total rows is the sum of all section sizes; section headers take no positions.
        for (int i = 0; i < data.size(); i++) {
            res += data.get(i).second.size();
        }
        return res;
    }

    @Override
    public FlightInterSpecialListResult.FlightInfo getItem(int position) {
        // Same walk as getSectionForPosition, returning the element at position - c: sizes [3, 2,
        // 4] and position 4 give element 1 of section 1; null when out of range.
        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (position >= c && position < c + data.get(i).second.size()) {
                return data.get(i).second.get(position - c);
            }
            c += data.get(i).second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }


    static class ViewHolder {
        private TextView tvCity;
        private TextView tvDate;
        private TextView tvGo;
        private TextView tvBack;
        private TextView tvBackDate;
        private TextView tvPrice;
        private TextView tvDiscount;
        private TextView tvMemo;
        private TextView tvLabelVisa;
        private TextView tvLabelOperate;
    }
}
