/*
 * Keeps the device's list of flight orders as one JSON string stored through FlightDataUtils under
 * TAG_NEW_LOCAL_ORDERS, passed through FlightGoblin.ea on write and FlightGoblin.da on read. Each
 * public operation reads the whole list with getLocalOrders, changes it in memory and writes the
 * whole list back with insertLocalOrders, so the last write wins. getLocalOrders also moves
 * entries out of the older FlightLocalOrderInfoList store: it converts them, appends them, clears
 * the old store and rewrites the new one, so each old entry is moved once. New entries come either
 * from a booking (saveLocalOrder, which picks a leg-copy helper by flightType) or from an
 * order-detail response (genLocalOrder), and save puts them at the front of the list.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.flight.model.param.flight.FlightOrderLinkParam;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterOrderSubmitResult;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightLocalOrderInfoList;
import com.lantalio.atom.flight.model.response.flight.FlightNewLocalOrderInfoList;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.model.response.flight.OrderFlightInfo;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;

/**
 * Holds no order data in fields; every method reloads the list from storage, so a change made by
 * one method is visible to the next only after insertLocalOrders has run.
 */
public class FlightLocalOrderListUtil {

    public static final String TAG = "FlightNewLocalOrderInfoList";

    /**
     * Storage key for the serialized list; deleteAllLocalOrder writes an empty string here, which
     * getLocalOrders reads back as an empty list.
     */
    public static final String TAG_NEW_LOCAL_ORDERS = "newlocalOrders";


    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static FlightLocalOrderListUtil instance = null;

    /**
     * Checks for null outside and again inside the lock, so only early callers pay for
     * synchronization, and two threads that both pass the first check still end up with one
     * instance.
     */
    public static FlightLocalOrderListUtil getInstance() {
        if (instance == null) {
            synchronized (FlightNewLocalOrderInfoList.class) {
                if (instance == null) {
                    instance = new FlightLocalOrderListUtil(QApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance; the context argument is not stored.
     */
    private FlightLocalOrderListUtil(Context context) {
    }

    /**
     * 保存订单到本地
     *
     * @param localOrderInfo
     */
    public void save(FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo) {
        // A null argument is ignored. Inserting at index 0 keeps the newest order first. No check
        // is made for an entry with the same orderNo, so saving the same order twice stores two
        // entries; genLocalOrder deletes the old entry first for this reason.
        if (localOrderInfo != null) {
            // getLocalOrders never returns null and always supplies a non-null orders list, so the
            // add below needs no null check.
            FlightNewLocalOrderInfoList localOrders = getLocalOrders();
            localOrders.orders.add(0, localOrderInfo);
            insertLocalOrders(localOrders);
        }
    }

    /**
     * 获取最新本地订单(获取本地老订单表，然后转换成新表)
     *
     * @return
     */
    public FlightNewLocalOrderInfoList getLocalOrders() {
        // When the key is absent, the empty default skips parsing and the code below builds an
        // empty list.
        String localOrderInfos = FlightDataUtils.getPreferences(TAG_NEW_LOCAL_ORDERS, "");
        FlightNewLocalOrderInfoList newLocalOrders = null;
        if (!TextUtils.isEmpty(localOrderInfos)) {
            // A failure in FlightGoblin.da or in parsing is swallowed and leaves newLocalOrders
            // null, so unreadable stored data reads as an empty list instead of an error. The
            // stored value stays as it is until the next insertLocalOrders overwrites it.
            try {
                newLocalOrders = JsonUtils.parseObject(FlightGoblin.da(localOrderInfos), FlightNewLocalOrderInfoList.class);
            } catch (Exception e) {
            }
        }
        // These two fallbacks guarantee callers a non-null object with a non-null orders list.
        if (newLocalOrders == null) {
            newLocalOrders = new FlightNewLocalOrderInfoList();
        }
        if (newLocalOrders.orders == null) {
            newLocalOrders.orders = new ArrayList<>();
        }
        // 去老表中拿数据，数据不为空，做转换
        ArrayList<FlightNewLocalOrderInfoList.NewLocalOrderInfo> oldConverNewList = null;
        // Converted old entries are appended after the current ones, so they sort behind newer
        // orders. Example: two stored orders and three old ones give five entries, with the old
        // three last. oldConvertNewAll empties the old store, so this write happens only on the
        // first read after old data exists; later reads find nothing to convert and do not write.
        FlightLocalOrderInfoList oldLocalOrders = FlightLocalOrderInfoList.getLocalOrders();
        if (oldLocalOrders != null && !ArrayUtils.isEmpty(oldLocalOrders.orders)) {
            oldConverNewList = oldConvertNewAll(oldLocalOrders.orders);
        }
        if (!ArrayUtils.isEmpty(oldConverNewList)) {
            newLocalOrders.orders.addAll(oldConverNewList);
            // 将新表存储到本地(覆盖保存)
            insertLocalOrders(newLocalOrders);
        }
        return newLocalOrders;
    }


    /**
     * Sets the price of the first entry whose orderNo equals orderId. When nothing matches, the
     * unchanged list is still written back. An empty list returns without writing.
     */
    public void updateLocalOrder(String orderId, String orderPrice) {
        FlightNewLocalOrderInfoList localOrderInfoList = getLocalOrders();
        if (localOrderInfoList == null || ArrayUtils.isEmpty(localOrderInfoList.orders)) {
            return;
        }

        for (FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo : localOrderInfoList.orders) {
            // break stops at the first match, so when orderNo values repeat, only the earliest
            // entry in the list changes, which is the most recently saved one.
            if (localOrderInfo.orderNo.equals(orderId)) {
                localOrderInfo.orderPrice = orderPrice;
                break;
            }
        }
        insertLocalOrders(localOrderInfoList);
    }


    /**
     * Same lookup and write-back as updateLocalOrder, but also sets allRawPrice. This matches
     * saveLocalOrder, where a non-CNY order keeps its raw-currency price in both orderPrice and
     * allRawPrice.
     */
    public void updateLocalForeginOrder(String orderId, String orderPrice, String rawOrderPrice) {
        FlightNewLocalOrderInfoList localOrderInfoList = getLocalOrders();
        if (localOrderInfoList == null || ArrayUtils.isEmpty(localOrderInfoList.orders)) {
            return;
        }
        for (FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo : localOrderInfoList.orders) {
            if (localOrderInfo.orderNo.equals(orderId)) {
                localOrderInfo.orderPrice = orderPrice;
                localOrderInfo.allRawPrice = rawOrderPrice;
                break;
            }
        }
        insertLocalOrders(localOrderInfoList);
    }

    /**
     * 根据订单ID从本地删除订单
     *
     * @param orderId
     */
    public void deleteLocalOrderById(String orderId) {
        // An empty id returns without reading or writing storage.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        FlightNewLocalOrderInfoList localOrderInfoList = getLocalOrders();
        if (localOrderInfoList == null || ArrayUtils.isEmpty(localOrderInfoList.orders)) {
            return;
        }
        // Copies the entries that do not match into a new list, so every entry with this orderNo
        // is removed, not only the first. Example: entries A, B, A with orderId A leave [B].
        ArrayList<FlightNewLocalOrderInfoList.NewLocalOrderInfo> list = new ArrayList<>(localOrderInfoList.orders.size());
        for (FlightNewLocalOrderInfoList.NewLocalOrderInfo item : localOrderInfoList.orders) {
            // Calling equals on orderId, which is known to be non-empty, lets stored entries with
            // a null orderNo be compared without a special case.
            if (!orderId.equals(item.orderNo)) {
                list.add(item);
            }
        }
        // When no entries remain, for example when the only entry was A, the key is set to the
        // empty string instead of storing an empty list.
        if (list.isEmpty()) {
            deleteAllLocalOrder();
        } else {
            localOrderInfoList.orders = list;
            insertLocalOrders(localOrderInfoList);
        }
    }

    /**
     * 根据orderId查找本地订单
     *
     * @param orderId
     * @return
     */
    public FlightNewLocalOrderInfoList.NewLocalOrderInfo findById(String orderId) {
        // Returns the first match in list order, which is the most recently saved entry when
        // orderNo values repeat. It returns null for an empty id, an empty list or no match.
        // Because it goes through getLocalOrders, a lookup can also trigger the move from the old
        // store and a write.
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        FlightNewLocalOrderInfoList localOrderInfoList = getLocalOrders();
        if (localOrderInfoList != null && !ArrayUtils.isEmpty(localOrderInfoList.orders)) {
            for (FlightNewLocalOrderInfoList.NewLocalOrderInfo item : localOrderInfoList.orders) {
                if (orderId.equals(item.orderNo)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 解析订单链接参数，删除其中第一个订单对应的本地订单
     *
     * @param jsonStr
     * @throws Exception
     */
    public void delLocalOrderByLinkAndDetailJsonStr(String jsonStr) throws Exception {
        // Only the order named by the first lolist element's qorderid is deleted; any further
        // elements are left alone. Nothing here catches exceptions from parsing or deletion, so
        // they reach the caller.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // 取出qorderid以便删除本地订单
        FlightOrderLinkParam linkParam = JsonUtils.parseObject(jsonStr, FlightOrderLinkParam.class);
        if (linkParam != null && linkParam.lolist != null && linkParam.lolist.size() > 0) {
            deleteLocalOrderById(linkParam.lolist.get(0).qorderid);
        }
    }

    /**
     * 保存所有本地订单
     *
     * @param localOrders
     */
    public void insertLocalOrders(FlightNewLocalOrderInfoList localOrders) {
        // Serializes the whole list, passes the JSON through FlightGoblin.ea and overwrites the
        // stored value. Exceptions are printed and swallowed, so callers cannot tell that a write
        // failed. If serialization or FlightGoblin.ea throws, putPreferences is not reached and
        // the earlier stored value stays.
        try {
            FlightDataUtils.putPreferences(TAG_NEW_LOCAL_ORDERS, FlightGoblin.ea(JsonUtils.toJsonString(localOrders)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地所有订单
     */
    public void deleteAllLocalOrder() {
        // Stores an empty string instead of removing the key, and getLocalOrders treats that as no
        // data. The old FlightLocalOrderInfoList store is not touched.
        FlightDataUtils.putPreferences(TAG_NEW_LOCAL_ORDERS, "");
    }

    /**
     * 将旧订单转换为新订单
     *
     * @param localOrderInfo
     */
    public static FlightNewLocalOrderInfoList.NewLocalOrderInfo getNewLocalOrderInfoByOldLocalOrder(FlightLocalOrderInfoList.FlightLocalOrderInfo localOrderInfo) {
        // Copies the fields both formats share one to one. contactPrenum is copied only when
        // non-empty, so otherwise the new object keeps its default value.
        FlightNewLocalOrderInfoList.NewLocalOrderInfo newLocalOrderInfo = new FlightNewLocalOrderInfoList.NewLocalOrderInfo();
        newLocalOrderInfo.orderNo = localOrderInfo.orderNo;
        newLocalOrderInfo.orderPrice = localOrderInfo.orderPrice;
        newLocalOrderInfo.orderTime = localOrderInfo.orderTime;
        newLocalOrderInfo.orderAgent = localOrderInfo.orderAgent;
        newLocalOrderInfo.phone = localOrderInfo.phone;
        newLocalOrderInfo.domain = localOrderInfo.domain;
        newLocalOrderInfo.wrapperId = localOrderInfo.wrapperId;
        newLocalOrderInfo.contact = localOrderInfo.contact;
        newLocalOrderInfo.otaType = localOrderInfo.otaType;
        if (!TextUtils.isEmpty(localOrderInfo.contactPrenum)) {
            newLocalOrderInfo.contactPrenum = localOrderInfo.contactPrenum;
        }
        // 新订单的行程类型
        if(localOrderInfo.isRoundPackage){
            newLocalOrderInfo.flightType = 2;
        } else if (localOrderInfo.localOrderType == 0) {
            // 单程
            newLocalOrderInfo.flightType = 1;
        } else if (localOrderInfo.localOrderType == 5 || localOrderInfo.localOrderType == 6) {
            // 往返旧
            newLocalOrderInfo.flightType = 2;
        } else if (localOrderInfo.localOrderType == 3) {
            // 联程旧
            newLocalOrderInfo.flightType = 3;
        }
        // 老订单的行程数据
        newLocalOrderInfo.localOldGoCity = localOrderInfo.depCity;
        // Old orders keep their route as flat fields, so they go into the localOld* fields and no
        // OrderFlightInfo lists are built. depCity and arrCity become the go and back city, and
        // deptDate and arriDate the go and back date.
        newLocalOrderInfo.localOldBackCity = localOrderInfo.arrCity;
        newLocalOrderInfo.localOldGoDate = localOrderInfo.deptDate;
        newLocalOrderInfo.localOldBackDate = localOrderInfo.arriDate;
        newLocalOrderInfo.localOldGoAirPort = localOrderInfo.goAirport;
        newLocalOrderInfo.localOldBackAirPort = localOrderInfo.backAirport;
        newLocalOrderInfo.localOldGoFlightNo = localOrderInfo.goFlightNo;
        newLocalOrderInfo.localOldBackFlightNo = localOrderInfo.backFlightNo;
        return newLocalOrderInfo;
    }


    /**
     * 老订单数据单条转换为新的，并且存进新订单
     *
     * @param localOrderInfo
     */
    public void oldConvertNew(FlightLocalOrderInfoList.FlightLocalOrderInfo localOrderInfo) {
        // Converts one old entry and saves it at the front of the new list. The entry is not
        // removed from the old store, so a later getLocalOrders can convert it a second time.
        save(getNewLocalOrderInfoByOldLocalOrder(localOrderInfo));
    }

    /**
     * 老订单数据转换为新的，并清空老订单(老订单为空时返回null)
     *
     * @param lolist
     * @return
     */
    public ArrayList<FlightNewLocalOrderInfoList.NewLocalOrderInfo> oldConvertNewAll(ArrayList<FlightLocalOrderInfoList.FlightLocalOrderInfo> lolist) {
        // Returns null, not an empty list, for null or empty input, and in that case leaves the
        // old store untouched. Otherwise it converts the entries in input order.
        ArrayList<FlightNewLocalOrderInfoList.NewLocalOrderInfo> newLocalOrderInfoList = null;
        if (ArrayUtils.isEmpty(lolist)) {
            // 老订单数据为空，不进行新旧转换
            newLocalOrderInfoList = null;
        } else {
            newLocalOrderInfoList = new ArrayList<>();
            // 如果老订单列表有数据，将数据转换成新的订单类型
            for (FlightLocalOrderInfoList.FlightLocalOrderInfo localOrderInfo : lolist) {
                newLocalOrderInfoList.add(getNewLocalOrderInfoByOldLocalOrder(localOrderInfo));
            }
            // 对老的订单列表数据进行清空，防止重复转换
            FlightLocalOrderInfoList.deleteAllLocalOrder();
        }
        return newLocalOrderInfoList;
    }

    /**
     * 保存订单
     *
     * @param ttsAVResult
     * @param submitResult
     */
    public void saveLocalOrder(FlightInterTTSAVResult ttsAVResult, FlightInterOrderSubmitResult submitResult) {
        // Fills the entry from two sources. The availability result supplies provider, flightType,
        // currency and legs; the submit result supplies order number, price, contact, domain,
        // otaType and wrapper id. orderTime is the current time printed as yyyy-MM-dd HH:mm, so
        // five past two in the afternoon shows as 14:05.
        FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo = new FlightNewLocalOrderInfoList.NewLocalOrderInfo();

        // 支持国际电话且otaType为2时保存区号
        if (ttsAVResult.data.supportInterPhone && ttsAVResult.data.otaType == 2 && !TextUtils.isEmpty(submitResult.data.contactPrenum)) {
            localOrderInfo.contactPrenum = submitResult.data.contactPrenum;
        }

        localOrderInfo.orderNo = submitResult.data.orderNo;
        localOrderInfo.orderPrice = submitResult.data.realFee;
        localOrderInfo.orderTime = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm");
        localOrderInfo.orderAgent = ttsAVResult.data.provider;
        localOrderInfo.phone = submitResult.data.contactMob;
        localOrderInfo.domain = submitResult.data.domain;
        localOrderInfo.otaType = submitResult.data.otaType;
        localOrderInfo.wrapperId = submitResult.data.wrapperId;
        localOrderInfo.flightType = ttsAVResult.data.flightType;

        // Example: typeOfMoney "USD" sets currencyCode to USD and replaces the realFee already in
        // orderPrice with allRawPrice. An empty value or "CNY" keeps realFee and leaves
        // currencyCode unset.
        if (!TextUtils.isEmpty(ttsAVResult.data.typeOfMoney) && !"CNY".equals(ttsAVResult.data.typeOfMoney)) {
            localOrderInfo.currencyCode = ttsAVResult.data.typeOfMoney;
            localOrderInfo.moneyTypeView = ttsAVResult.data.moneyTypeView;
            // 非人民币订单allRawPrice有值orderPrice保存一份
            localOrderInfo.allRawPrice = submitResult.data.allRawPrice;
            localOrderInfo.orderPrice = submitResult.data.allRawPrice;
        }

        // flightType 1 copies the first go leg. Type 3 copies the first and last go legs, and type
        // 2 does the same and also copies the first and last return legs. Type 5 copies every go
        // leg. Any other value saves the order with no leg lists.
        if (localOrderInfo.flightType == 1) {// 单程数据获取
            setOneWayData(ttsAVResult, localOrderInfo);
        } else if (localOrderInfo.flightType == 3) {// 联程数据获取
            setTrainPackageWayData(ttsAVResult, localOrderInfo);
        } else if (localOrderInfo.flightType == 2) {// 往返数据获取
            localOrderInfo.goOrderDetailList = new ArrayList<>();
            setRoundPackageWayData(ttsAVResult, localOrderInfo);
        } else if (localOrderInfo.flightType == 5) {
            setMultiPassPackageData(ttsAVResult, localOrderInfo);
        }
        // 保存在本地订单中。
        save(localOrderInfo);
    }


    /**
     * 设置单程数据
     *
     * @param ttsAVResult
     * @param localOrderInfo
     */
    private void setOneWayData(FlightInterTTSAVResult ttsAVResult, FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo) {
        // Keeps only the first go leg. If that element is null, the list stays empty.
        localOrderInfo.goOrderDetailList = new ArrayList<>();
        FlightDetail fdetail = ttsAVResult.data.goFInfo.get(0);
        OrderFlightInfo localOrderDetail = new OrderFlightInfo();
        if (fdetail != null) {
            localOrderDetail.depCity = fdetail.depCity;
            localOrderDetail.arrCity = fdetail.arrCity;
            localOrderDetail.depDate = fdetail.depDate;
            localOrderDetail.depTime = fdetail.depTime;
            localOrderDetail.depAirport = fdetail.depAirport;
            localOrderDetail.depTerminal = fdetail.depTerminal;
            localOrderDetail.arrAirport = fdetail.arrAirport;
            localOrderDetail.arrTerminal = fdetail.arrTerminal;
            localOrderDetail.shortCompany = fdetail.shortName;
            localOrderDetail.airCode = fdetail.airCode;
            localOrderInfo.goOrderDetailList.add(localOrderDetail);
        }

    }


    /**
     * 保存联程数据
     *
     * @param ttsAVResult
     * @param localOrderInfo
     */
    private void setTrainPackageWayData(FlightInterTTSAVResult ttsAVResult, FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo) {
        // Keeps at most two legs: the first and the last of goFInfo, with any in between dropped.
        // Example: legs A→B, B→C, C→D store A→B and C→D.
        localOrderInfo.goOrderDetailList = new ArrayList<>();
        OrderFlightInfo firstLocalOrderDetail = new OrderFlightInfo();

        firstLocalOrderDetail.depCity = ttsAVResult.data.goFInfo.get(0).depCity;
        firstLocalOrderDetail.arrCity = ttsAVResult.data.goFInfo.get(0).arrCity;
        firstLocalOrderDetail.depDate = ttsAVResult.data.goFInfo.get(0).depDate;
        firstLocalOrderDetail.depTime = ttsAVResult.data.goFInfo.get(0).depTime;
        firstLocalOrderDetail.depAirport = ttsAVResult.data.goFInfo.get(0).depAirport;
        firstLocalOrderDetail.depTerminal = ttsAVResult.data.goFInfo.get(0).depTerminal;
        firstLocalOrderDetail.arrAirport = ttsAVResult.data.goFInfo.get(0).arrAirport;
        firstLocalOrderDetail.arrTerminal = ttsAVResult.data.goFInfo.get(0).arrTerminal;
        firstLocalOrderDetail.shortCompany = ttsAVResult.data.goFInfo.get(0).shortName;
        firstLocalOrderDetail.airCode = ttsAVResult.data.goFInfo.get(0).airCode;

        localOrderInfo.goOrderDetailList.add(firstLocalOrderDetail);
        int size = ttsAVResult.data.goFInfo.size();
        // The size > 1 guard stops a one-leg trip from storing the same leg twice as both first
        // and last.
        if (size > 1) {
            OrderFlightInfo secLocalOrderDetail = new OrderFlightInfo();
            secLocalOrderDetail.depCity = ttsAVResult.data.goFInfo.get(size - 1).depCity;
            secLocalOrderDetail.arrCity = ttsAVResult.data.goFInfo.get(size - 1).arrCity;
            secLocalOrderDetail.depDate = ttsAVResult.data.goFInfo.get(size - 1).depDate;
            secLocalOrderDetail.depTime = ttsAVResult.data.goFInfo.get(size - 1).depTime;
            secLocalOrderDetail.depAirport = ttsAVResult.data.goFInfo.get(size - 1).depAirport;
            secLocalOrderDetail.depTerminal = ttsAVResult.data.goFInfo.get(size - 1).depTerminal;
            secLocalOrderDetail.arrAirport = ttsAVResult.data.goFInfo.get(size - 1).arrAirport;
            secLocalOrderDetail.arrTerminal = ttsAVResult.data.goFInfo.get(size - 1).arrTerminal;
            secLocalOrderDetail.shortCompany = ttsAVResult.data.goFInfo.get(size - 1).shortName;
            secLocalOrderDetail.airCode = ttsAVResult.data.goFInfo.get(size - 1).airCode;
            localOrderInfo.goOrderDetailList.add(secLocalOrderDetail);
        }
    }


    /**
     * 保存往返数据
     *
     * @param ttsAVResult
     * @param localOrderInfo
     */
    private void setRoundPackageWayData(FlightInterTTSAVResult ttsAVResult, FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo) {
        // Go legs follow the same first-and-last rule as setTrainPackageWayData; this method also
        // reassigns the list saveLocalOrder created just before the call.
        localOrderInfo.goOrderDetailList = new ArrayList<>();
        OrderFlightInfo goFirstLocalOrderDetail = new OrderFlightInfo();
        goFirstLocalOrderDetail.depCity = ttsAVResult.data.goFInfo.get(0).depCity;
        goFirstLocalOrderDetail.arrCity = ttsAVResult.data.goFInfo.get(0).arrCity;
        goFirstLocalOrderDetail.depDate = ttsAVResult.data.goFInfo.get(0).depDate;
        goFirstLocalOrderDetail.depTime = ttsAVResult.data.goFInfo.get(0).depTime;
        goFirstLocalOrderDetail.depAirport = ttsAVResult.data.goFInfo.get(0).depAirport;
        goFirstLocalOrderDetail.depTerminal = ttsAVResult.data.goFInfo.get(0).depTerminal;
        goFirstLocalOrderDetail.arrAirport = ttsAVResult.data.goFInfo.get(0).arrAirport;
        goFirstLocalOrderDetail.arrTerminal = ttsAVResult.data.goFInfo.get(0).arrTerminal;
        goFirstLocalOrderDetail.shortCompany = ttsAVResult.data.goFInfo.get(0).shortName;
        goFirstLocalOrderDetail.airCode = ttsAVResult.data.goFInfo.get(0).airCode;

        localOrderInfo.goOrderDetailList.add(goFirstLocalOrderDetail);
        int size = ttsAVResult.data.goFInfo.size();
        if (size > 1) {
            OrderFlightInfo goSecLocalOrderDetail = new OrderFlightInfo();
            goSecLocalOrderDetail.depCity = ttsAVResult.data.goFInfo.get(size - 1).depCity;
            goSecLocalOrderDetail.arrCity = ttsAVResult.data.goFInfo.get(size - 1).arrCity;
            goSecLocalOrderDetail.depDate = ttsAVResult.data.goFInfo.get(size - 1).depDate;
            goSecLocalOrderDetail.depTime = ttsAVResult.data.goFInfo.get(size - 1).depTime;
            goSecLocalOrderDetail.depAirport = ttsAVResult.data.goFInfo.get(size - 1).depAirport;
            goSecLocalOrderDetail.depTerminal = ttsAVResult.data.goFInfo.get(size - 1).depTerminal;
            goSecLocalOrderDetail.arrAirport = ttsAVResult.data.goFInfo.get(size - 1).arrAirport;
            goSecLocalOrderDetail.arrTerminal = ttsAVResult.data.goFInfo.get(size - 1).arrTerminal;
            goSecLocalOrderDetail.shortCompany = ttsAVResult.data.goFInfo.get(size - 1).shortName;
            goSecLocalOrderDetail.airCode = ttsAVResult.data.goFInfo.get(size - 1).airCode;
            localOrderInfo.goOrderDetailList.add(goSecLocalOrderDetail);
        }
        // 保存返回数据(边际条件)
        if (!ArrayUtils.isEmpty(ttsAVResult.data.backFInfo)) {
            localOrderInfo.backOrderDetailList = new ArrayList<>();
            OrderFlightInfo backFirstLocalOrderDetail = new OrderFlightInfo();
            backFirstLocalOrderDetail.depCity = ttsAVResult.data.backFInfo.get(0).depCity;
            backFirstLocalOrderDetail.arrCity = ttsAVResult.data.backFInfo.get(0).arrCity;
            backFirstLocalOrderDetail.depDate = ttsAVResult.data.backFInfo.get(0).depDate;
            backFirstLocalOrderDetail.depTime = ttsAVResult.data.backFInfo.get(0).depTime;
            backFirstLocalOrderDetail.depAirport = ttsAVResult.data.backFInfo.get(0).depAirport;
            backFirstLocalOrderDetail.depTerminal = ttsAVResult.data.backFInfo.get(0).depTerminal;
            backFirstLocalOrderDetail.arrAirport = ttsAVResult.data.backFInfo.get(0).arrAirport;
            backFirstLocalOrderDetail.arrTerminal = ttsAVResult.data.backFInfo.get(0).arrTerminal;
            backFirstLocalOrderDetail.shortCompany = ttsAVResult.data.backFInfo.get(0).shortName;
            backFirstLocalOrderDetail.airCode = ttsAVResult.data.backFInfo.get(0).airCode;

            localOrderInfo.backOrderDetailList.add(backFirstLocalOrderDetail);
            int size2 = ttsAVResult.data.backFInfo.size();
            if (size2 > 1) {
                OrderFlightInfo backSecLocalOrderDetail = new OrderFlightInfo();
                backSecLocalOrderDetail.depCity = ttsAVResult.data.backFInfo.get(size2 - 1).depCity;
                backSecLocalOrderDetail.arrCity = ttsAVResult.data.backFInfo.get(size2 - 1).arrCity;
                backSecLocalOrderDetail.depDate = ttsAVResult.data.backFInfo.get(size2 - 1).depDate;
                backSecLocalOrderDetail.depTime = ttsAVResult.data.backFInfo.get(size2 - 1).depTime;
                backSecLocalOrderDetail.depAirport = ttsAVResult.data.backFInfo.get(size2 - 1).depAirport;
                backSecLocalOrderDetail.depTerminal = ttsAVResult.data.backFInfo.get(size2 - 1).depTerminal;
                backSecLocalOrderDetail.arrAirport = ttsAVResult.data.backFInfo.get(size2 - 1).arrAirport;
                backSecLocalOrderDetail.arrTerminal = ttsAVResult.data.backFInfo.get(size2 - 1).arrTerminal;
                backSecLocalOrderDetail.shortCompany = ttsAVResult.data.backFInfo.get(size2 - 1).shortName;
                backSecLocalOrderDetail.airCode = ttsAVResult.data.backFInfo.get(size2 - 1).airCode;
                localOrderInfo.backOrderDetailList.add(backSecLocalOrderDetail);
            }
        }
    }

    /**
     * 保存多段程数据
     *
     * @param ttsAVResult
     * @param localOrderInfo
     */
    private void setMultiPassPackageData(FlightInterTTSAVResult ttsAVResult, FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo) {
        // Unlike the first-and-last helpers, this copies every go leg in order. A null or empty
        // goFInfo leaves goOrderDetailList unassigned.
        if (!ArrayUtils.isEmpty(ttsAVResult.data.goFInfo)) {
            int size = ttsAVResult.data.goFInfo.size();
            localOrderInfo.goOrderDetailList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                OrderFlightInfo goFirstLocalOrderDetail = new OrderFlightInfo();
                goFirstLocalOrderDetail.depCity = ttsAVResult.data.goFInfo.get(i).depCity;
                goFirstLocalOrderDetail.arrCity = ttsAVResult.data.goFInfo.get(i).arrCity;
                goFirstLocalOrderDetail.depDate = ttsAVResult.data.goFInfo.get(i).depDate;
                goFirstLocalOrderDetail.depTime = ttsAVResult.data.goFInfo.get(i).depTime;
                goFirstLocalOrderDetail.depAirport = ttsAVResult.data.goFInfo.get(i).depAirport;
                goFirstLocalOrderDetail.depTerminal = ttsAVResult.data.goFInfo.get(i).depTerminal;
                goFirstLocalOrderDetail.arrAirport = ttsAVResult.data.goFInfo.get(i).arrAirport;
                goFirstLocalOrderDetail.arrTerminal = ttsAVResult.data.goFInfo.get(i).arrTerminal;
                goFirstLocalOrderDetail.shortCompany = ttsAVResult.data.goFInfo.get(i).shortName;
                goFirstLocalOrderDetail.airCode = ttsAVResult.data.goFInfo.get(i).airCode;
                localOrderInfo.goOrderDetailList.add(goFirstLocalOrderDetail);
            }
        }
    }

    /**
     * 根据订单详情来生成本地订单数据
     *
     * @param data
     * @return
     */
    public FlightNewLocalOrderInfoList.NewLocalOrderInfo genLocalOrder(FlightOrderDetailResult.FlightOrderDetailData data) {
        // Any stored entry with the same orderNo is removed first, so saving the returned entry
        // later replaces the old one instead of adding a second copy. This method does not save
        // the new entry itself.
        String orderNo = data.orderNo;
        if (getInstance().findById(orderNo) != null) {
            getInstance().deleteLocalOrderById(orderNo);
        }
        FlightNewLocalOrderInfoList.NewLocalOrderInfo localInfo = new FlightNewLocalOrderInfoList.NewLocalOrderInfo();
        localInfo.orderAgent = data.vendorName;
        // Only the first dptinfo leg is used. When a city is empty, the airport value stands in
        // for it.
        if (!ArrayUtils.isEmpty(data.dptinfo)) {
            FlightDetail info = data.dptinfo.get(0);
            localInfo.goOrderDetailList = new ArrayList<>();
            OrderFlightInfo flightInfo = new OrderFlightInfo();
            flightInfo.depCity = TextUtils.isEmpty(info.depCity) ? info.depAirport : info.depCity;
            flightInfo.arrCity = TextUtils.isEmpty(info.arrCity) ? info.arrAirport : info.arrCity;
            flightInfo.depDate = info.depDate;
            flightInfo.depTime = info.depTime;
            flightInfo.depAirport = info.depAirport;
            flightInfo.depTerminal = info.depTerminal;
            flightInfo.arrAirport = info.arrAirport;
            flightInfo.arrTerminal = info.arrTerminal;
            flightInfo.shortCompany = info.shortName;
            flightInfo.airCode = info.airCode;
            localInfo.goOrderDetailList.add(flightInfo);
        }
        localInfo.orderPrice = data.orderPrice;
        localInfo.orderNo = data.orderNo;
        if (data.contactPhoneObj != null) {
            localInfo.phone = data.contactPhoneObj.value;
        }
        localInfo.contact = data.contactName;
        localInfo.domain = data.domain;
        localInfo.otaType = data.otaType;
        // Only the first arrinfo leg is used, and its city fields are left unset, unlike the go
        // leg above.
        if (!ArrayUtils.isEmpty(data.arrinfo)) {
            FlightDetail info = data.arrinfo.get(0);
            localInfo.backOrderDetailList = new ArrayList<>();
            OrderFlightInfo flightInfo = new OrderFlightInfo();
            flightInfo.depDate = info.depDate;
            flightInfo.depTime = info.depTime;
            flightInfo.depAirport = info.depAirport;
            flightInfo.depTerminal = info.depTerminal;
            flightInfo.arrAirport = info.arrAirport;
            flightInfo.arrTerminal = info.arrTerminal;
            flightInfo.shortCompany = info.shortName;
            flightInfo.airCode = info.airCode;
            localInfo.backOrderDetailList.add(flightInfo);
        }
        // flightType arrives as a string. A null or non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which this method does not catch. orderTime is taken from the
        // detail data, not stamped with the current time.
        localInfo.flightType = Integer.parseInt(data.flightType);
        localInfo.orderTime = data.orderTime;
        localInfo.wrapperId = data.wrapperId;
        return localInfo;
    }
}
