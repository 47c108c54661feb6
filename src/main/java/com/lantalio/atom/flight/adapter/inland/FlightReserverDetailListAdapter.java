/*
 * Binds rows of a reservation detail list, where each row shows one or two flight segments plus a
 * price and an optional discount. The layout of every row depends on two values from the shared
 * result object passed to the constructor, subscribeType and tripType. newView and bindView test
 * these the same way, so bindView only touches the segment views that newView looked up. The price
 * shown also depends on subscribeType: price when it is 1, priceWithTax otherwise.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightReserveDetailResult;
import com.lantalio.atom.flight.view.FlightReserveDetailListItemView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

public class FlightReserverDetailListAdapter extends
		QSimpleAdapter<FlightReserveDetailResult.FlightReserveDetailList> {

	/**
	 * Shared response whose data.subscribeType and data.tripType decide every row's layout. It and
	 * its data must be non-null before the list draws its first row.
	 */
	private FlightReserveDetailResult flightReserveDetailResult;

	static class ViewHolder {
		public FlightReserveDetailListItemView itemView1;
		public FlightReserveDetailListItemView itemView2;
		public TextView priceTextView;
		public TextView discountTextView;
	}

	public FlightReserverDetailListAdapter(Context context,
			FlightReserveDetailResult flightReserveDetailResult,
			ArrayList<FlightReserveDetailResult.FlightReserveDetailList> flightList) {
		super(context, flightList);
		this.flightReserveDetailResult = flightReserveDetailResult;
	}

	protected View newView(Context context, ViewGroup parent) {
		final View view = inflate(R.layout.atom_flight_flight_reserve_detail_item, parent);
		ViewHolder viewHolder = new ViewHolder();
		// Round trip is tested differently in the two branches. With subscribeType 1, only
		// tripType 2 is a round trip; otherwise anything but tripType 1 is. So a tripType of 3 is
		// one-way under subscribeType 1 and a round trip under any other subscribeType.
		if (flightReserveDetailResult.data.subscribeType == 1) {
			if (flightReserveDetailResult.data.tripType == 2) {
				// 往返
				viewHolder.itemView1 = (FlightReserveDetailListItemView) view
						.findViewById(R.id.atom_flight_reserve_detail_item_go);
				// itemView2 is looked up only for round trips and stays null for one-way rows.
				viewHolder.itemView2 = (FlightReserveDetailListItemView) view
						.findViewById(R.id.atom_flight_reserve_detail_item_back);
			} else {
				// 单程
				viewHolder.itemView1 = (FlightReserveDetailListItemView) view
						.findViewById(R.id.atom_flight_reserve_detail_item_go);
			}
		} else {
			if (flightReserveDetailResult.data.tripType == 1) {
				// 单程
				viewHolder.itemView1 = (FlightReserveDetailListItemView) view
						.findViewById(R.id.atom_flight_reserve_detail_item_go);
			} else {
				// 往返
				viewHolder.itemView1 = (FlightReserveDetailListItemView) view
						.findViewById(R.id.atom_flight_reserve_detail_item_go);
				viewHolder.itemView2 = (FlightReserveDetailListItemView) view
						.findViewById(R.id.atom_flight_reserve_detail_item_back);
			}
		}

		viewHolder.priceTextView = (TextView) view
				.findViewById(R.id.atom_flight_reserve_detail_item_price);
		viewHolder.discountTextView = (TextView) view
				.findViewById(R.id.atom_flight_reserve_detail_item_discount);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(View view, Context context,
			FlightReserveDetailResult.FlightReserveDetailList item, int position) {
		// These branches mirror newView, so itemView2 is used only where it was found.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (flightReserveDetailResult.data.subscribeType == 1) {
			// The last setData argument is 1 for the go view and 2 for the back view of a round
			// trip, and 0 for a one-way row.
			if (flightReserveDetailResult.data.tripType == 2) {
				// 往返
				viewHolder.itemView1.setData(item,
						flightReserveDetailResult.data.subscribeType,
						flightReserveDetailResult.data.tripType, 1);
				viewHolder.itemView2.setVisibility(View.VISIBLE);
				viewHolder.itemView2.setData(item,
						flightReserveDetailResult.data.subscribeType,
						flightReserveDetailResult.data.tripType, 2);

			} else {
				// 单程
				viewHolder.itemView1.setData(item,
						flightReserveDetailResult.data.subscribeType,
						flightReserveDetailResult.data.tripType, 0);
			}
			// Under subscribeType 1 the row shows item.price, while the other branch shows
			// priceWithTax.
			viewHolder.priceTextView.setText(item.price);

		} else {
			if (flightReserveDetailResult.data.tripType == 1) {
				// 单程
				viewHolder.itemView1.setData(item,
						flightReserveDetailResult.data.subscribeType,
						flightReserveDetailResult.data.tripType, 0);
			} else {
				// 往返
				viewHolder.itemView1.setData(item,
						flightReserveDetailResult.data.subscribeType,
						flightReserveDetailResult.data.tripType, 1);
				viewHolder.itemView2.setVisibility(View.VISIBLE);
				viewHolder.itemView2.setData(item,
						flightReserveDetailResult.data.subscribeType,
						flightReserveDetailResult.data.tripType, 2);
			}

			viewHolder.priceTextView.setText(item.priceWithTax);
		}

		// The discount view is hidden with GONE when its text is empty and shown again otherwise,
		// since rows are recycled.
		if (!TextUtils.isEmpty(item.discount)) {
			viewHolder.discountTextView.setVisibility(View.VISIBLE);
			viewHolder.discountTextView.setText(item.discount);
		} else {
			viewHolder.discountTextView.setVisibility(View.GONE);
		}

	}
}
