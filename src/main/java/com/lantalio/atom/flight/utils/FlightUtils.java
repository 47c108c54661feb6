/*
 * Keeps two locally stored flight lists, plus one insurance age check, behind a singleton that is
 * created on first use. Followed flights are stored as one JSON string under the attentionList
 * preference. getLocalFlightStatusAttentionList reads it and saveLocalFlightStatusAttentionList
 * writes it; the check and cancel methods both load the whole list, and cancel writes all of it
 * back. SMS reminder records are stored as a JSON array under a second preference key. Every
 * method that changes them loads the full list, edits it in memory and rewrites it, matching
 * records by their key field. isSellInsuranceByAge and getSimOperator use only their arguments.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightStatusAttentionListResult;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 起飞通知、存储工具类
 */
public class FlightUtils {

	/**
	 * Order status codes. The numbering has gaps: refund states sit in the thirties and change
	 * states in the forties.
	 */
	public final static int ORDER_STATUS_WAIT_PAY = 0;//待支付
	public final static int ORDER_STATUS_PAY_SUCCESS = 1;//支付成功
	public final static int ORDER_STATUS_TICKET_OK = 2;//出票成功
	public final static int ORDER_STATUS_TICKET_LOCK = 5;//出票失败
	public final static int ORDER_STATUS_CANCEL = 12;//订单取消
	public final static int ORDER_STATUS_WAIT_CONFIRM_SEAT = 20;//待确认座位
	public final static int ORDER_STATUS_WAIT_CONFIRM_PRICE = 21;//待确认价格
	public final static int ORDER_STATUS_REFUND_APPLYING = 30;//退款申请中
	public final static int ORDER_STATUS_REFUND_WAIT_MONEY = 31;//退款待转现
	public final static int ORDER_STATUS_REFUND_SOLVING = 32;//退款处理中
	public final static int ORDER_STATUS_REFUND_FALSE = 33;//退款申请失败
	public final static int ORDER_STATUS_REFUND_BEFORE_TICKET = 34;
	public final static int ORDER_STATUS_REFUND_SUCCESS = 39;//退款成功
	public final static int ORDER_STATUS_CHANGE_APPLYING = 40;//改签申请中
	public final static int ORDER_STATUS_CHANGE_SOLVING = 41;//改签处理中
	public final static int ORDER_STATUS_CHANGE_SUCCESS = 42;//改签成功
	public final static int ORDER_STATUS_CHANGE_FAILED = 43;//改签失败

	//订单提示Action
	public final static int ORDER_ACTION_PAY = 1;//支付
	public final static int ORDER_ACTION_CHANGE = 2;//改签
	public final static int ORDER_ACTION_REFUND = 3;//退票
	public final static int ORDER_ACTION_REFUNED = 4;
	public final static int ORDER_ACTION_URGE = 5;//催单
	public final static int ORDER_ACTION_APPLICATION_FOR_REFUND = 6;//申请退款
	public final static int ORDER_ACTION_ASK_FOR_ITINERARY = 7;//索要行程单 
	public final static int ORDER_ACTION_QUERY_EXPRESS = 8;//查询行程单快递信息
	public final static int ORDER_ACTION_GET_DELIVERY = 9;//收行程单
	public final static int ORDER_ACTION_RECOMMEND_FLIGHT = 10;//推荐其他航班
	public final static int ORDER_ACTION_BACK_CASH = 11;//转现
	public final static int ORDER_ACTION_SERVICE_PHONE = 12;//客服电话
	public final static int ORDER_ACTION_QUERY_DELAY = 13;//查询延误信息
	public final static int ORDER_ACTION_QUNAR_PHONE = 14;//去哪客服电话
	public final static int ORDER_ACTION_PREAUTH_PAY = 41;
	public final static int ORDER_ACTION_CANCEL_PREAUTH = 42;

	protected static FlightUtils singleInstance = null;

	/**
	 * Creates the instance on the first call and returns the same object afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static FlightUtils getInstance() {
		if (singleInstance == null) {
			singleInstance = new FlightUtils();
		}

		return singleInstance;
	}

	private FlightUtils() {

	}

	public final static int FLIGHT_STATUS_ATTENTION_LIMIT = 5;

	/**
	 * Returns false when nothing is stored, parsing failed or the list is empty; otherwise the
	 * element type's equals decides membership.
	 */
	public boolean isExistInAttentionList(FlightStatusAttentionListResult.FlightStatusAttention flightStatusAttention) {
		FlightStatusAttentionListResult result = getLocalFlightStatusAttentionList();
		if (result == null || result.data.attentionList == null
				|| result.data.attentionList.size() == 0)
			return false;
		else {
			return result.data.attentionList.contains(flightStatusAttention);
		}
	}

	/**
	 * Nothing is written when the stored list is missing or empty. Otherwise the list is rewritten
	 * even if the entry was not in it.
	 */
	public void cancleAttention(FlightStatusAttentionListResult.FlightStatusAttention flightStatusAttention) {
		FlightStatusAttentionListResult result = getLocalFlightStatusAttentionList();
		if (result == null || result.data.attentionList == null
				|| result.data.attentionList.size() == 0)
			return;
		else {
			if (result.data.attentionList.contains(flightStatusAttention))
				result.data.attentionList.remove(flightStatusAttention);

			saveLocalFlightStatusAttentionList(result);
		}
	}

	/**
	 * 获取关注航班列表
	 */
	public FlightStatusAttentionListResult getLocalFlightStatusAttentionList(){
		// When the preference is absent or empty, no parse is attempted and null is returned; a
		// parse exception is printed and also gives null.
		String jsonString = FlightDataUtils.getPreferences(
				"attentionList", "");
		FlightStatusAttentionListResult result = null;
		if (!"".equals(jsonString)) {
			try {
				result = (FlightStatusAttentionListResult) JsonUtils.parseObject(
						jsonString, FlightStatusAttentionListResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 存储关注航班列表（注意，该方法只保存）
	 */
	@Deprecated
	public void saveLocalFlightStatusAttentionList(FlightStatusAttentionListResult result) {
		try {
			// Serialization and storage exceptions are printed and swallowed, so callers get no
			// signal that the write failed.
			String attentionList = JsonUtils.toJsonString(result);
			FlightDataUtils.putPreferences("attentionList", attentionList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************
	 * 存储航班动态短信关注提醒，替换相同key的旧记录
	 **************/
	public void putFlightSttatusSMSLocal(FlightStatusSMSLocal flightStatusSMSLocal) {
		// Every stored record whose key equals the new record's key is removed first, then the new
		// one is appended. Afterwards exactly one record holds that key, at the end of the list.
		List<FlightStatusSMSLocal> flightStatusSMSLocalList = getFlightStatusSMSLocalList();
		Iterator<FlightStatusSMSLocal> iterator = flightStatusSMSLocalList.iterator();
		while (iterator.hasNext()) {
			FlightStatusSMSLocal model = iterator.next();
			if (model.key.equals(flightStatusSMSLocal.key)) {
				iterator.remove();
			}
		}
		flightStatusSMSLocalList.add(flightStatusSMSLocal);
		putFlightStatusSMSLocalList(flightStatusSMSLocalList);
	}

	/**
	 * Overwrites the whole stored array; both put and remove go through here.
	 */
	private void putFlightStatusSMSLocalList(List<FlightStatusSMSLocal> flightStatusSMSLocalList) {
		String json = JsonUtils.toJsonString(flightStatusSMSLocalList);
		FlightDataUtils.putPreferences("flight_status_local_sms_info",json);
	}

	public List<FlightStatusSMSLocal> getFlightStatusSMSLocalList(){
		// Callers get this empty list, not null, when nothing is stored or parsing throws.
		List<FlightStatusSMSLocal> list = new ArrayList<FlightStatusSMSLocal>();
		try {
			String json = FlightDataUtils.getPreferences("flight_status_local_sms_info","");
			if (!TextUtils.isEmpty(json))
				list = JSON.parseArray(json, FlightStatusSMSLocal.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Scans in stored order and returns the first record whose key matches, or null.
	 */
	public FlightStatusSMSLocal getFlightStatusSMSLocalByKey(final String key) {
		List<FlightStatusSMSLocal> flightStatusSMSLocalList=getFlightStatusSMSLocalList();
		FlightStatusSMSLocal flightStatusSMSLocal=null;
		for(int i=0;i< flightStatusSMSLocalList.size();i++){
			flightStatusSMSLocal=flightStatusSMSLocalList.get(i);
			if(flightStatusSMSLocal.key.equals(key)){
                return flightStatusSMSLocal;
            }
		}
		return null;
	}

	/**
	 * Removes every record with the key, then rewrites the list even when nothing matched.
	 */
	public void removeFlightStatusSMSLocalByKey(String key){
		List<FlightStatusSMSLocal> flightStatusSMSLocalList= getFlightStatusSMSLocalList();
		Iterator<FlightStatusSMSLocal> iter = flightStatusSMSLocalList.iterator();
		while (iter.hasNext()) {
			FlightStatusSMSLocal flightStatusSMSLocal=iter.next();
			if(flightStatusSMSLocal.key.equals(key)){
				iter.remove();
			}
		}
		putFlightStatusSMSLocalList(flightStatusSMSLocalList);
	}

	/**
	 * 判断旅客是否在投保年龄范围内
	 */
	public boolean isSellInsuranceByAge(FlightInterTTSAVResult flightInterTTSAVResult,String ageString) {
		// The trip runs from the first outbound departure to the last arrival. When flightType is
		// 2, that arrival comes from the last back segment, or from the last outbound segment if
		// backFInfo is empty.
		int minAge = flightInterTTSAVResult.data.insuranceMinAge;
		int maxAge = flightInterTTSAVResult.data.insuranceMaxAge;
		ArrayList<FlightDetail> infoList = flightInterTTSAVResult.data.goFInfo;
		String beginDate = infoList.get(0).depDate;
		String endDate = null;
		if (flightInterTTSAVResult.data.flightType == 2) {
			ArrayList<FlightDetail> blist = flightInterTTSAVResult.data.backFInfo;
			if (!ArrayUtils.isEmpty(blist)) {
				endDate = blist.get(blist.size() - 1).arrDate;
			} else {
				endDate = infoList.get(infoList.size() - 1).arrDate;
			}
		} else {
			endDate = infoList.get(infoList.size() - 1).arrDate;
		}
		boolean isSellInsurance = true;
		// A missing birthday or trip date skips the check and allows the sale.
		if (TextUtils.isEmpty(ageString) || TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)) {
			isSellInsurance = true;
		} else {
			Calendar birthday = DateTimeUtils.getCalendar(ageString);
			Calendar sdate = DateTimeUtils.getCalendar(beginDate);
			// Starts as the departure date, so an end date that fails to parse shrinks the trip to
			// its departure.
			Calendar edate = sdate;
			try {
				edate = DateTimeUtils.getCalendar(endDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Calendar minBirthday = (Calendar) birthday.clone();
			Calendar maxBrithday = (Calendar) birthday.clone();
			// Example with minAge 2 and maxAge 70: the second birthday must fall strictly before
			// departure, and the day after the seventieth birthday must fall strictly after the
			// final arrival.
			minBirthday.add(Calendar.YEAR, minAge);
			maxBrithday.add(Calendar.YEAR, maxAge);
			maxBrithday.add(Calendar.DATE, 1);
			isSellInsurance = minBirthday.before(sdate)
					&& maxBrithday.after(edate);
		}
		return isSellInsurance;
	}

	/**
	 * 获取SIM卡运营商
	 */
	public static String getSimOperator(Context ctx) {
		// Returns the SIM operator code reported by TelephonyManager, which comes from the
		// context's telephony system service.
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperator();
	}
}
