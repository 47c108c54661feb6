/*
 * Presents grouped place entries as one flat list with section headers, for a sectioned list view
 * from the suggestion framework. The held list of pairs gives each section's title in first and
 * its entries in second. getCount, getItem, getSectionForPosition and getPositionForSection each
 * walk those pairs in order, summing entry counts to map a flat position to a section and an
 * offset inside it. Header titles come from getSections, which both the inline header and the
 * pinned header read.
 */
package com.lantalio.atom.flight.adapter.internat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightInterAddressResult;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;

import java.util.List;

public class FlightGoAmericaAddressListAdapter extends AmazingAdapter<FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo> {

    /**
     * Sections in display order. It is not null-checked, so every method below needs it set and
     * each pair's second list non-null.
     */
    private List<Pair<String, List<FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo>>> data;
    private final LayoutInflater inflater;

    public FlightGoAmericaAddressListAdapter(Context context, List<Pair<String, List<FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo>>> data) {
        super();
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the held list itself, so a caller that edits it changes what the adapter reports on
     * its next lookup.
     */
    public List<Pair<String, List<FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo>>> getData() {
        return data;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        // The title is found by mapping the row's flat position to its section index, then
        // indexing the titles from getSections.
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
        // A new row is inflated only when there is no recycled view; the holder kept in the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.atom_flight_flight_go_america_address_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.atom_flight_iv_check);
            viewHolder.tvPlaceName = (TextView) convertView.findViewById(R.id.atom_flight_tv_place_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null for a position past every section.
        FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo info = getItem(position);

        viewHolder.tvPlaceName.setText(info.desplay);
        return convertView;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_flight_header);
        String[] sections = getSections();
        int index = getSectionForPosition(position);
        // getSectionForPosition gives -1 for a position outside every section, so the range check
        // leaves the header text as it was.
        if (index >= 0 && index < sections.length) {
            String s = sections[index];
            if (lSectionHeader != null) {
                lSectionHeader.setText(s);
            }
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last. With an empty list the loop
        // never runs and 0 is returned. With section sizes [3,2,4], section 2 returns 3+2 = 5.
        if (section < 0) {
            section = 0;
        }
        if (section >= data.size()) {
            section = data.size() - 1;
        }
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
            // A position belongs to section i when it falls in [c, c + size). With sizes [3,2,4],
            // position 4 fails [0,3) and fits [3,5), so it returns 1. Position 9 or a negative
            // position returns -1.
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
        for (int i = 0; i < data.size(); i++) {
            res += data.get(i).second.size();
        }
        return res;
    }

    @Override
    public FlightInterAddressResult.FlightInterAddressData.PlaceNameInfo getItem(int position) {
        // This is the same walk as getSectionForPosition, then it offsets by c. With sizes
        // [3,2,4], position 6 reaches c = 5 in section 2 and returns that section's entry 1.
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
        // The id is only the flat position, so it does not follow an entry when the sections
        // change.
        return position;
    }

    static class ViewHolder {
        private TextView tvPlaceName;
        private ImageView ivCheck;
    }
}
