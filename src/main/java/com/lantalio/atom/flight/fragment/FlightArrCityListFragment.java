/*
 * Lets the user pick an arrival city from two indexed tab lists or from search suggestions, and
 * reports the pick through OnArrcityChangedListener. The first tab holds domestic cities and the
 * second holds international ones unless option.onlyShowDomestic is set. Typing is debounced
 * through mHandler: after 500 ms a worker thread queries the local city database through
 * getSugestion, and only when that returns nothing is a fault-tolerant network request sent, whose
 * callbacks build a fallback list. Both paths end in a LOADED_SUGGESTION message that fills
 * CityResultAdapter on the handler's thread, where a result is dropped if the box text has changed
 * since. Both adapters keep a list of (section label, cities) pairs that is flattened into one row
 * index for the pinned-header list views, and setup in onActivityCreated runs only when the
 * arguments carry a FlightCityOption.
 */
package com.lantalio.atom.flight.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.db.FlightCity;
import com.lantalio.atom.flight.db.FlightCityDBDao;
import com.lantalio.atom.flight.db.HotCitysDBDao;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.model.param.flight.FlightCityFaultTolerantParam;
import com.lantalio.atom.flight.model.response.flight.FlightCityFaultTolerantResult;
import com.lantalio.atom.flight.model.response.flight.FlightPassengerCountryResult;
import com.lantalio.atom.flight.utils.FlightCityOption;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.AmazingListView;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.StatisticsUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 选择城市
 */
public class FlightArrCityListFragment extends BaseFragment {

    /**
     * Tab list fed by tab1Adapter (isDomestic true); its row 0 is the header view added in
     * onActivityCreated, which onItemClick handles apart from the adapter rows.
     */
    @From(R.id.atom_flight_alv_tag1)
    private AmazingListView listView1;
    /**
     * Tab list fed by tab2Adapter (isDomestic false), with the same header row at position 0 as
     * listView1.
     */
    @From(R.id.atom_flight_alv_tag2)
    private AmazingListView listView2;
    /**
     * Search result list, shown in place of both tabs (mode 3 of changeListViewVisibilities) while
     * results for the current text are displayed.
     */
    @From(R.id.atom_flight_alv_result)
    private AmazingListView alvResult;
    /**
     * Tab switch; its checked-change listener swaps tabs and clears the search text, and it is
     * hidden while results are shown or when only domestic cities are offered.
     */
    @From(R.id.atom_flight_rg_inter)
    private RadioGroup radioGroup;
    @From(R.id.atom_flight_rb_inter1)
    private RadioButton rb1;
    @From(R.id.atom_flight_rb_inter2)
    private RadioButton rb2;
    /**
     * Together with rlTab2 and rlResult, toggled by changeListViewVisibilities so that in each of
     * its three modes only one container is visible.
     */
    @From(R.id.atom_flight_rl_inter_tab1)
    private RelativeLayout rlTab1;
    @From(R.id.atom_flight_rl_inter_tab2)
    private RelativeLayout rlTab2;
    @From(R.id.atom_flight_rl_result)
    private RelativeLayout rlResult;
    /**
     * Search box; every change reschedules the suggestion lookup through the TextWatcher set up in
     * onActivityCreated.
     */
    @From(R.id.atom_flight_et_search_input)
    private EditText editText;
    /**
     * Made visible when a lookup starts and hidden when the text becomes empty; tapping it clears
     * the text through onClick.
     */
    @From(R.id.atom_flight_iv_delete)
    private ImageView deleteIcon;
    /**
     * Spinner visible from the moment a lookup starts until a LOADED_SUGGESTION for the current
     * text is applied.
     */
    @From(R.id.atom_flight_progress_circle)
    private ProgressBar progressCircle;

    /**
     * Adapter behind alvResult; its data is replaced wholesale by each accepted LOADED_SUGGESTION.
     */
    private CityResultAdapter resultAdapter;
    /**
     * Also consulted in onItemClick (as tab2Adapter.isExist) to decide whether a picked city
     * belongs to the second tab and needs the time tip.
     */
    private FlightCityAdapter tab1Adapter;
    private FlightCityAdapter tab2Adapter;
    /**
     * Used to look up per-country hot cities in both the local and the network suggestion paths.
     */
    private HotCitysDBDao hotCitysDBDao = HotCitysDBDao.getInstance();
    /**
     * Country table filled on a background thread when international cities are allowed;
     * matchCountry finds a match only after this load has completed.
     */
    private ArrayList<FlightPassengerCountryResult.Countries> countries;
    /**
     * Options read from the fragment arguments; the handlers and adapters dereference it, so they
     * rely on onActivityCreated having found it non-null.
     */
    private FlightCityOption option;
    /**
     * Read from the IS_DEP argument and passed back unchanged with every onArrCityChanged call.
     */
    private boolean isdep;
    /**
     * Receiver of the chosen city, set through setOnArrcityChangedListener.
     */
    private OnArrcityChangedListener listener;

    public static final int REQUEST_CODE_CITY = 3856;
    /**
     * LOADED_SUGGESTION carries a Pair of (query text, sections) in msg.obj;
     * MSG_REQUEST_SUGGESTION is the debounced trigger sent by the TextWatcher.
     */
    private static final int LOADED_SUGGESTION = 0x01f8;
    private static final int MSG_REQUEST_SUGGESTION = 0x01f9;
    /**
     * Section label for a block without a visible header: CityResultAdapter hides the header of
     * section 0 when it carries this label, which covers the direct matches from getSugestion and
     * the "无结果" placeholder.
     */
    public static final String HIDE_INDEX = " ";
    /**
     * Text and clickable row inside the header view shared by both tab lists; clicking the row
     * reports the fixed title "目的地" instead of a city.
     */
    private TextView tvGPS;
    private LinearLayout ll_tvGPS;
    /**
     * City returned when row 0 of a tab list is tapped; while it is null such taps are ignored.
     */
    private SimpleCity gpsCity;

    /**
     * Builds the callback through which mHandler runs both the debounced lookup and the
     * application of its results, so both happen on the handler's thread; it returns false for
     * every message.
     */
    @Override
    protected Handler.Callback genCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case LOADED_SUGGESTION:
                    Pair<String, List<Pair<String, List<SimpleCity>>>> loaded =
                            (Pair<String, List<Pair<String, List<SimpleCity>>>>) msg.obj;
                    // A result is applied only if its query text still equals the box content, so
                    // a slow lookup for "be" is discarded once the user has typed "bei"; the
                    // spinner then stays until the matching result arrives.
                    if (loaded.first
                            .equals(editText.getText().toString())) {
                        resultAdapter.setData(loaded.second);
                        // Mode 3 hides both tabs and the radio group while results are shown.
                        changeListViewVisibilities(3);
                        List<Pair<String, List<SimpleCity>>> data = resultAdapter
                                .getData();

                        // Builds a styled TextView per section label, blanking labels that begin
                        // with "*" (the country header) or "您要" (the fault-tolerant prompt).
                        for (int i = 0; i < data.size(); i++) {
                            String tmpLetter = data.get(i).first;
                            TextView tmpTV = new TextView(getContext());

                            if (tmpLetter.startsWith("*")
                                    || tmpLetter.startsWith("您要")) {
                                tmpLetter = "";
                            }

                            tmpTV.setText(tmpLetter);
                            tmpTV.setGravity(Gravity.CENTER);
                            tmpTV.setTextColor(0xff1BA9BA);
                            tmpTV.setTextSize(1, 13);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            tmpTV.setLayoutParams(params);
                        }
                        progressCircle.setVisibility(View.GONE);
                    }
                    break;
                case MSG_REQUEST_SUGGESTION:
                    // Runs after the 500 ms debounce; the spinner and delete icon appear before
                    // the lookup starts.
                    progressCircle.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    // The database lookup runs on a new thread so the handler thread is not
                    // blocked by it; results come back as a LOADED_SUGGESTION message.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // That same string travels with the result, so the staleness check in
                            // LOADED_SUGGESTION compares the box against the text this lookup
                            // actually used.
                            String input = editText.getText().toString();
                            List<Pair<String, List<SimpleCity>>> result = getSugestion(input);
                            // Only an empty local result falls through to the network; the
                            // response or error arrives in onMsgSearchComplete or onNetError,
                            // which post LOADED_SUGGESTION themselves.
                            if (CheckUtils.isEmpty(result)) {
                                FlightCityFaultTolerantParam param = new FlightCityFaultTolerantParam();
                                param.queryword = input;
                                // The request flag is 1 when only domestic cities are offered and
                                // 0 otherwise.
                                param.onlyShowDomestic = option.onlyShowDomestic ? 1
                                        : 0;
                                Request.startRequest(taskCallback, param,
                                        FlightServiceMap.FLIGHT_FAULT_TOLERANT,
                                        new RequestFeature[0]);
                            } else {
                                mHandler.obtainMessage(LOADED_SUGGESTION, new Pair<String, List<Pair<String, List<SimpleCity>>>>(
                                        input, result)).sendToTarget();
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
                }
                return false;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        QLog.i("onCreate start" + System.currentTimeMillis());
        // All setup below depends on the arguments; without them, or without an option, no
        // listeners or adapters are attached.
        if (myBundle != null) {
            option = (FlightCityOption) myBundle.getSerializable("option");
            isdep = myBundle.getBoolean("IS_DEP");

            if (option != null) {

                // Registered before the initial radioGroup.check further down, so that this
                // initial selection runs the same path as a user tap, including the tip dialog
                // when rb2 is preselected.
                radioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group,
                                    int checkedId) {
                                if (rb1.getId() == checkedId) {
                                    changeListViewVisibilities(1);
                                    // Clearing the text also fires the TextWatcher, which cancels
                                    // any pending lookup.
                                    editText.setText("");
                                } else if (rb2.getId() == checkedId) {
                                    changeListViewVisibilities(2);
                                    editText.setText("");
                                    showInterFlightTimeTips();
                                }
                            }
                        });

                // The country table is needed only by matchCountry, which getSugestion calls only
                // when international cities are allowed.
                if (!option.onlyShowDomestic) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            countries = (ArrayList<FlightPassengerCountryResult.Countries>) FlightDataUtils
                                    .loadObject("countries14-05-13");
                        }
                    }).start();

                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.topMargin = BitmapHelper.dip2px(5);
                layoutParams.leftMargin = BitmapHelper.dip2px(5);
                layoutParams.rightMargin = BitmapHelper.dip2px(10);
                layoutParams.bottomMargin = BitmapHelper.dip2px(5);
                // Header row holding the "全部目的地" entry; its own title text is hidden, and the same
                // view is added to both tab lists, making it position 0 in each.
                View viewGPS = View.inflate(getContext(), R.layout.atom_flight_flight_city_no_gps, null);
                tvGPS = (TextView) viewGPS.findViewById(R.id.atom_flight_tvGPS);
                ll_tvGPS = (LinearLayout) viewGPS.findViewById(R.id.atom_flight_ll_tvGPS);
                TextView tvHeader = (TextView) viewGPS.findViewById(R.id.atom_flight_header);
                tvHeader.setVisibility(View.GONE);
                listView1.addHeaderView(viewGPS);
                listView2.addHeaderView(viewGPS);

                listView1.setCacheColorHint(Color.TRANSPARENT);
                listView2.setCacheColorHint(Color.TRANSPARENT);
                alvResult.setCacheColorHint(Color.TRANSPARENT);

                // One handler, onItemClick, serves all three lists and tells them apart by the
                // parent's id.
                listView1.setOnItemClickListener(this);
                listView2.setOnItemClickListener(this);
                alvResult.setOnItemClickListener(this);


                // Each list gets its own pinned header inflated from the same layout; the adapters
                // fill it through configurePinnedHeader.
                listView1.setPinnedHeaderView(LayoutInflater.from(getContext())
                        .inflate(R.layout.atom_flight_item_header,
                                listView1, false));

                listView2.setPinnedHeaderView(LayoutInflater.from(getContext())
                        .inflate(R.layout.atom_flight_item_header,
                                listView2, false));

                alvResult.setPinnedHeaderView(LayoutInflater
                        .from(getContext()).inflate(R.layout.atom_flight_item_header,
                                alvResult, false));

                listView1.setDivider(new ColorDrawable(0xffc7ced4));
                listView1.setDividerHeight(BitmapHelper.iPXToPX(1));

                listView2.setDivider(new ColorDrawable(0xffc7ced4));
                listView2.setDividerHeight(BitmapHelper.iPXToPX(1));

                alvResult.setDivider(new ColorDrawable(0xffc7ced4));
                alvResult.setDividerHeight(BitmapHelper.iPXToPX(1));

                resultAdapter = new CityResultAdapter();
                alvResult.setAdapter(resultAdapter);
                tab1Adapter = new FlightCityAdapter();
                tab2Adapter = new FlightCityAdapter();
                // The tab adapters are filled here, on this thread, from the local database,
                // before the initial tab is checked below.
                tab1Adapter.setData(true, option);
                tab2Adapter.setData(false, option);
                listView1.setAdapter(tab1Adapter);
                listView2.setAdapter(tab2Adapter);


                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        50) });
                editText.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        // Removing the pending message first means only the last change within 500
                        // ms triggers a lookup: typing "b", "e", "i" 200 ms apart schedules a
                        // single lookup 500 ms after the "i".
                        mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
                        if (s.length() == 0) {
                            progressCircle.setVisibility(View.GONE);
                            deleteIcon.setVisibility(View.GONE);
                            // Emptying the box returns to whichever tab is checked instead of
                            // leaving the result list up.
                            changeListViewVisibilities(rb1.isChecked() ? 1 : 2);
                        } else {
                            mHandler.sendEmptyMessageDelayed(
                                    MSG_REQUEST_SUGGESTION, 500);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

                deleteIcon.setOnClickListener(new QOnClickListener(this));

                // Domestic-only mode forces tab 1 and hides the switch; otherwise tab 2 is
                // preselected when the first chosen city has nation type 1 per
                // FSearchParam.getNationType.
                if (option.onlyShowDomestic) {
                    radioGroup.check(rb1.getId());
                    radioGroup.setVisibility(View.GONE);
                } else {
                    if (CheckUtils.isExist(option.chosen)
                            && FSearchParam.getNationType(option.chosen.get(0)) == 1) {
                        radioGroup.check(rb2.getId());
                    } else {
                        radioGroup.check(rb1.getId());
                    }
                }
                // The header row acts as an "all destinations" entry: tapping it hides the
                // keyboard and reports the fixed title "目的地" with isdep.
                tvGPS.setText("全部目的地");
                ll_tvGPS.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        listener.onArrCityChanged("目的地", isdep);
                    }
                });
                QLog.i("onCreate end" + System.currentTimeMillis());
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_flight_fragment_flight_city_list,
                container, false);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only fault-tolerant responses are handled; the request param is recovered so the result
        // carries the query it was made for.
        if (param.key == FlightServiceMap.FLIGHT_FAULT_TOLERANT) {
            FlightCityFaultTolerantParam requestParam = (FlightCityFaultTolerantParam) param.param;
            List<Pair<String, List<SimpleCity>>> resultList = new ArrayList<Pair<String, List<SimpleCity>>>();
            List<SimpleCity> directCities;
            FlightCityFaultTolerantResult result = (FlightCityFaultTolerantResult) param.result;
            // A null result or a non-zero status code yields the single "无结果" section instead.
            if (result != null && result.bstatus.code == 0) {
                FlightCityFaultTolerantResult.FlightCityFaultTolerantData data = result.data;
                directCities = new ArrayList<SimpleCity>();
                // Cities suggested by the server form the first section, labelled with the
                // "您要找的是不是：" prompt and showing displayname as their row text.
                if (CheckUtils.isExist(data.cities)) {
                    for (FlightCityFaultTolerantResult.City c : data.cities) {
                        SimpleCity sc = new SimpleCity();
                        sc.cityName = c.nameZh;
                        sc.describe = c.displayname;
                        directCities.add(sc);
                    }
                    resultList.add(new Pair<String, List<SimpleCity>>("您要找的是不是：",
                            directCities));
                }
                // When the server names a country, a header section is added whose one row is an
                // empty SimpleCity; that row renders with its text hidden and is ignored on tap
                // because its cityName is empty.
                if (data.country != null
                        && CheckUtils.isExist(data.country.nameZh)) {
                    List<SimpleCity> countryList = new ArrayList<SimpleCity>();
                    countryList.add(new SimpleCity());
                    resultList.add(new Pair<String, List<SimpleCity>>(
                            "* 以下为" + data.country.nameZh + "对应城市",
                            countryList));

                    // Local hot cities for the country come first; the server's own city list for
                    // the country is used only when the local list is empty.
                    List<SimpleCity> hotCities = hotCitysDBDao
                            .getHotcitiesByCountry(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI,
                                    data.country.nameZh);
                    if (CheckUtils.isEmpty(hotCities)
                            && CheckUtils.isExist(data.country.cities)) {
                        for (FlightCityFaultTolerantResult.City c : data.country.cities) {
                            SimpleCity sc = new SimpleCity();
                            sc.cityName = c.nameZh;
                            sc.describe = c.displayname;
                            hotCities.add(sc);
                        }
                    }

                    if (CheckUtils.isExist(hotCities)) {
                        resultList.add(new Pair<String, List<SimpleCity>>("热门",
                                hotCities));
                    }

                    // The full local city list of the country is then grouped by the upper-cased
                    // first letter of jpy, with cities lacking a usable jpy under "其它"; the
                    // TreeMap keeps the letters in order and puts "其它" after them, since its
                    // characters sort above ASCII.
                    List<SimpleCity> citiesByCountry = FlightCityDBDao
                            .findByCountryName(data.country.nameZh);
                    if (CheckUtils.isExist(citiesByCountry)) {
                        SortedMap<String, List<SimpleCity>> mapIndex = new TreeMap<String, List<SimpleCity>>();
                        for (int i = 0; i < citiesByCountry.size(); i++) {
                            SimpleCity city = citiesByCountry.get(i);
                            String firstLetter = "其它";
                            try {
                                firstLetter = String.valueOf(city.jpy
                                        .toUpperCase(Locale.US).charAt(0));
                            } catch (Exception e) {
                            }
                            List<SimpleCity> list = mapIndex.get(firstLetter);
                            if (list == null) {
                                list = new ArrayList<SimpleCity>();
                                mapIndex.put(firstLetter, list);
                            }
                            list.add(city);
                        }
                        for (Iterator<Map.Entry<String, List<SimpleCity>>> it = mapIndex
                                .entrySet().iterator(); it.hasNext();) {
                            Map.Entry<String, List<SimpleCity>> entry = it.next();
                            resultList.add(new Pair<String, List<SimpleCity>>(
                                    String.valueOf(entry.getKey()), entry
                                            .getValue()));
                        }
                    }
                }
            } else {
                ArrayList<SimpleCity> noResult = new ArrayList<SimpleCity>();
                noResult.add(new SimpleCity("无结果", "", ""));
                resultList.add(new Pair<String, List<SimpleCity>>(HIDE_INDEX,
                        noResult));
            }
            // Posted with the original query so the handler drops it if the box has changed in the
            // meantime.
            mHandler.obtainMessage(LOADED_SUGGESTION, new Pair<String, List<Pair<String, List<SimpleCity>>>>(
                    requestParam.queryword, resultList)).sendToTarget();
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // A network failure produces the same "无结果" placeholder as an error status, so the spinner
        // is cleared and the result view is still shown.
        if (param.key == FlightServiceMap.FLIGHT_FAULT_TOLERANT) {
            ArrayList<SimpleCity> noResult = new ArrayList<SimpleCity>();
            List<Pair<String, List<SimpleCity>>> resultList = new ArrayList<Pair<String, List<SimpleCity>>>();
            noResult.add(new SimpleCity("无结果", "", ""));
            resultList.add(new Pair<String, List<SimpleCity>>(HIDE_INDEX,
                    noResult));
            FlightCityFaultTolerantParam requestParam = (FlightCityFaultTolerantParam) param.param;
            mHandler.obtainMessage(LOADED_SUGGESTION, new Pair<String, List<Pair<String, List<SimpleCity>>>>(
                    requestParam.queryword, resultList)).sendToTarget();

        }
    }

    /**
     * Mode 1 shows the first tab, 2 the second tab and 3 the search results; any other value
     * leaves visibility unchanged. The radio group is hidden in mode 3 and shown again in mode 1
     * only when international cities are allowed.
     */
    private void changeListViewVisibilities(int tab) {
        switch (tab) {
        case 1:
            rlTab1.setVisibility(View.VISIBLE);
            rlTab2.setVisibility(View.GONE);
            rlResult.setVisibility(View.GONE);

            if (!option.onlyShowDomestic) {
                radioGroup.setVisibility(View.VISIBLE);
            }
            break;
        case 2:
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.VISIBLE);
            rlResult.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            break;
        case 3:
            rlTab1.setVisibility(View.GONE);
            rlTab2.setVisibility(View.GONE);
            rlResult.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is handled; clearing the text triggers the TextWatcher, which
        // returns to the checked tab.
        if (v.getId() == deleteIcon.getId()) {
            editText.setText("");
            hideSoftInput();
        }
    }

    public void hideSoftInput() {
        // Any exception is swallowed, for example when no view in the window has focus and
        // getCurrentFocus returns null.
        try {
            InputMethodManager im = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getContext().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * Queries the local database in turn by Chinese name, jpy, qpy, airport code and English name.
     * Each later query runs only while fewer than 10 airport matches are held, and asks only for
     * the missing count. Then it adds country sections when the input names a country.
     */
    private List<Pair<String, List<SimpleCity>>> getSugestion(String key) {

        List<Pair<String, List<SimpleCity>>> result = new ArrayList<Pair<String, List<SimpleCity>>>();
        List<SimpleCity> directCities = new ArrayList<SimpleCity>();
        HashMap<String, SimpleCity> mapDirect = new HashMap<String, SimpleCity>();

        // existCities skips a FlightCity already seen in an earlier query; mapDirect holds airport
        // matches keyed by airport code; directCities collects near-airport rows and later
        // receives mapDirect's values.
        List<FlightCity> existCities = new ArrayList<FlightCity>();
        // 读查询的中文名
        List<FlightCity> cname = FlightCityDBDao.findByKey(key, "cname",
                10, (option.onlyShowDomestic ? 0 : 4) | 2);
        for (FlightCity fc : cname) {
            if (!existCities.contains(fc)) {
                existCities.add(fc);
                // An airport match is stored under its airport code with the Chinese name as
                // label; a city that is not an airport is expanded into one row per entry of its
                // recs map by addNearAirport.
                if (fc.isap) {
                    SimpleCity sc = fc.getSimpleCity();
                    sc.describe = fc.cname;
                    mapDirect.put(fc.airport, sc);
                } else {
                    addNearAirport(directCities, fc);
                }
            }
        }

        // 如果不够再按 jpy 查 能补就补，并且不能重复
        List<FlightCity> jpy;
        // The limit counts only airport entries: if the Chinese-name query yielded 4 airports,
        // this asks for 10 - 4 = 6 rows, and near-airport rows already in directCities don't lower
        // it.
        if (mapDirect.size() < 10) {
            jpy = FlightCityDBDao.findByKey(key, "jpy",
                    10 - mapDirect.size(),
                    (option.onlyShowDomestic ? 0 : 4) | 2);
            for (FlightCity fc : jpy) {
                if (!existCities.contains(fc)) {
                    existCities.add(fc);
                    if (fc.isap) {
                        SimpleCity sc = fc.getSimpleCity();
                        // Labels show which field matched: the Chinese name followed by the
                        // matched jpy in parentheses.
                        sc.describe = fc.cname + "(" + fc.jpy + ")";
                        mapDirect.put(fc.airport, sc);
                    } else {
                        addNearAirport(directCities, fc);
                    }
                }
            }

        }

        // 如果不够再按 qpy 查 能补就补
        List<FlightCity> qpy;
        if (mapDirect.size() < 10) {
            qpy = FlightCityDBDao.findByKey(key, "qpy",
                    10 - mapDirect.size(),
                    (option.onlyShowDomestic ? 0 : 4) | 2);
            for (FlightCity fc : qpy) {
                if (!existCities.contains(fc)) {
                    existCities.add(fc);
                    if (fc.isap) {
                        SimpleCity sc = fc.getSimpleCity();
                        sc.describe = fc.cname + "(" + fc.qpy + ")";
                        mapDirect.put(fc.airport, sc);
                    } else {
                        addNearAirport(directCities, fc);
                    }
                }
            }
        }

        // 如果不够再查机场三字码 能补就补
        List<FlightCity> airport;
        // The airport-code lookup runs only for input that BusinessUtils.checkEnglish accepts and
        // that has at most 3 characters, e.g. "PEK" but not "PEKI".
        if (mapDirect.size() < 10
                && BusinessUtils.checkEnglish(key) && (key.length() < 4)) {
            airport = FlightCityDBDao.findByKey(key, "airport",
                    10 - mapDirect.size(),
                    (option.onlyShowDomestic ? 0 : 4) | 2 | 1);
            for (FlightCity fc : airport) {
                if (!existCities.contains(fc)) {
                    existCities.add(fc);
                    if (fc.isap) {
                        SimpleCity sc = fc.getSimpleCity();
                        sc.describe = fc.cname + "(" + fc.airport + ")";
                        mapDirect.put(fc.airport, sc);
                    } else {
                        addNearAirport(directCities, fc);
                    }
                }
            }
        }

        // 如果不够再查英文名 能补就补
        List<FlightCity> ename;
        if (mapDirect.size() < 10) {
            ename = FlightCityDBDao.findByKey(key, "ename",
                    10 - mapDirect.size(),
                    (option.onlyShowDomestic ? 0 : 4) | 2);
            for (FlightCity fc : ename) {
                if (!existCities.contains(fc)) {
                    if (fc.isap) {
                        SimpleCity sc = fc.getSimpleCity();
                        // Label pairs the Chinese name with the English name that matched.
                        sc.describe = fc.cname + "(" + fc.ename + ")";
                        mapDirect.put(fc.airport, sc);
                    } else {
                        addNearAirport(directCities, fc);
                    }
                }
            }
        }

        // mapDirect's values are appended after the near-airport rows in HashMap iteration order,
        // which need not follow the order of the queries.
        Set<Map.Entry<String, SimpleCity>> entrySet = mapDirect.entrySet();
        for (Iterator<Map.Entry<String, SimpleCity>> iterator = entrySet.iterator(); iterator
                .hasNext();) {
            Map.Entry<String, SimpleCity> entry = iterator.next();
            directCities.add(entry.getValue());
        }


        // All direct rows go into one section labelled HIDE_INDEX, so it shows no header when it
        // is the first section.
        if (CheckUtils.isExist(directCities)) {
            result.add(new Pair<String, List<SimpleCity>>(HIDE_INDEX,
                    directCities));
        }

        // When the input names a country per matchCountry, a header section, a "热门" section and
        // letter-indexed sections are appended in the same layout as onMsgSearchComplete builds.
        if (!option.onlyShowDomestic) {

            String countryName = matchCountry(key);
            List<SimpleCity> citiesByCountry = FlightCityDBDao
                    .findByCountryName(countryName);
            if (CheckUtils.isExist(citiesByCountry)) {
                List<SimpleCity> countryList = new ArrayList<SimpleCity>();
                countryList.add(new SimpleCity());
                result.add(new Pair<String, List<SimpleCity>>("* 以下为"
                        + countryName + "对应城市", countryList));
                List<SimpleCity> hotCities = hotCitysDBDao
                        .getHotcitiesByCountry(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI,
                                countryName);
                result.add(new Pair<String, List<SimpleCity>>("热门", hotCities));

                SortedMap<String, List<SimpleCity>> mapIndex = new TreeMap<String, List<SimpleCity>>();
                for (int i = 0; i < citiesByCountry.size(); i++) {
                    SimpleCity city = citiesByCountry.get(i);
                    String firstLetter = "其它";
                    try {
                        firstLetter = String.valueOf(city.jpy.toUpperCase(
                                Locale.US).charAt(0));
                    } catch (Exception e) {
                    }
                    List<SimpleCity> list = mapIndex.get(firstLetter);
                    if (list == null) {
                        list = new ArrayList<SimpleCity>();
                        mapIndex.put(firstLetter, list);
                    }
                    list.add(city);
                }
                for (Iterator<Map.Entry<String, List<SimpleCity>>> it = mapIndex
                        .entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, List<SimpleCity>> entry = it.next();
                    result.add(new Pair<String, List<SimpleCity>>(String
                            .valueOf(entry.getKey()), entry.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * Returns the Chinese name of the first country whose code, country2code, English name or
     * Chinese name equals key ignoring case, e.g. "jp" matches a country whose country2code is
     * "JP"; returns null when nothing matches.
     */
    private String matchCountry(String key) {
        if (CheckUtils.isExist(countries)) {
            for (FlightPassengerCountryResult.Countries country : countries) {
                if (key.equalsIgnoreCase(country.code)
                        || key.equalsIgnoreCase(country.country2code)
                        || key.equalsIgnoreCase(country.nameEN)
                        || key.equalsIgnoreCase(country.nameZh)) {
                    return country.nameZh;
                }
            }
        }
        return null;
    }

    /**
     * Each recs entry becomes one row whose cityName is the entry key; its label joins the city's
     * Chinese name, "邻近机场", the key and, when the value is present, "——" plus the value plus "公里",
     * so a value "80" ends the label with "——80公里".
     */
    private void addNearAirport(List<SimpleCity> directCities, FlightCity fc) {
        Set<Map.Entry<String, String>> entrySet = fc.recs.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator
                .hasNext();) {
            Map.Entry<String, String> next = iterator.next();
            SimpleCity sc = new SimpleCity(next.getKey(), null, null);
            sc.describe = fc.cname
                    + "："
                    + "邻近机场，"
                    + next.getKey()
                    + (CheckUtils.isExist(next.getValue()) ? "——"
                            + next.getValue() + "公里" : "");
            directCities.add(sc);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        try {
            SimpleCity result;
            // In the two tab lists row 0 is the header view added in onActivityCreated, so it maps
            // to gpsCity rather than to an adapter item.
            if (parent.getId() == listView1.getId() || parent.getId() == listView2.getId()) {
                if (position == 0) {
                    if (gpsCity == null) {
                        return;
                    } else {
                        result = gpsCity;
                    }
                } else {
                    result = (SimpleCity) parent.getItemAtPosition(position);
                }
            } else {
                result = (SimpleCity) parent.getItemAtPosition(position);
            }
            // Placeholder rows ("无结果" and the empty country-header row) are not selectable.
            if ("无结果".equals(result.cityName) || TextUtils.isEmpty(result.cityName)) {
                return;
            }

            // Picking a city listed in the second tab, when international cities are offered and
            // the tip preference is still true, shows the tip dialog instead of reporting the
            // city; its button sets the preference to false, so the next tap on a city is
            // reported.
            if (tab2Adapter.isExist(result.cityName)
                    && !option.onlyShowDomestic
                    && FlightDataUtils.getPreferences(
                            "flight_international_time_tip", true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.atom_flight_notice)
                        .setMessage(
                                R.string.atom_flight_flight_international_time_tip)
                        .setPositiveButton("下次不再提示",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        FlightDataUtils
                                                .putPreferences(
                                                        "flight_international_time_tip",
                                                        false);
                                    }
                                });
                // Not cancelable by back or outside touch, so the preference button is the only
                // way to close it.
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                hideSoftInput();
                if (listener != null) {
                    listener.onArrCityChanged(result.cityName, isdep);
                }
            }
        } catch (Exception e) {
            // Any exception during selection ends with finish() on the context returned by
            // getContext().
            getContext().finish();
        }
    }

    /**
     * Shown when the second tab is checked, under the same preference key as in onItemClick; once
     * closed through its button it does not appear again.
     */
    private void showInterFlightTimeTips() {
        if (FlightDataUtils.getPreferences(
                "flight_international_time_tip", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.atom_flight_notice)
                    .setMessage(
                            R.string.atom_flight_flight_international_time_tip)
                    .setPositiveButton("下次不再提示", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FlightDataUtils.putPreferences(
                                    "flight_international_time_tip", false);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Adapter for search results: each data pair is a labelled section, and rows are numbered
     * across sections in order, so sections of sizes 3, 5 and 2 give 10 rows whose sections start
     * at rows 0, 3 and 8.
     */
    public class CityResultAdapter extends AmazingAdapter<SimpleCity> {
        private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>();
        private final LayoutInflater inflater = LayoutInflater
                .from(QApplication.getContext());

        public void setData(List<Pair<String, List<SimpleCity>>> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public void clear() {
            data = null;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Sum of all section sizes; 0 when data is empty per CheckUtils.isEmpty.
            int res = 0;
            if (CheckUtils.isEmpty(data)) {
                res = 0;
            } else {
                for (int i = 0; i < data.size(); i++) {
                    res += data.get(i).second.size();
                }
            }
            return res;
        }

        @Override
        public SimpleCity getItem(int position) {
            if (CheckUtils.isEmpty(data)) {
                return null;
            } else {
                // c holds the first row of the current section: with sizes 3, 5, 2, position 4
                // falls in section 1 (rows 3 to 7) and returns that section's item at index 1;
                // positions past the last row give null.
                int c = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (position >= c
                            && position < c + data.get(i).second.size()) {
                        return data.get(i).second.get(position - c);
                    }
                    c += data.get(i).second.size();
                }
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * True only for the first section, and only when its label is HIDE_INDEX.
         */
        private boolean isShowHideHeader(int section) {
            return (section == 0 && HIDE_INDEX.equals(getSections()[section]));
        }

        // 0: 不显示, 1: 显示, 2: 被下一个分组顶起
        @Override
        public int getPinnedHeaderState(int position) {
            // A row is pushed up when it is the last one before the next section's start, e.g. row
            // 7 when the next section starts at row 8.
            int nextSectionPosition;
            int section = getSectionForPosition(position);
            if (position < 0 || getCount() == 0 || isShowHideHeader(section)) {
                return PINNED_HEADER_GONE;
            } else if ((nextSectionPosition = getPositionForSection(section + 1)) != -1
                    && position == nextSectionPosition - 1) {
                return PINNED_HEADER_PUSHED_UP;
            }

            return PINNED_HEADER_VISIBLE;
        }

        @Override
        protected void bindSectionHeader(View view, int position,
                boolean displaySectionHeader) {
            int section = getSectionForPosition(position);
            // A header is drawn only where the list asks for one and the section is not a hidden
            // first section; the label "热门" is shown as "热门城市".
            if (isShowHideHeader(section) ? false : displaySectionHeader) {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(
                        View.VISIBLE);

                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.atom_flight_header);
                String s = getSections()[section];
                if ("热门".equals(s)) {
                    lSectionTitle.setText("热门城市");
                } else {
                    lSectionTitle.setText(s);
                }
            } else {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(
                        View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView,
                ViewGroup parent) {
            // Rows are reused through convertView; row text prefers describe over cityName, and
            // the text view is hidden when both are empty, which is how the country-header
            // placeholder row renders blank.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.atom_flight_city_result_item, null);
            }
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.atom_flight_city_ch);
            if (getItem(position) != null
                    && !TextUtils.isEmpty(getItem(position).describe)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(getItem(position).describe);
            } else if (getItem(position) != null
                    && !TextUtils.isEmpty(getItem(position).cityName)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(getItem(position).cityName);
            } else {
                tvName.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView lSectionHeader = (TextView) header
                    .findViewById(R.id.atom_flight_header);
            String s = getSections()[getSectionForPosition(position)];
            if (lSectionHeader != null) {
                if ("热门".equals(s)) {
                    lSectionHeader.setText("热门城市");
                } else {
                    lSectionHeader.setText(s);
                }
                // alpha fills the top byte of both colours, e.g. alpha 128 gives a background of
                // 0x80F2F8FB, so the header fades as it is pushed up.
                lSectionHeader.setBackgroundColor(alpha << 24 | 0xf2f8fb);
                lSectionHeader.setTextColor(alpha << 24 | 0x333333);
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // The section is clamped into range, so a value past the end returns the start of the
            // last section; with no sections the loop doesn't run and 0 is returned.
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
            // Returns -1 when the position lies beyond the last row.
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
            // Section labels in data order; their indices are the section numbers used by
            // getPositionForSection and getSectionForPosition.
            String[] res = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                res[i] = data.get(i).first;
            }
            return res;
        }

        @Override
        public List<Pair<String, List<SimpleCity>>> getData() {
            return data;
        }

    }

    /**
     * Adapter for one tab: a "热门" section first, then the whole city list of that scope grouped by
     * the upper-cased first letter of jpy in TreeMap order, with cities lacking a usable jpy under
     * "其它" at the end. Being static, it sees options only through the option given to setData.
     */
    public static class FlightCityAdapter extends AmazingAdapter<SimpleCity> {
        private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>();
        private FlightCityOption option;
        private final LayoutInflater inflater = LayoutInflater
                .from(QApplication.getContext());

        /**
         * Loads from the local database on the calling thread; the isDomestic flag picks the city
         * scope and, with option.isArrive, the hot-city type.
         */
        public void setData(boolean isDomestic, FlightCityOption option) {
            List<Pair<String, List<SimpleCity>>> tempData = new ArrayList<Pair<String, List<SimpleCity>>>();
            List<SimpleCity> wholeCities;
            this.option = option;
            List<SimpleCity> hotCities = new ArrayList<SimpleCity>();
            HotCitysDBDao hotCitysDBDao = HotCitysDBDao.getInstance();
            if (isDomestic) {
                wholeCities = FlightCityDBDao.getAllSimpleCity(true);
                hotCities = hotCitysDBDao
                        .getAllhotcitys(option.isArrive ? HotCitysDBDao.CITY_TYPE_FD_A : HotCitysDBDao.CITY_TYPE_FD);
            } else {
                wholeCities = FlightCityDBDao.getAllSimpleCity(false);
                hotCities = hotCitysDBDao
                        .getAllhotcitys(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI);
            }
            // An empty city list posts a statistics event and a long toast on the main looper, and
            // the build still continues with the lists that came back.
            if (ArrayUtils.isEmpty(wholeCities)) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsUtils.getInstance().sendStatisticsRequest(1103,
                                "flightCityLoadFaild");
                        Toast.makeText(
                                QApplication.getContext(),
                                "数据文件损坏，请按照如下操作恢复：方法1 卸载后重新安装；方法2 在设置-应用程序管理，选中去哪儿旅行后清除数据缓存，并重启程序。",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            tempData.add(new Pair<String, List<SimpleCity>>("热门", hotCities));

            SortedMap<String, List<SimpleCity>> map = new TreeMap<String, List<SimpleCity>>();
            for (int i = 0; i < wholeCities.size(); i++) {
                SimpleCity city = wholeCities.get(i);
                String firstLetter = "其它";
                try {
                    firstLetter = String.valueOf(city.jpy.toUpperCase(
                            Locale.US).charAt(0));
                } catch (Exception e) {
                }
                List<SimpleCity> list = map.get(firstLetter);
                if (list == null) {
                    list = new ArrayList<SimpleCity>();
                    map.put(firstLetter, list);
                }
                list.add(city);
            }
            for (Iterator<Map.Entry<String, List<SimpleCity>>> it = map
                    .entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, List<SimpleCity>> entry = it.next();
                tempData.add(new Pair<String, List<SimpleCity>>(
                        String.valueOf(entry.getKey()), entry.getValue()));
            }
            // The finished list replaces data in one assignment, so the count and item lookups
            // never see a partly built list.
            data = tempData;
            try {
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {
            // data starts as an empty list and setData assigns a newly built list, so the sum runs
            // without a null check.
            int res = 0;
            for (int i = 0; i < data.size(); i++) {
                res += data.get(i).second.size();
            }
            return res;
        }

        @Override
        public SimpleCity getItem(int position) {
            SimpleCity res = null;
            int c = 0;
            for (int i = 0; i < data.size(); i++) {
                if (position >= c
                        && position < c + data.get(i).second.size()) {
                    res = data.get(i).second.get(position - c);
                    break;
                }
                c += data.get(i).second.size();
            }
            return res;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected void bindSectionHeader(View view, int position,
                boolean displaySectionHeader) {
            if (displaySectionHeader) {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(
                        View.VISIBLE);
                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.atom_flight_header);
                String s = getSections()[getSectionForPosition(position)];
                if ("热门".equals(s)) {
                    lSectionTitle.setText("热门城市");
                } else {
                    lSectionTitle.setText(s);
                }
            } else {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(
                        View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView,
                ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.atom_flight_suggestion_list_item, null);
            }
            TextView tvName = (TextView) convertView
                    .findViewById(R.id.atom_flight_city_name);
            ImageView ivIcon = (ImageView) convertView
                    .findViewById(R.id.atom_flight_city_ivIcon);
            SimpleCity city = getItem(position);
            // The check icon marks the city equal to the first entry of option.chosen; INVISIBLE
            // rather than GONE keeps the icon's space so names stay aligned.
            if (city != null && !TextUtils.isEmpty(city.cityName)) {

                if (CheckUtils.isExist(option.chosen)
                        && city.cityName.equals(option.chosen.get(0))) {
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.INVISIBLE);
                }
                tvName.setText(city.cityName);
            } else {
                tvName.setText("");
                ivIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            TextView lSectionHeader = (TextView) header
                    .findViewById(R.id.atom_flight_header);
            String s = getSections()[getSectionForPosition(position)];
            if (lSectionHeader != null) {
                if ("热门".equals(s)) {
                    lSectionHeader.setText("热门城市");
                } else {
                    lSectionHeader.setText(s);
                }
                // Same fade as in CityResultAdapter: alpha fills the top byte of both colours.
                lSectionHeader.setBackgroundColor(alpha << 24 | 0xf2f8fb);
                lSectionHeader.setTextColor(alpha << 24 | 0x333333);
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // Clamped as in CityResultAdapter: a section past the end maps to the start of the
            // last one, and an empty data list gives 0.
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
            String[] res = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                res[i] = data.get(i).first;
            }
            return res;
        }

        @Override
        public List<Pair<String, List<SimpleCity>>> getData() {
            return data;
        }

    }

    /**
     * Callback receiving either a picked city name or the fixed title "目的地" from the header row,
     * together with the isDep flag taken from the arguments.
     */
    public interface OnArrcityChangedListener {
        void onArrCityChanged(String title, boolean isDep);
    }


    /**
     * Replaces any earlier listener; while none is set, onItemClick reports nothing.
     */
    public void setOnArrcityChangedListener(OnArrcityChangedListener listener) {
        this.listener = listener;
    }
}
