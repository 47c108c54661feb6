/*
 * Bridges the React Native domestic order-fill page to native Android navigation, payment,
 * location, logging and one network call. goToPay parses the order and booking results and stores
 * them in submitResult and ttsAVResult. It then opens the cashier with request code 1, whose
 * result returns through onActivityResult into processBackFromPay, which reads those stored
 * fields. So goToPay must run before the cashier result arrives for those branches to have data.
 * getLocationInfo and releaseLocation share mLocationHelper and isLocating, and releaseLocation
 * also runs when the React instance is destroyed.
 */
package com.lantalio.atom.flight.portable.react.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lantalio.atom.flight.FlightApplication;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightMultiwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightPaymentProcessingActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.model.bean.OrderListBean;
import com.lantalio.atom.flight.model.param.flight.ChildCouponInfoParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightOrderDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.response.flight.CashCouponResult;
import com.lantalio.atom.flight.model.response.flight.FlightInlandTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.model.response.pay.PayOrderInfo;
import com.lantalio.atom.flight.modules.orderfill.domestic.DomesticOrderFillActivity;
import com.lantalio.atom.flight.modules.pay.FlightPayController;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.atom.flight.portable.utils.ActivityTransitions;
import com.lantalio.atom.flight.portable.utils.ErrorReporter;
import com.lantalio.atom.flight.portable.utils.FlightNetworkRequester;
import com.lantalio.atom.flight.portable.utils.FlightOrderLocalSaver;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.StatisticsUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.qav.QAV;
import com.lantalio.qav.asm.dialog.QAVAlertDialogBuilder;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import qunar.sdk.location.CityLocResult;
import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QOnCityLocListener;
import qunar.sdk.location.QOnLocListener;

/**
 * Exposed to JS under the name from getName, and also registered as an activity event listener so
 * the cashier result started here comes back to this module.
 */
public class FRNDomesticOrderFillManagerModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Rejection code for every promise this module rejects, except the JSON parse failure in
     * goToPay, which uses "error".
     */
    static final String ERROR_CODE = "-1";
    /**
     * Order result from the latest successful goToPay parse; processBackFromPay reads it once the
     * cashier returns.
     */
    private FlightOrderDetailResult submitResult = null;
    /**
     * Booking result stored together with submitResult; processBackFromPay uses its data for pay
     * info and, in action 6, for the return route.
     */
    private FlightInlandTTSAVResult ttsAVResult = null;
    /**
     * Location request in progress, kept so releaseLocation can stop it; null when idle.
     */
    LocationFacade mLocationHelper;
    /**
     * While true, getLocationInfo starts no new request.
     */
    boolean isLocating = false;

    public FRNDomesticOrderFillManagerModule(ReactApplicationContext context) {
        super(context);
        // This registration is what lets onActivityResult receive the cashier's result.
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "FRNDomesticOrderFillManager";
    }

    @ReactMethod
    public void backToFromPage(ReadableMap configMap, Promise promise) {
        // Missing keys fall back to an empty string, -1 and false, so a map without
        // localFromSource takes the -1 branch and just finishes the current page.
        String otaDataStr = configMap.hasKey("otaDataStr") ? configMap.getString("otaDataStr") : "";
        int localFromSource = configMap.hasKey("localFromSource") ? configMap.getInt("localFromSource") : -1;
        boolean isRefresh = configMap.hasKey("isRefresh") ? configMap.getBoolean("isRefresh") : false;
        Activity mActivity = getCurrentActivity();

        // Returns without touching the promise; even the -1 finish route needs a non-empty
        // otaDataStr and a current activity.
        if (TextUtils.isEmpty(otaDataStr) || mActivity == null) {
            return;
        }
        // Parsed only for its jsonStr, which cases 1 and 2 turn into list search params when a
        // refresh is requested.
        DomesticOrderFillActivity.OtaData otaData = JsonUtils.parseObject(otaDataStr, DomesticOrderFillActivity.OtaData.class);
        Bundle bundle = new Bundle();
        // Every route carries isRefresh so the target list page can tell whether to reload.
        bundle.putBoolean("isRefresh", isRefresh);
        // The source picks the target: -1 finishes, 1 opens the mixway list, 2 the roundway list,
        // 3 clears back to the multiway list, 7 sends a statistics event and goes home; any other
        // value does nothing.
        switch (localFromSource) {
            case -1:
                if(mActivity != null) {
                    mActivity.finish();
                }
                break;
            case 1:
                // The previous search param is attached only with isRefresh and a non-empty
                // jsonStr; otherwise the list gets only the isRefresh flag.
                if (isRefresh && otaData != null && !TextUtils.isEmpty(otaData.jsonStr)) {
                    FlightMixwayListParam flightListParam = JsonUtils.parseObject(otaData.jsonStr,
                            FlightMixwayListParam.class);
                    bundle.putSerializable("flightListParam", flightListParam);
                }
                if(mActivity != null) {
                    FlightPageNavigator.routeFlightList(mActivity, bundle, FlightMixwayListActivity.class, false);
                }
                break;
            case 2:
                if (isRefresh && otaData != null && !TextUtils.isEmpty(otaData.jsonStr)) {
                    FlightRoundwayListParam flightListParam = JsonUtils.parseObject(otaData.jsonStr,
                            FlightRoundwayListParam.class);
                    bundle.putSerializable("flightListParam", flightListParam);
                }
                if(mActivity != null) {
                    FlightPageNavigator.routeFlightList(mActivity, bundle, FlightRoundwayListActivity.class, false);
                }
                break;
            case 3:
                // Goes through qBackToActivity's clear-top intent, so every activity above an
                // existing multiway list is closed.
                qBackToActivity(FlightMultiwayListActivity.class, bundle);
                break;
            case 7:
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", "JumpReturnHome");
                // Statistics event with id JumpReturnHome is sent before leaving for the home
                // page.
                StatisticsUtils.getInstance().sendStatisticsRequest(900, jsonObject.toJSONString());
                if(mActivity != null) {
                    SchemeRequestHelper.getInstance().sendSchemeToHome(mActivity);
                }
                break;
        }
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance of clz already in the task has the activities
     * above it closed and receives the intent in onNewIntent instead of being recreated. Does
     * nothing when there is no current activity.
     */
    public void qBackToActivity(Class<? extends Activity> clz,Bundle bundle) {
        Activity activity = getCurrentActivity();
        if(activity != null) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(activity, clz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void removeCookie(Promise promise) {
        UCUtils.getInstance().removeCookie();
    }

    @ReactMethod
    public void saveLocalOrder(String orderJsonStr, Promise promise) {
        // Parses the order JSON and hands it to FlightOrderLocalSaver with the current activity as
        // context; nothing is saved when no activity exists.
        FlightOrderDetailResult result = JsonUtils.parseObject(orderJsonStr, FlightOrderDetailResult.class);
        if(getCurrentActivity() != null) {
            FlightOrderLocalSaver.saveOrder(getCurrentActivity(), null, result);
        }
    }

    @ReactMethod
    public void goToPay(ReadableMap configMap, Promise promise) {
        // Parsing goes into temporaries first, so a failure rejects the promise and leaves the
        // previously stored results untouched.
        FlightOrderDetailResult submitResultTmp;
        FlightInlandTTSAVResult ttsAVResultTmp;
        String submitResultStr = configMap.hasKey("submitResultStr") ? configMap.getString("submitResultStr") : "";
        String bookingResultStr = configMap.hasKey("bookingResultStr") ? configMap.getString("bookingResultStr") : "";
        final String fromType = configMap.hasKey("fromType") ? configMap.getString("fromType") : "";
        try{
            submitResultTmp = JsonUtils.parseObject(submitResultStr, FlightOrderDetailResult.class);
            ttsAVResultTmp = JsonUtils.parseObject(bookingResultStr, FlightInlandTTSAVResult.class);
        }catch (Exception e) {
            promise.reject("error", e.getMessage());
            return;
        }
        // Stored only after both parses succeed, for processBackFromPay to read when the cashier
        // result arrives.
        submitResult = submitResultTmp;
        ttsAVResult = ttsAVResultTmp;
        // With no pay info or an empty pay type list, the order cannot be paid, so a dialog is
        // shown instead of the cashier.
        if (submitResultTmp.data.getData().payInfo == null || ArrayUtils.isEmpty(submitResultTmp.data.getData().payInfo.payTypeList)) {
            // 下单成功但无支付通道
            if(getCurrentActivity() != null) {
                // Non-cancelable dialog: "retry later" only closes it, while "re-order" sends the
                // user back to an OTA list chosen from fromType.
                new QAVAlertDialogBuilder(getCurrentActivity())
                        .setTitle(R.string.atom_flight_notice)
                        .setMessage("下单成功，但暂无可用支付通道，请稍后尝试支付或选择其他代理商重新下单")
                        .setPositiveButton("稍后重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("重新下单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                qBackToOtaListActivity(fromType);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else {
            // Normal path: opens the cashier with request code 1, which onActivityResult matches.
            startCashierActivity(submitResultTmp, ttsAVResultTmp);
        }
    }

    @ReactMethod
    public void getLocationInfo(final Promise promise) {
        // Starts only when not already locating and an activity exists.
        if(!isLocating && getCurrentActivity() != null) {
            mLocationHelper = new LocationFacade(getCurrentActivity(), new QOnLocListener() {
                @Override
                public void onLocFinished(QLocation loc, String resultCode) {
                    // On success the coordinates are sent as strings with the city code, then
                    // releaseLocation stops the helper and clears the flag.
                    if (loc != null) {
                        isLocating = false;
                        WritableNativeMap map = new WritableNativeMap();
                        map.putString("longitude", loc.getLongitude() + "");
                        map.putString("latitude", loc.getLatitude() + "");
                        map.putString("city", loc.getCityCode());

                        promise.resolve(map);
                        releaseLocation();
                    } else {
                        // resultCode is matched to the enum by its name, and the provider, plain
                        // and mercator failures all share the "Locate failed" message.
                        QOnLocListener.LocationResultCode rCode = QOnLocListener.LocationResultCode.valueOf(resultCode);
                        switch (rCode) {
                            case NetWorkError:
                                promise.reject(ERROR_CODE, "Network Error");
                                break;
                            case LOC_OUTDATED:
                                promise.reject(ERROR_CODE, "Location outdated");
                                break;
                            case APP_Forbidden:
                                promise.reject(ERROR_CODE, "Disable GPS & Network location services");
                                break;
                            case PROVIDER_UNAVAILABL:
                            case LOC_FAILED:
                            case LOC_MERCATOR_FAILED:
                                promise.reject(ERROR_CODE, "Locate failed");
                                break;
                            default:
                                promise.reject(ERROR_CODE, "Unknown error code");
                                break;
                        }
                        releaseLocation();
                    }
                }

                @Override
                public void onLocating() {
                }
            }, null);
            // Results arrive through the QOnLocListener given to the constructor; the city
            // callback passed here does nothing.
            mLocationHelper.startQunarGPSLocation(10 * 1000, new QOnCityLocListener() {
                @Override
                public void onLocFinished(CityLocResult cityLocResult) {
                }
            });
            // Set after starting, so further calls are ignored until releaseLocation runs.
            isLocating = true;
        }
    }

    @ReactMethod
    public void releaseLocation() {
        // Can be called repeatedly: with no helper it only clears the flag.
        if(mLocationHelper != null) {
            mLocationHelper.stopLoc();
            mLocationHelper = null;
        }
        isLocating = false;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Stops any running location request when the React instance is torn down, so the helper
        // does not outlive the module.
        releaseLocation();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only OK results carrying extras are handled; the "action" extra, 0 when absent, selects
        // the follow-up in processBackFromPay.
        if (resultCode == Activity.RESULT_OK && data != null && (data.getExtras() != null && data.getExtras() != null)) {
            int action = data.getIntExtra("action", 0);
            // Request code 1 is the one startCashierActivity uses; other request codes are
            // ignored.
            switch (requestCode) {
                case 1:
                    processBackFromPay(action, data);
                    break;
                default:break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Depends on submitResult and ttsAVResult from goToPay. Action 1 passes the pay results to
     * handlePaymentSuccess, 5 opens the payment processing page, 3 goes to the order list, 4 opens
     * the first order's detail, 6 returns to the origin page with refresh; other values do
     * nothing.
     */
    private void processBackFromPay(int action, Intent intent) {
        if (getCurrentActivity() == null || intent == null || intent.getExtras() == null) {
            return;
        }
        switch (action) {
            case 1: {
                Bundle bundle = new Bundle();
                PayOrderInfo pay = null;
                if (submitResult != null && submitResult.data != null && submitResult.data.getData() != null) {
                    // Builds PayOrderInfo from the order and booking data and also forwards the
                    // personalized stamp data.
                    pay = submitResult.data.getData().getFlightPayInfo(ttsAVResult.data);
                    bundle.putSerializable("tagPersonalizedStampData", submitResult.data.getData().personalizedStampData);
                }
                // The cashier's result objects are copied under the same keys for the success
                // page.
                bundle.putSerializable("TTSPayResult", intent.getSerializableExtra("TTSPayResult"));
                bundle.putSerializable("AccountBalancePayTypeInfo", intent.getSerializableExtra("AccountBalancePayTypeInfo"));
                bundle.putSerializable("BasePrePayResult", intent.getSerializableExtra("BasePrePayResult"));
                bundle.putSerializable("PayOrderInfo", pay);
                if (submitResult != null && submitResult.data != null) {
                    bundle.putSerializable("FlightOrderDetailDataNew", submitResult.data.getData());
                }
                Activity activity = getCurrentActivity();
                if(activity != null) {
                    FlightPageNavigator.handlePaymentSuccess(activity, bundle);
                }
                // The exit transition is applied after the navigation call.
                if(getCurrentActivity() != null) {
                    ActivityTransitions.applyExitTransition(getCurrentActivity());
                }
            }
            break;
            case 5: {
                Bundle extras = intent.getExtras();
                PayOrderInfo pay = null;
                if (submitResult != null && submitResult.data != null) {
                    pay = submitResult.data.getData().getFlightPayInfo(ttsAVResult.data);
                    // The price returned by the cashier replaces the built pay info's price and is
                    // also passed on separately as order_price.
                    pay.orderPrice = extras.getString("order_price");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrderInfo", pay);
                bundle.putSerializable("TTSPrePayResult", extras.getSerializable("BasePrePayResult"));
                bundle.putString("order_price", extras.getString("order_price"));
                bundle.putSerializable("FlightOrderDetailResult", submitResult);
                qStartActivity(FlightPaymentProcessingActivity.class, bundle);
                if(getCurrentActivity() != null) {
                    ActivityTransitions.applyExitTransition(getCurrentActivity());
                }
            }
            break;
            case 3:
                backToOrderList(null);
                break;
            case 4:
                // isHasPayOrderInfo gates the pay info lookup, and only the first OrderInfo is
                // used to open its detail.
                if (submitResult != null && submitResult.isHasPayOrderInfo()) {
                    PayOrderInfo pay = submitResult.data.getData().getFlightPayInfo(null);
                    requestOrderDetail(pay.orderInfos.get(0));
                }
                break;
            case 6:
                // Builds the same map shape JS sends to backToFromPage, taking the OTA data and
                // source from the booking result and forcing isRefresh so list pages receive their
                // old search param.
                WritableNativeMap map = new WritableNativeMap();
                map.putString("otaDataStr", ttsAVResult.data.otaDataStr);
                map.putInt("localFromSource", ttsAVResult.data.localFromSource);
                map.putBoolean("isRefresh", true);
                backToFromPage(map, null);
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty argument, which is fromType when called from goToPay, routes to the mixway list;
     * an empty one goes back to the OTA page.
     */
    final void qBackToOtaListActivity(String errCodeStr) {
        if(getCurrentActivity() != null) {
            if (!TextUtils.isEmpty(errCodeStr)) {
                FlightPageNavigator.routeFlightList(getCurrentActivity(), null, FlightMixwayListActivity.class, false);
            } else {
                FlightPageNavigator.backToOtaPage(getCurrentActivity(), null, false);
            }
        }
    }

    private void startCashierActivity(FlightOrderDetailResult orderDetail, FlightInlandTTSAVResult ttsAVResult) {
        // Marks the pay data as coming from submit and copies abtest from the booking result
        // before the data is serialized into the cashier bundle.
        orderDetail.data.getData().is4Submit = true;
        orderDetail.data.getData().abtest = ttsAVResult.data.abtest;//设置abtest
        Bundle cashierBundle = new Bundle();
        cashierBundle.putSerializable("BasePayData", orderDetail.data.getData());
        // The cashier receives the controller class itself, not an instance.
        cashierBundle.putSerializable("BasePayController", FlightPayController.class);
        Activity activity = getCurrentActivity();
        if(activity != null) {
            qStartActivityForResult(CashierActivity.class, cashierBundle, 1);
            // Passing 0 and 0 turns off the open animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Like qStartActivity, but the request code routes the result back through onActivityResult.
     */
    public void qStartActivityForResult(Class<? extends Activity> clz, Bundle bundle, int requestCode) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(activity, clz);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void qStartActivity(Class<? extends Activity> clz, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(activity, clz);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void backToOrderList(Promise promise) {
        // Sends an empty OrderListBean through the home scheme, then closes the current page.
        OrderListBean orderParam = new OrderListBean();
        if(getCurrentActivity() != null) {
            SchemeRequestHelper.getInstance().sendSchemeHomeToFlightOrderList(getCurrentActivity(), orderParam);
            getCurrentActivity().finish();
        }
    }


    private void requestOrderDetail(PayOrderInfo.OrderInfo orderInfo) {
        FlightOrderDetailParam orderDetailParam = new FlightOrderDetailParam();
        // Copies the order identity and contact fields from the pay order info.
        orderDetailParam.orderNo = orderInfo.orderNo;
        orderDetailParam.otaType = orderInfo.otaType;
        orderDetailParam.mobile = orderInfo.contactMob;
        orderDetailParam.domain = orderInfo.domain;
        orderDetailParam.contactPrenum = orderInfo.contactPrenum;
        // refer depends on whether UCUtils reports a validated user.
        if (UCUtils.getInstance().userValidate()) {
            orderDetailParam.refer = 2;
        } else {
            orderDetailParam.refer = 1;
        }
        orderDetailParam.canShare = true;
        orderDetailParam.shareOrder = false;
        orderDetailParam.fromType= 2;

        Activity activity = getCurrentActivity();
        if(activity != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // Screen size is sent as "width,height" in pixels, for example "1080,1920".
            orderDetailParam.imgSize = displayMetrics.widthPixels + "," + displayMetrics.heightPixels;

            // Opened only when an activity exists, since the display metrics come from it.
            FlightPageNavigator.openOrderDetailRN(activity, orderDetailParam, true, -1);
        }
    }

    @ReactMethod
    public void runLuaCode(final String luaCode, final String paramStr, Promise promise) {
        // Falls back to an empty param when paramStr is empty or fails to parse; a parse failure
        // is reported with the raw string and the request is still sent.
        ChildCouponInfoParam childCouponInfoParam = new ChildCouponInfoParam();
        if(!TextUtils.isEmpty(paramStr)) {
            try {
                childCouponInfoParam = (ChildCouponInfoParam) JsonUtils.parseObject(paramStr, ChildCouponInfoParam.class);
            } catch (Exception e) {
                ErrorReporter.report("FRNDomesticOrderFillManagerModule-runLuaCode-paramStr", paramStr);
            }
        }
        NetworkParam networkParam = FlightNetworkRequester.buildParam(childCouponInfoParam,
                FlightServiceMap.FLIGHT_CHILD_LJ_DISCOUNT);
        // The Lua code travels on the network param, and getTaskCallback reads the response's Lua
        // runner result.
        networkParam.luaCode = luaCode;
        FlightNetworkRequester.request(getTaskCallback(promise), networkParam, RequestFeature.ADD_CANCELPRE);
    }

    @ReactMethod
    public void forceUpload(Promise promise) {
        // Outside the dev environment this forces a QAV log upload; in dev it only logs an error
        // saying the standalone RN package cannot force the upload.
        if (!GlobalEnv.getInstance().isDev()) {
            QLog.d("forceUpload", "强制上传日志", new Object[0]);
            QAV.make(FlightApplication.getContext()).upload(true);
        } else {
            QLog.e("qav", "填单页rn-独立包不支持强制上传qav日志！", new Object[0]);
        }
    }

    public PatchTaskCallback getTaskCallback(final Promise promise) {
        return new PatchTaskCallback(new NetworkCallback() {
            @Override
            public void onMsgSearchComplete(NetworkParam networkParam) {
                // Status code 0 is the success branch, and within it only responses for the child
                // discount key settle the promise.
                if (networkParam.result.bstatus.code == 0) {
                    //儿童票信息
                    if (networkParam.key == FlightServiceMap.FLIGHT_CHILD_LJ_DISCOUNT) {
                        CashCouponResult cashCouponResult = (CashCouponResult) networkParam.result;
                        // Resolves only when the Lua runner also reports code 0, returning its msg
                        // as cashCoupon.
                        if (cashCouponResult != null && cashCouponResult.getLuaRunnerResult() != null && cashCouponResult.getLuaRunnerResult().code == 0) {
                            WritableNativeMap map = new WritableNativeMap();
                            map.putString("cashCoupon", getCashCoupon(cashCouponResult));
                            promise.resolve(map);
                        } else {
                            promise.reject(ERROR_CODE, "server error");
                        }
                    }
                } else {
                    promise.reject(ERROR_CODE, "server error");
                }
            }

            @Override
            public void onMsgSearchCancelled(NetworkParam networkParam) {
                // Cancellation rejects the same way as an error.
                promise.reject(ERROR_CODE, "server error");
            }

            @Override
            public void onMsgSearchError(NetworkParam networkParam) {
                promise.reject(ERROR_CODE, "server error");
            }
        });
    }

    final String getCashCoupon(CashCouponResult result) {
        // Returns an empty string rather than null when the Lua runner msg is empty.
        return !TextUtils.isEmpty(result.getLuaRunnerResult().msg) ? result.getLuaRunnerResult().msg : "";
    }
}
