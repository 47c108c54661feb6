/*
 * Shows the flight segments of an international itinerary as an outbound item and, when return
 * segments exist, a return item below a dashed line. The two setData overloads take an
 * order-detail result and a search result. Each returns early on null input or an empty outbound
 * list. Each then picks the one-way or round-trip layout by whether return segments exist, and
 * passes 0 (one-way), 1 (outbound) or 2 (return) to setFlagVisibility. The search-result overload
 * also changes the FlightDetail objects it is given before showing them.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.tools.ArrayUtils;

/**
 * 
 * 订单详情-国际机票机票信息
 */

public class FlightInternationalInfoView extends LinearLayout {

	private Context context = null;

	@From(R.id.atom_flight_flight_info_go)
	private FlightInternationalInfoItemView flight_info_go;
	@From(R.id.atom_flight_flight_info_back)
	private FlightInternationalInfoItemView flight_info_back;
	@From(R.id.atom_flight_line)
	private DashedLine line;

	public FlightInternationalInfoView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public FlightInternationalInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater
				.from(getContext())
				.inflate(
						R.layout.atom_flight_flight_international_info, null);
		// Inflating with a null parent does not apply the root's XML layout params, so width and
		// height are set here explicitly.
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(view);
		Injector.inject(this);
	}

	/**
	 * otaType == 1 becomes the boolean passed to both items; any other value, including an unset
	 * 0, passes false.
	 */
	public void setData(FlightOrderDetailResult.FlightOrderDetailData orderDetail) {
		if (orderDetail == null || ArrayUtils.isEmpty(orderDetail.dptinfo)) {
			return;
		}
		if (ArrayUtils.isEmpty(orderDetail.arrinfo)) {// 无返程

			flight_info_go.setVisibility(View.VISIBLE);
			flight_info_back.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			flight_info_go.setFlagVisibility(0);
			flight_info_go.setData(orderDetail.dptinfo,
					orderDetail.otaType == 1);
		} else {// 有返程
			flight_info_go.setVisibility(View.VISIBLE);
			flight_info_back.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			flight_info_go.setFlagVisibility(1);
			flight_info_go.setData(orderDetail.dptinfo,
					orderDetail.otaType == 1);
			flight_info_back.setFlagVisibility(2);
			flight_info_back.setData(orderDetail.arrinfo,
					orderDetail.otaType == 1);
		}
	}

	/**
	 * Writes interNotice into the tip of the first outbound segment only, and overwrites
	 * shareAirLine with mainCarrier for every segment; return segments get no tip, and the item
	 * flag is always false.
	 */
	public void setData(FlightInterTTSAVResult.FlightInterTTSAVData flightInterData) {
		if (flightInterData == null
				|| ArrayUtils.isEmpty(flightInterData.goFInfo)) {
			return;
		}
		if (ArrayUtils.isEmpty(flightInterData.backFInfo)) {// 无返程
			flightInterData.goFInfo.get(0).tip = flightInterData.interNotice;
			
			for(FlightDetail fd:flightInterData.goFInfo){
				fd.shareAirLine = fd.mainCarrier;
			}
			
			flight_info_go.setVisibility(View.VISIBLE);
			flight_info_back.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			flight_info_go.setFlagVisibility(0);
			flight_info_go.setData(flightInterData.goFInfo, false);
		} else {// 有返程
			flight_info_go.setVisibility(View.VISIBLE);
			flight_info_back.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			flight_info_go.setFlagVisibility(1);
			flightInterData.goFInfo.get(0).tip = flightInterData.interNotice;
			for(FlightDetail fd:flightInterData.goFInfo){
				fd.shareAirLine = fd.mainCarrier;
			}
			flight_info_go.setData(flightInterData.goFInfo, false);
			flight_info_back.setFlagVisibility(2);
			for(FlightDetail fd:flightInterData.backFInfo){
				fd.shareAirLine = fd.mainCarrier;
			}
			flight_info_back.setData(flightInterData.backFInfo, false);
		}
	}

}
