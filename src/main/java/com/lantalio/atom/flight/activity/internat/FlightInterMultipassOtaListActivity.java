/*
 * Lets the user choose a ticket agent for a two-leg multi-city trip, across three tabs: first leg,
 * second leg and a package covering both. The detail result comes from the activity's bundle or
 * from a list request. initData picks the opening tab, initAdapter gives each tab its list, and
 * setData fills the shared header for the current tab. The index field holds that tab and steers
 * every agent lookup in clicks and responses. Picking an agent leads, by its waptts value, to a
 * booking request whose response opens an order form, to a web page, or to a phone dialog.
 */
package com.lantalio.atom.flight.activity.internat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightOrderFillActivity;
import com.lantalio.atom.flight.adapter.inland.FlightOtaListAdapter;
import com.lantalio.atom.flight.adapter.internat.FlightInterOtaListAdapter;
import com.lantalio.atom.flight.dlg.FlightOtaInfoDialog;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightInternationalTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightMpDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightMpDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightTgqInfoResult;
import com.lantalio.atom.flight.model.response.flight.MultiwaySearchKey;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.FlightOtaListHeaderView;
import com.lantalio.atom.flight.view.TabCornerHost;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Tab switches arrive through QOnSelectedItemListener. Row buttons, the retry button and the
 * header toggles reach onClick through QOnClickListener instances that wrap this activity.
 */
public class FlightInterMultipassOtaListActivity extends BaseFlipActivity implements AdapterView.OnItemClickListener,
        com.lantalio.atom.flight.view.TabCornerHost.QOnSelectedItemListener{

    /**
     * Built only when the first route has domesticSegment 1; otherwise
     * flightInterPass1OtaListAdapter is built, so at most one of the pair is non-null.
     */
    private FlightOtaListAdapter flightPass1OtaListAdapter;
    private FlightInterOtaListAdapter flightInterPass1OtaListAdapter;
    /**
     * Same pairing as the first leg, decided by the second route's domesticSegment.
     */
    private FlightOtaListAdapter flightPass2OtaListAdapter;
    private FlightInterOtaListAdapter flightInterPass2OtaListAdapter;
    /**
     * Package-tab adapter over pack_vendors; initAdapter always builds it.
     */
    private FlightInterOtaListAdapter flightSpecialOtaListAdapter;

    /**
     * Request body for the list request. Its buyFlightPosition picks the endpoint in
     * doRequestForList, and onCreate closes the screen when it is absent.
     */
    private FlightMpDetailParam flightMpDetailParam;
    /**
     * Position of the agent last chosen in the current tab's list, taken from a row button's tag
     * or from a list item id; -1 until something is chosen.
     */
    private int selectedAgentPos = -1;
    /**
     * Set from the isRefresh extra in onNewIntent; true triggers a fresh list request.
     */
    private boolean isRefresh;

    /**
     * The flight from the launching bundle; onBeforeToDetail reads its transCity and flightKey.
     */
    private Flight flight;

    @From(R.id.atom_flight_tbv)
    private TabCornerHost tbv;
    @From(R.id.atom_flight_ll_container)
    private LinearLayout llContainer;
    @From(R.id.atom_flight_rl_loading_container)
    private View rlLoadingContainer;
    @From(R.id.atom_flight_ll_network_failed)
    private View llNetworkFailed;
    @From(R.id.atom_flight_tx_filter_failed)
    private TextView txFilterFailed;
    @From(R.id.atom_flight_btn_retry)
    private View btnRetry;
    @From(R.id.atom_flight_lv_pass1)
    private ListView firstListView;
    @From(R.id.atom_flight_lv_pass2)
    private ListView secondListView;
    @From(R.id.atom_flight_lv_special)
    private ListView specialListView;
    /**
     * Detail response: data.routes entries 0 and 1 are the two legs, and pack_vendors holds the
     * package agents. It is saved and restored with the instance state.
     */
    private FlightMpDetailResult flightMpDetailResult;
    protected BusinessStateHelper stateHelper;
    private FlightOtaInfoDialog otaInfoDialog;

    /**
     * Current tab: 0 is the first leg, 1 the second leg, 2 the package, matching the order in
     * which onCreate adds the tab items.
     */
    private int index;
    //头部信息航班
    private FlightOtaListHeaderView firstListHeaderView;
    private FlightOtaListHeaderView secondListHeaderView;
    //查看其他多程航段的头部
    private View otaRoundPackageDescLayout;
    private TextView tvTip;

    /**
     * Expand/collapse toggle in the first header; it only drives the first-leg flag.
     */
    private TextView mTvGoShowHiddenFlightDetailInfo;
    /**
     * Toggle in the second header. It flips mIsSecondViewState on tab 1 and mIsThreeViewState on
     * the package tab, where it is the only toggle shown.
     */
    private TextView mTvBackShowHiddenFlightDetailInfo;
    //是否查看隐藏的ota订单头部航班信息
    private boolean mIsFirstViewState;
    private boolean mIsSecondViewState;
    private boolean mIsThreeViewState;
    //保存ota头部航班子view，调用setVisibity setGone
    private HashMap<Integer, HashSet<View>> mMapOtaHeaderChildViews = new HashMap<Integer, HashSet<View>>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same keys that onSaveInstanceState writes, so a recreated activity comes back
        // on its saved tab with its saved result.
        if (myBundle != null) {
            flight = (Flight) myBundle.getSerializable("flight");
            flightMpDetailParam = (FlightMpDetailParam) myBundle.getSerializable("flightMpDetailParam");
            flightMpDetailResult = (FlightMpDetailResult) myBundle.getSerializable("flightMpDetailResult");
            index = myBundle.getInt("index");
            if (flightMpDetailParam != null) {
                // buyFlightPosition decides which endpoint doRequestForList calls. It is copied
                // only when a param object was found.
                flightMpDetailParam.buyFlightPosition = myBundle.getInt("buyFlightPosition");
            }
            selectedAgentPos = myBundle.getInt("selectedAgentPos");
            mIsFirstViewState = myBundle.getBoolean("isFirstViewState", false);
            mIsSecondViewState = myBundle.getBoolean("isSecondViewState", false);
            mIsThreeViewState = myBundle.getBoolean("isThreeViewState", false);
        }
        // Without the request param neither the list request nor a retry can be built, so the
        // screen closes.
        if (flightMpDetailParam == null) {
            finish();
            return;
        }
        setContentView(R.layout.atom_flight_flight_inter_multipass_ota_list);
        setTitleBar("选择机票代理商", true, new TitleBarItem[0]);
        // Tab items added below map tab positions 0, 1 and 2 to the three list views, which is the
        // numbering the index field uses.
        tbv.setBodyLayoutId(R.id.atom_flight_lltabBody);
        tbv.setSelectedListener(this);
        // The header must exist before setData first runs, because setData writes into both header
        // views and their toggles.
        initListHeaderView();
        tbv.addItem(new TabCornerHost.TabItem("第一程", "pass1", R.id.atom_flight_lv_pass1));
        tbv.addItem(new TabCornerHost.TabItem("第二程", "pass2", R.id.atom_flight_lv_pass2));
        tbv.addItem(new TabCornerHost.TabItem("特价包", "kit", R.id.atom_flight_lv_special));
        stateHelper = new BusinessStateHelper(this, llContainer, rlLoadingContainer, llNetworkFailed, txFilterFailed, null);
        btnRetry.setOnClickListener(new QOnClickListener(this));
        tbv.setVisibility(View.GONE);
        // The tab bar stays hidden and state 5 stays shown until data is ready; doRequestForList
        // sets the same pair when it starts the list request.
        stateHelper.setViewShown(5);
        // A result restored from the bundle is drawn at once without a network call. setData runs
        // with the saved index, after which initData may choose a different tab.
        if (flightMpDetailResult != null && flightMpDetailResult.data != null) {
            stateHelper.setViewShown(1);
            tbv.setVisibility(View.VISIBLE);
            setData();
            initData(flightMpDetailResult);
            // Selecting the tab last, after initData may have changed index, keeps the tab bar in
            // step with the chosen list.
            tbv.setCurrentIndex(index);
        } else {
            doRequestForList();
        }
    }

    /**
     * Picks the opening tab from which lists have agents, then builds the adapters. A leg with no
     * agent in either vendors or interVendors hides both leg tabs and moves to the package tab. If
     * pack_vendors is also empty, the no-data text is shown and the adapters are never built. With
     * both legs filled, index becomes 2 only when pack_vendors has entries and packhighlight is
     * set, else 0. Example: three vendors on leg one, two on leg two, no package agents: index 0,
     * and initAdapter later hides tab 2.
     */
    private void initData(FlightMpDetailResult flightMpDetailResult) {
        if (flightMpDetailResult.data != null) {
            if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)) {
                if (ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).vendors)
                        && ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).interVendors)) {
                    tbv.setItemVisibleByIndex(0, View.GONE);
                    tbv.setItemVisibleByIndex(1, View.GONE);
                    index = 2;
                    if (ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)) {
                        // Even when package agents exist, the whole tab bar is hidden on this
                        // path, so only the package list stays reachable.
                        tbv.setVisibility(View.GONE);
                        stateHelper.setViewShown(2);
                        txFilterFailed.setText("抱歉，暂时没有航班数据");
                        return;
                    } else
                        tbv.setVisibility(View.GONE);
                } else if (ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).vendors)
                        && ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).interVendors)) {
                    tbv.setItemVisibleByIndex(0, View.GONE);
                    tbv.setItemVisibleByIndex(1, View.GONE);
                    index = 2;
                    if (ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)) {
                        tbv.setVisibility(View.GONE);
                        stateHelper.setViewShown(2);
                        txFilterFailed.setText("抱歉，暂时没有航班数据");
                        return;
                    } else
                        tbv.setVisibility(View.GONE);
                } else {
                    if (flightMpDetailResult.data != null
                            && !ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)
                            && flightMpDetailResult.data.packhighlight)
                        index = 2;
                    else
                        index = 0;
                }
            } else {
                // With no routes at all, the package list is the only thing left to show.
                if (ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)) {
                    tbv.setVisibility(View.GONE);
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有航班数据");
                    return;
                } else
                    index = 2;
            }
        }
        // checkAdapter then sets the page state from the content of the chosen tab.
        initAdapter();
        checkAdapter(index);
    }

    /**
     * Switches to state 1 when the list for tab pos has agents; otherwise it writes the matching
     * no-data text into txFilterFailed. Only the second-leg branch also switches to state 2; the
     * other two branches change only the text.
     */
    private void checkAdapter(int pos) {
        switch (pos) {
            case 0:
                if (flightMpDetailResult == null || ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                        || (ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).interVendors)
                        && ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).vendors))) {
                    txFilterFailed.setText("抱歉，暂时没有第一程信息");
                } else {
                    stateHelper.setViewShown(1);
                }
                break;
            case 1:
                if (flightMpDetailResult == null || ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                        || (ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).interVendors)
                        && ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).vendors))) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有第二程信息");
                } else {
                    stateHelper.setViewShown(1);
                }
                break;
            case 2:
                if (flightMpDetailResult == null || ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)) {
                    txFilterFailed.setText("抱歉，暂时没有多程特价包信息");
                } else {
                    stateHelper.setViewShown(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab is taken from the tab host rather than from the index field. The full result is
        // stored so that onCreate can rebuild the screen without a request.
        myBundle.putSerializable("flightMpDetailParam", flightMpDetailParam);
        myBundle.putSerializable("flight", flight);

        myBundle.putInt("index", tbv.getCurrentIndex());
        myBundle.putInt("selectedAgentPos", selectedAgentPos);
        myBundle.putSerializable("flightMpDetailResult", flightMpDetailResult);
        myBundle.putBoolean("isFirstViewState", mIsFirstViewState);
        myBundle.putBoolean("isSecondViewState", mIsSecondViewState);
        myBundle.putBoolean("isThreeViewState", mIsThreeViewState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // On a reused instance, the extras may switch the tab (the current one is kept when index
        // is absent). With isRefresh true, the list is reloaded after the screen is redrawn from
        // the current result.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            index = bundle.getInt("index", index);
            tbv.setCurrentIndex(index);
            setData();
            checkAdapter(index);

            isRefresh = bundle.getBoolean("isRefresh", false);
            if (isRefresh) {
                doRequestForList();
            }
        }
        super.onNewIntent(intent);
    }

    private void initListHeaderView() {
        // One header view is inflated and added to all three lists, so every tab shares the same
        // header widgets. setData shows or hides the two flight blocks inside it per tab.
        View view = getLayoutInflater().inflate(R.layout.atom_flight_flight_inter_ota_header_layout, null);
        firstListHeaderView = (FlightOtaListHeaderView) view.findViewById(R.id.atom_flight_flight_info_go);
        secondListHeaderView = (FlightOtaListHeaderView) view.findViewById(R.id.atom_flight_flight_info_back);
        otaRoundPackageDescLayout = view.findViewById(R.id.atom_flight_ota_round_package_desc_layout);
        tvTip = (TextView) otaRoundPackageDescLayout.findViewById(R.id.atom_flight_tvTip);
        firstListView.addHeaderView(view);
        secondListView.addHeaderView(view);
        specialListView.addHeaderView(view);

        //初始化头部信息控件
        mTvGoShowHiddenFlightDetailInfo = (TextView) firstListHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);
        mTvBackShowHiddenFlightDetailInfo = (TextView) secondListHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);

        // Both toggles go through onClick, which tells them apart by comparing the view with these
        // fields.
        mTvGoShowHiddenFlightDetailInfo.setOnClickListener(new QOnClickListener(this));
        mTvBackShowHiddenFlightDetailInfo.setOnClickListener(new QOnClickListener(this));

        // Empty sets are registered under keys 0 and 1 before any data arrives. The package-tab
        // path of showHiddenOtaHeaderChildView reads both keys, so both must exist.
        HashSet<View> firstOtaViews = new HashSet<View>();
        HashSet<View> secondOtaViews = new HashSet<View>();
        mMapOtaHeaderChildViews.put(0, firstOtaViews);
        mMapOtaHeaderChildViews.put(1, secondOtaViews);
    }

    /**
     * The package tab is shown only when pack_vendors has entries.
     */
    private void initAdapter() {
        if (ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors))
            tbv.setItemVisibleByIndex(2, View.GONE);
        else
            tbv.setItemVisibleByIndex(2, View.VISIBLE);

        // domesticSegment 1 selects the domestic adapter over vendors; any other value uses the
        // international adapter over interVendors. With no routes neither adapter is built, and
        // the list gets a null adapter.
        if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                && flightMpDetailResult.data.routes.get(0).domesticSegment == 1)
            flightPass1OtaListAdapter = new FlightOtaListAdapter(this,
                    flightMpDetailResult.data.routes.get(0).vendors, clickListener);
        else if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes))
            flightInterPass1OtaListAdapter = new FlightInterOtaListAdapter(this,
                    flightMpDetailResult.data.routes.get(0).interVendors, 1, clickListener, false);

        if (flightPass1OtaListAdapter != null)
            firstListView.setAdapter(flightPass1OtaListAdapter);
        else
            firstListView.setAdapter(flightInterPass1OtaListAdapter);

        // Same choice for the second leg, reading route 1.
        if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                && flightMpDetailResult.data.routes.get(1).domesticSegment == 1)
            flightPass2OtaListAdapter = new FlightOtaListAdapter(this,
                    flightMpDetailResult.data.routes.get(1).vendors, clickListener);
        else if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes))
            flightInterPass2OtaListAdapter = new FlightInterOtaListAdapter(this,
                    flightMpDetailResult.data.routes.get(1).interVendors, 1, clickListener, false);

        if (flightPass2OtaListAdapter != null)
            secondListView.setAdapter(flightPass2OtaListAdapter);
        else
            secondListView.setAdapter(flightInterPass2OtaListAdapter);

        // The package adapter is built from pack_vendors unconditionally, and txFilterFailed
        // becomes the package list's empty view.
        flightSpecialOtaListAdapter = new FlightInterOtaListAdapter(this,
                flightMpDetailResult.data.pack_vendors, 1, clickListener, false);
        specialListView.setAdapter(flightSpecialOtaListAdapter);
        specialListView.setEmptyView(txFilterFailed);

    }

    // 获取选择的某个代理商的位置
    public int getSelectedAgentPos(View v) {
        // Returns -1 and offers a reload when DateTimeUtils.isRefersh judges the load time stored
        // under datatime as due; that time is written after each successful list load. Otherwise
        // the row button's tag is parsed as the agent position and kept in selectedAgentPos.
        // Callers stop on -1, so a click on a list due for refresh never moves on to booking.
        int result = -1;
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder
                    .newInstance(
                            getContext(),
                            getString(R.string.atom_flight_notice),
                            getString(R.string.atom_flight_alertdialog_refersh_msg),
                            getString(R.string.atom_flight_sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Confirming reloads the list before the dialog is dismissed.
                                    doRequestForList();
                                    dialog.dismiss();
                                }
                            }, -1).show();
        } else
            result = selectedAgentPos = Integer.valueOf(v.getTag().toString());

        return result;
    }

    @Override
    public void onClick(View v) {
        // Row buttons, retry, the booking button and both header toggles all land here. Buttons
        // are told apart by id, and the toggles by view identity.
        super.onClick(v);
        // Left row button: fills a FlightTgqInfoParam from the chosen agent and the current tab's
        // segments.
        if (v.getId() == R.id.atom_flight_ota_list_left) {
            if (getSelectedAgentPos(v) == -1) {
                return;
            }
            FlightAgent flightAgent = null;
            // isDomestic stays 0 on the package tab, so the query there is always marked
            // international.
            int isDomestic = 0;
            FlightTgqInfoParam flightTgqInfoParam = new FlightTgqInfoParam();
            FlightDetail depFlightDetail = null;
            FlightDetail arrFlightDetail = null;
            // On a leg tab, the agent comes from vendors or interVendors according to that route's
            // domesticSegment. The departure segment and the optional connecting segment come from
            // its finfo.
            if (index == 0) {
                if (flightMpDetailResult.data.routes.get(0).domesticSegment == 1)
                    flightAgent = flightMpDetailResult.data.routes.get(0).vendors.get(selectedAgentPos);
                else
                    flightAgent = flightMpDetailResult.data.routes.get(0).interVendors.get(selectedAgentPos);
                isDomestic = flightMpDetailResult.data.routes.get(0).domesticSegment;
                List<FlightDetail> flightDetailList = flightMpDetailResult.data.routes.get(0).finfo;
                depFlightDetail = flightDetailList.get(0);
                if (flightDetailList.size() > 1) {
                    arrFlightDetail = flightDetailList.get(1);
                }
            } else if (index == 1) {
                if (flightMpDetailResult.data.routes.get(1).domesticSegment == 1)
                    flightAgent = flightMpDetailResult.data.routes.get(1).vendors.get(selectedAgentPos);
                else
                    flightAgent = flightMpDetailResult.data.routes.get(1).interVendors.get(selectedAgentPos);

                isDomestic = flightMpDetailResult.data.routes.get(1).domesticSegment;
                List<FlightDetail> flightDetailList = flightMpDetailResult.data.routes.get(1).finfo;
                depFlightDetail = flightDetailList.get(0);
                if (flightDetailList.size() > 1) {
                    arrFlightDetail = flightDetailList.get(1);
                }
            } else if (index == 2) {
                // On the package tab, the agent comes from pack_vendors, and the two segments are
                // the first segment of each leg.
                flightAgent = flightMpDetailResult.data.pack_vendors.get(selectedAgentPos);
                isDomestic = 0;
                List<FlightDetail> firstFlightDetailList = flightMpDetailResult.data.routes.get(0).finfo;
                depFlightDetail = firstFlightDetailList.get(0);
                List<FlightDetail> secondFlightDetailList = flightMpDetailResult.data.routes.get(1).finfo;
                arrFlightDetail = secondFlightDetailList.get(0);
            }
            if (depFlightDetail != null) {
                flightTgqInfoParam.flightNo = depFlightDetail.airCode;
                flightTgqInfoParam.depDate = depFlightDetail.depDate;
                flightTgqInfoParam.deptAirport = depFlightDetail.depAirportCode;
                flightTgqInfoParam.arrAirport = depFlightDetail.arrAirportCode;
            }
            // Leg with segments X then Y: flightNo becomes "X/Y" and the arrival airport is
            // replaced by Y's, while the date and departure stay X's. Package with legs A and B:
            // flightNo becomes "A/B", and the date and both airports join the two values with a
            // comma, e.g. depDate "dA,dB".
            if (arrFlightDetail != null) {
                if (index == 2) {
                    flightTgqInfoParam.flightNo += "/" + arrFlightDetail.airCode;
                    flightTgqInfoParam.depDate += "," + arrFlightDetail.depDate;
                    flightTgqInfoParam.deptAirport += "," + arrFlightDetail.depAirportCode;
                    flightTgqInfoParam.arrAirport += "," + arrFlightDetail.arrAirportCode;
                } else {
                    flightTgqInfoParam.flightNo += "/" + arrFlightDetail.airCode;
                    flightTgqInfoParam.arrAirport = arrFlightDetail.arrAirportCode;
                }
            }
            // Agent fields are copied last; flightAgent is assigned only for tabs 0 to 2.
            flightTgqInfoParam.wrapperId = flightAgent.wrapperId;
            flightTgqInfoParam.domain = flightAgent.domain;
            flightTgqInfoParam.policyId = flightAgent.policyId;
            flightTgqInfoParam.adultCabin = flightAgent.cabin;
            flightTgqInfoParam.maxSellPrice = flightAgent.maxSellPrice;
            flightTgqInfoParam.minSellPrice = flightAgent.minSellPrice;
            flightTgqInfoParam.printPrice = flightAgent.printPrice;
            flightTgqInfoParam.discount = flightAgent.discountStr;
            flightTgqInfoParam.tag = flightAgent.tag;
            // isInter is 1 only when isDomestic is 0, which is always the case on the package tab.
            flightTgqInfoParam.isInter = isDomestic == 0 ? 1 : 0;
            // An agent whose waptts is not 1 goes straight on to the booking checks; the others get
            // the OTA info dialog.
            if (flightAgent.waptts != 1) {
                showBookingTipsDialog(flightAgent);
            } else {
                // The dialog receives taskCallback, so its own TGQ request returns to
                // onMsgSearchComplete. It also receives a listener wrapping this activity, so its
                // clicks reach onClick.
                showOtaInfoDialog(flightTgqInfoParam, flightAgent, flightTgqInfoParam.isInter, new QOnClickListener(this));
            }
        } else if (v.getId() == R.id.atom_flight_btn_retry) {
            doRequestForList();
        } else if (v.getId() == R.id.atom_flight_ota_list_right) {
            // Right row button: skips the TGQ dialog and goes straight to the service-time check
            // with the chosen agent.
            if (getSelectedAgentPos(v) == -1) {
                return;
            }
            FlightAgent flightAgent;
            if (index == 0) {
                if (flightMpDetailResult.data.routes.get(0).domesticSegment == 1)
                    flightAgent = flightMpDetailResult.data.routes.get(0).vendors.get(selectedAgentPos);
                else
                    flightAgent = flightMpDetailResult.data.routes.get(0).interVendors.get(selectedAgentPos);
            } else if (index == 1) {
                if (flightMpDetailResult.data.routes.get(1).domesticSegment == 1)
                    flightAgent = flightMpDetailResult.data.routes.get(1).vendors.get(selectedAgentPos);
                else
                    flightAgent = flightMpDetailResult.data.routes.get(1).interVendors.get(selectedAgentPos);
            } else {
                // Any tab other than 0 or 1 reads the agent from the package list.
                flightAgent = flightMpDetailResult.data.pack_vendors.get(selectedAgentPos);
            }
            showBookingTipsDialog(flightAgent);
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {//确认预定
            // Booking confirmed from the OTA dialog: the dialog is closed, then the agent chosen
            // earlier is booked without repeating the service-time check in showBookingTipsDialog.
            if (otaInfoDialog != null) {
                otaInfoDialog.dismiss();
            }
            if (index == 0) {
                FlightAgent flightAgent;
                if (flightMpDetailResult.data.routes.get(0).domesticSegment == 1)
                    flightAgent = flightMpDetailResult.data.routes.get(0).vendors.get(selectedAgentPos);
                else
                    flightAgent = flightMpDetailResult.data.routes.get(0).interVendors.get(selectedAgentPos);
                processItemClick(flightAgent);
            } else if (index == 1) {
                FlightAgent flightAgent;
                if (flightMpDetailResult.data.routes.get(1).domesticSegment == 1)
                    flightAgent = flightMpDetailResult.data.routes.get(1).vendors.get(selectedAgentPos);
                else
                    flightAgent = flightMpDetailResult.data.routes.get(1).interVendors.get(selectedAgentPos);
                processItemClick(flightAgent);
            } else if (index == 2) {
                FlightAgent flightAgent = flightMpDetailResult.data.pack_vendors.get(selectedAgentPos);
                processItemClick(flightAgent);
            }

        } else if (v == mTvGoShowHiddenFlightDetailInfo) { //去程查看其他航班信息
            // Flips the first-leg flag and redraws the header; the package tab never shows this
            // toggle.
            mIsFirstViewState = mIsFirstViewState ? false : true;
            showHiddenOtaHeaderChildView();

        } else if (v == mTvBackShowHiddenFlightDetailInfo) { //返程查看其他航班信息
            // The second header's toggle serves both tab 1 and the package tab, so the flag it
            // flips depends on the current tab.
            if (index == 1) {
                mIsSecondViewState = mIsSecondViewState ? false : true;
            } else {
                mIsThreeViewState = mIsThreeViewState ? false : true;
            }
            showHiddenOtaHeaderChildView();
        }
    }

    /**
     * 查看隐藏的ota飞机头部航班信息
     */
    private void showHiddenOtaHeaderChildView() {
        // Applies the current tab's expanded flag. Tab 0 uses the first header's child set, tab 1
        // the second's, and any other index merges both sets under mIsThreeViewState. Each child
        // becomes visible or gone, the toggle text switches between collapse (收起) and expand (展开)
        // with a matching arrow, and the arrow areas are realigned.
        HashSet<View> childViews;
        TextView tempTextView;
        boolean flag = mIsThreeViewState;
        HashSet<View> set = mMapOtaHeaderChildViews.get(index);
        switch (index) {
            case 0:
                flag = mIsFirstViewState;
                childViews = mMapOtaHeaderChildViews.get(index);
                tempTextView = mTvGoShowHiddenFlightDetailInfo;
                break;
            case 1:
                flag = mIsSecondViewState;
                childViews = mMapOtaHeaderChildViews.get(index);
                tempTextView = mTvBackShowHiddenFlightDetailInfo;
                break;
            default:
                // A fresh set is built so that the merge leaves the two stored sets unchanged.
                HashSet<View> views = new HashSet<View>();
                views.addAll(mMapOtaHeaderChildViews.get(0));
                views.addAll(mMapOtaHeaderChildViews.get(1));
                childViews = views;
                tempTextView = mTvBackShowHiddenFlightDetailInfo;
                break;
        }
        Iterator<View> iterator = childViews.iterator();
        while (iterator.hasNext()) {
            View childView = iterator.next();
            childView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        tempTextView.setText(flag ? "收起航班信息详情" : "展开航班信息详情");
        tempTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, flag ?
                        R.drawable.atom_flight_dashed_up_arrow : R.drawable.atom_flight_dashed_down_arrow,
                0);

        // On the package tab both headers are adjusted with the same flag.
        switch (index) {
            case 0:
                adjustLayoutParams(firstListHeaderView, mIsFirstViewState);
                break;
            case 1:
                adjustLayoutParams(secondListHeaderView, mIsSecondViewState);
                break;
            case 2:
                adjustLayoutParams(firstListHeaderView, mIsThreeViewState);
                adjustLayoutParams(secondListHeaderView, mIsThreeViewState);
                break;
            default:
                break;
        }
    }

    private void adjustLayoutParams(FlightOtaListHeaderView headerView, boolean viewState) {
        // The main arrow's area gets the header's mAdjustHeight when expanded and 0 when
        // collapsed; the transfer arrow's area always gets 0.
        int adjustHeight = viewState ? headerView.mAdjustHeight : 0;
        ImageView imgDownArrow = (ImageView) headerView.findViewById(R.id.atom_flight_img_down_arrow);
        ImageView imgTransferDownArrow = (ImageView) headerView.findViewById(R.id.atom_flight_img_transfer_down_arrow);
        headerView.adjustImgParams(imgDownArrow,
                headerView.findViewById(R.id.atom_flight_ll_right_area), adjustHeight);
        headerView.adjustImgParams(imgTransferDownArrow,
                headerView.findViewById(R.id.atom_flight_ll_transfer_right_area), 0);
    }

    private void doRequestForList() {
        // buyFlightPosition 0 runs the multi-city detail request behind the page's own loading
        // state. Any other value calls FLIGHT_INTER_FRW_DETAIL as a blocking request with a
        // "searching tickets" message and ADD_CANCELSAMET. Retry, stale-data dialogs, error
        // dialogs and the refresh intent all come through here.
        if (flightMpDetailParam.buyFlightPosition == 0) {
            tbv.setVisibility(View.GONE);
            stateHelper.setViewShown(5);
            Request.startRequest(taskCallback, flightMpDetailParam, FlightServiceMap.FLIGHT_MULTIWAY_DETAIL,
                    new RequestFeature[]{});
        } else {
            Request.startRequest(taskCallback, flightMpDetailParam, FlightServiceMap.FLIGHT_INTER_FRW_DETAIL,
                    "正在搜索机票", RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
        }
    }

    /**
     * Shared listener handed to every adapter so that row buttons land in onClick. It is created
     * at field initialization, before onCreate builds any adapter.
     */
    private QOnClickListener clickListener = new QOnClickListener(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs the same stale-data check as getSelectedAgentPos first; while it fires, no
        // selection is recorded.
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder
                    .newInstance(
                            getContext(),
                            getString(R.string.atom_flight_notice),
                            getString(R.string.atom_flight_alertdialog_refersh_msg),
                            getString(R.string.atom_flight_sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    doRequestForList();
                                    dialog.dismiss();
                                }
                            }, -1).show();
        } else {
            // Rows that are not agents, such as the shared header, pass the tap on to the row
            // view's own click handling.
            if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
                view.performClick();
                return;
            }
            // The row id becomes the agent position within the list of the tab this list belongs
            // to.
            selectedAgentPos = (int) id;
            // The list that was tapped decides where the agent is looked up: route 0, route 1 or
            // pack_vendors.
            if (parent.equals(firstListView)) {
                if (flightMpDetailResult.data.routes.get(0).domesticSegment == 1) {
                    FlightAgent flightAgent = flightMpDetailResult.data.routes.get(0).vendors
                            .get(selectedAgentPos);
                } else {
                    FlightAgent flightAgent = flightMpDetailResult.data.routes.get(0).interVendors
                            .get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);

                }

            } else if (parent.equals(secondListView)) {
                if (flightMpDetailResult.data.routes.get(1).domesticSegment == 1) {
                    FlightAgent flightAgent = flightMpDetailResult.data.routes.get(1).vendors
                            .get(selectedAgentPos);
                } else {
                    FlightAgent flightAgent = flightMpDetailResult.data.routes.get(1).interVendors
                            .get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);

                }
            } else if (parent.equals(specialListView)) {
                FlightAgent flightAgent = flightMpDetailResult.data.pack_vendors.get(selectedAgentPos);
                showBookingTipsDialog(flightAgent);
            }
        }
    }

    private void showBookingTipsDialog(final FlightAgent flightAgent) {
        // Only waptts 1 agents are checked for service time. A non-zero workstatus shows a notice
        // that cannot be cancelled, and its OK button reloads the list so another agent can be
        // chosen. Every other agent goes straight to processItemClick.
        if (flightAgent.waptts == 1 && flightAgent.workstatus != 0) {
            //显示当前代理商不在服务时间，请选择其他代理商
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

            dialogBuilder.setTitle(R.string.atom_flight_notice).setMessage("此代理商不在服务时间，请您选择其他代理商进行预订")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doRequestForList();
                        }
                    }).setCancelable(false).show();
        } else {
            processItemClick(flightAgent);
        }
    }

    private void processItemClick(FlightAgent flightAgent) {
        // waptts chooses the booking route: 1 sends the booking request built for this agent, 2
        // opens the agent's wapMiddleUrl in a web view, and any other value falls back to booking
        // by phone.
        if (flightAgent.waptts == 1)
            sendTTSAVRequest(flightAgent);
        else if (flightAgent.waptts == 2) {
            qOpenWebView(flightAgent.wapMiddleUrl);
        } else {
            // The phone message is built from up to three format strings: the phone line always,
            // then the service-time and payment lines only when those fields are non-empty.
            // Example: phone and pay set with an empty serviceTime gives the cont3 text followed
            // by the cont2 text.
            if (!TextUtils.isEmpty(flightAgent.phone)) {
                String msgCont = "";
                msgCont = msgCont + String.format(getResources().getString(R.string.atom_flight_notice_phone_cont3),
                        flightAgent.phone);
                if (!TextUtils.isEmpty(flightAgent.serviceTime)) {
                    msgCont = msgCont + String.format(getResources().getString(R.string.atom_flight_notice_phone_cont1),
                            flightAgent.serviceTime);
                }
                if (!TextUtils.isEmpty(flightAgent.pay)) {
                    msgCont = msgCont + String.format(getResources().getString(R.string.atom_flight_notice_phone_cont2),
                            flightAgent.pay);
                }
                QDlgFragBuilder.newInstance(
                        getContext(),
                        getString(R.string.atom_flight_notice_phone_title),
                        msgCont,
                        getString(R.string.atom_flight_callBtn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in; it
                                // does not place the call.
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + flightAgent.phone)));
                            }
                        },
                        getString(R.string.atom_flight_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // Agents without a phone get a plain notice with a single close button.
                QDlgFragBuilder
                        .newInstance(
                                getContext(),
                                getString(R.string.atom_flight_notice),
                                getString(R.string.atom_flight_messagebox_comp_support),
                                getString(R.string.atom_flight_closeBtn),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, -1).show();
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // List response: a non-zero bstatus code shows its description as the error, and a payload
        // with neither routes nor package agents shows the load-failed text.
        if (param.key == FlightServiceMap.FLIGHT_MULTIWAY_DETAIL) {//查询
            flightMpDetailResult = ((FlightMpDetailResult) param.result);

            if (flightMpDetailResult.bstatus.code != 0) {
                stateHelper.setViewShown(2);
                txFilterFailed.setText(flightMpDetailResult.bstatus.des);
                return;
            }
            if (flightMpDetailResult == null || flightMpDetailResult.data == null
                    || (ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                    && ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors))) {
                stateHelper.setViewShown(2);
                txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
            } else {
                // The success path mirrors onCreate's restored path, then records the load time
                // under datatime, which later clicks test through isRefersh.
                tbv.setVisibility(View.VISIBLE);
                setData();
                initData(flightMpDetailResult);
                tbv.setCurrentIndex(index);
                stateHelper.setViewShown(1);
                FlightDataUtils.putPreferences("datatime", new Date().getTime());
            }
        } else if (param.key == FlightServiceMap.FLIGHT_TTS_AV) {// tts预定
            // Domestic booking response: rebuilt as a FlightInterTTSAVResult flagged flightType 1
            // and localFlightType 0 for the domestic order form. Its data object is created first
            // because onBeforeToDetail and resultDataConvert both write into it.
            FlightTTSAVResult flightTTSAVResult = (FlightTTSAVResult) param.result;
            if (flightTTSAVResult.bstatus.code == 0) {
                Bundle bundle = new Bundle();
                FlightInterTTSAVResult interTTSAVResult = new FlightInterTTSAVResult();
                interTTSAVResult.data = new FlightInterTTSAVResult.FlightInterTTSAVData();
                onBeforeToDetail(interTTSAVResult);
                resultDataConvert(flightTTSAVResult, interTTSAVResult);
                interTTSAVResult.data.flightType = 1;
                interTTSAVResult.data.localFlightType = 0;
                bundle.putSerializable("FlightInterTTSAVResult",
                        interTTSAVResult);
                qStartActivity(FlightOrderFillActivity.class, bundle);
            } else {
                errorMsgHint(flightTTSAVResult.bstatus.code, flightTTSAVResult.bstatus.des);
            }
        } else if (param.key == FlightServiceMap.FLIGHT_INTER_TTS_AV) {// tts预定
            FlightInterTTSAVResult flightInterTTSAVResult = (FlightInterTTSAVResult) param.result;
            if (flightInterTTSAVResult.bstatus.code == 0) {
                Bundle bundle = new Bundle();
                // Only the leg tabs attach the multi-city search key; package bookings reach the
                // form without it.
                if (index == 0 || index == 1) {
                    onBeforeToDetail(flightInterTTSAVResult);
                }
                // Price, tax and source come from the request param that produced this response,
                // not from the response. flightType is the "1", "3" or "5" string set in
                // getTTSAVParam, parsed to an int.
                FlightInternationalTTSAVParam ttsavParam = (FlightInternationalTTSAVParam) param.param;
                flightInterTTSAVResult.data.detailprice = BusinessUtils.parseDouble(ttsavParam.detailPrice);
                flightInterTTSAVResult.data.otaTax = ttsavParam.tax;
                flightInterTTSAVResult.data.ttsSource = ttsavParam.ttsSource;
                flightInterTTSAVResult.data.localFlightType = 1;
                flightInterTTSAVResult.data.flightType = Integer.valueOf(ttsavParam.flightType);

                bundle.putSerializable("FlightInterTTSAVResult",
                        flightInterTTSAVResult);
                qStartActivity(FlightInterOrderFillActivity.class, bundle);
            } else {
                // Failures go to errorMsgHint, which closes the screen on code -3 and reloads the
                // list otherwise.
                errorMsgHint(flightInterTTSAVResult.bstatus.code, flightInterTTSAVResult.bstatus.des);
            }
        } else if (param.key == FlightServiceMap.FLIGHT_GET_OTA_TGQ_MSG) {
            // TGQ info requested by the OTA dialog is passed on only when
            // FlightOtaInfoDialog.canShow accepts it, and updateTgqInfo then requires the dialog
            // to be showing.
            FlightTgqInfoResult flightTgqInfoResult = (FlightTgqInfoResult) param.result;
            if (FlightOtaInfoDialog.canShow(flightTgqInfoResult)) {
                updateTgqInfo(flightTgqInfoResult);
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // A failed list request shows the network-failed view with its retry button.
        if (param.key == FlightServiceMap.FLIGHT_MULTIWAY_DETAIL) {
            stateHelper.setViewShown(3);
        } else {
            // Failures of booking and TGQ requests use the base activity's handling.
            super.onNetError(param);
        }
    }

    private void errorMsgHint(final int code, String message) {
        // Shows the message in a dialog whose single button finishes the activity for code -3 and
        // reloads the agent list for any other code.
        QDlgFragBuilder
                .newInstance(
                        getContext(),
                        getString(R.string.atom_flight_notice),
                        message,
                        getString(R.string.atom_flight_sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (code == -3)
                                    finish();
                                else
                                    doRequestForList();
                            }
                        }, -1).show();
    }

    public void showOtaInfoDialog(FlightTgqInfoParam flightTgqInfoParam, FlightAgent flightAgent, int isInter, QOnClickListener qOnClickListener) {
        // The new dialog replaces the one held in otaInfoDialog, which updateTgqInfo and the
        // booking branch of onClick then use.
        otaInfoDialog = new FlightOtaInfoDialog(getContext(), taskCallback, flightTgqInfoParam, flightAgent, isInter, qOnClickListener);
        otaInfoDialog.show();

    }

    public void updateTgqInfo(FlightTgqInfoResult flightTgqInfoResult) {
        // A result that arrives after the dialog was closed, or before any dialog was opened, is
        // dropped.
        if (otaInfoDialog != null) {
            if (otaInfoDialog.isShowing()) {
                otaInfoDialog.updateTgqinfo(flightTgqInfoResult);
            }
        }
    }

    private void resultDataConvert(FlightTTSAVResult ttsavResult, FlightInterTTSAVResult interTTSAVResult) {
        // Maps the domestic booking result onto the international shape. Route fields go into one
        // FlightDetail, and price, insurance and ticketing fields are copied onto data one to one.
        // goFInfo is created here, so it ends up holding exactly that one segment.
        interTTSAVResult.data.goFInfo = new ArrayList<>();
        FlightDetail goFD = new FlightDetail();
        interTTSAVResult.data.sellChild = ttsavResult.data.sellChild;
        interTTSAVResult.data.canExpress = ttsavResult.data.canExpress;
        interTTSAVResult.data.express = ttsavResult.data.express;
        interTTSAVResult.data.provider = ttsavResult.data.provider;
        interTTSAVResult.data.providerTelephone = ttsavResult.data.providerTelephone;
        interTTSAVResult.data.providerLogo = ttsavResult.data.providerLogo;
        goFD.name = ttsavResult.data.airName;
        goFD.shortName = ttsavResult.data.airShortName;
        goFD.airCompanyCode = ttsavResult.data.airCompanyCode;
        goFD.carrier = ttsavResult.data.acLogo;
        goFD.depCity = ttsavResult.data.deptCity;
        goFD.depAirport = ttsavResult.data.deptAirport;
        goFD.depAirportCode = ttsavResult.data.deptAirportCode;
        goFD.depDate = ttsavResult.data.deptDate;
        goFD.depTime = ttsavResult.data.deptTime;
        goFD.depTerminal = ttsavResult.data.deptTerminal;
        goFD.arrCity = ttsavResult.data.arriCity;
        goFD.arrAirport = ttsavResult.data.arriAirport;
        goFD.arrAirportCode = ttsavResult.data.arriAirportCode;
        goFD.arrDate = ttsavResult.data.arriDate;
        goFD.arrTime = ttsavResult.data.arriTime;
        goFD.arrTerminal = ttsavResult.data.arriTerminal;
        goFD.airCode = ttsavResult.data.airCode;
        // The boolean codeShare is stored as 1 or 0.
        goFD.codeShare = ttsavResult.data.codeShare ? 1 : 0;
        goFD.shareAirLine = ttsavResult.data.shareAirLine;
        goFD.shareAirShortName = ttsavResult.data.shareAirShortName;
        // stopInfo "1" gives stops 1; any other value, null included, gives 0.
        if ("1".equals(ttsavResult.data.stopInfo)) {
            goFD.stops = 1;
        } else {
            goFD.stops = 0;
        }
        goFD.flightTime = ttsavResult.data.flightTime;
        goFD.distance = ttsavResult.data.flightDistance;
        goFD.cangwei = ttsavResult.data.cangwei;

        goFD.constructionFee = ttsavResult.data.constructionFee;
        goFD.fuelTax = ttsavResult.data.fuelTax;
        goFD.childCabin = ttsavResult.data.childCabin;
        goFD.childConstructionFee = ttsavResult.data.childConstructionFee;
        goFD.childFuelTax = ttsavResult.data.childFuelTax;
        // The same plane type fills both plane type fields, and cabin_desc fills both cabin
        // description fields.
        goFD.planetype = ttsavResult.data.planetype;
        goFD.planeFullType = ttsavResult.data.planetype;
        goFD.cabin_desc = ttsavResult.data.cabin_desc;
        goFD.cabinDesc = ttsavResult.data.cabin_desc;
        goFD.meal = ttsavResult.data.meal;
        goFD.correct = ttsavResult.data.correct;
        interTTSAVResult.data.cabinNum = ttsavResult.data.cabinNum;
        interTTSAVResult.data.childCabinNum = ttsavResult.data.childCabinNum;
        interTTSAVResult.data.totalCabinNum = ttsavResult.data.totalCabinNum;
        interTTSAVResult.data.childPrintPrice = ttsavResult.data.childPrintPrice;
        interTTSAVResult.data.yPrice = ttsavResult.data.yPrice;
        interTTSAVResult.data.printPrice = ttsavResult.data.printPrice;
        interTTSAVResult.data.sellPrice = ttsavResult.data.sellPrice;
        interTTSAVResult.data.discount = ttsavResult.data.discount;
        interTTSAVResult.data.detailprice = ttsavResult.data.detailprice;
        interTTSAVResult.data.tgq = ttsavResult.data.tgq;
        interTTSAVResult.data.wrapperId = ttsavResult.data.wrapperId;
        interTTSAVResult.data.vendorType = ttsavResult.data.vendorType;
        interTTSAVResult.data.policyType = ttsavResult.data.policyType;
        interTTSAVResult.data.productType = ttsavResult.data.productType;
        interTTSAVResult.data.policyId = ttsavResult.data.policyId;
        interTTSAVResult.data.bxInvoiceFee = ttsavResult.data.bxInvoiceFee;
        interTTSAVResult.data.domain = ttsavResult.data.domain;
        interTTSAVResult.data.isSlae = ttsavResult.data.isSlae;
        interTTSAVResult.data.extparams = ttsavResult.data.extparams;
        interTTSAVResult.data.idprice = ttsavResult.data.idprice;
        interTTSAVResult.data.insuranceMaxCount = ttsavResult.data.insuranceMaxCount;
        interTTSAVResult.data.insuranceMinCount = ttsavResult.data.insuranceMinCount;
        interTTSAVResult.data.defaultInsCount = ttsavResult.data.defaultInsCount;
        interTTSAVResult.data.isApply = ttsavResult.data.isApply;


        interTTSAVResult.data.sellPrice_type = ttsavResult.data.sellPrice_type;
        interTTSAVResult.data.childPrintPrice_type = ttsavResult.data.childPrintPrice_type;
        interTTSAVResult.data.idprice_type = ttsavResult.data.idprice_type;
        interTTSAVResult.data.defaultAddress = ttsavResult.data.defaultAddress;
        interTTSAVResult.data.child2Man = ttsavResult.data.child2Man;
        interTTSAVResult.data.childHint = ttsavResult.data.childHint;
        interTTSAVResult.data.spepricenotice = ttsavResult.data.spepricenotice;
        interTTSAVResult.data.ticketTime = ttsavResult.data.ticketTime;
        interTTSAVResult.data.ticketTimeDesc = ttsavResult.data.ticketTimeDesc;
        interTTSAVResult.data.ticketTimeNotice = ttsavResult.data.ticketTimeNotice;
        interTTSAVResult.data.ttsSource = ttsavResult.data.ttsSource;
        interTTSAVResult.data.isDbtShow = ttsavResult.data.isDbtShow;
        interTTSAVResult.data.avInvalidTime = ttsavResult.data.avInvalidTime;
        interTTSAVResult.data.insuranceNote = ttsavResult.data.insuranceNote;
        interTTSAVResult.data.priceChangeTitle = ttsavResult.data.priceChangeTitle;
        interTTSAVResult.data.priceChangeNotice = ttsavResult.data.priceChangeNotice;
        interTTSAVResult.data.isSpeprice = ttsavResult.data.isSpeprice;
        interTTSAVResult.data.noXcdTips = ttsavResult.data.noXcdTips;
        interTTSAVResult.data.goFInfo.add(goFD);
        interTTSAVResult.data.advert = ttsavResult.data.advert;
        interTTSAVResult.data.it = ttsavResult.data.it;
        interTTSAVResult.data.tag = ttsavResult.data.tag;
        interTTSAVResult.data.specialRuleTitle = ttsavResult.data.specialRuleTitle;
        interTTSAVResult.data.specialRuleConent = ttsavResult.data.specialRuleConent;
        interTTSAVResult.data.seniorCabinTips = ttsavResult.data.seniorCabinTips;
        interTTSAVResult.data.tips = ttsavResult.data.tips;
        // The domestic autoFillFormInfo is carried over under the name domesticAutoFillOrderForm.
        interTTSAVResult.data.domesticAutoFillOrderForm = ttsavResult.data.autoFillFormInfo;
    }
    private void onBeforeToDetail(FlightInterTTSAVResult interTTSAVResult) {
        // Builds the multi-city search key the order form receives. Cities and dates come from
        // FSearchParam, each joining the first and second leg with a comma: depCity "A,B", and
        // depDate as the first leg's date in yyyy-MM-dd, a comma, then the second date string.
        MultiwaySearchKey multiwaySearchKey = new MultiwaySearchKey();
        multiwaySearchKey.depCity = FSearchParam.getDepCity() + "," + FSearchParam.getDepCity2();
        multiwaySearchKey.arrCity = FSearchParam.getArrCity().get(0) + "," + FSearchParam.getArrCity2();
        multiwaySearchKey.depDate = DateTimeUtils.printCalendarByPattern((Calendar) FSearchParam.getGoDate().get(0), "yyyy-MM-dd") + "," + (String) FSearchParam.getBackDate(String.class);
        // transferCity comes from the flight passed in the launching bundle.
        multiwaySearchKey.transferCity = flight.transCity;
        multiwaySearchKey.type = 2;

        // firstFlightNo takes the arrCode of the first leg's first segment; without that segment
        // but with package agents it falls back to flight.flightKey. secondFlightNo follows the
        // same rule for the second leg.
        if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).finfo)) {
            multiwaySearchKey.firstFlightNo = flightMpDetailResult.data.routes.get(0).finfo.get(0).arrCode;
        } else if (!ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)) {
            multiwaySearchKey.firstFlightNo = flight.flightKey;
        }
        if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).finfo)) {
            multiwaySearchKey.secondFlightNo = flightMpDetailResult.data.routes.get(1).finfo.get(0).arrCode;
        } else if (!ArrayUtils.isEmpty(flightMpDetailResult.data.pack_vendors)) {
            multiwaySearchKey.secondFlightNo = flight.flightKey;
        }
        // buyFlightPosition is 1 on the first-leg tab and 2 on the second; on the package tab it
        // keeps its default.
        if (index == 0)
            multiwaySearchKey.buyFlightPosition = 1;
        else if (index == 1)
            multiwaySearchKey.buyFlightPosition = 2;
        interTTSAVResult.data.setMultiwaySearchKey(multiwaySearchKey);
    }

    @Override
    public void onItemSelected(View v, int layoutId) {
        // Hides any no-data text left by the previous tab before the new tab's header is rebuilt.
        txFilterFailed.setVisibility(View.GONE);
        switch (layoutId) {
            // Each case sets index first, because setData and every later agent lookup read it.
            case R.id.atom_flight_lv_pass1:
                index = 0;
                setData();
                if (flightPass1OtaListAdapter != null)
                    flightPass1OtaListAdapter.notifyDataSetChanged();
                else if (flightInterPass1OtaListAdapter != null) {
                    flightInterPass1OtaListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.atom_flight_lv_pass2:
                index = 1;
                setData();
                if (flightPass2OtaListAdapter != null) {
                    flightPass2OtaListAdapter.notifyDataSetChanged();
                } else if (flightInterPass2OtaListAdapter != null) {
                    flightInterPass2OtaListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.atom_flight_lv_special:
                index = 2;
                setData();
                if (flightSpecialOtaListAdapter != null) {
                    flightSpecialOtaListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setData() {
        // Rebuilds the shared header for the current tab. A leg tab shows only that leg's header,
        // with its segments and no label. The package tab shows both headers, labeled 第一程 and 第二程
        // (first and second leg), with only the second toggle visible. The notice and the expanded
        // state are applied afterwards.
        ArrayList<FlightInfo> flightInfos = new ArrayList<>();
        ArrayList<FlightInfo> backFlightInfos = new ArrayList<>();
        if (flightMpDetailResult != null && flightMpDetailResult.data != null) {
            switch (index) {
                case 0:
                    if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                            && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).finfo)) {
                        flightInfos.addAll(flightMpDetailResult.data.routes.get(0).finfo);
                        // A single-segment leg is always shown expanded, whatever flag was saved.
                        if (flightMpDetailResult.data.routes.get(0).finfo.size() == 1) {
                            mIsFirstViewState = true;
                        }
                    }

                    firstListHeaderView.setViewData(flightInfos, mMapOtaHeaderChildViews.get(0));
                    firstListHeaderView.setGoBackText(null);
                    firstListHeaderView.setVisibility(ListView.VISIBLE);
                    secondListHeaderView.setVisibility(ListView.GONE);
                    break;
                case 1:
                    if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                            && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).finfo)) {
                        backFlightInfos.addAll(flightMpDetailResult.data.routes.get(1).finfo);
                        if (flightMpDetailResult.data.routes.get(1).finfo.size() == 1) {
                            mIsSecondViewState = true;
                        }
                    }
                    secondListHeaderView.setViewData(backFlightInfos, mMapOtaHeaderChildViews.get(1));
                    secondListHeaderView.setVisibility(ListView.VISIBLE);
                    secondListHeaderView.setGoBackText(null);
                    firstListHeaderView.setVisibility(ListView.GONE);
                    break;
                default:
                    // Segments are filled only when both legs have them; otherwise both headers
                    // get empty lists.
                    if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes)
                            && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).finfo)
                            && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).finfo)) {
                        flightInfos.addAll(flightMpDetailResult.data.routes.get(0).finfo);
                        backFlightInfos.addAll(flightMpDetailResult.data.routes.get(1).finfo);
                    }

                    firstListHeaderView.setVisibility(ListView.VISIBLE);
                    secondListHeaderView.setVisibility(ListView.VISIBLE);
                    firstListHeaderView.setViewData(flightInfos, mMapOtaHeaderChildViews.get(0));
                    secondListHeaderView.setViewData(backFlightInfos, mMapOtaHeaderChildViews.get(1));

                    firstListHeaderView.setGoBackText("第一程");
                    secondListHeaderView.setGoBackText("第二程");

                    // setStrongNotice runs right after this and hides the strip again when the tab
                    // has no notice.
                    otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
                    mTvGoShowHiddenFlightDetailInfo.setVisibility(View.GONE);
                    mTvBackShowHiddenFlightDetailInfo.setVisibility(View.VISIBLE);
                    break;
            }

            // Order matters here: the notice makes the final call on the strip's visibility, and
            // the expand pass must run after setViewData has been given the child sets.
            setStrongNotice();
            showHiddenOtaHeaderChildView();
        }
    }

    /**
     * 设置强提示语
     */
    private void setStrongNotice() {
        // otaStrongNoticeList is indexed by tab, so the package tab needs at least three entries.
        // Example: with two notices, tabs 0 and 1 show text, while on tab 2 the check 2 > 2 fails
        // and the strip is hidden.
        if (flightMpDetailResult != null && flightMpDetailResult.data != null && CheckUtils.isExist(flightMpDetailResult.data.otaStrongNoticeList) &&
                flightMpDetailResult.data.otaStrongNoticeList.length > index && CheckUtils.isExist(flightMpDetailResult.data.otaStrongNoticeList[index])) {
            otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
            tvTip.setText(flightMpDetailResult.data.otaStrongNoticeList[index]);
        } else {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
        }
    }

    private FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
        // The screen size is sent later as "width,height" in pixels, e.g. "1080,1920".
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ArrayList<FlightDetail> flightDetailList = getFlightDetails();
        FlightCommonParam param;
        // A domestic leg builds the domestic booking param; the package tab and international legs
        // build the international one.
        if ((index == 0 && flightMpDetailResult.data.routes.get(0).domesticSegment == 1)
                || (index == 1 && flightMpDetailResult.data.routes.get(1).domesticSegment == 1)) {
            FlightTTSAVParam ttsavParam = new FlightTTSAVParam();
            ttsavParam.uname = UCUtils.getInstance().getUsername();
            // Origin and destination span the whole leg: one segment uses its own airports, and
            // two segments use the first departure and the second arrival. Times, terminals and
            // carrier still come from the first segment only.
            if (flightDetailList.size() == 1) {
                ttsavParam.depcode = flightDetailList.get(0).depAirportCode;
                ttsavParam.arrcode = flightDetailList.get(0).arrAirportCode;
            } else if (flightDetailList.size() == 2) {
                ttsavParam.depcode = flightDetailList.get(0).depAirportCode;
                ttsavParam.arrcode = flightDetailList.get(1).arrAirportCode;
            }
            ttsavParam.depTime = flightDetailList.get(0).depTime;
            ttsavParam.depTerminal = flightDetailList.get(0).depTerminal;
            ttsavParam.arrTime = flightDetailList.get(0).arrTime;
            ttsavParam.arrTerminal = flightDetailList.get(0).arrTerminal;
            ttsavParam.airShortName = flightDetailList.get(0).shortName;
            ttsavParam.airline = flightDetailList.get(0).airCode;
            ttsavParam.fcode = flightDetailList.get(0).shortCarrier;
            ttsavParam.date = flightDetailList.get(0).depDate;
            // Code-share fields are filled only when the first segment has codeShare 1.
            if (flightDetailList.get(0).codeShare == 1) {
                ttsavParam.codeShare = true;
                ttsavParam.shareAirLine = flightDetailList.get(0).mainCarrier;
                ttsavParam.shareAirShortName = flightDetailList.get(0).mainCarrierShortName;
            }
            ttsavParam.planetype = flightDetailList.get(0).planeFullType;
            ttsavParam.correct = flightDetailList.get(0).correct;
            ttsavParam.meal = flightDetailList.get(0).meal;
            ttsavParam.cabin = flightAgent.cabin;
            ttsavParam.domain = flightAgent.domain;
            ttsavParam.platform = "1";
            ttsavParam.wrapperId = flightAgent.wrapperId;
            ttsavParam.providerName = flightAgent.name;
            ttsavParam.providerTelephone = flightAgent.phone;
            ttsavParam.providerLogo = flightAgent.logo;
            ttsavParam.detailPrice = flightAgent.price;
            ttsavParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
            // feedLog carries the chosen list position as text, e.g. "3".
            ttsavParam.feedLog = selectedAgentPos + "";
            ttsavParam.tag = flightAgent.tag;
            ttsavParam.it = flightAgent.it;
            if (index == 0)
                ttsavParam.ttsSource = "multi_one";
            else
                ttsavParam.ttsSource = "multi_two";
            param = ttsavParam;
        } else {//国际单程  往返   多程包
            FlightInternationalTTSAVParam interParam = new FlightInternationalTTSAVParam();
            param = interParam;
            interParam.uname = UCUtils.getInstance().getUsername();
            if (index == 0)
                interParam.ttsSource = "multi_one";
            else if (index == 1)
                interParam.ttsSource = "multi_two";
            else
                interParam.ttsSource = "multipack";

            // goFInfo holds the current leg's segments, or both legs' segments on the package tab,
            // as gathered by getFlightDetails.
            interParam.goFInfo = flightDetailList;
            // On a leg tab, two segments give flightType "3" with a city pair spanning both, and
            // one segment gives "1". The package gives "5" with each leg's span joined by commas.
            // Example: legs A→B→C and C→D give depCity "A,C" and arrCity "C,D".
            if (index == 0 || index == 1) {
                if (interParam.goFInfo.size() == 2) {
                    interParam.flightType = "3";
                    interParam.depCity = interParam.goFInfo.get(0).depCity;
                    interParam.arrCity = interParam.goFInfo.get(1).arrCity;
                } else {
                    interParam.flightType = "1";
                    interParam.depCity = interParam.goFInfo.get(0).depCity;
                    interParam.arrCity = interParam.goFInfo.get(0).arrCity;
                }
            } else {
                interParam.flightType = "5";
                if (flightMpDetailResult.data.routes.get(0).finfo.size() == 2) {
                    interParam.depCity = flightMpDetailResult.data.routes.get(0).finfo.get(0).depCity;
                    interParam.arrCity = flightMpDetailResult.data.routes.get(0).finfo.get(1).arrCity;
                } else {
                    interParam.depCity = flightMpDetailResult.data.routes.get(0).finfo.get(0).depCity;
                    interParam.arrCity = flightMpDetailResult.data.routes.get(0).finfo.get(0).arrCity;
                }
                if (flightMpDetailResult.data.routes.get(1).finfo.size() == 2) {
                    interParam.depCity += "," + flightMpDetailResult.data.routes.get(1).finfo.get(0).depCity;
                    interParam.arrCity += "," + flightMpDetailResult.data.routes.get(1).finfo.get(1).arrCity;
                } else {
                    interParam.depCity += "," + flightMpDetailResult.data.routes.get(1).finfo.get(0).depCity;
                    interParam.arrCity += "," + flightMpDetailResult.data.routes.get(1).finfo.get(0).arrCity;
                }
            }
            interParam.isFtf = flightAgent.isFtf;
            interParam.isRtf = flightAgent.isRtf;
            interParam.wrapperId = flightAgent.wrapperId;
            interParam.domain = flightAgent.domain;

            interParam.providerName = flightAgent.name;
            interParam.providerTelephone = flightAgent.phone;
            interParam.providerLogo = flightAgent.logo;

            interParam.detailPrice = flightAgent.price;
            interParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
            interParam.feedLog = selectedAgentPos + "";
            interParam.cabin = flightAgent.cabin;

            interParam.tax = flightAgent.tax;
            interParam.officialUrl = flightAgent.officialUrl;
            interParam.vendorType = flightAgent.vendorType;
            interParam.extInfo = flightAgent.extInfo;
            interParam.packPrice = flightAgent.packPrice;
            interParam.policyId = flightAgent.policyId;

            // Raw price and raw tax are sent only when the agent's currency is set and is not CNY;
            // otherwise those fields stay unset.
            if (!"CNY".equals(flightAgent.currencyCode)
                    && !TextUtils.isEmpty(flightAgent.currencyCode)) {
                interParam.currencyCode = flightAgent.currencyCode;
                interParam.rawRetailTax = flightAgent.rawTax;
                interParam.rawRetailPrice = flightAgent.rawPrice;
            }

        }

        return param;
    }

    private void sendTTSAVRequest(FlightAgent flightAgent) {
        // extparams is copied onto whichever param type was built, and that type then picks the
        // domestic or international booking endpoint. Both requests block the screen and can be
        // cancelled, and their responses are handled in onMsgSearchComplete under the matching
        // key.
        FlightCommonParam param = getTTSAVParam(flightAgent);
        param.extparams = flightAgent.extparams;
        if (param instanceof FlightTTSAVParam) {
            Request.startRequest(taskCallback, (FlightTTSAVParam) param, FlightServiceMap.FLIGHT_TTS_AV,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if (param instanceof FlightInternationalTTSAVParam) {
            Request.startRequest(taskCallback, (FlightInternationalTTSAVParam) param, FlightServiceMap.FLIGHT_INTER_TTS_AV,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
    }

    private ArrayList<FlightDetail> getFlightDetails() {
        // Returns a new list of the current tab's segments. The package tab returns both legs in
        // order only when both have segments, and an empty list otherwise.
        ArrayList<FlightDetail> flightDetailList = new ArrayList<>();
        if (index == 0) {
            if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).finfo))
                flightDetailList.addAll(flightMpDetailResult.data.routes.get(0).finfo);
        } else if (index == 1) {
            if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).finfo))
                flightDetailList.addAll(flightMpDetailResult.data.routes.get(1).finfo);
        } else if (index == 2) {
            if (!ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(0).finfo)
                    && !ArrayUtils.isEmpty(flightMpDetailResult.data.routes.get(1).finfo)) {
                flightDetailList.addAll(flightMpDetailResult.data.routes.get(0).finfo);
                flightDetailList.addAll(flightMpDetailResult.data.routes.get(1).finfo);
            }
        }
        return flightDetailList;
    }
}
