/*
 * A two-pane country picker grouped by continent, with a search mode. The continents arrive
 * serialized in myBundle under "continents". The left list shows them below a header row that
 * opens the search panel, and choosing a continent fills the right list with its countries. Each
 * edit to the search box cancels any pending MSG_REQUEST_SUGGESTION and schedules a new one 500 ms
 * later, and the genCallback handler answers it by searching countrySearchKey. The fragment is the
 * item click listener for all three lists and tells them apart by adapter type and view id.
 * Picking a country calls the listener's onContinetChanged, then onCountryChanged.
 */
package com.lantalio.atom.flight.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.param.flight.FlightInterSpecialParam;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult.Continent;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult.Continent.Country;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class FlightCountryListFragment extends BaseFragment {

    /**
     * Message code for the delayed search. It is the only code the genCallback handler acts on.
     */
    private static final int MSG_REQUEST_SUGGESTION = 505;

    private static final int LOADED_SUGGESTION = 504;
    /**
     * Bundle key under which the continent list is passed in.
     */
    private static final String CONTINENTS = "continents";
    /**
     * Optional. While it is null, country taps have no effect.
     */
    private onCountryChangedListener listener;
    /**
     * countryAdapter backs the right-hand country list and resultAdapter backs the search results.
     * Both are rebuilt rather than updated whenever their source changes.
     */
    private CountryAdapter countryAdapter, resultAdapter;
    private ContinentAdapter continentsAdapter;
    private ArrayList<Continent> continents;
    @From(R.id.atom_flight_ll_result)
    private LinearLayout llResult;
    @From(R.id.atom_flight_et_country)
    private EditText etSearch;
    @From(R.id.atom_flight_lv_continents)
    private ListView continentsList;
    @From(R.id.atom_flight_lv_countries)
    private ListView lvCountries;
    @From(R.id.atom_flight_lv_result)
    private ListView lvResult;
    /**
     * Occupies position 0 of continentsList, so a row position p in that list maps to continent
     * index p - 1.
     */
    private View continetHeaderView;
    /**
     * The continent whose countries lvCountries shows. It is reported with any country tapped in
     * that list.
     */
    private Continent curContinent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_flight_frag_special_country_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the list is empty, nothing is set up: no adapters, click listeners or search watcher.
        continents = (ArrayList<Continent>) myBundle.getSerializable(CONTINENTS);
        FlightInterSpecialParam flightInterSpecialParam = (FlightInterSpecialParam) myBundle.getSerializable("flightInterSpecialParam");
        if (!ArrayUtils.isEmpty(continents)) {
            // The header is added before setAdapter, which older ListView versions require.
            continetHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_flight_special_continent_header, null);
            continentsList.addHeaderView(continetHeaderView);
            continentsAdapter = new ContinentAdapter(getContext(), continents);
            continentsList.setAdapter(continentsAdapter);
            continentsList.setOnItemClickListener(this);

            // Runs after continentsAdapter exists, because it reads the adapter's items.
            resetContinentListChecked(flightInterSpecialParam);

            // Limits the search text to 50 characters.
            etSearch.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Debounce the search: only the last input within 500 ms triggers it
                    mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
                    if (s.length() == 0) {
                        lvResult.setAdapter(null);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Returns countries whose countrySearchKey contains key, ignoring case, drawn only from
     * continents whose continentType is "1". For example, "ch" matches "China" because both are
     * upper-cased first. A country found twice is kept once, and an empty key gives an empty list.
     */
    private ArrayList<Country> getCountryListByInputKey(String key) {
        ArrayList<Country> mSearchCountryList;
        if (TextUtils.isEmpty(key)) {
            mSearchCountryList = new ArrayList<>();
        } else {
            mSearchCountryList = new ArrayList<>();
            for (int i = 0; i < continents.size(); i++) {
                Continent item = continents.get(i);
                if ("1".equals(item.continentType)) {
                    ArrayList<Country> letterList = item.countryList;
                    for (int j = 0; j < letterList.size(); j++) {
                        if (letterList.get(j).countrySearchKey.toUpperCase().contains(key.toUpperCase()) && !mSearchCountryList.contains(letterList.get(j))) {
                            mSearchCountryList.add(letterList.get(j));
                        }
                    }
                }
            }
        }
        return mSearchCountryList;
    }

    /**
     * Shows the country pane, hides the search pane, and checks the continent whose continentValue
     * equals param.continent, loading its countries. If no continent matches, the first one is
     * used. A null param returns early, leaving the right list without an adapter. param.continent
     * must be non-null, because equals is called on it.
     */
    public void resetContinentListChecked(FlightInterSpecialParam param) {
        if (param == null) {
            return;
        }
        lvCountries.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);
        // Paints the header with the unselected background, because a continent row is now the
        // selected one.
        continetHeaderView.setBackgroundResource(R.drawable.atom_flight_app_background_bitmap);
        if (!ArrayUtils.isEmpty(continentsAdapter.items)) {
            for (int i=0; i< continentsAdapter.items.size() ; i++) {
                String continentValue = continentsAdapter.items.get(i).continentValue;
                if (param.continent.equals(continentValue)) {
                    continentsAdapter.setItemChecked(i);
                    curContinent = (Continent) continentsAdapter.getItem(i);
                    countryAdapter = new CountryAdapter(getContext(), continentsAdapter.items.get(i).countryList);
                    lvCountries.setAdapter(countryAdapter);
                    lvCountries.setOnItemClickListener(this);
                    // Returning here keeps the first-continent fallback below for the case where
                    // no continent matched.
                    return;
                }
            }
            continentsAdapter.setItemChecked(0);
            curContinent = (Continent) continentsAdapter.getItem(0);
            countryAdapter = new CountryAdapter(getContext(), continentsAdapter.items.get(0).countryList);
            lvCountries.setAdapter(countryAdapter);
            lvCountries.setOnItemClickListener(this);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
    }

    protected Handler.Callback genCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REQUEST_SUGGESTION:
                        // Reads the box when the message fires, not when it was scheduled, so the
                        // search uses the last text typed within the delay.
                        String key = etSearch.getText().toString();
                        ArrayList<Country> list = getCountryListByInputKey(key);

                        resultAdapter = new CountryAdapter(getContext(), list);
                        lvResult.setAdapter(resultAdapter);
                        lvResult.setOnItemClickListener(FlightCountryListFragment.this);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        };
    }


    /**
     * For a country tap, onContinetChanged is called first and onCountryChanged second.
     */
    public interface onCountryChangedListener {
        void onContinetChanged(Continent continent);
        void onCountryChanged(Country country);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Only continentsList has a header, so only its getAdapter returns a
        // HeaderViewListAdapter. Taps on the country and result lists fall through to the else
        // branch.
        if (parent.getAdapter() instanceof HeaderViewListAdapter) {
            if (((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter() instanceof ContinentAdapter) {
                ContinentAdapter adpt = (ContinentAdapter) ((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
                if (position == 0) {
                    // Header row: switch to the search view
                    lvCountries.setVisibility(View.GONE);
                    llResult.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard for the newly focused search box.
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    // Index -1 unchecks every continent, and the header is painted white so that
                    // it reads as the selected row.
                    adpt.setItemChecked(-1);
                    view.setBackgroundColor(Color.WHITE);
                } else {
                    lvCountries.setVisibility(View.VISIBLE);
                    llResult.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    continetHeaderView.setBackgroundResource(R.drawable.atom_flight_app_background_bitmap);
                    // getItemAtPosition already skips the header, while the adapter index needs
                    // position - 1. Tapping position 3 selects continent index 2 either way.
                    Continent continent = (Continent) parent.getItemAtPosition(position);
                    adpt.setItemChecked(position - 1);
                    countryAdapter = new CountryAdapter(getContext(), continent.countryList);
                    lvCountries.setAdapter(countryAdapter);
                    lvCountries.setOnItemClickListener(this);
                    curContinent = continent;
                }
            }
        } else {
            if (parent.getItemAtPosition(position) instanceof Country) {
                Country country = (Country) parent.getItemAtPosition(position);
                if (listener != null) {
                    // A country from the continent pane reports curContinent. A search result can
                    // come from any continent, so it reports the first continent in the adapter
                    // instead.
                    if (parent.getId() != lvResult.getId()) {
                        listener.onContinetChanged(curContinent);
                    } else {
                        listener.onContinetChanged(continentsAdapter.items.get(0));
                    }

                    listener.onCountryChanged(country);
                }
            }
        }
    }

    public void setOnCountryChangedListener(onCountryChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows each country's name, using a ViewHolder stored as the row's tag to avoid repeated
     * findViewById calls.
     */
    private static class CountryAdapter extends QSimpleAdapter<Country> {

        private List<Country> items;

        public CountryAdapter(Context context, List<Country> items) {
            super(context, items);
            this.items = items;
        }

        /**
         * Creates the row and its holder once; bindView reuses both for each country.
         */
        protected View newView(Context context, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.atom_flight_flight_country_item, null, false);
            final ViewHolder holder = new ViewHolder();
            holder.countryName = (TextView) rootView.findViewById(R.id.atom_flight_tv_country);
            rootView.setTag(holder);
            return rootView;
        }

        @Override
        protected void bindView(View rootView, Context context, Country item, int position) {
            final ViewHolder viewHolder = (ViewHolder) rootView.getTag();
            viewHolder.countryName.setText(item.countryName);
        }

        private class ViewHolder {
            private TextView countryName;
        }
    }

    private static class ContinentAdapter extends QSimpleAdapter<Continent> {

        private List<Continent> items;
        public ContinentAdapter(Context context, List<Continent> items) {
            super(context, items);
            this.items = items;
        }

        /**
         * Checks only the continent at position and clears all others; an out-of-range position
         * such as -1 leaves none checked. notifyDataSetChanged rebinds the rows so their
         * backgrounds follow the flags.
         */
        public void setItemChecked(int position) {
            for(int i=0; i<items.size(); i++) {
                if (i == position) {
                    items.get(i).isChecked = true;
                } else {
                    items.get(i).isChecked = false;
                }
            }
            this.notifyDataSetChanged();
        }

        protected View newView(Context context, ViewGroup parent) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.atom_flight_flight_continent_item, null, false);
            final ViewHolder holder = new ViewHolder();
            holder.continentName = (TextView) rootView.findViewById(R.id.atom_flight_tv_continent);
            rootView.setTag(holder);
            return rootView;
        }

        @Override
        protected void bindView(View rootView, Context context, Continent item, int position) {
            final ViewHolder viewHolder = (ViewHolder) rootView.getTag();
            viewHolder.continentName.setText(item.continentName);
            // A checked row is white and the others use the list background, the same pair the
            // header is toggled between in onItemClick.
            if (item.isChecked) {
                rootView.setBackgroundColor(Color.WHITE);
            } else {
                rootView.setBackgroundResource(R.drawable.atom_flight_app_background_bitmap);
            }
        }

        private class ViewHolder {
            private TextView continentName;
        }
    }
}
