/*
 * Lists the ticket agents that sell a connecting one-way trip, in three tabs backed by three
 * ListViews: the leg into the transfer city, the leg out of it, and a package covering the whole
 * trip. The detail result either comes with the launch bundle or is fetched by onRefresh. In both
 * cases setData fills the shared header, setAdapter binds the vendor lists and picks the starting
 * tab, and checkAdapter relabels the tabs and picks the state view. The field index (0, 1, 2, or
 * -1 before a tab is chosen) is shared state that most methods read to decide which leg, vendor
 * list, notice and booking service apply. Agent clicks first pass a freshness check on the stored
 * "datatime" timestamp, then go through showBookingTipsDialog or the info dialog to
 * processItemClick, whose request is shaped by getBookingType and getTTSAVParam.
 */
package com.lantalio.atom.flight.activity.internat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.lantalio.atom.flight.model.param.flight.FlightOwDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightTTSAVParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOwDetailResult;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 组合机票非直飞代理商列表页
 */
public class FlightInterOnewayOtaListActivity extends InterOtaListActivity implements TabCornerHost.QOnSelectedItemListener {
    // 头部
    private FlightOtaListHeaderView listHeaderView;
    /**
     * Container of the strong-notice text; setStrongNotice shows it only when the notice picked
     * for the current tab is non-empty.
     */
    private View otaRoundPackageDescLayout;
    private TextView tvTip;
    /**
     * Tab strip; each tab is registered with one of the three list view ids, and onItemSelected
     * maps that id back to index.
     */
    @From(R.id.atom_flight_tbv)
    private TabCornerHost tbv;
    // talibar下三个的listview
    @From(R.id.atom_flight_listview1)
    private ListView listview1;
    /**
     * Second leg's agents; its adapter is bound in setAdapter only when vendors2 or interVendors2
     * is non-empty.
     */
    @From(R.id.atom_flight_listview2)
    private ListView listview2;
    @From(R.id.atom_flight_listview3)
    private ListView listView3;

    /**
     * Request parameters for the detail service; onCreate and onNewIntent close the page when this
     * is null, and onRefresh rewrites priceSortType before every request.
     */
    private FlightOwDetailParam flightOwDetailParam;
    private FlightOwDetailResult flightOwDetailResult;
    private boolean mIsIncludeTaxPrice;
    /**
     * The trip being shown; its transCity names the first two tabs and fills the transfer city of
     * the search key in onBeforeToDetail.
     */
    private Flight flight;
    private String RMB_SYMBOL;
    /**
     * Per-leg adapters; when a leg has both a domestic and an inter list, the inter adapter is the
     * one bound to that leg's ListView.
     */
    private FlightInterOtaListAdapter flightInterOtaListAdapter1 = null;
    private FlightInterOtaListAdapter flightInterOtaListAdapter2 = null;
    private FlightOtaListAdapter flightOtaListAdapter1 = null;
    private FlightOtaListAdapter flightOtaListAdapter2 = null;

	private FlightInterOtaListAdapter interOtaListAdapter = null;
	/**
	 * Selected tab: 0 first leg, 1 second leg, 2 package, and -1 until setAdapter chooses one;
	 * setData and showHiddenOtaHeaderChildView treat -1 as the package tab.
	 */
	private int index = -1;
    /**
     * True when the leg's agents came from interVendors1/interVendors2; when false for the
     * selected leg, getBookingType and getTTSAVParam switch to domestic booking and
     * onBeforeToDetail sets localFlightType 0.
     */
    private boolean one_isInter = false;
    private boolean two_isInter = false;
    /**
     * True when at least one per-leg vendor list is non-empty; when false the tab strip is hidden
     * and only the package list (index 2) is used.
     */
    private boolean hasSection = false;
    /**
     * One listener handed to every vendor adapter, so buttons inside rows reach this activity's
     * onClick.
     */
    private QOnClickListener clickListener = new QOnClickListener(this);

    // 是否展开了ota代理商航班信息
    private boolean mIsThreeViewState;
    // 展开/收起航班信息详情
    private TextView mShowHiddenView;
    // 保存组合机票第一程、第二程、第三程需要展开收起的航班信息view
    private HashMap<Integer, HashSet<View>> mMapOtaHeaderChildViews = new HashMap<>(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_flight_flight_oneway_ota_list);
        // Currency symbol put in front of every price in the tab labels built by checkAdapter.
        RMB_SYMBOL = getString(R.string.atom_flight_rmb);

        setTitleBar("选择机票代理商", true, new TitleBarItem[0]);

        tbv.setBodyLayoutId(R.id.atom_flight_lltabBody);

        // Restores the tab, trip, request and any already-loaded result, so a recreated page can
        // render without a new request when the result is present.
        if (myBundle != null) {
            index = myBundle.getInt("index", -1);
            flight = (Flight) myBundle.getSerializable("flight");
            flightOwDetailParam = (FlightOwDetailParam) myBundle.getSerializable("flightOwDetailParam");
            flightOwDetailResult = (FlightOwDetailResult) myBundle.getSerializable("flightOwDetailResult");
            mIsThreeViewState = myBundle.getBoolean("isThreeViewState", false);
        }

        // Without request parameters nothing can be labelled or fetched, so the page closes before
        // the tab setup below touches them.
        if (flightOwDetailParam == null) {
            finish();
            return;
        }

        this.mIsIncludeTaxPrice = flightOwDetailParam.isIncludeTaxPrice;

        // Plain city labels for now; checkAdapter replaces all three labels with price labels when
        // the result holds exactly two legs.
        tbv.addItem(new TabCornerHost.TabItem(flightOwDetailParam.depCity + "中转" + flight.transCity, "trans1", R.id.atom_flight_listview1), BitmapHelper.px(14.0F));
        tbv.addItem(new TabCornerHost.TabItem(flight.transCity + "到达" + flightOwDetailParam.arrCity, "trans2", R.id.atom_flight_listview2), BitmapHelper.px(14.0F));

        tbv.addItem(new TabCornerHost.TabItem("中转特价包", "package", R.id.atom_flight_listview3));
        tbv.setSelectedListener(this);

        // The header is added to the lists here, before setData or setAdapter run, because setData
        // writes into the header and ListView on older platform versions accepts header views only
        // before setAdapter.
        initListHeaderView();

        // A carried-over result is rendered straight away; otherwise onRefresh hides the tabs and
        // requests the detail, and onMsgSearchComplete renders it.
        if (flightOwDetailResult != null && flightOwDetailResult.data != null) {
            stateHelper.setViewShown(1);
            setData();
            setAdapter();
            checkAdapter(index);
        } else {
            onRefresh();
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is written into myBundle before super runs, so whatever super does with
        // myBundle already sees these values.
        myBundle.putInt("index", index);
        myBundle.putSerializable("flightOwDetailParam", flightOwDetailParam);
        myBundle.putSerializable("flightOwDetailResult", flightOwDetailResult);
        myBundle.putBoolean("isThreeViewState", mIsThreeViewState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new extras decide the tab and whether to reload; index falls back to 2 (package)
        // here, unlike the -1 used in onCreate.
        Bundle bundle = intent.getExtras();
        if (flightOwDetailParam == null) {
            flightOwDetailParam = (FlightOwDetailParam) myBundle.getSerializable("flightOwDetailParam");
        }
        // Same guard as onCreate: the request parameters must exist before they are written below.
        if (flightOwDetailParam == null) {
            finish();
            return;
        }
        if (bundle != null) {
            // flight is re-read from myBundle, not from the new extras.
            flight = (Flight) myBundle.getSerializable("flight");
            index = bundle.getInt("index", 2);
            isRefresh = bundle.getBoolean("isRefresh", false);
            if (isRefresh)
                onRefresh();

            // A non-zero buyFlightPosition switches the tab strip to the tab in index; zero leaves
            // the current tab selected.
            flightOwDetailParam.buyFlightPosition = bundle.getInt("buyFlightPosition", 0);
            if (flightOwDetailParam.buyFlightPosition != 0) {
                tbv.setCurrentIndex(index);
            }

        }
    }

	private void initListHeaderView() {
		// A single header view is inflated and added to all three lists, so the header data
		// written by setData shows on whichever tab is visible.
		View view = getLayoutInflater().inflate(R.layout.atom_flight_flight_inter_ota_header_layout, null);
		listHeaderView = (FlightOtaListHeaderView) view.findViewById(R.id.atom_flight_flight_info_go);
        otaRoundPackageDescLayout = view.findViewById(R.id.atom_flight_ota_round_package_desc_layout);
        tvTip = (TextView) otaRoundPackageDescLayout.findViewById(R.id.atom_flight_tvTip);

        listview1.addHeaderView(view);

        listview2.addHeaderView(view);

        listView3.addHeaderView(view);

        // 添加展开、收起ota航班信息item
        mShowHiddenView = (TextView) listHeaderView.findViewById(R.id.atom_flight_tv_show_hidden);
        // The expand/collapse row is handled in onClick, which flips mIsThreeViewState and
        // re-applies showHiddenOtaHeaderChildView.
        mShowHiddenView.setOnClickListener(new QOnClickListener(this));

        // 保存需要展开收起的ota航班信息Views
        HashSet<View> firstOtaViews = new HashSet<>();
        HashSet<View> secondOtaViews = new HashSet<>();
        HashSet<View> threeOtaViews = new HashSet<>();
        mMapOtaHeaderChildViews.put(0, firstOtaViews);
        mMapOtaHeaderChildViews.put(1, secondOtaViews);
        mMapOtaHeaderChildViews.put(2, threeOtaViews);
	}

    /**
     * Picks the legs the header shows from index: only leg one for 0, only leg two for 1, and
     * every leg for 2 or -1. A result with a single leg shown this way forces the detail open,
     * because there is no second leg to collapse to.
     */
    private void setData() {
        if (flightOwDetailResult == null || flightOwDetailResult.data == null)
            return;

        ArrayList<FlightInfo> flightInfos = new ArrayList<FlightInfo>();
        // With an empty finfos list the header still receives an empty list, and the notice and
        // visibility steps below still run.
        if (!ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
            if (index == 0) {
                flightInfos.add(flightOwDetailResult.data.finfos.get(0));
            }
            else if (index == 1) {
                flightInfos.add(flightOwDetailResult.data.finfos.get(1));
            }
            else {
                flightInfos.addAll(flightOwDetailResult.data.finfos);
                if (flightOwDetailResult.data.finfos.size() == 1) {
                    mIsThreeViewState = true;
                }
            }
        }
        // setStrongNotice reads hasSection, which setAdapter sets; on the first render setData
        // runs before setAdapter, so hasSection still holds its previous value (false on a new
        // page).
        setStrongNotice();

        if (index == -1) {
            // Before a tab is chosen, the header uses the package tab's view set, matching the
            // all-legs list built above.
            listHeaderView.setViewData(flightInfos, mMapOtaHeaderChildViews.get(2));
        } else {
            listHeaderView.setViewData(flightInfos, mMapOtaHeaderChildViews.get(index));
        }
        showHiddenOtaHeaderChildView();
    }

	private void setAdapter() {
        // Reset first, so a reload with no per-leg lists falls back to package-only mode.
        hasSection = false;

        // Each non-empty list builds its adapter and sets its leg's flag. The inter checks run
        // after the domestic ones, so if vendors1 and interVendors1 are both non-empty,
        // one_isInter ends true and listview1 gets the inter adapter.
        if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors1)) {
            flightOtaListAdapter1 = new FlightOtaListAdapter(this, flightOwDetailResult.data.vendors1, clickListener);
            one_isInter = false;
            hasSection = true;
        }
        if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors2)) {
            flightOtaListAdapter2 = new FlightOtaListAdapter(this, flightOwDetailResult.data.vendors2, clickListener);
            two_isInter = false;
            hasSection = true;
        }

        if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors1)) {
            flightInterOtaListAdapter1 = new FlightInterOtaListAdapter(this, flightOwDetailResult.data.interVendors1,
                    flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
            one_isInter = true;
            hasSection = true;
        }
        if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors2)) {
            two_isInter = true;
            hasSection = true;
            flightInterOtaListAdapter2 = new FlightInterOtaListAdapter(this, flightOwDetailResult.data.interVendors2,
                    flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);

        }

        if (flightInterOtaListAdapter1 != null) {
            listview1.setAdapter(flightInterOtaListAdapter1);
        }
        else if (flightOtaListAdapter1 != null) {
            listview1.setAdapter(flightOtaListAdapter1);
        }

        if (flightInterOtaListAdapter2 != null) {
            listview2.setAdapter(flightInterOtaListAdapter2);
        }
        else if (flightOtaListAdapter2 != null) {
            listview2.setAdapter(flightOtaListAdapter2);
        }

		// The package list always gets an adapter, even when vendors is empty, so the third tab
		// never keeps a stale adapter.
		interOtaListAdapter = new FlightInterOtaListAdapter(this, flightOwDetailResult.data.vendors,
				flightOwDetailParam.isInter, clickListener, mIsIncludeTaxPrice);
		listView3.setAdapter(interOtaListAdapter);

        // A starting tab is only chosen when none was restored. For example, vendors non-empty and
        // packhighlight true gives 2, while an empty vendors list or packhighlight false gives 0.
        if (hasSection) {
            if (index == -1) {
                if (flightOwDetailResult.data == null
                        || ArrayUtils.isEmpty(flightOwDetailResult.data.vendors) || !flightOwDetailResult.data.packhighlight) {
                    index = 0;
                } else {
                    index = 2;
                }
            }

            tbv.setVisibility(View.VISIBLE);
        } else {
            // With no per-leg agents only the package exists, so the tab strip is hidden and index
            // is forced to 2 for the later lookups.
            index = 2;
            tbv.setVisibility(View.GONE);
        }
        tbv.setCurrentIndex(index);
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field after it has been
     * set.
     */
    private void checkAdapter(final int index) {
        if (flightOwDetailResult != null && flightOwDetailResult.data != null && hasSection
                && !ArrayUtils.isEmpty(flightOwDetailResult.data.finfos) && flightOwDetailResult.data.finfos.size() == 2) {
            // getColor returns an ARGB int whose alpha byte is set for an opaque colour, so %06X
            // yields eight digits; for example 0xFFFF6600 formats as "FFFF6600", and keeping the
            // last six gives "FF6600" for the HTML font tag.
            Integer colorValue = getResources().getColor(R.color.atom_flight_flight_color_orange);
            String solorStr = String.format("%06X", colorValue);
            if (solorStr.length() > 6) {
                solorStr = solorStr.substring(solorStr.length() - 6);
            }

            // Each label is two lines of HTML: the route, then either a purchased marker or the
            // lowest price, which is coloured only on the selected tab.
            StringBuilder sb = new StringBuilder();
            FlightDetail detail = flightOwDetailResult.data.finfos.get(0);
            sb.append(detail.depCity);
            sb.append("中转");
            sb.append(detail.arrCity);
            sb.append("<br/>");
            // A leg already bought shows the marker instead of a price, whether or not its tab is
            // selected.
            if (detail.alreadyBuy) {
                sb.append("(已购买)");
            } else {
                if (index == 0) {
                    sb.append("<font color='#" + solorStr +"'>" + RMB_SYMBOL);
                    sb.append(detail.minPrice);
                    sb.append("</font>");
                } else {
                    sb.append(RMB_SYMBOL + detail.minPrice);
                }
            }
            tbv.setItemLabelByIndex(0, Html.fromHtml(sb.toString()));

            sb = new StringBuilder();
            detail = flightOwDetailResult.data.finfos.get(1);
            sb.append(detail.depCity);
            sb.append("到达");
            sb.append(detail.arrCity);
            sb.append("<br/>");
            if (detail.alreadyBuy) {
                sb.append("(已购买)");
            } else {
                if (index == 1) {
                    sb.append("<font color='#"+solorStr+"'>" + RMB_SYMBOL);
                    sb.append(detail.minPrice);
                    sb.append("</font>");
                } else {
                    sb.append(RMB_SYMBOL + detail.minPrice);
                }
            }
            tbv.setItemLabelByIndex(1, Html.fromHtml(sb.toString()));

            // The package label always carries a price; packPriceAboutLabel is appended right
            // after the title.
            sb = new StringBuilder();
            sb.append("中转特价包");
            sb.append(flightOwDetailResult.data.packPriceAboutLabel);
            sb.append("<br/>");
            if (index == 2) {
                sb.append("<font color='#"+solorStr+"'>" + RMB_SYMBOL);
                sb.append(flightOwDetailResult.data.packMinPrice);
                sb.append("</font>");
            } else {
                sb.append(RMB_SYMBOL + flightOwDetailResult.data.packMinPrice);
            }
            tbv.setItemLabelByIndex(2, Html.fromHtml(sb.toString()));
        }

		// Picks the state view for the selected tab; state 2 is always paired with a
		// txFilterFailed message, and an index outside 0 to 2 leaves the state as it is.
		switch (index) {
			case 0:
				// && binds tighter than ||, so a null result or null data always leads to state 2,
				// while empty first-leg lists lead there only while the content container is
				// visible.
				if (flightOwDetailResult == null || flightOwDetailResult.data == null
                        || (ArrayUtils.isEmpty(flightOwDetailResult.data.vendors1)
                            && ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors1))
            			&& stateHelper.contentContainer.getVisibility() == View.VISIBLE) {
					stateHelper.setViewShown(2);
					txFilterFailed.setText("抱歉，暂时没有第一程信息");
				} else {
					if (flightOwDetailResult != null && flightOwDetailResult.bstatus.code == 0) {
						stateHelper.setViewShown(1);
					}
				}
				break;
			case 1:
                // The same decision for leg two, written the other way round: agents present, or
                // content not visible, keeps or shows state 1, but only when the status code is 0.
                if ((flightOwDetailResult != null && (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors2)
                        || !ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors2))
                        || stateHelper.contentContainer.getVisibility() != View.VISIBLE)) {
                    if (flightOwDetailResult != null && flightOwDetailResult.bstatus.code == 0) {
                        stateHelper.setViewShown(1);
                    }
				} else {
					stateHelper.setViewShown(2);
					txFilterFailed.setText("抱歉，暂时没有第二程信息");
				}
				break;
			case 2:
				// The package tab follows the same rule with vendors; its failure message is blank
				// rather than naming a leg.
				if ((flightOwDetailResult != null && !ArrayUtils.isEmpty(flightOwDetailResult.data.vendors))
						|| stateHelper.contentContainer.getVisibility() != View.VISIBLE) {
					if (flightOwDetailResult != null && flightOwDetailResult.bstatus.code == 0) {
						stateHelper.setViewShown(1);
					}
				} else {
					stateHelper.setViewShown(2);
					txFilterFailed.setText("");
				}
				break;
		}
	}

    /**
     * With sections, the notice array is indexed by tab, and an index past its end gives no tip;
     * for example, a two-element array on tab 2 hides the layout. Without sections, element 0 is
     * used.
     */
    private void setStrongNotice() {
        if (flightOwDetailResult != null && flightOwDetailResult.data != null
                && !ArrayUtils.isEmpty(flightOwDetailResult.data.otaStrongNoticeList)) {
            String tip = null;
            if (hasSection) {
                if (index < flightOwDetailResult.data.otaStrongNoticeList.length) {
                    tip = flightOwDetailResult.data.otaStrongNoticeList[index];
                }
            } else {
                tip = flightOwDetailResult.data.otaStrongNoticeList[0];
            }
            if (!TextUtils.isEmpty(tip)){
                otaRoundPackageDescLayout.setVisibility(View.VISIBLE);
                tvTip.setText(tip);
            }else {
                otaRoundPackageDescLayout.setVisibility(View.GONE);
            }
        } else
            otaRoundPackageDescLayout.setVisibility(View.GONE);
    }

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);

		// Both detail keys are handled alike, because onRefresh sends to one or the other
		// depending on isInter.
		if (param.key == FlightServiceMap.FLIGHT_INTER_OW_DETAIL || param.key == FlightServiceMap.FLIGHT_OW_DETAIL) {  // 多程详情请求返回
			flightOwDetailResult = (FlightOwDetailResult) param.result;
			switch (flightOwDetailResult.bstatus.code) {
			case 0:
				// A success code without data still ends on the failure state with the load-failed
				// text.
				if (flightOwDetailResult == null || flightOwDetailResult.data == null) {
					stateHelper.setViewShown(2);
					txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
					return;
				}

				// Order matters: setData fills the header and notice, setAdapter may choose index,
				// and checkAdapter then reads that index.
				setData();
				setAdapter();
				checkAdapter(index);
				// Runs after checkAdapter, so this is the final state call for a successful load.
				stateHelper.setViewShown(1);
                // 只要返回了任意一程航班已购买，则提示用户已购买
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.finfos)) {
                    for (FlightDetail flightInfo : flightOwDetailResult.data.finfos) {
                        if (flightInfo.alreadyBuy) {
                            showMultiwayTipText(flightOwDetailResult.data.warmTips, false);
                            break;
                        }
                    }
                }
				// 纪录数据缓存时间
				FlightDataUtils.putPreferences("datatime", new Date().getTime());
				break;
			default:
				// Any non-zero status shows the server's own description as the failure text.
				stateHelper.setViewShown(2);
				txFilterFailed.setText(param.result.bstatus.des);
				break;
			}
		}
	}

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (!DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            // Rows that are not agents, such as the shared header, get the click forwarded to the
            // row view itself.
            if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
                view.performClick();
                return;
            }
            // 纪录选择的机票代理商
            selectedAgentPos = (int) id;
            if (parent.equals(listview1)) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors1)) {
                    FlightAgent agent = flightOwDetailResult.data.vendors1.get(selectedAgentPos) ;
                    showBookingTipsDialog(agent);
                } else if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors1)) {
                    FlightAgent agent = flightOwDetailResult.data.interVendors1.get(selectedAgentPos) ;
                    showBookingTipsDialog(agent);
                }
            } else if (parent.equals(listview2)) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors2)) {
                    FlightAgent agent = flightOwDetailResult.data.vendors2.get(selectedAgentPos) ;
                    showBookingTipsDialog(agent);
                } else if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors2)) {
                    FlightAgent agent = flightOwDetailResult.data.interVendors2.get(selectedAgentPos) ;
                    showBookingTipsDialog(agent);
                }
            } else if (parent.equals(listView3)) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors)) {
                    FlightAgent agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                    showBookingTipsDialog(agent);
                }
            }
        } else {
            // Stale data: a notice dialog whose confirm button reloads the detail and closes the
            // dialog.
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    onRefresh();
                    dialog.dismiss();
                }
            };

            QDlgFragBuilder.newInstance(getContext(),
                    getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure), ok, -1).show();
        }
    }

    @Override
    protected void onRefresh() {
        // 在加载ota列表时一并把tab隐藏
        tbv.setVisibility(View.GONE);
        stateHelper.setViewShown(5);

        // priceSortType 2 sorts for tax-inclusive prices, and 1 otherwise.
        if (mIsIncludeTaxPrice) {
            flightOwDetailParam.priceSortType = 2;
        } else {
            flightOwDetailParam.priceSortType = 1;
        }
        // isInter 0 uses the domestic detail service; any other value uses the international one.
        if (flightOwDetailParam.isInter == 0) {
            Request.startRequest(taskCallback, flightOwDetailParam, FlightServiceMap.FLIGHT_OW_DETAIL,
                    new RequestFeature[0]);
        } else {
            Request.startRequest(taskCallback, flightOwDetailParam, FlightServiceMap.FLIGHT_INTER_OW_DETAIL,
                    new RequestFeature[0]);

        }
    }

    @Override
    protected IServiceMap getServiceType() {
        // Always the international detail key, regardless of isInter.
        return FlightServiceMap.FLIGHT_INTER_OW_DETAIL;
    }

    public void showBookingTipsDialog(FlightAgent agent) {
        // Traced cases: waptts 1, workstatus 1 and isPreauth true books; waptts 1 with workstatus
        // 1 but no preauth, or any other non-zero workstatus, shows the out-of-hours dialog;
        // waptts 1 with workstatus 0 books; any other waptts books.
        if (agent.waptts == 1 && agent.workstatus != 0) {
            if (agent.workstatus == 1 && agent.isPreauth) {
                processItemClick(flightOwDetailResult.data.canLogin, agent);
            } else {
                // The dialog cannot be cancelled; its only button dismisses it and reloads the
                // list.
                new AlertDialog.Builder(getContext()).setTitle(R.string.atom_flight_notice)
                        .setMessage("此代理商不在服务时间，请您选择其他代理商进行预订").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onRefresh();
                            }
                        }).setCancelable(false).show();
            }

            return;
        }

        processItemClick(flightOwDetailResult.data.canLogin, agent);
    }

    @Override
    protected IServiceMap getBookingType() {
        // Domestic booking only for a selected leg whose agents are domestic; the package tab and
        // index -1 always use the international service. getTTSAVParam tests the same condition,
        // so the two must change together.
        if (((index == 0 && !one_isInter) || (index == 1 && !two_isInter))) {
            // 第一程或第二程为国内代理商时使用国内预订服务
            return FlightServiceMap.FLIGHT_TTS_AV;
        }

        // 返回国际机票预订服务类型
        return FlightServiceMap.FLIGHT_INTER_TTS_AV;
    }

    @Override
    public void onItemSelected(View v, int layoutId) {
        switch (layoutId) {
		case R.id.atom_flight_listview1:
            // The warning is shown before switching tabs; hasSection means per-leg data exists.
            if (hasSection && flightOwDetailResult.data.finfos.get(0).alreadyBuy) {
                showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
            }
			index = 0;
            // Only the header, notice and labels are refreshed; each list already keeps its own
            // adapter from setAdapter.
            setData();
            checkAdapter(index);
			break;
		case R.id.atom_flight_listview2:
            if (hasSection && flightOwDetailResult.data.finfos.get(1).alreadyBuy) {
                showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
            }
			index = 1;
            setData();
            checkAdapter(index);
			break;
		case R.id.atom_flight_listview3:
			index = 2;
            setData();
            checkAdapter(index);
			break;
		}
    }

	/** 多程机票信息引导 */
	public PopupWindow showMultiwayTipText(final String text, final boolean isShowIcon) {
		View view = LayoutInflater.from(this).inflate(R.layout.atom_flight_flight_multiway_guide, null);
        ImageView icon = (ImageView) view.findViewById(R.id.atom_flight_flight_booking_icon);
        // Callers choose whether the booking icon appears next to the message.
        if (isShowIcon)
            icon.setVisibility(View.VISIBLE);
        else
            icon.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.atom_flight_flight_buy_tip_desc);
        // An empty text leaves the layout's own default text in place.
        if (!TextUtils.isEmpty(text))
            textView.setText(text);

		return showMultiwayTipView(view);
	}

    public PopupWindow showMultiwayTipView(View view) {
        // A full-screen, focusable popup; the background drawable is set before the popup is
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // Display is deferred by 100 ms through mHandler, so the returned popup is not yet showing
        // when the caller receives it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }, 100);

        // Any touch release dismisses the popup; returning false lets the event still reach the
        // popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Left button of a row: builds the rule query for that agent and opens the info dialog.
        if (v.getId() == R.id.atom_flight_ota_list_left) {
            // -1 means the data is stale and a refresh dialog is already showing.
            if (getSelectedAgentPos(v) == -1)
                return;
            FlightDetail fi;
            FlightDetail secondFi = null;
            FlightAgent agent = null;
            boolean isInter = true;
            // The selected tab picks the agent and leg: legs 0 and 1 use their own entry, and the
            // package uses the first leg plus the second when there is one.
            ArrayList<FlightDetail> finfos = flightOwDetailResult.data.finfos;
            if (index == 0) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors1)) {
                    agent = flightOwDetailResult.data.vendors1.get(selectedAgentPos);
                    isInter = false;
                } else if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors1)) {
                    agent = flightOwDetailResult.data.interVendors1.get(selectedAgentPos);
                    isInter = true;
                }
                fi = finfos.get(0);
            }  else if (index == 1) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors2)) {
                    agent = flightOwDetailResult.data.vendors2.get(selectedAgentPos);
                    isInter = false;
                } else if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors2)) {
                    agent = flightOwDetailResult.data.interVendors2.get(selectedAgentPos);
                    isInter = true;
                }
                fi = finfos.get(1);
            }  else {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors)) {
                    agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                    isInter = true;
                }
                fi = finfos.get(0);
                if (finfos.size() > 1) {
                    secondFi = finfos.get(1);
                }
            }
            FlightTgqInfoParam tgqInfoParam = new FlightTgqInfoParam();
            tgqInfoParam.wrapperId = agent.wrapperId;
            tgqInfoParam.domain = agent.domain;
            if (fi != null) {
                tgqInfoParam.flightNo = fi.airCode;
                tgqInfoParam.depDate = fi.depDate;
                tgqInfoParam.deptAirport = fi.depAirportCode;
                tgqInfoParam.arrAirport = fi.arrAirportCode;
            }
            // 中转特价包拼接两程航班号，到达机场取第二程
            if (secondFi != null) {
                // For example, legs with airCode X1 and X2 give flightNo "X1/X2", while the
                // departure airport and date stay those of the first leg.
                tgqInfoParam.flightNo = tgqInfoParam.flightNo + "/" + secondFi.airCode;
                tgqInfoParam.arrAirport = secondFi.arrAirportCode;
            }
            tgqInfoParam.depTime = fi.depTime;
            tgqInfoParam.policyId = agent.policyId;
            tgqInfoParam.adultCabin = agent.cabin;

            tgqInfoParam.maxSellPrice = agent.maxSellPrice;
            tgqInfoParam.minSellPrice = agent.minSellPrice;
            tgqInfoParam.printPrice = agent.printPrice;
            tgqInfoParam.discount = agent.discountStr;
            tgqInfoParam.tag = agent.tag;
            tgqInfoParam.isInter = (isInter) ? 1 : 0;
            // Agents whose waptts is not 1 skip the info dialog; showBookingTipsDialog then books
            // at once, since its check requires waptts 1.
            if (agent.waptts != 1) {
                showBookingTipsDialog(agent);
                return;
            }

            // A fresh listener for the dialog, so its booking button reaches onClick below.
            showOtaInfoDialog(tgqInfoParam, agent, (isInter) ? 1 : 0, new QOnClickListener(this));
        } else if (v.getId() == R.id.atom_flight_ota_list_right) {
            // Right button of a row: goes straight to the booking checks for the tapped agent.
            if (getSelectedAgentPos(v) == -1)
                return;
            if (index == 0) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors1)) {
                    FlightAgent agent = flightOwDetailResult.data.vendors1.get(selectedAgentPos);
                    showBookingTipsDialog(agent);
                } else if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors1)) {
                    FlightAgent agent = flightOwDetailResult.data.interVendors1.get(selectedAgentPos);
                    showBookingTipsDialog(agent);
                }
            } else if (index == 1) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors2)) {
                    FlightAgent agent = flightOwDetailResult.data.vendors2.get(selectedAgentPos);
                    showBookingTipsDialog(agent);
                } else if (!ArrayUtils.isEmpty(flightOwDetailResult.data.interVendors2)) {
                    FlightAgent agent = flightOwDetailResult.data.interVendors2.get(selectedAgentPos);
                    showBookingTipsDialog(agent);
                }
            } else if (index == 2) {
                if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors)) {
                    FlightAgent agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                    showBookingTipsDialog(agent);
                }
            }
        } else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
            // Booking button inside the info dialog: the dialog is closed, and the agent is looked
            // up again with the selectedAgentPos stored when the dialog was opened.
            if(null != otaInfoDialog){
                otaInfoDialog.dismiss();
            }
            FlightAgent agent = null;
            // Without sections only the package list exists; with sections the domestic list of
            // the leg is preferred, as elsewhere.
            if (hasSection) {
                if (index == 0) {
                    if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors1)) {
                        agent = flightOwDetailResult.data.vendors1.get(selectedAgentPos);
                    } else {
                        agent = flightOwDetailResult.data.interVendors1.get(selectedAgentPos);
                    }
                } else if (index == 1) {
                    if (!ArrayUtils.isEmpty(flightOwDetailResult.data.vendors2)) {
                        agent = flightOwDetailResult.data.vendors2.get(selectedAgentPos);
                    } else {
                        agent = flightOwDetailResult.data.interVendors2.get(selectedAgentPos);
                    }
                } else {
                    agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
                }
            } else {
                agent = flightOwDetailResult.data.vendors.get(selectedAgentPos);
            }

            // This path calls processItemClick directly, without the service-hour checks of
            // showBookingTipsDialog.
            processItemClick(flightOwDetailResult.data.canLogin, agent);
        } else if (v.getId() == R.id.atom_flight_tv_show_hidden) {
            // Expand/collapse toggle: the label and arrow drawable follow the new state, then the
            // header views are shown or hidden to match.
            mIsThreeViewState = !mIsThreeViewState;
            mShowHiddenView.setText(mIsThreeViewState ? "收起航班信息详情" : "展开航班信息详情");
            mShowHiddenView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mIsThreeViewState ? R.drawable.atom_flight_dashed_up_arrow : R.drawable.atom_flight_dashed_down_arrow, 0);
            showHiddenOtaHeaderChildView(); }
    }

    /**
     * 显示或隐藏内嵌机票代理商的第一程、第二程、第三程航班信息
     */
    private void showHiddenOtaHeaderChildView() {
        // -1 is treated as the package tab, the same fallback setData uses.
        int currentIndex = (index != -1) ? index : 2;
        boolean isTwoProgramView = mIsThreeViewState;
        // On a leg tab the views in that tab's set are always visible; only the package tab
        // follows the expand/collapse toggle.
        switch (currentIndex) {
            case 0:// 第一程及中间转机行固定显示信息
            case 1: {// 第二程及中间转机行固定显示信息
                isTwoProgramView = true;
            }
            break;
            case 2://多程信息详情
                break;
        }
        // The set passed to setViewData for this tab in setData.
        HashSet<View> childViews = mMapOtaHeaderChildViews.get(currentIndex);
        for (Iterator<View> iterator = childViews.iterator(); iterator.hasNext(); ) {
            View childView = iterator.next();
            childView.setVisibility(isTwoProgramView ? View.VISIBLE : View.GONE);
        }
        // When expanded, the main arrow's area is adjusted by the header's mAdjustHeight; the
        // transfer arrow is always adjusted with 0.
        int includeFooterViewHeight = 0;
        if (mIsThreeViewState) {
            includeFooterViewHeight = listHeaderView.mAdjustHeight;
        }

        ImageView imgDownArrow = (ImageView) listHeaderView.findViewById(R.id.atom_flight_img_down_arrow);
        ImageView imgTransferDownArrow = (ImageView) listHeaderView.findViewById(R.id.atom_flight_img_transfer_down_arrow);
        View llRightArea = listHeaderView.findViewById(R.id.atom_flight_ll_right_area);
        View llTransferRightArea = listHeaderView.findViewById(R.id.atom_flight_ll_transfer_right_area);

        listHeaderView.adjustImgParams(imgDownArrow, llRightArea, includeFooterViewHeight);
        listHeaderView.adjustImgParams(imgTransferDownArrow, llTransferRightArea, 0);
    }

    public int getSelectedAgentPos(View v) {
        int pos = -1;
        // With fresh data, the row's tag (its string form must parse as an int) becomes
        // selectedAgentPos and is returned. With stale data, a refresh dialog is shown, -1 is
        // returned and selectedAgentPos keeps its old value.
        if (!DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime", 0L))) {
            selectedAgentPos = Integer.valueOf(v.getTag().toString());
            pos = selectedAgentPos;
        } else {
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    onRefresh();
                    dialog.dismiss();
                }
            };

            QDlgFragBuilder.newInstance(getContext(),
                    getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure), ok, -1).show();
        }
        return pos;
    }

	@Override
	public FlightCommonParam getTTSAVParam(FlightAgent agent) {
        // Screen size goes into imgsize; for example 1080 by 1920 pixels gives "1080,1920".
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

		FlightCommonParam wifiTTSAVParam = null;
		// The same domestic test as getBookingType, so the request object always matches the
		// chosen booking service.
		if ((index == 0 && !one_isInter) || (index == 1 && !two_isInter)) {
			FlightTTSAVParam ttsavParam = new FlightTTSAVParam();
            ttsavParam.uname = UCUtils.getInstance().getUsername();
			// On the domestic path index is 0 or 1, so the leg entry at the same position is used.
			FlightDetail finfo = flightOwDetailResult.data.finfos.get(index);
			ttsavParam.depcode = finfo.depAirportCode;
			ttsavParam.arrcode = finfo.arrAirportCode;
			ttsavParam.depTime = finfo.depTime;
			ttsavParam.depTerminal = finfo.depTerminal;
			ttsavParam.arrTime = finfo.arrTime;
			ttsavParam.arrTerminal = finfo.arrTerminal;
			ttsavParam.airShortName = finfo.shortName;
			ttsavParam.airline = finfo.airCode;
			ttsavParam.fcode = finfo.shortCarrier;
			ttsavParam.date = finfo.depDate;

			// Only codeShare 1 fills the operating-carrier fields; any other value leaves them
			// unset.
			if (finfo.codeShare == 1) {
				ttsavParam.codeShare = true;
				ttsavParam.shareAirLine = finfo.mainCarrier;
				ttsavParam.shareAirShortName = finfo.mainCarrierShortName;
			}

            ttsavParam.planetype = finfo.planeFullType;
			ttsavParam.correct = finfo.correct;
            ttsavParam.meal = finfo.meal;

			ttsavParam.cabin = agent.cabin;
			ttsavParam.domain = agent.domain;
			ttsavParam.platform = "1";
			ttsavParam.wrapperId = agent.wrapperId;

			ttsavParam.providerName = agent.name;
			ttsavParam.providerTelephone = agent.phone;
			ttsavParam.providerLogo = agent.logo;
			ttsavParam.detailPrice = agent.price;

			ttsavParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
			// The agent's row position, sent as a string.
			ttsavParam.feedLog = selectedAgentPos + "";
            ttsavParam.tag = agent.tag;
            ttsavParam.it = agent.it;
			if (index == 0)
				ttsavParam.ttsSource = "multiway_one";
			else
				ttsavParam.ttsSource = "multiway_two";

			wifiTTSAVParam = ttsavParam;
		} else {

            // International path: used for inter legs and for the whole package.
            FlightInternationalTTSAVParam avParam = new FlightInternationalTTSAVParam();
            avParam.uname = UCUtils.getInstance().getUsername();
            avParam.flightType = "1";
            // A single leg sends only its own entry and takes both cities from it.
            if (index == 0 || index == 1) {
                avParam.goFInfo = new ArrayList<FlightDetail>();
                avParam.goFInfo.add(flightOwDetailResult.data.finfos.get(index));
                avParam.depCity = avParam.goFInfo.get(0).depCity;
                avParam.arrCity = avParam.goFInfo.get(0).arrCity;
                if (index == 0) {
                    avParam.ttsSource = "multiway_one";
                } else {
                    avParam.ttsSource = "multiway_two";
                }
            } else {
                // The package sends every leg; with two legs the departure comes from the first
                // and the arrival from the second, and flightType becomes "3", otherwise it stays
                // "1" with both cities from the only leg.
                avParam.goFInfo = flightOwDetailResult.data.finfos;
                if (avParam.goFInfo.size() == 2) {
                    avParam.depCity = avParam.goFInfo.get(0).depCity;
                    avParam.arrCity = avParam.goFInfo.get(1).arrCity;
                    avParam.flightType = "3";
                } else {
                    avParam.depCity = avParam.goFInfo.get(0).depCity;
                    avParam.arrCity = avParam.goFInfo.get(0).arrCity;
                }
                avParam.ttsSource = "single";
            }
            // 非人民币币种时传原始价格、税费及币种
            if (!"CNY".equals(agent.currencyCode) && !TextUtils.isEmpty(agent.currencyCode)) {
                avParam.rawRetailTax = agent.rawTax;
                avParam.rawRetailPrice = agent.rawPrice;
                avParam.currencyCode = agent.currencyCode;
            }
            avParam.isFtf = agent.isFtf;
            avParam.isRtf = agent.isRtf;

            avParam.wrapperId = agent.wrapperId;
            avParam.domain = agent.domain;

            avParam.providerName = agent.name;
            avParam.providerTelephone = agent.phone;
            avParam.providerLogo = agent.logo;
            avParam.detailPrice = agent.price;

            avParam.imgsize = dm.widthPixels + "," + dm.heightPixels;
            avParam.feedLog = selectedAgentPos + "";
            avParam.cabin = agent.cabin;
            avParam.tax = agent.tax;
            avParam.officialUrl = agent.officialUrl;
            avParam.vendorType = agent.vendorType;
            avParam.extInfo = agent.extInfo;
            avParam.packPrice = agent.packPrice;
            avParam.isPreauth = agent.isPreauth;

            wifiTTSAVParam = avParam;
        }

		return wifiTTSAVParam;

	}

    @Override
    protected void onBeforeToDetail(FlightInterTTSAVResult interTTSAVResult) {
        // Defaults to 1; only a leg booked from a domestic agent lowers it to 0 below.
        interTTSAVResult.data.localFlightType = 1;
        // A search key is attached only for a single-leg purchase with per-leg data; package
        // bookings pass through unchanged.
        if (hasSection && index != 2) {
            MultiwaySearchKey searchKey = new MultiwaySearchKey();
            searchKey.type = 1;
            searchKey.depCity = FSearchParam.getDepCity();
            // Arrival city is the first entry of FSearchParam's arrival list; both flight numbers
            // need two legs in finfos.
            searchKey.arrCity = (String) FSearchParam.getArrCity().get(0);
            searchKey.depDate = FSearchParam.getFirstGoDate(String.class);
            searchKey.transferCity = flight.transCity;
            searchKey.firstFlightNo = flightOwDetailResult.data.finfos.get(0).airCode;
            searchKey.secondFlightNo = flightOwDetailResult.data.finfos.get(1).airCode;
            // buyFlightPosition counts from 1: 1 for the first leg, 2 for the second.
            if (index == 0) {
                if (!one_isInter) interTTSAVResult.data.localFlightType = 0;
                searchKey.buyFlightPosition = 1;
            } else if (index == 1) {
                if (!two_isInter) interTTSAVResult.data.localFlightType = 0;
                searchKey.buyFlightPosition = 2;
            }

            interTTSAVResult.data.setMultiwaySearchKey(searchKey);
        }
        // super runs after the key and flight type are set, so it receives the finished result.
        super.onBeforeToDetail(interTTSAVResult);
    }

    @Override
    protected CallPhoneData getCallPhoneData() {
        CallPhoneData data = new CallPhoneData();
        // Always uses the first leg's flight number and date, whatever tab is selected.
        FlightDetail fd = flightOwDetailResult.data.finfos.get(0);
        data.airCode = fd.airCode;
        data.depDate = fd.depDate;
        return data;
    }

}
