/*
 * Backs a sectioned, indexed airport list whose data is an ordered list of pairs, each pairing a
 * section title with its airports. The adapter flattens those sections into one run of positions.
 * getCount, getItem, getSectionForPosition and getPositionForSection all walk the sections in
 * order and sum their sizes, so a position belongs to the first section whose cumulative range
 * covers it. Both the inline and the pinned header take their text from getSections, with the 热门
 * section shown as 热门机场.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightAirportListResult;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;

import java.util.List;

public class FlightAirportListAdapter extends AmazingAdapter<FlightAirportListResult.FlightAirport> {
	/**
	 * The constructor keeps the caller's list itself, so later changes to it show up in the next
	 * count or lookup.
	 */
	private final List<Pair<String, List<FlightAirportListResult.FlightAirport>>> data;

	private final LayoutInflater inflater;

	public FlightAirportListAdapter(Context context, List<Pair<String, List<FlightAirportListResult.FlightAirport>>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		int res = 0;
		for (int i = 0; i < data.size(); i++) {
			res += data.get(i).second.size();
		}
		return res;
	}

	@Override
	public FlightAirportListResult.FlightAirport getItem(int position) {
		// Example: with section sizes 3 and 5, position 4 misses the first range 0..2, c becomes
		// 3, and the position falls in 3..7, returning item 1 of the second section. A position at
		// or beyond the total returns null.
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
		return position;
	}

	@Override
	public List<Pair<String, List<FlightAirportListResult.FlightAirport>>> getData() {
		return data;
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		if (displaySectionHeader) {
			view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.VISIBLE);
			TextView lSectionTitle = (TextView) view.findViewById(R.id.atom_flight_header);
			String s = getSections()[getSectionForPosition(position)];
			if ("热门".equals(s)) {
				s = "热门机场";
			}
			lSectionTitle.setText(s);
		} else {
			view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		if (res == null)
			res = inflater.inflate(R.layout.atom_flight_suggestion_list_item, null);

		TextView lName = (TextView) res.findViewById(R.id.atom_flight_city_name);
		lName.setText(getItem(position).name);
		return res;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_flight_header);
		String s = getSections()[getSectionForPosition(position)];
		if ("热门".equals(s)) {
			s = "热门机场";
		}
		lSectionHeader.setText(s);
		//noinspection ResourceAsColor
		lSectionHeader.setBackgroundColor(alpha << 24 | 0xf2f8fb);
		lSectionHeader.setTextColor(alpha << 24 | 0x333333);
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section is clamped to the first or last one, and its start is the sum of
		// the earlier section sizes. With sizes 3 and 5, section 1 maps to position 3. With empty
		// data the section clamps to -1, the loop never runs, and the method returns 0.
		if (section < 0)
			section = 0;
		if (section >= data.size())
			section = data.size() - 1;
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
		// Titles keep the order of data, so index i here matches the section number returned by
		// getSectionForPosition.
		String[] res = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			res[i] = data.get(i).first;
		}
		return res;
	}
}
