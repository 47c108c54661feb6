/*
 * Sends the user from one flight screen to the next, either to a native Activity or to a React
 * Native page. The choice depends on cached switches, feature gates, an A/B strategy and the
 * contents of the Bundle. Native targets receive the caller's Bundle as Intent extras. React
 * Native targets receive a new Bundle whose "param" entry is a JSON string built from a map of the
 * inputs, usually with a "pageName" entry as well. Starting the RN OTA page or the RN search list
 * writes static fields on FlightApplication, and backToOtaPage and routeFlightList later read
 * those fields to decide how to return to the right page. handlePaymentSuccess first updates the
 * stored multi-leg booking progress and then opens the page that follows payment.
 */
package com.lantalio.atom.flight.portable.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lantalio.atom.flight.FlightApplication;
import com.lantalio.atom.flight.core.abtest.AbTestManager;
import com.lantalio.atom.flight.common.abtest.StrategyManager;
import com.lantalio.atom.flight.common.holiday.HolidayProvider;
import com.lantalio.atom.flight.common.ota.FlightParamChecker;
import com.lantalio.atom.flight.common.strategy.StrategyRequest;
import com.lantalio.atom.flight.activity.FlightOtaListActivity;
import com.lantalio.atom.flight.activity.FlightPaymentSuccessActivity;
import com.lantalio.atom.flight.activity.inland.FlightMixwayListActivity;
import com.lantalio.atom.flight.activity.inland.FlightOrderFillActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayListActivity;
import com.lantalio.atom.flight.activity.internat.FlightInterOrderFillActivity;
import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.model.HolidaysResult;
import com.lantalio.atom.flight.model.MultiCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightOrderDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightOtaDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightUniTTSAVParam;
import com.lantalio.atom.flight.model.response.flight.BaseSearchKey;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.model.response.flight.MultiwaySearchKey;
import com.lantalio.atom.flight.model.response.flight.RoundwaySearchKey;
import com.lantalio.atom.flight.model.response.pay.PayOrderInfo;
import com.lantalio.atom.flight.modules.orderfill.domestic.DomesticOrderFillActivity;
import com.lantalio.atom.flight.portable.infrastructure.data.Strategy;
import com.lantalio.atom.flight.portable.react.CalendarRNBroadcastReceiver;
import com.lantalio.atom.flight.portable.react.FRNReactPackage;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.react.ReactNativeEnvironment;
import com.lantalio.atom.flight.portable.react.ReactUtils;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.json.JsonUtils;
import com.lantalio.react.QReactNative;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes between the native and React Native flight pages.
 */
public final class FlightPageNavigator {

    /**
     * The RN page is chosen when RnSwitch.isInterBookingRn() is true; otherwise
     * FlightInterOrderFillActivity is started. The two branches use different keys for the same
     * values: "reqParam", "fromSource" and "pageParam" on the RN side, and "FlightUniTTSAVParam",
     * "mFromSource" and "smipage_param" on the native side. Renaming a key therefore means
     * matching it in the receiving page for that branch only. Both branches apply the open
     * animation after the start call.
     */
    public static void openInterOrderFill(Activity actContext,
                                   Bundle bundle,
                                   FlightUniTTSAVParam uniTTSAVParam,
                                   int fromSource,
                                   FlightInterOrderFillActivity.PageParam smiPageParam,
                                   String beginTime) {
        if (RnSwitch.isInterBookingRn()) {
            // for rn
            Map<String, Object> extras = new HashMap<>();
            // On the RN path the caller's bundle is ignored; only these four values reach the
            // page, serialized as one JSON "param" string.
            extras.put("reqParam",uniTTSAVParam);
            extras.put("fromSource",fromSource);
            extras.put("pageParam",smiPageParam);
            extras.put("beginTime",beginTime);

            Bundle bundleRN = new Bundle();
            bundleRN.putString("param", JsonUtils.toJsonString(extras));
            // The package is registered under the same name that the following start call uses,
            // and the registration comes before that call.
            QReactNative.registerReactPackage("flight_booking_rn", new FRNReactPackage());
            QReactNative.startReactActivity(actContext, "flight_booking_rn", "naive", bundleRN);
            ActivityTransitions.applyOpenAnimation(actContext);
        }else{
            // for native
            if (null == bundle) {
                // A null bundle is replaced with an empty one, so the native page always gets
                // extras for these four keys.
                bundle = new Bundle();
            }
            bundle.putSerializable("FlightUniTTSAVParam", uniTTSAVParam);
            bundle.putInt("mFromSource", fromSource);
            bundle.putSerializable("smipage_param", smiPageParam);
            bundle.putString("beginTime", beginTime);
            startActivityWithExtras(actContext, FlightInterOrderFillActivity.class, bundle);
            ActivityTransitions.applyOpenAnimation(actContext);
        }
    }

    /**
     * Plain start with no Intent flags, so a new instance of the target is pushed on the stack.
     * This differs from startFlightHomeActivity, which adds CLEAR_TOP and SINGLE_TOP. A null
     * bundle yields an Intent without extras.
     */
    private static void startActivityWithExtras(final Activity sourceActivity, final Class<? extends Activity> targetActivity, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(sourceActivity, targetActivity);
        sourceActivity.startActivity(intent);
    }

    /**
     * Only the detail param and the cashier flag are sent, as a JSON "param" string. The
     * requestCode goes to QReactNative.startReactActivity together with them.
     */
    public static void openOrderDetailRN(Activity activity, FlightOrderDetailParam detailParam, boolean isFromCashier, int requestCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("reqParam", detailParam);
        params.put("isFromCashierActivity", isFromCashier);

        Bundle nativeParam = new Bundle();
        nativeParam.putString("param", JsonUtils.toJsonString(params));
        QReactNative.startReactActivity(activity, "flight_orderdetail_rn", "naive", null, nativeParam, true, requestCode);
    }

    public static boolean routeOtaByType(Activity mActivity, Bundle bundle) {
        // Mode 3 with the open animation on and no finishing, so the choice between the RN and
        // native OTA page is left to the bundle and switches.
        return FlightPageNavigator.routeOtaFlow(mActivity, true, 3, bundle, false, false);
    }

    public static boolean routeOtaByTypeFlag(Activity mActivity, boolean showOtaAmination, Bundle bundle) {
        // Mode 2 always starts the native OTA list, so this method returns false in every case.
        return FlightPageNavigator.routeOtaFlow(mActivity, showOtaAmination, 2, bundle, false, false);
    }

    /**
     * unify the way of ota page
     * @param mActivity current activity
     * @param showOtaAmination if true, apply the open animation when the native ota list is started
     * @param routeMode 1: rn for inter only, 2: native only, 3: decided by params and switches
     * @param bundle bundle params
     * @param needFinish if true yes, finish current activity
     * @param useAmination if true, finish the current activity after a delay
     * @return true: rn openned, false: something else
     */
    public static boolean routeOtaFlow(Activity mActivity, boolean showOtaAmination, int routeMode, Bundle bundle, boolean needFinish, boolean useAmination) {
        // Starts as true, and every branch that does not start an RN page resets it. In mode 1
        // with a bundle that is not an inter RN bundle, nothing is started at all and false is
        // returned.
        boolean isRnOpened = true;
        // A null activity or bundle starts nothing and reports false, whatever the mode.
        if (mActivity == null || bundle == null) {
            return false;
        }

        // Worked trace for mode 3: the bundle is not an inter RN bundle,
        // "is_rn_searchAndOta_for_inland" is cached as true, and the otaDetailParam is not inter.
        // startOtaRN then runs with isInter false, the method returns true, and the caller is
        // finished only if needFinish is set.
        switch (routeMode){
            case 2:
                isRnOpened = false;
                startOtaListActivity(mActivity, showOtaAmination, bundle);
                break;
            case 1:
                // In modes 1 and 3, an inter RN bundle goes straight to the inter RN OTA page
                // without reading any switch.
                if (FlightParamChecker.isInterRnBundle(bundle)) {
                    startOtaRN(mActivity, bundle, true);
                    if (needFinish) {
                        finishActivity(mActivity, useAmination, true);
                    }
                }else{
                    isRnOpened = false;
                }
                break;
            case 3:
                if (FlightParamChecker.isInterRnBundle(bundle)) {
                    startOtaRN(mActivity, bundle, true);
                    if (needFinish) {
                        finishActivity(mActivity, useAmination, true);
                    }
                }else{
                    String switcher = "is_rn_searchAndOta_for_inland";
                    // The detail param is read only to tell inter from inland. The whole bundle is
                    // still forwarded by whichever start method runs next.
                    FlightOtaDetailParam otaDetailParam = (FlightOtaDetailParam) bundle.getSerializable("flightOtaDetailParam");
                    // The RN inland page needs both the cached switch, which defaults to false,
                    // and a non-inter detail param. If either fails, the native list is used.
                    boolean isRN = (CityCacheHelper.getBoolean(switcher, false) && !FlightParamChecker.isInter(otaDetailParam));
                    if (isRN) {
                        startOtaRN(mActivity, bundle, false);
                        if (needFinish) {
                            finishActivity(mActivity, useAmination, true);
                        }
                    }
                    else {
                        isRnOpened = false;
                        startOtaListActivity(mActivity, showOtaAmination, bundle);
                    }
                }
                break;
            default:
                isRnOpened = false;
                break;
        }
        return isRnOpened;
    }

    private static void startOtaListActivity(Activity mActivity, boolean showOtaAmination, Bundle bundle) {
        Class<FlightOtaListActivity> nativeClass = FlightOtaListActivity.class;
        startActivityWithExtras(mActivity, nativeClass, bundle);
        // The animation flag controls only the transition; the activity is started either way.
        if (showOtaAmination) {
            ActivityTransitions.applyOpenAnimation(mActivity);
        }
    }

    /**
     * Builds the RN extras from "abTest", "isInter" and every bundle entry, with
     * "flightOtaDetailParam" renamed to "reqParam". It then records in FlightApplication that an
     * RN OTA page, inter or inland, is on the stack. backToOtaPage depends on those two fields to
     * send its back scheme to the same module.
     */
    private static void startOtaRN(Activity mActivity, Bundle bundle, boolean isInter) {
        String OTA_FOR_INTER = "f_flight_search_rn";
        String OTA_FOR_INLAND = HybridIds.FLIGHT_INLAND_SEARCH_OTA;
        // Inter uses the "f_flight_search_rn" module and inland uses
        // HybridIds.FLIGHT_INLAND_SEARCH_OTA. backToOtaPage picks between the same two modules.
        String routeOTA = isInter ? OTA_FOR_INTER : OTA_FOR_INLAND;

        // rn params
        Map<String, Object> extras = new HashMap<>();
        extras.put("abTest", AbTestManager.getInstance().getAbTestParams());
        extras.put("isInter", isInter);

        // Bundle entries are copied after "abTest" and "isInter" are set, so a bundle key with
        // either of those names overrides the computed value.
        Set<String> bundleKey = bundle.keySet();
        Iterator<String> iterator = bundleKey.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals("flightOtaDetailParam")) {
                extras.put("reqParam", bundle.get(key));
            }else{
                extras.put(key, bundle.get(key));
            }
        }

        Bundle bundleRN = new Bundle();
        String pageName = "OTAView";
        bundleRN.putString("pageName", pageName);
        bundleRN.putString("param", JsonUtils.toJsonString(extras));
        // These fields are set before the start call and are never reset in this class. A later
        // backToOtaPage call will take the RN path until other code changes them.
        FlightApplication.otaTypeInStack = "rn";
        FlightApplication.otaTypeInlandInStack = !isInter;
        QReactNative.startReactActivity(mActivity, routeOTA, "naive", bundleRN);
    }

    private static HashMap<String, Object> getFlightListParams(final Bundle bundle, final Class<? extends Activity> targetActivity) {
        // Delegates unchanged; startSearchListRN uses this name and routeFlightList calls the
        // builder directly.
        return buildFlightListParams(bundle, targetActivity);
    }

    /**
     * Maps a list bundle to RN extras. A null bundle gives an empty map, with no "beginTime" and
     * no "abTest". Example for FlightRoundwayListActivity with bundle {flightListParam: P,
     * SPECIAL_AIRLINE_STYLE: 2}: the result is {flightType: "roundway", roundwayViewMode: 2,
     * reqParam: P, beginTime: now, abTest: ...}. Without SPECIAL_AIRLINE_STYLE, roundwayViewMode
     * keeps the cached value, which defaults to 1. Other target classes get no flightType.
     */
    private static HashMap<String, Object> buildFlightListParams(final Bundle bundle, Class<? extends Activity> targetActivity) {
        Map<String, Object> extras = new HashMap<>();
        if (bundle != null) {
            if (targetActivity == FlightMixwayListActivity.class) {
                extras.put("flightType", "mixway");
            }else if (targetActivity == FlightRoundwayListActivity.class) {
                extras.put("flightType", "roundway");
                extras.put("roundwayViewMode", CityCacheHelper.getInt("ATOM_FLIGHT_AIRLINES_ROUNDWAY_STYLE_INTER", 1));
            }
            // The loop runs after the type-specific defaults, so bundle values such as
            // SPECIAL_AIRLINE_STYLE override them.
            Set<String> bundleKey = bundle.keySet();
            Iterator<String> iterator = bundleKey.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("flightListParam".equals(key)) {
                    extras.put("reqParam", bundle.get(key));
                }else if ("SPECIAL_AIRLINE_STYLE".equals(key)) {
                    extras.put("roundwayViewMode", bundle.get(key));
                }else{
                    extras.put(key, bundle.get(key));
                }
            }
            // These two are written last and always win over bundle keys of the same name.
            // beginTime is stored as a long here, unlike the String used in openDomesticOrderFill.
            extras.put("beginTime", System.currentTimeMillis());
            extras.put("abTest", AbTestManager.getInstance().getAbTestParams());
        }

        // The cast holds because extras is created as a HashMap above.
        return (HashMap<String, Object>) extras;
    }

    /**
     * Goes back by the OTA type recorded in FlightApplication.otaTypeInStack. For "rn", the bundle
     * is copied as is, without the reqParam renaming that startOtaRN does, into a back-page scheme
     * for OTAView. For "native", the existing OTA list is brought forward if one is counted on the
     * stack. Any other value sends the user to flight home.
     */
    public static void backToOtaPage(Activity activity, Bundle bundle, boolean needCheckFinish) {
        if (FlightApplication.otaTypeInStack.equals("rn")) {
            HashMap<String, Object> extras = new HashMap<>();
            if (bundle !=null) {
                Set<String> bundleKey = bundle.keySet();
                Iterator<String> iterator = bundleKey.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    extras.put(key, bundle.get(key));
                }
            }
            // Uses the inland flag saved by startOtaRN so that the scheme reaches the module that
            // holds the OTA page.
            String page = FlightApplication.otaTypeInlandInStack ? HybridIds.FLIGHT_INLAND_SEARCH_OTA : "f_flight_search_rn";
            String schema = ReactNativeEnvironment.createBackPageScheme(page, "OTAView", extras);
            SchemeRequestHelper.getInstance().sendScheme(activity, schema);
            // The current page is finished only when asked and only for a non-null activity. The
            // scheme is sent either way.
            if (activity != null && needCheckFinish) {
                activity.finish();
                // Called right after finish, so the exit plays with no animation.
                activity.overridePendingTransition(0, 0);
            }
        }else if (FlightApplication.otaTypeInStack.equals("native")) {
            // native to native
            if (FlightOtaListActivity.isActivityInStack > 0) {
                startFlightHomeActivity(activity, FlightOtaListActivity.class, bundle);
                ActivityTransitions.applyBackAnimation(activity);
            }else{
                SchemeRequestHelper.getInstance().sendSchemeToFlightHome(activity);
            }
        }else{
            SchemeRequestHelper.getInstance().sendSchemeToFlightHome(activity);
        }
    }

    public static void returnToOtaPage(Activity activity, Bundle bundle) {
        // Same as backToOtaPage, but the current page is always finished on the RN path.
        backToOtaPage(activity, bundle, true);
    }

    /**
     * unifiedly jump to flightlist
     * @param context current activity
     * @param bundle params
     * @param targetActivity Class<? extends Activity>
     * @param needCheckFinish need check and finish current page
     * @return is or not reopen page
     */
    public static boolean routeFlightList(Activity context, Bundle bundle, Class<? extends Activity> targetActivity, boolean needCheckFinish) {
        // Mirrors backToOtaPage for the search list and reads flightListTypeInStack, which
        // startSearchListRN sets. Only the RN path returns true and may finish the caller. The
        // native path brings targetActivity forward with CLEAR_TOP, and any other state goes to
        // flight home. Unlike backToOtaPage, the RN extras pass through buildFlightListParams, so
        // flightListParam becomes reqParam and flightType, beginTime and abTest are added.
        boolean hasReopen = true;
        if (FlightApplication.flightListTypeInStack.equals("rn")) {
            HashMap<String, Object> extras = buildFlightListParams(bundle, targetActivity);
            // The inland flag saved by startSearchListRN chooses the module, mirroring the OTA
            // back path.
            String page = FlightApplication.flightListInlandInStack ? HybridIds.FLIGHT_INLAND_SEARCH_OTA : "f_flight_search_rn";
            String schema = ReactNativeEnvironment.createBackPageScheme(page, "SearchListView", extras);
            SchemeRequestHelper.getInstance().sendScheme(context, schema);
            if (needCheckFinish && context != null) {
                context.finish();
                context.overridePendingTransition(0, 0);
            }
        }else if (FlightApplication.flightListTypeInStack.equals("native")) {
            // native to native
            startFlightHomeActivity(context, targetActivity, bundle);
            hasReopen = false;
        }else{
            SchemeRequestHelper.getInstance().sendSchemeToFlightHome(context);
            hasReopen = false;
        }
        return hasReopen;
    }

    public static boolean routeFlightListDefault(Activity context, Bundle bundle, Class<? extends Activity> targetActivity) {
        // Always asks for the current page to be finished when the RN path is taken.
        return routeFlightList(context, bundle, targetActivity, true);
    }

    /**
     * bring the target activity to the front, clearing the activities above it
     * @param sourceActivity current activity
     * @param targetActivity Class<? extends Activity>
     * @param bundle params
     */
    private static void startFlightHomeActivity(final Activity sourceActivity, final Class<? extends Activity> targetActivity, Bundle bundle) {
        // open native
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(sourceActivity, targetActivity);
        // CLEAR_TOP removes every activity above an existing instance of the target. SINGLE_TOP
        // then hands the Intent to that instance through onNewIntent instead of recreating it. If
        // no instance exists, a new one is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sourceActivity.startActivity(intent);
    }

    /**
     * routing for searchlist with inline jump logic for list activities
     * @param mActivity current activity
     * @param bundle params
     * @param isInter is or not inter
     * @param targetActivity target activity type is Class<? extends Activity>
     * @return true: rn has routed, false something else
     */
    public static boolean routeSearchListDefault(Activity mActivity, Bundle bundle, boolean isInter, Class<? extends Activity> targetActivity) {
        // No finishing and no delayed finish, so the calling page stays on the stack whichever
        // branch is taken.
        return routeSearchList(mActivity, bundle, isInter, targetActivity, false, false);
    }

    /**
     * routing for searchlist with inline jump logic for list activities
     * @param mActivity current activity
     * @param bundle params
     * @param isInter is or not inter
     * @param targetActivity target activity type is Class<? extends Activity>
     * @return true: rn has routed, false something else
     */
    public static boolean routeSearchList(Activity mActivity, Bundle bundle, boolean isInter, Class<? extends Activity> targetActivity, boolean needCheckFinish, boolean usedAmination) {
        // The switch key depends on isInter: "is_rn_searchAndOta" for inter and
        // "is_rn_searchAndOta_for_inland" for inland, both defaulting to false. On the RN branches
        // "isInter" is written into the caller's bundle, so buildFlightListParams copies it into
        // the RN extras. The two RN branches differ only in the isInland argument.
        boolean isRnOpened = true;
        String switcher = isInter ? "is_rn_searchAndOta" : "is_rn_searchAndOta_for_inland";
        if (isInter && CityCacheHelper.getBoolean(switcher, false)) {
            bundle.putBoolean("isInter", isInter);
            startSearchListRN(mActivity, bundle, targetActivity, false);
            if (needCheckFinish) {
                finishActivity(mActivity, usedAmination, true);
            }
        }
        else if (!isInter && CityCacheHelper.getBoolean(switcher, false)) {
            // Worked trace: isInter is false and the inland switch is true. startSearchListRN runs
            // with isInland true, so FlightApplication records an inland RN list.
            bundle.putBoolean("isInter", isInter);
            startSearchListRN(mActivity, bundle, targetActivity, true);
            if (needCheckFinish) {
                finishActivity(mActivity, usedAmination, true);
            }
        }
        else {
            // Native fallback. The caller is finished at once when needCheckFinish is set, and
            // usedAmination is not consulted on this path.
            isRnOpened = false;
            startActivityWithExtras(mActivity, targetActivity, bundle);
            ActivityTransitions.applyOpenAnimation(mActivity);
            if (needCheckFinish) {
                mActivity.finish();
            }
        }
        return isRnOpened;
    }

    /**
     * The module is chosen from isInland, the same way startOtaRN chooses from isInter. The page
     * is always "SearchListView".
     */
    private static void startSearchListRN(Activity sourceActivity, Bundle bundle, Class<? extends Activity> targetActivity, boolean isInland) {
        String OTA_FOR_INTER = "f_flight_search_rn";
        String OTA_FOR_INLAND = HybridIds.FLIGHT_INLAND_SEARCH_OTA;
        String routeTo = isInland ? OTA_FOR_INLAND : OTA_FOR_INTER;

        Bundle bundleRN = new Bundle();
        bundleRN.putString("pageName", "SearchListView");
        HashMap<String, Object> extras = getFlightListParams(bundle, targetActivity);
        // "reqParam" is present only if the bundle had "flightListParam", or already had
        // "reqParam". A null bundle gives an empty map and also stops here. On this early return
        // nothing is started and the FlightApplication list fields keep their previous values.
        if (!extras.containsKey("reqParam")) {
            ErrorReporter.report("unexpected-executiond-jumpToFlightListRN", JsonUtils.toJsonString(extras));
            QLog.e("spy", "stop routing to searchlist-page, reqParam is missing!");
            return;
        }
        bundleRN.putString("param", JsonUtils.toJsonString(extras));
        // Set just before the start call. routeFlightList reads these two fields to return to this
        // module.
        FlightApplication.flightListTypeInStack = "rn";
        FlightApplication.flightListInlandInStack = isInland;
        QReactNative.startReactActivity(sourceActivity, routeTo, "naive", bundleRN);
    }

    /**
     * Only the mixway and roundway list classes are accepted, and only from an Activity context;
     * anything else returns false without navigating. Whether the route is inter is derived from
     * the two dates by CityUtil.isInter. The method returns true whenever it routed, whether the
     * page opened in RN or natively.
     */
    public static boolean routeListWithDates(Context context, Bundle bundle, String beginDate, String endDate, Class<? extends Activity> targetActivity) {
        if (targetActivity != FlightMixwayListActivity.class && targetActivity != FlightRoundwayListActivity.class) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity)context;
        boolean isInter = CityUtil.isInter(beginDate, endDate);
        routeSearchListDefault(activity, bundle, isInter, targetActivity);
        return true;
    }

    /**
     * Only the inter RN case is handled, keyed by "is_rn_searchAndOta". In every other case
     * nothing is started and false is returned. After a successful RN start the caller is finished
     * after a delay, with its transition overridden.
     */
    public static boolean routeSearchListOnly(Activity mActivity, Bundle bundle, boolean isInter, Class<? extends Activity> targetActivity) {
        boolean isRnOpened = true;
        String switcher = "is_rn_searchAndOta";
        if (isInter && CityCacheHelper.getBoolean(switcher, false)) {
            bundle.putBoolean("isInter", isInter);
            startSearchListRN(mActivity, bundle, targetActivity, false);
            finishActivity(mActivity, true, true);
        } else {
            isRnOpened = false;
        }
        return isRnOpened;
    }

    public static boolean openLowPriceHome(Activity activity, Bundle bundle) {
        // The bridge is registered before the RN page starts.
        ReactUtils.registerReserveListPageBridge();
        String pageName = "LowPriceHomeView";
        // "pageName" is written into the caller's bundle, and that bundle is passed to the RN page
        // as is, without a JSON "param" wrapper.
        bundle.putString("pageName", pageName);
        QReactNative.startReactActivity(activity, "f_flight_additional_bundle_rn", "naive", bundle);
        // Finishes at once without overriding the transition. The method always returns true.
        finishActivity(activity, false, false);
        return true;
    }

    public static void openDomesticOrderFill(Activity activity, Bundle bundle) {
        // The RN page is chosen unless the cached string contains "a" in any case. Example: "A" or
        // "ab" goes native, while "" or "b" goes to RN when the feature gate is also enabled.
        String rnSwitcher = CityCacheHelper.getString("domesTtsRnAbt", "");
        boolean useRn = !rnSwitcher.toLowerCase().contains("a");
        if (useRn && FeatureGate.isEnabled(HybridIds.FLIGHT_INLAND_SEARCH_OTA, 77)) {
            // The RN path expects the bundle to carry an OtaData under "OtaData" and reads its
            // uniTTSAVParam field.
            DomesticOrderFillActivity.OtaData otaData = (DomesticOrderFillActivity.OtaData) bundle.getSerializable("OtaData");
            Map<String, Object> extras = new HashMap<>();
            extras.put("reqParam", otaData.uniTTSAVParam);
            // Clearing the field means the param is serialized once, under "reqParam". It also
            // changes the OtaData object held in the caller's bundle.
            otaData.uniTTSAVParam = null;
            extras.put("otaData", otaData);

            String beginTime = bundle.getString("beginTime");
            // A missing or empty beginTime is replaced with the current time as a decimal String.
            extras.put("beginTime", TextUtils.isEmpty(beginTime) ? String.valueOf(System.currentTimeMillis()) : beginTime);
            extras.put("fromType", bundle.getString("fromType"));

            Bundle bundleRN = new Bundle();
            String pageName = "OrderFillView";
            bundleRN.putString("pageName", pageName);
            bundleRN.putString("param", JsonUtils.toJsonString(extras));
            QReactNative.startReactActivity(activity, HybridIds.FLIGHT_INLAND_SEARCH_OTA, "naive", bundleRN);
        }else{
            // for native
            startActivityWithExtras(activity, FlightOrderFillActivity.class, bundle);
            ActivityTransitions.applyOpenAnimation(activity);
        }
    }

    /**
     * A null activity is ignored. Without animation the activity finishes at once, with a zero
     * transition if requested. With animation, a FinishDelayTask is posted carrying the activity
     * and the transition flag. The no-argument Handler binds to the calling thread's Looper, so
     * this branch must run on a thread that has one, such as the main thread.
     */
    private static void finishActivity(Activity mActivity, boolean needAmination, boolean usedOverrideTransition) {
        if (mActivity != null) {
            if (!needAmination) {
                mActivity.finish();
                if (usedOverrideTransition) {
                    mActivity.overridePendingTransition(0, 0);
                }
            }else{
                String brand = Build.BRAND;
                // The delay is 50 ms when Build.BRAND matches "samsung" in any case, and 900 ms
                // for every other brand.
                int delayTime = brand.equalsIgnoreCase("samsung") ? 50 : 900;
                new Handler().postDelayed(new FinishDelayTask(mActivity, usedOverrideTransition),delayTime);
            }
        }
    }

    /**
     * Resets "key_recommend_booking" first. It then updates the stored multiway or roundway search
     * key only for a payment that is neither joint nor apply nor unconfirmed. If legs remain
     * unbought, the key is stored under "key_recommend_booking_muti" and "key_recommend_booking"
     * is set to "buyNextWay"; if every leg is done, the stored key is removed. Finally the method
     * opens the after-pay scheme or the native success page.
     */
    public static void handlePaymentSuccess(Context context, Bundle bundle) {
        CityCacheHelper.putString("key_recommend_booking", "");
        PayOrderInfo payOrderBase = (PayOrderInfo) bundle.getSerializable("PayOrderInfo");
        if (payOrderBase != null && !ArrayUtils.isEmpty(payOrderBase.orderInfos)) {
            List<PayOrderInfo.OrderInfo> orderList = new ArrayList<>();
            if (payOrderBase.isJointPay) {
                orderList.addAll(payOrderBase.orderInfos);
            }else{
                // For a non-joint payment only the order at payOrderIndex is used, so the index
                // must be within orderInfos.
                int index = payOrderBase.payOrderIndex;
                orderList.add(payOrderBase.orderInfos.get(index));
            }
            // The non-short-circuit | evaluates both flags, with the same result as ||.
            if (!(payOrderBase.isApply | payOrderBase.isUnConfirm)) {
                // Everything below applies only to non-joint payments, where orderList holds
                // exactly one order.
                PayOrderInfo.OrderInfo orderInfo = orderList.get(0);
                if (!payOrderBase.isJointPay) {
                    if (orderInfo.multiwaySearchKey != null) {
                        MultiwaySearchKey.removeOver();
                        MultiwaySearchKey searchKey = MultiwaySearchKey.load(orderInfo.multiwaySearchKey);
                        // When there is no stored copy, the order's own key is stamped with the
                        // current time and saved. The progress flags below then start from that
                        // key's values.
                        if (searchKey == null) {
                            searchKey = orderInfo.multiwaySearchKey;
                            searchKey.time = System.currentTimeMillis();
                            MultiwaySearchKey.save(searchKey);
                        }
                        // Type 2 keys can have up to three legs. The leg just paid is taken from
                        // the flight type of the key on the order. Example: vendorCount 3,
                        // position 1, secondDone true, thirdDone false. roundWayDone is false, so
                        // the first leg is marked done and "buyNextWay" is set. With any other
                        // vendorCount, secondDone alone decides.
                        if (searchKey.type == 2) {
                            int position = BaseSearchKey.getBuyFlightPositionByFlightType(orderInfo.multiwaySearchKey.flightType);
                            if (position == 1) {
                                boolean roundWayDone = searchKey.secondDone;
                                if (searchKey.vendorCount == 3) {
                                    roundWayDone = searchKey.thirdDone && searchKey.secondDone;
                                }
                                if (roundWayDone) {
                                    MultiwaySearchKey.remove(searchKey);
                                }else{
                                    searchKey.firstStatus = 1;
                                    searchKey.firstDone = true;
                                    MultiwaySearchKey.update(searchKey);
                                    CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                    CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                                }
                            }else if (position == 2) {
                                boolean roundWayDone = searchKey.firstDone;
                                if (searchKey.vendorCount == 3) {
                                    roundWayDone = searchKey.thirdDone && searchKey.firstDone;
                                }
                                if (roundWayDone) {
                                    MultiwaySearchKey.remove(searchKey);
                                }else{
                                    searchKey.secondStatus = 1;
                                    searchKey.secondDone = true;
                                    MultiwaySearchKey.update(searchKey);
                                    CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                    CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                                }
                            }else if (position == 3) {
                                boolean roundWayDone = searchKey.firstDone;
                                if (roundWayDone && searchKey.secondDone) {
                                    MultiwaySearchKey.remove(searchKey);
                                }else{
                                    searchKey.thirdStatus = 1;
                                    searchKey.thirdDone = true;
                                    MultiwaySearchKey.update(searchKey);
                                    CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                    CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                                }
                            }
                        }else {
                            int position = BaseSearchKey.getBuyFlightPositionByFlightType(orderInfo.multiwaySearchKey.flightType);
                            if (position == 1) {
                                if (searchKey.secondDone) {
                                    MultiwaySearchKey.remove(searchKey);
                                }else{
                                    searchKey.firstDone = true;
                                    MultiwaySearchKey.update(searchKey);
                                    CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                    CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                                }
                            }else if (position == 2) {
                                if (searchKey.firstDone) {
                                    MultiwaySearchKey.remove(searchKey);
                                }else{
                                    searchKey.secondDone = true;
                                    MultiwaySearchKey.update(searchKey);
                                    CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                    CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                                }
                            }
                        }
                    }else if (orderInfo.roundwaySearchKey != null) {
                        RoundwaySearchKey.removeOver();
                        RoundwaySearchKey searchKey = RoundwaySearchKey.load(orderInfo.roundwaySearchKey);
                        if (searchKey == null) {
                            searchKey = orderInfo.roundwaySearchKey;
                            searchKey.time = System.currentTimeMillis();
                            RoundwaySearchKey.save(searchKey);
                        }
                        // Roundway keys track the go leg and the back leg. Paying one leg while
                        // the other is still open records progress and sets "buyNextWay".
                        int position = BaseSearchKey.getBuyFlightPositionByFlightType(orderInfo.roundwaySearchKey.flightType);
                        if (position == 1) {
                            if (searchKey.backDone) {
                                RoundwaySearchKey.remove(searchKey);
                            }else{
                                searchKey.goDone = true;
                                RoundwaySearchKey.update(searchKey);
                                CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                            }
                        }else if (position == 2) {
                            if (searchKey.goDone) {
                                RoundwaySearchKey.remove(searchKey);
                            }else{
                                searchKey.backDone = true;
                                RoundwaySearchKey.update(searchKey);
                                CityCacheHelper.putObject("key_recommend_booking_muti", searchKey);
                                CityCacheHelper.putString("key_recommend_booking", "buyNextWay");
                            }
                        }
                    }else if (payOrderBase.from != 1) {
                        List<PayOrderInfo.FlightBaseInfo> firstFlightInfos = orderInfo.firstFlightInfos;
                        // A single trip means exactly one first-leg flight and no second-leg
                        // flights; a null list counts as zero.
                        int firstSee = firstFlightInfos != null ? firstFlightInfos.size() : 0;
                        boolean isSingle = firstSee == 1 && ArrayUtils.isEmpty(orderInfo.secondFlightInfos);
                        if (isSingle) {
                            CityCacheHelper.putString("key_recommend_booking", "");
                        }
                    }
                }
            }
        }
        // load next page
        String afterPaySchema = "";
        FlightOrderDetailResult.FlightOrderDetailDataNew entity = (FlightOrderDetailResult.FlightOrderDetailDataNew) bundle.getSerializable("FlightOrderDetailDataNew");
        // afterPaySchema stays empty unless the bundle carries an order detail entity with a
        // non-empty afterPayScheme.
        if (entity != null && !TextUtils.isEmpty(entity.afterPayScheme)) {
            afterPaySchema = entity.afterPayScheme;
        }

        // getInstance is called only for its effect; its return value is discarded before the
        // static getStrategy call.
        StrategyManager.getInstance();
        Strategy strategy = StrategyManager.getStrategy(new StrategyRequest());
        // Both the feature gate and a strategy value of exactly "b" are required. Example:
        // strategy "b" with no afterPayScheme still opens the native success page.
        boolean orderDetailIsRn = FeatureGate.isEnabled("flight_orderdetail_rn", 137) && "b".equals(strategy.strategy);
        if (orderDetailIsRn && !TextUtils.isEmpty(afterPaySchema)) {
            SchemeRequestHelper.getInstance().sendScheme(context, afterPaySchema);
        }else {
            // The native success page receives the whole payment bundle as extras.
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(context, FlightPaymentSuccessActivity.class);
            context.startActivity(intent);
        }
    }

    public static void handlePaymentSuccessWithQuery(Context context, Bundle bundle, String query) {
        // "searchQuery" is added only for a non-empty query; the same bundle then goes through
        // handlePaymentSuccess.
        if (!TextUtils.isEmpty(query)) {
            bundle.putString("searchQuery",query);
        }
        handlePaymentSuccess(context,bundle);
    }

    public static void openCalendar(Activity activity, FlightCalendarOption calendarOption) {
        HashMap<String, Object> extras = new HashMap<>();
        // paramType 1, 2 and 3 tell the RN calendar which option type sits under "urlData":
        // single, double pick or multi.
        extras.put("paramType", 1);
        extras.put("beginTime", calendarOption.beginTime);
        startCalendarRN(activity, calendarOption, extras);
    }

    public static void openDoublePickCalendar(Activity activity, FlightDoublePickCalendarOption calendarOption) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("paramType", 2);
        extras.put("beginTime", calendarOption.beginTime);
        startCalendarRN(activity, calendarOption, extras);
    }

    public static void openMultiCalendar(Activity activity, MultiCalendarOption calendarOption) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("paramType", 3);
        extras.put("beginTime", calendarOption.beginTime);
        startCalendarRN(activity, calendarOption, extras);
    }

    /**
     * Adds the option as "urlData" and the holidays from HolidayProvider as "holidayData", then
     * opens CalendarView in the "f_home_rn" module.
     */
    private static void startCalendarRN(Activity activity, Serializable urlData, HashMap<String, Object> extras) {
        // The receiver's request code and the start request code are both 11001 and must stay
        // equal.
        CalendarRNBroadcastReceiver.getInstance().setRequestCode(11001);
        ArrayList<HolidaysResult.Holiday> holidaysList = HolidayProvider.getHolidays();
        extras.put("urlData", urlData);
        extras.put("holidayData", holidaysList);
        Bundle nativeBundle = new Bundle();
        nativeBundle.putString("param", JsonUtils.toJsonString(extras));
        nativeBundle.putString("pageName", "CalendarView");
        QReactNative.startReactActivity(activity, "f_home_rn", "naive", null, nativeBundle, true, 11001);
    }
}
