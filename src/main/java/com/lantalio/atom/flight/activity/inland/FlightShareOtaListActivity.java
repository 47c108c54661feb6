/*
 * Shows the booking agents offered for a code-share flight, split over two tabs: index 0 for the
 * shared flight and index 1 for the main carrier's flight. Selecting a tab saves the outgoing
 * tab's scroll position, sets index, and then either renders that tab's cached
 * FlightOwDetailResult or requests it through onRefresh. onMsgSearchComplete stores each reply in
 * the field that matches its 0/1 flag and passes it to fillContentData, which builds the optional
 * row of agent tabs, the list adapter and the flight header. index, selectedAgentPos,
 * activedShownTab and flightGoOtaListAdapter are shared by the click, booking and dialog paths, so
 * they must all refer to the tab being shown. Booking clicks first check the "datatime" preference
 * and offer a refresh instead when the data is stale.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightOtaListAdapter;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.DynamicTabInfo;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOwDetailResult;
import com.lantalio.atom.flight.utils.Action;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.FlightOtaInlandListHeaderView;
import com.lantalio.atom.flight.view.ITabItemView;
import com.lantalio.atom.flight.view.TabCornerHost;
import com.lantalio.atom.flight.view.TabHeaderItemView;
import com.lantalio.atom.flight.view.TabItemsPanel;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the tab host's selection listener so that switching between the share and main tabs goes
 * through onItemSelected.
 */
public class FlightShareOtaListActivity extends OtaListActivity implements
        TabCornerHost.QOnSelectedItemListener {
    /**
     * Supplies binfo as the fallback header row when a tab has no finfos, and binfo.mainCarrier as
     * the airline code for the main-flight request.
     */
    private Flight flight;
    /**
     * Request parameters for the share tab; onRefresh copies them for the main tab, and the
     * activity finishes without them.
     */
    private FlightOwDetailParam flightOwDetailParam;

    /**
     * Also picks the slot in lastSelectedFirstPos/lastSelectedFirstItemOffset and which of the two
     * results every handler reads.
     */
    private int index;// 0为共享航班，1为主飞航班
    private FlightOtaInlandListHeaderView inlandListHeaderView;
    private View cityView, flightInfoHeaderView;
    private final boolean isTrainsferPackage = false;

    /**
     * null means this tab has not been loaded yet, so selecting it triggers onRefresh; a failed
     * reply is still stored here.
     */
    private FlightOwDetailResult flightOwDetailResult; // 共享航班返回数据
    private FlightOwDetailResult flightOwDetailResult2; // 主飞航班返回数据

    private TextView depCityTextView, arrCityTextView;

    private FlightOtaListAdapter flightGoOtaListAdapter; // OTA列表适配器

    private QOnClickListener clickListener;

    @From(R.id.atom_flight_tbv) private TabCornerHost tbv;
    /**
     * Titles of the two tabs, added in onCreate in share-then-main order with their holder layout
     * ids.
     */
    private String goTitle = "\u5171\u4eab\u822a\u73ed";
    private String backTitle = "\u4e3b\u98de\u822a\u73ed";

    /**
     * Agent position in the current adapter, set from the clicked row id or the button's view tag,
     * and also sent as the start of feedLog.
     */
    private int selectedAgentPos;

    @From(R.id.atom_flight_lvFlights)
    private ListView lvFlights;

    /**
     * One saved scroll position per tab, indexed by index and restored by fillContentData through
     * setSelectionFromTop.
     */
    private int[] lastSelectedFirstPos = new int[2];
    private int[] lastSelectedFirstItemOffset = new int[2];

    private TabItemsPanel headerTabPanel; // 订座公司的tab
    /**
     * Kept across fillContentData calls as long as the new data still has a tab with the same
     * value; otherwise it is reset to the first shown tab.
     */
    private DynamicTabInfo activedShownTab; // 正在显示的Tab
    private ViewGroup headerLayoutRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_share_ota_list);

        tbv.setBodyLayoutId(R.id.atom_flight_ll_container);
        tbv.setSelectedListener(this);
        tbv.addItem(new TabCornerHost.TabItem(goTitle, "share",
                R.id.atom_flight_holder_go));
        tbv.addItem(new TabCornerHost.TabItem(backTitle, "main",
                R.id.atom_flight_holder_back));

        lvFlights.setOnItemClickListener(this);

        // myBundle comes from the base activity; onSaveInstanceState writes the same keys back
        // into it.
        if (myBundle != null) {
            flight = (Flight) myBundle.getSerializable("flight");
            flightOwDetailParam = (FlightOwDetailParam) myBundle.getSerializable("flightOwDetailParam");
            flightOwDetailResult = (FlightOwDetailResult) myBundle.getSerializable("flightOwDetailResult");
            flightOwDetailResult2 = (FlightOwDetailResult) myBundle.getSerializable("flightOwDetailResult2");
            index = (int) myBundle.getInt("index");
            selectedAgentPos = myBundle.getInt("selectedAgentPos");
        }

        // The title bar and the share request both need this parameter, so the screen closes
        // rather than showing without it.
        if (flightOwDetailParam == null) {
            this.finish();
            return;
        }

        // 页面场景化头部
        cityView = getLayoutInflater().inflate(R.layout.atom_flight_ota_city_name_view, null);
        depCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_dep_city_tv);
        depCityTextView.setText(flightOwDetailParam.depCity);
        arrCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_arr_city_tv);
        arrCityTextView.setText(flightOwDetailParam.arrCity);
        setTitleBar(cityView, true);

        clickListener = new QOnClickListener(this);

        // 飞机信息行
        initListHeaderView();
        // The matching select method then loads or renders that tab; an index other than 0 or 1
        // selects neither.
        tbv.setCurrentIndex(index);
        if (index == 0) {
            selectShareItem();
        } else if (index == 1) {
            selectMainItem();
        }

        // 没有共享航班数据且无主飞航班时，顶部tab隐藏
        if (flightOwDetailResult == null
                && TextUtils.isEmpty(flight.binfo.mainCarrier)) {
            tbv.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the flight-info header and the agent tab panel and adds them as a list header; this
     * runs in onCreate before any setAdapter call.
     */
    private void initListHeaderView() {
        flightInfoHeaderView = getLayoutInflater().inflate(
                R.layout.atom_flight_flight_inland_ota_layout, null);
        inlandListHeaderView = (FlightOtaInlandListHeaderView) flightInfoHeaderView
                .findViewById(R.id.atom_flight_ota_header_view);
        lvFlights.addHeaderView(flightInfoHeaderView);

        // The cabin selector in the shared header layout is not used on this screen.
        flightInfoHeaderView.findViewById(R.id.atom_flight_cabin_select_layout)
                .setVisibility(View.GONE);

        headerLayoutRoot = (ViewGroup) flightInfoHeaderView.findViewById(R.id.atom_flight_layoutRoot);
        headerTabPanel = new TabItemsPanel(getContext());
        // A tap on an agent tab goes to onChooseHeader, which swaps the list to that tab's agents.
        headerTabPanel.setOnItemClickListener(new Action<ITabItemView>() {
            @Override
            public void execute(ITabItemView arg) {
                onChooseHeader(arg);
            }
        });
        // 防止tab滑动时flip机制被破坏
        View.OnTouchListener flipTouchHandler = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    mFlipHelper.setCanFlip(true);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    mFlipHelper.setCanFlip(false);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    mFlipHelper.setTouchOnHScroll(true);
                }
                return false;
            }
        };
        headerTabPanel.setOnTouchListener(flipTouchHandler);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Attached here at first; the no-tag path of fillContentData removes it, and the tag path
        // adds it back when it has no parent.
        headerLayoutRoot.addView(headerTabPanel, lp);
    }

    /**
     * Fills the header with the current tab's finfos, or with the single flight.binfo when that
     * tab's result, data or finfos is missing or empty.
     */
    private void setData() {
        final ArrayList<FlightInfo> finfos = new ArrayList<FlightInfo>(2);

        if (index == 0) {
            if (flightOwDetailResult != null && flightOwDetailResult.data != null && !ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                finfos.addAll(flightOwDetailResult.data.finfos);
            } else {
                finfos.add(flight.binfo);
            }
        } else {
            if (flightOwDetailResult2 != null && flightOwDetailResult2.data != null && !ArrayUtils.isEmpty(flightOwDetailResult2.data.finfos)) {
                finfos.addAll(flightOwDetailResult2.data.finfos);
            } else {
                finfos.add(flight.binfo);
            }
        }

        inlandListHeaderView.isShareOTA(true);
        inlandListHeaderView.setViewData(finfos);

    }

    /**
     * State is written into myBundle, the same bundle onCreate reads, before super runs; index is
     * taken from the tab host so the visible tab is restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("flight", flight);
        myBundle.putSerializable("flightOwDetailParam", flightOwDetailParam);
        myBundle.putInt("index", tbv.getCurrentIndex());
        myBundle.putInt("selectedAgentPos", selectedAgentPos);
        myBundle.putSerializable("flightOwDetailResult", flightOwDetailResult);
        myBundle.putSerializable("flightOwDetailResult2", flightOwDetailResult2);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected IServiceMap getServiceType() {
        return FlightServiceMap.FLIGHT_OW_DETAIL;
    }

    @Override
    protected IServiceMap getBookingType() {
        return FlightServiceMap.FLIGHT_TTS_AV;
    }

    /**
     * Renders a successful reply. With multiTags, the tab bar shows only for two or more tags, the
     * list holds the active tab's agents, and one TabHeaderItemView is built per tag. Without
     * tags, the panel is hidden and detached, and the list holds data.vendors. Both paths then
     * refresh the header, set the adapter, restore this tab's scroll position and show view state
     * 1. pageData.data is read without a null check, so callers pass only results whose data is
     * present.
     */
    public void fillContentData(FlightOwDetailResult pageData) {
        if(!ArrayUtils.isEmpty(pageData.data.multiTags)){
            // tag只有一个时隐藏tab栏
            if(pageData.data.multiTags.size() == 1) {
                headerLayoutRoot.setVisibility(View.GONE);
            } else {
                headerLayoutRoot.setVisibility(View.VISIBLE);
            }
            // Keeps the user's chosen tab after a refresh when it still exists, and falls back to
            // the first shown tab otherwise.
            if(activedShownTab == null || pageData.data.getTabInfoById(activedShownTab.value) == null) {
                activedShownTab = pageData.data.getFirstShownTab();
            }
            if (headerTabPanel.getParent() == null) {
                headerLayoutRoot.addView(headerTabPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            DynamicTabInfo firstShownTab = activedShownTab;
            List<FlightAgent> agenets = pageData.data.getFlightAgentsByHeader(firstShownTab.value);
            flightGoOtaListAdapter = new FlightOtaListAdapter(this,
                    agenets, clickListener);

            List<DynamicTabInfo> dynamicTabsInfo = pageData.data.multiTags;
            ArrayList<ITabItemView> arr = new ArrayList<ITabItemView>();
            for(DynamicTabInfo tabInfo: dynamicTabsInfo) {
                TabHeaderItemView tabItem = new TabHeaderItemView(this);
                TabHeaderItemView.HeaderData headerItemData = new TabHeaderItemView.HeaderData();
                headerItemData.id = tabInfo.value;
                headerItemData.name = tabInfo.title;
                headerItemData.secondaryText = tabInfo.info;
                // Colour strings from the reply go through tryParseColor before they are bound to
                // the tab.
                headerItemData.secondaryTextColor = tabInfo.tryParseColor(tabInfo.infoColor);
                headerItemData.secondaryTextBgColor = tabInfo.tryParseColor(tabInfo.infoBkColor);
                // The tab's id is stored under the log tag id alongside the bound data.
                tabItem.setTag(R.id.atom_flight_ue_log_tag, headerItemData.id);
                tabItem.bindData(headerItemData);
                arr.add(tabItem);
            }
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // 一行最多显示4个tab
            int i = dynamicTabsInfo.size() > 4?4:dynamicTabsInfo.size();
            // Each tab gets an equal share of the screen width over at most four slots, e.g. 1080
            // px with 6 tags gives 1080 / 4 = 270 px per tab, and with 3 tags 1080 / 3 = 360 px.
            headerTabPanel.bindData(arr, width / i, false);
            // Highlights the tab whose agents were just loaded into the adapter.
            headerTabPanel.activeTab(firstShownTab.value);
        } else {
            // 未返回tag时隐藏顶部导航tab
            headerLayoutRoot.setVisibility(View.GONE);
            // Detached so that a later reply with tags can tell, from getParent() being null, that
            // it must re-add the panel.
            headerLayoutRoot.removeView(headerTabPanel);
            flightGoOtaListAdapter = new FlightOtaListAdapter(this,
                    pageData.data.vendors, clickListener);
        }

        setData();
        lvFlights.setAdapter(flightGoOtaListAdapter);
        // Restores the position saved for this tab by selectShareItem/selectMainItem, or 0/0 if it
        // was never saved.
        lvFlights.setSelectionFromTop(lastSelectedFirstPos[index],
                lastSelectedFirstItemOffset[index]);
        stateHelper.setViewShown(1);
    }

    /**
     * param.ext is read as the 0/1 flag matching the value onRefresh passes with each request, so
     * the reply goes to the share or main field whichever tab is showing now.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == FlightServiceMap.FLIGHT_OW_DETAIL) {
            Integer flag = (Integer) param.ext;
            if (flag == 0) {
                flightOwDetailResult = (FlightOwDetailResult) param.result;
            } else {
                flightOwDetailResult2 = (FlightOwDetailResult) param.result;
            }
            FlightOwDetailResult pageData = (FlightOwDetailResult) param.result;
            // A non-zero business status shows its own description; a reply with neither vendors
            // nor seniorVendors shows the generic load-failed text.
            if (pageData.bstatus.code != 0) {
                // bstatus有问题时，加载失败，提示用户
                stateHelper.setViewShown(2);
                txFilterFailed.setText(pageData.bstatus.des);
            } else if (pageData == null || pageData.data == null ||
                    (ArrayUtils.isEmpty(pageData.data.vendors) &&
                            ArrayUtils.isEmpty(pageData.data.seniorVendors))) {
                stateHelper.setViewShown(2);
                txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
            } else {
                fillContentData(pageData);

                // Records when the data was loaded; onItemClick and getSelectedAgentPos compare
                // against it through DateTimeUtils.isRefersh.
                FlightDataUtils.putPreferences("datatime", new Date().getTime());
            }
        }

    }

    /**
     * When the loaded data is judged stale, a dialog offers a refresh instead of booking.
     * Otherwise a tap on an agent row books through processItemClick with the current tab's
     * canLogin flag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            FlightShareOtaListActivity.this.onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();

        } else {
            // Rows that are not agents, such as the list header, get the view's own click handling
            // instead of booking.
            if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
                view.performClick();
                return;
            }
            // The row id, not the list position, becomes the index used by getSelectedAgent in the
            // current adapter.
            selectedAgentPos = (int) id;

            FlightAgent agent = getSelectedAgent();
            processItemClick(
                    index == 0 ? flightOwDetailResult.data.canLogin
                            : flightOwDetailResult2.data.canLogin, agent);
        }

    }

    /**
     * 获取当前选择项FlightAgent
     */
    private FlightAgent getSelectedAgent() {
        FlightAgent itemData = (FlightAgent) flightGoOtaListAdapter
                .getItem(selectedAgentPos);
        return itemData;
    }

    /**
     * 获取电话提示对话框的信息
     */
    @Override
    protected OtaListActivity.CallPhoneData getCallPhoneData() {
        OtaListActivity.CallPhoneData data = new OtaListActivity.CallPhoneData();
        FlightDetail fd;
        if (index == 0) {
            fd = flightOwDetailResult.data.finfos.get(0);
        } else {
            fd = flightOwDetailResult2.data.finfos.get(0);
        }
        data.airCode = fd.airCode;
        data.depDate = fd.depDate;
        return data;
    }

    /**
     * Maps the tab's holder layout id back to the share or main selection.
     */
    @Override
    public void onItemSelected(View v, int layoutId) {
        switch (layoutId) {
            case R.id.atom_flight_holder_go:
                this.selectShareItem();
                break;

            case R.id.atom_flight_holder_back:
                this.selectMainItem();
                break;
        }
    }

    /**
     * Shows view state 5, then requests the current tab. The main-tab request copies the route,
     * date, price, search id and feed log, replacing the airline code with the main carrier. The
     * third argument, 1 or 0, is the flag onMsgSearchComplete reads back from param.ext.
     */
    @Override
    protected void onRefresh() {
        stateHelper.setViewShown(5);
        if (index == 1) {
            FlightOwDetailParam flightOwDetailParam2 = new FlightOwDetailParam();
            flightOwDetailParam2.arrCity = flightOwDetailParam.arrCity;
            flightOwDetailParam2.depCity = flightOwDetailParam.depCity;
            flightOwDetailParam2.goDate = flightOwDetailParam.goDate;
            flightOwDetailParam2.minPrice = flightOwDetailParam.minPrice;
            flightOwDetailParam2.searchId = flightOwDetailParam.searchId;
            flightOwDetailParam2.feedLog = flightOwDetailParam.feedLog;
            flightOwDetailParam2.airCode = flight.binfo.mainCarrier;

            Request.startRequest(taskCallback, flightOwDetailParam2, 1,
                    FlightServiceMap.FLIGHT_OW_DETAIL, new RequestFeature[0]);
        } else if (index == 0) {
            Request.startRequest(taskCallback, flightOwDetailParam, 0,
                    FlightServiceMap.FLIGHT_OW_DETAIL, new RequestFeature[0]);
        }
    }

    /**
     * Handles three buttons: the left one opens the refund and change info dialog, the right one
     * books, and the booking button inside that dialog closes it and then books. Each returns
     * early when the current tab has no result, data or finfos.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.atom_flight_ota_list_left) {// 退改签信息
            // -1 means the stale-data dialog was shown instead, so nothing is opened.
            if (getSelectedAgentPos(v) == -1) {
                return;
            }
            FlightAgent agent = null;
            FlightDetail flightDetail = null;
            if (index == 0) {
                if (flightOwDetailResult == null
                        || flightOwDetailResult.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                    return;
                }
                agent = getSelectedAgent();
                flightDetail = flightOwDetailResult.data.finfos.get(0);
            } else if (index == 1) {
                if (flightOwDetailResult2 == null
                        || flightOwDetailResult2.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult2.data.finfos)) {
                    return;
                }
                agent = getSelectedAgent();
                flightDetail = flightOwDetailResult2.data.finfos.get(0);
            }

            // Combines the selected agent's price and policy fields with the first flight
            // segment's number, date, time and airports.
            FlightTgqInfoParam tgqParam = new FlightTgqInfoParam();
            tgqParam.wrapperId = agent.wrapperId;
            tgqParam.domain = agent.domain;
            tgqParam.flightNo = flightDetail.airCode;
            tgqParam.depDate = flightDetail.depDate;
            tgqParam.depTime = flightDetail.depTime;
            tgqParam.policyId = agent.policyId;
            tgqParam.adultCabin = agent.cabin;
            tgqParam.deptAirport = flightDetail.depCode;
            tgqParam.arrAirport = flightDetail.arrCode;
            tgqParam.maxSellPrice = agent.maxSellPrice;
            tgqParam.minSellPrice = agent.minSellPrice;
            tgqParam.printPrice = agent.printPrice;
            tgqParam.discount = agent.discountStr;
            tgqParam.tag = agent.tag;
            showOtaInfoDialog(tgqParam, agent, new QOnClickListener(this));
        } else if (v.getId() == R.id.atom_flight_ota_list_right) {// 预定
            if (getSelectedAgentPos(v) == -1) {
                return;
            }

            if (index == 0) {
                if (flightOwDetailResult == null
                        || flightOwDetailResult.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                    return;
                }
                FlightAgent agent = getSelectedAgent();
                processItemClick(flightOwDetailResult.data.canLogin, agent);
            } else if (index == 1) {
                if (flightOwDetailResult2 == null
                        || flightOwDetailResult2.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult2.data.finfos)) {
                    return;
                }
                FlightAgent agent = getSelectedAgent();
                processItemClick(flightOwDetailResult2.data.canLogin, agent);
            }
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // Closes the info dialog that holds this booking button before the booking flow
            // starts.
            if (otaInfoDialog != null) {
                otaInfoDialog.dismiss();
            }
            if (index == 0) {
                if (flightOwDetailResult == null
                        || flightOwDetailResult.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                    return;
                }
                FlightAgent agent = getSelectedAgent();
                processItemClick(flightOwDetailResult.data.canLogin, agent);
            } else if (index == 1) {
                if (flightOwDetailResult2 == null
                        || flightOwDetailResult2.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult2.data.finfos)) {
                    return;
                }
                FlightAgent agent = getSelectedAgent();
                processItemClick(flightOwDetailResult2.data.canLogin, agent);
            }
        }
    }

    /**
     * Returns -1 and offers a refresh when the data is stale. Otherwise it parses the clicked
     * view's tag as an int into selectedAgentPos and returns it; a tag that is not an integer
     * string throws NumberFormatException.
     */
    public int getSelectedAgentPos(View v) {
        int i = -1;
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            FlightShareOtaListActivity.this.onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
        } else {
            selectedAgentPos = Integer.valueOf(v.getTag().toString());
            i = selectedAgentPos;
        }
        return i;
    }

    @Override
    protected void onBeforeToDetail(FlightInterTTSAVResult interTTSAVResult) {
        // Marks the booking result as a local code share before the base class handles it.
        interTTSAVResult.data.isLocalCodeShare = true;
        super.onBeforeToDetail(interTTSAVResult);
    }

    /**
     * Builds the booking request for an agent from the first segment of the current tab. If that
     * tab has no finfos, only ttsSource and uname are set. The main carrier fields are added only
     * when codeShare is 1. The screen size is sent as "width,height". feedLog is the agent
     * position, with the active tab's value appended when the reply had tags, e.g. position 3 on
     * tab value A gives "3,A".
     */
    @Override
    public FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FlightTTSAVParam ttsavParam = new FlightTTSAVParam();
        ttsavParam.ttsSource = "single";
        ttsavParam.uname = UCUtils.getInstance().getUsername();
        ArrayList<FlightDetail> fds;
        if (index == 0) {
            if (flightOwDetailResult == null || flightOwDetailResult.data == null || ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                return ttsavParam;
            }
            fds = flightOwDetailResult.data.finfos;
        } else {
            if (flightOwDetailResult2 == null || flightOwDetailResult2.data == null || ArrayUtils.isEmpty(flightOwDetailResult2.data.finfos)) {
                return ttsavParam;
            }
            fds = flightOwDetailResult2.data.finfos;
        }

        ttsavParam.depcode = fds.get(0).depCode;
        ttsavParam.depTime = fds.get(0).depTime;
        ttsavParam.depTerminal = fds.get(0).depTerminal;
        ttsavParam.arrcode = fds.get(0).arrCode;
        ttsavParam.arrTime = fds.get(0).arrTime;
        ttsavParam.arrTerminal = fds.get(0).arrTerminal;
        ttsavParam.airShortName = fds.get(0).shortName;
        ttsavParam.airline = fds.get(0).airCode;
        ttsavParam.fcode = fds.get(0).shortCarrier;
        ttsavParam.date = fds.get(0).depDate;

        if (fds.get(0).codeShare == 1) {
            ttsavParam.codeShare = true;
            ttsavParam.shareAirLine = fds.get(0).mainCarrier;
            ttsavParam.shareAirShortName = fds.get(0).mainCarrierShortName;
        }
        ttsavParam.planetype = fds.get(0).planeFullType;
        ttsavParam.correct = fds.get(0).correct;
        ttsavParam.meal = fds.get(0).meal;
        ttsavParam.cabin = flightAgent.cabin;
        ttsavParam.domain = flightAgent.domain;
        ttsavParam.platform = "1";
        ttsavParam.wrapperId = flightAgent.wrapperId;
        ttsavParam.providerName = flightAgent.name;
        ttsavParam.providerTelephone = flightAgent.phone;
        ttsavParam.providerLogo = flightAgent.logo;
        ttsavParam.detailPrice = flightAgent.price;
        ttsavParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
        ttsavParam.feedLog = String.valueOf(selectedAgentPos);
        if (activedShownTab != null && !ArrayUtils.isEmpty((index == 0 ? flightOwDetailResult : flightOwDetailResult2).data.multiTags)) {
            ttsavParam.feedLog = ttsavParam.feedLog + "," + activedShownTab.value;
        }
        ttsavParam.tag = flightAgent.tag;
        ttsavParam.it = flightAgent.it;
        ttsavParam.ttsSource = "single";
        return ttsavParam;
    }

    /**
     * The scroll position is saved under the outgoing index before index changes; getChildCount
     * guards getChildAt(0) on an empty list.
     */
    public void selectShareItem() {

        if (lvFlights.getChildCount() > 0)
        {
            lastSelectedFirstPos[index] = lvFlights.getFirstVisiblePosition();
            lastSelectedFirstItemOffset[index] = lvFlights.getChildAt(0).getTop();
        }
        index = 0;
        // With no stored result the tab is fetched; fillContentData then runs from
        // onMsgSearchComplete.
        if (null == flightOwDetailResult) {
            this.onRefresh();
        } else {
            stateHelper.setViewShown(1);
            setData();
            if (flightOwDetailResult == null
                    || flightOwDetailResult.data == null || ArrayUtils
                    .isEmpty(flightOwDetailResult.data.multiTags)) {
                // Without tags the list shows data.vendors, or an empty list when data is null,
                // and the tab bar is hidden.
                flightGoOtaListAdapter = new FlightOtaListAdapter(this,
                        flightOwDetailResult.data == null ? new ArrayList<FlightAgent>() : flightOwDetailResult.data.vendors, clickListener);
                lvFlights.setAdapter(flightGoOtaListAdapter);
                headerLayoutRoot.setVisibility(View.GONE);
            } else {
                if (flightOwDetailResult.data.multiTags.size() == 1) {
                    headerLayoutRoot.setVisibility(View.GONE);
                } else {
                    headerLayoutRoot.setVisibility(View.VISIBLE);

                }
                fillContentData(flightOwDetailResult);
            }
        }
    }

    /**
     * Same flow as selectShareItem for the main-carrier tab, using flightOwDetailResult2 and index
     * 1.
     */
    public void selectMainItem() {
        if (lvFlights.getChildCount() > 0)
        {
            lastSelectedFirstPos[index] = lvFlights.getFirstVisiblePosition();
            lastSelectedFirstItemOffset[index] = lvFlights.getChildAt(0).getTop();
        }
        index = 1;
        if (null == flightOwDetailResult2) {
            this.onRefresh();
        } else {
            stateHelper.setViewShown(1);
            setData();
            if (flightOwDetailResult2 == null
                    || flightOwDetailResult2.data == null || ArrayUtils
                    .isEmpty(flightOwDetailResult2.data.multiTags)) {
                flightGoOtaListAdapter = new FlightOtaListAdapter(this,
                        flightOwDetailResult2.data == null ? new ArrayList<FlightAgent>() : flightOwDetailResult2.data.vendors, clickListener);
                lvFlights.setAdapter(flightGoOtaListAdapter);
                headerLayoutRoot.setVisibility(View.GONE);
            } else {
                if (flightOwDetailResult2.data.multiTags.size() == 1) {
                    headerLayoutRoot.setVisibility(View.GONE);
                } else {
                    headerLayoutRoot.setVisibility(View.VISIBLE);
                }
                fillContentData(flightOwDetailResult2);
            }
        }
    }

    /**
     * Switches the list to the agents of the tapped tab in the current tab's result, rebuilding
     * the adapter and keeping the scroll offset. activedShownTab is updated even when that tab has
     * no agents, in which case the list is left as it was.
     */
    private void onChooseHeader(ITabItemView header) {
        FlightOwDetailResult detailResult;
        if(index == 0) {
            detailResult = flightOwDetailResult;
        } else {
            detailResult = flightOwDetailResult2;
        }
        if(detailResult != null) {
            String headerIden = header.getIden();
            activedShownTab = detailResult.data.getTabInfoById(headerIden);
            List<FlightAgent> flightAgents = detailResult.data.getFlightAgentsByHeader(headerIden);
            if(!ArrayUtils.isEmpty(flightAgents)) {
                flightGoOtaListAdapter = new FlightOtaListAdapter(this, flightAgents, clickListener);
                // The position is read before setAdapter, which would otherwise reset the list to
                // the top.
                int firstPos = lvFlights.getFirstVisiblePosition();
                int firstItemOffset = lvFlights.getChildAt(0).getTop();
                lvFlights.setAdapter(flightGoOtaListAdapter);
                lvFlights.setSelectionFromTop(firstPos, firstItemOffset);
            }
        }
    }
}
