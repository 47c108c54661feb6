/*
 * Flattens titled sections of special flight fares into one list with pinned section headers,
 * using the same cumulative-size walk over data as its sibling adapter to map flat positions to
 * sections and items. getAmazingView picks a row layout and label behaviour from param.arrCity and
 * param.category, and shows either one-way or round-trip fields depending on each item's
 * flightType. bindSectionHeader adds a "more" link to one-way or round-trip sections when the
 * matching flag is 1; the link starts FlightSpecialSeeMoreListActivity with the same param.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightSpecialSeeMoreListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightDomesticSpecialParam;
import com.lantalio.atom.flight.model.response.flight.ListFlightSpecial;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class FlightSpecialListAdapter extends AmazingAdapter<ListFlightSpecial>
{
	private final LayoutInflater inflater;

	/**
	 * Each Pair holds a section title in first and its fares in second; all position methods walk
	 * this list in order.
	 */
	private List<Pair<String, List<ListFlightSpecial>>> data;

    /**
     * Used for inflating and for starting the see-more activity from header clicks.
     */
    private Context context;

    /**
     * param.arrCity and param.category equal to "-1" select the row layout and the category
     * labels, and param.city stands in for a missing departure name. All three are dereferenced
     * without null checks.
     */
    private FlightDomesticSpecialParam param;
    /**
     * A value of exactly 1 shows the matching "more" link in headers whose title contains the
     * one-way or round-trip word; any other value hides it.
     */
    private int moreOneway, moreRoundway;

	public FlightSpecialListAdapter(Context context, FlightDomesticSpecialParam param, List<Pair<String, List<ListFlightSpecial>>> data, int moreOneway, int moreRoundway)
	{
        this.context = context;
		this.data = data;
        this.param = param;
		this.inflater = LayoutInflater.from(context);
        this.moreOneway = moreOneway;
        this.moreRoundway = moreRoundway;
	}

	@Override
	public List<Pair<String, List<ListFlightSpecial>>> getData()
	{
		return data;
	}

	@Override
	protected void bindSectionHeader(View view, final int position, boolean displaySectionHeader)
	{
		if (displaySectionHeader)
		{
			view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.VISIBLE);
			final TextView lSectionTitle = (TextView) view.findViewById(R.id.atom_flight_header);
            final TextView lSectionSeeMore = (TextView) view.findViewById(R.id.atom_flight_header_see_more);
			final String section = getSections()[getSectionForPosition(position)];
			lSectionTitle.setText(section);

            // The link is hidden first so a recycled header does not keep a link from its earlier
            // section. If a title contained both words, the round-trip check runs second and its
            // text and click listener win.
            lSectionSeeMore.setVisibility(View.GONE);
            if(lSectionTitle.getText().toString().contains("单程") && moreOneway == 1){
                lSectionSeeMore.setText("更多单程>");
                lSectionSeeMore.setVisibility(View.VISIBLE);
                lSectionSeeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,FlightSpecialSeeMoreListActivity.class);
                        Bundle bundle = new Bundle();
                        // IS_ONEWAY is 1 here and 0 for the round-trip link. PARAM carries the
                        // same param object, put into the bundle as a Serializable.
                        bundle.putInt("IS_ONEWAY",1);
                        bundle.putSerializable("PARAM", param);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
			if(lSectionTitle.getText().toString().contains("往返") && moreRoundway == 1){
                lSectionSeeMore.setText("更多往返>");
                lSectionSeeMore.setVisibility(View.VISIBLE);
                lSectionSeeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,FlightSpecialSeeMoreListActivity.class);
                        Bundle bundle = new Bundle();
                        // The round-trip link differs from the one-way link only in IS_ONEWAY = 0
                        // and its text.
                        bundle.putInt("IS_ONEWAY",0);
                        bundle.putSerializable("PARAM", param);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
		}
		else
		{
			view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.GONE);
		}
	}

	public View getAmazingView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
            // The layout is chosen only at inflation. The "-1" arrCity value gets
            // atom_flight_flight_special_list_item and any other value gets the no_city layout, so
            // a recycled row keeps whichever layout it was inflated with.
            if(!param.arrCity.equals("-1")) {
                convertView = inflater.inflate(R.layout.atom_flight_flight_special_no_city_list_item, null, false);
            }else{
                convertView = inflater.inflate(R.layout.atom_flight_flight_special_list_item, null, false);
            }
			// Every row caches the same eleven child views, whichever layout was inflated.
			viewHolder = new ViewHolder();
			viewHolder.tvCity = (TextView) convertView.findViewById(R.id.atom_flight_tv_city);
			viewHolder.tvGo = (TextView) convertView.findViewById(R.id.atom_flight_tv_go);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_date);
			viewHolder.tvBack = (TextView) convertView.findViewById(R.id.atom_flight_tv_back);
			viewHolder.tvBackDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_back_date);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.atom_flight_tv_price);
            viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.atom_flight_tv_discount);
			viewHolder.tvHoliday = (TextView) convertView.findViewById(R.id.atom_flight_tv_holiday);
            viewHolder.tvHolidayOneWay = (TextView) convertView.findViewById(R.id.atom_flight_tv_holiday_oneway);
            viewHolder.tvLabel1 = (TextView) convertView.findViewById(R.id.atom_flight_tv_label1);
            viewHolder.tvLabel2 = (TextView) convertView.findViewById(R.id.atom_flight_tv_label2);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ListFlightSpecial flightSpecial = getItem(position);

        //出发、目的地名称
        viewHolder.tvCity.setText((TextUtils.isEmpty(flightSpecial.dep) ? param.city : flightSpecial.dep) + " -" + " " + flightSpecial.name);

		//折扣
		if (TextUtils.isEmpty(flightSpecial.discountStr))
		{
			viewHolder.tvDiscount.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.tvDiscount.setText("(" + flightSpecial.discountStr + ")");
			viewHolder.tvDiscount.setVisibility(View.VISIBLE);
		}

		//价格
		viewHolder.tvPrice.setText(flightSpecial.getPrice());

		//出发时间
        Calendar depCalendar = DateTimeUtils.getCalendar(flightSpecial.date);
        if (depCalendar == null)
        {
            viewHolder.tvDate.setText("");
        }
        else
        {
            viewHolder.tvDate.setText(DateTimeUtils.printCalendarByPattern(depCalendar, "MM-dd") + " " + DateTimeUtils.getWeekDayFromCalendar(depCalendar));
        }

        // Category labels are touched only when both arrCity and category are "-1"; otherwise the
        // label views keep whatever visibility the layout or an earlier binding gave them.
        if(param.arrCity.equals("-1") && param.category.equals("-1")) {
            viewHolder.tvLabel1.setVisibility(View.VISIBLE);
            viewHolder.tvLabel2.setVisibility(View.VISIBLE);
            //标签
            if (!TextUtils.isEmpty(flightSpecial.category)) {
                if (flightSpecial.category.contains(",")) {
                    // The split keeps trailing empty strings and the code uses only the first two
                    // parts. "a,b,c" shows "a" and "b"; "a," shows "a" and an empty second label.
                    String[] labels = flightSpecial.category.split(",", -1);
                    viewHolder.tvLabel1.setText(labels[0]);
                    viewHolder.tvLabel2.setText(labels[1]);
                } else {
                    viewHolder.tvLabel1.setText(flightSpecial.category);
                    viewHolder.tvLabel2.setVisibility(View.INVISIBLE);
                }
            }else{
                viewHolder.tvLabel1.setVisibility(View.INVISIBLE);
                viewHolder.tvLabel2.setVisibility(View.INVISIBLE);
            }
        }
		/**
		 * 单程
		 */
		if ("1".equals(flightSpecial.flightType))
		{
            viewHolder.tvGo.setVisibility(View.GONE);
            viewHolder.tvBack.setVisibility(View.GONE);
            viewHolder.tvBackDate.setVisibility(View.GONE);
            if(TextUtils.isEmpty(flightSpecial.holidayLabel)){
                viewHolder.tvHoliday.setVisibility(View.GONE);
                viewHolder.tvHolidayOneWay.setVisibility(View.GONE);
            }else{
                viewHolder.tvHolidayOneWay.setVisibility(View.VISIBLE);
                viewHolder.tvHolidayOneWay.setText(flightSpecial.holidayLabel);
                viewHolder.tvHoliday.setVisibility(View.GONE);
            }
		}
		/**
		 * 往返
		 */
		else if ("2".equals(flightSpecial.flightType))
		{
            // flightType "2" is round-trip: the return fields are shown and the back date is
            // formatted as "MM-dd weekday", or blank when it cannot be parsed.
            viewHolder.tvGo.setVisibility(View.VISIBLE);
            viewHolder.tvBack.setVisibility(View.VISIBLE);
            viewHolder.tvBackDate.setVisibility(View.VISIBLE);

			//直返时间
            Calendar arrCalender = DateTimeUtils.getCalendar(flightSpecial.backDate);
            if (arrCalender == null)
            {
                viewHolder.tvBackDate.setText("");
            }
            else
            {
                viewHolder.tvBackDate.setText(DateTimeUtils.printCalendarByPattern(arrCalender, "MM-dd") + " " + DateTimeUtils.getWeekDayFromCalendar(arrCalender));
            }
			
			//节假日
            if(TextUtils.isEmpty(flightSpecial.holidayLabel)){
                viewHolder.tvHoliday.setVisibility(View.GONE);
                viewHolder.tvHolidayOneWay.setVisibility(View.GONE);
            }else{
                viewHolder.tvHoliday.setVisibility(View.VISIBLE);
                viewHolder.tvHoliday.setText(flightSpecial.holidayLabel);
                viewHolder.tvHolidayOneWay.setVisibility(View.GONE);
            }
		}
		return convertView;

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_flight_header);
		final String[] sections = getSections();
		int section = getSectionForPosition(position);
		// Skips the update when the position is past the last row and getSectionForPosition
		// returns -1.
		if (section >= 0 && section < sections.length)
		{
			String title = sections[section];
			if (lSectionHeader != null)
			{
				lSectionHeader.setText(title);
			}

		}
	}

	@Override
	public int getPositionForSection(int section)
	{
		// The section index is clamped into range. With sizes [2,5], section 1 returns 2, a
		// negative section returns 0, and with empty data the result is 0.
		if (section < 0)
		{
			section = 0;
		}
		if (section >= data.size())
		{
			section = data.size() - 1;
		}
		int c = 0;
		for (int i = 0; i < data.size(); i++)
		{
			if (section == i)
			{
				return c;
			}
			c += data.get(i).second.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// With sizes [2,5], position 3 is outside 0..1 and inside 2..6, so the result is 1;
		// positions 7 and above return -1.
		int c = 0;
		for (int i = 0; i < data.size(); i++)
		{
			if (position >= c && position < c + data.get(i).second.size())
			{
				return i;
			}
			c += data.get(i).second.size();
		}
		return -1;

	}

	@Override
	public String[] getSections()
	{
		// Titles are copied into a new array on every call, in the order of data.
		String[] res = new String[data.size()];
		for (int i = 0; i < data.size(); i++)
		{
			res[i] = data.get(i).first;
		}
		return res;
	}

	@Override
	public int getCount()
	{
		// The count is the sum of section sizes, so an empty section adds no rows.
		int c = 0;
		for (int i = 0; i < data.size(); i++)
		{
			c += data.get(i).second.size();
		}
		return c;
	}

	@Override
	public ListFlightSpecial getItem(int position)
	{
		// With sizes [2,5], position 3 returns item 3-2 = 1 of section 1; an out-of-range position
		// returns null, which getAmazingView does not check.
		int c = 0;
		for (int i = 0; i < data.size(); i++)
		{
			if (position >= c && position < c + data.get(i).second.size())
			{
				return data.get(i).second.get(position - c);
			}
			c += data.get(i).second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the flat position, not a property of the fare.
		return position;
	}

	/**
	 * Holds the child views looked up once per inflated row; views missing from the inflated
	 * layout would be stored as null.
	 */
	static class ViewHolder
	{
		private TextView tvCity;
		private TextView tvGo;
		private TextView tvDate;
		private TextView tvBack;
		private TextView tvBackDate;
		private TextView tvDiscount;
		private TextView tvPrice;
		private TextView tvHoliday;
        private TextView tvHolidayOneWay;
        private TextView tvLabel1;
        private TextView tvLabel2;

	}

}
