/*
 * Shows a two-tab list of discounted flights, one tab for domestic routes and one for
 * international routes, switched by a radio group in the title bar. Each tab keeps its own query
 * param, last result, list adapter, tag strip and state helper. Picking a city, destination, month
 * or tag edits that param and calls doRequestForDomestic or doRequestForInterSpecial, and
 * onMsgSearchComplete then stores the response and rebuilds that tab's list. Filter choices open
 * in panels hosted by fragments inside a shared cover, which slides in and out with a translate
 * animation whose progress also darkens the cover. Params, results and the selected tab are
 * written to myBundle and read back when the activity is recreated.
 */
package com.lantalio.atom.flight.activity.inland;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightSpecialListAdapter;
import com.lantalio.atom.flight.adapter.internat.FlightInterSpecialListAdapter;
import com.lantalio.atom.flight.fragment.FlightArrCityListFragment;
import com.lantalio.atom.flight.fragment.FlightCityListFragment;
import com.lantalio.atom.flight.fragment.FlightCountryListFragment;
import com.lantalio.atom.flight.fragment.FlightSpecialFilterFragment;
import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.model.param.flight.FlightDomesticSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightInterSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightSpecialChoicenessParam;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.FlightPassengerCountryResult;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.ListFlightSpecial;
import com.lantalio.atom.flight.utils.FlightCityOption;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightGoblin;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.utils.PoppyViewHelper;
import com.lantalio.atom.flight.view.FlightSpecialBtn;
import com.lantalio.atom.flight.view.FlightSpecialListViewHeader;
import com.lantalio.atom.flight.view.HorizontialListView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.suggestion.AmazingListView;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.model.param.LocationParam;
import com.lantalio.patch.model.response.LocationResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarNew;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;

/**
 * 特价列表页
 */
public class FlightSpecialListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        FlightCityListFragment.OnDepcityChangedListener, FlightArrCityListFragment.OnArrcityChangedListener,
        FlightCountryListFragment.onCountryChangedListener, FlightSpecialFilterFragment.OnFilterChangedListener,
        FlightSpecialListViewHeader.OnItemClickListener {
    /**
     * FILTER_PARAM and FILTERS are the argument keys under which the date filter fragments receive
     * the current param and the server's filter data.
     */
    public static final String FILTER_PARAM = "flightParam";
    public static final String FILTERS = "filters";
    public static final String FILTER_RESULT = "flightInterResult";
    /**
     * Argument key for the FlightCityOption handed to the city list fragments.
     */
    public static final String OPTION = "option";
    private static final String TAG = "FlightSpecialListActivity";

    /**
     * Tags passed as the request ext for location lookups. onMsgSearchComplete and onNetError
     * compare param.ext with them to tell a domestic location reply from an international one.
     */
    private static int FLIGHT_SPECIAL_DOMESTIC_EXT = 11;
    private static int FLIGHT_SPECIAL_INTER_EXT = 12;
    /**
     * Request codes checked in onActivityResult for a city picked in another activity.
     */
    private static final int REQUEST_CODE_FOR_DOMESTIC_CITY = 0x111;
    private static final int REQUEST_CODE_FOR_INTER_CITY = 0x112;

    /**
     * FLIGHT_SPECIAL_INTER_PARAM is also the argument key for the country list fragment.
     */
    public static final String FLIGHT_SPECIAL_DOMESTIC_PARAM = "flightDomesticSpecialParam";
    public static final String FLIGHT_SPECIAL_INTER_PARAM = "flightInterSpecialParam";
    /**
     * Key under which the continents from the latest international response are kept in myBundle
     * for the country panel.
     */
    private static final String CONTINENTS = "continents";
    private static final String IS_DOMESTIC = "isDomestic";
    /**
     * Keys in myBundle for the button captions chosen in the filter panels; onCreate reads them
     * back so the captions survive recreation.
     */
    private static final String DOMESTIC_DEPTIME = "domesticDepTime";
    private static final String INTER_DEPTIME = "interDepTime";
    private static final String DOMESTIC_TARGET = "domesticTarget";
    private static final String INTER_TARGET = "interTarget";
    /**
     * Preference keys for the last departure city of each tab; onCreate falls back to them when no
     * keyword is given.
     */
    private static final String KEY_FOR_DOMESTIC_DEP_CITY = "key_for_domestic_dep_city";
    private static final String KEY_FOR_DOMESTIC_ARR_CITY = "key_for_domestic_arr_city";
    private static final String KEY_FOR_INTER_SPECIAL_CITY = "key_for_inter_special_city";

    /**
     * Departure city used when no preference exists, and on the international tab when location
     * times out, fails or returns a non-zero code.
     */
    private static final String DEFALUT_CITY_PEKING = "北京";

    private static final String NEED_COUNTRY = "isNeedCountryList";
    private static final int REQUEST_CODE_MODIFY_DATE = 10015;// 修改时间

    /**
     * Black with alpha 0x99. setCoverViewBackground keeps only its RGB part and computes its own
     * alpha, which tops out at 153, that is 0x99.
     */
    private final int mCoveredFadeColor = 0x99000000;

    @From(R.id.atom_flight_ll_navbar)
    private View llNavbar;

    /**
     * Set to today and to tomorrow at the end of onCreate.
     */
    private Calendar checkInDate;
    private Calendar checkOutDate;
    /* 切换国内国际 */
    private RadioGroup radioGroupToggle;
    /**
     * Id of the radio button to check at start, read from myBundle; it defaults to the domestic
     * button rb1.
     */
    private int index;

    /* title bar 顶部框 */
    @From(R.id.atom_flight_title_bar)
    private TitleBarNew titleBar;

    /**
     * Made visible on every tab switch; it is also handed to both PoppyViewHelper instances
     * together with depArrCity.
     */
    @From(R.id.atom_flight_ll_hide_header)
    private LinearLayout ll_hide_header;

    /*------------------国内---------------------*/
    @From(R.id.atom_flight_fl_domestic)
    private FrameLayout flDomestic;
    // title
    @From(R.id.atom_flight_ll_dep_arr_city)
    private LinearLayout depArrCity;
    /**
     * Floating labels in the depArrCity strip that show the chosen domestic route.
     */
    @From(R.id.atom_flight_dep_city_floating_header)
    private TextView depCityFloatingHeader;
    @From(R.id.atom_flight_arr_city_floating_header)
    private TextView arrCityFloatingHeader;
    //切换城市froupbutton
    @From(R.id.atom_flight_ll_domestic_filter)
    private LinearLayout flHeaderDomesticFilter;
    @From(R.id.atom_flight_fsb_domestic_depcity)
    private FlightSpecialBtn fsbDomesticDepcity;
    @From(R.id.atom_flight_fsb_domestic_target)
    private FlightSpecialBtn fsbDomesticTarget;
    @From(R.id.atom_flight_fsb_domestic_depTime)
    private FlightSpecialBtn fsbDomesticDepTime;
    // 弹出选择出发城市
    @From(R.id.atom_flight_domestic_content_depcity)
    private LinearLayout domesticContentDepcity;
    // 到达城市选择
    @From(R.id.atom_flight_domestic_content_target)
    private LinearLayout domesticContentTarget;
    // 出发时间选择
    @From(R.id.atom_flight_domestic_content_deptime)
    private LinearLayout domesticContentDeptime;

    // 标签
    @From(R.id.atom_flight_hl_domestic_list)
    private HorizontialListView hlDomesticList;

    // ListView
    @From(R.id.atom_flight_domestic_list_view)
    private AmazingListView domesticListView;
    // ListView 覆盖层（透明 用来接收事件 收缩选择框）
    @From(R.id.atom_flight_domestic_inter_space_view)
    private View domesticInterSpaceView;
    // 筛选框蒙层
    @From(R.id.atom_flight_ll_filter)
    private LinearLayout llFilter;
    /**
     * The frame that the filter animations slide. llFilter around it is the dimmed cover whose
     * background alpha follows the animation.
     */
    @From(R.id.atom_flight_fl_domestic_inter_filter)
    private FrameLayout flDomesticInterFilter;

    /*------------加载界面-------------*/
    @From(R.id.atom_flight_domestic_loading_container)
    private RelativeLayout domesticLoadingContainer;

    /*------------加载失败-------------*/
    @From(R.id.atom_flight_domestic_network_failed)
    private LinearLayout domesticNetworkFailed;
    /**
     * Retry buttons are looked up inside the network-failed layouts in onCreate; each resends its
     * own tab's request.
     */
    private Button domesticBtnRetry;
    /*------------加载无数据-------------*/
    @From(R.id.atom_flight_domestic_empty_nodata_view)
    private LinearLayout domesticNoDataView;
    @From(R.id.atom_flight_domestic_empty_view)
    private TextView domesticEmptyView;

    /*------------业务状态助手-------------*/
    private BusinessStateHelper domesticStateHelper;

    /*------------list item 相关-------------*/
    private FlightSpecialListAdapter domesticAdapter;

    /*----------------国际-------------------*/
    @From(R.id.atom_flight_fl_inter)
    private FrameLayout flInter;
    // title
    @From(R.id.atom_flight_fsb_inter_target)
    private FlightSpecialBtn fsbInterTarget;
    @From(R.id.atom_flight_fsb_inter_depTime)
    private FlightSpecialBtn fsbInterDepTime;
    @From(R.id.atom_flight_ll_inter_filter)
    private LinearLayout flHeaderInterFilter;
    @From(R.id.atom_flight_fsb_inter_depcity)
    private FlightSpecialBtn fsbInterDepcity;
    // 弹出选择出发城市
    @From(R.id.atom_flight_inter_content_depcity)
    private LinearLayout interContentDepcity;
    // 到达城市选择(大洲/国家)
    @From(R.id.atom_flight_inter_content_target)
    private LinearLayout interContentTarget;
    // 出发时间选择
    @From(R.id.atom_flight_inter_content_deptime)
    private LinearLayout interContentDeptime;

    // 标签
    @From(R.id.atom_flight_hl_inter_list)
    private HorizontialListView hlInterList;

    // ListView
    @From(R.id.atom_flight_inter_list_view)
    private AmazingListView interListView;

    // 国家
    private ArrayList<FlightInterSpecialListResult.Continent> mCountryList;
    private List<FlightInterSpecialListResult.Continent> continents;
    private ArrayList<FlightPassengerCountryResult.Countries> countries;

    /*------------加载界面-------------*/
    @From(R.id.atom_flight_inter_loading_container)
    private RelativeLayout interLoadingContainer;

    /*------------加载失败-------------*/
    @From(R.id.atom_flight_inter_network_failed)
    private LinearLayout interNetworkFailed;
    private Button interBtnRetry;

    /*------------加载无数据-------------*/
    @From(R.id.atom_flight_inter_empty_view)
    private TextView interEmptyView;

    /*------------业务状态助手-------------*/
    private BusinessStateHelper interStateHelper;
    /**
     * Adapters for the horizontal tag strips. Each is built once from the first tag list seen, and
     * after that it only moves its check mark.
     */
    private CityTagAdapter domesticCityTagadapter;
    private CityTagAdapter interCityTagAdapter;

    /*------------list item 相关-------------*/
    private FlightInterSpecialListAdapter interAdapter;
    /**
     * Live query params that every filter choice edits; requests send a clone of them.
     */
    private FlightDomesticSpecialParam mDomesticSpecialParam;
    /**
     * Last response per tab. It is set to null when a request starts or the route changes, and
     * while it is null the international title buttons ignore clicks.
     */
    private FlightSpecialListResult mDomesticSpecialListResult;
    private FlightInterSpecialParam mInterSpecialParam;
    private FlightInterSpecialListResult mInterSpecialListResult;

    /**
     * Featured-flight area inside the international list header, shown only when the response has
     * featured flights.
     */
    private View llSpecialListHeader;
    private FlightSpecialListViewHeader interListViewHeader;
    /**
     * True when the domestic route strip was hidden because the international tab was selected;
     * switching back to domestic shows the strip again and clears the flag.
     */
    private Boolean hideByCheckChange = false;
    /**
     * True when the route strip was hidden because a filter panel opened; closing the panel
     * restores the strip.
     */
    private Boolean hideByShowFilter = false;

    /**
     * Sets up both tabs in one pass. It restores params and results from myBundle, fills default
     * params when none were saved, then loads only the tab whose radio button is checked. The
     * check listener is attached after radioGroupToggle.check(index), so the initial check does
     * not run onCheckedChanged. The tab is therefore loaded once, by the explicit initDomesticData
     * or initInterData call below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_special_list);
        // Both list views get the same hide header and route strip, so scrolling either list
        // drives the same views.
        PoppyViewHelper mPoppyViewHelper1 = new PoppyViewHelper();
        PoppyViewHelper mPoppyViewHelper2 = new PoppyViewHelper();
        mPoppyViewHelper1.createPoppyViewOnScrollView(this, interListView, ll_hide_header, depArrCity);
        mPoppyViewHelper2.createPoppyViewOnScrollView(this, domesticListView, ll_hide_header, depArrCity);

        this.mDomesticSpecialParam =
                (FlightDomesticSpecialParam) myBundle.getSerializable("FlightDomesticSpecialParam");
        this.mDomesticSpecialListResult =
                (FlightSpecialListResult) myBundle.getSerializable("FlightSpecialListResult");
        this.mInterSpecialParam =
                (FlightInterSpecialParam) myBundle.getSerializable("FlightInterSpecialParam");
        this.mInterSpecialListResult =
                (FlightInterSpecialListResult) myBundle.getSerializable("FlightInterSpecialListResult");
        // index holds a view id; a saved value is the checked radio button id written in
        // onSaveInstanceState.
        index = myBundle.getInt("index", R.id.atom_flight_rb1);

        // The toggle is inflated on its own and placed as the custom center view of the title bar.
        radioGroupToggle = (RadioGroup) View.inflate(this, R.layout.atom_flight_special_title_toggle, null);
        radioGroupToggle.check(index);
        TitleBarCenterItem barCenterItem = new TitleBarCenterItem(this, 1);
        barCenterItem.setCustomView(radioGroupToggle);
        barCenterItem.requestRelayout();
        titleBar.setTitleBar(true, barCenterItem);
        titleBar.setVisibility(View.VISIBLE);

        interListViewHeader = new FlightSpecialListViewHeader(this);
        // The featured-flight area is looked up inside the header view, so initInterData and
        // onMsgSearchComplete can show or hide it without removing the header.
        llSpecialListHeader = interListViewHeader.findViewById(R.id.atom_flight_ll_special_list_header);
        // Headers are added here, before either list gets an adapter in initDomesticData,
        // initInterData or onMsgSearchComplete.
        interListView.addHeaderView(interListViewHeader);


        // Domestic list header. Its more header is toggled together with depArrCity whenever a
        // destination is set or cleared.
        ViewGroup domesticListViewHeader = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_flight_special_list_header, null);
        moreHeader = domesticListViewHeader.findViewById(R.id.atom_flight_more_header);

        domesticListView.addHeaderView(domesticListViewHeader);



        // Each helper is given its tab's list, loading container, network-failed view and empty
        // view. The rest of the class drives it through setViewShown: 5 before a request, 1 after
        // data arrives, 3 on a network error and 9 for an empty or error result.
        domesticStateHelper = new BusinessStateHelper(this, domesticListView, domesticLoadingContainer, domesticNetworkFailed, null, null, null, null, domesticNoDataView);
        interStateHelper = new BusinessStateHelper(this, interListView, interLoadingContainer, interNetworkFailed, null, null, null, null, interEmptyView);
        radioGroupToggle.setOnCheckedChangeListener(this);

        // A keyword from the caller overrides the saved departure city for both tabs; cat is
        // passed through unchanged.
        String keyword = myBundle.getString("keyword");
        String cat = myBundle.getString("cat");
        // Defaults apply only when nothing was restored. For example, with no keyword and no saved
        // preference, both tabs start from 北京 and the domestic destination is "-1", the value this
        // class pairs with the 目的地 placeholder.
        if (mDomesticSpecialParam == null) {
            this.mDomesticSpecialParam = new FlightDomesticSpecialParam();
            mDomesticSpecialParam.city = TextUtils.isEmpty(keyword) ? FlightDataUtils.getPreferences(KEY_FOR_DOMESTIC_DEP_CITY, DEFALUT_CITY_PEKING) : keyword;
            mDomesticSpecialParam.arrCity = "-1";
            mDomesticSpecialParam.cat = cat;
        }
        if (mInterSpecialParam == null) {
            this.mInterSpecialParam = new FlightInterSpecialParam();
            mInterSpecialParam.depCity = TextUtils.isEmpty(keyword) ? FlightDataUtils.getPreferences(KEY_FOR_INTER_SPECIAL_CITY, DEFALUT_CITY_PEKING) : keyword;
            mInterSpecialParam.cat = cat;
        }

        // Only the visible tab is loaded here; the other tab loads on its first onCheckedChanged.
        if (radioGroupToggle.getCheckedRadioButtonId() == R.id.atom_flight_rb1) { // 国内
            initDomesticData();
        } else if (radioGroupToggle.getCheckedRadioButtonId() == R.id.atom_flight_rb2) { // 国际
            initInterData();
        }
        // onClick compares views by identity, so these retry references must be set before any
        // click can arrive.
        domesticBtnRetry = (Button) domesticNetworkFailed.findViewById(R.id.atom_flight_btn_retry);
        interBtnRetry = (Button) interNetworkFailed.findViewById(R.id.atom_flight_btn_retry);
        domesticListView.setOnItemClickListener(this);
        interListView.setOnItemClickListener(this);
        interListViewHeader.setOnItemClickListener(this);
        domesticBtnRetry.setOnClickListener(new QOnClickListener(this));
        interBtnRetry.setOnClickListener(new QOnClickListener(this));
        domesticInterSpaceView.setOnClickListener(new QOnClickListener(this));
        // Button captions fall back to placeholders when myBundle holds no caption saved by a
        // filter callback.
        String domesticDepTime, interTaget, interDepTime;

        if (TextUtils.isEmpty(myBundle.getString(DOMESTIC_DEPTIME))) {
            domesticDepTime = "出发时间";
        } else {
            domesticDepTime = myBundle.getString(DOMESTIC_DEPTIME);
        }
        // The domestic target caption is reset to the placeholder here; onRestoreInstanceState,
        // which runs after onCreate, replaces it from the restored arrCity.
        fsbDomesticDepcity.setText(mDomesticSpecialParam.city);
        depCityFloatingHeader.setText(mDomesticSpecialParam.city);
        fsbDomesticDepcity.setOnClickListener(new QOnClickListener(this));
        fsbDomesticTarget.setText("目的地");
        fsbDomesticTarget.setOnClickListener(new QOnClickListener(this));
        fsbDomesticDepTime.setText(domesticDepTime);
        fsbDomesticDepTime.setOnClickListener(new QOnClickListener(this));
        domesticContentDepcity.setVisibility(View.GONE);
        if (TextUtils.isEmpty(myBundle.getString(INTER_TARGET))) {
            interTaget = "目的地";
        } else {
            interTaget = myBundle.getString(INTER_TARGET);
        }
        if (TextUtils.isEmpty(myBundle.getString(INTER_DEPTIME))) {
            interDepTime = "出发时间";
        } else {
            interDepTime = myBundle.getString(INTER_DEPTIME);
        }
        fsbInterDepcity.setText(mInterSpecialParam.depCity);
        fsbInterDepcity.setOnClickListener(new QOnClickListener(this));
        fsbInterTarget.setText(interTaget);
        fsbInterTarget.setOnClickListener(new QOnClickListener(this));
        fsbInterDepTime.setText(interDepTime);
        fsbInterDepTime.setOnClickListener(new QOnClickListener(this));
        interContentDepcity.setVisibility(View.GONE);

        // checkOutDate is a clone of checkInDate moved one day ahead; if today is the 10th, it
        // holds the 11th.
        checkInDate = DateTimeUtils.getCurrentDateTime();
        checkOutDate = (Calendar) checkInDate.clone();
        checkOutDate.add(Calendar.DATE, 1);

    }

    protected void onMapLoadFinish() {

    }

    /**
     * Dispatches clicks from the retry buttons, the transparent space view and the six filter
     * buttons. The space view closes the cover and clears every button's checked state without
     * sending a request.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retry repeats the request with the tab's current param.
        if (v == domesticBtnRetry) {
            doRequestForDomestic();
        } else if (v == interBtnRetry) {
            doRequestForInterSpecial();
        } else if (v == domesticInterSpaceView) { // 收缩所有的筛选框
            hideFilterAnimation();
            fsbInterDepcity.setChecked(false);
            fsbInterTarget.setChecked(false);
            fsbInterDepTime.setChecked(false);
            fsbDomesticDepcity.setChecked(false);
            fsbDomesticTarget.setChecked(false);
            fsbDomesticDepTime.setChecked(false);
        } else if (v == fsbInterDepcity || v == fsbInterTarget || v == fsbInterDepTime) {
            doOnInterTitleClick(v);
        } else if (v == fsbDomesticDepcity || v == fsbDomesticTarget || v == fsbDomesticDepTime) {
            doOnDomesticTitleClick(v);
        }
    }

    /**
     * Opens or closes one domestic panel. Any international panel is hidden first and the sibling
     * buttons are unchecked. The pressed button's checked state then picks the animation:
     * unchecked means check it and open, checked means uncheck it and close. Closing here sends no
     * request; requests come from the fragment callbacks.
     */
    private void doOnDomesticTitleClick(View v) {
        interContentDepcity.setVisibility(View.GONE);
        interContentTarget.setVisibility(View.GONE);
        interContentDeptime.setVisibility(View.GONE);
        if (v == fsbDomesticDepcity) {
            fsbDomesticTarget.setChecked(false);
            fsbDomesticDepTime.setChecked(false);
            domesticContentDepcity.setVisibility(View.VISIBLE);
            domesticContentTarget.setVisibility(View.GONE);
            domesticContentDeptime.setVisibility(View.GONE);
            // 添加出发城市fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FlightCityListFragment domesticDepcityListFragment;
            // The fragment is added once and found by its tag later. The listener is set again on
            // every click, so a fragment that the FragmentManager restored after recreation also
            // reports to this activity.
            if (fragmentManager.findFragmentByTag("domesticDepcityListFragment") == null) {
                Bundle bundle = new Bundle();

                FlightCityOption option = new FlightCityOption();
                option.title = "出发城市";
                // setChosen marks the current departure city in the list.
                option.setChosen(mDomesticSpecialParam.city);
                option.onlyShowDomestic = true;
                bundle.putSerializable(OPTION, option);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                domesticDepcityListFragment = new FlightCityListFragment();
                domesticDepcityListFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.atom_flight_domestic_content_depcity, domesticDepcityListFragment, "domesticDepcityListFragment");
                fragmentTransaction.commit();
            } else {
                domesticDepcityListFragment = (FlightCityListFragment) fragmentManager.findFragmentByTag("domesticDepcityListFragment");
            }
            domesticDepcityListFragment.setOnDepcityChangedListener(this);
            // 切换筛选框
            if (fsbDomesticDepcity.isChecked()) {
                fsbDomesticDepcity.setChecked(false);
                hideFilterAnimation();
            } else {
                fsbDomesticDepcity.setChecked(true);
                showFilterAnimation();
            }
        } else if (v == fsbDomesticTarget) {
            fsbDomesticDepcity.setChecked(false);
            fsbDomesticDepTime.setChecked(false);
            domesticContentDepcity.setVisibility(View.GONE);
            domesticContentTarget.setVisibility(View.VISIBLE);
            domesticContentDeptime.setVisibility(View.GONE);
            // 添加到达列表fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FlightArrCityListFragment domesticArrcityListFragment;
            if (fragmentManager.findFragmentByTag("domesticArrcityListFragment") == null) {
                Bundle bundle = new Bundle();

                FlightCityOption option = new FlightCityOption();
                option.title = "到达城市";
                // arrCity is "-1" while no destination is picked.
                option.setChosen(mDomesticSpecialParam.arrCity);
                option.onlyShowDomestic = true;
                option.isArrive = true;
                bundle.putSerializable(OPTION, option);
                bundle.putBoolean("IS_DEP", false);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                domesticArrcityListFragment = new FlightArrCityListFragment();
                domesticArrcityListFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.atom_flight_domestic_content_target, domesticArrcityListFragment, "domesticArrcityListFragment");
                fragmentTransaction.commit();
            } else {
                domesticArrcityListFragment = (FlightArrCityListFragment) fragmentManager
                        .findFragmentByTag("domesticArrcityListFragment");
            }
            domesticArrcityListFragment.setOnArrcityChangedListener(this);

            // 切换筛选框
            if (fsbDomesticTarget.isChecked()) {
                fsbDomesticTarget.setChecked(false);
                hideFilterAnimation();
            } else {
                fsbDomesticTarget.setChecked(true);
                showFilterAnimation();
            }
        } else if (v == fsbDomesticDepTime) {
            fsbDomesticDepcity.setChecked(false);
            fsbDomesticTarget.setChecked(false);
            // The date panel needs month data from a loaded domestic result. When result, data,
            // filter or month is null, the button is disabled and no panel opens.
            // setDomesticEnable(true) enables it again when the next domestic response or error
            // arrives.
            if (mDomesticSpecialListResult == null) {
                fsbDomesticDepTime.setEnabled(false);
            } else if (mDomesticSpecialListResult.data == null) {
                fsbDomesticDepTime.setEnabled(false);
            } else if (mDomesticSpecialListResult.data.filter == null) {
                fsbDomesticDepTime.setEnabled(false);
            } else if (mDomesticSpecialListResult.data.filter.month == null) {
                fsbDomesticDepTime.setEnabled(false);
            } else {
                domesticContentDepcity.setVisibility(View.GONE);
                domesticContentTarget.setVisibility(View.GONE);
                domesticContentDeptime.setVisibility(View.VISIBLE);
                // 添加日期筛选fragment
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FlightSpecialFilterFragment domesticFlightSpecialFilterFragment;
                if (fragmentManager.findFragmentByTag("domesticFlightSpecialFilterFragment") == null) {
                    domesticFlightSpecialFilterFragment = new FlightSpecialFilterFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(FlightSpecialListActivity.FILTER_PARAM, mDomesticSpecialParam);
                    bundle.putSerializable(FlightSpecialListActivity.FILTERS, mDomesticSpecialListResult.data.filter);
                    domesticFlightSpecialFilterFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.atom_flight_domestic_content_deptime,
                            domesticFlightSpecialFilterFragment, "domesticFlightSpecialFilterFragment");
                    fragmentTransaction.commit();
                } else {
                    domesticFlightSpecialFilterFragment = (FlightSpecialFilterFragment) fragmentManager
                            .findFragmentByTag("domesticFlightSpecialFilterFragment");
                    // On reuse, the fragment gets the latest filter data and is reset from the
                    // current param, because both can change between openings.
                    domesticFlightSpecialFilterFragment.initView(mDomesticSpecialListResult.data.filter);
                    domesticFlightSpecialFilterFragment.resetDomesticFilterState(mDomesticSpecialParam);
                }
                domesticFlightSpecialFilterFragment.setOnFilterChangedListener(this);
                // 切换筛选框
                if (fsbDomesticDepTime.isChecked()) {
                    fsbDomesticDepTime.setChecked(false);
                    hideFilterAnimation();
                } else {
                    fsbDomesticDepTime.setChecked(true);
                    showFilterAnimation();
                }
            }
        }
    }

    /**
     * Returns at once while no international result is loaded, which also holds from the start of
     * doRequestForInterSpecial until its response arrives. This method only shows the departure
     * city panel; initInterCityListFragment adds its fragment after data loads. The keyboard is
     * hidden after any of the three branches.
     */
    private void doOnInterTitleClick(View v) {
        if (mInterSpecialListResult == null || mInterSpecialListResult.data == null) {
            return;
        }

        domesticContentDepcity.setVisibility(View.GONE);
        domesticContentTarget.setVisibility(View.GONE);
        domesticContentDeptime.setVisibility(View.GONE);
        if (v == fsbInterDepcity) {
            fsbInterTarget.setChecked(false);
            fsbInterDepTime.setChecked(false);
            interContentDepcity.setVisibility(View.VISIBLE);
            interContentTarget.setVisibility(View.GONE);
            interContentDeptime.setVisibility(View.GONE);
            if (fsbInterDepcity.isChecked()) {
                fsbInterDepcity.setChecked(false);
                hideFilterAnimation();
            } else {
                fsbInterDepcity.setChecked(true);
                showFilterAnimation();
            }
        } else if (v == fsbInterTarget) {
            fsbInterDepcity.setChecked(false);
            fsbInterDepTime.setChecked(false);
            interContentDepcity.setVisibility(View.GONE);
            interContentTarget.setVisibility(View.VISIBLE);
            interContentDeptime.setVisibility(View.GONE);
            // The country fragment is created or reset before the panel animates open.
            initInterCountryListFragment();
            // 切换筛选框
            if (fsbInterTarget.isChecked()) {
                fsbInterTarget.setChecked(false);
                hideFilterAnimation();
            } else {
                fsbInterTarget.setChecked(true);
                showFilterAnimation();
            }
        } else if (v == fsbInterDepTime) {
            fsbInterDepcity.setChecked(false);
            fsbInterTarget.setChecked(false);
            interContentDepcity.setVisibility(View.GONE);
            interContentTarget.setVisibility(View.GONE);
            interContentDeptime.setVisibility(View.VISIBLE);
            initInterFilterFragment();
            // 切换筛选框
            if (fsbInterDepTime.isChecked()) {
                fsbInterDepTime.setChecked(false);
                hideFilterAnimation();
            } else {
                fsbInterDepTime.setChecked(true);
                showFilterAnimation();
            }
        }
        hideSoftInput();
    }

    /**
     * 添加国家列表fragment
     */
    private void initInterCountryListFragment() {
        // Continents come from myBundle, where onMsgSearchComplete stored them from the last
        // international response that listed any.
        mCountryList = (ArrayList<FlightInterSpecialListResult.Continent>) myBundle.getSerializable(CONTINENTS);
        // With no continents, no fragment is added and the cover is set to GONE.
        if (ArrayUtils.isEmpty(mCountryList)) {
            // 隐藏
            llFilter.setVisibility(View.GONE);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FlightCountryListFragment interFlightCountryFragment =
                    (FlightCountryListFragment) fragmentManager.findFragmentByTag("interFlightCountryFragment");
            if (interFlightCountryFragment == null) {
                interFlightCountryFragment = new FlightCountryListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(FLIGHT_SPECIAL_INTER_PARAM, mInterSpecialParam);
                bundle.putSerializable(CONTINENTS, mCountryList);
                interFlightCountryFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.atom_flight_inter_content_target, interFlightCountryFragment,
                        "interFlightCountryFragment");
                fragmentTransaction.commit();
            } else {
                // An existing fragment is only re-synced with the current param; its continent
                // list stays as first given.
                interFlightCountryFragment
                        .resetContinentListChecked(mInterSpecialParam);
            }
            interFlightCountryFragment.setOnCountryChangedListener(this);
        }
    }


    /**
     * 添加出发时间fragment
     */
    private void initInterFilterFragment() {
        // result, data, filter and a non-empty month list must all be present. Otherwise no
        // fragment is added or refreshed, and the caller still toggles the panel.
        if (mInterSpecialListResult != null && mInterSpecialListResult.data != null
                && mInterSpecialListResult.data.filter != null && !ArrayUtils.isEmpty(mInterSpecialListResult.data.filter.month)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FlightSpecialFilterFragment interFlightSpecialFilterFragment;
            if (fragmentManager.findFragmentByTag("interFlightSpecialFilterFragment") == null) {
                interFlightSpecialFilterFragment = new FlightSpecialFilterFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(FILTER_PARAM, mInterSpecialParam);
                bundle.putSerializable(FILTERS, mInterSpecialListResult.data.filter);
                interFlightSpecialFilterFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.atom_flight_inter_content_deptime,
                        interFlightSpecialFilterFragment, "interFlightSpecialFilterFragment");
                fragmentTransaction.commit();
            } else {
                interFlightSpecialFilterFragment = (FlightSpecialFilterFragment) fragmentManager
                        .findFragmentByTag("interFlightSpecialFilterFragment");
                interFlightSpecialFilterFragment.initView(mInterSpecialListResult.data.filter);
                interFlightSpecialFilterFragment.resetInterFilterState(mInterSpecialParam);
            }
            interFlightSpecialFilterFragment.setOnFilterChangedListener(this);
        }

    }


    /**
     * 添加出发城市fragment
     */
    private void initInterCityListFragment() {
        // Adds the international departure city list once, into the international depcity
        // container. Unlike the domestic list it is not limited to domestic cities, and IS_DEP
        // marks it as a departure list. It is called after each international load, so the panel
        // is ready before doOnInterTitleClick shows it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FlightCityListFragment interFlightCityListFragment;
        if (fragmentManager.findFragmentByTag("interFlightCityListFragment") == null) {
            FlightCityOption option = new FlightCityOption();
            option.title = "出发城市";
            option.setChosen(mInterSpecialParam.depCity);
            option.onlyShowDomestic = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable(OPTION, option);
            bundle.putBoolean("IS_DEP", true);
            interFlightCityListFragment = new FlightCityListFragment();
            interFlightCityListFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.atom_flight_inter_content_depcity, interFlightCityListFragment,
                    "interFlightCityListFragment");
            fragmentTransaction.commit();
        } else {
            interFlightCityListFragment = (FlightCityListFragment) fragmentManager
                    .findFragmentByTag("interFlightCityListFragment");
        }
        interFlightCityListFragment.setOnDepcityChangedListener(this);
    }

    /**
     * 通过偏移位移设置蒙层透明度
     */
    private void setCoverViewBackground(float slideOffset) {
        // Offsets outside 0..1 give alpha 0, a clear cover. For example, slideOffset 0.5 gives
        // (int)(60 * 2.55 * 0.5) = 76, so the color is 76 << 24 = 0x4C000000. At 1 the alpha is
        // 153, the same 0x99 as mCoveredFadeColor.
        slideOffset = slideOffset < 0 || slideOffset > 1 ? 0 : slideOffset;
        int alpha = (int) (60 * 2.55f * slideOffset);
        // Alpha goes in the top byte and the RGB of mCoveredFadeColor in the low three bytes.
        int color = alpha << 24 | (mCoveredFadeColor & 0xFFFFFF);
        llFilter.setBackgroundColor(color);
    }

    /**
     * A featured flight in the international header opens the choiceness page for its featured
     * city. It uses the international tab's departure city, start and end dates and month; a null
     * item is ignored.
     */
    @Override
    public void onHeaderItemClickListener(FlightInterSpecialListResult.FeaturedFlightInfo data) {
        if (data != null) {
            FlightSpecialChoicenessParam flightSpecialChoicenessParam =
                    new FlightSpecialChoicenessParam();
            flightSpecialChoicenessParam.depCity = mInterSpecialParam.depCity;
            flightSpecialChoicenessParam.arrCity = data.featuredCity;
            flightSpecialChoicenessParam.startDate = mInterSpecialParam.startDate;
            flightSpecialChoicenessParam.endDate = mInterSpecialParam.endDate;
            flightSpecialChoicenessParam.month = mInterSpecialParam.month;
            Bundle bundle = new Bundle();
            bundle.putSerializable("FlightSpecialChoicenessParam", flightSpecialChoicenessParam);
            qStartActivity(FlightSpecialChoicenessActivity.class, bundle);
        }
    }

    /**
     * Handles taps from both lists and both tag strips, all of which register this activity. The
     * adapter's getItem decides whether the row holds data. Any other row, such as a header added
     * with addHeaderView, gets performClick on its own view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItem(position) instanceof ListFlightSpecial
                || parent.getAdapter().getItem(position) instanceof FlightInterSpecialListResult.FlightInfo
                || parent.getAdapter().getItem(position) instanceof FlightInterSpecialListResult.FilterItem) {
            Object obj = parent.getItemAtPosition(position);
            if (obj == null) {
                return;
            }
            if (obj instanceof ListFlightSpecial) {
                ListFlightSpecial flightSpecial = (ListFlightSpecial) obj;
                // flightType "1" opens the one-way list and "2" the round-trip list. Both use the
                // row's own departure city, or the tab's city when the row's is empty; other
                // values do nothing.
                if ("1".equals(flightSpecial.flightType)) {
                    FlightMixwayListParam rParam = new FlightMixwayListParam();
                    rParam.startNum = 0;
                    rParam.depCity = TextUtils.isEmpty(flightSpecial.dep) ? mDomesticSpecialParam.city : flightSpecial.dep;
                    rParam.arrCity = flightSpecial.name;
                    rParam.goDate = flightSpecial.date;
                    rParam.cat = "777";

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("flightListParam", rParam);
                    qStartActivity(FlightMixwayListActivity.class, bundle);

                } else if ("2".equals(flightSpecial.flightType)) {
                    FlightRoundwayListParam flightRoundwayListParam = new FlightRoundwayListParam();
                    flightRoundwayListParam.depCity = TextUtils.isEmpty(flightSpecial.dep) ? mDomesticSpecialParam.city : flightSpecial.dep;
                    flightRoundwayListParam.arrCity = flightSpecial.name;
                    flightRoundwayListParam.goDate = flightSpecial.date;
                    flightRoundwayListParam.backDate = flightSpecial.backDate;
                    flightRoundwayListParam.cat = "777";

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("flightListParam", flightRoundwayListParam);
                    qStartActivity(FlightRoundwayListActivity.class, bundle);
                }
            } else if (obj instanceof FlightInterSpecialListResult.FlightInfo) {
                FlightInterSpecialListResult.FlightInfo fInfo = (FlightInterSpecialListResult.FlightInfo) obj;
                // International rows carry a numeric type. Types 1 and 2 open the same two list
                // screens; any other type is ignored.
                if (fInfo.type == 1) { // 单程
                    FlightMixwayListParam rParam = new FlightMixwayListParam();
                    rParam.startNum = 0;
                    rParam.depCity = fInfo.depCity;
                    rParam.arrCity = fInfo.arrCity;
                    rParam.goDate = fInfo.goDate;
                    rParam.cat = "777";
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("flightListParam", rParam);
                    qStartActivity(FlightMixwayListActivity.class, bundle);
                } else if (fInfo.type == 2) { // 往返
                    FlightRoundwayListParam flightRoundwayListParam = new FlightRoundwayListParam();
                    flightRoundwayListParam.depCity = fInfo.depCity;
                    flightRoundwayListParam.arrCity = fInfo.arrCity;
                    flightRoundwayListParam.goDate = fInfo.goDate;
                    flightRoundwayListParam.backDate = fInfo.backDate;
                    flightRoundwayListParam.cat = "777";

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("flightListParam", flightRoundwayListParam);
                    qStartActivity(FlightRoundwayListActivity.class, bundle);
                }
            } else if (obj instanceof FlightInterSpecialListResult.FilterItem) {
                FlightInterSpecialListResult.FilterItem tag = (FlightInterSpecialListResult.FilterItem) obj;
                // Tag rows react only inside a CityTagAdapter, and the strip's id tells which tab
                // the tag belongs to.
                if (parent.getAdapter() instanceof CityTagAdapter) {
                    CityTagAdapter adpt = (CityTagAdapter) parent.getAdapter();
                    adpt.setItemChecked(position);
                    if (parent.getId() == hlDomesticList.getId()) {
                        // Picking a domestic tag drops any chosen destination. The caption goes
                        // back to the placeholder, arrCity goes back to "-1", and the route strip
                        // is hidden before the new request.
                        mDomesticSpecialParam.category = tag.value;
                        fsbDomesticTarget.setText("目的地");
                        mDomesticSpecialParam.arrCity = "-1";
                        depArrCity.setVisibility(View.GONE);
                        moreHeader.setVisibility(View.GONE);
                        doRequestForDomestic();

                    } else if (parent.getId() == hlInterList.getId()) {
                        // International tags change only cityTag; the other filters stay as they
                        // are.
                        mInterSpecialParam.cityTag = tag.value;
                        doRequestForInterSpecial();

                    }
                }
            }
        } else {
            view.performClick();
        }
    }

    /**
     * Shows the international tab and either reuses the stored result or fetches one. The adapter
     * is built only once here; later results replace it in onMsgSearchComplete. Sections are added
     * in the order lowest price, round trip, one way, and empty lists are skipped. If all three
     * lists are empty, a fresh request is sent.
     */
    private void initInterData() {
        showDomestic(false);
        if (mInterSpecialListResult != null && mInterSpecialListResult.data != null) {
            initInterCityListFragment();
            initInterCityTags();
            interStateHelper.setViewShown(1);
            if (interAdapter == null) {
                List<Pair<String, List<FlightInterSpecialListResult.FlightInfo>>> data = new ArrayList<>();
                if (!ArrayUtils.isEmpty(mInterSpecialListResult.data.lowPriceFlights)) {
                    data.add(new Pair<>("最低价推荐", mInterSpecialListResult.data.lowPriceFlights));
                }
                if (!ArrayUtils.isEmpty(mInterSpecialListResult.data.roundWayFlights)) {
                    data.add(new Pair<>("往返推荐", mInterSpecialListResult.data.roundWayFlights));
                }
                if (!ArrayUtils.isEmpty(mInterSpecialListResult.data.oneWayFlights)) {
                    data.add(new Pair<>("单程推荐", mInterSpecialListResult.data.oneWayFlights));
                }
                if (!ArrayUtils.isEmpty(mInterSpecialListResult.data.featuredFlights)) {
                    // Featured flights go into the list header rather than into a section.
                    llSpecialListHeader.setVisibility(View.VISIBLE);
                    interListViewHeader.setHeaderData(mInterSpecialListResult.data.featuredFlights);
                } else {
                    llSpecialListHeader.setVisibility(View.GONE);
                }
                if (!ArrayUtils.isEmpty(data)) {
                    interAdapter = new FlightInterSpecialListAdapter(this, data);
                    interListView.setAdapter(interAdapter);
                } else {
                    doRequestForInterSpecial();
                }
            }
        } else {
            // 定位出发城市
            doRequestLocationForInterList();
        }
    }

    /**
     * Locates the user only when no international departure city was ever saved. Otherwise the
     * list is requested at once with the param's current city.
     */
    private void doRequestLocationForInterList() {
        String depCity = FlightDataUtils.getPreferences(KEY_FOR_INTER_SPECIAL_CITY, null);
        if (TextUtils.isEmpty(depCity)) {
            // 定位去捕获城市
            interStateHelper.setViewShown(5);
            // A location fix sends a LOCATION request tagged FLIGHT_SPECIAL_INTER_EXT. Its reply
            // in onMsgSearchComplete sets the departure city and requests the list.
            LocationFacade locationFacade =
                    new LocationFacade(getContext(), new QunarGPSLocationListener() {
                        @Override
                        public void onReceiveLocation(QLocation qLocation) {
                            LocationParam param = new LocationParam();
                            param.latitude = String.valueOf(qLocation.getLatitude());
                            param.longitude = String.valueOf(qLocation.getLongitude());
                            Request.startRequest(taskCallback, param, FLIGHT_SPECIAL_INTER_EXT, FlightServiceMap.LOCATION);
                        }
                    }, myBundle);
            // Waits at most 15 * 1000 = 15000 ms. On timeout the tab falls back to 北京 and requests
            // the list.
            locationFacade.startQunarGPSLocation(15 * 1000, new QunarGPSLocationTimeoutCallback() {
                @Override
                public void locationTimeOutCallback() {
                    fsbInterDepcity.setText(DEFALUT_CITY_PEKING);
                    mInterSpecialParam.depCity = DEFALUT_CITY_PEKING;
                    doRequestForInterSpecial();
                }
            });

        } else {
            doRequestForInterSpecial();
        }

    }

    public void onReceiveLocation(QLocation qLocation) {

    }

    /**
     * Starts an international list request. The title buttons are disabled and the stored result
     * is cleared until onMsgSearchComplete or onNetError enables them again. The request gets
     * mInterSpecialParam.clone() rather than the live object.
     */
    private void doRequestForInterSpecial() {
        setInterEnable(false);
        mInterSpecialListResult = null;
        interStateHelper.setViewShown(5);
        FlightInterSpecialParam interSpecialParam = mInterSpecialParam.clone();
        Request.startRequest(taskCallback, interSpecialParam, FlightServiceMap.FLIGHT_INTER_SPECIAL_LIST);

    }

    /**
     * Shows the domestic tab. Location starts whenever no domestic departure city is saved, but
     * its reply only stores a preference and does not change the current query. A stored result is
     * reused if present; otherwise a request is sent.
     */
    private void initDomesticData() {
        showDomestic(true);

        String depCity = FlightDataUtils.getPreferences(KEY_FOR_DOMESTIC_DEP_CITY, null);
        if (TextUtils.isEmpty(depCity)) {
            // 定位去捕获城市
            LocationFacade locationFacade = new LocationFacade(getContext(), new QunarGPSLocationListener() {
                @Override
                public void onReceiveLocation(QLocation qLocation) {
                    LocationParam param = new LocationParam();
                    param.latitude = String.valueOf(qLocation.getLatitude());
                    param.longitude = String.valueOf(qLocation.getLongitude());
                    Request.startRequest(taskCallback, param, FLIGHT_SPECIAL_DOMESTIC_EXT,
                            FlightServiceMap.LOCATION);
                }
            }, myBundle);
            // Unlike the international lookup, this one has no timeout callback.
            locationFacade.startQunarGPSLocation();
        }
        if (mDomesticSpecialListResult != null && mDomesticSpecialListResult.data != null) {
            domesticStateHelper.setViewShown(1);
            setDomesticCityTags();
            if (domesticAdapter == null) {
                // Domestic sections are ordered lowest price, one way, round trip, which differs
                // from the international order.
                List<Pair<String, List<ListFlightSpecial>>> data = new ArrayList<>();
                if (!ArrayUtils.isEmpty(mDomesticSpecialListResult.data.lowPriceFlights)) {
                    data.add(new Pair<>("最低价推荐", mDomesticSpecialListResult.data.lowPriceFlights));
                }
                if (!ArrayUtils.isEmpty(mDomesticSpecialListResult.data.flights)) {
                    data.add(new Pair<>("单程推荐", mDomesticSpecialListResult.data.flights));
                }
                if (!ArrayUtils.isEmpty(mDomesticSpecialListResult.data.roundWayFlights)) {
                    data.add(new Pair<>("往返推荐", mDomesticSpecialListResult.data.roundWayFlights));
                }
                if (!ArrayUtils.isEmpty(data)) {
                    domesticAdapter =
                            new FlightSpecialListAdapter(this, mDomesticSpecialParam, data,
                                    mDomesticSpecialListResult.data.moreOneWay,
                                    mDomesticSpecialListResult.data.moreRoundWay);
                    domesticListView.setAdapter(domesticAdapter);
                    // The route strip appears only when a destination is chosen and the domestic
                    // tab is checked.
                    if (!fsbDomesticTarget.getText().equals("目的地")) {
                        if (radioGroupToggle.getCheckedRadioButtonId() == R.id.atom_flight_rb1) {
                            depArrCity.setVisibility(View.VISIBLE);
                            moreHeader.setVisibility(View.VISIBLE);
                        }
                        setDomesticCityTags();
                    }
                }
            }

        } else {
            doRequestForDomestic();
        }

    }

    /**
     * Starts a domestic list request. Only the date button is disabled meanwhile, so the city and
     * destination panels stay usable. onMsgSearchComplete matches the response by FLIGHT_SPECIAL.
     */
    private void doRequestForDomestic() {
        setDomesticEnable(false);
        mDomesticSpecialListResult = null;
        domesticStateHelper.setViewShown(5);
        FlightDomesticSpecialParam domesticParam = mDomesticSpecialParam.clone();
        Request.startRequest(taskCallback, domesticParam, FlightServiceMap.FLIGHT_SPECIAL);
    }

    /**
     * Switches which header filter row, tag strip and content frame are visible. It also hides the
     * cover and unchecks all six filter buttons, so no panel stays marked open across tabs.
     */
    private void showDomestic(boolean isDomestic) {

        if (isDomestic) { // 国内
            if (domesticAdapter != null) {
                domesticAdapter.notifyDataSetChanged();
            }
            flHeaderDomesticFilter.setVisibility(View.VISIBLE);
            flHeaderInterFilter.setVisibility(View.GONE);
            hlDomesticList.setVisibility(View.VISIBLE);
            hlInterList.setVisibility(View.GONE);
            flDomestic.setVisibility(View.VISIBLE);
            flInter.setVisibility(View.GONE);
            llFilter.setVisibility(View.GONE);
            fsbInterDepcity.setChecked(false);
            fsbInterTarget.setChecked(false);
            fsbInterDepTime.setChecked(false);
            fsbDomesticDepcity.setChecked(false);
            fsbDomesticTarget.setChecked(false);
            fsbDomesticDepTime.setChecked(false);
        } else {
            // Leaving the domestic tab hides the route strip and sets hideByCheckChange, so
            // onCheckedChanged can show the strip again on return.
            if (depArrCity.getVisibility() == View.VISIBLE) {
                depArrCity.setVisibility(View.GONE);
                moreHeader.setVisibility(View.GONE);
                hideByCheckChange = true;
            }
            flHeaderDomesticFilter.setVisibility(View.GONE);
            flHeaderInterFilter.setVisibility(View.VISIBLE);
            hlDomesticList.setVisibility(View.GONE);
            hlInterList.setVisibility(View.VISIBLE);
            flDomestic.setVisibility(View.GONE);
            flInter.setVisibility(View.VISIBLE);
            llFilter.setVisibility(View.GONE);
            fsbInterDepcity.setChecked(false);
            fsbInterTarget.setChecked(false);
            fsbInterDepTime.setChecked(false);
            fsbDomesticDepcity.setChecked(false);
            fsbDomesticTarget.setChecked(false);
            fsbDomesticDepTime.setChecked(false);
        }

    }


    /**
     * 国内国际切换事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on user tab switches; ll_hide_header is made visible each time.
        if (radioGroupToggle == group) {
            ll_hide_header.setVisibility(View.VISIBLE);
            if (checkedId == R.id.atom_flight_rb1) {
                hlDomesticList.setVisibility(View.VISIBLE);

                if (hideByCheckChange) {

                    depArrCity.setVisibility(View.VISIBLE);
                    moreHeader.setVisibility(View.VISIBLE);
                    hideByCheckChange = false;
                }

                // Comparing the two captions catches a route whose departure and destination are
                // the same city. The tab then shows the empty view with a message and sends no
                // request. While the target caption is the 目的地 placeholder, a real city name
                // differs from it and the data loads.
                if (fsbDomesticDepcity.getText().toString().equals(fsbDomesticTarget.getText().toString())) {
                    domesticStateHelper.setViewShown(9);
                    mDomesticSpecialListResult = null;
                    domesticEmptyView.setText("出发到达城市不要相同哦");
                    showDomestic(true);

                } else {
                   initDomesticData();
                }

            } else if (checkedId == R.id.atom_flight_rb2) {
                // The strip is also marked for restore when a filter panel had hidden it, so
                // switching back shows it even though it was already gone.
                if (depArrCity.getVisibility() == View.VISIBLE || hideByShowFilter) {
                    depArrCity.setVisibility(View.GONE);
                    moreHeader.setVisibility(View.GONE);
                    hideByCheckChange = true;
                }

                initInterData();
            }
        }
    }

    /**
     * 国内filter enable
     */
    private void setDomesticEnable(boolean enable) {
        // Only the date button is toggled, since it is the one that depends on loaded filter data.
        fsbDomesticDepTime.setEnabled(enable);
    }

    /**
     * 国际filter enable
     */
    private void setInterEnable(boolean enable) {
        // All three international buttons are toggled, in line with the early return in
        // doOnInterTitleClick.
        fsbInterDepcity.setEnabled(enable);
        fsbInterTarget.setEnabled(enable);
        fsbInterDepTime.setEnabled(enable);
    }

    /**
     * 筛选框展开动画
     */
    private void showFilterAnimation() {
        // The slide runs only when the cover is hidden. Opening a second panel while one is
        // showing just swaps the panel content without replaying the animation.
        if (llFilter.getVisibility() != View.VISIBLE) { //不可见时便显示
            if (depArrCity.getVisibility() == View.VISIBLE) {
                depArrCity.setVisibility(View.GONE);
                moreHeader.setVisibility(View.GONE);
                hideByShowFilter = true;
            }
            llFilter.setVisibility(View.VISIBLE);

            // Moves on Y from -1 to 0 of its own height: the frame starts one full height above
            // its place and slides down over 250 ms.
            TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            ta.setDuration(250);
            // The interpolator serves as a per-frame hook. It returns input unchanged and passes
            // the progress to setCoverViewBackground, so the cover darkens from clear to alpha 153
            // as the frame slides in.
            ta.setInterpolator(new Interpolator() {

                @Override
                public float getInterpolation(float input) {
                    setCoverViewBackground(input);
                    return input;
                }
            });
            flDomesticInterFilter.startAnimation(ta);
        }
    }

    /**
     * 筛选框收起动画
     */
    private void hideFilterAnimation() {
        // The cover is made visible first so the slide and the fade can be seen, and it is set to
        // GONE only when the animation ends. The frame moves from 0 to -1 of its own height while
        // the cover fades from alpha 153 to clear through 1 - input.
        llFilter.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        ta.setDuration(250);
        ta.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                setCoverViewBackground(1 - input);
                return input;
            }
        });
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                llFilter.setVisibility(View.GONE);
                // The route strip comes back only if opening a panel had hidden it.
                if (hideByShowFilter) {
                    depArrCity.setVisibility(View.VISIBLE);
                    moreHeader.setVisibility(View.VISIBLE);
                    hideByShowFilter = false;
                }
            }
        });
        flDomesticInterFilter.startAnimation(ta);
    }

    /**
     * Same closing slide as hideFilterAnimation(), but at the end it also sends the tab's request,
     * so a new query starts only after the panel is gone. The route strip is restored only on the
     * domestic tab; on the international tab hideByShowFilter keeps its value.
     */
    private void hideFilterAnimation(final boolean isDomestic) {
        llFilter.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f);
        ta.setDuration(250);
        ta.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                setCoverViewBackground(1 - input);
                return input;
            }
        });
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                llFilter.setVisibility(View.GONE);
                if (hideByShowFilter && isDomestic) {
                    depArrCity.setVisibility(View.VISIBLE);
                    moreHeader.setVisibility(View.VISIBLE);
                    hideByShowFilter = false;
                }

                // isDomestic chooses which request follows the animation.
                if (isDomestic) {
                    doRequestForDomestic();
                } else {
                    doRequestForInterSpecial();
                }
            }
        });
        flDomesticInterFilter.startAnimation(ta);
    }

    /**
     * Back first closes an open cover without sending a request; only when the cover is gone does
     * the activity handle back normally.
     */
    @Override
    public void onBackPressed() {
        if (llFilter.getVisibility() == View.VISIBLE) { // filter view显示时，按回退键退回到filter最终态
            hideFilterAnimation();
            fsbInterDepcity.setChecked(false);
            fsbInterTarget.setChecked(false);
            fsbInterDepTime.setChecked(false);
            fsbDomesticDepcity.setChecked(false);
            fsbDomesticTarget.setChecked(false);
            fsbDomesticDepTime.setChecked(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A network error on a list request enables that tab's buttons again and sets its helper to
     * state 3. A failed international location lookup falls back to 北京 and requests the list. A
     * failed domestic lookup, like any other key, goes to the base class.
     */
    @Override
    public void onNetError(NetworkParam param) {
        if (param.key == FlightServiceMap.FLIGHT_SPECIAL) {
            setDomesticEnable(true);
            domesticStateHelper.setViewShown(3);
        } else if (param.key == FlightServiceMap.FLIGHT_INTER_SPECIAL_LIST) {
            setInterEnable(true);
            interStateHelper.setViewShown(3);
        } else if (param.key == FlightServiceMap.LOCATION && param.ext instanceof Integer
                && (Integer) param.ext == FLIGHT_SPECIAL_INTER_EXT) {
            fsbInterDepcity.setText(DEFALUT_CITY_PEKING);
            mInterSpecialParam.depCity = DEFALUT_CITY_PEKING;
            doRequestForInterSpecial();
        } else
            super.onNetError(param);
    }

    /**
     * Writes both params, both results, the checked tab id and hideByCheckChange into myBundle
     * under the keys that onCreate and onRestoreInstanceState read.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("FlightDomesticSpecialParam", this.mDomesticSpecialParam);
        myBundle.putSerializable("FlightSpecialListResult", this.mDomesticSpecialListResult);
        myBundle.putSerializable("FlightInterSpecialParam", this.mInterSpecialParam);
        myBundle.putSerializable("FlightInterSpecialListResult", this.mInterSpecialListResult);
        myBundle.putInt("index", radioGroupToggle.getCheckedRadioButtonId());
        myBundle.putBoolean("hideByCheckChange", hideByCheckChange);
        super.onSaveInstanceState(outState);
    }

    /**
     * Re-syncs the domestic route strip and target caption with the restored param. An arrCity of
     * "-1" maps back to the 目的地 placeholder and hides the strip; arrCity must be non-null for the
     * equals calls.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        this.mDomesticSpecialParam =
                (FlightDomesticSpecialParam) myBundle.getSerializable("FlightDomesticSpecialParam");
        hideByCheckChange = myBundle.getBoolean("hideByCheckChange");
        if (mDomesticSpecialParam != null) {
            if (mDomesticSpecialParam.arrCity.equals("-1")) {
                depArrCity.setVisibility(View.GONE);
                moreHeader.setVisibility(View.GONE);
            } else {
                depCityFloatingHeader.setText(mDomesticSpecialParam.city);
                arrCityFloatingHeader.setText(mDomesticSpecialParam.arrCity);
            }
            fsbDomesticTarget.setText(mDomesticSpecialParam.arrCity.equals("-1") ?
                    "目的地" : mDomesticSpecialParam.arrCity);
        }
    }

    /**
     * Handles the three request types by param.key. List responses store the result, enable the
     * tab's buttons again and rebuild the adapter every time. A zero bstatus code with no flights
     * shows the empty message, and a non-zero code shows the server's des text, both through state
     * 9. Location replies are told apart by the ext tag.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == FlightServiceMap.FLIGHT_SPECIAL) {
            setDomesticEnable(true);
            FlightSpecialListResult domesticListResult = (FlightSpecialListResult) param.result;
            mDomesticSpecialListResult = domesticListResult;
            if (domesticListResult.bstatus.code == 0) {
                // 切换listview到content 状态
                domesticStateHelper.setViewShown(1);
                List<Pair<String, List<ListFlightSpecial>>> data = new ArrayList<>();
                if (!ArrayUtils.isEmpty(domesticListResult.data.lowPriceFlights)) {
                    // The lowest-price caption here is 最低折扣推荐, while initDomesticData uses 最低价推荐
                    // for the same list.
                    data.add(new Pair<>("最低折扣推荐", domesticListResult.data.lowPriceFlights));
                }
                if (!ArrayUtils.isEmpty(domesticListResult.data.flights)) {
                    data.add(new Pair<>("单程推荐", domesticListResult.data.flights));
                }
                if (!ArrayUtils.isEmpty(domesticListResult.data.roundWayFlights)) {
                    data.add(new Pair<>("往返推荐", domesticListResult.data.roundWayFlights));
                }
                if (!ArrayUtils.isEmpty(data)) {
                    if (!fsbDomesticTarget.getText().equals("目的地")) {
                        if (radioGroupToggle.getCheckedRadioButtonId() == R.id.atom_flight_rb1) {
                            depArrCity.setVisibility(View.VISIBLE);
                            moreHeader.setVisibility(View.VISIBLE);
                        }
                    }
                    domesticAdapter =
                            new FlightSpecialListAdapter(this, mDomesticSpecialParam, data,
                                    domesticListResult.data.moreOneWay,
                                    domesticListResult.data.moreRoundWay);
                    domesticListView.setAdapter(domesticAdapter);
                } else {
                    // Clearing the adapter lets initDomesticData build a new one the next time it
                    // runs with a stored result.
                    domesticAdapter = null;
                    domesticStateHelper.setViewShown(9);
                    domesticEmptyView.setText("没有查询到符合条件的结果!");
                }
            } else {
                domesticAdapter = null;
                domesticEmptyView.setText(domesticListResult.bstatus.des);
                domesticStateHelper.setViewShown(9);
            }
            // Tags are refreshed for error and empty results too; setDomesticCityTags hides the
            // strip when the result has no categories.
            setDomesticCityTags();
        } else if (param.key == FlightServiceMap.FLIGHT_INTER_SPECIAL_LIST) {
            setInterEnable(true);
            FlightInterSpecialListResult interListResult = (FlightInterSpecialListResult) param.result;
            mInterSpecialListResult = interListResult;
            if (interListResult.bstatus.code == 0) {
                // 切换listview到content 状态
                interStateHelper.setViewShown(1);
                List<Pair<String, List<FlightInterSpecialListResult.FlightInfo>>> data = new ArrayList<>();
                if (!ArrayUtils.isEmpty(interListResult.data.lowPriceFlights)) {
                    data.add(new Pair<>("最低价推荐", interListResult.data.lowPriceFlights));
                }
                if (!ArrayUtils.isEmpty(interListResult.data.roundWayFlights)) {
                    data.add(new Pair<>("往返推荐", interListResult.data.roundWayFlights));
                }
                if (!ArrayUtils.isEmpty(interListResult.data.oneWayFlights)) {
                    data.add(new Pair<>("单程推荐", interListResult.data.oneWayFlights));
                }
                // mInterSpecialListResult was set to this same response just above.
                if (!ArrayUtils.isEmpty(mInterSpecialListResult.data.featuredFlights)) {
                    llSpecialListHeader.setVisibility(View.VISIBLE);
                    interListViewHeader.setHeaderData(mInterSpecialListResult.data.featuredFlights);
                } else {
                    llSpecialListHeader.setVisibility(View.GONE);
                }
                if (!ArrayUtils.isEmpty(data)) {
                    interAdapter = new FlightInterSpecialListAdapter(this, data);
                    interListView.setAdapter(interAdapter);
                } else {
                    interAdapter = null;
                    interStateHelper.setViewShown(9);
                    interEmptyView.setText("没有查询到符合条件的结果!");
                }
            } else {
                interAdapter = null;
                interEmptyView.setText(interListResult.bstatus.des);
                interStateHelper.setViewShown(9);
            }
            // When the response lists continents, they are saved in myBundle for
            // initInterCountryListFragment, and isNeedCountryList is set to "0" on the param for
            // later requests.
            if (mInterSpecialListResult.data != null && mInterSpecialListResult.data.filter != null) {
                if (!ArrayUtils.isEmpty(mInterSpecialListResult.data.filter.continents)) {
                    // 存大洲便于以后直接使用
                    myBundle.putSerializable(CONTINENTS, mInterSpecialListResult.data.filter.continents);
                    mInterSpecialParam.isNeedCountryList = "0";

                }
            }
            // The departure city fragment and the tag strip are prepared after every international
            // response, error results included.
            initInterCityListFragment();
            initInterCityTags();
        } else if (param.key == FlightServiceMap.LOCATION) {
            LocationResult result = (LocationResult) param.result;
            if (param.ext instanceof Integer) {
                int locType = (Integer) param.ext;
                // A domestic fix fills the departure city preference only if it is still empty;
                // the query on screen does not change.
                if (locType == FLIGHT_SPECIAL_DOMESTIC_EXT) {
                    if (result.bstatus.code == 0) {
                        if (TextUtils.isEmpty(FlightDataUtils
                                .getPreferences(KEY_FOR_DOMESTIC_DEP_CITY, null))) {
                            FlightDataUtils.putPreferences(KEY_FOR_DOMESTIC_DEP_CITY,
                                    result.data.addrDetail.cityName);
                        }
                    }

                } else if (locType == FLIGHT_SPECIAL_INTER_EXT) {
                    // An international fix replaces the departure city, or falls back to 北京 on a
                    // non-zero code, and then fetches the list.
                    if (result.bstatus.code == 0) {
                        fsbInterDepcity.setText(result.data.addrDetail.cityName);
                        mInterSpecialParam.depCity = result.data.addrDetail.cityName;
                    } else {
                        fsbInterDepcity.setText(DEFALUT_CITY_PEKING);
                        mInterSpecialParam.depCity = DEFALUT_CITY_PEKING;
                    }
                    doRequestForInterSpecial();
                }
            }

        }
    }

    /**
     * Shows the domestic category strip when the result has categories. The adapter is created
     * once with item 0 checked; each call then checks the first item whose value equals
     * mDomesticSpecialParam.category. For example, with category values A, B, C and category B,
     * item 1 is checked; if no value matches, the earlier check stays.
     */
    private void setDomesticCityTags() {
        if (mDomesticSpecialListResult == null || mDomesticSpecialListResult.data == null
                || mDomesticSpecialListResult.data.filter == null
                || ArrayUtils.isEmpty(mDomesticSpecialListResult.data.filter.category)) {
            hlDomesticList.setVisibility(View.GONE);
        } else {
            if (domesticCityTagadapter == null) {
                domesticCityTagadapter = new CityTagAdapter(getContext(), mDomesticSpecialListResult.data.filter.category);
                hlDomesticList.setAdapter(domesticCityTagadapter);
                domesticCityTagadapter.setItemChecked(0);
                hlDomesticList.setOnItemClickListener(this);
            }
            // The index comes from the current result's list but is applied to the adapter's own
            // items, which are the list it was built from.
            for (int i = 0; i < mDomesticSpecialListResult.data.filter.category.size(); i++) {
                if (mDomesticSpecialParam.category.equals(mDomesticSpecialListResult.data.filter.category.get(i).value)) {
                    domesticCityTagadapter.setItemChecked(i);
                    break;
                }
            }

        }
    }

    /**
     * Same pattern for the international city tags, matched against mInterSpecialParam.cityTag.
     */
    private void initInterCityTags() {
        if (mInterSpecialListResult == null || mInterSpecialListResult.data == null
                || mInterSpecialListResult.data.filter == null
                || ArrayUtils.isEmpty(mInterSpecialListResult.data.filter.cityTagList)) {
            hlInterList.setVisibility(View.GONE);
        } else {
            if (interCityTagAdapter == null) {
                interCityTagAdapter =
                        new CityTagAdapter(getContext(), mInterSpecialListResult.data.filter.cityTagList);
                hlInterList.setAdapter(interCityTagAdapter);
                interCityTagAdapter.setItemChecked(0);
                hlInterList.setOnItemClickListener(this);
            }
            for (int i = 0; i < mInterSpecialListResult.data.filter.cityTagList.size(); i++) {
                if (mInterSpecialParam.cityTag.equals(mInterSpecialListResult.data.filter.cityTagList.get(i).value)) {
                    interCityTagAdapter.setItemChecked(i);
                    break;
                }
            }
        }
    }

    /**
     * 获取本地缓存大洲信息
     */
    private ArrayList<FlightInterSpecialListResult.Continent> getInterPreferencesContinents() {
        // Reads the cached continents preference (default ""), passes it through FlightGoblin.da
        // and parses the output as a full international result. Any exception, or a missing
        // result, data or filter part, yields a new empty list instead.
        try {
            String result = FlightDataUtils.getPreferences(CONTINENTS, "");
            FlightInterSpecialListResult localInterSpecialListResult =
                    JsonUtils.parseObject(FlightGoblin.da(result), FlightInterSpecialListResult.class);
            if (localInterSpecialListResult != null && localInterSpecialListResult.data != null
                    && localInterSpecialListResult.data.filter != null) {
                return localInterSpecialListResult.data.filter.continents;
            }
        } catch (Exception e) {
            return new ArrayList<FlightInterSpecialListResult.Continent>();
        }
        return new ArrayList<FlightInterSpecialListResult.Continent>();
    }

    /**
     * Accepts a picked city only with non-null data, RESULT_OK and the matching tab still
     * selected. The new city is requested first and then saved as that tab's preference.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_FOR_DOMESTIC_CITY) { // 选择国内出发城市
                    if (radioGroupToggle.getCheckedRadioButtonId() == R.id.atom_flight_rb1) {
                        SimpleCity city = (SimpleCity) data.getSerializableExtra("result");
                        if (city != null) {
                            mDomesticSpecialParam.city = city.cityName;
                            doRequestForDomestic();
                            FlightDataUtils.putPreferences(KEY_FOR_DOMESTIC_DEP_CITY, mDomesticSpecialParam.city);
                        }
                    }
                } else if (requestCode == REQUEST_CODE_FOR_INTER_CITY) { // 选择国际出发城市
                    if (radioGroupToggle.getCheckedRadioButtonId() == R.id.atom_flight_rb2) {
                        SimpleCity city = (SimpleCity) data.getSerializableExtra("result");
                        if (city != null) {
                            mInterSpecialParam.depCity = city.cityName;
                            doRequestForInterSpecial();
                            FlightDataUtils.putPreferences(KEY_FOR_INTER_SPECIAL_CITY, mInterSpecialParam.depCity);
                        }
                    }

                }
            }
        }

    }

    /**
     * Applies a destination chosen in the arrival panel. The 目的地 placeholder clears the
     * destination back to "-1". A real city resets the tag strip to its first item, sets category
     * to "-1" and fills the floating header. If the destination equals the departure city, a toast
     * and the empty message appear, the cover stays open and no request is sent; otherwise the
     * panel closes and the request follows.
     */
    @Override
    public void onArrCityChanged(String cityName, boolean isdep) {
        depArrCity.setVisibility(View.GONE);
        moreHeader.setVisibility(View.GONE);
        mDomesticSpecialListResult = null;
        fsbDomesticTarget.setText(cityName);
        fsbDomesticTarget.setChecked(false);
        if (cityName.equals("目的地")) {
            hideByShowFilter = false;
            mDomesticSpecialParam.arrCity = "-1";
        } else {
            if (hlDomesticList.getAdapter() != null) {
                ((CityTagAdapter) hlDomesticList.getAdapter()).setItemChecked(0);
            }
            mDomesticSpecialParam.category = "-1";
            arrCityFloatingHeader.setText(cityName);
            mDomesticSpecialParam.arrCity = cityName;
        }
        if (mDomesticSpecialParam.city.equals(cityName)) {
            Toast.makeText(FlightSpecialListActivity.this, "出发到达城市不能相同", Toast.LENGTH_SHORT).show();
            domesticStateHelper.setViewShown(9);
            mDomesticSpecialListResult = null;
            domesticEmptyView.setText("出发到达城市不要相同哦");
        } else {
            hideFilterAnimation(true);
        }
    }

    /**
     * Applies a departure city from either tab's city list and saves it as that tab's preference.
     * On the domestic tab it runs the same same-city check against arrCity as onArrCityChanged,
     * and otherwise closes the panel and requests. On the international tab there is no same-city
     * check: the panel closes, the request follows and the keyboard is hidden.
     */
    @Override
    public void depCityChanged(String cityName, boolean isDomestic) {
        if (isDomestic) {
            depArrCity.setVisibility(View.GONE);
            moreHeader.setVisibility(View.GONE);
            mDomesticSpecialListResult = null;
            // 刷新当前页面内容.
            mDomesticSpecialParam.city = cityName;
            FlightDataUtils.putPreferences(KEY_FOR_DOMESTIC_DEP_CITY, mDomesticSpecialParam.city);
            fsbDomesticDepcity.setText(mDomesticSpecialParam.city);
            fsbDomesticDepcity.setChecked(false);
            depCityFloatingHeader.setText(cityName);
            if (mDomesticSpecialParam.arrCity.equals(cityName)) {
                Toast.makeText(FlightSpecialListActivity.this, "出发到达城市不能相同", Toast.LENGTH_SHORT).show();
                domesticStateHelper.setViewShown(9);
                mDomesticSpecialListResult = null;
                domesticEmptyView.setText("出发到达城市不要相同哦");
            } else {
                hideFilterAnimation(true);
            }
        } else {
            mInterSpecialParam.depCity = cityName;
            FlightDataUtils.putPreferences(KEY_FOR_INTER_SPECIAL_CITY, mInterSpecialParam.depCity);
            fsbInterDepcity.setText(mInterSpecialParam.depCity);
            fsbInterDepcity.setChecked(false);
            hideFilterAnimation(false);
            hideSoftInput();
        }
    }

    /**
     * Only records the continent; the request waits until a country is chosen in onCountryChanged.
     */
    @Override
    public void onContinetChanged(FlightInterSpecialListResult.Continent continet) {
        mInterSpecialParam.continent = continet.continentValue;
    }

    /**
     * Sets the country and the caption and saves the caption under INTER_TARGET for onCreate, then
     * closes the panel, which triggers the request.
     */
    @Override
    public void onCountryChanged(FlightInterSpecialListResult.Continent.Country country) {
        mInterSpecialParam.country = country.countryValue;
        fsbInterTarget.setText(country.countryName);
        myBundle.putString(INTER_TARGET, country.countryName);
        hideFilterAnimation(false);
        hideSoftInput();
        fsbInterTarget.setChecked(false);
    }

    /**
     * Stores the chosen month and date range with its caption; the request runs after the closing
     * animation. startDate and endDate are also passed on by onHeaderItemClickListener.
     */
    @Override
    public void onInterFilterChanged(String title, String filterResult, String startDate, String endDate) {
        fsbInterDepTime.setText(title);
        myBundle.putString(INTER_DEPTIME, title);
        mInterSpecialParam.month = filterResult;
        mInterSpecialParam.startDate = startDate;
        mInterSpecialParam.endDate = endDate;
        hideFilterAnimation(false);
        fsbInterDepTime.setChecked(false);
    }

    /**
     * Domestic month choice. The caption is kept under DOMESTIC_DEPTIME, and the request follows
     * the closing animation.
     */
    @Override
    public void onDomesticFilterChanged(String title, String filterResult) {
        fsbDomesticDepTime.setText(title);
        myBundle.putString(DOMESTIC_DEPTIME, title);
        mDomesticSpecialParam.month = filterResult;
        hideFilterAnimation(true);
        fsbDomesticDepTime.setChecked(false);
    }

    /**
     * Found in the domestic list header in onCreate; it is shown and hidden together with
     * depArrCity.
     */
    private View moreHeader;

    /**
     * Adapter for a horizontal tag strip. Item width is the screen width split over the items, at
     * most five per screen: a 1080 px screen with 3 tags gives 360 px each, and with 8 tags 216 px
     * each, so the strip scrolls. Check state lives in each FilterItem's isChecked field, on the
     * result objects themselves.
     */
    private class CityTagAdapter extends QSimpleAdapter<FlightInterSpecialListResult.FilterItem> {
        private List<FlightInterSpecialListResult.FilterItem> items;

        private int itemWidth;

        public CityTagAdapter(Context context, List<FlightInterSpecialListResult.FilterItem> objects) {
            super(context, objects);
            items = objects;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            // An empty list leaves itemWidth at 0 and avoids dividing by a zero size.
            if (!ArrayUtils.isEmpty(items)) {
                if (items.size() < 5) {
                    itemWidth = (int) (screenWidth / items.size());
                } else {
                    itemWidth = (int) (screenWidth / 5);
                }
            }
        }

        /**
         * Checks the item at position and unchecks all the others, so a position outside the list
         * unchecks every item; the strip is then redrawn.
         */
        public void setItemChecked(int position) {
            if (!ArrayUtils.isEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).isChecked = true;
                    } else {
                        items.get(i).isChecked = false;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        protected View newView(Context context, ViewGroup parent) {
            View view =
                    LayoutInflater.from(context).inflate(R.layout.atom_flight_flight_special_citytag_item, null,
                            false);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(itemWidth, 35);
            view.setLayoutParams(layoutParams);
            // The holder keeps the tag text view so bindView does not have to look it up again.
            ViewHolder holder = new ViewHolder();
            holder.cityTag = (TextView) view.findViewById(R.id.atom_flight_tv_tag);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, Context context, FlightInterSpecialListResult.FilterItem item,
                                int position) {
            // Checked tags get the selected background and blue text; the others get the plain
            // background and the unselected color.
            ViewHolder holder = (ViewHolder) view.getTag();
            // 改变样式
            if (item.isChecked) {
                view.setBackgroundResource(R.drawable.atom_flight_flight_special_hs_item_selet);
                holder.cityTag.setTextColor(context.getResources().getColor(R.color.atom_flight_background_color_blue));
                holder.cityTag.setText(item.name);
            } else {
                view.setBackgroundResource(R.drawable.atom_flight_flight_special_hs_item);
                holder.cityTag
                        .setTextColor(context.getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                holder.cityTag.setText(item.name);
            }
        }

        private class ViewHolder {
            private TextView cityTag;
        }
    }
}
