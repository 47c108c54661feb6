/*
 * Flattens a list of titled sections of flight offers into a single scrolling list with pinned
 * section headers. getCount, getItem and getSectionForPosition each walk the sections in order and
 * add up their sizes to turn a flat row position into a section and an offset inside it.
 * getAmazingView fills a row with its dates, memo and price, and picks the price prefix and icon
 * from the row's section title. bindSectionHeader shows the title and a calendar label for two
 * specific titles, and passes header clicks to the listener registered through
 * setOnSectionHeaderItemClickListener.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialChoicenessResult;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class FlightSpecialChoicenessAdapter extends AmazingAdapter<FlightSpecialChoicenessResult.FlightInfo>
{
	private final LayoutInflater inflater;

	/**
	 * Each Pair holds a section title in first and that section's rows in second; every position
	 * calculation walks this list in order, so it must not be null.
	 */
	private List<Pair<String, List<FlightSpecialChoicenessResult.FlightInfo>>> data;

	/**
	 * Stays null until setOnSectionHeaderItemClickListener is called; until then header clicks do
	 * nothing beyond the base click handling.
	 */
	private OnSectionHeaderItemClickListener listener;

	public FlightSpecialChoicenessAdapter(Context context, List<Pair<String, List<FlightSpecialChoicenessResult.FlightInfo>>> data)
	{
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public List<Pair<String, List<FlightSpecialChoicenessResult.FlightInfo>>> getData()
	{
		return data;
	}

	@Override
	protected void bindSectionHeader(View view, final int position, boolean displaySectionHeader)
	{
		LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.atom_flight_llHeader);
		// Only the header of a row flagged by displaySectionHeader is filled in; the other rows
		// hide the header block.
		if (displaySectionHeader)
		{
			llHeader.setVisibility(View.VISIBLE);
			final TextView lSectionTitle = (TextView) view.findViewById(R.id.atom_flight_header);
			final TextView tvCalendar = (TextView) view.findViewById(R.id.atom_flight_tv_calendar);
			// The position must be below getCount(), because getSectionForPosition returns -1
			// beyond that and -1 cannot index the sections array.
			final String section = getSections()[getSectionForPosition(position)];
			lSectionTitle.setText(section);
			// Only these two titles show a calendar label. Any other title hides and clears it, so
			// a recycled header never keeps an earlier label.
			if (!TextUtils.isEmpty(section) && section.equals("往返低价"))
			{
				tvCalendar.setVisibility(View.VISIBLE);
				tvCalendar.setText("往返价格日历");
			}
			else if (!TextUtils.isEmpty(section) && section.equals("单程低价"))
			{
				tvCalendar.setVisibility(View.VISIBLE);
				tvCalendar.setText("单程价格日历");
			}
			else
			{
				tvCalendar.setVisibility(View.GONE);
				tvCalendar.setText("");
			}
			// The listener field is read when the click happens, so a listener set after binding
			// still receives it. The calendar TextView is passed rather than the clicked header.
			llHeader.setOnClickListener(new QOnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);

					if (listener != null)
					{
						listener.OnSectionHeaderItemClick(tvCalendar, position, section);
					}

				}
			});
		}
		else
		{
			llHeader.setVisibility(View.GONE);
		}
	}

	public void setOnSectionHeaderItemClickListener(OnSectionHeaderItemClickListener listener)
	{
		this.listener = listener;
	}

	// 根据position获取类型。
	protected String getSectionTypeByPosition(int position)
	{
		// Shares the lookup that bindSectionHeader uses; the returned title drives the price
		// prefix in getAmazingView.
		return getSections()[getSectionForPosition(position)];
	}

	public View getAmazingView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// Views are inflated only when no recycled view is given, and their children are cached in
		// a ViewHolder stored as the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.atom_flight_flight_special_choice_item, null, false);
			viewHolder = new ViewHolder();
			viewHolder.tvMemo = (TextView) convertView.findViewById(R.id.atom_flight_tv_memo);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.atom_flight_tv_date);
			viewHolder.tvPriceIcon = (TextView) convertView.findViewById(R.id.atom_flight_tv_price_icon);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.atom_flight_tv_price);
			viewHolder.ivArr = (ImageView) convertView.findViewById(R.id.atom_flight_iv_arr);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FlightSpecialChoicenessResult.FlightInfo flightInfo = getItem(position);

		//出发、直返日期
		Calendar depCalendar = DateTimeUtils.getCalendar(flightInfo.goDate);
		Calendar backCalendar = DateTimeUtils.getCalendar(flightInfo.backDate);
		// With no departure date the date text is blank. With both dates it reads "MM-dd weekday -
		// MM-dd weekday"; with only a departure date the back half is left off.
		if (depCalendar == null)
		{
			viewHolder.tvDate.setText("");
		}
		else
		{
			if (backCalendar == null)
			{
				viewHolder.tvDate.setText(DateTimeUtils.printCalendarByPattern(depCalendar, "MM-dd") + " " + DateTimeUtils.getWeekDayFromCalendar(depCalendar));
			}
			else
			{
				viewHolder.tvDate.setText(DateTimeUtils.printCalendarByPattern(depCalendar, "MM-dd") + " "
						+ DateTimeUtils.getWeekDayFromCalendar(depCalendar)
						+ " - " + DateTimeUtils.printCalendarByPattern(backCalendar, "MM-dd") + " "
						+ DateTimeUtils.getWeekDayFromCalendar(backCalendar));
			}
		}

		//备注
		if (TextUtils.isEmpty(flightInfo.memo))
		{
			viewHolder.tvMemo.setVisibility(View.GONE);
			viewHolder.tvMemo.setText("");
		}
		else
		{
			viewHolder.tvMemo.setVisibility(View.VISIBLE);
			viewHolder.tvMemo.setText(flightInfo.memo);
		}
		
		//显示约¥+案例价
		String sectionType = getSectionTypeByPosition(position);
		// Rows in the section titled "自由行推荐" get the "约¥" prefix and the atom_flight_pay_wap
		// image; every other section gets "¥" and the arrow. Both views are set in each branch.
		if (!TextUtils.isEmpty(sectionType) && sectionType.equals("自由行推荐"))
		{
			viewHolder.tvPriceIcon.setText("约¥");
			viewHolder.ivArr.setImageResource(R.drawable.atom_flight_pay_wap);
		}
		else
		{
			viewHolder.tvPriceIcon.setText("¥");
			viewHolder.ivArr.setImageResource(R.drawable.atom_flight_ic_arrow);
		}
		viewHolder.tvPrice.setText(flightInfo.getPrice());
		return convertView;

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_flight_header);
		final String[] sections = getSections();
		int section = getSectionForPosition(position);
		// The range check covers the -1 that getSectionForPosition returns for a position past the
		// last row.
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
		// The section index is clamped into range first. With section sizes [3,2,4], section 2
		// returns 3+2 = 5, and section 9 is clamped to 2 and also returns 5. With empty data the
		// loop never runs and the result is 0.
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
		// Finds the section whose cumulative range holds the position. With sizes [3,2,4],
		// position 4 fails 0..2, then falls in 3..4 and returns 1. Position 9 or more returns -1.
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
		// A new array is built on every call, in the order of data.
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
		// The total row count is the sum of all section sizes; section headers take no positions
		// of their own.
		int c = 0;
		for (int i = 0; i < data.size(); i++)
		{
			c += data.get(i).second.size();
		}
		return c;
	}

	@Override
	public FlightSpecialChoicenessResult.FlightInfo getItem(int position)
	{
		// Uses the same cumulative walk as getSectionForPosition. With sizes [3,2,4], position 4
		// returns item 4-3 = 1 of section 1. An out-of-range position returns null.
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
		// The id is just the flat position, so it changes whenever the sections change.
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder
	{
		private TextView tvDate;
		private TextView tvPriceIcon;
		private TextView tvPrice;
		private TextView tvBack;
		private TextView tvMemo;
		private ImageView ivArr;
	}

	/**
	 * Receives the calendar label view, the flat position of the clicked header row and that
	 * section's title.
	 */
	public interface OnSectionHeaderItemClickListener
	{
		public void OnSectionHeaderItemClick(View v, int position, String sectionHeaderTitle);
	}

}
