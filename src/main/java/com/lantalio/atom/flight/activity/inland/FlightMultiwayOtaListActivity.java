/*
 * Shows the booking vendors for both legs of a connecting flight in two tabbed lists, one list per
 * leg, and starts booking for the vendor the user picks. It reads the flight and the request
 * parameters from myBundle. It then either shows a cached FlightMwDetailResult or requests
 * FLIGHT_MW_DETAIL and builds the header, adapters and tab labels in onMsgSearchComplete. The
 * shared index field tracks the selected tab, and setData, getCallPhoneData, getTTSAVParam and the
 * click handlers use it to pick the leg. On back press, when a leg is already bought or the data
 * is gone, it returns to FlightMixwayListActivity with a param for the leg still to buy.
 */
package com.lantalio.atom.flight.activity.inland;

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
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightMwDetailParam;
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
import com.lantalio.atom.flight.view.FlightOtaInlandListHeaderView;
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
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 联程ota列表页
 */
public class FlightMultiwayOtaListActivity extends OtaListActivity implements TabCornerHost.QOnSelectedItemListener{

	/**
	 * One header view shared by both lists; setData fills it with the flight details of the leg
	 * selected by index, so it must exist before setData runs.
	 */
	private FlightOtaInlandListHeaderView inlandListHeaderView;
	/**
	 * Currency symbol loaded once in onCreate and put in front of every minPrice shown in the tab
	 * labels.
	 */
	private String RMB_SYMBOL;
	
	// 点击列表项，第一段还是第二段
	private int index;

	/**
	 * Tab host whose two items carry the layout ids of listview1 and listview2; onItemSelected
	 * switches on those ids to know which leg was chosen.
	 */
	@From(R.id.atom_flight_tbv)
	private TabCornerHost tbv;
	@From(R.id.atom_flight_listview1)
	private ListView listview1;
	@From(R.id.atom_flight_listview2)
	private ListView listview2;


	/**
	 * Adapters are rebuilt on every setAdapter call, each over that leg's vendors list from the
	 * current flightMwDetailResult.
	 */
	private FlightOtaListAdapter flightOtaListAdapter1;
	private FlightOtaListAdapter flightOtaListAdapter2;

	/**
	 * Shared listener handed to both adapters, so buttons inside list rows reach onClick here with
	 * their ids and tags.
	 */
	private final QOnClickListener clickListener = new QOnClickListener(this);

	/**
	 * Request parameters for the detail search. onCreate and onNewIntent finish the activity
	 * without it, and its buyFlightPosition controls both the request style in onRefresh and where
	 * onBackPressed goes.
	 */
	private FlightMwDetailParam flightMwDetailParam;
	/**
	 * Last detail response; null until restored or loaded, and data is set to null again after an
	 * error when a leg was already bought.
	 */
	private FlightMwDetailResult flightMwDetailResult;
	/**
	 * Flight passed in by the launcher; its transCity names the tabs, and its binfo1/binfo2 back
	 * up the header and the back navigation when response data is missing.
	 */
	private Flight flight;
	/**
	 * Help icon in the title bar; onClick compares the clicked view with it to open the help page.
	 */
	private TitleBarItem titleBarItem;

	private TextView depCityTextView, arrCityTextView, trainsferCityTextView;
	private ImageView trainsferIconImageView;
	private View cityView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_flight_flight_multiway_ota_list);

		RMB_SYMBOL = getString(R.string.atom_flight_rmb);

		titleBarItem = new TitleBarItem(this);
		titleBarItem.setImageTypeItem(R.drawable.atom_flight_flight_tgq_icon_help);
		titleBarItem.setOnClickListener(new QOnClickListener(this));

		// 頂部Tab
		tbv.setBodyLayoutId(R.id.atom_flight_lltabBody);
		listview1.setOnItemClickListener(this);
		listview2.setOnItemClickListener(this);
		// myBundle holds the extras given by startMultiwayOTAlist, or the values
		// onSaveInstanceState put there.
		if (myBundle != null) {
			flight = (Flight) myBundle.getSerializable("flight");
			flightMwDetailParam = (FlightMwDetailParam) myBundle.getSerializable("flightMwDetailParam");
			flightMwDetailResult = (FlightMwDetailResult) myBundle.getSerializable("flightMwDetailResult");

			index = myBundle.getInt("index");

			if (flightMwDetailParam != null) {
				// The position comes in as a separate int and is copied onto the param.
				// Bundle.getInt yields 0 when the key is absent, and 0 makes onRefresh use the
				// non-blocking request.
				flightMwDetailParam.buyFlightPosition = myBundle.getInt("buyFlightPosition");
			}
		}

		// Every request and title field below reads this param, so without it the page cannot work
		// and closes itself.
		if (flightMwDetailParam == null) {
			finish();
			return;
		}
		// Custom title view showing departure, transfer and arrival cities; the transfer text and
		// icon are made visible explicitly for this two-leg page.
		cityView = getLayoutInflater().inflate(R.layout.atom_flight_ota_city_name_view, null);
		depCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_dep_city_tv);
		depCityTextView.setText(flightMwDetailParam.depCity);

		trainsferCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_trainsfer_city_tv);
		trainsferCityTextView.setText(flightMwDetailParam.transCity);
		trainsferCityTextView.setVisibility(View.VISIBLE);

		trainsferIconImageView = (ImageView) cityView.findViewById(R.id.atom_flight_trainsfer_icon_iv);
		trainsferIconImageView.setVisibility(View.VISIBLE);

		arrCityTextView = (TextView) cityView.findViewById(R.id.atom_flight_arr_city_tv);
		arrCityTextView.setText(flightMwDetailParam.arrCity);

		setTitleBar(cityView, true, titleBarItem);

		// Initial tab text joins cities around a fixed word, e.g. depCity "A" and transCity "B"
		// give "A中转B". checkAdapter later overwrites both labels with prices once data exists.
		tbv.addItem(new TabCornerHost.TabItem(flightMwDetailParam.depCity + "中转" + flight.transCity, "trans1", R.id.atom_flight_listview1), BitmapHelper.px(14));
		tbv.addItem(new TabCornerHost.TabItem(flight.transCity + "到达" + flightMwDetailParam.arrCity, "trans2", R.id.atom_flight_listview2), BitmapHelper.px(14));
		// Restores the tab that was selected, matching the index used by setData and checkAdapter.
		tbv.setCurrentIndex(index);
		tbv.setSelectedListener(this);

		initListHeaderView();

		// Restored data is shown at once with state 1. Otherwise onRefresh asks the server, and
		// onMsgSearchComplete fills the page.
		if (flightMwDetailResult != null && flightMwDetailResult.data != null) {
			stateHelper.setViewShown(1);

			setData();
			setAdapter();

			checkAdapter(index);
		} else {
			// 请求数据
			onRefresh();
		}
	}

	/**
	 * The same inflated view is added as the header of both lists, so list positions are shifted
	 * by one header row.
	 */
	private void initListHeaderView() {
		View view = getLayoutInflater().inflate(R.layout.atom_flight_flight_inland_ota_layout, null);
		inlandListHeaderView = (FlightOtaInlandListHeaderView) view.findViewById(R.id.atom_flight_ota_header_view);
		listview1.addHeaderView(view);
		listview2.addHeaderView(view);
	}

	/**
	 * Picks the leg by index. With response data it uses all details of that leg; without it, only
	 * the matching binfo of the passed flight. The result is handed to the header.
	 */
	private void setData() {
		ArrayList<FlightInfo> finfos = new ArrayList<FlightInfo>(2);
		if (flightMwDetailResult != null && flightMwDetailResult.data != null) {
			if (index == 0) {
				finfos.addAll(flightMwDetailResult.data.finfos1);
			} else {
				finfos.addAll(flightMwDetailResult.data.finfos2);
			}
		} else {
			if (index == 0) {
				finfos.add(flight.binfo1);
			} else {
				finfos.add(flight.binfo2);
			}
		}
		inlandListHeaderView.setViewData(finfos);
	}

	@Override
	protected IServiceMap getServiceType() {
		return FlightServiceMap.FLIGHT_MW_DETAIL;
	}

	@Override
	protected IServiceMap getBookingType() {
		return FlightServiceMap.FLIGHT_TTS_AV;
	}

	/**
	 * Only vendors1 and vendors2 back the lists; the interVendors lists are read directly from the
	 * response in the click handlers.
	 */
	private void setAdapter() {
		flightOtaListAdapter1 = new FlightOtaListAdapter(this, flightMwDetailResult.data.vendors1, clickListener);
		flightOtaListAdapter2 = new FlightOtaListAdapter(this, flightMwDetailResult.data.vendors2, clickListener);
		listview1.setAdapter(flightOtaListAdapter1);
		listview2.setAdapter(flightOtaListAdapter2);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		myBundle.putSerializable("flight", flight);
		myBundle.putInt("index", tbv.getCurrentIndex());
		myBundle.putSerializable("flightMwDetailResult", flightMwDetailResult);
		myBundle.putSerializable("flightMwDetailParam", flightMwDetailParam);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam result) {
		super.onMsgSearchComplete(result);
		if (result.key == FlightServiceMap.FLIGHT_MW_DETAIL) {
			flightMwDetailResult = (FlightMwDetailResult) result.result;
			switch (flightMwDetailResult.bstatus.code) {
			case 0:
				// 成功情况
				if (flightMwDetailResult == null || flightMwDetailResult.data == null
						|| ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1) || ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
					stateHelper.setViewShown(2);
					txFilterFailed.setText(R.string.atom_flight_flight_ota_load_failed);
				} else {
					// The first detail of each leg is copied into flight.binfo1/binfo2, so
					// onBackPressed's fallback path, used when data is later null, builds its
					// param from fresh values.
					flight.binfo1.depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
					flight.binfo1.arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
					flight.binfo1.depDate = flightMwDetailResult.data.finfos1.get(0).depDate;
					flight.binfo1.depTime = flightMwDetailResult.data.finfos1.get(0).depTime;
					flight.binfo1.arrTime = flightMwDetailResult.data.finfos1.get(0).arrTime;
					flight.binfo2.depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
					flight.binfo2.arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
					flight.binfo2.depDate = flightMwDetailResult.data.finfos2.get(0).depDate;
					flight.binfo2.depTime = flightMwDetailResult.data.finfos2.get(0).depTime;
					flight.binfo2.arrTime = flightMwDetailResult.data.finfos2.get(0).arrTime;

					setData();
					setAdapter();

					checkAdapter(index);
					stateHelper.setViewShown(1);

					//出现已经属于已经购买过的航班时，再次进到产品页需要弹出提示
					if(flightMwDetailResult.data.finfos1.get(0).alreadyBuy){
						showMultiwayTipText(flightMwDetailResult.data.warmTips,false);
					} else if (flightMwDetailResult.data.finfos2.get(0).alreadyBuy) {
						showMultiwayTipText(flightMwDetailResult.data.warmTips,false);
					}

					// Remembers when good data arrived; onItemClick and getSelectedAgentPos
					// compare this stored time through DateTimeUtils.isRefersh before allowing a
					// selection.
					FlightDataUtils.putPreferences("datatime", new Date().getTime());
				}
				break;

			default:
				stateHelper.setViewShown(2);
				// 错误情况
				txFilterFailed.setText(flightMwDetailResult.bstatus.des);

				//出现已经属于已经购买过的航班时，再次进到产品页需要弹出提示
				if (flightMwDetailParam.buyFlightPosition > 0) {
					// Clearing data makes onBackPressed take the branch that builds the mixway
					// list param from flight.binfo1/binfo2.
					flightMwDetailResult.data = null;

					StringBuilder tipStr = new StringBuilder();
					// Position 1 names the second leg and anything else the first. For example,
					// binfo2 from "B" to "C" gives "航班信息可能已过期，正在为您刷新B-C列表".
					if (flightMwDetailParam.buyFlightPosition == 1) {
						// 显示第二段出发地到出发地的航班列表
						if (flight != null && flight.binfo2 != null) {
							tipStr.append("航班信息可能已过期，正在为您刷新");
							tipStr.append(flight.binfo2.depCity);
							tipStr.append("-");
							tipStr.append(flight.binfo2.arrCity);
							tipStr.append("列表");
						}
					} else {
						//显示第一段出发地到达地的航班列表
						if (flight != null && flight.binfo1 != null) {
							tipStr.append("航班信息可能已过期，正在为您刷新");
							tipStr.append(flight.binfo1.depCity);
							tipStr.append("-");
							tipStr.append(flight.binfo1.arrCity);
							tipStr.append("列表");
						}
					}

					// If flight or its leg info was missing, nothing was appended, so the server
					// description is shown instead.
					if (TextUtils.isEmpty(tipStr.toString())) {
						tipStr.append(flightMwDetailResult.bstatus.des);
					}

					new AlertDialog.Builder(this)
							.setTitle(R.string.atom_flight_notice)
							.setMessage(tipStr.toString())
							.setPositiveButton(R.string.atom_flight_sure, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// With data now null and buyFlightPosition above 0, this back
									// press sends the user to the mixway list for the leg not yet
									// bought.
									onBackPressed();
								}
							}).setCancelable(false).show();
				}
				break;
			}
		}

		// Runs for every response this activity receives, so the staleness window starts again
		// after each reply.
		FlightDataUtils.putPreferences("datatime", new Date().getTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A missing timestamp reads as 0, which goes to isRefersh like any other stored time.
		if(DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime",0l))) {
	        QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice), getString(R.string.atom_flight_alertdialog_refersh_msg),
	                getString(R.string.atom_flight_sure), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int id) {
							onRefresh();
	                        dialog.dismiss();
	                    }
	                }, -1
            ).show();
	        return;
	    }

		// The header row's item is not a FlightAgent, so it is passed on as an ordinary view
		// click.
		if (!(parent.getAdapter().getItem(position) instanceof FlightAgent)) {
			view.performClick();
			return;
		}
		// position counts the header row, so the row id from the adapter is stored and used as the
		// index into the vendor list.
		selectedAgentPos = (int) id;
		if (parent.equals(listview1)) {//listview1
			if(!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
				FlightAgent agent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
				// 真正跳转到产品页
				processItemClick(flightMwDetailResult.data.canLogin, agent);
			}else if(!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1)) {
				FlightAgent agent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
					showBookingTipsDialog(agent);
				}
		} else if (parent.equals(listview2)) {//listview2
			if(!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
				FlightAgent agent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
			    // 真正跳转到产品页
			    processItemClick(flightMwDetailResult.data.canLogin, agent);
			}else if(!ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) {
				FlightAgent agent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
				showBookingTipsDialog(agent);
			}
		}
	}

	/**
	 * tab条目选中
	 * 
	 * @param v
	 *            条目
	 * @param layoutId
	 *            条目资源id
	 */
	@Override
	public void onItemSelected(View v, int layoutId) {
		switch (layoutId) {
		case R.id.atom_flight_listview1:
			if (flightMwDetailResult != null && flightMwDetailResult.bstatus.code == 0) {
				// 第一段已购买时提示
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1) && flightMwDetailResult.data.finfos1.get(0).alreadyBuy) {
					showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
				} else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos) && flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).alreadyBuy) {
					showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
				}
			}
			// index must change before setData, because setData reads the field rather than a
			// parameter.
			index = 0;
			setData();
			checkAdapter(index);
			break;
		case R.id.atom_flight_listview2:
			if (flightMwDetailResult != null && flightMwDetailResult.bstatus.code == 0) {
				// 第二段已购买时提示
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2) && flightMwDetailResult.data.finfos2.get(0).alreadyBuy) {
					showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
				} else if (!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos) && flightMwDetailResult.data.packInfos.get(0).binfos.get(0).alreadyBuy) {
					showMultiwayTipText("您已购买此段航班，请勿重复购买", false);
				}
			}
			index = 1;
			setData();
			checkAdapter(index);
			break;
		default:
			break;
		}
	}

	/**
	 * tab条目设置
	 * @param pos
	 */
	private void checkAdapter(int pos) {
		if (flightMwDetailResult != null && flightMwDetailResult.data != null) {
			if (!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2) && flightMwDetailResult.data.finfos2.get(0).alreadyBuy) {
				// 第二段已购买
				Integer colorValue = getResources().getColor(R.color.atom_flight_flight_color_orange);
				// %06X on a negative colour int prints all eight hex digits including alpha, e.g.
				// 0xFF336699 gives "FF336699", which the trim cuts to "336699" for the font tag.
				String solorStr = String.format("%06X",colorValue);
				if(solorStr.length()>6){
					solorStr = solorStr.substring(solorStr.length()-6);
				}
				String depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
				String arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
				// Html.fromHtml turns the font tag into coloured text, and <br/> puts the price on
				// a second line under the route.
				String s = "<font color='#" + solorStr + "'>" + RMB_SYMBOL;
				String minPrice = flightMwDetailResult.data.finfos1.get(0).minPrice;
				tbv.setItemLabelByIndex(0, Html.fromHtml(depCity + "中转" + arrCity + "<br/>" + s + minPrice + "</font>"));

				String depCity1 = flightMwDetailResult.data.finfos2.get(0).depCity;
				String arrCity1 = flightMwDetailResult.data.finfos2.get(0).arrCity;

				// The bought tab gets plain text, so a newline splits the lines instead of a <br/>
				// tag.
				tbv.setItemLabelByIndex(1, depCity1 + "到达" + arrCity1 + "\n" + "(已购买)");
			} else if (flightMwDetailResult.data.finfos1.get(0).alreadyBuy) {
				// 第一段已购买
				Integer colorValue = getResources().getColor(R.color.atom_flight_flight_color_orange);
				String solorStr = String.format("%06X",colorValue);
				if(solorStr.length()>6){
					solorStr = solorStr.substring(solorStr.length()-6);
				}
				String depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
				String arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
				String s = "<font color='#" + solorStr + "'>" + RMB_SYMBOL;
				String minPrice = flightMwDetailResult.data.finfos2.get(0).minPrice;
				tbv.setItemLabelByIndex(1, Html.fromHtml(depCity + "到达" + arrCity + "<br/>" + s + minPrice  + "</font>"));

				String depCity1 = flightMwDetailResult.data.finfos1.get(0).depCity;
				String arrCity1 = flightMwDetailResult.data.finfos1.get(0).arrCity;;
				tbv.setItemLabelByIndex(0,depCity1 + "中转" + arrCity1 + "\n" + "(已购买)");
			}else {
				// 均未购买，当前选中的tab价格高亮
				Integer colorValue = getResources().getColor(R.color.atom_flight_flight_color_orange);
				String solorStr = String.format("%06X",colorValue);
				if(solorStr.length()>6){
					solorStr = solorStr.substring(solorStr.length()-6);
				}
				StringBuilder sb = new StringBuilder();
				if (pos == 0) {
					sb.append(flightMwDetailResult.data.finfos1.get(0).depCity);
					sb.append("中转");
					sb.append(flightMwDetailResult.data.finfos1.get(0).arrCity);
					sb.append("<br/>");
					sb.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
					sb.append(flightMwDetailResult.data.finfos1.get(0).minPrice);
					sb.append("</font>");
					tbv.setItemLabelByIndex(0, Html.fromHtml(sb.toString()));

					String depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
					String arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
					String s = RMB_SYMBOL;
					String minPrice = flightMwDetailResult.data.finfos2.get(0).minPrice;
					// The tab that is not selected gets a plain label with no colour markup, e.g.
					// "B到达C\n" followed by the symbol and the price.
					tbv.setItemLabelByIndex(1, depCity + "到达" + arrCity + "\n" + s + minPrice);
				} else {
					sb.append(flightMwDetailResult.data.finfos2.get(0).depCity);
					sb.append("到达");
					sb.append(flightMwDetailResult.data.finfos2.get(0).arrCity);
					sb.append("<br/>");
					sb.append("<font color='#" + solorStr + "'>" + RMB_SYMBOL);
					sb.append(flightMwDetailResult.data.finfos2.get(0).minPrice);
					sb.append("</font>");
					tbv.setItemLabelByIndex(1, Html.fromHtml(sb.toString()));

					String depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
					String arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
					String s = RMB_SYMBOL;
					String minPrice = flightMwDetailResult.data.finfos1.get(0).minPrice;
					tbv.setItemLabelByIndex(0,depCity + "中转" + arrCity + "\n" + s + minPrice);
				}
			}
		}
		// A leg counts as having data when it has vendors or interVendors, or when the content
		// container is not visible. State 1 is then set only for a code 0 response. Otherwise
		// state 2 is shown with a leg-specific message.
		switch (pos) {
			case 0:
				//页面item>0判断为有数据，不显示reload
				if ((flightMwDetailResult != null && flightMwDetailResult.data != null && (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1) || !ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors1))) || stateHelper.contentContainer.getVisibility() != View.VISIBLE) {
					if (flightMwDetailResult != null && flightMwDetailResult.bstatus.code == 0) {
						stateHelper.setViewShown(1);
					}
				} else {
					stateHelper.setViewShown(2);
					txFilterFailed.setText("抱歉，暂时没有第一程信息");
				}
				break;
			case 1:
				if (flightMwDetailResult != null && flightMwDetailResult.data != null && (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2) || !ArrayUtils.isEmpty(flightMwDetailResult.data.interVendors2)) || stateHelper.contentContainer.getVisibility() != View.VISIBLE) {
					if (flightMwDetailResult != null && flightMwDetailResult.bstatus.code == 0) {
						stateHelper.setViewShown(1);
					}
				} else {
					stateHelper.setViewShown(2);
					txFilterFailed.setText("抱歉，暂时没有第二程信息");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected CallPhoneData getCallPhoneData() {
		CallPhoneData data = new CallPhoneData();
		FlightDetail fd;
		if (index == 0) {
			fd = flightMwDetailResult.data.finfos1.get(0);
		} else {
			fd = flightMwDetailResult.data.finfos2.get(0);
		}
		data.airCode = fd.airCode;
		data.depDate = fd.depDate;
		return data;
	}

	@Override
	protected void onRefresh() {
		if(flightMwDetailParam.buyFlightPosition == 0){
			stateHelper.setViewShown(5);
			Request.startRequest(taskCallback, flightMwDetailParam, FlightServiceMap.FLIGHT_MW_DETAIL,
					new RequestFeature[0]);
		}else{
			Request.startRequest(taskCallback, flightMwDetailParam, FlightServiceMap.FLIGHT_MW_DETAIL,
					"正在搜索机票", RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.atom_flight_ota_list_left) {
			// -1 means the data was stale and a refresh dialog is already showing; otherwise
			// selectedAgentPos now holds the row index from the view tag.
			int i = getSelectedAgentPos(v);
			if (i == -1) {
				return;
			}

			FlightAgent agent;
			FlightDetail flightDeatil;
			if (index == 0) {
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
					agent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
				} else {
					agent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
				}
				flightDeatil = flightMwDetailResult.data.finfos1.get(0);
			} else {
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
					agent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
				} else {
					agent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
				}
				flightDeatil = flightMwDetailResult.data.finfos2.get(0);
			}

			// 退改签说明
			FlightTgqInfoParam tgqParam = new FlightTgqInfoParam();
			tgqParam.wrapperId = agent.wrapperId;
			tgqParam.domain = agent.domain;
			tgqParam.flightNo = flightDeatil.airCode;
			tgqParam.depDate = flightDeatil.depDate;
			tgqParam.depTime = flightDeatil.depTime;
			tgqParam.policyId = agent.policyId;
			tgqParam.adultCabin = agent.cabin;
			tgqParam.deptAirport = flightDeatil.depCode;
			tgqParam.arrAirport = flightDeatil.arrCode;
			tgqParam.maxSellPrice = agent.maxSellPrice;
			tgqParam.minSellPrice = agent.minSellPrice;
			tgqParam.printPrice = agent.printPrice;
			tgqParam.discount = agent.discountStr;
			tgqParam.tag = agent.tag;
			showOtaInfoDialog(tgqParam, agent, new QOnClickListener(this));

		} else if (v.getId() == R.id.atom_flight_ota_list_right) {
			int i = getSelectedAgentPos(v);
			if (i == -1) {
				return;
			}

			FlightAgent agent;
			if (index == 0) {
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
					agent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
				} else {
					agent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
				}
			} else {
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
					agent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
				} else {
					agent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
				}
			}

			processItemClick(flightMwDetailResult.data.canLogin, agent);

		} else if (v.getId() == R.id.atom_flight_flight_ticket_booking_new) {
			// The booking branch does not read a tag. It relies on selectedAgentPos set by the
			// earlier row click or left button, and closes the info dialog if one is open.
			if (otaInfoDialog != null) {
				otaInfoDialog.dismiss();
			}

			FlightAgent agent;
			if (index == 0) {
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors1)) {
					agent = flightMwDetailResult.data.vendors1.get(selectedAgentPos);
				} else {
					agent = flightMwDetailResult.data.interVendors1.get(selectedAgentPos);
				}
			} else {
				if (!ArrayUtils.isEmpty(flightMwDetailResult.data.vendors2)) {
					agent = flightMwDetailResult.data.vendors2.get(selectedAgentPos);
				} else {
					agent = flightMwDetailResult.data.interVendors2.get(selectedAgentPos);
				}
			}

			processItemClick(flightMwDetailResult.data.canLogin, agent);
		} else if (v.equals(titleBarItem)) {
			// 跳转到帮助
			qStartActivity(FlightTgqAnswerQuestionListActivity.class);
		}
	}

	/**
	 * 获取选择代理商列表位置
	 */
	public int getSelectedAgentPos(View v) {
	    if(DateTimeUtils.isRefersh(FlightDataUtils.getPreferences("datatime",0l))) {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice), getString(R.string.atom_flight_alertdialog_refersh_msg),
                    getString(R.string.atom_flight_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
							onRefresh();
                            dialog.dismiss();
                        }
                    }, -1
            ).show();
            return -1;
        }

        selectedAgentPos = Integer.valueOf(v.getTag().toString());

        return selectedAgentPos;
    }

	@Override
	protected void onBeforeToDetail(FlightInterTTSAVResult flightInterTTSAVResult) {
		MultiwaySearchKey multiwaySearchKey = new MultiwaySearchKey();
        multiwaySearchKey.depCity = FSearchParam.getDepCity();
        multiwaySearchKey.arrCity = (String) FSearchParam.getArrCity().get(0);
        multiwaySearchKey.depDate = FSearchParam.getFirstGoDate(String.class);
        multiwaySearchKey.transferCity = flight.transCity;
        if(!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1)) {
            multiwaySearchKey.firstFlightNo = flightMwDetailResult.data.finfos1.get(0).airCode;
		}else if(!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)){
            multiwaySearchKey.firstFlightNo = flightMwDetailResult.data.packInfos.get(0).ginfos.get(0).airCode;
        }
        if(!ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
            multiwaySearchKey.secondFlightNo = flightMwDetailResult.data.finfos2.get(0).airCode;
        }else if(!ArrayUtils.isEmpty(flightMwDetailResult.data.packInfos)){
            // This fallback reads the second packInfos entry, so it needs at least two entries
            // when finfos2 is empty.
            multiwaySearchKey.secondFlightNo = flightMwDetailResult.data.packInfos.get(1).ginfos.get(0).airCode;
        }

		// The purchase position is index plus one: tab 0 sends 1 and tab 1 sends 2, matching the
		// buyFlightPosition values onBackPressed and onMsgSearchComplete test.
		if (index == 0) {
            multiwaySearchKey.buyFlightPosition = 1;
        } else if (index == 1) {
            multiwaySearchKey.buyFlightPosition = 2;
        }
        flightInterTTSAVResult.data.setMultiwaySearchKey(multiwaySearchKey);

		super.onBeforeToDetail(flightInterTTSAVResult);
	}

	/**
	 * 在activity已经在任务栈中，重新回到前台
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle data = intent.getExtras();

		if (flightMwDetailParam == null) {
			flightMwDetailParam = (FlightMwDetailParam) myBundle.getSerializable("flightMwDetailParam");
		}

		// 被清理了
		if (flightMwDetailParam == null) {
			finish();
			return;
		}

		if (data != null) {
			flight = (Flight) myBundle.getSerializable("flight");
			flightMwDetailResult = (FlightMwDetailResult) myBundle.getSerializable("flightMwDetailResult");
			index = data.getInt("index", 0);
			flightMwDetailParam.buyFlightPosition = data.getInt("buyFlightPosition", 0);
			tbv.setCurrentIndex(index);
			onRefresh();
		}
	}

    /**
     * Launcher that puts only the flight and the param, so onCreate reads index 0 and
     * buyFlightPosition 0, finds no result and starts a non-blocking request.
     */
    public static void startMultiwayOTAlist(IBaseActFrag context, Flight flight, FlightMwDetailParam flightMwDetailParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("flight", flight);
		bundle.putSerializable("flightMwDetailParam", flightMwDetailParam);
        context.qStartActivity(FlightMultiwayOtaListActivity.class, bundle);
    }

	@Override
	public FlightCommonParam getTTSAVParam(FlightAgent flightAgent) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		FlightTTSAVParam ttsavParam = new FlightTTSAVParam();
		
		ArrayList<FlightDetail> fds;
		if (index == 0) {
			fds = flightMwDetailResult.data.finfos1;
			ttsavParam.ttsSource = "multiway_one";
		} else {
			fds = flightMwDetailResult.data.finfos2;
			ttsavParam.ttsSource = "multiway_two";
		}
		
		ttsavParam.uname = UCUtils.getInstance().getUsername();
		ttsavParam.depcode = fds.get(0).depCode;
		ttsavParam.arrcode = fds.get(0).arrCode;
		ttsavParam.depTime = fds.get(0).depTime;
		ttsavParam.depTerminal = fds.get(0).depTerminal;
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
		ttsavParam.feedLog = ""+selectedAgentPos;
		ttsavParam.tag = flightAgent.tag;// TTS标签字段
		ttsavParam.it = flightAgent.it;
		
		return ttsavParam;
	}

	/**
	 * 预定提示
	 * @param agent
     */
	public void showBookingTipsDialog(final FlightAgent agent){
		if(agent.waptts != 1) {
			//直接预定
			processItemClick(flightMwDetailResult.data.canLogin, agent);
		}else {
			if(agent.workstatus != 0){
				new AlertDialog.Builder(getContext())
						.setTitle(R.string.atom_flight_notice)
						.setMessage("此代理商不在服务时间，请您选择其他代理商进行预订")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								onRefresh();
							}
						}).setCancelable(false).show();
			} else {
				//继续预定
				new AlertDialog.Builder(getContext())
						.setTitle(R.string.atom_flight_notice)
						.setMessage(flightMwDetailResult.data.prebookNotice)
						.setPositiveButton("继续预定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
									processItemClick(flightMwDetailResult.data.canLogin, agent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (flightMwDetailResult == null) {
			super.onBackPressed();
		} else if (flightMwDetailResult.data == null || ArrayUtils.isEmpty(flightMwDetailResult.data.finfos1) || ArrayUtils.isEmpty(flightMwDetailResult.data.finfos2)) {
			if (flight == null || flight.binfo1 == null || flight.binfo2 == null) {
				super.onBackPressed();
				return;
			}
			// Position 1 means the first leg is bought: the list searches binfo2's route, with
			// binfo1 passed as the bought flight. Any other positive value does the reverse and
			// sends position 2.
			if (flightMwDetailParam.buyFlightPosition > 0) {
				FlightMixwayListParam flightMixwayListParam = new FlightMixwayListParam();
				if (flightMwDetailParam.buyFlightPosition == 1) {
					// 显示第二段出发地到出发地的航班列表
					flightMixwayListParam.depCity = flight.binfo2.depCity;
					flightMixwayListParam.arrCity = flight.binfo2.arrCity;
					flightMixwayListParam.goDate = flight.binfo2.depDate;
					flightMixwayListParam.more = 1;

					// 还需要传入买的第一段航班同flight的binfo1
					flightMixwayListParam.buyFlightPosition = 1;
					flightMixwayListParam.buyDepCity = flight.binfo1.depCity;
					flightMixwayListParam.buyArrCity = flight.binfo1.arrCity;
					flightMixwayListParam.buyDepDate = flight.binfo1.depDate;
					flightMixwayListParam.buyDepTime = flight.binfo1.depTime;
					flightMixwayListParam.buyArrTime = flight.binfo1.arrTime;

				} else {
					//显示第一段出发地到达地的航班列表
					flightMixwayListParam.depCity = flight.binfo1.depCity;
					flightMixwayListParam.arrCity = flight.binfo1.arrCity;
					flightMixwayListParam.goDate = flight.binfo1.depDate;
					flightMixwayListParam.more = 1;

					// 还需要传入买的第二段航班同flight的binfo2
					flightMixwayListParam.buyFlightPosition = 2;
					flightMixwayListParam.buyDepCity = flight.binfo2.depCity;
					flightMixwayListParam.buyArrCity = flight.binfo2.arrCity;
					flightMixwayListParam.buyDepDate = flight.binfo2.depDate;
					flightMixwayListParam.buyDepTime = flight.binfo2.depTime;
					flightMixwayListParam.buyArrTime = flight.binfo2.arrTime;
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("flightListParam", flightMixwayListParam);

				// Returns to the mixway list with the new search param under "flightListParam"
				// instead of simply closing this page.
				qBackToActivity(FlightMixwayListActivity.class, bundle);
			} else {
				super.onBackPressed();
			}
		} else {
			// With full data the bought flags decide. A bought first leg is checked first, so if
			// both are flagged the list searches the second leg.
			if (flightMwDetailResult.data.finfos1.get(0).alreadyBuy || flightMwDetailResult.data.finfos2.get(0).alreadyBuy) {
				// 传值到混搭页，重新检索列表
				FlightMixwayListParam flightMixwayListParam = new FlightMixwayListParam();
				if (flightMwDetailResult.data.finfos1.get(0).alreadyBuy) {
					// 显示第二段出发地到出发地的航班列表
					flightMixwayListParam.depCity = flightMwDetailResult.data.finfos2.get(0).depCity;
					flightMixwayListParam.arrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
					flightMixwayListParam.goDate = flightMwDetailResult.data.finfos2.get(0).depDate;
					flightMixwayListParam.more = 1;

					// 还需要传入买的第一段航班同flight的binfo1
					flightMixwayListParam.buyFlightPosition = 1;
					flightMixwayListParam.buyDepCity = flightMwDetailResult.data.finfos1.get(0).depCity;
					flightMixwayListParam.buyArrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
					flightMixwayListParam.buyDepDate = flightMwDetailResult.data.finfos1.get(0).depDate;
					flightMixwayListParam.buyDepTime = flightMwDetailResult.data.finfos1.get(0).depTime;
					flightMixwayListParam.buyArrTime = flightMwDetailResult.data.finfos1.get(0).arrTime;
				} else {
					//显示第一段出发地到达地的航班列表
					flightMixwayListParam.depCity = flightMwDetailResult.data.finfos1.get(0).depCity;
					flightMixwayListParam.arrCity = flightMwDetailResult.data.finfos1.get(0).arrCity;
					flightMixwayListParam.goDate = flightMwDetailResult.data.finfos1.get(0).depDate;
					flightMixwayListParam.more = 1;

					// 还需要传入买的第二段航班同flight的binfo2
					flightMixwayListParam.buyFlightPosition = 2;
					flightMixwayListParam.buyDepCity = flightMwDetailResult.data.finfos2.get(0).depCity;
					flightMixwayListParam.buyArrCity = flightMwDetailResult.data.finfos2.get(0).arrCity;
					flightMixwayListParam.buyDepDate = flightMwDetailResult.data.finfos2.get(0).depDate;
					flightMixwayListParam.buyDepTime = flightMwDetailResult.data.finfos2.get(0).depTime;
					flightMixwayListParam.buyArrTime = flightMwDetailResult.data.finfos2.get(0).arrTime;
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("flightListParam", flightMixwayListParam);

				qBackToActivity(FlightMixwayListActivity.class, bundle);
			} else {
				super.onBackPressed();
			}

		}
	}

	/**
	 * Fills the guide layout, shows the icon only when asked, and keeps the layout's own text when
	 * the given text is empty, before handing the view to showMultiwayTipView.
	 */
	public PopupWindow showMultiwayTipText(String text, boolean isShowIcon) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.atom_flight_flight_multiway_guide, null);
		ImageView icon = (ImageView) view.findViewById(R.id.atom_flight_flight_booking_icon);
		if (isShowIcon) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}

		TextView textView = (TextView) view.findViewById(R.id.atom_flight_flight_buy_tip_desc);
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}

		return showMultiwayTipView(view);
	}

	/**
	 * Full-screen focusable popup over the decor view. Showing is posted 100 ms later on mHandler
	 * instead of done at once, because it needs the decor view's window. Any touch release
	 * dismisses it, and returning false lets the touch continue to normal handling.
	 */
	public PopupWindow showMultiwayTipView(View view) {
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.showAtLocation(FlightMultiwayOtaListActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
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
}
