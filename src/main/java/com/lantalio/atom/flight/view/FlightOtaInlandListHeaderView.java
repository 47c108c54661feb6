/*
 * Header for a domestic OTA flight list that shows an outbound flight card and, for two flights, a
 * return card with a separator line. Each Data object holds the text views of one card. goData is
 * bound to the first child of the inflated layout at construction. backData is created from a
 * ViewStub the first time two flights arrive and reused after that. setData fills a card with date
 * plus weekday, times, airports, a name line with codeshare and stop details, on-time, meal and
 * plane info, and flight time and distance. isShareOTA changes the name line, so it must be set
 * before setViewData.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * ota 国内机票列表航班信息
 *
 */

public class FlightOtaInlandListHeaderView extends LinearLayout {
	private ViewGroup view;

	@From(R.id.atom_flight_ota_round_separate_line)
	private View otaRoundSeparateLine;

	private final Data goData = new Data();
	/**
	 * Stays null until a two-flight list arrives; once created it is kept and only its visibility
	 * changes.
	 */
	private Data backData = null;
	private boolean isShareOTA = false;

	public FlightOtaInlandListHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public FlightOtaInlandListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		view = (ViewGroup) LayoutInflater
				.from(getContext())
				.inflate(
						R.layout.atom_flight_flight_inland_ota_header_view,
						null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(view);
		Injector.inject(this, this);

		// Views are looked up under the card's own root, so goData and backData can share the same
		// view ids yet reach separate views.
		goData.rootView = view.getChildAt(0);
		Injector.inject(goData, goData.rootView, true);

	}
	
	public void isShareOTA(boolean isShareOTA){
		this.isShareOTA = isShareOTA;
	}

	/**
	 * Lists with more than two flights update only the outbound card; the back card and separator
	 * keep their previous visibility.
	 */
	public void setViewData(ArrayList<FlightInfo> finfos) {
		if (ArrayUtils.isEmpty(finfos)) {
			return;
		}
		// 头部先显示去程的航班信息
		setData(finfos.get(0), goData);
		if (finfos.size() == 1) {
			if (backData != null) {
				backData.rootView.setVisibility(View.GONE);
			}
			otaRoundSeparateLine.setVisibility(View.GONE);
		} else if (finfos.size() == 2) {
			// findViewById finds the stub only before its one allowed inflate, which is why this
			// runs only while backData is null.
			if (backData == null) {
				backData = new Data();
				backData.rootView = ((ViewStub) view
						.findViewById(R.id.atom_flight_ota_back_header_item))
						.inflate();
				Injector.inject(backData, backData.rootView, true);
			}
			backData.rootView.setVisibility(View.VISIBLE);
			otaRoundSeparateLine.setVisibility(View.VISIBLE);
			goData.goBackIconTextView.setVisibility(View.VISIBLE);
			backData.goBackIconTextView.setVisibility(View.VISIBLE);
			// Only the return card's label text is set here; the outbound card's label text comes
			// from the layout.
			backData.goBackIconTextView.setText("返");
			setData(finfos.get(1), backData);

		}

	}

	/**
	 * flightInfo must not be null; if parsing the date throws, the date is shown without a
	 * weekday.
	 */
	public void setData(FlightInfo flightInfo, Data data) {
		String dateStr = flightInfo.depDate;
		Calendar calendar = Calendar.getInstance();
		try {
			// 日期后追加星期
        	calendar = DateTimeUtils.getCalendar(dateStr);
        	dateStr = dateStr + " " + DateTimeUtils.getWeekDayFromCalendar(calendar);
        } catch (Exception e) {
            e.printStackTrace();
        }
		data.otaFlightDateTextView.setText(dateStr);
		data.otaFlightTimeTextView.setText(flightInfo.depTime + "-"
				+ flightInfo.arrTime);

		String depAirport = flightInfo.depAirport;
		String depTerminal = flightInfo.depTerminal;
		String arrAirport = flightInfo.arrAirport;
		String arrTerminal = flightInfo.arrTerminal;
		data.otaFlightTerminalTextView.setText(depAirport + " " + depTerminal
				+ "-" + arrAirport + " " + arrTerminal);

		StringBuilder sb;
		// For codeshares outside a shared OTA, the name line adds the operating carrier's short
		// name and code, or a generic codeshare note when mainCarrier is empty; the share code
		// view is hidden in that case but left as it was for a shared OTA.
		if (flightInfo.codeShare == 1) {

			sb = new StringBuilder();
			sb.append(flightInfo.shortName).append(flightInfo.airCode);

			if (!isShareOTA) {
				data.otaFlightShareAircodeTextView.setVisibility(View.GONE);
				if (TextUtils.isEmpty(flightInfo.mainCarrier)) {
					sb.append(" 实际乘坐 共享航班");
				} else {
					sb.append(" 实际乘坐");
					sb.append("-").append(flightInfo.mainCarrierShortName)
							.append(flightInfo.mainCarrier);
				}
			}

			// A stop goes on a new line after the longer non-shared name, or after a space
			// otherwise; stopsDesc is used when present, else a default stop label.
			if (flightInfo.stops == 1) {
				if (!isShareOTA) {
					sb.append("\r\n");
				} else {
					sb.append(" ");
				}
				if(!TextUtils.isEmpty(flightInfo.stopsDesc)){
					sb.append(flightInfo.stopsDesc);
				}else{
					sb.append("经停");
				}
			}

			data.otaFlightNameTextView
					.setText(sb.toString());
		} else {
			sb = new StringBuilder();
			sb.append(flightInfo.shortName).append(
					flightInfo.airCode);
			if (flightInfo.stops == 1) {
				sb.append(" ");
				if(!TextUtils.isEmpty(flightInfo.stopsDesc)){
					sb.append(flightInfo.stopsDesc);
				}else{
					sb.append("经停");
				}
			}
			data.otaFlightNameTextView.setText(sb.toString());

			data.otaFlightShareAircodeTextView.setVisibility(View.GONE);
		}
		// For example correct "85%", no mealNotice, meal 1 and plane "A320" give "准点率 85% | 提供餐食 |
		// A320"; " | " goes only between parts that are present.
		sb = new StringBuilder();
		if (!TextUtils.isEmpty(flightInfo.correct)) {
			sb.append("准点率 ").append(flightInfo.correct);
		}

		if (!TextUtils.isEmpty(flightInfo.mealNotice)) {
			sb.append(flightInfo.mealNotice);
		} else {
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			if (flightInfo.meal == 1) {
				sb.append("提供餐食");
			} else {
				sb.append("无餐食");
			}
		}

		if (!TextUtils.isEmpty(flightInfo.planeFullType)) {
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			sb.append(flightInfo.planeFullType);
		}
		data.otaFlightBaseInfoTextView
				.setText(sb.toString());

		// Flight time "2h" and distance "1200" give "飞行2h | 里程1200公里"; either part is skipped when
		// empty, and both empty leaves the text blank.
		sb = new StringBuilder();
		if (!TextUtils.isEmpty(flightInfo.flightTime)) {
			sb.append("飞行").append(flightInfo.flightTime);
		}
		if (!TextUtils.isEmpty(flightInfo.distance)) {
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			sb.append("里程").append(flightInfo.distance).append("公里");
		}
		data.otaFlightFlyInfoTextView.setText(sb.toString());
	}

	/**
	 * 
	 * 控制去返程图标的显示
	 * @param showType 
	 * 2显示去返程图标
	 * 其他值不显示
	 */
	public void showGoBackIconTextView(int showType) {
		// INVISIBLE keeps the placeholder's space beside the visible icon, while other values
		// remove both views from layout; the back card is handled only if already inflated.
		if (showType == 2) {
			goData.goBackIconTextView.setVisibility(View.VISIBLE);
			goData.otaIconInvisibleTextView.setVisibility(View.INVISIBLE);
			if (backData != null) {
				backData.goBackIconTextView.setVisibility(View.VISIBLE);
				backData.otaIconInvisibleTextView.setVisibility(View.INVISIBLE);
			}
		} else {
			goData.goBackIconTextView.setVisibility(View.GONE);
			goData.otaIconInvisibleTextView.setVisibility(View.GONE);
			if (backData != null) {
				backData.goBackIconTextView.setVisibility(View.GONE);
				backData.otaIconInvisibleTextView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * One flight card's views, filled by injection from rootView; setData writes into whichever
	 * instance it is given.
	 */
	private class Data {
		View rootView;
		@From(R.id.atom_flight_ota_flight_date_tv)
		private TextView otaFlightDateTextView;
		@From(R.id.atom_flight_ota_flight_time_tv)
		private TextView otaFlightTimeTextView;
		@From(R.id.atom_flight_ota_flight_name_tv)
		private TextView otaFlightNameTextView;
		@From(R.id.atom_flight_ota_flight_share_aircode_tv)
		private TextView otaFlightShareAircodeTextView;
		@From(R.id.atom_flight_ota_flight_terminal_tv)
		private TextView otaFlightTerminalTextView;
		@From(R.id.atom_flight_ota_flight_baseinfo_tv)
		private TextView otaFlightBaseInfoTextView;
		@From(R.id.atom_flight_ota_flight_flyinfo_tv)
		private TextView otaFlightFlyInfoTextView;
		@From(R.id.atom_flight_ota_go_back_icon_tv)
		private TextView goBackIconTextView;
		@From(R.id.atom_flight_ota_icon_invisible_tv)
		private TextView otaIconInvisibleTextView;
	}
}
