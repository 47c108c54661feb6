/*
 * Backs a sectioned city list with pinned headers, where data holds ordered pairs of a section
 * title and that section's cities. Flat positions run through the sections in order, so getItem,
 * getSectionForPosition and getPositionForSection each walk the sections and add up their sizes. A
 * first section whose title is a single space gets no header, and a section titled "热门" is
 * labelled "热门城市". setData copies the outer list and then refreshes the view.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.tools.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表结果adapter
 */
public class CityResultAdapter extends
        AmazingAdapter<SimpleCity> {

    private final LayoutInflater inflater = LayoutInflater.from(QApplication
            .getContext());

    /**
     * Starts empty rather than null so the size loops below work before setData runs.
     */
    private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>(
            0);

    public void setData(List<Pair<String, List<SimpleCity>>> data) {
        if (data != null) {
            // Only the outer list is copied; the city lists inside the pairs stay shared with the
            // caller.
            this.data = new ArrayList<Pair<String, List<SimpleCity>>>(data);
        } else {
            this.data = new ArrayList<Pair<String, List<SimpleCity>>>(0);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Headers take no positions, so sections of 3 and 5 cities give a count of 8.
        int res = 0;
        if (CheckUtils.isEmpty(data)) {
            res = 0;
        } else {
            for (int i = 0; i < data.size(); i++)
                res += data.get(i).second.size();
        }
        return res;
    }

    @Override
    public SimpleCity getItem(int item) {
        if (!CheckUtils.isEmpty(data)) {
            int c = 0;
            for (int i = 0; i < data.size(); i++) {
                // With sections of 3 and 5 cities, item 4 falls outside section 0 (positions 0 to
                // 2), so c becomes 3 and section 1 returns its city at index 1; positions past the
                // total give null.
                if (item >= c && item < c + data.get(i).second.size()) {
                    return data.get(i).second.get(item - c);
                }
                c += data.get(i).second.size();
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isShowHideHeader(int section) {
        // Only section 0 can hide its header, and that check runs first, so a section of -1 never
        // reaches the array.
        return section == 0 && " ".equals(getSections()[section]);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        int section = getSectionForPosition(position);

        if (position < 0 || getCount() == 0 || isShowHideHeader(section)) {
            return PINNED_HEADER_GONE;
        }

        // The last row before the next section's start gets PUSHED_UP: with sections of 3 and 5
        // cities, the next section begins at 3, so position 2 is pushed up. For the last section
        // the index is clamped back to that same section, so its rows stay VISIBLE.
        int nextSectionPosition = getPositionForSection(section + 1);

        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    @Override
    protected void bindSectionHeader(View headerView, int position,
            boolean displaySectionHeader) {
        int section = getSectionForPosition(position);
        // The header container stays hidden for the blank-titled first section even when
        // displaySectionHeader is true.
        if (isShowHideHeader(section) ? false
                : displaySectionHeader) {
            headerView.findViewById(R.id.atom_flight_llHeader).setVisibility(
                    View.VISIBLE);

            final TextView lSectionTitle = (TextView) headerView
                    .findViewById(R.id.atom_flight_header);
            String s = getSections()[section];
            if ("热门".equals(s)) {
                lSectionTitle.setText("热门城市");
            } else {
                lSectionTitle.setText(s);
            }

        } else {

            headerView.findViewById(R.id.atom_flight_llHeader).setVisibility(
                    View.GONE);
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        if (res == null) {
            res = inflater
                    .inflate(R.layout.atom_flight_city_result_item, null);
        }
        TextView tvName = (TextView) res
                .findViewById(R.id.atom_flight_city_ch);

        // describe takes priority over cityName, and if both are empty the name view is hidden;
        // visibility is set on every bind because rows are reused.
        if (getItem(position) != null
                && !TextUtils.isEmpty(getItem(position).describe)) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(getItem(position).describe);
        } else {
            if (getItem(position) != null
                    && !TextUtils.isEmpty(getItem(position).cityName)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(getItem(position).cityName);
            } else {
                tvName.setVisibility(View.GONE);
            }
        }

        return res;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        final TextView lSectionHeader = (TextView) header
                .findViewById(R.id.atom_flight_header);
        String s = getSections()[getSectionForPosition(position)];
        if (lSectionHeader != null) {
            if ("热门".equals(s)) {
                lSectionHeader.setText("热门城市");
            } else {
                lSectionHeader.setText(s);
            }
            // alpha fills the top byte of the ARGB color, so 255 gives an opaque 0xFFF2F8FB
            // background and 0 makes both the background and the text fully transparent.
            lSectionHeader.setBackgroundColor(alpha << 24 | (0xF2F8FB));
            lSectionHeader.setTextColor(alpha << 24 | (0x333333));
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with sections of 3 and 5 cities, section 1 and
        // section 9 both give 3, and empty data gives 0.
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
            if (position >= c && position < c + data.get(i).second.size()) {
                return i;
            }
            c += data.get(i).second.size();
        }
        // -1 means the position lies outside every section.
        return -1;
    }

    @Override
    public String[] getSections() {
        // Array index equals section number, which the other section methods rely on.
        String[] res = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            res[i] = data.get(i).first;
        }
        return res;
    }

    @Override
    public List<Pair<String, List<SimpleCity>>> getData() {
        return new ArrayList<Pair<String, List<SimpleCity>>>(data);
    }

}
