/*
 * Lists the ticket agents for one round-trip flight under three tabs: outbound vendors (gvendors),
 * return vendors (bvendors) and round-trip package vendors (pvendors). Data is restored from
 * myBundle or fetched by onRefresh, and the result comes back to onMsgSearchComplete. That method
 * picks a tab, builds the three adapters, fills the shared list header and checks for empty lists.
 * The field index (0 outbound, 1 return, 2 package) is shared state: every click handler,
 * getTTSAVParam, onBeforeToDetail and getCallPhoneData use it to pick which vendor list and flight
 * segments to read, and selectedAgentPos is the row inside that list. One inflated header view is
 * added to all three lists, and three booleans hold whether each tab's flight details are
 * expanded.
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
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightInternationalTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterRoundTrainList;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightRwDetailResult;
import com.lantalio.atom.flight.model.response.flight.RoundwaySearchKey;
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
 * 往返代理商列表页面
 */
public class FlightInterRoundwayOtaListActivity extends InterOtaListActivity implements TabCornerHost.QOnSelectedItemListener {

    /**
     * Tab host whose items are added in onCreate in the order outbound, return, package, so its
     * item indexes 0, 1, 2 line up with the values of index.
     */
    @From(R.id.atom_flight_tbv)
    private TabCornerHost tbv;

    @From(R.id.atom_flight_lv_go)
    private ListView goListView;

    @From(R.id.atom_flight_lv_special)
    private ListView specialListView;

    @From(R.id.atom_flight_lv_back)
    private ListView backListView;

    /**
     * Row in the current tab's vendor list. onItemClick sets it from the row id and
     * getSelectedAgentPos sets it from a view tag, and it is saved and restored through myBundle.
     * It only makes sense together with index.
     */
    private int selectedAgentPos; // 点击那个代理商
    /**
     * 0 selects gvendors/ginfos, 1 selects bvendors/binfos, 2 selects pvendors with both flight
     * lists; the onCreate and onMsgSearchComplete branches may force it to 2 or 0.
     */
    private int index = 0; // 当前
    private QOnClickListener clickListener;

    /**
     * Copied from flightRwDetailParam in onCreate. It is passed to every adapter and decides the
     * priceSortType that onRefresh sends.
     */
    private boolean mIsIncludeTaxPrice;

    private Flight flight;
    private FlightRwDetailParam flightRwDetailParam;
    private FlightRwDetailResult flightRwDetailResult;

    private FlightInterOtaListAdapter flightGoOtaListAdapter;
    private FlightInterOtaListAdapter flightBackOtaListAdapter;
    private FlightInterOtaListAdapter flightSpecialOtaListAdapter;

    private TextView tvTip;

    private FlightOtaListHeaderView goListHeaderView;

    private FlightOtaListHeaderView backListHeaderView;

    private TextView mTvGoShowHiddenFlightDetailInfo;

    private TextView mTvBackShowHiddenFlightDetailInfo;

    /**
     * Expanded state of the outbound tab's header details. setData forces it to true when the
     * outbound trip has a single segment.
     */
    private boolean mIsFirstViewState;

    /**
     * Expanded state of the return tab's header details, forced to true by setData when the return
     * trip has a single segment.
     */
    private boolean mIsSecondViewState;

    /**
     * Expanded state of the package tab, which shows both headers at once and toggles them
     * together through the return header's toggle.
     */
    private boolean mIsThreeViewState;

    /**
     * Key 0 holds the outbound header's collapsible child views and key 1 the return header's. The
     * sets are handed to setViewData, and showHiddenOtaHeaderChildView flips their visibility.
     * Both keys must exist before setData runs.
     */
    private HashMap<Integer, HashSet<View>> mMapOtaHeaderChildViews = new HashMap<>(2);

    /**
     * Container inside the shared header for the agent notice text (tvTip); setStrongNotice
     * decides whether it is shown.
     */
    private View otaRoundPackageDescLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // myBundle is an inherited field. It is read after super.onCreate and holds the keys that
        // onSaveInstanceState writes, so a recreated activity comes back on the same tab, row and
        // expand states.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_roundway_ota_list);
        setTitleBar("选择机票代理商", true, new TitleBarItem[0]);
        if (myBundle != null) {
            flight = (Flight) myBundle.getSerializable("flight");
            flightRwDetailParam = (FlightRwDetailParam) myBundle.getSerializable("flightRwDetailParam");
            flightRwDetailResult = (FlightRwDetailResult) myBundle.getSerializable("flightRwDetailResult");
            index = myBundle.getInt("index", 0);
            selectedAgentPos = myBundle.getInt("selectedAgentPos");
            mIsFirstViewState = myBundle.getBoolean("isFirstViewState", false);
            mIsSecondViewState = myBundle.getBoolean("isSecondViewState", false);
            mIsThreeViewState = myBundle.getBoolean("isThreeViewState", false);
        }
        // Without the request parameter neither onRefresh nor the adapters can work, so the screen
        // closes at once.
        if (flightRwDetailParam == null) {
           finish();
        } else {
           mIsIncludeTaxPrice = flightRwDetailParam.isIncludeTaxPrice;

           // One listener shared by all three adapters, so row buttons in any tab reach this
           // activity's onClick.
           clickListener = new QOnClickListener(this);

           // Must run before setData, which reads the header views and the child-view map it
           // creates.
           initListHeaderView();

           tbv.setBodyLayoutId(R.id.atom_flight_lltabBody);
           tbv.setSelectedListener(this);
           tbv.addItem(new TabCornerHost.TabItem("去程", "depart", R.id.atom_flight_lv_go));
           tbv.addItem(new TabCornerHost.TabItem("返程", "arrive", R.id.atom_flight_lv_back));
           tbv.addItem(new TabCornerHost.TabItem("往返特价包", "kit", R.id.atom_flight_lv_special));
           // Runs with the restored index before the tab is recalculated. When no result is cached
           // it reads flight.ginfos/binfos instead, so flight must then be present in the bundle.
           setData();
           // With no cached result or data, fetch the data. onMsgSearchComplete then picks the tab.
           if (flightRwDetailResult == null || flightRwDetailResult.data == null) {
               onRefresh();
           } else {
               // Cached-result path: show the content state at once, the same state
               // onMsgSearchComplete sets after a successful load.
               stateHelper.setViewShown(1);
               tbv.setVisibility(View.VISIBLE);
               if (flightRwDetailResult.data != null) {
                   // With no outbound vendors the separate tabs are useless, so the screen falls
                   // back to the package tab and hides the whole tab bar. If packages are empty
                   // too, the message is shown and the method returns before adapters are built or
                   // a tab is selected.
                   if (ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)) {
                       tbv.setItemVisibleByIndex(0, View.GONE);
                       tbv.setItemVisibleByIndex(1, View.GONE);
                       index = 2;
                       if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                           tbv.setVisibility(View.GONE);
                           stateHelper.setViewShown(2);
                           txFilterFailed.setText("抱歉，暂时没有航班数据");
                           return;
                       } else {
                           tbv.setVisibility(View.GONE);
                       }

                   } else if (ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors)) {
                       // Same fallback when the return side has no vendors, for example gvendors
                       // with 3 rows, bvendors empty and pvendors with 1 row ends up on index 2
                       // with the tab bar hidden.
                       tbv.setItemVisibleByIndex(0, View.GONE);
                       tbv.setItemVisibleByIndex(1, View.GONE);
                       index = 2;
                       if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                           tbv.setVisibility(View.GONE);
                           stateHelper.setViewShown(2);
                           txFilterFailed.setText("抱歉，暂时没有航班数据");
                           return;
                       } else {
                           tbv.setVisibility(View.GONE);
                       }
                   } else {
                       // 默认展示往返特价包
                       if (flightRwDetailResult.data != null
                               && !ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)
                               && flightRwDetailResult.data.packhighlight) {
                           index = 2;
                       } else {
                           index = 0;
                       }
                   }
               }
               // Adapters are built only after index is final. checkAdapter then reports an empty
               // list for the chosen tab.
               setAdapter();
               checkAdapter(index);
           }
           // Also reached on the refresh path, where it selects the restored index until the
           // request completes.
           tbv.setCurrentIndex(index);
       }
    }

    /**
     * 初始化头布局
     */
    private void initListHeaderView() {
        // One header is inflated and the same view object is added to all three lists. It holds
        // both flight headers and the notice layout, and setData shows or hides parts of it per
        // tab.
        View view = getLayoutInflater().inflate(R.layout.atom_flight_flight_inter_ota_header_layout, null);
        goListHeaderView = (FlightOtaListHeaderView) view.findViewById(R.id.atom_flight_flight_info_go);

        backListHeaderView = (FlightOtaListHeaderView) view.findViewById(R.id.atom_flight_flight_info_back);

        otaRoundPackageDescLayout = view.findViewById(R.id.atom_flight_ota_round_package_desc_layout);
        tvTip = (TextView) otaRoundPackageDescLayout.findViewById(R.id.atom_flight_tvTip);
        goListView.addHeaderView(view);
        backListView.addHeaderView(view);
        specialListView.addHeaderView(view);

        mTvGoShowHiddenFlightDetailInfo = (TextView) goListHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);
        mTvBackShowHiddenFlightDetailInfo = (TextView) backListHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);
        // Both expand/collapse toggles route to onClick, which tells them apart by reference.
        mTvGoShowHiddenFlightDetailInfo.setOnClickListener(new QOnClickListener(this));
        mTvBackShowHiddenFlightDetailInfo.setOnClickListener(new QOnClickListener(this));

        // Two empty sets, handed to the headers by setData, whose contents
        // showHiddenOtaHeaderChildView toggles.
        HashSet<View> firstOtaViews = new HashSet<View>();
        HashSet<View> secondOtaViews = new HashSet<View>();
        mMapOtaHeaderChildViews.put(0, firstOtaViews);
        mMapOtaHeaderChildViews.put(1, secondOtaViews);
    }

    /**
     * Shows otaStrongNoticeList[index] in tvTip, and hides the notice layout when the result, the
     * list, the entry at that position or its text is missing. For example, with a two-entry list
     * and index 2, the length check 2 <= 2 hides it.
     */
    private void setStrongNotice(int index) {
        if(flightRwDetailResult == null || flightRwDetailResult.data == null) {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
            return;
        }
        if(!CheckUtils.isExist(flightRwDetailResult.data.otaStrongNoticeList)) {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
            return;
        }
        if(flightRwDetailResult.data.otaStrongNoticeList.length <= index) {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
            return;
        }
        if(!CheckUtils.isExist(flightRwDetailResult.data.otaStrongNoticeList[index])) {
            otaRoundPackageDescLayout.setVisibility(View.GONE);
            return;
        }

        otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
        tvTip.setText(flightRwDetailResult.data.otaStrongNoticeList[index]);
    }

    /**
     * Fills the header for the current tab from the loaded result, or from flight when no result
     * is loaded yet. Lists are copied into fresh ArrayLists before they are handed to the header
     * views.
     */
    private void setData() {
        ArrayList<FlightInfo> ginfos = new ArrayList<FlightInfo>();
        ArrayList<FlightInfo> binfos = new ArrayList<FlightInfo>();
        if (index == 0) {
            if (flightRwDetailResult != null && flightRwDetailResult.data != null) {
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.ginfos)) {
                    ginfos.addAll(flightRwDetailResult.data.ginfos);
                    // A single-segment trip has nothing to collapse, so its details are forced
                    // open; this overrides any restored collapsed state for that tab.
                    if (flightRwDetailResult.data.ginfos.size() == 1) {
                        mIsFirstViewState = true;
                    }
                }
            } else {
                ginfos.addAll(flight.ginfos);
                if (flight.ginfos.size() == 1) {
                    mIsFirstViewState = true;
                }
            }
            // Only the outbound header is visible on tab 0, with no go/back label, and notice
            // entry 0 is used.
            goListHeaderView.setViewData(ginfos, mMapOtaHeaderChildViews.get(0));
            goListHeaderView.setGoBackText(null);
            goListHeaderView.setVisibility(View.VISIBLE);
            backListHeaderView.setVisibility(View.GONE);
            setStrongNotice(0);
        } else if (index == 1) {
            if (flightRwDetailResult != null && flightRwDetailResult.data != null) {
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.binfos)) {
                    binfos.addAll(flightRwDetailResult.data.binfos);
                    if (flightRwDetailResult.data.binfos.size() == 1) {
                        mIsSecondViewState = true;
                    }
                }
            } else {
                binfos.addAll(flight.binfos);
                if (flight.binfos.size() == 1) {
                    mIsSecondViewState = true;
                }
            }
            // Tab 1 mirrors tab 0 with the return header and notice entry 1.
            backListHeaderView.setViewData(binfos, mMapOtaHeaderChildViews.get(1));
            backListHeaderView.setVisibility(View.VISIBLE);
            backListHeaderView.setGoBackText(null);
            goListHeaderView.setVisibility(View.GONE);
            setStrongNotice(1);
        } else {
            if (flightRwDetailResult != null && flightRwDetailResult.data != null) {
                // Segments are copied only when both directions exist; otherwise both headers get
                // empty lists.
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.ginfos) && !ArrayUtils.isEmpty(flightRwDetailResult.data.binfos)) {
                    ginfos.addAll(flightRwDetailResult.data.ginfos);
                    binfos.addAll(flightRwDetailResult.data.binfos);
                }
            } else {
                ginfos.addAll(flight.ginfos);
                binfos.addAll(flight.binfos);
            }

            goListHeaderView.setVisibility(View.VISIBLE);
            backListHeaderView.setVisibility(View.VISIBLE);
            goListHeaderView.setViewData(ginfos, mMapOtaHeaderChildViews.get(0));
            backListHeaderView.setViewData(binfos, mMapOtaHeaderChildViews.get(1));
            goListHeaderView.setGoBackText("去程");
            backListHeaderView.setGoBackText("返程");
            // Made visible here, but setStrongNotice(2) below hides it again when there is no
            // package notice text.
            otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
            // In the package tab only the return header's toggle is shown; it drives both headers
            // through mIsThreeViewState.
            mTvGoShowHiddenFlightDetailInfo.setVisibility(View.GONE);
            mTvBackShowHiddenFlightDetailInfo.setVisibility(View.VISIBLE);
            setStrongNotice(2);
        }
        // Applies the stored expand state of the tab just filled.
        showHiddenOtaHeaderChildView();
    }

    @Override
    protected IServiceMap getServiceType() {
        // Request key for the round-trip detail search; onRefresh sends it and onMsgSearchComplete
        // only handles results with this key.
        return FlightServiceMap.FLIGHT_INTER_RW_DETAIL;
    }

    /**
     * A relaunch may carry a new tab index, which defaults to the current one, and an isRefresh
     * flag. The tab, header and empty-state check are updated before a reload is started.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            index = bundle.getInt("index", index);
            tbv.setCurrentIndex(index);
            setData();
            checkAdapter(index);
            isRefresh = bundle.getBoolean("isRefresh");
            if (isRefresh) {
                onRefresh();
            }
        }
        super.onNewIntent(intent);
    }

    private void setAdapter() {
        // The package tab is shown only when there are package vendors. This method needs
        // flightRwDetailResult.data to be non-null.
        if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
            tbv.setItemVisibleByIndex(2, View.GONE);
        } else {
            tbv.setItemVisibleByIndex(2, View.VISIBLE);
        }
        flightGoOtaListAdapter = new FlightInterOtaListAdapter(this, flightRwDetailResult.data.gvendors,
                flightRwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
        goListView.setAdapter(flightGoOtaListAdapter);

        flightBackOtaListAdapter = new FlightInterOtaListAdapter(this, flightRwDetailResult.data.bvendors,
                flightRwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
        backListView.setAdapter(flightBackOtaListAdapter);

        flightSpecialOtaListAdapter = new FlightInterOtaListAdapter(this, flightRwDetailResult.data.pvendors,
                flightRwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
        specialListView.setAdapter(flightSpecialOtaListAdapter);
        // txFilterFailed becomes the package list's empty view, so the text that checkAdapter sets
        // for tab 2 is what appears when that list is empty.
        specialListView.setEmptyView(txFilterFailed);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Values go into the inherited myBundle under the keys onCreate reads, before super runs.
        // The tab comes from tbv rather than the index field.
        myBundle.putSerializable("flightRwDetailParam", flightRwDetailParam);
        myBundle.putSerializable("flight", flight);
        myBundle.putInt("index", tbv.getCurrentIndex());
        myBundle.putInt("selectedAgentPos", selectedAgentPos);
        myBundle.putSerializable("flightRwDetailResult", flightRwDetailResult);
        myBundle.putBoolean("isFirstViewState", mIsFirstViewState);
        myBundle.putBoolean("isSecondViewState", mIsSecondViewState);
        myBundle.putBoolean("isThreeViewState", mIsThreeViewState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Other request keys are left to super.
        if (param.key == FlightServiceMap.FLIGHT_INTER_RW_DETAIL) {
            flightRwDetailResult = (FlightRwDetailResult) param.result;
            // A code of 0 means the request succeeded. Any other code shows the server's
            // bstatus.des text in the failure state.
            if (flightRwDetailResult.bstatus.code == 0) {
                // The data counts as usable when both outbound and return vendors exist, or when
                // packages exist. For example, gvendors present, bvendors empty and pvendors
                // present passes through the package test and then lands on the return-empty
                // branch below.
                if (flightRwDetailResult != null && flightRwDetailResult.data != null
                        && (!ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)
                        && !ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors)
                        || !ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors))) {

                    tbv.setVisibility(View.VISIBLE);

                    if (ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)) {
                        tbv.setItemVisibleByIndex(0, View.GONE);
                        tbv.setItemVisibleByIndex(1, View.GONE);
                        index = 2;
                        if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                            tbv.setVisibility(View.GONE);
                            stateHelper.setViewShown(2);
                            txFilterFailed.setText("抱歉，暂时没有航班数据");
                            return;
                        } else {
                            tbv.setVisibility(View.GONE);
                        }

                    } else if (ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors)) {
                        tbv.setItemVisibleByIndex(0, View.GONE);
                        tbv.setItemVisibleByIndex(1, View.GONE);
                        index = 2;
                        if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                            tbv.setVisibility(View.GONE);
                            stateHelper.setViewShown(2);
                            txFilterFailed.setText("抱歉，暂时没有航班数据");
                            return;
                        } else {
                            tbv.setVisibility(View.GONE);
                        }
                    } else {
                        // 默认展示往返特价包
                        if (flightRwDetailResult.data != null
                                && !ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)
                                && flightRwDetailResult.data.packhighlight) {
                            index = 2;
                        } else {
                            index = 0;
                        }
                    }
                    // Order matters: adapters first, then the header for the chosen index, then
                    // the empty check and tab selection.
                    setAdapter();
                    setData();
                    checkAdapter(index);
                    tbv.setCurrentIndex(index);
                    stateHelper.setViewShown(1);
                    // Records the load time. onItemClick and getSelectedAgentPos pass it to
                    // DateTimeUtils.isRefersh to decide whether the list must be reloaded before
                    // booking.
                    FlightDataUtils.putPreferences("datatime", new Date().getTime());
                } else {
                    // Success code but no usable vendors shows the generic load-failed text.
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                }
            } else {
                stateHelper.setViewShown(2);
                txFilterFailed.setText(flightRwDetailResult.bstatus.des);
            }
        }
    }

    /**
     * For agents with waptts 1 and a non-zero workstatus, booking continues only when workstatus
     * is 1 and the agent is preauthorized; any other status offers a reload. For example, waptts 1
     * and workstatus 2 opens the dialog. All other agents book directly. From onClick's
     * left-button path waptts is never 1, so that call always goes straight to processItemClick.
     */
    public void showBookingTipsDialog(final FlightAgent agent) {
        if (agent.waptts == 1 && agent.workstatus != 0) {
            if (agent.workstatus == 1 && agent.isPreauth) {
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            } else {
                QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                        getString(R.string.atom_flight_alertdialog_refersh_msg), getString(R.string.atom_flight_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                onRefresh();
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        } else {
            processItemClick(flightRwDetailResult.data.canLogin, agent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 数据过期，需要重新刷新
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
        } else if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
            view.performClick();
        } else {
            // Position counts the header row, so the row id, not position, is taken as the vendor
            // index. The vendor list is chosen by which ListView fired, not by index.
            selectedAgentPos = (int) id;
            FlightAgent agent;
            if (parent.equals(goListView)) {
                agent = flightRwDetailResult.data.gvendors.get(selectedAgentPos);
            } else if (parent.equals(backListView)) {
                agent = flightRwDetailResult.data.bvendors.get(selectedAgentPos);
            } else {
                agent = flightRwDetailResult.data.pvendors.get(selectedAgentPos);
            }
            processItemClick(flightRwDetailResult.data.canLogin, agent);
        }
    }

    @Override
    public void onItemSelected(View v, int layoutId) {
        txFilterFailed.setVisibility(View.GONE);
        switch (layoutId) {
            case R.id.atom_flight_lv_special:
                index = 2;
                setData();
                checkAdapter(index);
                if (flightSpecialOtaListAdapter != null) {
                    flightSpecialOtaListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.atom_flight_lv_go:
                index = 0;
                setData();
                checkAdapter(index);
                if (flightGoOtaListAdapter != null) {
                    flightGoOtaListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.atom_flight_lv_back:
                index = 1;
                setData();
                checkAdapter(index);
                if (flightBackOtaListAdapter != null) {
                    flightBackOtaListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows content when the tab's vendor list is non-empty, or the failure state with a
     * tab-specific message otherwise. Case 2 only sets the text and relies on txFilterFailed being
     * the package list's empty view. These checks read result.data without a null test, so they
     * need a loaded result.
     */
    private void checkAdapter(int pos) {
        switch (pos) {
            case 0:
                if (flightRwDetailResult != null
                        && !ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)) {
                    stateHelper.setViewShown(1);
                } else {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有去程信息");
                }
                break;
            case 1:
                if (flightRwDetailResult != null
                        && !ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors)) {
                    stateHelper.setViewShown(1);
                } else {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有返程信息");
                }
                break;
            case 2:
                if (flightRwDetailResult != null
                        && !ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                    stateHelper.setViewShown(1);
                } else {
                    txFilterFailed.setText("抱歉，暂时没有往返特价包信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBeforeToDetail(FlightInterTTSAVResult interTTSAVResult) {
        RoundwaySearchKey roundwaySearchKey = new RoundwaySearchKey();
        roundwaySearchKey.departCity = FSearchParam.getDepCity();
        roundwaySearchKey.arriveCity = (String) FSearchParam.getArrCity().get(0);
        roundwaySearchKey.leaveDate = FSearchParam.getFirstGoDate(String.class);
        roundwaySearchKey.backDate = FSearchParam.getBackDate(String.class);
        if (index == 0) {
            roundwaySearchKey.roundwayType = 1;
            roundwaySearchKey.goFlightNo = flightRwDetailResult.data.ginfos.get(0).airCode;
            roundwaySearchKey.backFlightNo = flightRwDetailResult.data.binfos.get(0).airCode;
            interTTSAVResult.data.setRoundwaySearchKey(roundwaySearchKey);
        } else if (index == 1) {
            roundwaySearchKey.roundwayType = 2;
            roundwaySearchKey.goFlightNo = flightRwDetailResult.data.ginfos.get(0).airCode;
            roundwaySearchKey.backFlightNo = flightRwDetailResult.data.binfos.get(0).airCode;
            interTTSAVResult.data.setRoundwaySearchKey(roundwaySearchKey);
        } else {
            roundwaySearchKey.roundwayType = 3;
        }
        super.onBeforeToDetail(interTTSAVResult);
    }

    @Override
    protected void onRefresh() {
        // The tab bar stays hidden while loading; onMsgSearchComplete shows it again on success.
        tbv.setVisibility(View.GONE);
        stateHelper.setViewShown(5);
        // 含税价排序为 2，默认排序为 1
        if (mIsIncludeTaxPrice) {
            flightRwDetailParam.priceSortType = 2;
        } else {
            flightRwDetailParam.priceSortType = 1;
        }
        // The result returns through taskCallback to onMsgSearchComplete under this same service
        // key.
        Request.startRequest(taskCallback, flightRwDetailParam, FlightServiceMap.FLIGHT_INTER_RW_DETAIL, new RequestFeature[0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.atom_flight_ota_list_left) {
            // A return of -1 means the data was stale and a reload dialog was shown, so nothing
            // else happens. Otherwise selectedAgentPos now holds the tapped row.
            if (getSelectedAgentPos(v) != -1) {
                FlightAgent agent = null;
                FlightDetail flightDetail = null;
                FlightDetail flightDetail2 = null;
                FlightDetail flightDetail3 = null;
                FlightDetail flightDetail4 = null;
                FlightTgqInfoParam tgqParam = new FlightTgqInfoParam();
                // Collects up to two outbound segments (flightDetail, flightDetail2) and, for the
                // package tab, up to two return segments (flightDetail3, flightDetail4).
                if (index == 0) {
                    agent = flightRwDetailResult.data.gvendors.get(selectedAgentPos);
                    ArrayList<FlightDetail> ginfos = flightRwDetailResult.data.ginfos;
                    flightDetail = ginfos.get(0);
                    if (ginfos.size() > 1) {
                        flightDetail2 = ginfos.get(1);
                    }
                } else if (index == 1) {
                    agent = flightRwDetailResult.data.bvendors.get(selectedAgentPos);
                    ArrayList<FlightDetail> binfos = flightRwDetailResult.data.binfos;
                    flightDetail = binfos.get(0);
                    if (binfos.size() > 1) {
                        flightDetail2 = binfos.get(1);
                    }
                } else if (index == 2) {
                    agent = flightRwDetailResult.data.pvendors.get(selectedAgentPos);
                    ArrayList<FlightDetail> ginfos = flightRwDetailResult.data.ginfos;
                    flightDetail = ginfos.get(0);
                    if (ginfos.size() > 1) {
                        flightDetail2 = ginfos.get(1);
                    }
                    ArrayList<FlightDetail> binfos = flightRwDetailResult.data.binfos;
                    flightDetail3 = binfos.get(0);
                    if (binfos.size() > 1) {
                        flightDetail4 = binfos.get(1);
                    }
                }
                if (flightDetail != null) {
                    tgqParam.flightNo = flightDetail.airCode;
                    tgqParam.depDate = flightDetail.depDate;
                    tgqParam.deptAirport = flightDetail.depAirportCode;
                    tgqParam.arrAirport = flightDetail.arrAirportCode;
                }

                // Builds the refund-rule flight number by joining segments. For example, package
                // ginfos [A, B] and binfos [C] give "A/B~C", with departure airport from A,
                // arrival airport from B and return date from C.
                if (flightDetail2 != null) {
                    tgqParam.flightNo = tgqParam.flightNo + "/" + flightDetail2.airCode;
                    tgqParam.arrAirport = flightDetail2.arrAirportCode;
                }

                if (flightDetail3 != null) {
                    tgqParam.flightNo = tgqParam.flightNo + "~" + flightDetail3.airCode;
                    tgqParam.retDate = flightDetail3.depDate;
                }

                if (flightDetail4 != null) {
                    tgqParam.flightNo = tgqParam.flightNo + "/" + flightDetail4.airCode;
                }

                tgqParam.wrapperId = agent.wrapperId;
                tgqParam.domain = agent.domain;
                // flightDetail is always set here when index is 0 to 2, because get(0) fails first
                // on an empty list.
                tgqParam.depTime = flightDetail.depTime;
                tgqParam.policyId = agent.policyId;
                tgqParam.adultCabin = agent.cabin;
                tgqParam.maxSellPrice = agent.maxSellPrice;
                tgqParam.minSellPrice = agent.minSellPrice;
                tgqParam.printPrice = agent.printPrice;
                tgqParam.discount = agent.discountStr;
                tgqParam.tag = agent.tag;
                tgqParam.isInter = flightRwDetailParam.isInter;

                // Agents without waptts 1 skip the info dialog and go to the booking check
                // directly.
                if (agent.waptts != 1) {
                    showBookingTipsDialog(agent);
                } else {
                    showOtaInfoDialog(tgqParam, agent, tgqParam.isInter, new QOnClickListener(this));
                }
            }
        } else if (v.getId() == R.id.atom_flight_ota_list_right) {
            if (getSelectedAgentPos(v) != -1) {
                FlightAgent agent = null;
                if (index == 0) {
                    agent = flightRwDetailResult.data.gvendors.get(selectedAgentPos);
                } else if (index == 1) {
                    agent = flightRwDetailResult.data.bvendors.get(selectedAgentPos);
                } else if (index == 2) {
                    agent = flightRwDetailResult.data.pvendors.get(selectedAgentPos);
                }
                showBookingTipsDialog(agent);
            }
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // The dialog's booking button reuses the selectedAgentPos set when the dialog was
            // opened from the left button.
            if (otaInfoDialog != null) {
                otaInfoDialog.dismiss();
            }
            if (index == 0) {
                FlightAgent agent = flightRwDetailResult.data.gvendors.get(selectedAgentPos);
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            } else if (index == 1) {
                FlightAgent agent = flightRwDetailResult.data.bvendors.get(selectedAgentPos);
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            } else if (index == 2) {
                FlightAgent agent = flightRwDetailResult.data.pvendors.get(selectedAgentPos);
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            }
        } else if (v == mTvGoShowHiddenFlightDetailInfo) {
            mIsFirstViewState = !mIsFirstViewState;
            showHiddenOtaHeaderChildView();
        } else if (v == mTvBackShowHiddenFlightDetailInfo) {
            if (index == 1) {
                mIsSecondViewState = !mIsSecondViewState;
            } else {
                mIsThreeViewState = !mIsThreeViewState;
            }
            showHiddenOtaHeaderChildView();
        }
    }

    /**
     * Picks the expand flag, child views and toggle text for the current tab, applies them, then
     * resizes the header arrows. For the package tab the child views are the union of both
     * headers' sets and the return toggle shows the state.
     */
    private void showHiddenOtaHeaderChildView() {
        // Starts with the package state; only the default branch keeps it.
        boolean flag = mIsThreeViewState;
        HashSet<View> childViews = mMapOtaHeaderChildViews.get(index);
        TextView tempTextView = null;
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
            childViews = new HashSet<View>();
            childViews.addAll(mMapOtaHeaderChildViews.get(0));
            childViews.addAll(mMapOtaHeaderChildViews.get(1));
            tempTextView = mTvBackShowHiddenFlightDetailInfo;
            break;
        }

        Iterator<View> iterator = childViews.iterator();
        while (iterator.hasNext()) {
            View childView = iterator.next();
            childView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        // The toggle text and arrow icon follow the same flag as the child views.
        tempTextView.setText(flag ? "收起航班信息详情" : "展开航班信息详情");
        tempTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, flag ? R.drawable.atom_flight_dashed_up_arrow
                : R.drawable.atom_flight_dashed_down_arrow, 0);

        switch (index) {
        case 0:
            adjustLayoutParams(goListHeaderView, mIsFirstViewState);
            break;
        case 1:
            adjustLayoutParams(backListHeaderView, mIsSecondViewState);
            break;
        case 2:
            adjustLayoutParams(goListHeaderView, mIsThreeViewState);
            adjustLayoutParams(backListHeaderView, mIsThreeViewState);
            break;
        default:
            break;
        }
    }

    /**
     * Passes the header's mAdjustHeight to adjustImgParams for the main arrow when expanded and 0
     * when collapsed. The transfer arrow always gets 0.
     */
    private void adjustLayoutParams(FlightOtaListHeaderView headerView, boolean viewState) {
        int adjustHeight = viewState ? headerView.mAdjustHeight : 0;
        ImageView imgDownArrow = (ImageView) headerView.findViewById(R.id.atom_flight_img_down_arrow);
        ImageView imgTransferDownArrow = (ImageView) headerView.findViewById(R.id.atom_flight_img_transfer_down_arrow);
        headerView.adjustImgParams(imgDownArrow, headerView.findViewById(R.id.atom_flight_ll_right_area), adjustHeight);
        headerView.adjustImgParams(imgTransferDownArrow, headerView.findViewById(R.id.atom_flight_ll_transfer_right_area), 0);
    }

    /**
     * Returns -1 and offers a reload when the cached data is stale. Otherwise it parses the
     * clicked view's tag as the vendor row, stores it in selectedAgentPos and returns it. The tag
     * must hold an integer string, or Integer.valueOf throws NumberFormatException.
     */
    public int getSelectedAgentPos(View v) {
        // 数据过期，需要重新刷新
        int pos = -1;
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
        } else {
            selectedAgentPos = Integer.valueOf(v.getTag().toString());
            pos = selectedAgentPos;
        }
        return pos;
    }

    @Override
    public FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FlightInternationalTTSAVParam interTTSAVParam = new FlightInternationalTTSAVParam();
        if (index != 2) {
            if (index == 0) {
                interTTSAVParam.goFInfo = flightRwDetailResult.data.ginfos;
            } else if (index == 1) {
                interTTSAVParam.goFInfo = flightRwDetailResult.data.binfos;
            }
            if (interTTSAVParam.goFInfo.size() == 2) {
                interTTSAVParam.flightType = "3";
            } else {
                interTTSAVParam.flightType = "1";
            }
        } else {
            // 如果往返特价包，将去程和返程航班传入。
            if( !ArrayUtils.isEmpty(flightRwDetailResult.data.packInfos) ){
                interTTSAVParam.goFInfo = new ArrayList<>();
                interTTSAVParam.backFInfo = new ArrayList<>();
                for(FlightInterRoundTrainList lists : flightRwDetailResult.data.packInfos){
                    interTTSAVParam.goFInfo.addAll(lists.ginfos);
                    if(!ArrayUtils.isEmpty(lists.binfos)){
                        interTTSAVParam.backFInfo.addAll(lists.binfos);
                    }
                }
            }else{
                interTTSAVParam.goFInfo = flightRwDetailResult.data.ginfos;
                interTTSAVParam.backFInfo = flightRwDetailResult.data.binfos;
            }
            interTTSAVParam.flightType = "2";
        }

        // With exactly two outbound segments the trip runs from the first segment's departure city
        // to the second's arrival city. Any other count uses only the first segment, so three
        // segments would report the first segment's arrival city.
        if (interTTSAVParam.goFInfo.size() == 2) {
            interTTSAVParam.depCity = interTTSAVParam.goFInfo.get(0).depCity;
            interTTSAVParam.arrCity = interTTSAVParam.goFInfo.get(1).arrCity;
        } else {
            interTTSAVParam.depCity = interTTSAVParam.goFInfo.get(0).depCity;
            interTTSAVParam.arrCity = interTTSAVParam.goFInfo.get(0).arrCity;
        }
        interTTSAVParam.uname = UCUtils.getInstance().getUsername();
        interTTSAVParam.isFtf = flightAgent.isFtf;
        interTTSAVParam.isRtf = flightAgent.isRtf;
        interTTSAVParam.wrapperId = flightAgent.wrapperId;
        interTTSAVParam.domain = flightAgent.domain;
        interTTSAVParam.providerName = flightAgent.name;
        interTTSAVParam.providerTelephone = flightAgent.phone;
        interTTSAVParam.providerLogo = flightAgent.logo;
        interTTSAVParam.detailPrice = flightAgent.price;
        // Screen size as "width,height", for example "1080,1920".
        interTTSAVParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
        // The selected row is sent as text, for example "2" for the third vendor.
        interTTSAVParam.feedLog = "" + selectedAgentPos;
        interTTSAVParam.cabin = flightAgent.cabin;
        interTTSAVParam.tax = flightAgent.tax;
        interTTSAVParam.officialUrl = flightAgent.officialUrl;
        interTTSAVParam.isPreauth = flightAgent.isPreauth;
        // Request source tag: "round_go" for tab 0, "round_back" for tab 1, "round" for the
        // package tab.
        if (index == 0) {
            interTTSAVParam.ttsSource = "round_go";
        } else if (index == 1) {
            interTTSAVParam.ttsSource = "round_back";
        } else {
            interTTSAVParam.ttsSource = "round";
        }
        interTTSAVParam.vendorType = flightAgent.vendorType;
        interTTSAVParam.extInfo = flightAgent.extInfo;
        interTTSAVParam.packPrice = flightAgent.packPrice;
        // Raw prices and the currency code are sent only for a non-empty currency other than CNY.
        if (!"CNY".equals(flightAgent.currencyCode) && !TextUtils.isEmpty(flightAgent.currencyCode)) {
            interTTSAVParam.rawRetailTax = flightAgent.rawTax;
            interTTSAVParam.rawRetailPrice = flightAgent.rawPrice;
            interTTSAVParam.currencyCode = flightAgent.currencyCode;
        }
        return interTTSAVParam;
    }

    @Override
    protected IServiceMap getBookingType() {
        // Request key for the booking call that follows getTTSAVParam.
        return FlightServiceMap.FLIGHT_INTER_TTS_AV;
    }

    @Override
    protected CallPhoneData getCallPhoneData() {
        CallPhoneData data = new CallPhoneData();
        FlightDetail fd;
        if (index == 0) {
            fd = flightRwDetailResult.data.ginfos.get(0);
        } else if (index == 1) {
            fd = flightRwDetailResult.data.binfos.get(0);
        } else {
            if( !ArrayUtils.isEmpty(flightRwDetailResult.data.packInfos) ){
                fd = flightRwDetailResult.data.packInfos.get(0).ginfos.get(0);
            }else{
                fd = flightRwDetailResult.data.ginfos.get(0);
            }
        }
        data.airCode = fd.airCode;
        data.depDate = fd.depDate;
        return data;
    }
}
