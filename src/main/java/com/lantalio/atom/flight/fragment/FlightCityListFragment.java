/*
 * Lets the user pick a city from a domestic tab, an international tab or a search-as-you-type
 * result list. Each is a sectioned AmazingListView, and the two tab lists carry a GPS-located city
 * row at the top. Typing schedules a delayed lookup through mHandler: a worker thread queries the
 * local city tables, falls back to the fault-tolerant network service when nothing matches, and
 * posts the sectioned result back as LOADED_SUGGESTION, which is shown only if the box still holds
 * the same text. Location takes two steps, a GPS fix from LocationFacade and then a LOCATION
 * request whose answer fills the header row. Both adapters flatten a list of (title, cities) pairs
 * into list positions, and a tap resolves a city and passes its name to the
 * OnDepcityChangedListener, in some cases after a one-time notice for international cities.
 */
package com.lantalio.atom.flight.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lantalio.atom.flight.adapter.inland.FlightAmazingAdapter;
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
import com.lantalio.patch.BaseLocationFragment;
import com.lantalio.patch.model.param.LocationParam;
import com.lantalio.patch.model.response.LocationResult;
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

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;

public class FlightCityListFragment extends BaseLocationFragment {

    /**
     * 标记列表中哪些区域（首字母包含的元素）需要被隐藏
     */
    public static final String HIDE_INDEX = " ";
    /**
     * Message codes handled in genCallback. LOADED_SUGGESTION carries the query text and its
     * sectioned result as a pair in msg.obj.
     */
    private static final int LOADED_SUGGESTION = 0x01F8;
    /**
     * Posted 500 ms after each non-empty edit and removed on every edit, so a burst of keystrokes
     * starts a single lookup. Handling it shows the spinner and the delete icon before the worker
     * thread starts.
     */
    private static final int MSG_REQUEST_SUGGESTION = 0x01F9;
    public static final int REQUEST_CODE_CITY = 3856;

    /**
     * Search-result list backed by resultAdapter; it shares the fragment as item click listener
     * with the two tab lists, and onItemClick tells them apart by parent id.
     */
    @From(R.id.atom_flight_alv_result)
    private AmazingListView alvResult;
    /**
     * Domestic tab list filled by tab1Adapter; the GPS row is added as its header, so adapter rows
     * start at list position 1.
     */
    @From(R.id.atom_flight_alv_tag1)
    private AmazingListView listView1;
    /**
     * International tab list filled by tab2Adapter, with its own copy of the GPS header row.
     */
    @From(R.id.atom_flight_alv_tag2)
    private AmazingListView listView2;
    /**
     * Search box, limited to 50 characters; every change goes through the delaying watcher set up
     * in onActivityCreated.
     */
    @From(R.id.atom_flight_et_search_input)
    private EditText editText;
    @From(R.id.atom_flight_progress_circle)
    private ProgressBar progressCircle;
    @From(R.id.atom_flight_iv_delete)
    private ImageView deleteIcon;
    @From(R.id.atom_flight_rg_inter)
    private RadioGroup radioGroup;

    @From(R.id.atom_flight_rl_inter_tab1)
    private RelativeLayout rlTab1;
    @From(R.id.atom_flight_rl_inter_tab2)
    private RelativeLayout rlTab2;
    @From(R.id.atom_flight_rl_result)
    private RelativeLayout rlResult;

    @From(R.id.atom_flight_rb_inter1)
    private RadioButton rb1;
    @From(R.id.atom_flight_rb_inter2)
    private RadioButton rb2;
    /**
     * Label and retry button of the GPS row in listView1; the copy in listView2 is updated from
     * these two through a TextWatcher on tvGPS.
     */
    private TextView tvGPS;
    private Button btnReGPS;
    /**
     * Read from the bundle under "option"; when it is missing onActivityCreated sets nothing up,
     * and most methods dereference it without a null check.
     */
    private FlightCityOption option;

    private ArrayList<FlightPassengerCountryResult.Countries> countries; // 所有国家数据
    private FlightCityAdapter tab1Adapter;
    /**
     * Besides backing listView2, it answers isExist in onItemClick, which decides whether the
     * international notice applies to a pick.
     */
    private FlightCityAdapter tab2Adapter;
    /**
     * Receives each sectioned search result, whether it was built from local tables or from the
     * network answer.
     */
    private CityResultAdapter resultAdapter;

    private HotCitysDBDao hotCitysDBDao = HotCitysDBDao.getInstance();
    /**
     * Gets the picked city name; when it is null a selection still hides the keyboard but is
     * reported to nobody.
     */
    private OnDepcityChangedListener listener;
    private LocationFacade locationHelper;
    /**
     * Null until a LOCATION response succeeds; while it is null, taps on the GPS header row are
     * ignored.
     */
    private SimpleCity gpsCity;

    /**
     * Returns the callback for the two message codes; returning false lets the Handler also run
     * its own handleMessage, as Handler.Callback defines.
     */
    @Override
    protected Handler.Callback genCallback() {
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case LOADED_SUGGESTION:
                        //数据加载完成
                        //只有与输入框当前内容一致的结果才显示
                        Pair<String, List<Pair<String, List<SimpleCity>>>> loaded =
                                (Pair<String, List<Pair<String, List<SimpleCity>>>>) msg.obj;
                        // Drops stale results: a lookup for "ab" that finishes after the box has
                        // changed to "abc" is discarded, and the spinner stays up for the newer
                        // lookup.
                        if (loaded.first.equals(editText.getText().toString())) {
                            resultAdapter.setData(loaded.second);
                            // Switches to the result list even when the only section is the "无结果"
                            // row, which also hides the tab switcher.
                            changeListViewVisibilities(3);
                            List<Pair<String, List<SimpleCity>>> tmpList = resultAdapter.getData();
                            // Builds one centered label per section, blanking titles that begin
                            // with "*" or "您要", which are the country banner and the did-you-mean
                            // titles built in getSugestion and onMsgSearchComplete.
                            for (int i = 0; i < tmpList.size(); i++) {
                                String tmpLetter = tmpList.get(i).first;
                                TextView tmpTV = new TextView(getContext());
                                if (tmpLetter.startsWith("*") || tmpLetter.startsWith("您要")) {
                                    tmpLetter = "";
                                }
                                tmpTV.setText(tmpLetter);
                                tmpTV.setGravity(Gravity.CENTER);
                                tmpTV.setTextColor(0xff1ba9ba);
                                tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.weight = 1.0F;
                                tmpTV.setLayoutParams(params);
                            }
                            progressCircle.setVisibility(View.GONE);
                        }
                        break;
                    case MSG_REQUEST_SUGGESTION:
                        //进行数据查询
                        progressCircle.setVisibility(View.VISIBLE);
                        deleteIcon.setVisibility(View.VISIBLE);
                        // The lookup runs on a new thread because getSugestion performs several
                        // database queries. The result reaches the list only through
                        // LOADED_SUGGESTION posted to mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The box is read when the thread runs, and this text can differ
                                // from the text that scheduled the message. The posted pair keeps
                                // this exact input, so the staleness check compares the query with
                                // the current text.
                                String input = editText.getText().toString();
                                List<Pair<String, List<SimpleCity>>> result = getSugestion(input);
                                // An empty local result goes to the network. That answer arrives
                                // in onMsgSearchComplete or onNetError and is posted back with the
                                // same queryword, so the staleness check still applies.
                                if (CheckUtils.isEmpty(result)) {
                                    //本地无结果，请求容错接口
                                    FlightCityFaultTolerantParam param = new FlightCityFaultTolerantParam();
                                    param.queryword = input;
                                    // Sends 1 when the option limits picks to domestic cities,
                                    // else 0.
                                    param.onlyShowDomestic = option.onlyShowDomestic ? 1 : 0;
                                    Request.startRequest(taskCallback, param, FlightServiceMap.FLIGHT_FAULT_TOLERANT, new RequestFeature[0]);
                                } else {
                                    mHandler.obtainMessage(LOADED_SUGGESTION, new Pair<String, List<Pair<String, List<SimpleCity>>>>(input,
                                            result)).sendToTarget();
                                }
                            }
                        }).start();
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Empty; GPS fixes are handled by the listener given to LocationFacade in onActivityCreated.
     */
    public void onReceiveLocation(QLocation qLocation) {
    }

    public FlightCityListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen after the base class has run, and only when myBundle carries an
     * "option". The radio listener is registered before the initial radioGroup.check further down,
     * so that check goes through it whenever it changes the selection and sets the matching list
     * visibility.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        QLog.i("onCreate start" + System.currentTimeMillis());
        if (myBundle != null) {
            option = (FlightCityOption) myBundle.getSerializable("option");
            if (option != null) {
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching tab clears the search box, which through the text watcher
                        // cancels any pending lookup when the box held text.
                        if (rb1.getId() == checkedId) {
                            // 国内
                            changeListViewVisibilities(1);
                            editText.setText("");
                        } else if (rb2.getId() == checkedId) {
                            // 国际
                            changeListViewVisibilities(2);
                            editText.setText("");
                            // The international tab also shows the time notice while its
                            // preference is still true.
                            showInterFlightTimeTips();
                        }
                    }
                });
                // The country table is read only by matchCountry, which getSugestion never calls
                // in domestic-only mode.
                if (!option.onlyShowDomestic) {

                    // Loaded on a separate thread; until it finishes, countries stays null and
                    // matchCountry matches nothing.
                    new Thread(new Runnable() {
                        public void run() {
                            // 加载全部国家
                            countries = (ArrayList<FlightPassengerCountryResult.Countries>) FlightDataUtils
                                    .loadObject("countries14-05-13");
                        }
                    }).start();
                }

                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.topMargin = BitmapHelper.dip2px(5);
                layoutParams.leftMargin = BitmapHelper.dip2px(5);
                layoutParams.rightMargin = BitmapHelper.dip2px(10);
                layoutParams.bottomMargin = BitmapHelper.dip2px(5);

                View gpsItem = View.inflate(getContext(), R.layout.atom_flight_city_gps, null);
                tvGPS = (TextView) gpsItem.findViewById(R.id.atom_flight_tvGPS);
                btnReGPS = (Button) gpsItem.findViewById(R.id.atom_flight_btnReGPS);
                btnReGPS.setOnClickListener(new QOnClickListener(FlightCityListFragment.this));
                TextView title = (TextView) gpsItem.findViewById(R.id.atom_flight_header);
                title.setText("GPS当前定位城市");
                // Each list gets a GPS header row, so position 0 of either list is the GPS row.
                // onItemClick relies on this. A view sits in one list only, so the second list
                // gets a copy kept in step with the first.
                listView1.addHeaderView(gpsItem);
                final View gpsCopy = View.inflate(getContext(), R.layout.atom_flight_city_gps, null);
                ((TextView) gpsCopy.findViewById(R.id.atom_flight_header)).setText("GPS当前定位城市");
                // The copied button carries the same layout id as btnReGPS, so onClick treats a
                // tap on either copy as a retry.
                gpsCopy.findViewById(R.id.atom_flight_btnReGPS).setOnClickListener(new QOnClickListener(FlightCityListFragment.this));
                // The copy is synced after each text change of tvGPS. The post defers the sync
                // until the current code has also set the visibility of btnReGPS, which the
                // failure and retry paths do right after setting the text.
                tvGPS.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) gpsCopy.findViewById(R.id.atom_flight_tvGPS)).setText(tvGPS.getText());
                                gpsCopy.findViewById(R.id.atom_flight_btnReGPS).setVisibility(btnReGPS.getVisibility());
                            }
                        });
                    }
                });
                listView2.addHeaderView(gpsCopy);

                listView1.setCacheColorHint(0);
                listView2.setCacheColorHint(0);
                alvResult.setCacheColorHint(0);
                // All three lists share onItemClick, which tells them apart by parent id and
                // treats position 0 specially only for the two tab lists.
                listView1.setOnItemClickListener(FlightCityListFragment.this);
                listView2.setOnItemClickListener(FlightCityListFragment.this);
                alvResult.setOnItemClickListener(FlightCityListFragment.this);
                // Each list gets its own pinned header, inflated with the list as parent and
                // attachToRoot false so its layout params resolve without attaching it.
                listView1.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_item_header,
                        listView1, false));
                listView2.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_item_header,
                        listView2, false));
                alvResult.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_item_header,
                        alvResult, false));
                int h = BitmapHelper.iPXToPX(1);
                listView1.setDivider(new ColorDrawable(0xffc7ced4));
                listView1.setDividerHeight(h);
                listView2.setDivider(new ColorDrawable(0xffc7ced4));
                listView2.setDividerHeight(h);
                alvResult.setDivider(new ColorDrawable(0xffc7ced4));
                alvResult.setDividerHeight(h);

                // Building the tab adapters reads the full city tables on this thread, because
                // setData runs synchronously.
                resultAdapter = new CityResultAdapter();
                alvResult.setAdapter(resultAdapter);
                tab1Adapter = new FlightCityAdapter();
                tab2Adapter = new FlightCityAdapter();
                // true loads domestic cities and false international ones; both choose the
                // hot-city type from option.isArrive, between the _A and the plain constant.
                tab1Adapter.setData(true, option);
                tab2Adapter.setData(false, option);
                listView1.setAdapter(tab1Adapter);
                listView2.setAdapter(tab2Adapter);

                // 为编辑框设置过滤器，限定可输入的最大字符长度
                InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(50)};
                editText.setFilters(filters);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every edit cancels the pending lookup first, so at most one is queued.
                        mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
                        // Clearing the box returns to whichever tab is checked and hides the
                        // spinner and the delete icon.
                        if (s.length() == 0) {
                            progressCircle.setVisibility(View.GONE);
                            deleteIcon.setVisibility(View.GONE);
                            changeListViewVisibilities(rb1.isChecked() ? 1 : 2);
                        } else {
                            // Delay of 500 ms: typing "a", "b", "c" 200 ms apart cancels twice and
                            // looks up "abc" once, 500 ms after the last key.
                            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500L);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                deleteIcon.setOnClickListener(new QOnClickListener(FlightCityListFragment.this));
                // Domestic-only mode forces tab 1 and hides the switcher; state 1 of
                // changeListViewVisibilities does not show it again in this mode.
                if (option.onlyShowDomestic) {
                    radioGroup.check(rb1.getId());
                    radioGroup.setVisibility(View.GONE);
                } else {
                    // Opens the international tab only when a city was already chosen and
                    // FSearchParam.getNationType returns 1 for the first chosen entry; otherwise
                    // the domestic tab opens.
                    if (!CheckUtils.isExist(option.chosen)
                            || FSearchParam.getNationType(option.chosen.get(0)) != 1) {
                        radioGroup.check(rb1.getId());
                    } else {
                        radioGroup.check(rb2.getId());
                    }
                }
                // A GPS fix is only a coordinate pair. It is sent on as a LOCATION request, and
                // the city name arrives later in onMsgSearchComplete.
                locationHelper = new LocationFacade(getContext(), new QunarGPSLocationListener() {
                    @Override
                    public void onReceiveLocation(QLocation qLocation) {
                        LocationParam param = new LocationParam();
                        param.latitude = String.valueOf(qLocation.getLatitude());
                        param.longitude = String.valueOf(qLocation.getLongitude());
                        Request.startRequest(taskCallback, param, FlightServiceMap.LOCATION, new RequestFeature[0]);
                    }

                }, myBundle);
                // If no fix arrives within 30 000 ms, the header shows a failure text and the
                // retry button.
                locationHelper.startQunarGPSLocation(30 * 1000L, new QunarGPSLocationTimeoutCallback() {
                    @Override
                    public void locationTimeOutCallback() {
                        tvGPS.setText("定位失败,请检查设置");
                        btnReGPS.setVisibility(View.VISIBLE);
                    }
                });
                QLog.i("onCreate end" + System.currentTimeMillis());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.atom_flight_fragment_flight_city_list, container, false);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // Dispatches by request key; answers for other keys are ignored.
        if (networkParam.key == FlightServiceMap.LOCATION) {
            LocationResult result = (LocationResult) networkParam.result;
            // A nonzero status code counts as failure and offers a retry. On success only the city
            // name is kept, so gpsCity is built with null for the other two constructor arguments.
            if (result.bstatus.code != 0) {
                tvGPS.setText("加载失败");
                btnReGPS.setVisibility(View.VISIBLE);
            } else {
                gpsCity = new SimpleCity(result.data.addrDetail.cityName, null, null);
                tvGPS.setText(gpsCity.cityName);
            }
        } else if (networkParam.key == FlightServiceMap.FLIGHT_FAULT_TOLERANT) {
            // The request param is read back to recover the queryword this answer belongs to.
            FlightCityFaultTolerantParam requestParam = (FlightCityFaultTolerantParam) networkParam.param;
            List<Pair<String, List<SimpleCity>>> resultList = new ArrayList<Pair<String, List<SimpleCity>>>();
            FlightCityFaultTolerantResult result = (FlightCityFaultTolerantResult) networkParam.result;
            // Sections are appended in display order: did-you-mean cities, the country banner, hot
            // cities, then one section per initial letter.
            if (result != null && result.bstatus.code == 0) {
                //处理结果
                FlightCityFaultTolerantResult.FlightCityFaultTolerantData data = result.data;
                List<SimpleCity> directCities = new ArrayList<SimpleCity>();
                // Each server city stores its displayname as describe, which CityResultAdapter
                // shows in preference to cityName.
                if (CheckUtils.isExist(data.cities)) {
                    for (FlightCityFaultTolerantResult.City c : data.cities) {
                        SimpleCity sc = new SimpleCity();
                        sc.cityName = c.nameZh;
                        sc.describe = c.displayname;
                        directCities.add(sc);
                    }
                    // The "您要…" title is blanked by the label loop in the LOADED_SUGGESTION
                    // handler.
                    resultList.add(new Pair<String, List<SimpleCity>>("您要找的是不是：", directCities));
                }
                // The banner is a section holding one blank SimpleCity, so it fills a row and its
                // title can be shown as a header.
                if (data.country != null && CheckUtils.isExist(data.country.nameZh)) {
                    List<SimpleCity> countryList = new ArrayList<SimpleCity>();
                    countryList.add(new SimpleCity());
                    resultList.add(new Pair<String, List<SimpleCity>>("* 以下为" + data.country.nameZh + "对应城市",
                            countryList));
                    //先查热门城市
                    List<SimpleCity> hotCities = hotCitysDBDao.getHotcitiesByCountry(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI,
                            data.country.nameZh);
                    // Hot cities come from the local table for the country; the server's country
                    // cities are added only when that table gives none.
                    if (CheckUtils.isEmpty(hotCities) && CheckUtils.isExist(data.country.cities)) {
                        //热门城市为0，使用服务器返回的城市
                        for (FlightCityFaultTolerantResult.City c : data.country.cities) {
                            SimpleCity sc = new SimpleCity();
                            sc.cityName = c.nameZh;
                            sc.describe = c.displayname;
                            hotCities.add(sc);
                        }
                    }
                    if (CheckUtils.isExist(hotCities)) {
                        resultList.add(new Pair<String, List<SimpleCity>>("热门", hotCities));
                    }
                    List<SimpleCity> citiesByCountry = FlightCityDBDao.findByCountryName(data.country.nameZh);
                    if (CheckUtils.isExist(citiesByCountry)) {
                        // Cities are grouped by the upper-cased first letter of jpy; a city whose
                        // jpy is null or empty throws inside the try and lands in "其它". TreeMap
                        // orders the keys, so "A" < "B" < … and "其它" sorts after the ASCII
                        // letters.
                        SortedMap<String, List<SimpleCity>> mapIndex = new TreeMap<String, List<SimpleCity>>();
                        for (int i = 0; i < citiesByCountry.size(); i++) {
                            SimpleCity city = citiesByCountry.get(i);
                            String firstLetter = "其它";
                            try {
                                firstLetter = String.valueOf(
                                        city.jpy.toUpperCase(Locale.US).charAt(0));
                            } catch (Exception e) {
                            }
                            List<SimpleCity> list = mapIndex.get(firstLetter);
                            if (list == null) {
                                list = new ArrayList<SimpleCity>();
                                mapIndex.put(firstLetter, list);
                            }
                            list.add(city);
                        }
                        Iterator<Map.Entry<String, List<SimpleCity>>> it = mapIndex.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, List<SimpleCity>> entry = it.next();
                            resultList.add(new Pair<String, List<SimpleCity>>(String.valueOf(entry.getKey()),
                                    entry.getValue()));
                        }
                    }
                }
            } else {
                // A null result or a nonzero status gives a single "无结果" row under the " " title,
                // whose header CityResultAdapter hides.
                ArrayList<SimpleCity> noResult = new ArrayList<SimpleCity>();
                noResult.add(new SimpleCity("无结果", "", ""));
                resultList.add(new Pair<String, List<SimpleCity>>(" ", noResult));
            }
            // Posted back with the query of this request, so the handler's staleness check
            // discards it if the box has moved on.
            mHandler.obtainMessage(LOADED_SUGGESTION, new Pair<String, List<Pair<String, List<SimpleCity>>>>(requestParam.queryword, resultList)).sendToTarget();
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // A failed location request offers the retry button; a failed search shows the same "无结果"
        // row as a failed answer in onMsgSearchComplete.
        if (networkParam.key == FlightServiceMap.LOCATION) {
            tvGPS.setText("加载失败,请检查网络");
            btnReGPS.setVisibility(View.VISIBLE);
        } else if (networkParam.key == FlightServiceMap.FLIGHT_FAULT_TOLERANT) {
            ArrayList<SimpleCity> noResult = new ArrayList<SimpleCity>();
            List<Pair<String, List<SimpleCity>>> resultList = new ArrayList<Pair<String, List<SimpleCity>>>();
            noResult.add(new SimpleCity("无结果", "", ""));
            resultList.add(new Pair<String, List<SimpleCity>>(" ", noResult));
            FlightCityFaultTolerantParam requestParam = (FlightCityFaultTolerantParam)networkParam.param;
            mHandler.obtainMessage(LOADED_SUGGESTION, new Pair<String, List<Pair<String, List<SimpleCity>>>>(requestParam.queryword, resultList)).sendToTarget();
        }
    }

    /**
     * Switches among state 1 (domestic tab), 2 (international tab) and 3 (search results); any
     * other value changes nothing. The tab switcher is hidden in state 3 and, in domestic-only
     * mode, stays hidden in state 1.
     */
    private void changeListViewVisibilities(int state) {
        switch (state) {
            case 1:// 国内
                rlTab1.setVisibility(View.VISIBLE);
                rlTab2.setVisibility(View.GONE);
                rlResult.setVisibility(View.GONE);
                if (!option.onlyShowDomestic) {
                    radioGroup.setVisibility(View.VISIBLE);
                }
                break;
            case 2:// 国际
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.VISIBLE);
                rlResult.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                break;
            case 3:// 显示搜索结果
                rlTab1.setVisibility(View.GONE);
                rlTab2.setVisibility(View.GONE);
                rlResult.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Tells the buttons apart by view id, so the copied retry button in listView2 also matches
     * btnReGPS.
     */
    @Override
    public void onClick(View v) {
        // The delete icon clears the box, which the text watcher turns into a return to the
        // current tab.
        if (v.getId() == deleteIcon.getId()) {
            editText.setText("");
            hideSoftInput();
        } else if (v.getId() == btnReGPS.getId()) {
            // Retry calls the no-argument startQunarGPSLocation; the progress text stays until a
            // LOCATION answer or a network error replaces it.
            tvGPS.setText("正在获取您的当前城市");
            btnReGPS.setVisibility(View.GONE);
            locationHelper.startQunarGPSLocation();
        }
    }

    /**
     * getContext() here returns an object offering getCurrentFocus. When no view holds focus, the
     * resulting exception is swallowed and the keyboard stays as it is.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getContext().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Direct matches are collected column by column, and each query asks only for as many rows as
     * are still missing from 10 airport matches. Cities without their own airport contribute
     * nearby-airport rows instead. Outside domestic-only mode, the cities of a country matching
     * key follow as banner, hot and letter sections. An empty list means nothing matched locally.
     */
    private List<Pair<String, List<SimpleCity>>> getSugestion(String key) {
        List<Pair<String, List<SimpleCity>>> result = new ArrayList<Pair<String, List<SimpleCity>>>();
        // 依次按中文名、简拼、全拼、机场三字码、英文名查询
        List<SimpleCity> directCities = new ArrayList<SimpleCity>();
        // Airport matches are keyed by airport code, so a code returned by two queries keeps the
        // later row. existCities stops one FlightCity from being handled twice across the queries.
        HashMap<String, SimpleCity> mapDirect = new HashMap<String, SimpleCity>();
        List<FlightCity> existCities = new ArrayList<FlightCity>();
        // The last argument is a flag mask: onlyShowDomestic clears the 4 bit, and the
        // airport-code query further down adds the 1 bit.
        List<FlightCity> cname = FlightCityDBDao.findByKey(
                key, "cname", 10, (option.onlyShowDomestic ? 0 : 4) | 2);
        for (FlightCity fc : cname) {
            if (!existCities.contains(fc)) {
                existCities.add(fc);
                if (fc.isap) {
                    SimpleCity sc = fc.getSimpleCity();
                    sc.describe = fc.cname;
                    mapDirect.put(fc.airport, sc);
                } else {
                    addNearAirport(directCities, fc);
                }
            }
        }
        // Only airport matches count toward the cap: if cname yields 4 airports and 2 cities with
        // nearby airports, jpy is asked for 10 - 4 = 6 rows.
        if (mapDirect.size() < 10) {
            List<FlightCity> jpy = FlightCityDBDao.findByKey(
                    key, "jpy", 10 - mapDirect.size(), (option.onlyShowDomestic ? 0 : 4) | 2);
            for (FlightCity fc : jpy) {
                if (!existCities.contains(fc)) {
                    existCities.add(fc);
                    if (fc.isap) {
                        SimpleCity sc = fc.getSimpleCity();
                        sc.describe = fc.cname + "(" + fc.jpy + ")";
                        mapDirect.put(fc.airport, sc);
                    } else {
                        addNearAirport(directCities, fc);
                    }
                }
            }
        }
        if (mapDirect.size() < 10) {
            List<FlightCity> qpy = FlightCityDBDao.findByKey(key, "qpy", 10
                            - mapDirect.size(),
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
        // The airport-code column is searched only for English input shorter than 4 characters, so
        // "abc" qualifies but "abcd" does not.
        if (mapDirect.size() < 10 && BusinessUtils.checkEnglish(key) && key.length() < 4) {
            List<FlightCity> airport = FlightCityDBDao.findByKey(key, "airport", 10
                            - mapDirect.size(),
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
        if (mapDirect.size() < 10) {
            List<FlightCity> ename = FlightCityDBDao.findByKey(key, "ename", 10
                            - mapDirect.size(),
                    (option.onlyShowDomestic ? 0 : 4) | 2);
            // English-name matches use "cname(ename)" as describe, in the same way the pinyin
            // queries show their matched column.
            for (FlightCity fc : ename) {
                if (!existCities.contains(fc)) {
                    if (fc.isap) {
                        SimpleCity sc = fc.getSimpleCity();
                        sc.describe = fc.cname + "(" + fc.ename + ")";
                        mapDirect.put(fc.airport, sc);
                    } else {
                        addNearAirport(directCities, fc);
                    }
                }
            }
        }
        // Nearby-airport rows come first, followed by the airport matches in HashMap iteration
        // order, not in query order.
        Set<java.util.Map.Entry<String, SimpleCity>> entrySet = mapDirect.entrySet();
        Iterator<java.util.Map.Entry<String, SimpleCity>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry<String, SimpleCity> entry = iterator.next();
            directCities.add(entry.getValue());
        }
        // Direct matches go under the " " title, which CityResultAdapter treats as a hidden header
        // when it is the first section.
        if (CheckUtils.isExist(directCities)) {
            result.add(new Pair<String, List<SimpleCity>>(" ", directCities));
        }
        // 也对海外国家进行搜索
        if (!option.onlyShowDomestic) {
            // matchCountry returns null while countries has not loaded or when no country matches.
            String countryName = matchCountry(key);
            List<SimpleCity> citiesByCountry = FlightCityDBDao.findByCountryName(countryName);
            if (CheckUtils.isExist(citiesByCountry)) {
                List<SimpleCity> countryList = new ArrayList<SimpleCity>();
                countryList.add(new SimpleCity());//为这个Section加一个占位用的
                result.add(new Pair<String, List<SimpleCity>>("* 以下为" + countryName + "对应城市",
                        countryList));
                List<SimpleCity> hotCities = hotCitysDBDao.getHotcitiesByCountry(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI, countryName);
                result.add(new Pair<String, List<SimpleCity>>("热门",
                        hotCities));
                // Uses the same first-letter grouping as onMsgSearchComplete and
                // FlightCityAdapter.setData.
                SortedMap<String, List<SimpleCity>> mapIndex = new TreeMap<String, List<SimpleCity>>();
                for (int i = 0; i < citiesByCountry.size(); i++) {
                    SimpleCity city = citiesByCountry.get(i);
                    String firstLetter = "其它";
                    try {
                        firstLetter = String.valueOf(
                                city.jpy.toUpperCase(Locale.US).charAt(0));
                    } catch (Exception e) {
                    }
                    List<SimpleCity> list = mapIndex.get(firstLetter);
                    if (list == null) {
                        list = new ArrayList<SimpleCity>();
                        mapIndex.put(firstLetter, list);
                    }
                    list.add(city);
                }
                Set<java.util.Map.Entry<String, List<SimpleCity>>> entrySet2 = mapIndex
                        .entrySet();
                Iterator<java.util.Map.Entry<String, List<SimpleCity>>> iterator2 = entrySet2
                        .iterator();
                while (iterator2.hasNext()) {
                    java.util.Map.Entry<String, List<SimpleCity>> entry = iterator2
                            .next();
                    result.add(new Pair<String, List<SimpleCity>>(String.valueOf(entry
                            .getKey()), entry.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * Returns the Chinese name of the first country whose code, two-letter code, English name or
     * Chinese name equals key, ignoring case, checked in that order for each country. Returns null
     * when countries is not loaded yet or nothing matches.
     */
    private String matchCountry(String key) {
        if (CheckUtils.isExist(countries)) {
            for (FlightPassengerCountryResult.Countries country : countries) {
                if (key.equalsIgnoreCase(country.code)) {
                    return country.nameZh;
                } else if (key.equalsIgnoreCase(country.country2code)) {
                    return country.nameZh;
                } else if (key.equalsIgnoreCase(country.nameEN)) {
                    return country.nameZh;
                } else if (key.equalsIgnoreCase(country.nameZh)) {
                    return country.nameZh;
                }
            }
        }
        return null;
    }

    /**
     * Adds one row per entry of fc.recs. The entry key becomes cityName, so picking the row
     * reports that key to the listener, and describe reads "<cname>：邻近机场，<key>——<value>公里". For
     * recs {X: "60"} on city Y the row reads "Y：邻近机场，X——60公里"; an empty value drops the distance
     * part.
     */
    private void addNearAirport(List<SimpleCity> directCities, FlightCity fc) {
        Set<java.util.Map.Entry<String, String>> entrySet = fc.recs.entrySet();
        Iterator<java.util.Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {// 在下拉提示中，将有邻近机场的城市也列出来,
            java.util.Map.Entry<String, String> next = iterator.next();
            SimpleCity sc = new SimpleCity(next.getKey(), null, null);
            sc.describe = fc.cname
                    + "：邻近机场，"
                    + next.getKey()
                    + (CheckUtils.isExist(next.getValue()) ? "——" + next.getValue()
                    + "公里" : "");
            directCities.add(sc);
        }
    }

    /**
     * 选中城市后，国际城市需先提示时间说明，否则通知监听者
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception while resolving or reporting a pick finishes the host activity.
        try {
            SimpleCity result = null;
            // Only the two tab lists have the GPS header; in the result list position 0 is a
            // normal row resolved below.
            if (parent.getId() == listView1.getId() || parent.getId() == listView2.getId()) {
                //位置0是GPS定位城市的头部
                if (position == 0) {
                    if (gpsCity == null) return;
                    result = gpsCity;
                } else {
                    result = (SimpleCity) parent.getItemAtPosition(position);
                }
            } else {
                result = (SimpleCity) parent.getItemAtPosition(position);
            }
            // Placeholder rows (a failed search or a country banner) cannot be selected.
            if (TextUtils.isEmpty(result.cityName) || "无结果".equals(result.cityName)) {
                return;
            }
            // An international city gets the notice while the preference is still true. In that
            // case this tap only shows the dialog, and the listener is not called for it.
            if (tab2Adapter.isExist(result.cityName) && !option.onlyShowDomestic) {
                boolean notShowTime = FlightDataUtils.getPreferences(
                        "flight_international_time_tip", true);
                if (notShowTime) {
                    // The dialog cannot be cancelled. Its only button dismisses it and stores
                    // false, so later picks skip the notice.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.atom_flight_notice)
                            .setMessage(R.string.atom_flight_flight_international_time_tip)
                            .setPositiveButton("下次不再提示",
                                    new DialogInterface.OnClickListener() {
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
                } else {
                    hideSoftInput();
                    if (listener != null) {
                        listener.depCityChanged(result.cityName, option.onlyShowDomestic);
                    }
                }
            } else {
                hideSoftInput();
                if (listener != null) {
                    listener.depCityChanged(result.cityName, option.onlyShowDomestic);
                }
            }
        } catch (Exception e) {
            getContext().finish();
        }
    }

    /**
     * Shown when the international tab is selected. It shares its preference with onItemClick, so
     * dismissing either dialog turns off both.
     */
    private void showInterFlightTimeTips() {
        boolean notShowTime = FlightDataUtils.getPreferences(
                "flight_international_time_tip", true);
        if (notShowTime) {
            /* 提示框 */
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.atom_flight_notice)
                    .setMessage(R.string.atom_flight_flight_international_time_tip)
                    .setPositiveButton("下次不再提示",
                            new DialogInterface.OnClickListener() {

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
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setOnDepcityChangedListener(OnDepcityChangedListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the picked city name together with the fragment's domestic-only flag.
     */
    public interface OnDepcityChangedListener {
        public void depCityChanged(String cityName, boolean onlyShowDomestic);
    }

    /**
     * Backs a tab list from the local tables: a "热门" section first, then one section per first
     * letter of jpy in TreeMap order. Sections are held as (title, cities) pairs, and list
     * positions count city rows across them with no extra rows for titles. The titles appear as
     * in-row headers and as the pinned header.
     */
    public static class FlightCityAdapter extends FlightAmazingAdapter<SimpleCity> {

        private final LayoutInflater inflater = LayoutInflater
                .from(QApplication.getContext());
        private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>();
        /**
         * Read by getAmazingView to mark the city that is already chosen.
         */
        private FlightCityOption option;

        /**
         * Rebuilds data in one go: the new list is assigned only when complete, and then the list
         * is told to refresh. An exception from notifyDataSetChanged is swallowed.
         */
        public void setData(boolean isDomestic, FlightCityOption option) {
            List<Pair<String, List<SimpleCity>>> tempData = new ArrayList<Pair<String, List<SimpleCity>>>();
            this.option = option;
            List<SimpleCity> wholeCities = new ArrayList<SimpleCity>();
            List<SimpleCity> hotCities;
            HotCitysDBDao hotCitysDBDao = HotCitysDBDao.getInstance();
            if (isDomestic) {
                wholeCities = FlightCityDBDao.getAllSimpleCity(true);
                hotCities = hotCitysDBDao.getAllhotcitys(option.isArrive ? HotCitysDBDao.CITY_TYPE_FD_A : HotCitysDBDao.CITY_TYPE_FD);
            } else {
                wholeCities = FlightCityDBDao.getAllSimpleCity(false);
                hotCities = hotCitysDBDao.getAllhotcitys(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI);
            }
            // An empty city table is reported through statistics and a long toast, posted to the
            // main looper so they run on the UI thread whatever thread calls setData. The sections
            // are still built, which leaves only "热门".
            if (ArrayUtils.isEmpty(wholeCities)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        StatisticsUtils.getInstance()
                                .sendStatisticsRequest(1103,
                                        "flightCityLoadFaild");
                        // 如果数据库破损，提示用户卸载重装
                        Toast.makeText(QApplication.getContext(),
                                "数据文件损坏，请按照如下操作恢复：" + "方法1 卸载后重新安装；" + "方法2 在设置-应用程序管理，" + "选中去哪儿旅行后清除数据" + "缓存，并重启程序。", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The hot section comes first whether or not it has cities.
            tempData.add(new Pair<String, List<SimpleCity>>("热门", hotCities));
            SortedMap<String, List<SimpleCity>> map = new TreeMap<String, List<SimpleCity>>();
            // Example: jpy "ab" and "ac" both go under "A"; a null or empty jpy falls into "其它",
            // which sorts after the letters.
            for (int i = 0; i < wholeCities.size(); i++) {
                SimpleCity city = wholeCities.get(i);
                String firstLetter = "其它";
                try {
                    firstLetter = String.valueOf(
                            city.jpy.toUpperCase(Locale.US).charAt(0));
                } catch (Exception e) {
                }
                List<SimpleCity> list = map.get(firstLetter);
                if (list == null) {
                    list = new ArrayList<SimpleCity>();
                    map.put(firstLetter, list);
                }
                list.add(city);
            }

            Iterator<Map.Entry<String, List<SimpleCity>>> iterator = map.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<SimpleCity>> next = iterator.next();
                tempData.add(new Pair<String, List<SimpleCity>>(String.valueOf(next
                        .getKey()), next.getValue()));
            }
            data = tempData;
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // Total rows over all sections; section titles add no rows.
            int res = 0;
            for (int i = 0; i < data.size(); i++) {
                res += data.get(i).second.size();
            }
            return res;
        }

        @Override
        public SimpleCity getItem(int position) {
            // Maps a flat position into a section: with sizes [3, 5, 2], position 4 skips section
            // 0 (0–2) and becomes index 1 of section 1. Positions past 9 give null.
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
        protected void bindSectionHeader(View view, int position,
                                         boolean displaySectionHeader) {
            // The header is drawn inside the row when the base class asks for it, and "热门" is
            // shown as "热门城市".
            if (displaySectionHeader) {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.atom_flight_header);
                String s = getSections()[getSectionForPosition(position)];
                if ("热门".equals(s)) {
                    // 热门城市
                    lSectionTitle.setText("热门城市");
                } else {
                    lSectionTitle.setText(s);
                }
            } else {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView,
                                   ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.atom_flight_suggestion_list_item,
                        null);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.atom_flight_city_name);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.atom_flight_city_ivIcon);
            SimpleCity city = getItem(position);
            // A row is marked when its name equals the first chosen city. INVISIBLE rather than
            // GONE keeps the icon's space, so names stay aligned.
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
            TextView lSectionHeader = (TextView) header.findViewById(R.id.atom_flight_header);
            String s = getSections()[getSectionForPosition(position)];
            if (lSectionHeader != null) {
                if ("热门".equals(s)) {
                    // 热门城市
                    lSectionHeader.setText("热门城市");
                } else {
                    lSectionHeader.setText(s);
                }
                // alpha goes into the top byte: 255 gives opaque 0xFFF2F8FB and 0 gives full
                // transparency.
                lSectionHeader.setBackgroundColor(alpha << 24 | 0xf2f8fb);
                lSectionHeader.setTextColor(alpha << 24 | 0x333333);
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections are clamped: with sizes [3, 5, 2], section -1 gives 0, and
            // section 7 is treated as section 2, giving 8.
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
            // Inverse of getPositionForSection; returns -1 for a position past the last row.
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
            // Section titles in order, for example ["热门", "A", "B", …, "其它"].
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
     * Backs the search-result list with whatever sectioned list the handler hands it. Unlike
     * FlightCityAdapter it checks data with CheckUtils.isEmpty before counting or looking up, and
     * it hides the header of a leading " " section.
     */
    public class CityResultAdapter extends AmazingAdapter<SimpleCity> {
        private final LayoutInflater inflater = LayoutInflater
                .from(QApplication.getContext());

        private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>();

        /**
         * Keeps the given list itself and refreshes the view.
         */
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
            // An empty result gives null here instead of a walk over the sections.
            if (CheckUtils.isEmpty(data)) {
                return null;
            }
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

        /**
         * True only for a first section titled HIDE_INDEX, which is where getSugestion puts its
         * direct matches and where the "无结果" row goes.
         */
        private boolean isShowHideHeader(int section) {
            return section == 0 && HIDE_INDEX.equals(getSections()[section]);
        }

        @Override
        public int getPinnedHeaderState(int position) {

            // Rows of a leading " " section get no pinned header. Otherwise the header is pushed
            // up on the last row of a section: with sections of 1, 3 and 2 rows, position 3 is the
            // last row before section 2 starts at 4, so it gets PINNED_HEADER_PUSHED_UP. For the
            // last section getPositionForSection clamps, so its rows stay VISIBLE.
            int section = getSectionForPosition(position);

            if (position >= 0 && getCount() != 0 && !isShowHideHeader(section)) { // 有东西，必须显示
                int nextSectionPosition = getPositionForSection(section + 1);
                if (nextSectionPosition != -1
                        && position == nextSectionPosition - 1) {
                    return PINNED_HEADER_PUSHED_UP; // 准备被推的时候
                }
                return PINNED_HEADER_VISIBLE; // 正常可见的时候
            }
            return PINNED_HEADER_GONE; // 不显示
        }

        @Override
        protected void bindSectionHeader(View view, int position,
                                         boolean displaySectionHeader) {
            // Hides the in-row header for a leading " " section even when the base class asks for
            // it.
            int section = getSectionForPosition(position);
            displaySectionHeader = isShowHideHeader(section) ? false
                    : displaySectionHeader;
            if (displaySectionHeader) {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView) view
                        .findViewById(R.id.atom_flight_header);
                String s = getSections()[section];
                if ("热门".equals(s)) {
                    // 热门城市
                    lSectionTitle.setText("热门城市");
                } else {
                    lSectionTitle.setText(s);
                }
            } else {
                view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView,
                                   ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.atom_flight_city_result_item,
                        null);
            }
            // Shows describe when it is set, else cityName; a row with neither has its text view
            // set to GONE.
            TextView tvName = (TextView) convertView.findViewById(R.id.atom_flight_city_ch);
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
            // Same title mapping and alpha blend as FlightCityAdapter.configurePinnedHeader.
            String s = getSections()[getSectionForPosition(position)];
            if (lSectionHeader != null) {
                if ("热门".equals(s)) {
                    // 热门城市
                    lSectionHeader.setText("热门城市");
                } else {
                    lSectionHeader.setText(s);
                }
                lSectionHeader.setBackgroundColor(alpha << 24 | 0xf2f8fb);
                lSectionHeader.setTextColor(alpha << 24 | 0x333333);
            }
        }

        @Override
        public int getPositionForSection(int section) {
            // Same clamping and counting as FlightCityAdapter.getPositionForSection.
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
            // Returns the live list, which the LOADED_SUGGESTION handler reads right after
            // setData.
            return data;
        }
    }
}
