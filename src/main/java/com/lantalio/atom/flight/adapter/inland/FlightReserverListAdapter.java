/*
 * Drives the list of saved flight reservations, with a delete mode and a divider that is hidden on
 * the last row. The constructor records the list size, remove() refreshes it, and bindView
 * compares each position with it to decide the bottom line. showDelIcon flips a shared flag and
 * rebinds the visible rows, so all delete icons appear or vanish together. Row taps, long presses
 * and delete-icon taps all go to the listeners passed in, and the delete icon is tagged with its
 * row position.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightReserver;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

public class FlightReserverListAdapter extends QSimpleAdapter<FlightReserver> {

	private final QOnClickListener listener;
	private final View.OnLongClickListener longListener;

	/**
	 * Shared by all rows and changed only through showDelIcon.
	 */
	private boolean isShow = false;
	/**
	 * Row count used for the last-row divider check; set in the constructor and refreshed in
	 * remove().
	 */
	private int listSize = -1;

	static class ViewHolder {
		TextView cityTextView;
		TextView tripTypeTextView;
		TextView dateTextView;
		TextView discountTextView;
		TextView statusTextView;
		ImageView icon;
		ImageView del_icon;
		View bottomLine;
	}

	public FlightReserverListAdapter(Context context,
			List<FlightReserver> objects, QOnClickListener listener,
			View.OnLongClickListener longListener) {
		super(context, objects);
		this.listener = listener;
		this.longListener = longListener;
		listSize = objects.size();
	}

	protected View newView(Context context, ViewGroup parent) {
		final View view = inflate(R.layout.atom_flight_flight_booking_list_item, parent);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.cityTextView = (TextView) view
				.findViewById(R.id.atom_flight_flight_reserver_item_city);
		viewHolder.tripTypeTextView = (TextView) view
				.findViewById(R.id.atom_flight_flight_reserver_tripType);
		viewHolder.dateTextView = (TextView) view
				.findViewById(R.id.atom_flight_flight_reserver_item_date);
		viewHolder.discountTextView = (TextView) view
				.findViewById(R.id.atom_flight_flight_reserver_item_discount);
		viewHolder.statusTextView = (TextView) view
				.findViewById(R.id.atom_flight_flight_reserver_item_status);
		viewHolder.icon = (ImageView) view
				.findViewById(R.id.atom_flight_flight_reserver_item_icon);

		viewHolder.del_icon = (ImageView) view.findViewById(R.id.atom_flight_flight_reserve_del_icon);
		viewHolder.bottomLine = view.findViewById(R.id.atom_flight_bottom_line);

		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(View view, Context context, FlightReserver item,
			int position) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.cityTextView.setText(item.depCity + "-" + item.arrCity);
		// tripType 2 gets the round-trip label, and every other value shows the one-way label.
		if (item.tripType == 2) {
			viewHolder.tripTypeTextView.setText("(往返)");
		} else {
			viewHolder.tripTypeTextView.setText("(单程)");
		}

		StringBuilder sb = new StringBuilder();
		// A date range is shown when dateType is 1 or subscribeType is 1; otherwise the row reads
		// as no time limit. Each end is parsed from yyyy-MM-dd and printed as MM-dd. An empty end
		// is skipped, but the separator is still written.
		if (item.dateType == 1 || item.subscribeType == 1) {
			if (!TextUtils.isEmpty(item.beginDate)) {
				Calendar calendar = DateTimeUtils.getCalendarByPattern(
						item.beginDate, "yyyy-MM-dd");
				sb.append(DateTimeUtils
						.printCalendarByPattern(calendar, "MM-dd"));
			}

			sb.append(" 至 ");
			if (!TextUtils.isEmpty(item.endDate)) {
				Calendar calendar = DateTimeUtils.getCalendarByPattern(
						item.endDate, "yyyy-MM-dd");
				sb.append(DateTimeUtils
						.printCalendarByPattern(calendar, "MM-dd"));
			}

			sb.append("出发");
			Calendar calendar1 = DateTimeUtils.getCalendar(item.beginDate);
			Calendar calendar2 = DateTimeUtils.getCalendar(item.endDate);
			// Only the year fields are compared, so a range ending in a later year gets the
			// cross-year mark that MM-dd alone would not show.
			if (calendar2.get(Calendar.YEAR) > calendar1.get(Calendar.YEAR)) {
				sb.append("(跨年)");
			}

			viewHolder.dateTextView.setText(sb.toString());
		} else {
			viewHolder.dateTextView.setText("不限时间");
		}

		// With subscribeType 1, round trips use budgetDesc and one-way trips use discountDesc; any
		// other subscribeType uses budgetDesc.
		if (item.subscribeType == 1) {
			if (item.tripType == 2) {
				viewHolder.discountTextView.setText(item.budgetDesc);
			} else {
				viewHolder.discountTextView.setText(item.discountDesc);
			}
		} else {
			viewHolder.discountTextView.setText(item.budgetDesc);
		}

		if (!TextUtils.isEmpty(item.fstatus)) {
			viewHolder.statusTextView.setVisibility(View.VISIBLE);
			viewHolder.statusTextView.setText(item.fstatus);
			viewHolder.statusTextView.setTextColor(item.colorValue);
		} else {
			viewHolder.statusTextView.setVisibility(View.GONE);
		}

		// The position tag lets the single shared listener tell which row's delete icon was
		// tapped.
		viewHolder.del_icon.setTag(Integer.valueOf(position));
		viewHolder.del_icon.setOnClickListener(listener);
		if (isShow) {
			viewHolder.del_icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.del_icon.setVisibility(View.GONE);
		}

		view.setOnClickListener(listener);
		view.setOnLongClickListener(longListener);

		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not count
		// is positive.
		if (item.count > 0) {
			viewHolder.icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}

		// The divider is hidden on the last row: with listSize 3 only position 2 hides it, and
		// with listSize 1 position 0 does.
		if (listSize == 1 || (listSize > 1 && position == listSize - 1)) {
			viewHolder.bottomLine.setVisibility(View.GONE);
		} else {
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}
	}

	
	public void showDelIcon(boolean isShow) {
		this.isShow = isShow;
		// Rebinds the visible rows so that bindView applies the new flag.
		notifyDataSetChanged();
	}

	/**
	 * 从列表中移除指定对象 移除一个数据时更新listSize
	 * 
	 * @param object
	 */
	public void remove(FlightReserver object) {
		super.remove(object);
		// Resyncs from the base adapter's list after removal so the last-row divider check stays
		// correct.
		listSize = mObjects.size();
	}
}
