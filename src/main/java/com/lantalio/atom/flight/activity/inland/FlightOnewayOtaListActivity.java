/*
 * Shows one one-way flight together with its list of booking agents, optionally split into tabs.
 * onCreate restores the search parameter and any earlier result from myBundle, then builds the
 * list header. It either requests data through onRefresh or shows the restored result. The
 * response arrives in onMsgSearchComplete, which calls setData to rebuild the header, tabs and
 * adapter. Taps on rows or row buttons first check the stored load time and offer a refresh if the
 * data is stale; otherwise they record selectedAgentPos and pass the agent to booking or to a
 * rules dialog.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单程ota列表页
 * 包含多个代理商
 * 
 */
public class FlightOnewayOtaListActivity extends OtaListActivity {

    @From(R.id.atom_flight_listview1)
    private ListView listView;

    @From(R.id.atom_flight_tbv)
    private TabCornerHost tabCornerHost;

    private TabItemsPanel headerTabPanel;

    private List<TabHeaderItemView> tabItemViews;

    private View flightInfoHeaderView;

    /**
     * Last detail response. It is null until the first load completes, and onCreate uses that to
     * decide whether to fetch data.
     */
    FlightOwDetailResult flightOwDetailResult;

    /**
     * listview头部的航班信息展示内容
     */
    private FlightOtaInlandListHeaderView inlandListHeaderView;
    private FlightOtaListAdapter flightOtaListAdapter;
    private Flight flight;// 传进来的航班
    private FlightOwDetailParam flightOwDetailParam;// 详情页传进来的数据

    private QOnClickListener clickListener;

    /**
     * The height of the whole list header minus the height of its inner flight info view, measured
     * in onPostCreate.
     */
    private int contentsAreaHeight;// 动画上拉效果所需要的变量

    private ViewGroup headerLayoutRoot;

    /**
     * The tab whose agents are listed. It is kept across reloads so setData can select it again if
     * the new result still contains its id.
     */
    private DynamicTabInfo activedShownTab;

    private final boolean isTrainsferPackage = false;

    private TextView depCityTextView;
    private TextView arrCityTextView;
    private View cityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_oneway_ota_list);
        // 隐藏标签栏
        tabCornerHost.setVisibility(View.GONE);

        // myBundle is inherited. When it is absent every field stays null, and the parameter check
        // below closes the screen.
        if (myBundle != null) {
            // 恢复数据
            flight = (Flight) myBundle.getSerializable("flight");
            flightOwDetailParam = (FlightOwDetailParam) myBundle.getSerializable("flightOwDetailParam");
            flightOwDetailResult = (FlightOwDetailResult) myBundle.getSerializable("flightOwDetailResult");
        }
        // Without the request parameter there is nothing to put in the title and nothing to reload
        // with, so the screen closes at once.
        if (flightOwDetailParam == null) {
            finish();
            return;
        }

        //布局替换
        cityView = getLayoutInflater().inflate(R.layout.atom_flight_ota_city_name_view, null);
        depCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_dep_city_tv);
        depCityTextView.setText(flightOwDetailParam.depCity);
        arrCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_arr_city_tv);
        arrCityTextView.setText(flightOwDetailParam.arrCity);
        // The city view stands in for the title text, and the empty item array adds no title bar
        // buttons.
        setTitleBar(cityView, true, new TitleBarItem[0]);

        clickListener = new QOnClickListener(this);
        // Order matters: setData writes into headerLayoutRoot, headerTabPanel and
        // inlandListHeaderView, all of which initListHeaderView creates.
        initListHeaderView();
        setData();

        if (flightOwDetailResult == null) {// 说明是最开始进入页面的，而不是旋转屏幕或者按了Home键（appwatch）
            onRefresh();// 直接进入加载，这里会跳到onMsgSearchComplete()
        }
        else {
            // A restored result is shown directly, using the same view state that a successful
            // load sets in onMsgSearchComplete.
            stateHelper.setViewShown(1);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        contentsAreaHeight = flightInfoHeaderView.getHeight() - inlandListHeaderView.getHeight();
    }

    /**
     * 初始化listview的头部view
     */
    private void initListHeaderView() {

        // The header is inflated without a parent and added as a list header. It scrolls with the
        // agent rows and takes a list position ahead of them.
        flightInfoHeaderView = getLayoutInflater().inflate(R.layout.atom_flight_flight_inland_ota_layout, null);
        inlandListHeaderView = (FlightOtaInlandListHeaderView) flightInfoHeaderView
                .findViewById(R.id.atom_flight_ota_header_view);
        listView.addHeaderView(flightInfoHeaderView);

        // 国内航班不需要显示仓位选择栏
        flightInfoHeaderView.findViewById(R.id.atom_flight_cabin_select_layout).setVisibility(View.GONE);

        // headerLayoutRoot hosts the tab panel. setData later shows, hides, removes or re-adds the
        // panel here, depending on the tab data.
        headerLayoutRoot = (ViewGroup) flightInfoHeaderView.findViewById(R.id.atom_flight_layoutRoot);
        /**
         *  添加标签栏
         *      1. 只有公布仓（标签栏内容为空），整个标签栏隐藏
         *      2. 非公布仓，标签栏目只有一项不作展示
         */
        headerTabPanel = new TabItemsPanel(getContext());
        // A tab tap goes to onChooseHeader, which swaps in that tab's agents.
        headerTabPanel.setOnItemClickListener(new Action<ITabItemView>() {
            @Override
            public void execute(ITabItemView header) {
                onChooseHeader(header);
            }
        });

        // Pressing stops page flipping and releasing enables it again, so touching the tabs does
        // not also flip pages; a move marks a horizontal scroll.
        headerTabPanel.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 捕获按下抬起事件
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    // 滑动页-标签栏松手时候激活页面跳动
                    mFlipHelper.setCanFlip(true);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // 滑动页-标签栏按下时候停止页面跳动
                    mFlipHelper.setCanFlip(false);
                }else if(action == MotionEvent.ACTION_MOVE){
                    // 滑动页-标签栏Move时，滑动标签栏停止页面跳动
                    mFlipHelper.setTouchOnHScroll(true);
                }
                // Returning false leaves the event unconsumed, so the panel itself still handles
                // scrolling and tab clicks.
                return false;
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        headerLayoutRoot.addView(headerTabPanel, lp);
    }

    /**
     * 解析listview头部航班详细信息
     * 填充数据
     */
    private void setData() {
        // Segments for the header. The list stays empty when a result exists without segments, and
        // it falls back to the passed-in flight only when there is no result data at all.
        ArrayList<FlightInfo> finfos = new ArrayList<>(2);// 存储所有航班信息
        if (flightOwDetailResult != null && flightOwDetailResult.data != null) {
            // With no segments, the adapter and click listener are neither set nor replaced.
            if (!ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.multiTags)) {
                    headerLayoutRoot.setVisibility(View.VISIBLE);
                }
                else {
                    headerLayoutRoot.setVisibility(View.GONE);
                }
                finfos.addAll(flightOwDetailResult.data.finfos);
                // 初始化head对应的list内容
                if (ArrayUtils.isEmpty(flightOwDetailResult.data.multiTags)) {// 只有公布仓
                    flightOtaListAdapter = new FlightOtaListAdapter(this, flightOwDetailResult.data.vendors, clickListener);
                    headerLayoutRoot.removeView(headerTabPanel);
                }
                else {
                    // An earlier call with no tabs may have removed the panel, so it is attached
                    // again before binding.
                    if (headerTabPanel.getParent() == null) {
                        headerLayoutRoot.addView(headerTabPanel, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    if (flightOwDetailResult.data.multiTags.size() == 1) { // 非公布仓，标签页只有一项时候，不作展示
                        headerLayoutRoot.setVisibility(View.GONE);
                    }
                    // 没有可用的activedShownTab时采用第一个显示的标签
                    if (activedShownTab == null
                            || flightOwDetailResult.data.getTabInfoById(activedShownTab.value) == null) {
                        activedShownTab = flightOwDetailResult.data.getFirstShownTab();
                    }
                    // Only the active tab's agents fill the list. Another tab's agents are loaded
                    // when that tab is picked in onChooseHeader.
                    List<FlightAgent> agenets = flightOwDetailResult.data.getFlightAgentsByHeader(activedShownTab.value);
                    flightOtaListAdapter = new FlightOtaListAdapter(this, agenets, clickListener);
                    // 选项卡数据
                    List<DynamicTabInfo> dynamicTabsInfo = flightOwDetailResult.data.multiTags;
                    ArrayList<ITabItemView> arr = new ArrayList<>();
                    // One view is built per tab. The tab value becomes the item id and also the
                    // view's log tag.
                    for (DynamicTabInfo tabInfo : dynamicTabsInfo) {
                        TabHeaderItemView tabItem = new TabHeaderItemView(FlightOnewayOtaListActivity.this);
                        TabHeaderItemView.HeaderData headerItemData = new TabHeaderItemView.HeaderData();
                        headerItemData.id = tabInfo.value;
                        headerItemData.name = tabInfo.title;
                        headerItemData.secondaryText = tabInfo.info;
                        headerItemData.secondaryTextColor = tabInfo.tryParseColor(tabInfo.infoColor);
                        headerItemData.secondaryTextBgColor = tabInfo.tryParseColor(tabInfo.infoBkColor);
                        tabItem.setTag(R.id.atom_flight_ue_log_tag, headerItemData.id);
                        tabItem.bindData(headerItemData);
                        arr.add(tabItem);
                    }
                    // Tabs share the screen width equally, with the divisor capped at four. A
                    // 1080-pixel screen gives 270 pixels each for 6 tabs and 360 each for 3 tabs.
                    // multiTags is non-empty on this path, so the divisor is never zero.
                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int i = 4;
                    if (dynamicTabsInfo.size() <= 4) {
                        i = dynamicTabsInfo.size();
                    }
                    headerTabPanel.bindData(arr, width / i, false);
                    // Highlights the remembered or fallback tab, so the panel matches the adapter
                    // just built.
                    headerTabPanel.activeTab(activedShownTab.value);
                }
                // The adapter is replaced on each load with segments, so a refresh rebuilds the
                // rows from the new result.
                listView.setAdapter(flightOtaListAdapter);
                listView.setOnItemClickListener(this);
            }
        }
        else if (flight != null) {// 什么都木有，就显示去程
            finfos.add(flight.binfo);
        }
        // Runs on every path. The header shows the result's segments, the passed-in flight, or an
        // empty list.
        inlandListHeaderView.setViewData(finfos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is written into myBundle, the same bundle onCreate reads from, rather than
        // into outState.
        myBundle.putSerializable("flightOwDetailParam", flightOwDetailParam);
        myBundle.putSerializable("flightOwDetailResult", flightOwDetailResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected CallPhoneData getCallPhoneData() {
        // Uses the first segment's carrier code and date, so a result with at least one segment
        // must already be loaded.
        CallPhoneData data = new CallPhoneData();
        FlightDetail fd = flightOwDetailResult.data.finfos.get(0);
        data.airCode = fd.airCode;
        data.depDate = fd.depDate;
        return data;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only the detail response is handled here. Other keys get only the base class handling
        // above.
        if (param.key == FlightServiceMap.FLIGHT_OW_DETAIL) {
            flightOwDetailResult = (FlightOwDetailResult) param.result;
            // Code 0 is the success path. Any other code shows the server's description in the
            // failure text.
            switch (flightOwDetailResult.bstatus.code) {
                case 0:
                    // Even on code 0 the page shows failure when vendors and seniorVendors are
                    // both empty.
                    if (flightOwDetailResult == null
                            || flightOwDetailResult.data == null
                            || (ArrayUtils.isEmpty(flightOwDetailResult.data.vendors) && ArrayUtils
                            .isEmpty(flightOwDetailResult.data.seniorVendors))) {
                        // 没机票价格，显示提示并隐藏其他内容
                        stateHelper.setViewShown(2);
                        txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                        break;
                    }
                    setData();
                    stateHelper.setViewShown(1);
                    // The load time is stored so that later taps can ask DateTimeUtils.isRefersh
                    // whether the prices have gone stale.
                    FlightDataUtils.putPreferences("datatime", new Date().getTime());
                    break;

                default:
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(param.result.bstatus.des);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断是否需要刷新
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            // Stale data blocks the tap. The dialog's confirm button reloads, and no agent is
            // selected.
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
            return;
        }
        else {
            // The list adapter also counts the header position, so getItem returns an agent only
            // for agent rows.
            Object itemData = parent.getAdapter().getItem(position);
            if (!(itemData instanceof FlightAgent)) {
                // 非代理商项时交给view自身处理点击
                view.performClick();
            }
            else {
                // The row id is stored rather than the position, because the position also counts
                // the header view. getSelectedAgent later uses this value as an index into the
                // adapter.
                selectedAgentPos = (int) id;
                FlightAgent agent = (FlightAgent) itemData;
                processItemClick(flightOwDetailResult.data.canLogin, agent);
            }
        }

    }

    private FlightAgent getSelectedAgent() {
        // Reads from the current adapter, so the index must come from the same tab's list;
        // choosing a tab replaces the adapter.
        return (FlightAgent) flightOtaListAdapter.getItem(selectedAgentPos);
    }

    @Override
    protected void onRefresh() {
        // Shows the loading state. The response is handled in onMsgSearchComplete.
        stateHelper.setViewShown(5);
        Request.startRequest(taskCallback, flightOwDetailParam, FlightServiceMap.FLIGHT_OW_DETAIL,
                new RequestFeature[0]);// 刷新
    }

    @Override
    protected IServiceMap getServiceType() {
        return FlightServiceMap.FLIGHT_OW_DETAIL;
    }

    @Override
    protected IServiceMap getBookingType() {
        return FlightServiceMap.FLIGHT_TTS_AV;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 选择按钮
        if (v.getId() == R.id.atom_flight_ota_list_left) {
            // Each row button carries its row index as a tag. A result of -1 means the data is
            // stale and a refresh prompt is already showing.
            if (getSelectedAgentPos(v) == -1) {
                return;
            }
            FlightAgent agent = getSelectedAgent();
            // tgq信息请求参数
            FlightTgqInfoParam tgqParam = new FlightTgqInfoParam();
            tgqParam.wrapperId = agent.wrapperId;
            tgqParam.domain = agent.domain;
            // Flight fields are filled only when segments exist, while agent fields are copied
            // either way.
            if(!ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)){
                tgqParam.flightNo = flightOwDetailResult.data.finfos.get(0).airCode;
                tgqParam.depDate = flightOwDetailResult.data.finfos.get(0).depDate;
                tgqParam.depTime = flightOwDetailResult.data.finfos.get(0).depTime;
                tgqParam.deptAirport = flightOwDetailResult.data.finfos.get(0).depCode;
                tgqParam.arrAirport = flightOwDetailResult.data.finfos.get(0).arrCode;
            }
            tgqParam.policyId = agent.policyId;
            tgqParam.adultCabin = agent.cabin;
            tgqParam.maxSellPrice = agent.maxSellPrice;
            tgqParam.minSellPrice = agent.minSellPrice;
            tgqParam.printPrice = agent.printPrice;
            tgqParam.discount = agent.discountStr;
            tgqParam.tag = agent.tag;
            // The dialog gets its own listener, and its confirm button comes back here as the
            // booking confirm branch below.
            showOtaInfoDialog(tgqParam, agent, new QOnClickListener(this));
        }
        // 直接预定
        else if (v.getId() == R.id.atom_flight_ota_list_right) {
            if (getSelectedAgentPos(v) == -1) {
                return;
            }
            FlightAgent agent = getSelectedAgent();
            processItemClick(flightOwDetailResult.data.canLogin, agent);
        }
        // 从选择界面确认按钮
        else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // Booking uses the selectedAgentPos recorded when the dialog was opened, so staleness
            // is not checked again here.
            if (otaInfoDialog != null) {
                otaInfoDialog.dismiss();
            }
            FlightAgent agent = getSelectedAgent();
            processItemClick(flightOwDetailResult.data.canLogin, agent);
        }
        // 显示/隐藏券的详情说明
        else if (v.getId() == R.id.atom_flight_tv_coupon_show_hidden) {
            // Toggles the coupon text by its current visibility and flips the arrow to match:
            // visible text is hidden and the arrow points down. This relies on otaInfoDialog being
            // open.
            boolean viewState = otaInfoDialog.mLlCouponDesArea.isShown();
            otaInfoDialog.mLlCouponDesArea.setVisibility(viewState ? View.GONE : View.VISIBLE);
            otaInfoDialog.mTvCouponShowHidden.setCompoundDrawablesWithIntrinsicBounds(0, 0, viewState ? R.drawable.atom_flight_dashed_down_arrow
                    : R.drawable.atom_flight_dashed_up_arrow, 0);
        }
    }

    // 数据过期时提示刷新并返回-1，否则记录并返回选中的代理商位置
    public int getSelectedAgentPos(View v) {
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
            return -1;
        }
        // 此处selectedAgentPos必须进行赋值
        selectedAgentPos = Integer.valueOf(v.getTag().toString());
        return selectedAgentPos;
    }

    @Override
    public FlightCommonParam getTTSAVParam(final FlightAgent flightAgent) {
        DisplayMetrics dm = new DisplayMetrics();// 设备屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FlightTTSAVParam ttsavParam = new FlightTTSAVParam();
        ttsavParam.uname = UCUtils.getInstance().getUsername();
        // Every flight field comes from the first segment only, and every price and provider field
        // comes from the chosen agent.
        ttsavParam.depcode = flightOwDetailResult.data.finfos.get(0).depCode;
        ttsavParam.depTime = flightOwDetailResult.data.finfos.get(0).depTime;
        ttsavParam.depTerminal = flightOwDetailResult.data.finfos.get(0).depTerminal;
        ttsavParam.arrcode = flightOwDetailResult.data.finfos.get(0).arrCode;
        ttsavParam.arrTime = flightOwDetailResult.data.finfos.get(0).arrTime;
        ttsavParam.arrTerminal = flightOwDetailResult.data.finfos.get(0).arrTerminal;
        ttsavParam.airShortName = flightOwDetailResult.data.finfos.get(0).shortName;
        ttsavParam.airline = flightOwDetailResult.data.finfos.get(0).airCode;
        ttsavParam.fcode = flightOwDetailResult.data.finfos.get(0).shortCarrier;
        ttsavParam.date = flightOwDetailResult.data.finfos.get(0).depDate;
        // A codeShare value of 1 marks a shared flight; in that case the main carrier's code and
        // short name are added.
        if (flightOwDetailResult.data.finfos.get(0).codeShare == 1) {
            ttsavParam.codeShare = true;// 代码共享
            ttsavParam.shareAirLine = flightOwDetailResult.data.finfos.get(0).mainCarrier;
            ttsavParam.shareAirShortName = flightOwDetailResult.data.finfos.get(0).mainCarrierShortName;
        }
        ttsavParam.planetype = flightOwDetailResult.data.finfos.get(0).planeFullType;
        ttsavParam.correct = flightOwDetailResult.data.finfos.get(0).correct;
        ttsavParam.meal = flightOwDetailResult.data.finfos.get(0).meal;
        ttsavParam.cabin = flightAgent.cabin;
        ttsavParam.domain = flightAgent.domain;
        ttsavParam.platform = "1";
        ttsavParam.wrapperId = flightAgent.wrapperId;
        ttsavParam.providerName = flightAgent.name;
        ttsavParam.providerTelephone = flightAgent.phone;
        ttsavParam.providerLogo = flightAgent.logo;
        ttsavParam.detailPrice = flightAgent.price;// 详情价格
        // Screen size is sent as "width,height", for example "1080,1920".
        ttsavParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
        // feedLog is the agent index, with the active tab value appended when there is one, for
        // example "3" or "3,value".
        ttsavParam.feedLog = String.valueOf(selectedAgentPos);
        if (activedShownTab != null) {
            ttsavParam.feedLog += "," + activedShownTab.value;
        }
        ttsavParam.tag = flightAgent.tag;
        ttsavParam.ttsSource = "single";
        ttsavParam.it = flightAgent.it;
        ttsavParam.tag = flightAgent.tag;
        return ttsavParam;
    }

    /**
     * 选择ota列表中的头部
     */
    private void onChooseHeader(final ITabItemView header) {
        // Without a loaded result, a tab tap does nothing.
        if (flightOwDetailResult != null) {
            String headerIden = header.getIden();
            // The active tab changes even when its agent list is empty. In that case the old rows
            // stay on screen.
            activedShownTab = flightOwDetailResult.data.getTabInfoById(headerIden);
            List<FlightAgent> flightAgents = flightOwDetailResult.data.getFlightAgentsByHeader(headerIden);
            if (!ArrayUtils.isEmpty(flightAgents)) {
                flightOtaListAdapter = new FlightOtaListAdapter(FlightOnewayOtaListActivity.this, flightAgents,
                        clickListener);
                // 切换标签时保持列表的滚动位置
                int firstPos = listView.getFirstVisiblePosition();
                // The first visible position and the first child's top offset let
                // setSelectionFromTop restore the same pixel scroll after the adapter swap.
                int firstItemOffset = listView.getChildAt(0).getTop();
                listView.setAdapter(flightOtaListAdapter);
                listView.setSelectionFromTop(firstPos, firstItemOffset);
            }
        }
    }
}
