/*
 * Shows the ticket agents for one leg at a time of a two-leg trip through a transfer city, with
 * one tab and one ListView per leg, and starts booking with the chosen agent. Data comes either
 * from a FlightMwDetailResult restored from myBundle or from onRefresh, whose reply arrives in
 * onMsgSearchComplete. Both paths run setData, setAdapter and checkAdapter in that order: header
 * rows first, then list adapters, then tab labels and empty-state messages. The field index (0 or
 * 1) is shared state that picks the leg for headers, vendor lookups, booking parameters and the
 * booking service key. Agent taps end in showBookingTipsDialog, sometimes after an agent info
 * dialog.
 */
package com.lantalio.atom.flight.activity.internat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightOtaListAdapter;
import com.lantalio.atom.flight.adapter.internat.FlightInterOtaListAdapter;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightInternationalTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundAVDetail;
import com.lantalio.atom.flight.model.param.flight.FlightRoundTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightMwDetailResult;
import com.lantalio.atom.flight.model.response.flight.MultiwaySearchKey;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.FlightOtaListHeaderView;
import com.lantalio.atom.flight.view.TabCornerHost;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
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

/**
 * 多程机票OTA列表页
 * 
 */
public class FlightInterMultiwayOtaListActivity extends InterOtaListActivity implements TabCornerHost.QOnSelectedItemListener {
    /**
     * The trip handed in by the caller. onCreate reads its transCity for the tab titles, and
     * setData falls back to its finfo, ginfos or binfos when no detail result exists.
     * onMsgSearchComplete overwrites cities, date and times in those lists from the server reply.
     */
    private Flight flight;
    /**
     * Request parameters for the detail search; onCreate finishes the activity when it is null.
     * onRefresh sets priceSortType on it before sending it, and its buyFlightPosition decides
     * whether the request blocks the screen.
     */
    private FlightMwDetailParam flightMwDetailParam;
    /**
     * Latest server reply, or the copy restored from myBundle. setData, setStrongNotice,
     * checkAdapter and onItemSelected test it for null first. setAdapter, getFlightDetails, the
     * onClick lookups, onBeforeToDetail and showBookingTipsDialog read its data directly, so they
     * assume it has been loaded.
     */
    private FlightMwDetailResult flightMwDetailResult;
    @From(R.id.atom_flight_tbv) private TabCornerHost tbv;
    @From(R.id.atom_flight_listview1) private ListView listview1;
    @From(R.id.atom_flight_listview2) private ListView listview2;
    /**
     * Selected leg: 0 for the first tab and listview1, 1 for the second tab and listview2. It is
     * set in onCreate, onItemSelected and onNewIntent. setData, getFlightDetails and the booking
     * methods treat any value other than 0 as the second leg.
     */
    private int index;

    /**
     * Adapters for the international vendor lists interVendors1 and interVendors2. When one of
     * them is non-null, setAdapter places it on the matching list even if domestic vendors also
     * exist.
     */
    private FlightInterOtaListAdapter flightInterOtaListAdapter1 = null;
    private FlightInterOtaListAdapter flightInterOtaListAdapter2 = null;
    /**
     * Adapters for the domestic vendor lists vendors1 and vendors2. A list gets one of these only
     * when that leg's international adapter is still null.
     */
    private FlightOtaListAdapter flightOtaListAdapter1 = null;
    private FlightOtaListAdapter flightOtaListAdapter2 = null;
    /**
     * Per-leg flags that setAdapter sets to true when interVendors1 or interVendors2 is non-empty.
     * getTTSAVParam and getBookingType read them to choose between the domestic and the
     * international booking parameter and service.
     */
    private boolean one_isInter = false, two_isInter = false;
    /**
     * Per-leg flags that setData sets to true whenever the result carries packInfos. They steer
     * booking to the round-trip parameter and service types, and nothing in this class sets them
     * back to false.
     */
    private boolean one_isTrainsfer = false, two_isTrainsfer = false;
    /**
     * A single listener instance built on this activity and handed to every adapter that
     * setAdapter creates.
     */
    private final QOnClickListener clickListener = new QOnClickListener(this); // 点击事件
    /**
     * Currency symbol read from resources in onCreate. It is put in front of each price in the tab
     * labels.
     */
    private String RMB_SYMBOL;

    /**
     * Copied from flightMwDetailParam in onCreate. It is passed to the international adapters, and
     * onRefresh maps it to priceSortType 2 when true and 1 when false.
     */
    private boolean mIsIncludeTaxPrice;
    private boolean mIsFirstViewState;// 去程航班展开、收起状态，默认收起
    private boolean mIsSecondViewState;// 返程航班展开、收起状态，默认收起
    private HashMap<Integer, HashSet<View>> mMapOtaHeaderChildViews; // 将每段航班隐藏的View数据封装起来
    private View otaRoundPackageDescLayout;// 整个特殊提示信息布局
    private TextView tvTip; //特殊提示信息文本
    private TextView mTvBackShowHiddenFlightDetailInfo; // 返程展开、收起航班
    
    /**
     * Two header rows from one inflated layout. The first shows the leg being viewed; the second
     * is shown only for round-trip packages, where it holds the return flight.
     */
    private FlightOtaListHeaderView firstListHeaderView,secondListHeaderView;
    /**
     * Puts the trip and the search parameters into a bundle under the keys onCreate reads. No
     * result is included, so the opened page calls onRefresh to load its vendors.
     */
    public static void startMultiwayOTAlist(IBaseActFrag context, Flight flight,
            FlightMwDetailParam flightMwDetailParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("flight", flight);
        bundle.putSerializable("flightMwDetailParam", flightMwDetailParam);
        context.qStartActivity(FlightInterMultiwayOtaListActivity.class, bundle);
    }

    /**
     * Restores the page state, builds the two tabs and headers, and then either renders a restored
     * result or requests one.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.atom_flight_flight_multiway_ota_list);
        RMB_SYMBOL = getString(R.string.atom_flight_rmb);

        // The title '选择机票代理商' means "choose a ticket agent"; the title bar gets no extra items.
        setTitleBar("选择机票代理商", true, new TitleBarItem[] {});
        index = 0;
        mMapOtaHeaderChildViews = new HashMap<Integer, HashSet<View>>(2);
        tbv.setBodyLayoutId(R.id.atom_flight_lltabBody);
        // Reads the keys that startMultiwayOTAlist and onSaveInstanceState write. Missing keys
        // read as null, 0 or false, so a fresh start opens the first tab with both headers
        // collapsed.
        if (myBundle != null) {
            flight = (Flight) myBundle.getSerializable("flight");
            flightMwDetailParam = (FlightMwDetailParam) myBundle.getSerializable("flightMwDetailParam");
            flightMwDetailResult = (FlightMwDetailResult) myBundle.getSerializable("flightMwDetailResult");
            index = myBundle.getInt("index");
            if (flightMwDetailParam != null) {
                // buyFlightPosition is stored on the param object, where onRefresh checks it to
                // choose between a blocking request and the page-level loading state.
                flightMwDetailParam.buyFlightPosition = myBundle.getInt("buyFlightPosition");
            }
            mIsFirstViewState = myBundle.getBoolean("isFirstViewState", false);
            mIsSecondViewState = myBundle.getBoolean("isSecondViewState", false);
        }

        // Without search parameters there is nothing to request or show, so the page closes before
        // any setup that reads them.
        if (flightMwDetailParam == null) {
            finish();
            return;
        }

        mIsIncludeTaxPrice = flightMwDetailParam.isIncludeTaxPrice;
        // Tab titles: leg one is departure city + '中转' (transfer) + transfer city; leg two is
        // transfer city + '到达' (arrive) + arrival city. Each tab item is tied to one ListView id,
        // and onItemSelected switches on that id.
        tbv.addItem(new TabCornerHost.TabItem(flightMwDetailParam.depCity + "中转" + flight.transCity, "trans1",
                R.id.atom_flight_listview1), BitmapHelper.px(14.0F));
        tbv.addItem(new TabCornerHost.TabItem(flight.transCity + "到达" + flightMwDetailParam.arrCity, "trans2",
                R.id.atom_flight_listview2), BitmapHelper.px(14.0F));
        // The initial tab is set before this activity registers as the selection listener.
        tbv.setCurrentIndex(index);
        tbv.setSelectedListener(this);

        // Must run before setData, which writes into the header views and into the hidden-view map
        // that are created here.
        initListHeaderView();
        // With a restored result the network call is skipped, and the same three steps run
        // directly: headers, adapters, tab labels.
        if (flightMwDetailResult == null || flightMwDetailResult.data == null) {
            onRefresh();

        } else {
            stateHelper.setViewShown(1);
            setData();
            setAdapter();
            checkAdapter(index);
        }
    }

    /**
     * One header layout is inflated and added to both lists, so both tabs show the same header
     * views, and setData rewrites their content for the current leg. The expand/collapse text
     * lives in the second header row. Map keys 0 and 1 get empty sets, which setData hands to the
     * two rows' setViewData.
     */
    private void initListHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.atom_flight_flight_inter_ota_header_layout, null);
        firstListHeaderView = (FlightOtaListHeaderView)headerView.findViewById(R.id.atom_flight_flight_info_go);
        secondListHeaderView = (FlightOtaListHeaderView)headerView.findViewById(R.id.atom_flight_flight_info_back);
        otaRoundPackageDescLayout = headerView.findViewById(R.id.atom_flight_ota_round_package_desc_layout);
        tvTip = (TextView) otaRoundPackageDescLayout.findViewById(R.id.atom_flight_tvTip);

        listview1.addHeaderView(headerView);
        listview2.addHeaderView(headerView);

        mTvBackShowHiddenFlightDetailInfo = (TextView) secondListHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);
        mTvBackShowHiddenFlightDetailInfo.setOnClickListener(new QOnClickListener(this));

        HashSet<View> firstOtaHeaderChildViews = new HashSet<View>();
        HashSet<View> secondOtaHeaderChildViews = new HashSet<View>();
        mMapOtaHeaderChildViews.put(0, firstOtaHeaderChildViews);
        mMapOtaHeaderChildViews.put(1, secondOtaHeaderChildViews);
    }

    /**
     * 设置特殊提示信息
     */
    private void setStrongNotice() {
        // Shows otaStrongNoticeList[index] in the notice block and hides the block in every other
        // case: no result, no list, a list too short for index, or an empty entry. Example: a
        // one-entry list with index 1 fails the length test (1 > 1 is false), so the block stays
        // hidden.
        if (flightMwDetailResult == null || flightMwDetailResult.data == null) {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
            return;
        }
        if (CheckUtils.isExist(flightMwDetailResult.data.otaStrongNoticeList)) {
            if (flightMwDetailResult.data.otaStrongNoticeList.length > index) {
                if (CheckUtils
                        .isExist(flightMwDetailResult.data.otaStrongNoticeList[index])) {
                    otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
                    tvTip.setText(flightMwDetailResult.data.otaStrongNoticeList[index]);
                } else {
                    otaRoundPackageDescLayout.setVisibility(View.GONE);
                }
            } else {
                otaRoundPackageDescLayout.setVisibility(View.GONE);
            }

        } else {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the header rows for the selected leg from the first source that applies: round-trip
     * packages in the result, then the per-leg lists finfos1/finfos2, then, when there is no
     * result, the trip object. For a package, packInfos entry 0 or 1 gives the outbound flight to
     * the first row and the return flight to the second. Otherwise all segments go to the first
     * row and the second row is hidden.
     */
    private void setData() {
        ArrayList<FlightInfo> firstInfos = new ArrayList<FlightInfo>(2);
        ArrayList<FlightInfo> secondInfos = new ArrayList<FlightInfo>(2);
        if (flightMwDetailResult != null && flightMwDetailResult.data != null) {
            // Package case: both legs are marked round-trip, so booking later builds a
            // FlightRoundTTSAVParam or, for international agents, the round form of
            // FlightInternationalTTSAVParam.
            if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) { // 往返包传数据
                one_isTrainsfer = true;
                two_isTrainsfer = true;

                if (index == 0) {
                    // Only the first outbound flight and the first return flight of the package
                    // are shown.
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos.get(0).ginfos)) {
                        firstInfos.add(flightMwDetailResult.data.packInfos.get(0).ginfos.get(0));
                        secondInfos.add(flightMwDetailResult.data.packInfos.get(0).binfos.get(0));
                    }

                } else {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos.get(0).binfos)) {
                        firstInfos.add(flightMwDetailResult.data.packInfos.get(1).ginfos.get(0));
                        secondInfos.add(flightMwDetailResult.data.packInfos.get(1).binfos.get(0));
                    }
                }
            } else {
                // A per-leg list may hold several segments, for example a flight with a stop; all
                // of them go into the first row.
                if (index == 0) {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
                        firstInfos.addAll(flightMwDetailResult.data.finfos1);
                    }
                } else {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
                        firstInfos.addAll(flightMwDetailResult.data.finfos2);
                    }
                }
            }
        } else {
            // No result yet: when finfo is present, the code takes entry 0 or 1 of it by leg.
            // Otherwise it shows all of ginfos for leg one or all of binfos for leg two.
            if (index == 0) {
                if (!ArrayUtils.isEmpty(flight.finfo)) {
                    firstInfos.add(flight.finfo.get(0));
                } else if (!ArrayUtils.isEmpty(flight.ginfos)) {
                    firstInfos.addAll(flight.ginfos);
                }
            } else {
                if (!ArrayUtils.isEmpty(flight.finfo)) {
                    firstInfos.add(flight.finfo.get(1));
                } else if (!ArrayUtils.isEmpty(flight.binfos)) {
                    firstInfos.addAll(flight.binfos);
                }
            }
        }

        setStrongNotice();

        firstListHeaderView.setViewData(firstInfos, mMapOtaHeaderChildViews.get(0));

        // 往返包
        if (flightMwDetailResult != null && flightMwDetailResult.data != null
                && !ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
            secondListHeaderView.setVisibility(View.VISIBLE);
            secondListHeaderView.setViewData(secondInfos, mMapOtaHeaderChildViews.get(1));
            mTvBackShowHiddenFlightDetailInfo.setVisibility(View.VISIBLE);
            firstListHeaderView.setGoBackText("去程");
            secondListHeaderView.setGoBackText("返程");

        } else {
            // A leg with exactly one segment forces both expanded flags to true, so its details
            // open expanded. With two segments the flags keep their restored or toggled values.
            if (firstInfos.size() == 1) {
                mIsFirstViewState = true;
                mIsSecondViewState = true;
            }
            secondListHeaderView.setVisibility(View.GONE);
            firstListHeaderView.setGoBackText(null);
            secondListHeaderView.setGoBackText(null);
        }
        // Applies the expanded or collapsed state to the child views that setViewData has just
        // registered.
        showHiddenOtaHeaderChildView();
    }

    /**
     * Service key reported to the base class. onMsgSearchComplete accepts this key and also
     * FLIGHT_MW_DETAIL and FLIGHT_INTER_FRW_DETAIL replies.
     */
    @Override
    protected IServiceMap getServiceType() {
        return FlightServiceMap.FLIGHT_INTER_MW_DETAIL;
    }

    /**
     * Builds adapters from the vendor lists in flightMwDetailResult.data, which must be non-null.
     * Within one call, when a leg has both domestic and international vendors, the domestic step
     * sets its flag to false and the later international step sets it to true. Example: vendors1
     * with 3 agents and interVendors1 with 2 gives one_isInter true, and listview1 shows the
     * international adapter.
     */
    private void setAdapter() {
        if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
            if (one_isTrainsfer) {
                flightOtaListAdapter1 = new FlightOtaListAdapter(this, flightMwDetailResult.data.vendors1,
                        clickListener);
            } else {
                flightOtaListAdapter1 = new FlightOtaListAdapter(this, flightMwDetailResult.data.vendors1,
                        clickListener);
            }
            one_isInter = false;
        }

        if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
            if (two_isTrainsfer) {
                flightOtaListAdapter2 = new FlightOtaListAdapter(this, flightMwDetailResult.data.vendors2,
                        clickListener);
            } else {
                flightOtaListAdapter2 = new FlightOtaListAdapter(this, flightMwDetailResult.data.vendors2,
                        clickListener);
            }
            two_isInter = false;
        }

        if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
            flightInterOtaListAdapter1 = new FlightInterOtaListAdapter(this, flightMwDetailResult.data.interVendors1,
                    flightMwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
            one_isInter = true;
        }

        if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
            two_isInter = true;
            flightInterOtaListAdapter2 = new FlightInterOtaListAdapter(this, flightMwDetailResult.data.interVendors2,
                    flightMwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
        }
        // When no international adapter exists for a leg, the list falls back to the domestic
        // adapter field, which may still be null.
        if (flightInterOtaListAdapter1 != null) {
            listview1.setAdapter(flightInterOtaListAdapter1);
        }else {
            listview1.setAdapter(flightOtaListAdapter1);
        }
        if (flightInterOtaListAdapter2 != null) {
            listview2.setAdapter(flightInterOtaListAdapter2);
        }else {
            listview2.setAdapter(flightOtaListAdapter2);
        }
    }

    /**
     * Writes the page state into myBundle under the keys onCreate reads back, including the result
     * so that a restore can skip the network call, and then lets the superclass save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("flight", flight);
        myBundle.putInt("index", index);
        myBundle.putSerializable("flightMwDetailResult", flightMwDetailResult);
        myBundle.putSerializable("flightMwDetailParam", flightMwDetailParam);
        myBundle.putBoolean("isFirstViewState", mIsFirstViewState);
        myBundle.putBoolean("isSecondViewState", mIsSecondViewState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles replies for any of the three detail service keys. For bstatus code 0 with data, it
     * copies route fields from the reply into the trip's own flight lists, rebuilds headers,
     * adapters and tab labels, warns when a segment is already bought, and records the time under
     * 'datatime'. Any other code puts bstatus.des into the failure text.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == FlightServiceMap.FLIGHT_MW_DETAIL || param.key == FlightServiceMap.FLIGHT_INTER_MW_DETAIL
                || param.key == FlightServiceMap.FLIGHT_INTER_FRW_DETAIL) {
            flightMwDetailResult = (FlightMwDetailResult) param.result;
            if (flightMwDetailResult != null) {
                switch (flightMwDetailResult.bstatus.code) {
                case 0:
                    if (flightMwDetailResult == null || flightMwDetailResult.data == null) {
                        stateHelper.setViewShown(2);
                        txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                        return;
                    }

                    // 更新航班信息
                    if (!ArrayUtils.isEmpty(flight.finfo)) {
                        // Only depCity, arrCity, depDate, depTime and arrTime are copied. A
                        // one-entry finfo takes finfos1[0]; a two-entry finfo also fills entry 1
                        // from finfos2[0]. Other sizes are left as they are.
                        if (flight.finfo.size() == 1) {
                            flight.finfo.get(0).depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
                            flight.finfo.get(0).arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
                            flight.finfo.get(0).depDate = flightMwDetailResult.data.finfos1.get(0).depDate;
                            flight.finfo.get(0).depTime = flightMwDetailResult.data.finfos1.get(0).depTime;
                            flight.finfo.get(0).arrTime = flightMwDetailResult.data.finfos1.get(0).arrTime;
                            
                        } else if (flight.finfo.size() == 2) {
                            flight.finfo.get(0).depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
                            flight.finfo.get(0).arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
                            flight.finfo.get(0).depDate = flightMwDetailResult.data.finfos1.get(0).depDate;
                            flight.finfo.get(0).depTime = flightMwDetailResult.data.finfos1.get(0).depTime;
                            flight.finfo.get(0).arrTime = flightMwDetailResult.data.finfos1.get(0).arrTime;
                            
                            flight.finfo.get(1).depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
                            flight.finfo.get(1).arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
                            flight.finfo.get(1).depDate = flightMwDetailResult.data.finfos2.get(0).depDate;
                            flight.finfo.get(1).depTime = flightMwDetailResult.data.finfos2.get(0).depTime;
                            flight.finfo.get(1).arrTime = flightMwDetailResult.data.finfos2.get(0).arrTime;
                        }
                    } else {
                        // Package trips keep ginfos and binfos. Each takes the outbound flight of
                        // packInfos 0 and 1 respectively, not the return flight.
                        if (!ArrayUtils.isEmpty(flight.ginfos) && !ArrayUtils.isEmpty(flight.binfos)) {
                            flight.ginfos.get(0).depCity = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).depCity;
                            flight.ginfos.get(0).arrCity = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).arrCity;
                            flight.ginfos.get(0).depDate = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).depDate;
                            flight.ginfos.get(0).depTime = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).depTime;
                            flight.ginfos.get(0).arrTime = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).arrTime;
                            
                            flight.binfos.get(0).depCity = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).depCity;
                            flight.binfos.get(0).arrCity = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).arrCity;
                            flight.binfos.get(0).depDate = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).depDate;
                            flight.binfos.get(0).depTime = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).depTime;
                            flight.binfos.get(0).arrTime = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).arrTime;
                        }
                    }

                    // setData runs first because it sets the round-trip flags and the header
                    // views. setAdapter then reads the vendor lists, and checkAdapter labels the
                    // tabs for the current index.
                    setData();
                    setAdapter();
                    checkAdapter(index);
                    stateHelper.setViewShown(1);
                    // The warm-tip popup opens once for each list that contains an already-bought
                    // segment; each loop stops at its first match.
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {

                        for (FlightDetail flightDetail : flightMwDetailResult.data.finfos1) {
                            if (flightDetail.alreadyBuy) {
                                showMultiwayTipText(flightMwDetailResult.data.warmTips, false);
                                break;
                            }
                        }
                    }

                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
                        for (FlightDetail flightDetail : flightMwDetailResult.data.finfos2) {
                            if (flightDetail.alreadyBuy) {
                                showMultiwayTipText(flightMwDetailResult.data.warmTips, false);
                                break;
                            }
                        }

                    }
                    // Timestamp that onItemClick and getSelectedAgentPos pass to
                    // DateTimeUtils.isRefersh. While that check returns true, a tap only brings up
                    // a refresh dialog.
                    FlightDataUtils.putPreferences("datatime", new Date().getTime());
                    break;

                default:
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(flightMwDetailResult.bstatus.des);
                    break;
                }
            }
        }
    }

    /**
     * Handles a row tap on either list. When the 'datatime' check reports stale data, a dialog
     * offers a refresh and the tap is dropped. Rows whose item is not a FlightAgent, such as a
     * header added without data, pass the tap to the row view's own click. Otherwise the agent
     * comes from the tapped leg's domestic list when it is non-empty, else from its international
     * list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0l))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
            return;
        } else {
            if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
                view.performClick();
                return;
            }
        }

        // The row id is used as the index into the vendor list. It is stored in selectedAgentPos,
        // which getTTSAVParam later writes into feedLog.
        selectedAgentPos = (int) id;
        // Here the list that fired the event, not index, picks which leg's vendors are read.
        if (one_isInter && two_isInter) {
            if (parent.equals(listview1)) {
                if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                }
            } else if (parent.equals(listview2)) {
                if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                }
            }

        } else {
            if (parent.equals(listview1)) {
                if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                }
            } else if (parent.equals(listview2)) {
                if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                    FlightAgent flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                    showBookingTipsDialog(flightAgent);
                }
            }
        }
    }

    /**
     * Handles a tab switch. For a code-0 reply whose new leg has its first segment marked already
     * bought, a popup says '您已购买此段航班，请勿重复购买' (this leg is already bought, do not buy it again).
     * Then index is updated and only setData and checkAdapter run, because both lists already hold
     * adapters.
     */
    @Override
    public void onItemSelected(View v, int layoutId) {
        switch (layoutId) {
        case R.id.atom_flight_listview1:
            if (flightMwDetailResult != null) {
                if (flightMwDetailResult.bstatus.code == 0) {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)
                            && flightMwDetailResult.data.finfos1.get(0).alreadyBuy) {
                        showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)
                            && flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).alreadyBuy) {
                        showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
                    }
                }
            }
            index = 0;
            setData();
            checkAdapter(index);
            break;
        case R.id.atom_flight_listview2:
            if (flightMwDetailResult != null) {
                if (flightMwDetailResult.bstatus.code == 0) {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)
                            && flightMwDetailResult.data.finfos2.get(0).alreadyBuy) {
                        showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)
                            && flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).alreadyBuy) {
                        showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
                    }
                }
            }
            index = 1;
            setData();
            checkAdapter(index);
            break;
        }
    }

    /**
     * Writes both tab labels and decides whether the selected leg shows its list or a no-vendor
     * message. Labels come from packInfos when present, otherwise from finfos1 and finfos2. If one
     * leg is already bought, it gets '(已购买)' (bought) and the other leg gets the coloured price
     * whatever pos is; otherwise the tab at pos gets the coloured price.
     */
    private void checkAdapter(int pos) {

        if (flightMwDetailResult != null && flightMwDetailResult.data != null) {

            if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                if (flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).alreadyBuy) {
                    // Converts the colour to hex text. A colour int such as 0xFFFF8800 has its
                    // alpha byte set and is negative, so %06X prints eight digits, 'FFFF8800', and
                    // keeping the last six gives 'FF8800' for the font tag. A value that already
                    // fits in six digits is left as it is.
                    Integer intArg = getResources().getColor(R.color.atom_flight_flight_color_orange);
                    String solorStr = String.format("%06X", intArg);
                    if (solorStr.length() > 6) {
                        solorStr = solorStr.substring(solorStr.length() - 6);
                    }
                    String str = "<font color='#" + solorStr + "'>" + RMB_SYMBOL;
                    // Html.fromHtml turns '<br/>' into a line break and applies the font colour
                    // only around the currency symbol and price.
                    tbv.setItemLabelByIndex(
                            0,
                            Html.fromHtml("第一程(往返包)<br/>" + str + flightMwDetailResult.data.packInfos.get(0).minPrice
                                    + "</font>"));
                    // Plain String labels are not parsed as HTML, so they break the line with a
                    // newline character instead of '<br/>'.
                    tbv.setItemLabelByIndex(1, new StringBuilder().append("第二程(往返包)").append("\n(已购买)").toString());
                } else if (flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).alreadyBuy) {
                    Integer intArg = getResources().getColor(R.color.atom_flight_flight_color_orange);
                    String solorStr = String.format("%06X", intArg);
                    if (solorStr.length() > 6) {
                        solorStr = solorStr.substring(solorStr.length() - 6);
                    }
                    String str = "<font color='#" + solorStr + "'>" + RMB_SYMBOL;
                    tbv.setItemLabelByIndex(
                            1,
                            Html.fromHtml("第二程(往返包)<br/>" + str + flightMwDetailResult.data.packInfos.get(1).minPrice
                                    + "</font>"));
                    tbv.setItemLabelByIndex(0, new StringBuilder().append("第一程(往返包)").append("\n(已购买)").toString());
                } else {

                    Integer intArg = getResources().getColor(R.color.atom_flight_flight_color_orange);
                    String solorStr = String.format("%06X", intArg);
                    if (solorStr.length() > 6) {
                        solorStr = solorStr.substring(solorStr.length() - 6);
                    }
                    StringBuilder builder = new StringBuilder();
                    // pos decides which tab gets the coloured price. Example with pos 1: tab 1
                    // shows '第二程(往返包)' (second leg, round-trip package) over the coloured price of
                    // packInfos[1], and tab 0 shows '第一程(往返包)' with a plain price.
                    if (pos == 0) {
                        builder.append("第一程(往返包)");
                        builder.append("<br/>");
                        builder.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
                        builder.append(flightMwDetailResult.data.packInfos.get(0).minPrice);
                        builder.append("</font>");
                        tbv.setItemLabelByIndex(0, Html.fromHtml(builder.toString()));
                        tbv.setItemLabelByIndex(1, "第二程(往返包)" + "\n" + RMB_SYMBOL
                                + flightMwDetailResult.data.packInfos.get(1).minPrice);
                    } else {
                        builder.append("第二程(往返包)");
                        builder.append("<br/>");
                        builder.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
                        builder.append(flightMwDetailResult.data.packInfos.get(1).minPrice);
                        builder.append("</font>");
                        tbv.setItemLabelByIndex(1, Html.fromHtml(builder.toString()));
                        tbv.setItemLabelByIndex(0, "第一程(往返包)" + "\n" + RMB_SYMBOL
                                + flightMwDetailResult.data.packInfos.get(0).minPrice);
                    }
                }

            } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
                // Non-package labels use each leg's first segment: depCity + '中转' + arrCity of
                // finfos1[0] for the first tab, depCity + '到达' + arrCity of finfos2[0] for the
                // second, with priceAboutLabel after the route when it is non-empty. This branch
                // reads finfos2[0] too, so it expects both lists to be non-empty.
                if (flightMwDetailResult.data.finfos2.get(0).alreadyBuy) {
                    Integer intArg = getResources().getColor(R.color.atom_flight_flight_color_orange);
                    String solorStr = String.format("%06X", intArg);
                    if (solorStr.length() > 6) {
                        solorStr = solorStr.substring(solorStr.length() - 6);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).depCity);
                    stringBuilder.append("中转");
                    stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).arrCity);

                    if (!TextUtils.isEmpty(flightMwDetailResult.data.finfos1.get(0).priceAboutLabel)) {
                        stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).priceAboutLabel);
                    }
                    stringBuilder.append("<br/>");

                    stringBuilder.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
                    stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).minPrice);
                    stringBuilder.append("</font>");
                    tbv.setItemLabelByIndex(0, Html.fromHtml(stringBuilder.toString()));

                    String depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
                    String arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
                    tbv.setItemLabelByIndex(1, depCity + "到达" + arrCity + "\n" + "(已购买)");

                } else if (flightMwDetailResult.data.finfos1.get(0).alreadyBuy) {
                    Integer intArg = getResources().getColor(R.color.atom_flight_flight_color_orange);
                    String solorStr = String.format("%06X", intArg);
                    if (solorStr.length() > 6) {
                        solorStr = solorStr.substring(solorStr.length() - 6);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).depCity);
                    stringBuilder.append("到达");
                    stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).arrCity);
                    if (!TextUtils.isEmpty(flightMwDetailResult.data.finfos2.get(0).priceAboutLabel)) {
                        stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).priceAboutLabel);
                    }
                    stringBuilder.append("<br/>");
                    stringBuilder.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
                    stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).minPrice);
                    stringBuilder.append("</font>");
                    tbv.setItemLabelByIndex(1, Html.fromHtml(stringBuilder.toString()));

                    String depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
                    String arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
                    tbv.setItemLabelByIndex(0, depCity + "中转" + arrCity + "\n" + "(已购买)");
                } else {
                    Integer intArg = getResources().getColor(R.color.atom_flight_flight_color_orange);
                    String solorStr = String.format("%06X", intArg);
                    if (solorStr.length() > 6) {
                        solorStr = solorStr.substring(solorStr.length() - 6);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    if (pos == 0) {
                        stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).depCity);
                        stringBuilder.append("中转");
                        stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).arrCity);
                        if (!TextUtils.isEmpty(flightMwDetailResult.data.finfos1.get(0).priceAboutLabel)) {
                            stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).priceAboutLabel);
                        }
                        stringBuilder.append("<br/>");
                        stringBuilder.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
                        stringBuilder.append(flightMwDetailResult.data.finfos1.get(0).minPrice);
                        stringBuilder.append("</font>");

                        tbv.setItemLabelByIndex(0, Html.fromHtml(stringBuilder.toString()));

                        String depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
                        String arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
                        tbv.setItemLabelByIndex(1, depCity + "到达" + arrCity + "\n" + RMB_SYMBOL
                                + flightMwDetailResult.data.finfos2.get(0).minPrice);

                    } else {
                        stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).depCity);
                        stringBuilder.append("到达");
                        stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).arrCity);
                        if (!TextUtils.isEmpty(flightMwDetailResult.data.finfos2.get(0).priceAboutLabel)) {
                            stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).priceAboutLabel);
                        }
                        stringBuilder.append("<br/>");
                        stringBuilder.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
                        stringBuilder.append(flightMwDetailResult.data.finfos2.get(0).minPrice);
                        stringBuilder.append("</font>");
                        tbv.setItemLabelByIndex(1, Html.fromHtml(stringBuilder.toString()));

                        // The inactive first-leg label puts priceAboutLabel after the newline,
                        // directly before the price. The active labels append it to the route
                        // before '<br/>'.
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(flightMwDetailResult.data.finfos1.get(0).depCity);
                        stringBuilder2.append("中转");
                        stringBuilder2.append(flightMwDetailResult.data.finfos1.get(0).arrCity);
                        stringBuilder2.append("\n");
                        if (!TextUtils.isEmpty(flightMwDetailResult.data.finfos1.get(0).priceAboutLabel)) {
                            stringBuilder2.append(flightMwDetailResult.data.finfos1.get(0).priceAboutLabel);
                        }
                        stringBuilder2.append(RMB_SYMBOL).append(flightMwDetailResult.data.finfos1.get(0).minPrice);
                        tbv.setItemLabelByIndex(0, stringBuilder2.toString());

                    }

                }

            }
        }

        // For leg 0 the no-vendor message appears when there is no result at all or when the
        // content container is visible. For leg 1 it appears only when the container is visible.
        // After setting the message the method returns before the content state is applied.
        switch (pos) {
        case 0:
            // Here && binds tighter than ||, so this reads "result or its data is null, or both
            // vendor lists of leg one are empty". A non-empty vendors1 or interVendors1 alone is
            // enough to skip the message.
            if (flightMwDetailResult == null || flightMwDetailResult.data == null
                    || ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)
                    && ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                if (flightMwDetailResult == null || stateHelper.contentContainer.getVisibility() == View.VISIBLE) {
                    stateHelper.setViewShown(2);
                    // The text means that no first-leg information is available for now; case 1
                    // shows the matching text for the second leg.
                    txFilterFailed.setText("抱歉，暂时没有第一程信息");
                    return;
                }

            }
            // When vendors exist and the reply code is 0, the state helper is set to 1, the value
            // onCreate and onMsgSearchComplete also use after loading.
            if (flightMwDetailResult != null) {
                if (flightMwDetailResult.bstatus.code == 0) {
                    stateHelper.setViewShown(1);
                }
            }

            break;

        case 1:
            if (flightMwDetailResult == null || flightMwDetailResult.data == null
                    || ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)
                    && ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                if (stateHelper.contentContainer.getVisibility() == View.VISIBLE) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有第二程信息");
                    return;
                }
            }
            if (flightMwDetailResult != null) {
                if (flightMwDetailResult.bstatus.code == 0) {
                    stateHelper.setViewShown(1);
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Returns the segments of the selected leg for booking and phone data. A per-leg list is
     * returned whole. For a package it returns [outbound, return] of packInfos 0 or 1, which the
     * round branches of getTTSAVParam read as flist.get(0) and flist.get(1). With neither source
     * present the list is empty.
     */
    public ArrayList<FlightDetail> getFlightDetails() {
        ArrayList<FlightDetail> list = new ArrayList<FlightDetail>();
        
        if (index == 0) {
            if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
                list.addAll(flightMwDetailResult.data.finfos1);// 去程
            } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                list.add(flightMwDetailResult.data.packInfos.get(0).ginfos.get(0));
                list.add(flightMwDetailResult.data.packInfos.get(0).binfos.get(0));
            }
        } else {
            if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
                list.addAll(flightMwDetailResult.data.finfos2);// 返程
            } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                list.add(flightMwDetailResult.data.packInfos.get(1).ginfos.get(0));
                list.add(flightMwDetailResult.data.packInfos.get(1).binfos.get(0));
            }

        }
        return list;
    }

    /**
     * Requests the detail again. A trip with type 1 and a non-empty finfo uses
     * FLIGHT_INTER_MW_DETAIL; every other trip uses FLIGHT_INTER_FRW_DETAIL. With
     * buyFlightPosition 0 the state helper is set to 5 and a plain request goes out. Any other
     * position sends a request with the text '正在搜索机票' (searching for tickets) and the features
     * BLOCK and ADD_CANCELSAMET.
     */
    @Override
    protected void onRefresh() {
        if (mIsIncludeTaxPrice) {
            flightMwDetailParam.priceSortType = 2;
        } else {
            flightMwDetailParam.priceSortType = 1;
        }
        if (flight.type == 1 && !ArrayUtils.isEmpty(flight.finfo)) {
            if (flightMwDetailParam.buyFlightPosition == 0) {
                stateHelper.setViewShown(5);
                Request.startRequest(taskCallback, flightMwDetailParam, FlightServiceMap.FLIGHT_INTER_MW_DETAIL);
            } else {
                Request.startRequest(taskCallback, flightMwDetailParam, FlightServiceMap.FLIGHT_INTER_MW_DETAIL,
                        "正在搜索机票", RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
            }
        } else {
            if (flightMwDetailParam.buyFlightPosition == 0) {
                stateHelper.setViewShown(5);
                Request.startRequest(taskCallback, flightMwDetailParam, FlightServiceMap.FLIGHT_INTER_FRW_DETAIL);
            } else {
                Request.startRequest(taskCallback, flightMwDetailParam, FlightServiceMap.FLIGHT_INTER_FRW_DETAIL, "正在搜索机票",
                        RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
            }
        }

    }

    /**
     * Dispatches by view after the superclass has handled the click: the left part of a vendor
     * row, its buy button on the right, the book button from the agent info dialog, and the
     * expand/collapse text in the header. Every vendor lookup reads the domestic list first and
     * the international list second, and index picks the leg.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.atom_flight_ota_list_left) { // 左侧整个条目购买
            // pos is only tested for -1 (stale data, refresh dialog shown). The lookups below read
            // selectedAgentPos, which getSelectedAgentPos has just set from the view's tag.
            int pos = getSelectedAgentPos(v);
            if (pos == -1) {
                return;
            }
            FlightAgent flightAgent = null;
            FlightDetail flightDeatil = null;
            int isInter = 0;
            if (one_isInter && two_isInter) {
                if (index == 0) {
                    // Domestic vendors are looked up before international ones. isInter becomes
                    // 1 only when the agent comes from the international list, and it is passed
                    // to the info dialog.
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                        flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);

                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                        flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                        isInter = 1;
                    }

                    // The flight detail used for the info request is the leg's first segment, or
                    // the outbound flight of the leg's package.
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
                        flightDeatil = flightMwDetailResult.data.finfos1.get(0);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                        flightDeatil = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0);
                    }
                } else if (index == 1) {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                        flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                        flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                        isInter = 1;
                    }

                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
                        flightDeatil = flightMwDetailResult.data.finfos2.get(0);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                        flightDeatil = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0);
                    }
                }

            } else {
                if (index == 0) {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                        flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                        flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                        isInter = 1;
                    }
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
                        flightDeatil = flightMwDetailResult.data.finfos1.get(0);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                        flightDeatil = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0);
                    }
                } else if (index == 1) {
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                        flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                        flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                        isInter = 1;
                    }
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
                        flightDeatil = flightMwDetailResult.data.finfos2.get(0);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
                        flightDeatil = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0);
                    }

                }
            }

            // Collects agent and flight fields for the agent info request. The flight fields stay
            // unset when no detail was found for the leg.
            FlightTgqInfoParam param = new FlightTgqInfoParam();
            param.wrapperId = flightAgent.wrapperId;
            param.domain = flightAgent.domain;

            if (flightDeatil != null) {
                param.deptAirport = flightDeatil.depAirportCode;
                param.arrAirport = flightDeatil.arrAirportCode;
                param.flightNo = flightDeatil.airCode;
                param.depDate = flightDeatil.depDate;
                param.depTime = flightDeatil.depTime;
            }
            
            param.policyId = flightAgent.policyId;
            param.adultCabin = flightAgent.cabin;
            param.maxSellPrice = flightAgent.maxSellPrice;
            param.minSellPrice = flightAgent.minSellPrice;
            param.printPrice = flightAgent.printPrice;
            param.discount = flightAgent.discountStr;
            param.tag = flightAgent.tag;
            param.isInter = isInter;
            // Agents whose waptts is not 1 go straight to showBookingTipsDialog. For waptts 1 the
            // info dialog opens first; a later tap on atom_flight_flight_ticket_booking_new
            // dismisses otaInfoDialog and books.
            if (flightAgent.waptts != 1) {
                showBookingTipsDialog(flightAgent);
            } else {
                showOtaInfoDialog(param, flightAgent, isInter, new QOnClickListener(this));
            }
        } else if (v.getId() == R.id.atom_flight_ota_list_right) { // 购买
            // Buy button: the same agent lookup as the left area, then straight to
            // showBookingTipsDialog without the info dialog.
            int pos = getSelectedAgentPos(v);
            if (pos == -1) {
                return;
            }

            if (one_isInter && two_isInter) {
                if (index == 0) {
                    FlightAgent flightAgent;
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                        flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                        flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    }
                } else if (index == 1) {
                    FlightAgent flightAgent;
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                        flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                        flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    }
                }
            } else {
                if (index == 0) {
                    FlightAgent flightAgent;
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                        flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
                        flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    }

                } else if (index == 1) {
                    FlightAgent flightAgent;
                    if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                        flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
                        flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                        showBookingTipsDialog(flightAgent);
                    }
                }
            }
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // Closes the info dialog and books the agent at selectedAgentPos, which was set when
            // the row was tapped. When the domestic list is empty, the international list is read
            // without a further check.
            if (otaInfoDialog != null) {
                otaInfoDialog.dismiss();
            }

            FlightAgent flightAgent;
            if (index == 0) {
                if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
                    flightAgent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
                } else {
                    flightAgent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
                }
            } else {
                if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
                    flightAgent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
                } else {
                    flightAgent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
                }
            }
            showBookingTipsDialog(flightAgent);

        } else if (v == mTvBackShowHiddenFlightDetailInfo) {
            // Flips only the expanded flag of the leg being viewed, so each leg keeps its own
            // state across tab switches.
            if (index == 0) { // 参与点击的是去程航班信息
                mIsFirstViewState = !mIsFirstViewState;
            } else { // 参与点击的是返程航班信息
                mIsSecondViewState = !mIsSecondViewState;
            }
            showHiddenOtaHeaderChildView();
        }
    }

    /**
     * 展开、收起隐藏的航班详细信息
     */
    private void showHiddenOtaHeaderChildView() {
        // 展开、收起去程航班流程信息
        boolean isShowChildView = mIsFirstViewState;
        // The flag of the leg at index controls visibility for the child views of both header
        // rows. Set 1 is merged into set 0 here, so the map's set 0 grows to hold the views of
        // both rows; as a HashSet it gains no duplicates on later calls.
        if (index == 1) { // 展开、收起返程航班流程信息
            isShowChildView = mIsSecondViewState;
        }
        HashSet<View> firstViews = mMapOtaHeaderChildViews.get(0);
        firstViews.addAll(mMapOtaHeaderChildViews.get(1));
        for (View itemView : firstViews) {
            itemView.setVisibility(isShowChildView ? View.VISIBLE : View.GONE);
        }
        // The link reads '收起航班信息详情' (collapse flight details) when expanded and '展开航班信息详情' (expand
        // flight details) when collapsed, with an up or down arrow to its right.
        mTvBackShowHiddenFlightDetailInfo.setText(isShowChildView ? "收起航班信息详情" : "展开航班信息详情");

        mTvBackShowHiddenFlightDetailInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isShowChildView ? R.drawable.atom_flight_dashed_up_arrow : R.drawable.atom_flight_dashed_down_arrow, 0);

        // After the visibility change, both header rows go through adjustLayoutParams with the
        // current leg's flag.
        if (index == 0) {
            adjustLayoutParams(firstListHeaderView, mIsFirstViewState);
            adjustLayoutParams(secondListHeaderView, mIsFirstViewState);
        } else {
            adjustLayoutParams(firstListHeaderView, mIsSecondViewState);
            adjustLayoutParams(secondListHeaderView, mIsSecondViewState);
        }
    }

    /**
     * Passes each header's two arrow images, the plain one and the transfer one, to the header's
     * adjustImgParams, each with its right-area container and 0.
     */
    private void adjustLayoutParams(FlightOtaListHeaderView headerView,boolean isShowChildView) {
        ImageView imgDownArrow = (ImageView) headerView.findViewById(R.id.atom_flight_img_down_arrow);
        ImageView imgTransferDownArrow = (ImageView) headerView.findViewById(R.id.atom_flight_img_transfer_down_arrow);
        headerView.adjustImgParams(imgDownArrow, headerView.findViewById(R.id.atom_flight_ll_right_area), 0);
        headerView.adjustImgParams(imgTransferDownArrow, headerView.findViewById(R.id.atom_flight_ll_transfer_right_area),
                0);
    }

    /**
     * Returns the agent index stored in the tapped view's tag and also writes it to
     * selectedAgentPos. When the 'datatime' check says the data is stale, it shows the refresh
     * dialog and returns -1 instead. The tag must be non-null and its text a decimal integer;
     * otherwise toString or Integer.valueOf throws.
     */
    public int getSelectedAgentPos(View v) {
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0l))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
            return -1;
        } else {
            Object tag = v.getTag();
            selectedAgentPos = Integer.valueOf(tag.toString());
            return selectedAgentPos;
        }
    }

    /**
     * Before handing over to the superclass, attaches a MultiwaySearchKey for the whole trip. It
     * holds the search cities and first date from FSearchParam, the transfer city, both legs'
     * flight numbers (from finfos1/finfos2 or the outbound flights of packInfos 0 and 1), and
     * which leg is being bought. Example: index 0 gives buyFlightPosition 1 and index 1 gives 2;
     * type is 3 in both cases.
     */
    @Override
    protected void onBeforeToDetail(FlightInterTTSAVResult flightInterTTSAVResult) {
        MultiwaySearchKey multiwaySearchKey = new MultiwaySearchKey();
        multiwaySearchKey.depCity = FSearchParam.getDepCity();
        // Only the first arrival city of the search is used.
        multiwaySearchKey.arrCity = (String) FSearchParam.getArrCity().get(0);
        multiwaySearchKey.depDate = FSearchParam.getFirstGoDate(String.class);

        multiwaySearchKey.transferCity = flight.transCity;

        if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
            multiwaySearchKey.firstFlightNo = flightMwDetailResult.data.finfos1.get(0).airCode;
        } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
            multiwaySearchKey.firstFlightNo = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).airCode;
        }

        if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
            multiwaySearchKey.secondFlightNo = flightMwDetailResult.data.finfos2.get(0).airCode;
        } else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)) {
            multiwaySearchKey.secondFlightNo = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).airCode;
        }
        if (index == 0) {
            multiwaySearchKey.buyFlightPosition = 1;
            multiwaySearchKey.type = 3;
        } else if (index == 1) {
            multiwaySearchKey.buyFlightPosition = 2;
            multiwaySearchKey.type = 3;
        }

        flightInterTTSAVResult.data.setMultiwaySearchKey(multiwaySearchKey);
        super.onBeforeToDetail(flightInterTTSAVResult);
    }

    /**
     * A reused instance receives a new intent. The search param is reloaded from myBundle if it is
     * missing, and the page closes if it is still null. When the intent has extras, flight and
     * result are reloaded from myBundle, while index, buyFlightPosition and isRefresh come from
     * the intent. If isRefresh is true, a new request is sent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (flightMwDetailParam == null) {
            flightMwDetailParam = (FlightMwDetailParam) myBundle.getSerializable("flightMwDetailParam");
        }
        if (flightMwDetailParam == null) {
            finish();
            return;
        }

        if (bundle != null) {
            flight = (Flight) myBundle.getSerializable("flight");
            flightMwDetailResult = (FlightMwDetailResult) myBundle.getSerializable("flightMwDetailResult");
            index = bundle.getInt("index", 0);
            flightMwDetailParam.buyFlightPosition = bundle.getInt("buyFlightPosition", 0);
            tbv.setCurrentIndex(index);

            isRefresh = bundle.getBoolean("isRefresh", false);
            if (isRefresh) {
                onRefresh();
            }
        }
    }

    /**
     * Inflates the guide layout, shows or hides its icon, and sets the text only when it is
     * non-empty, so otherwise the layout's own text remains. It then displays the view through
     * showMultiwayTipView.
     */
    public PopupWindow showMultiwayTipText(String text, boolean showIcon) {
        View view = LayoutInflater.from(this).inflate(R.layout.atom_flight_flight_multiway_guide, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.atom_flight_flight_booking_icon);
        if (showIcon) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView textView = (TextView) view.findViewById(R.id.atom_flight_flight_buy_tip_desc);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        return showMultiwayTipView(view);
    }

    /**
     * Creates a full-screen focusable popup holding view. It is shown 100 ms later through
     * mHandler, centred on the decor view (gravity 17 is Gravity.CENTER), so the returned window
     * is not yet showing when this method returns. Lifting a finger anywhere on it dismisses it.
     * The interceptor returns false, so the touch still reaches the popup's views.
     */
    public PopupWindow showMultiwayTipView(final View view) {
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                popupWindow
                        .showAtLocation(FlightInterMultiwayOtaListActivity.this.getWindow().getDecorView(), 17, 0, 0);
            }
        }, 100);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        return popupWindow;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the booking request for the chosen agent in one of three forms. A domestic package
     * leg gets FlightRoundTTSAVParam, a domestic plain leg gets FlightTTSAVParam, and a leg with
     * international vendors gets FlightInternationalTTSAVParam. Each form copies the agent's
     * contact, price, wrapperId and domain, the screen size, and selectedAgentPos as feedLog.
     */
    @Override
    public FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ArrayList<FlightDetail> flist = getFlightDetails();
        FlightCommonParam result;
        // && binds tighter than ||. Example: index 1 with one_isInter false and two_isInter true
        // gives false || false, so the international branch runs and the first leg's flag plays no
        // part. getBookingType uses the same test, and the two must stay in step.
        if (index == 0 && !one_isInter || index == 1 && !two_isInter) {
            if (index == 0 && one_isTrainsfer || index == 1 && two_isTrainsfer) {
                FlightRoundTTSAVParam param = new FlightRoundTTSAVParam();
                result = param;
                param.uname = UCUtils.getInstance().getUsername();

                // Package leg: flist is [outbound, return] from getFlightDetails. The outbound
                // flight uses the agent's cabin and the return flight its backCabin. Codeshare
                // details are copied only when codeShare equals 1.
                param.goFInfo = new FlightRoundAVDetail();
                param.backFInfo = new FlightRoundAVDetail();

                param.goFInfo.deptAirportCode = flist.get(0).depAirportCode;
                param.goFInfo.deptTime = flist.get(0).depTime;
                param.goFInfo.deptTerminal = flist.get(0).depTerminal;
                param.goFInfo.arriAirportCode = flist.get(0).arrAirportCode;
                param.goFInfo.arriTime = flist.get(0).arrTime;
                param.goFInfo.arriTerminal = flist.get(0).arrTerminal;
                param.goFInfo.airShortName = flist.get(0).shortName;
                param.goFInfo.deptDate = flist.get(0).depDate;
                param.goFInfo.cangwei = flightAgent.cabin;
                param.goFInfo.airCode = flist.get(0).airCode;
                param.goFInfo.airCompanyCode = flist.get(0).shortCarrier;
                if (flist.get(0).codeShare == 1) {
                    param.goFInfo.codeShare = true;
                    param.goFInfo.shareAirLine = flist.get(0).mainCarrier;
                    param.goFInfo.shareAirShortName = flist.get(0).mainCarrierShortName;
                }
                param.goFInfo.planetype = flist.get(0).planeFullType;

                param.goFInfo.correct = flist.get(0).correct;
                param.goFInfo.meal = flist.get(0).meal;

                param.backFInfo.deptAirportCode = flist.get(1).depAirportCode;
                param.backFInfo.deptTime = flist.get(1).depTime;
                param.backFInfo.deptTerminal = flist.get(1).depTerminal;

                param.backFInfo.arriAirportCode = flist.get(1).arrAirportCode;
                param.backFInfo.arriTime = flist.get(1).arrTime;
                param.backFInfo.arriTerminal = flist.get(1).arrTerminal;

                param.backFInfo.airShortName = flist.get(1).shortName;
                param.backFInfo.deptDate = flist.get(1).depDate;
                param.backFInfo.cangwei = flightAgent.backCabin;

                param.backFInfo.airCode = flist.get(1).airCode;
                param.backFInfo.airCompanyCode = flist.get(1).shortCarrier;
                if (flist.get(1).codeShare == 1) {
                    param.backFInfo.codeShare = true;
                    param.backFInfo.shareAirLine = flist.get(1).mainCarrier;
                    param.backFInfo.shareAirShortName = flist.get(1).mainCarrierShortName;
                }

                param.backFInfo.planetype = flist.get(1).planeFullType;
                param.backFInfo.correct = flist.get(1).correct;
                param.backFInfo.meal = flist.get(1).meal;
                param.platform = "1";

                param.wrapperId = flightAgent.wrapperId;
                param.domain = flightAgent.domain;

                param.providerName = flightAgent.name;
                param.providerTelephone = flightAgent.phone;
                param.providerLogo = flightAgent.logo;
                param.detailPrice = flightAgent.price;
                // imgsize is width,height in pixels, for example '1080,1920'.
                param.imgsize = dm.widthPixels + "," + dm.heightPixels;
                param.feedLog = selectedAgentPos + "";
                param.tag = flightAgent.tag;
                param.it = flightAgent.it;
                param.ttsSource = "round";

                param.needAutoFillForm = FlightDataUtils.getPreferences("inter_order_auto_fill_enable", true);
            } else {
                FlightTTSAVParam param = new FlightTTSAVParam();
                result = param;

                param.uname = UCUtils.getInstance().getUsername();

                // depcode and arrcode span the whole leg. With two segments, A to B and then B to
                // C, depcode is A and arrcode is C, while the times, terminals and airline below
                // come from the first segment only. Other list sizes leave both codes unset.
                if (flist.size() == 1) {
                    param.depcode = flist.get(0).depAirportCode;
                    param.arrcode = flist.get(0).arrAirportCode;
                } else if (flist.size() == 2) {
                    param.depcode = flist.get(0).depAirportCode;
                    param.arrcode = flist.get(1).arrAirportCode;
                }

                param.depTime = flist.get(0).depTime;
                param.depTerminal = flist.get(0).depTerminal;
                param.arrTime = flist.get(0).arrTime;
                param.arrTerminal = flist.get(0).arrTerminal;
                param.airShortName = flist.get(0).shortName;
                param.airline = flist.get(0).airCode;
                param.fcode = flist.get(0).shortCarrier;
                param.date = flist.get(0).depDate;

                if (flist.get(0).codeShare == 1) {
                    param.codeShare = true;
                    param.shareAirLine = flist.get(0).mainCarrier;
                    param.shareAirShortName = flist.get(0).mainCarrierShortName;
                }

                param.planetype = flist.get(0).planeFullType;

                param.correct = flist.get(0).correct;
                param.meal = flist.get(0).meal;
                param.cabin = flightAgent.cabin;
                param.domain = flightAgent.domain;

                param.platform = "1";
                param.wrapperId = flightAgent.wrapperId;
                param.providerName = flightAgent.name;
                param.providerTelephone = flightAgent.phone;
                param.providerLogo = flightAgent.logo;
                param.detailPrice = flightAgent.price;
                param.imgsize = dm.widthPixels + "," + dm.heightPixels;
                param.feedLog = selectedAgentPos + "";
                param.tag = flightAgent.tag;
                param.it = flightAgent.it;
                if (index == 0) {
                    param.ttsSource = "multiway_one";

                } else {
                    param.ttsSource = "multiway_two";
                }

            }
        } else {
            FlightInternationalTTSAVParam param = new FlightInternationalTTSAVParam();
            result = param;

            param.uname = UCUtils.getInstance().getUsername();
            // Either round-trip flag selects the package form: one outbound and one return detail,
            // ttsSource 'round' and flightType '2'. Otherwise all segments of the leg go into
            // goFInfo with flightType '1'. In both forms depCity and arrCity come from the first
            // outbound segment.
            if (one_isTrainsfer || two_isTrainsfer) { // 多程的往返
                param.goFInfo = new ArrayList<FlightDetail>(1);
                param.backFInfo = new ArrayList<FlightDetail>(1);
                param.goFInfo.add(flist.get(0));
                param.backFInfo.add(flist.get(1));

                param.ttsSource = "round";
                param.flightType = "2";
                param.depCity = param.goFInfo.get(0).depCity;
                param.arrCity = param.goFInfo.get(0).arrCity;

            } else {
                if (index == 0) {
                    param.ttsSource = "multiway_one";
                } else {
                    param.ttsSource = "multiway_two";
                }
                param.goFInfo = flist;
                param.flightType = "1";
                param.depCity = param.goFInfo.get(0).depCity;
                param.arrCity = param.goFInfo.get(0).arrCity;

            }
            // Raw tax, raw price and currency code are sent only when the currency is non-empty
            // and not 'CNY'; for CNY or a blank currency they stay unset.
            if (!"CNY".equals(flightAgent.currencyCode) && !TextUtils.isEmpty(flightAgent.currencyCode)) {
                param.rawRetailTax = flightAgent.rawTax;
                param.rawRetailPrice = flightAgent.rawPrice;
                param.currencyCode = flightAgent.currencyCode;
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
            param.feedLog = selectedAgentPos + "";
            param.cabin = flightAgent.cabin;
            param.tax = flightAgent.tax;
            param.officialUrl = flightAgent.officialUrl;
            param.vendorType = flightAgent.vendorType;
            param.extInfo = flightAgent.extInfo;
            param.packPrice = flightAgent.packPrice;
            param.isPreauth = flightAgent.isPreauth;
        }

        return result;
    }

    /**
     * Checks the agent before booking. An agent with waptts 1 and a workstatus other than 0 is
     * booked only when workstatus is 1 and isPreauth is true. Otherwise a non-cancelable alert
     * says the agent is outside its service hours, and its OK button dismisses the alert and
     * refreshes. Every other agent goes straight to processItemClick with the result's canLogin
     * flag.
     */
    public void showBookingTipsDialog(final FlightAgent flightAgent) {
        if (flightAgent.waptts == 1 && flightAgent.workstatus != 0) { // 工作状态不是正常的无法预订
            if (flightAgent.workstatus == 1 && flightAgent.isPreauth) {
                processItemClick(flightMwDetailResult.data.canLogin, flightAgent);
            } else {
                new AlertDialog.Builder(getContext()).setTitle(R.string.atom_flight_notice)
                        .setMessage("此代理商不在服务时间，请您选择其他代理商进行预订")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onRefresh();
                            }
                        }).setCancelable(false).show();
            }
        } else {
            processItemClick(flightMwDetailResult.data.canLogin, flightAgent);
        }
    }

    /**
     * Service key for booking, chosen by the same test as getTTSAVParam: round TTS for a domestic
     * package leg, plain TTS for a domestic leg, and international TTS when the leg has
     * international vendors. Example: index 0, one_isInter false and one_isTrainsfer true give
     * FLIGHT_ROUND_TTS_AV.
     */
    @Override
    protected IServiceMap getBookingType() {
        if (index == 0 && !one_isInter || index == 1 && !two_isInter) {
            if (index == 0 && one_isTrainsfer || index == 1 && two_isTrainsfer) {
                return FlightServiceMap.FLIGHT_ROUND_TTS_AV;
            } else {
                return FlightServiceMap.FLIGHT_TTS_AV;
            }
        } else {
            return FlightServiceMap.FLIGHT_INTER_TTS_AV;
        }
    }

    /**
     * Phone data takes the airline code and departure date of the selected leg's first segment
     * from getFlightDetails, which therefore has to return at least one entry here.
     */
    @Override
    protected CallPhoneData getCallPhoneData() {
        CallPhoneData callPhoneData = new CallPhoneData();
        FlightDetail flightDetail = getFlightDetails().get(0);

        callPhoneData.airCode = flightDetail.airCode;
        callPhoneData.depDate = flightDetail.depDate;

        return callPhoneData;
    }
}
