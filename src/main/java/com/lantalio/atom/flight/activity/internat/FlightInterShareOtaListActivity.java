/*
 * Shows the ticket agents for an international codeshare flight in two tabs: tab 0 for the
 * codeshare flight and tab 1 for the main carrier. The field index holds the active tab, and
 * nearly every handler uses it to pick between flightOwDetailResult and flightOwDetailResult2. A
 * tab with no vendors calls onRefresh, which sends a FLIGHT_INTER_OW_DETAIL request tagged with
 * the tab number. The reply comes back through onMsgSearchComplete, which binds an adapter and
 * calls setData to draw the shared header. Each successful load stores a "datatime" timestamp, and
 * clicks check it first: if it is stale, a dialog asks for a refresh instead of going on. The
 * overrides getTTSAVParam, getCallPhoneData and onBeforeToDetail give the inherited booking flow
 * the data of the active tab.
 */
package com.lantalio.atom.flight.activity.internat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.internat.FlightInterOtaListAdapter;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightInternationalTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOwDetailResult;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.FlightOtaListHeaderView;
import com.lantalio.atom.flight.view.TabCornerHost;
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
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 国际
 * <p/>
 * ota列表（点击共享ota进来的）
 *
 */
public class FlightInterShareOtaListActivity extends InterOtaListActivity
        implements TabCornerHost.QOnSelectedItemListener {

    /**
     * Shared by both agent adapters. The header toggle and the info dialog each get their own
     * QOnClickListener, but all of them route into onClick.
     */
    private QOnClickListener clickListener;
    /**
     * Search parameters for the codeshare tab, and the source the main-carrier request copies
     * from. onRefresh changes its priceSortType. Without it the activity finishes in onCreate.
     */
    private FlightOwDetailParam flightOwDetailParam;
    /**
     * Rebuilt each time tab 0 gets data, from flightOwDetailResult.data.vendors.
     */
    private FlightInterOtaListAdapter flightGoOtaListAdapter;
    /**
     * Rebuilt each time tab 1 gets data, from flightOwDetailResult2.data.vendors.
     */
    private FlightInterOtaListAdapter flightBackOtaListAdapter;
    @From(R.id.atom_flight_lv_go)
    private ListView goListView;
    @From(R.id.atom_flight_lv_back)
    private ListView backListView;
    /**
     * Tab 0 result, either restored from the bundle or set by a response tagged 0.
     */
    private FlightOwDetailResult flightOwDetailResult;
    @From(R.id.atom_flight_tbv)
    private TabCornerHost tbv;
    /**
     * Fallback header segments. Its first segment's mainCarrier becomes the airCode of the tab 1
     * request.
     */
    private Flight flight;
    /**
     * index is 0 for the codeshare tab and 1 for the main-carrier tab. selectedAgentPos is the
     * vendor row last tapped; it indexes the active tab's vendors and is also sent as feedLog.
     */
    private int index, selectedAgentPos;

    /**
     * Chooses priceSortType 2 or 1 in onRefresh and is passed to every adapter.
     */
    private boolean mIsIncludeTaxPrice;// 是否包含税金。
    private FlightOtaListHeaderView listHeaderView;
    /**
     * Tab 1 result, either restored from the bundle or set by a response tagged 1.
     */
    private FlightOwDetailResult flightOwDetailResult2;

    /**
     * Keys 0 and 1 match index. Each set is handed to listHeaderView.setViewData, and
     * showHiddenOtaHeaderChildView toggles every view it holds.
     */
    private HashMap<Integer, HashSet<View>> mMapOtaHeaderChildViews = new HashMap<Integer, HashSet<View>>(2);
    private TextView mShowHiddenView;
    /**
     * Expanded state of the tab 0 header. It is saved and restored, and setData forces it true for
     * one-segment trips.
     */
    private boolean mIsFirstViewState;
    /**
     * Expanded state of the tab 1 header, kept in the same way as mIsFirstViewState.
     */
    private boolean mIsSecondViewState;

    /**
     * Container for the first strong notice. setStrongNotice shows or hides it for each tab.
     */
    private View otaRoundPackageDescLayout;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_share_ota_list);
        setTitleBar("选择机票代理商", true, new TitleBarItem[0]);

        // Registration order fixes the tab numbers: "share" is tab 0 with lv_go, and "main" is tab
        // 1 with lv_back. These match the values of index.
        tbv.setBodyLayoutId(R.id.atom_flight_ll_container);
        tbv.setSelectedListener(this);
        tbv.addItem(new TabCornerHost.TabItem("共享航班", "share", R.id.atom_flight_lv_go));
        tbv.addItem(new TabCornerHost.TabItem("主飞航班", "main", R.id.atom_flight_lv_back));

        // 获取传递过来的值
        if (myBundle != null) {
            // Reads the same keys that onSaveInstanceState writes into myBundle, so a recreated
            // activity comes back to the same tab, row and expand states.
            flight = (Flight) myBundle.getSerializable("flight");
            flightOwDetailParam = (FlightOwDetailParam) myBundle.getSerializable("flightOwDetailParam");
            flightOwDetailResult = (FlightOwDetailResult) myBundle.getSerializable("flightOwDetailResult");
            flightOwDetailResult2 = (FlightOwDetailResult) myBundle.getSerializable("flightOwDetailResult2");
            index = myBundle.getInt("index");
            selectedAgentPos = myBundle.getInt("selectedAgentPos");
            mIsFirstViewState = myBundle.getBoolean("isFirstViewState", false);
            mIsSecondViewState = myBundle.getBoolean("isSecondViewState", false);
        }
        // Nothing can be requested without search parameters, so the activity closes before any
        // listener or header is set up.
        if (flightOwDetailParam == null) {
            finish();
            return;
        }
        mIsIncludeTaxPrice = flightOwDetailParam.isIncludeTaxPrice;
        clickListener = new QOnClickListener(this);
        // Must run before the tab is selected, because setData and showHiddenOtaHeaderChildView
        // use listHeaderView, mShowHiddenView and the child-view map.
        initListHeaderView();

        // Draws the chosen tab at once if it already has vendors; otherwise the select method
        // starts onRefresh for it.
        tbv.setCurrentIndex(index);
        if (index == 0) {
            // 初始化选择共享航班
            selectShareItem();
        } else if (index == 1) {
            // 初始化选择主飞航班
            selectMainItem();
        }
        // The tab bar is hidden when no codeshare result exists and the first segment has no main
        // carrier, because a tab 1 request would then carry an empty airCode.
        if (flightOwDetailResult == null && TextUtils.isEmpty(flight.finfo.get(0).mainCarrier)) {
            tbv.setVisibility(View.GONE);
        }

    }

    private void initListHeaderView() {

        // One header layout holds the segment view, the notice block and the expand/collapse
        // toggle.
        View convertView = getLayoutInflater().inflate(R.layout.atom_flight_flight_inter_ota_header_layout, null);

        listHeaderView = (FlightOtaListHeaderView) convertView.findViewById(R.id.atom_flight_flight_info_go);

        otaRoundPackageDescLayout = convertView.findViewById(R.id.atom_flight_ota_round_package_desc_layout);

        tvTip = (TextView) otaRoundPackageDescLayout.findViewById(R.id.atom_flight_tvTip);

        mShowHiddenView = (TextView) listHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);
        // A tap on the toggle reaches onClick under atom_flight_tv_show_hidden, which flips the
        // active tab's expand flag.
        mShowHiddenView.setOnClickListener(new QOnClickListener(this));
        goListView.addHeaderView(convertView);
        backListView.addHeaderView(convertView);

        // tips: 第0个set为共享航班头，第1个set为主飞航班头
        HashSet<View> firstOtaViews = new HashSet<View>();
        HashSet<View> secondOtaViews = new HashSet<View>();
        // Both keys are filled here, so get(index) returns a set for index 0 or 1.
        mMapOtaHeaderChildViews.put(0, firstOtaViews);
        mMapOtaHeaderChildViews.put(1, secondOtaViews);

    }

    /**
     * 强提示
     */
    private void setStrongNotice(FlightOwDetailResult result) {

        // Only the first notice is shown. The block is hidden when the result, its data or the
        // list is missing, or when the first entry fails CheckUtils.isExist.
        if (result != null && result.data != null && CheckUtils.isExist(result.data.otaStrongNoticeList)
                && CheckUtils.isExist(result.data.otaStrongNoticeList[0])) {

            otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
            tvTip.setText(result.data.otaStrongNoticeList[0]);
        } else {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置数据显示
     */
    private void setData() {

        // Collects the header segments for the active tab. It prefers the tab's result finfos and
        // falls back to flight.finfo when the result or its finfos are missing or empty.
        ArrayList<FlightInfo> flightInfos = new ArrayList<FlightInfo>(2);

        if (index == 0) {
            // 显示共享航班头
            if (flightOwDetailResult != null && !ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                flightInfos.addAll(flightOwDetailResult.data.finfos);
            } else {

                flightInfos.addAll(flight.finfo);
            }
            setStrongNotice(flightOwDetailResult);
        } else {

            // 显示主飞航班头
            if (flightOwDetailResult2 != null && !ArrayUtils.isEmpty(flightOwDetailResult2.data.finfos)) {
                flightInfos.addAll(flightOwDetailResult2.data.finfos);
            } else {
                flightInfos.addAll(flight.finfo);
            }

            setStrongNotice(flightOwDetailResult2);
        }

        // Passes the active tab's child-view set so that later expand/collapse toggles act on that
        // tab's views.
        listHeaderView.isShareOTA(true);
        listHeaderView.setViewData(flightInfos, mMapOtaHeaderChildViews.get(index));
        // A one-segment trip sets both tabs to expanded, whatever state was restored. For example,
        // a direct flight shows "收起航班信息详情" with the up arrow.
        if (flightInfos.size() == 1) {
            // 只有一段航班时默认展开
            mIsFirstViewState = true;
            mIsSecondViewState = true;
        }
        showHiddenOtaHeaderChildView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Fills myBundle rather than outState, using the keys onCreate reads. The tab comes from
        // the tab host's current index.
        myBundle.putSerializable("flight", flight);
        myBundle.putSerializable("flightOwDetailParam", flightOwDetailParam);
        myBundle.putInt("index", tbv.getCurrentIndex());
        myBundle.putInt("selectedAgentPos", selectedAgentPos);
        myBundle.putSerializable("flightOwDetailResult", flightOwDetailResult);
        myBundle.putSerializable("flightOwDetailResult2", flightOwDetailResult2);
        myBundle.putBoolean("isFirstViewState", mIsFirstViewState);
        myBundle.putBoolean("isSecondViewState", mIsSecondViewState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected IServiceMap getServiceType() {
        // The detail service whose replies onMsgSearchComplete handles by the tag in param.ext.
        return FlightServiceMap.FLIGHT_INTER_OW_DETAIL;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        // param.ext is the tag onRefresh passed to startRequest: 0 for the codeshare tab, and any
        // other value for the main-carrier tab.
        if (param.key == FlightServiceMap.FLIGHT_INTER_OW_DETAIL) {
            int flag = (Integer) param.ext;
            if (flag == 0) {
                // 共享航班数据返回
                flightOwDetailResult = (FlightOwDetailResult) param.result;

                // A non-zero business code shows view state 2 with the server's description and
                // leaves the list unchanged.
                if (flightOwDetailResult.bstatus.code != 0) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(flightOwDetailResult.bstatus.des);
                    return;
                }
                // A reply with no vendors shows the generic load-failed text in view state 2.
                if (flightOwDetailResult == null || flightOwDetailResult.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult.data.vendors)) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                    return;
                }

                // Binds the fresh vendors, then redraws the header and notice through setData
                // before view state 1 shows the content.
                flightGoOtaListAdapter = new FlightInterOtaListAdapter(this, flightOwDetailResult.data.vendors,
                        flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
                goListView.setAdapter(flightGoOtaListAdapter);
                setData();

                stateHelper.setViewShown(1);
            } else {
                // 主飞航班数据返回
                flightOwDetailResult2 = (FlightOwDetailResult) param.result;

                // Same status handling as tab 0, but the message comes from the main-carrier
                // result.
                if (flightOwDetailResult2.bstatus.code != 0) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(flightOwDetailResult2.bstatus.des);
                    return;
                }

                if (flightOwDetailResult2 == null || flightOwDetailResult2.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult2.data.vendors)) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                    return;
                }
                // Same binding as tab 0, but on backListView with the main-carrier vendors.
                flightBackOtaListAdapter = new FlightInterOtaListAdapter(this, flightOwDetailResult2.data.vendors,
                        flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
                backListView.setAdapter(flightBackOtaListAdapter);
                setData();

                stateHelper.setViewShown(1);
            }
            // Only reached after a successful load. This timestamp is what onItemClick and
            // getSelectedAgentPos pass to DateTimeUtils.isRefersh to decide whether the data is
            // stale.
            FlightDataUtils.putPreferences("datatime", new Date().getTime());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // 数据过期未刷新时不让点击
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            // The tap is dropped, and confirming the dialog reloads the current tab through
            // onRefresh.
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
            return;
        }

        // Header rows are not FlightAgent items, so they fall through to performClick. The item id
        // is used as the vendor index because position also counts the header row.
        if (parent.getAdapter().getItem(position) instanceof FlightAgent) {
            // 点击位置
            selectedAgentPos = (int) id;

            // Which list was tapped, not index, decides which result's vendors and canLogin are
            // used.
            if (parent.equals(goListView)) {
                // 点击了共享航班的 OTA
                FlightAgent agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                processItemClick(flightOwDetailResult.data.canLogin, agent);
            } else if (parent.equals(backListView)) {
                // 点击了主飞航班的 OTA
                FlightAgent agent = flightOwDetailResult2.data.vendors.get(selectedAgentPos);
                processItemClick(flightOwDetailResult2.data.canLogin, agent);
            }

        } else {
            v.performClick();
        }
    }

    public void showBookingTipsDialog(boolean canLogin, FlightAgent agent) {
        // Goes straight on to booking when workstatus is 0 or waptts is not 1, or when workstatus
        // is 1 and the agent is preauthorised. For example, workstatus 2 with waptts 1 shows the
        // refresh dialog instead.
        if (agent.workstatus == 0 || agent.waptts != 1) {
            processItemClick(canLogin, agent);
        } else {
            if (agent.workstatus == 1 && agent.isPreauth) {
                processItemClick(canLogin, agent);
            } else {
                QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                        getString(R.string.atom_flight_alertdialog_refersh_msg),
                        getString(R.string.atom_flight_sure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRefresh();
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        }
    }

    @Override
    public void onItemSelected(View selectedView, int layoutId) {
        // 切换到共享航班、主飞航班
        switch (layoutId) {
            case R.id.atom_flight_lv_go:
                // 显示共享航班
                selectShareItem();
                break;
            case R.id.atom_flight_lv_back:
                // 显示主飞航班
                selectMainItem();
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // An incoming intent with isRefresh true reloads the current tab before the base class
            // handles the intent.
            isRefresh = bundle.getBoolean("isRefresh", false);
            if (isRefresh) {
                onRefresh();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onRefresh() {
        // Shows view state 5 while the request runs.
        stateHelper.setViewShown(5);
        // 含税价排序为2，否则为1
        if (mIsIncludeTaxPrice) {
            // Written into the shared param, so tab 0 requests carry the sort type. The tab 1
            // param built below does not copy it.
            flightOwDetailParam.priceSortType = 2;
        } else {
            flightOwDetailParam.priceSortType = 1;
        }

        // Tab 1 builds a new param that copies only route, date, minimum price, searchId and
        // feedLog, sets airCode to the main carrier, and uses tag 1. Tab 0 resends
        // flightOwDetailParam with tag 0.
        if (index == 1) {
            // 主飞航班按主飞航司请求
            FlightOwDetailParam param = new FlightOwDetailParam();
            param.arrCity = flightOwDetailParam.arrCity;
            param.depCity = flightOwDetailParam.depCity;
            param.goDate = flightOwDetailParam.goDate;
            param.minPrice = flightOwDetailParam.minPrice;
            param.searchId = flightOwDetailParam.searchId;
            param.feedLog = flightOwDetailParam.feedLog;
            param.airCode = flight.finfo.get(0).mainCarrier;
            Request.startRequest(taskCallback, param, 1, FlightServiceMap.FLIGHT_INTER_OW_DETAIL,
                    new RequestFeature[0]);
        } else if (index == 0) {
            Request.startRequest(taskCallback, flightOwDetailParam, 0, FlightServiceMap.FLIGHT_INTER_OW_DETAIL,
                    new RequestFeature[0]);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id chooses among the row's left part,
        // the row's right part, the booking button in the info dialog and the header toggle.
        super.onClick(v);

        // The left part of a row opens agent details. getSelectedAgentPos returns -1 and shows the
        // refresh dialog when the data is stale; otherwise it sets selectedAgentPos from the view
        // tag.
        if (v.getId() == R.id.atom_flight_ota_list_left) {
            if (getSelectedAgentPos(v) != -1) {
                FlightAgent agent = null;
                boolean canLogin = false;
                FlightDetail flightSegs = null;
                if (index == 0) {
                    // 共享航班
                    agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                    // Segment fields come from the first entry of the active tab's finfos.
                    flightSegs = flightOwDetailResult.data.finfos.get(0);
                    canLogin = flightOwDetailResult.data.canLogin;
                } else if (index == 1) {
                    // 主飞航班

                    agent = flightOwDetailResult2.data.vendors.get(selectedAgentPos);
                    flightSegs = flightOwDetailResult2.data.finfos.get(0);
                    canLogin = flightOwDetailResult2.data.canLogin;

                }
                // Combines the agent's price, cabin and policy fields with the first segment's
                // flight, date and airports.
                FlightTgqInfoParam param = new FlightTgqInfoParam();
                param.wrapperId = agent.wrapperId;
                param.domain = agent.domain;
                param.flightNo = flightSegs.airCode;
                param.depDate = flightSegs.depDate;
                param.depTime = flightSegs.depTime;
                param.policyId = agent.policyId;
                param.adultCabin = agent.cabin;
                param.deptAirport = flightSegs.depAirportCode;
                param.arrAirport = flightSegs.arrAirportCode;
                param.maxSellPrice = agent.maxSellPrice;
                param.minSellPrice = agent.minSellPrice;
                param.printPrice = agent.printPrice;
                param.discount = agent.discountStr;
                param.tag = agent.tag;
                param.isInter = flightOwDetailParam.isInter;


                // When waptts is not 1, showBookingTipsDialog goes straight to processItemClick.
                // Otherwise the info dialog opens with the booking button that this method handles
                // below.
                if (agent.waptts != 1) {
                    showBookingTipsDialog(canLogin, agent);
                } else {
                    showOtaInfoDialog(param, agent, param.isInter, new QOnClickListener(this));
                }
            }
        } else if (v.getId() == R.id.atom_flight_ota_list_right) {
            // The right part of a row goes through the booking-tip check for the active tab's
            // agent.
            if (getSelectedAgentPos(v) != -1) {
                if (index == 0) {
                    // 共享航班
                    FlightAgent agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                    showBookingTipsDialog(flightOwDetailResult.data.canLogin, agent);
                } else if (index == 1) {
                    // 主飞航班

                    FlightAgent agent = flightOwDetailResult2.data.vendors.get(selectedAgentPos);
                    showBookingTipsDialog(flightOwDetailResult2.data.canLogin, agent);

                }
            }
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // The booking button in the info dialog closes it and reuses selectedAgentPos set by
            // the earlier left-part tap, without checking the timestamp again.
            if (otaInfoDialog != null) {
                otaInfoDialog.dismiss();
            }
            if (index == 0) {
                // 共享航班
                FlightAgent agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                processItemClick(flightOwDetailResult.data.canLogin, agent);
            } else if (index == 1) {
                // 主飞航班

                FlightAgent agent = flightOwDetailResult2.data.vendors.get(selectedAgentPos);
                processItemClick(flightOwDetailResult2.data.canLogin, agent);

            }
        } else if (v.getId() == R.id.atom_flight_tv_show_hidden) {
            // Only the active tab's flag flips, so each tab keeps its own expand state.
            if (index == 0) {
                mIsFirstViewState = !mIsFirstViewState;
            } else {
                mIsSecondViewState = !mIsSecondViewState;
            }

            showHiddenOtaHeaderChildView();
        }
    }


    private void showHiddenOtaHeaderChildView() {
        // Reads the expand flag of the active tab.
        boolean showHidden = index == 0 ? mIsFirstViewState : mIsSecondViewState;

        // 根据展开和收起的状态，设置tv文字和图片资源
        mShowHiddenView.setText(showHidden ? "收起航班信息详情" : "展开航班信息详情");
        mShowHiddenView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                showHidden ? R.drawable.atom_flight_dashed_up_arrow : R.drawable.atom_flight_dashed_down_arrow, 0);

        // The set registered for the active tab holds the header views this toggle shows or hides.
        HashSet<View> childViews = mMapOtaHeaderChildViews.get(index);
        for (View childView : childViews) {
            childView.setVisibility(showHidden ? View.VISIBLE : View.GONE);
        }

        // The main arrow is shifted by the header's mAdjustHeight only when expanded. The transfer
        // arrow always gets 0.
        int adjustHeight = showHidden ? listHeaderView.mAdjustHeight : 0;
        // 根据展开状态调整箭头图片的位置
        ImageView downArrowImg = (ImageView) listHeaderView.findViewById(R.id.atom_flight_img_down_arrow);
        ImageView transferDownArrowImg = (ImageView) listHeaderView
                .findViewById(R.id.atom_flight_img_transfer_down_arrow);
        listHeaderView.adjustImgParams(downArrowImg, listHeaderView.findViewById(R.id.atom_flight_ll_right_area),
                adjustHeight);
        listHeaderView.adjustImgParams(transferDownArrowImg,
                listHeaderView.findViewById(R.id.atom_flight_ll_transfer_right_area), 0);

    }

    /**
     * Returns -1 and shows the refresh dialog when the data is stale. Otherwise it stores and
     * returns the row number parsed from the view tag; for example, tag "3" gives 3. The tag must
     * be non-null and numeric.
     */
    public int getSelectedAgentPos(View v) {
        int position = -1;
        // 数据过期未刷新时不让点击
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
        } else {
            selectedAgentPos = Integer.valueOf(v.getTag().toString());
            position = selectedAgentPos;
        }
        return position;
    }


    @Override
    protected void onBeforeToDetail(FlightInterTTSAVResult response) {
        // 共享OTA固定为true
        response.data.isLocalCodeShare = true;
        super.onBeforeToDetail(response);
    }

    @Override
    public FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
        // Screen size goes into imgsize as "width,height", for example "1080,1920".
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FlightInternationalTTSAVParam param = new FlightInternationalTTSAVParam();
        param.uname = UCUtils.getInstance().getUsername();

        // Segments come from the active tab's result.
        if (index == 0) {
            param.goFInfo = flightOwDetailResult.data.finfos;
        } else {
            param.goFInfo = flightOwDetailResult2.data.finfos;
        }


        // Exactly two segments means a connection, so depCity comes from the first and arrCity
        // from the second, with flightType "3". Any other count uses only the first segment and
        // sets flightType "1". For example, A→B then B→C gives A to C.
        if (param.goFInfo.size() == 2) {
            param.depCity = param.goFInfo.get(0).depCity;
            param.arrCity = param.goFInfo.get(1).arrCity;
            param.flightType = "3";
        } else {
            param.depCity = param.goFInfo.get(0).depCity;
            param.arrCity = param.goFInfo.get(0).arrCity;
            param.flightType = "1";
        }
        param.isFtf = flightAgent.isFtf;
        param.isRtf = flightAgent.isRtf;
        param.wrapperId = flightAgent.wrapperId;
        param.domain = flightAgent.domain;
        param.providerName = flightAgent.name;
        param.providerTelephone = flightAgent.phone;
        param.providerLogo = flightAgent.logo;
        param.detailPrice = flightAgent.price;
        param.imgsize = dm.widthPixels + "," + dm.heightPixels;
        // The row number of the chosen agent, sent as a string.
        param.feedLog = selectedAgentPos + "";
        param.cabin = flightAgent.cabin;
        param.tax = flightAgent.tax;
        param.officialUrl = flightAgent.officialUrl;
        param.vendorType = flightAgent.vendorType;
        param.extInfo = flightAgent.extInfo;
        param.packPrice = flightAgent.packPrice;
        param.isPreauth = flightAgent.isPreauth;
        param.ttsSource = "single";


        //传递外币
        if (!("CNY".equals(flightAgent.currencyCode) || TextUtils.isEmpty(flightAgent.currencyCode))) {
            param.rawRetailTax = flightAgent.rawTax;
            param.rawRetailPrice = flightAgent.rawPrice;
            param.currencyCode = flightAgent.currencyCode;
        }

        return param;
    }


    public void selectShareItem() {
        // Sets index first so that setData, or onRefresh when there are no vendors, acts on tab 0.
        // A new adapter is built on every selection.
        index = 0;
        if (flightOwDetailResult != null && flightOwDetailResult.data != null
                && flightOwDetailResult.data.vendors != null
                && flightOwDetailResult.data.vendors.size() != 0) {
            stateHelper.setViewShown(1);
            setData();
            flightGoOtaListAdapter = new FlightInterOtaListAdapter(this, flightOwDetailResult.data.vendors,
                    flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
            goListView.setAdapter(flightGoOtaListAdapter);
        } else {
            onRefresh();
        }
    }

    public void selectMainItem() {
        // Same as selectShareItem, but for tab 1, using flightOwDetailResult2 and backListView.
        index = 1;
        if (flightOwDetailResult2 != null && flightOwDetailResult2.data != null
                && flightOwDetailResult2.data.vendors != null
                && flightOwDetailResult2.data.vendors.size() != 0) {
            stateHelper.setViewShown(1);
            setData();
            flightBackOtaListAdapter = new FlightInterOtaListAdapter(this, flightOwDetailResult2.data.vendors,
                    flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
            backListView.setAdapter(flightBackOtaListAdapter);
        } else {
            onRefresh();
        }
    }

    @Override
    protected CallPhoneData getCallPhoneData() {
        // Fills the call data with the airCode and depDate of the first segment of the active
        // tab's result.
        CallPhoneData data = new CallPhoneData();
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

    @Override
    protected IServiceMap getBookingType() {
        // The service for the booking request, separate from the list service in getServiceType.
        return FlightServiceMap.FLIGHT_INTER_TTS_AV;
    }


}
