/*
 * Turns a calendar deep-link into a calendar page by reading its parameters from either the store
 * map or the Bundle, choosing an option object by the "type" value, filling it, and handing it to
 * startCalendarPage. handle stamps the static beginTime, registers the broadcast receiver, loads
 * every parameter into locals, and then runs exactly one type branch. Each branch ends in
 * startCalendarPage. That method picks a page through FlightPageNavigator when the A/B strategy is
 * "b" and the "f_home_rn" gate is on, and otherwise uses the native activity or fragment.
 */
package com.lantalio.atom.flight.portable.schema.handlers;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.core.abtest.AbTestManager;
import com.lantalio.atom.flight.activity.inland.FlightCalendarActivity;
import com.lantalio.atom.flight.activity.internat.FlightDoublePickCalendarActivity;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.model.MultiCalendarOption;
import com.lantalio.atom.flight.model.param.flight.FlightCalendarOption;
import com.lantalio.atom.flight.model.param.flight.TrendParam;
import com.lantalio.atom.flight.portable.react.CalendarRNBroadcastReceiver;
import com.lantalio.atom.flight.portable.schema.Context;
import com.lantalio.atom.flight.portable.schema.ISchemeProcessor;
import com.lantalio.atom.flight.portable.schema.utils.Toolkit;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.atom.flight.portable.utils.FlightPageNavigator;
import com.lantalio.atom.flight.portable.utils.FeatureGate;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.portable.utils.calendar.MultiWayCalendarFragment;
import com.lantalio.tools.DateTimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * Schema handler whose only entry point is handle. startCalendarPage and getCalendarABStrategy are
 * static, so they need no instance.
 */
public class FCalendarVC extends BaseSchemaHandler {

    /**
     * Strings compared against the "type" parameter. Type "7" is matched by a literal in handle,
     * not by a constant here.
     */
    public static final String CTYPE_MULTI_PICK_CALENDAR = "6";
    public static final String STRATEGY_B = "b";
    private static final String CALENDAR_AB_STRATEGY_KEY = "flight_calendar";

    /**
     * DEFALUT is what the fallback branch passes as cType, whatever type value arrived.
     */
    public static final String DEFALUT = "0";
    public static final String SINGLE_DEP = "4";
    private static final String ROUND_DEP = "5";
    public static final String LANCH_DATE_RANGE = "10";

    /**
     * Legs one to three of a multi-leg trip, each opened as its own single-pick calendar.
     */
    private static final String MULTI_ONE = "1";
    private static final String MULTI_TWO = "2";
    private static final String MULTI_THREE = "3";

    /**
     * Shared across all calls. Each handle call overwrites it before any branch runs, and its
     * value is copied onto the option only when the navigator path is taken.
     */
    public static long beginTime;

    /**
     * Returns "" rather than null when the strategy map has no "flight_calendar" entry. For
     * example, strategies {"flight_calendar":"b"} yield "b", and an empty map yields "".
     */
    public static String getCalendarABStrategy() {
        Map<String, String> map = AbTestManager.getInstance().getStrategies();
        return map.get(CALENDAR_AB_STRATEGY_KEY) == null ? "" : map.get(CALENDAR_AB_STRATEGY_KEY);
    }

    @Override
    public void handle(Context context, Uri uri, Map<String, String> storeMap, Bundle bundle) {
        // Taken first so the time passed to startCalendarPage covers the parameter parsing below.
        beginTime = System.currentTimeMillis();
        ISchemeProcessor processor = context.getSchemaProcessor();
        // Registered on every call and before any branch, so it is in place whichever calendar
        // page opens.
        CalendarRNBroadcastReceiver.getInstance().register(processor.getActivity());
        String title = "";
        String minValidDate = "";
        String limitDays = "";
        String maxSelDate = "";
        String selDate = "";
        String cType = "";
        String firstDay4City = "";
        String firstBackDay4City = "";
        double dayOffset = 0;
        int fuzzyDay = 0;
        boolean isBack = false;
        String depCity = "";
        String arrCity = "";
        String goDate = "";
        String backDate = "";
        String goDate3 = "";
        String goCity = "";
        String goCity2 = "";
        String goCity3 = "";
        String isRequestTrendPrice = "";
        String firstTips = "";
        String secondTips = "";
        String firstSubTitle = "";
        String secondSubTitle = "";
        String fSameSSubTitle = "";
        Map<String, String> params = Toolkit.getParamsMap(storeMap, bundle);
        // A non-empty parameter map selects the storeMap as the source, and anything else falls
        // back to the Bundle. Keys missing from storeMap come back as null, which the
        // TextUtils.isEmpty checks below accept.
        if (params != null && !params.isEmpty()) {
            title = storeMap.get("title");
            minValidDate = storeMap.get("minValidDate");
            limitDays = storeMap.get("limitDays");
            selDate = storeMap.get("selDate");
            cType = storeMap.get("type");
            maxSelDate = storeMap.get("maxSelDate");
            firstTips = storeMap.get("firstTips");
            secondTips = storeMap.get("secondTips");
            fSameSSubTitle = storeMap.get("fSameSSubTitle");
            firstSubTitle = storeMap.get("firstSubTitle");
            secondSubTitle = storeMap.get("secondSubTitle");

            // containsKey keeps dayOffset at 0 and isBack at false when the key is absent. A
            // present but non-numeric dayOffset makes parseDouble throw NumberFormatException.
            if (storeMap.containsKey("dayOffset")) {
                dayOffset = Double.parseDouble(storeMap.get("dayOffset"));
            }
            if (storeMap.containsKey("back")) {
                isBack = Boolean.parseBoolean(storeMap.get("back"));
            }
            goCity = storeMap.get("goCity");
            firstDay4City = storeMap.get("firstDay4City");
            arrCity = storeMap.get("arrCity");
            backDate = storeMap.get("backDate");
            firstBackDay4City = storeMap.get("firstBackDay4City");
            goCity3 = storeMap.get("goCity3");
            // Integer.parseInt accepts only whole numbers, so a value like "1.5" throws here,
            // while the Bundle path below would truncate it.
            if (storeMap.containsKey("fuzzyDay")) {
                fuzzyDay = Integer.parseInt(storeMap.get("fuzzyDay"));
            }
            goCity2 = storeMap.get("goCity2");
            goDate = storeMap.get("goDate");
            isRequestTrendPrice = storeMap.get("isRequestTrendPrice");
            goDate3 = storeMap.get("goDate3");
            depCity = storeMap.get("depCity");
        } else {
            // limitDays is not read on this path and stays "". As a result, the type 7, type 6 and
            // default branches fall back to their default ranges.
            title = bundle.getString("title");
            minValidDate = bundle.getString("minValidDate");
            selDate = bundle.getString("selDate");
            cType = bundle.getString("type");
            maxSelDate = bundle.getString("maxSelDate");
            firstTips = bundle.getString("firstTips");
            secondTips = bundle.getString("secondTips");
            fSameSSubTitle = bundle.getString("fSameSSubTitle");
            firstSubTitle = bundle.getString("firstSubTitle");
            secondSubTitle = bundle.getString("secondSubTitle");

            // Bundle getters return 0.0 and false for missing keys, matching the defaults used on
            // the map path.
            dayOffset = bundle.getDouble("dayOffset");
            isBack = bundle.getBoolean("back");
            goCity = bundle.getString("goCity");
            firstDay4City = bundle.getString("firstDay4City");
            firstBackDay4City = bundle.getString("firstBackDay4City");
            arrCity = bundle.getString("arrCity");
            backDate = bundle.getString("backDate");
            goCity3 = bundle.getString("goCity3");
            // fuzzyDay is carried as a double in the Bundle and truncated toward zero, so 2.9
            // becomes 2.
            fuzzyDay = (int) bundle.getDouble("fuzzyDay");
            goCity2 = bundle.getString("goCity2");
            goDate = bundle.getString("goDate");
            isRequestTrendPrice = bundle.getString("isRequestTrendPrice");
            goDate3 = bundle.getString("goDate3");
            depCity = bundle.getString("depCity");
        }

        // Type "7" is a two-date picker shown as type 3, with originalType keeping 7. Every date
        // bound is optional and set only when its string is non-empty.
        if ("7".equals(cType)) {
            FlightDoublePickCalendarOption option = new FlightDoublePickCalendarOption();
            option.type = 3;
            if (TextUtils.isEmpty(title)) {
                title = "选择日期";
            }
            option.title = title;
            option.originalType = 7;

            option.firstTips = firstTips;
            option.secondTips = secondTips;
            option.firstSubTitle = firstSubTitle;
            option.secondSubTitle = secondSubTitle;
            option.fSameSSubTitle = fSameSSubTitle;

            // minValidDate becomes the first selectable day, selDate the first picked day, and
            // maxSelDate the second picked day.
            if (!TextUtils.isEmpty(minValidDate)) {
                option.firstDate = DateTimeUtils.getCalendar(minValidDate);
            }
            if (!TextUtils.isEmpty(selDate)) {
                option.startDate = DateTimeUtils.getCalendar(selDate);
            }
            if (!TextUtils.isEmpty(maxSelDate)) {
                option.endDate = DateTimeUtils.getCalendar(maxSelDate);
            }

            // Integer.valueOf throws NumberFormatException for a non-numeric limitDays.
            if(!TextUtils.isEmpty(limitDays)) {
                option.dateRange = Integer.valueOf(limitDays);
            }

            option.back = isBack;

            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        // 多程第一段
        else if (MULTI_ONE.equals(cType)) {
            FlightCalendarOption option = new FlightCalendarOption();

            ArrayList<Calendar> list = new ArrayList<>();
            list.add(DateTimeUtils.getCalendar(goDate));
            option.selectedDay = list;

            // The departure city's first allowed date wins when one exists. Otherwise selection
            // starts today.
            Calendar firstEnabledDay = FSearchParam.getFirstDateForCity(goCity);
            if(firstEnabledDay != null) {
                option.startDate = firstEnabledDay;
            } else {
                option.startDate = FlightDateUtils.getToday();
            }
            option.fromTag = "9";
            option.dateRange = FSearchParam.DATE_RANGE;
            option.isInvokeByReactNative = true;

            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        // 多程第二段
        else if (MULTI_TWO.equals(cType)) {
            FlightCalendarOption option = new FlightCalendarOption();
            Calendar firstDay = FSearchParam.getFirstDateForCity(goCity2);
            // Later legs cannot start before the previous leg's date. The city's first date is
            // used unless compareDays returns -1 for it against goDate, and in that case goDate
            // itself becomes the start.
            if(firstDay != null && FlightDateUtils.compareDays(firstDay, DateTimeUtils.getCalendar(goDate)) != -1) {
                option.startDate = firstDay;
            } else {
                option.startDate = DateTimeUtils.getCalendar(goDate);
            }
            option.isInvokeByReactNative = true;
            ArrayList<Calendar>  selectedDay = new ArrayList<>();
            selectedDay.add(DateTimeUtils.getCalendar(backDate));
            option.selectedDay = selectedDay;
            option.fromTag = LANCH_DATE_RANGE;
            // The window shrinks by how far the previous leg lies from today. With a DATE_RANGE of
            // 365 and getIntervalDays returning 10, the range is 355.
            option.dateRange = FSearchParam.DATE_RANGE - FlightDateUtils.getIntervalDays(FlightDateUtils.getToday(), DateTimeUtils.getCalendar(goDate));
            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        // 多程第三段
        else if (MULTI_THREE.equals(cType)) {
            FlightCalendarOption option = new FlightCalendarOption();
            Calendar firstDay = FSearchParam.getFirstDateForCity(goCity3);
            // Same rule as leg two, but the previous leg's date arrives as backDate and this leg's
            // picked date as goDate3.
            if(firstDay != null && FlightDateUtils.compareDays(firstDay, DateTimeUtils.getCalendar(backDate)) != -1) {
                option.startDate = firstDay;
            } else {
                option.startDate = DateTimeUtils.getCalendar(backDate);
            }

            option.isInvokeByReactNative = true;
            ArrayList<Calendar> selectedDay = new ArrayList<>();
            selectedDay.add(DateTimeUtils.getCalendar(goDate3));
            option.selectedDay = selectedDay;
            option.fromTag = "11";
            // Shrinks the range by the distance from today to backDate, in the same way as leg
            // two.
            option.dateRange = FSearchParam.DATE_RANGE - FlightDateUtils.getIntervalDays(FlightDateUtils.getToday(), DateTimeUtils.getCalendar(backDate));
            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        else if (SINGLE_DEP.equals(cType)) {
            FlightCalendarOption option = new FlightCalendarOption();
            option.startDate = FlightDateUtils.getToday();
            option.dateRange = FSearchParam.DATE_RANGE;
            option.trendParam = new TrendParam();
            option.trendParam.dep = goCity;
            option.trendParam.arr = arrCity;
            option.isInvokeByReactNative = true;
            // Nation type 2 turns off fuzzy dates and takes the price type from the city cache,
            // defaulting to 2. Any other value turns on the fuzzy view and round-trip bargain
            // prices instead.
            if (FSearchParam.getNationType(goCity, arrCity) == 2) {
                option.isFuzzyable = false;
                option.isShowFuzzyView = false;
                if (option.trendParam != null) {
                    option.trendParam.priceType = CityCacheHelper.getInt("flight_price_filter_ref", 2);
                }
                // A non-empty firstDay4City replaces today as the first selectable day, but only
                // for nation type 2.
                Calendar defaultDate = TextUtils.isEmpty(firstDay4City) ? null :
                        DateTimeUtils.getCalendar(firstDay4City);
                if (defaultDate != null) {
                    option.startDate = defaultDate;
                }
            } else {
                option.showRecomRoundBargainPrice = true;
                option.depCity = goCity;
                option.arrCity = arrCity;
                option.isShowFuzzyView = true;
            }
            option.title = "日历";
            option.selectedDay = new ArrayList<>();
            option.selectedDay.add(DateTimeUtils.getCalendar(selDate));
            // Only the exact string "false" turns trend prices off. Any other value, or none,
            // leaves the option's own default.
            if (!TextUtils.isEmpty(isRequestTrendPrice) && isRequestTrendPrice.equals("false")) {
                option.isRequestTrendPrice = false;
            }
            option.fuzzyDay = fuzzyDay;
            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        else if (ROUND_DEP.equals(cType)) {
            FlightDoublePickCalendarOption option = new FlightDoublePickCalendarOption();
            option.depCity = goCity;
            option.arrCity = arrCity;
            option.title = "往返日历";
            option.isInvokeByReactNative = true;
            // Today is the outbound lower bound unless firstDay4City overrides it. The return
            // lower bound, firstDate2, stays null when firstBackDay4City is empty.
            option.firstDate = FlightDateUtils.getToday();
            option.startDate = DateTimeUtils.getCalendar(goDate);
            option.endDate = DateTimeUtils.getCalendar(backDate);
            option.dateRange = FSearchParam.DATE_RANGE;
            Calendar defaultDate = TextUtils.isEmpty(firstDay4City) ? null :
                    DateTimeUtils.getCalendar(firstDay4City);
            if (defaultDate != null) {
                option.firstDate = defaultDate;
            }
            option.priceable = true;
            option.firstDate2 = TextUtils.isEmpty(firstBackDay4City) ? null :
                    DateTimeUtils.getCalendar(firstBackDay4City);
            option.back = isBack;
            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        //日期范围
        else if (LANCH_DATE_RANGE.equals(cType)) {
            FlightDoublePickCalendarOption option = new FlightDoublePickCalendarOption();
            option.title = "出发时间";
            option.type = 1;
            // Unlike the other branches, the lower bound here is the current date-time rather than
            // FlightDateUtils.getToday().
            option.firstDate = DateTimeUtils.getCurrentDateTime();
            option.startDate = DateTimeUtils.getCalendar(goDate);
            option.endDate = DateTimeUtils.getCalendar(backDate);
            option.dateRange = FSearchParam.DATE_RANGE;
            option.firstTips = firstTips;
            option.secondTips = secondTips;
            option.firstSubTitle = firstSubTitle;
            option.secondSubTitle = secondSubTitle;
            option.fSameSSubTitle = fSameSSubTitle;
            option.back = isBack;

            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        //多程
        else if (CTYPE_MULTI_PICK_CALENDAR.equals(cType)) {
            MultiCalendarOption option = new MultiCalendarOption();
            // 初始化选中
            option.selectedDates = new ArrayList<>();

            // goDate and depCity are comma-separated lists read in parallel by index. Both must be
            // non-null, and depCity needs at least as many entries as goDate; for example, goDate
            // "a,b" with depCity "x,y" gives two legs.
            String[] goDateArray = goDate.split(",");
            String[] depCityArray = depCity.split(",");
            for(int i = 0; i < goDateArray.length; i++) {
                option.selectedDates.add(DateTimeUtils.getCalendar(goDateArray[i]));
                // firstEnabledDate is written by index and never allocated here, so it must
                // already hold room for every leg. A city with no first date falls back to today.
                option.firstEnabledDate[i] = FSearchParam.getFirstDateForCity(depCityArray[i]);
                if(option.firstEnabledDate[i] == null) {
                    option.firstEnabledDate[i] = FlightDateUtils.getToday();
                }
            }


            // 可选天
            option.dateRange = TextUtils.isEmpty(limitDays) ? FSearchParam.DATE_RANGE : Integer.valueOf(limitDays);
            // Before this call, dateRange is set to DATE_RANGE unless limitDays holds a number,
            // which only the storeMap path supplies.
            startCalendarPage(processor.getActivity(), option, cType, beginTime);
        }
        else {
            // Catches every other type, including "0", empty or null, and opens a single-pick
            // calendar.
            FlightCalendarOption option = new FlightCalendarOption();
            option.isInvokeByReactNative = true;
            if (TextUtils.isEmpty(title)) {
                title = processor.getContext().getString(R.string.atom_flight_ordergrab_choosedate);
            }
            option.title = title;
            Calendar currentDate = FlightDateUtils.getToday();
            // An empty selDate preselects today. The list comes from Arrays.asList, so it has a
            // fixed size.
            if (TextUtils.isEmpty(selDate)) {
                option.selectedDay = Arrays.asList(currentDate);
            } else {
                option.selectedDay = Arrays.asList(DateTimeUtils.getCalendar(selDate));
            }
            Calendar startDate = FlightDateUtils.getToday();
            // dayOffset is truncated to whole days, so 1.9 moves the first selectable day to
            // tomorrow and -0.5 leaves it at today.
            startDate.add(Calendar.DATE, (int) dayOffset);
            option.startDate = startDate;
            option.dateRange = TextUtils.isEmpty(limitDays) ? FSearchParam.DATE_RANGE : Integer.valueOf(limitDays);
            option.tripTip = "起飞";
            // Passes DEFALUT rather than the received cType, so the navigator path sees "0" for
            // any unmatched type.
            startCalendarPage(processor.getActivity(), option, DEFALUT, beginTime);
        }
    }

    /**
     * Dispatches on the runtime class of option, and any other Serializable opens nothing.
     * beginTime and cType are copied onto the option only on the navigator path.
     */
    public static void startCalendarPage(Activity activity, Serializable option, String cType, long beginTime) {
        // Both conditions must hold. A missing strategy gives "", which is not "b", so the native
        // pages are used.
        boolean isok = STRATEGY_B.equals(getCalendarABStrategy())
                && FeatureGate.isEnabled("f_home_rn", 120);
        if (option instanceof FlightCalendarOption) {
            if (isok) {
                ((FlightCalendarOption) option).beginTime = beginTime;
                ((FlightCalendarOption) option).cType = cType;
                FlightPageNavigator.openCalendar(activity, (FlightCalendarOption) option);
            } else {
                // Both native activity paths use request code 11002, so their results cannot be
                // told apart by that code.
                FlightCalendarActivity.startForResult(activity, (FlightCalendarOption) option,
                        11002);

            }
        } else if (option instanceof FlightDoublePickCalendarOption) {
            if (isok) {
                ((FlightDoublePickCalendarOption) option).beginTime = beginTime;
                ((FlightDoublePickCalendarOption) option).cType = cType;
                FlightPageNavigator.openDoublePickCalendar(activity, (FlightDoublePickCalendarOption) option);
            } else {
                FlightDoublePickCalendarActivity.startForResult(activity, (FlightDoublePickCalendarOption) option,
                        11002);
            }
        } else if (option instanceof MultiCalendarOption) {
            if (isok) {
                ((MultiCalendarOption) option).beginTime = beginTime;
                ((MultiCalendarOption) option).cType = cType;
                FlightPageNavigator.openMultiCalendar(activity, (MultiCalendarOption) option);
            } else {
                // The multi-leg fallback is shown as a fragment on the given activity rather than
                // started for a result.
                MultiWayCalendarFragment.show(activity, (MultiCalendarOption) option);
            }
        }
    }
}
