/*
 * Shows the agent price quotes for a round-trip flight in three tabs: outbound, return and a
 * round-trip package, each backed by its own list. The search parameter and any earlier result
 * come from myBundle. With no result, onRefresh requests FLIGHT_RW_DETAIL and onMsgSearchComplete
 * stores the reply, picks a tab, builds the adapters and fills the shared header. The field index
 * (0 outbound, 1 return, 2 package) is shared state set by tab selection. It decides which vendor
 * and flight-info lists setData, checkAdapter, the click handlers, getCallPhoneData and
 * getTTSAVParam read. Every path that touches the data lists needs flightRwDetailResult.data set
 * first.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightOtaListAdapter;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundAVDetail;
import com.lantalio.atom.flight.model.param.flight.FlightRoundTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightRwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightRwDetailResult;
import com.lantalio.atom.flight.model.response.flight.RoundwaySearchKey;
import com.lantalio.atom.flight.utils.FlightDataUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.FlightOtaInlandListHeaderView;
import com.lantalio.atom.flight.view.TabCornerHost;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.param.BaseCommonParam;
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

/**
 * 往返航班代理商报价列表（去程、返程、往返特价包）
 */
public class FlightRoundwayOtaListActivity extends OtaListActivity implements TabCornerHost.QOnSelectedItemListener {

    /**
     * Injected outbound quote list. onCreate makes this activity the item-click listener for it
     * and for the two lists below.
     */
    @From(R.id.atom_flight_lv_go)
    private ListView goListView;
    @From(R.id.atom_flight_lv_back)
    private ListView backListView;
    @From(R.id.atom_flight_lv_special)
    private ListView specialListView;
    /**
     * The three views below live in cityView, the custom title bar. onItemSelected swaps the two
     * city texts for the return tab and changes the arrow icon for the package tab.
     */
    private TextView depCityTextView;
    private TextView arrCityTextView;
    private ImageView iconImageView;
    /**
     * Tab host whose three tabs, added in onCreate in the order outbound, return, package, give
     * tab positions 0, 1 and 2, the same values used for index.
     */
    @From(R.id.atom_flight_tbv)
    private TabCornerHost tbv;
    /**
     * Wraps this activity and is handed to the outbound and return adapters. The package adapter
     * gets null instead.
     */
    private QOnClickListener clickListener;

    /**
     * All three adapters are rebuilt on each setAdapter call. They stay null until the first
     * result with data is shown, so later code checks them before notifying.
     */
    private FlightOtaListAdapter flightGoOtaListAdapter;
    private FlightOtaListAdapter flightBackOtaListAdapter;
    private FlightOtaListAdapter flightSpecialOtaListAdapter;

    /**
     * One header view shared by all three lists. setData refills it with the flight info of the
     * current tab.
     */
    private FlightOtaInlandListHeaderView inlandListHeaderView;

    /**
     * Fallback source for the header in setData when there is no result data yet. Its go and back
     * legs stand in for ginfos and binfos.
     */
    private Flight flight;
    private FlightRwDetailParam flightRwDetailParam;
    private FlightRwDetailResult flightRwDetailResult;
    /**
     * Current tab: 0 outbound, 1 return, 2 package. Any other value falls into the package
     * branches of setData and getCallPhoneData.
     */
    private int index;

    /**
     * Position of the chosen agent inside the current tab's vendor list. It is set from a list
     * item id or a row view tag and also sent as feedLog in the booking parameter.
     */
    private int selectedAgentPos;
    private View cityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bundle values read below are the ones onSaveInstanceState writes into myBundle, or the
        // launch extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_roundway_ota_list);
        goListView.setOnItemClickListener(this);
        backListView.setOnItemClickListener(this);
        specialListView.setOnItemClickListener(this);
        if (myBundle != null) {
            flight = (Flight) myBundle.getSerializable("flight");
            flightRwDetailParam = (FlightRwDetailParam) myBundle.getSerializable("flightRwDetailParam");
            flightRwDetailResult = (FlightRwDetailResult) myBundle.getSerializable("flightRwDetailResult");
            index = myBundle.getInt("index");
            selectedAgentPos = myBundle.getInt("selectedAgentPos");
        }
        // Without the search parameter there is nothing to request or to show in the title, so the
        // screen closes at once.
        if (flightRwDetailParam == null) {
            finish();
            return;
        }
        // Inflated with a null parent because it becomes the title bar view, not a child of the
        // content layout.
        cityView = getLayoutInflater().inflate(R.layout.atom_flight_ota_city_name_view, null);
        depCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_dep_city_tv);
        depCityTextView.setText(flightRwDetailParam.depCity);
        iconImageView = (ImageView) cityView.findViewById(R.id.atom_flight_icon_iv);
        arrCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_arr_city_tv);
        arrCityTextView.setText(flightRwDetailParam.arrCity);
        setTitleBar(cityView, true, new TitleBarItem[0]);
        clickListener = new QOnClickListener(this);
        // The header must be added before setAdapter is called, since ListView on older platform
        // levels refuses addHeaderView after an adapter is set.
        initListHeaderView();

        tbv.setBodyLayoutId(R.id.atom_flight_lltabBody);
        tbv.setSelectedListener(this);
        // The third argument ties each tab to the list it shows. onItemSelected switches on these
        // same ids.
        tbv.addItem(new TabCornerHost.TabItem("去程", "depart", R.id.atom_flight_lv_go));
        tbv.addItem(new TabCornerHost.TabItem("返程", "arrive", R.id.atom_flight_lv_back));
        tbv.addItem(new TabCornerHost.TabItem("往返特价包", "kit", R.id.atom_flight_lv_special));
        // With no saved result or data the data is fetched; otherwise the saved result is shown at
        // once.
        if (flightRwDetailResult == null || flightRwDetailResult.data == null) {
            // onRefresh hides the tabs and starts the request; the tab and adapters are then set
            // up in onMsgSearchComplete.
            onRefresh();
        } else {
            // Uses the same view state that onMsgSearchComplete sets after a successful load.
            stateHelper.setViewShown(1);
            tbv.setVisibility(View.VISIBLE);
            // The restored index is overwritten. The package tab opens first only when packages
            // exist and packhighlight is set; for example, 2 package vendors with packhighlight
            // false opens the outbound tab.
            if (flightRwDetailResult.data != null
                    && !ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)
                    && flightRwDetailResult.data.packhighlight) {
                index = 2;
            } else {
                index = 0;
            }
            setData();
            setAdapter();
            checkAdapter(index);
        }
        // Runs on both paths, so after onRefresh the restored index is selected until the reply
        // chooses a new one.
        tbv.setCurrentIndex(index);
    }

    /**
     * One inflated view is added as the header of all three lists, so header row position 0 in
     * each list is this view, not a vendor.
     */
    private void initListHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.atom_flight_flight_inland_ota_layout, null);
        inlandListHeaderView = (FlightOtaInlandListHeaderView) view.findViewById(R.id.atom_flight_ota_header_view);
        goListView.addHeaderView(view);
        backListView.addHeaderView(view);
        specialListView.addHeaderView(view);
    }

    /**
     * Fills the shared header for the current index. It uses result data when present and
     * otherwise the legs of flight. The lists are fresh ArrayLists, but their elements are the
     * same FlightInfo objects held by the result or by flight.
     */
    private void setData() {
        ArrayList<FlightInfo> ginfos = new ArrayList<FlightInfo>();
        ArrayList<FlightInfo> binfos = new ArrayList<FlightInfo>();
        // Outbound tab: the header shows only the go-leg infos.
        if (index == 0) {
            if (flightRwDetailResult != null && flightRwDetailResult.data != null) {
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.ginfos)) {
                    ginfos.addAll(flightRwDetailResult.data.ginfos);
                }
            } else {
                if (flight != null) {
                    ginfos.add(flight.go);
                }
            }
            inlandListHeaderView.setViewData(ginfos);
        } else if (index == 1) {
            if (flightRwDetailResult != null && flightRwDetailResult.data != null) {
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.binfos)) {
                    binfos.addAll(flightRwDetailResult.data.binfos);
                }
                // 返程的出发、到达城市与搜索参数相反
                binfos.get(0).depCity = flightRwDetailParam.arrCity;
                binfos.get(0).arrCity = flightRwDetailParam.depCity;
            } else {
                if (flight != null) {
                    // Same swap applied directly to flight.back before it is shown.
                    flight.back.depCity = flightRwDetailParam.arrCity;
                    flight.back.arrCity = flightRwDetailParam.depCity;
                    binfos.add(flight.back);
                }
            }
            inlandListHeaderView.setViewData(binfos);
        } else {
            if (flightRwDetailResult != null && flightRwDetailResult.data != null) {
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.ginfos)) {
                    ginfos.addAll(flightRwDetailResult.data.ginfos);
                }
                if (!ArrayUtils.isEmpty(flightRwDetailResult.data.binfos)) {
                    binfos.addAll(flightRwDetailResult.data.binfos);
                }
            } else {
                if (flight != null) {
                    ginfos.add(flight.go);
                    binfos.add(flight.back);
                }
            }
            ArrayList<FlightInfo> roundInfos = new ArrayList<FlightInfo>();
            if (!ArrayUtils.isEmpty(ginfos)) {
                roundInfos.addAll(ginfos);
            }
            if (!ArrayUtils.isEmpty(binfos)) {
                roundInfos.addAll(binfos);
            }
            // Done after binfos has been added to roundInfos. Because both lists share the same
            // element, the swapped cities still reach the header.
            binfos.get(0).depCity = flightRwDetailParam.arrCity;
            binfos.get(0).arrCity = flightRwDetailParam.depCity;
            inlandListHeaderView.setViewData(roundInfos);
        }
        // Passes the same tab value to the header: 0 and 1 as they are, and 2 for any other index.
        if (index == 0) {
            inlandListHeaderView.showGoBackIconTextView(0);
        } else if (index == 1) {
            inlandListHeaderView.showGoBackIconTextView(1);
        } else {
            inlandListHeaderView.showGoBackIconTextView(2);
        }
    }

    @Override
    protected IServiceMap getServiceType() {
        return FlightServiceMap.FLIGHT_RW_DETAIL;
    }

    @Override
    protected IServiceMap getBookingType() {
        // Package bookings go through the round-trip TTS service and the single-leg tabs through
        // the plain one, the same split sendTTSAVRequest makes from the parameter type.
        return index == 2 ? FlightServiceMap.FLIGHT_ROUND_TTS_AV : FlightServiceMap.FLIGHT_TTS_AV;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only an intent with extras changes anything. A missing "index" key keeps the current tab
        // because the current value is the default. Adapters are not rebuilt here, so the data
        // already loaded is reused.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            index = bundle.getInt("index", index);
            tbv.setCurrentIndex(index);
            setData();
            checkAdapter(index);
        }
        super.onNewIntent(intent);
    }

    /**
     * Needs flightRwDetailResult.data to be non-null. It binds each list to its vendor list and
     * shows or hides the package tab depending on whether packages exist.
     */
    private void setAdapter() {
        // 特价包为空隐藏
        if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
            tbv.setItemVisibleByIndex(2, View.GONE);
        } else {
            tbv.setItemVisibleByIndex(2, View.VISIBLE);
        }
        flightGoOtaListAdapter = new FlightOtaListAdapter(this, flightRwDetailResult.data.gvendors, clickListener);
        goListView.setAdapter(flightGoOtaListAdapter);
        flightBackOtaListAdapter = new FlightOtaListAdapter(this, flightRwDetailResult.data.bvendors, clickListener);
        backListView.setAdapter(flightBackOtaListAdapter);
        // Unlike the outbound and return adapters, the package adapter gets no click listener.
        flightSpecialOtaListAdapter = new FlightOtaListAdapter(this, flightRwDetailResult.data.pvendors, null);
        specialListView.setAdapter(flightSpecialOtaListAdapter);
        // Only the package list uses txFilterFailed as its empty view, which is why checkAdapter
        // sets just the message text for an empty package tab.
        specialListView.setEmptyView(txFilterFailed);
    }

    /**
     * Values go into myBundle, the bundle onCreate reads, before super runs. The tab index is read
     * from the tab host, not from the field.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("flightRwDetailParam", flightRwDetailParam);
        myBundle.putSerializable("flight", flight);
        myBundle.putInt("index", tbv.getCurrentIndex());
        myBundle.putInt("selectedAgentPos", selectedAgentPos);
        myBundle.putSerializable("flightRwDetailResult", flightRwDetailResult);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only the round-trip detail reply. A result is usable when its status code is 0 and
     * it has both outbound and return vendors, or at least some package vendors.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == FlightServiceMap.FLIGHT_RW_DETAIL) {
            flightRwDetailResult = (FlightRwDetailResult) param.result;
            if (flightRwDetailResult.bstatus.code == 0) {
                if (flightRwDetailResult != null && flightRwDetailResult.data != null
                        && ((!ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)
                        && !ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors))
                        || !ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors))) {
                    // Missing outbound vendors: the tab bar is hidden and, with packages present,
                    // only the package tab remains and index becomes 2. For example, 0 outbound, 3
                    // return and 2 package vendors ends on the package list with no tab bar.
                    if (ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)) {
                        tbv.setVisibility(View.GONE);
                        if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                            stateHelper.setViewShown(2);
                            txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                            return;
                        } else {
                            tbv.setItemVisibleByIndex(0, View.GONE);
                            tbv.setItemVisibleByIndex(1, View.GONE);
                            index = 2;
                        }
                    } else if (ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors)) {
                        tbv.setVisibility(View.GONE);
                        if (ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                            stateHelper.setViewShown(2);
                            txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                            return;
                        } else {
                            tbv.setItemVisibleByIndex(0, View.GONE);
                            tbv.setItemVisibleByIndex(1, View.GONE);
                            index = 2;
                        }
                    } else {
                        // Both legs have vendors, so all tabs can show. The package tab is chosen
                        // only if it has vendors and packhighlight is true.
                        tbv.setVisibility(View.VISIBLE);
                        if (!ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors) && flightRwDetailResult.data.packhighlight) {
                            index = 2;
                        } else {
                            index = 0;
                        }
                    }
                    // Adapters are built before setData and checkAdapter so that the tab and
                    // header match the new result.
                    setAdapter();
                    setData();
                    checkAdapter(index);
                    tbv.setCurrentIndex(index);
                    stateHelper.setViewShown(1);
                    // Stores the load time. onItemClick and getSelectedAgentPos pass it to
                    // DateTimeUtils.isRefersh to decide whether to ask the user to reload before
                    // booking.
                    FlightDataUtils.putPreferences("datatime", new Date().getTime());
                } else {
                    // Status 0 but no usable vendor combination: a generic load-failed message is
                    // shown.
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
                }
            } else {
                // Nonzero status: the server's own description is shown as the failure text.
                stateHelper.setViewShown(2);
                txFilterFailed.setText(flightRwDetailResult.bstatus.des);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the stored load time counts as stale, the click only offers a reload. Confirming
        // calls onRefresh, and no agent is chosen.
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
        } else {
            // Rows that are not agents, such as the shared header, get their own click instead of
            // a booking.
            if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
                view.performClick();
                return;
            }
            // The vendor index comes from the item id, not the position, because the position
            // counts the header row.
            selectedAgentPos = (int) id;
            // The list that was clicked, not index, decides which vendor list the agent comes
            // from.
            if (parent.equals(goListView)) {
                FlightAgent agent = flightRwDetailResult.data.gvendors.get(selectedAgentPos);
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            } else if (parent.equals(backListView)) {
                FlightAgent agent = flightRwDetailResult.data.bvendors.get(selectedAgentPos);
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            } else if (parent.equals(specialListView)) {
                FlightAgent agent = flightRwDetailResult.data.pvendors.get(selectedAgentPos);
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            }
        }
    }

    /**
     * Builds call data from the first flight info of the current leg. On the package tab both
     * flight codes are joined, for example go "X1" and back "Y2" give "X1,Y2". With no back info,
     * the go code alone is used through the null check below.
     */
    @Override
    protected CallPhoneData getCallPhoneData() {
        CallPhoneData cpd = new CallPhoneData();
        FlightDetail fd;
        if (index == 0) {
            fd = flightRwDetailResult.data.ginfos.get(0);
        } else if (index == 1) {
            fd = flightRwDetailResult.data.binfos.get(0);
        } else {
            fd = flightRwDetailResult.data.ginfos.get(0);
            if (!ArrayUtils.isEmpty(flightRwDetailResult.data.binfos))
                cpd.airCode = fd.airCode + "," + flightRwDetailResult.data.binfos.get(0).airCode;
        }
        // Set only when the package branch has not already filled it. The departure date always
        // comes from fd, which is the go leg except on the return tab.
        if (cpd.airCode == null) cpd.airCode = fd.airCode;
        cpd.depDate = fd.depDate;
        return cpd;
    }

    /**
     * Tab-change callback that receives the list id of the chosen tab. It clears the failure text
     * first, so checkAdapter can set it again if the new tab has no vendors.
     */
    @Override
    public void onItemSelected(View v, int layoutId) {
        txFilterFailed.setVisibility(View.GONE);
        switch (layoutId) {
            case R.id.atom_flight_lv_special:
                // The package tab shows the cities in search order with the round-trip arrow.
                iconImageView.setImageResource(R.drawable.atom_flight_ota_city_round_arrow);
                depCityTextView.setText(flightRwDetailParam.depCity);
                arrCityTextView.setText(flightRwDetailParam.arrCity);
                index = 2;
                setData();
                checkAdapter(index);
                if (flightSpecialOtaListAdapter != null) {
                    flightSpecialOtaListAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.atom_flight_lv_go:
                depCityTextView.setText(flightRwDetailParam.depCity);
                arrCityTextView.setText(flightRwDetailParam.arrCity);
                iconImageView.setImageResource(R.drawable.atom_flight_ota_city_single_arrow);
                index = 0;
                setData();
                checkAdapter(index);
                if (flightGoOtaListAdapter != null) {
                    flightGoOtaListAdapter.notifyDataSetChanged();
                }
                break;
            // The return tab shows the search cities reversed, for example A to B becomes B to A.
            case R.id.atom_flight_lv_back:
                iconImageView.setImageResource(R.drawable.atom_flight_ota_city_single_arrow);
                depCityTextView.setText(flightRwDetailParam.arrCity);
                arrCityTextView.setText(flightRwDetailParam.depCity);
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
     * Sets the view state for the tab at pos. An empty vendor list shows the failure state with a
     * tab-specific "no info" message, and a non-empty one shows the content state.
     */
    private void checkAdapter(int pos) {
        switch (pos) {
            case 0:
                if (flightRwDetailResult == null || ArrayUtils.isEmpty(flightRwDetailResult.data.gvendors)) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有去程信息");
                } else {
                    stateHelper.setViewShown(1);
                }
                break;
            case 1:
                if (flightRwDetailResult == null || ArrayUtils.isEmpty(flightRwDetailResult.data.bvendors)) {
                    stateHelper.setViewShown(2);
                    txFilterFailed.setText("抱歉，暂时没有返程信息");
                } else {
                    stateHelper.setViewShown(1);
                }
                break;
            case 2:
                // For an empty package list only the message text is set; the package list already
                // shows txFilterFailed as its empty view.
                if (flightRwDetailResult == null || ArrayUtils.isEmpty(flightRwDetailResult.data.pvendors)) {
                    txFilterFailed.setText("抱歉，暂时没有往返特价包信息");
                } else {
                    stateHelper.setViewShown(1);
                }
                break;
        }
    }

    /**
     * Attaches a round-trip search key to the booking result before the base class continues.
     * Cities and dates come from the global FSearchParam, and only the first arrival city is used.
     */
    @Override
    protected void onBeforeToDetail(FlightInterTTSAVResult out_result) {
        RoundwaySearchKey roundwaySearchKey = new RoundwaySearchKey();
        roundwaySearchKey.departCity = FSearchParam.getDepCity();
        roundwaySearchKey.arriveCity = (String) FSearchParam.getArrCity().get(0);
        roundwaySearchKey.leaveDate = FSearchParam.getFirstGoDate(String.class);
        roundwaySearchKey.backDate = FSearchParam.getBackDate(String.class);
        // Outbound and return tabs record types 1 and 2 with both first flight codes, so both
        // ginfos and binfos must be non-empty here.
        if (index == 0) {
            roundwaySearchKey.roundwayType = 1;
            roundwaySearchKey.goFlightNo = flightRwDetailResult.data.ginfos.get(0).airCode;
            roundwaySearchKey.backFlightNo = flightRwDetailResult.data.binfos.get(0).airCode;
            out_result.data.setRoundwaySearchKey(roundwaySearchKey);
        } else if (index == 1) {
            roundwaySearchKey.roundwayType = 2;
            roundwaySearchKey.goFlightNo = flightRwDetailResult.data.ginfos.get(0).airCode;
            roundwaySearchKey.backFlightNo = flightRwDetailResult.data.binfos.get(0).airCode;
            out_result.data.setRoundwaySearchKey(roundwaySearchKey);
        } else {
            // For the package tab the key gets type 3 but is not set on out_result.
            roundwaySearchKey.roundwayType = 3;
        }
        super.onBeforeToDetail(out_result);
    }

    /**
     * Hides the tab bar and switches to the state shown while the request is pending. The reply
     * arrives in onMsgSearchComplete under the FLIGHT_RW_DETAIL key.
     */
    @Override
    protected void onRefresh() {
        tbv.setVisibility(View.GONE);
        stateHelper.setViewShown(5);
        Request.startRequest(taskCallback, flightRwDetailParam, FlightServiceMap.FLIGHT_RW_DETAIL,
                new RequestFeature[0]);
    }

    /**
     * Handles the row's left and right buttons and the booking button. Row buttons carry the
     * vendor position in their tag, which getSelectedAgentPos reads and which is then used against
     * the current tab's vendor list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.atom_flight_ota_list_left) {
            // -1 means the data was stale and a reload dialog was shown instead, so nothing else
            // happens.
            if (getSelectedAgentPos(v) != -1) {
                FlightAgent agent = null;
                FlightDetail flightDetail = null;
                if (index == 0) {
                    agent = flightRwDetailResult.data.gvendors.get(selectedAgentPos);
                    flightDetail = flightRwDetailResult.data.ginfos.get(0);
                } else if (index == 1) {
                    agent = flightRwDetailResult.data.bvendors.get(selectedAgentPos);
                    flightDetail = flightRwDetailResult.data.binfos.get(0);
                } else if (index == 2) {
                    // The package tab has no info dialog; its left button books at once.
                    FlightAgent agent1 = flightRwDetailResult.data.pvendors.get(selectedAgentPos);
                    processItemClick(flightRwDetailResult.data.canLogin, agent1);
                    return;
                }
                // Builds the info request from the chosen agent and the first flight info of the
                // current leg, then shows the dialog with a listener that wraps this activity.
                FlightTgqInfoParam tgqParam = new FlightTgqInfoParam();
                tgqParam.wrapperId = agent.wrapperId;
                tgqParam.domain = agent.domain;
                tgqParam.policyId = agent.policyId;
                tgqParam.flightNo = flightDetail.airCode;
                tgqParam.depDate = flightDetail.depDate;
                tgqParam.depTime = flightDetail.depTime;
                showOtaInfoDialog(tgqParam, agent, new QOnClickListener(this));
            }
        } else if (v.getId() == R.id.atom_flight_ota_list_right) {
            if (getSelectedAgentPos(v) != -1) {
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
            }
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // The booking button reuses selectedAgentPos from the earlier left-button click
            // instead of reading a tag, so it books the agent whose dialog was opened.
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
        }
    }

    /**
     * Returns the vendor position stored in the view's tag, or -1 after showing the reload dialog
     * when the data is stale. On -1, selectedAgentPos keeps its old value.
     */
    public int getSelectedAgentPos(View v) {
        if (DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            onRefresh();
                            dialog.dismiss();
                        }
                    }, -1).show();
        } else {
            // The tag must print as a decimal integer, for example "3" gives 3. Any other text
            // makes Integer.valueOf throw.
            selectedAgentPos = Integer.valueOf(v.getTag().toString());
            return selectedAgentPos;
        }
        return -1;
    }

    @Override
    public void sendTTSAVRequest(FlightAgent flightAgent) {
        BaseCommonParam commonParam = getTTSAVParam(flightAgent);
        if (commonParam instanceof FlightTTSAVParam) {
            Request.startRequest(taskCallback, (FlightTTSAVParam) commonParam, FlightServiceMap.FLIGHT_TTS_AV, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        } else {
            Request.startRequest(taskCallback, (FlightRoundTTSAVParam) commonParam, FlightServiceMap.FLIGHT_ROUND_TTS_AV, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        }
    }

    @Override
    public FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
        FlightCommonParam param;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Outbound and return tabs build a single-leg parameter. ttsSource marks which leg it is,
        // and fds points at that leg's infos.
        if (index != 2) {
            FlightTTSAVParam flightTTSAVParam = new FlightTTSAVParam();
            param = flightTTSAVParam;
            ArrayList<FlightDetail> fds = null;
            if (index == 0) {
                fds = flightRwDetailResult.data.ginfos;
                flightTTSAVParam.ttsSource = "round_go";
            } else if (index == 1) {
                fds = flightRwDetailResult.data.binfos;
                flightTTSAVParam.ttsSource = "round_back";
            }
            flightTTSAVParam.uname = UCUtils.getInstance().getUsername();
            flightTTSAVParam.depcode = fds.get(0).depCode;
            flightTTSAVParam.depTime = fds.get(0).depTime;
            flightTTSAVParam.depTerminal = fds.get(0).depTerminal;
            flightTTSAVParam.arrcode = fds.get(0).arrCode;
            flightTTSAVParam.arrTime = fds.get(0).arrTime;
            flightTTSAVParam.arrTerminal = fds.get(0).arrTerminal;
            flightTTSAVParam.airShortName = fds.get(0).shortName;
            flightTTSAVParam.airline = fds.get(0).airCode;
            flightTTSAVParam.fcode = fds.get(0).shortCarrier;
            flightTTSAVParam.date = fds.get(0).depDate;
            // Codeshare fields are filled only when codeShare equals 1. Otherwise they keep their
            // default values.
            if (fds.get(0).codeShare == 1) {
                flightTTSAVParam.codeShare = true;
                flightTTSAVParam.shareAirLine = fds.get(0).mainCarrier;
                flightTTSAVParam.shareAirShortName = fds.get(0).mainCarrierShortName;
            }
            flightTTSAVParam.planetype = fds.get(0).planeFullType;
            flightTTSAVParam.correct = fds.get(0).correct;
            flightTTSAVParam.meal = fds.get(0).meal;
            flightTTSAVParam.cabin = flightAgent.cabin;
            flightTTSAVParam.domain = flightAgent.domain;
            flightTTSAVParam.platform = "1";
            flightTTSAVParam.wrapperId = flightAgent.wrapperId;
            flightTTSAVParam.providerName = flightAgent.name;
            flightTTSAVParam.providerTelephone = flightAgent.phone;
            flightTTSAVParam.providerLogo = flightAgent.logo;
            flightTTSAVParam.detailPrice = flightAgent.price;
            flightTTSAVParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
            // Sends the vendor position as text, for example position 4 becomes "4".
            flightTTSAVParam.feedLog = selectedAgentPos + "";
            flightTTSAVParam.tag = flightAgent.tag;
            flightTTSAVParam.it = flightAgent.it;
        } else {
            // Package tab: both legs are filled from ginfos and binfos, so both must be non-empty.
            FlightRoundTTSAVParam flightRoundTTSAVParam = new FlightRoundTTSAVParam();
            param = flightRoundTTSAVParam;
            flightRoundTTSAVParam.uname = UCUtils.getInstance().getUsername();
            flightRoundTTSAVParam.goFInfo = new FlightRoundAVDetail();
            flightRoundTTSAVParam.backFInfo = new FlightRoundAVDetail();
            flightRoundTTSAVParam.goFInfo.deptAirportCode = flightRwDetailResult.data.ginfos.get(0).depCode;
            flightRoundTTSAVParam.goFInfo.deptTime = flightRwDetailResult.data.ginfos.get(0).depTime;
            flightRoundTTSAVParam.goFInfo.deptTerminal = flightRwDetailResult.data.ginfos.get(0).depTerminal;
            flightRoundTTSAVParam.goFInfo.arriAirportCode = flightRwDetailResult.data.ginfos.get(0).arrCode;
            flightRoundTTSAVParam.goFInfo.arriTime = flightRwDetailResult.data.ginfos.get(0).arrTime;
            flightRoundTTSAVParam.goFInfo.arriTerminal = flightRwDetailResult.data.ginfos.get(0).arrTerminal;
            flightRoundTTSAVParam.goFInfo.airShortName = flightRwDetailResult.data.ginfos.get(0).shortName;
            flightRoundTTSAVParam.goFInfo.deptDate = flightRwDetailResult.data.ginfos.get(0).depDate;
            // The go leg takes the agent's cabin and the back leg below takes backCabin, so a
            // package agent carries one cabin per direction.
            flightRoundTTSAVParam.goFInfo.cangwei = flightAgent.cabin;
            flightRoundTTSAVParam.goFInfo.airCode = flightRwDetailResult.data.ginfos.get(0).airCode;
            flightRoundTTSAVParam.goFInfo.airCompanyCode = flightRwDetailResult.data.ginfos.get(0).shortCarrier;
            if (flightRwDetailResult.data.ginfos.get(0).codeShare == 1) {
                flightRoundTTSAVParam.goFInfo.codeShare = true;
                flightRoundTTSAVParam.goFInfo.shareAirLine = flightRwDetailResult.data.ginfos.get(0).mainCarrier;
                flightRoundTTSAVParam.goFInfo.shareAirShortName = flightRwDetailResult.data.ginfos.get(0).mainCarrierShortName;
            }
            flightRoundTTSAVParam.goFInfo.planetype = flightRwDetailResult.data.ginfos.get(0).planeFullType;
            flightRoundTTSAVParam.goFInfo.correct = flightRwDetailResult.data.ginfos.get(0).correct;
            flightRoundTTSAVParam.goFInfo.meal = flightRwDetailResult.data.ginfos.get(0).meal;
            flightRoundTTSAVParam.goFInfo.flightTime = flightRwDetailResult.data.ginfos.get(0).flightTime;
            flightRoundTTSAVParam.goFInfo.flightDistance = flightRwDetailResult.data.ginfos.get(0).distance;

            flightRoundTTSAVParam.backFInfo.deptAirportCode = flightRwDetailResult.data.binfos.get(0).depCode;
            flightRoundTTSAVParam.backFInfo.deptTime = flightRwDetailResult.data.binfos.get(0).depTime;
            flightRoundTTSAVParam.backFInfo.deptTerminal = flightRwDetailResult.data.binfos.get(0).depTerminal;
            flightRoundTTSAVParam.backFInfo.arriAirportCode = flightRwDetailResult.data.binfos.get(0).arrCode;
            flightRoundTTSAVParam.backFInfo.arriTime = flightRwDetailResult.data.binfos.get(0).arrTime;
            flightRoundTTSAVParam.backFInfo.arriTerminal = flightRwDetailResult.data.binfos.get(0).arrTerminal;
            flightRoundTTSAVParam.backFInfo.airShortName = flightRwDetailResult.data.binfos.get(0).shortName;
            flightRoundTTSAVParam.backFInfo.deptDate = flightRwDetailResult.data.binfos.get(0).depDate;
            flightRoundTTSAVParam.backFInfo.cangwei = flightAgent.backCabin;
            flightRoundTTSAVParam.backFInfo.airCode = flightRwDetailResult.data.binfos.get(0).airCode;
            flightRoundTTSAVParam.backFInfo.airCompanyCode = flightRwDetailResult.data.binfos.get(0).shortCarrier;
            if (flightRwDetailResult.data.binfos.get(0).codeShare == 1) {
                flightRoundTTSAVParam.backFInfo.codeShare = true;
                flightRoundTTSAVParam.backFInfo.shareAirLine = flightRwDetailResult.data.binfos.get(0).mainCarrier;
                flightRoundTTSAVParam.backFInfo.shareAirShortName = flightRwDetailResult.data.binfos.get(0).mainCarrierShortName;
            }
            flightRoundTTSAVParam.backFInfo.planetype = flightRwDetailResult.data.binfos.get(0).planeFullType;
            flightRoundTTSAVParam.backFInfo.correct = flightRwDetailResult.data.binfos.get(0).correct;
            flightRoundTTSAVParam.backFInfo.meal = flightRwDetailResult.data.binfos.get(0).meal;
            flightRoundTTSAVParam.backFInfo.flightTime = flightRwDetailResult.data.binfos.get(0).flightTime;
            flightRoundTTSAVParam.backFInfo.flightDistance = flightRwDetailResult.data.binfos.get(0).distance;

            flightRoundTTSAVParam.platform = "1";
            flightRoundTTSAVParam.wrapperId = flightAgent.wrapperId;
            flightRoundTTSAVParam.domain = flightAgent.domain;
            flightRoundTTSAVParam.providerName = flightAgent.name;
            flightRoundTTSAVParam.providerTelephone = flightAgent.phone;
            flightRoundTTSAVParam.providerLogo = flightAgent.logo;
            flightRoundTTSAVParam.detailPrice = flightAgent.price;
            flightRoundTTSAVParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
            flightRoundTTSAVParam.feedLog = selectedAgentPos + "";
            flightRoundTTSAVParam.tag = flightAgent.tag;
            flightRoundTTSAVParam.it = flightAgent.it;
            flightRoundTTSAVParam.ttsSource = "round";
            // Auto-fill of the order form follows a stored preference that is true unless it has
            // been set.
            flightRoundTTSAVParam.needAutoFillForm = FlightDataUtils.getPreferences("order_auto_fill_enable", true);
        }
        return param;
    }

    /**
     * Books an outbound or return agent, first showing the prebook notice when waptts is 1. The
     * notice dialog cannot be dismissed by back press; only "continue booking" or "cancel" closes
     * it. A parent that is neither the outbound nor the return list books nothing in either
     * branch.
     */
    public void showTipsDialog(final AdapterView<?> parent, final FlightAgent agent) {
        if (agent.waptts != 1) {
            if (parent.equals(goListView)) {
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            } else if (parent.equals(backListView)) {
                processItemClick(flightRwDetailResult.data.canLogin, agent);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.atom_flight_notice)
                    .setMessage(flightRwDetailResult.data.prebookNotice)
                    .setPositiveButton("继续预定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if (parent.equals(goListView)) {
                                processItemClick(flightRwDetailResult.data.canLogin, agent);
                            } else if (parent.equals(backListView)) {
                                processItemClick(flightRwDetailResult.data.canLogin, agent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false);
            builder.show();
        }
    }
}
