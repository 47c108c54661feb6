/*
 * Drives a form that creates or edits a low-price subscription for a flight route. The user picks
 * cities, a date window, one-way or round trip, travel days, take-off slots, a hoped-for price and
 * reminder channels, then submits. Startup reads state from myBundle and takes one of two paths:
 * it loads an existing subscription (edit mode, when editUIParam is set) or it fetches the input
 * options for a new one. Server replies come back through onMsgSearchComplete, keyed by their
 * FlightServiceMap entry. Changing a city or the dates re-requests the reference price and the
 * price trend, and a trend result is kept only while it matches the current query. Submit either
 * opens the booking scheme with an encoded pre-sale payload when automatic ticketing is on, or
 * sends a create or edit request; the static helpers take the fragment as an explicit argument and
 * work on its fields.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.common.city.CityTypeChecker;
import com.lantalio.atom.flight.common.config.ReserveSwitchChecker;
import com.lantalio.atom.flight.common.dialog.SubscribeNoticeDialog;
import com.lantalio.atom.flight.common.dialog.TakeOffTimeDialog;
import com.lantalio.atom.flight.common.dialog.VerifyCodeDialog;
import com.lantalio.atom.flight.common.ui.ColorHelper;
import com.lantalio.atom.flight.common.ui.DimenHelper;
import com.lantalio.atom.flight.activity.inland.FlightCityActivity;
import com.lantalio.atom.flight.activity.inland.FlightReserveDetailActivity;
import com.lantalio.atom.flight.activity.internat.FlightDoublePickCalendarActivity;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.FlightCacheHelper;
import com.lantalio.atom.flight.model.FlightDoublePickCalendarOption;
import com.lantalio.atom.flight.model.OverSeasHelper;
import com.lantalio.atom.flight.model.bean.ContacterListBean;
import com.lantalio.atom.flight.model.param.flight.FlightReserveAddUIParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveCreateOrEditParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveDetailParam;
import com.lantalio.atom.flight.model.param.flight.FlightReserveEditUIParam;
import com.lantalio.atom.flight.model.param.flight.GetVCodeParam;
import com.lantalio.atom.flight.model.param.flight.InterPrePayBookingParam;
import com.lantalio.atom.flight.model.param.flight.ReserveOrderPriceTrendParam;
import com.lantalio.atom.flight.model.param.flight.ReserveReferencePriceParam;
import com.lantalio.atom.flight.model.response.flight.ContactListResult;
import com.lantalio.atom.flight.model.response.flight.FlightReserveEditUIResult;
import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;
import com.lantalio.atom.flight.model.response.flight.ReserveOrderPriceTrendResult;
import com.lantalio.atom.flight.model.response.flight.ReserveReferencePriceResult;
import com.lantalio.atom.flight.model.response.flight.TakeOffTime;
import com.lantalio.atom.flight.modules.reserve.trend.PriceBrokenLineTrendView;
import com.lantalio.atom.flight.portable.base.activity.FlightModuleBaseActivity;
import com.lantalio.atom.flight.portable.base.fragment.PartialFeatureFragmentBase;
import com.lantalio.atom.flight.portable.schema.handlers.ReSaveDetail;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.atom.flight.portable.utils.ActivityTransitions;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.portable.utils.CityOption;
import com.lantalio.atom.flight.portable.utils.ErrorReporter;
import com.lantalio.atom.flight.portable.utils.FlightDateUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.portable.utils.RemoteSvcProxy;
import com.lantalio.atom.flight.portable.utils.SwapAnimHelper;
import com.lantalio.atom.flight.portable.utils.ToastHelper;
import com.lantalio.atom.flight.portable.view.IconFontTextView;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.FilterContainer;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

/**
 * Implements OnFocusChangeListener only for phoneFillEt, which updateRemindList registers with
 * this fragment.
 */
public class FlightReserveFillFragment extends PartialFeatureFragmentBase implements View.OnFocusChangeListener {
    /**
     * Cache key for the departure city. clearRouteCache writes it, and onActivityCreated reads it
     * with a default when a new subscription starts.
     */
    public static String depCityKey = "flightReservePreCreateResult.data.depCity";

    /**
     * Cache key for the arrival city, written and read the same way as depCityKey.
     */
    public static String arrCityKey = "flightReservePreCreateResult.data.arrCity";

    /**
     * Set only in edit mode. Its presence switches onActivityCreated, onClick and updateRemindList
     * to their edit branches, and subStatus 3 makes the form start from fresh dates and an empty
     * price.
     */
    private FlightReserveEditUIParam editUIParam;

    /**
     * The loaded subscription, either restored from the bundle or filled by the
     * FLIGHT_RESERVE_EDIT reply. Its data.id takes priority over editUIParam.id when an edit is
     * submitted.
     */
    FlightReserveEditUIResult editUIResult;

    @From(R.id.atom_flight_ll_network_failed)
    protected View networkFailedView;

    @From(R.id.atom_flight_rl_loading_container)
    protected View loadingContainer;

    @From(1946550349)
    private Button retryButton;

    @From(R.id.atom_flight_filter_failed_container)
    private FilterContainer filterContainer;

    protected BusinessStateHelper stateHelper;

    @From(R.id.atom_flight_reveser_layout)
    private View rootLayout;

    @From(R.id.atom_flight_rfill_btn_sure)
    Button submitButton;

    @From(R.id.atom_flight_rfill_rg)
    private RadioGroup tripTypeRadioGroup;

    @From(R.id.atom_flight_rfill_rb_sigle)
    RadioButton singleTripRadio;

    @From(R.id.atom_flight_rfill_rb_round)
    RadioButton roundTripRadio;

    @From(R.id.atom_flight_rfill_radio_single)
    View singleRadioView;

    @From(R.id.atom_flight_rfill_radio_round)
    View roundRadioView;

    @From(R.id.atom_flight_v_dep_blank)
    private View depBlankView;

    @From(R.id.atom_flight_tv_dep_city)
    TextView depCityTv;

    @From(R.id.atom_flight_v_arr_blank)
    private View arrBlankView;

    @From(R.id.atom_flight_tv_arr_city)
    TextView arrCityTv;

    @From(R.id.atom_flight_btn_swap)
    private ImageView swapBtn;

    @From(R.id.atom_flight_depart_date_tv)
    private TextView departDateTv;

    @From(R.id.atom_flight_rfill_depart_date)
    private LinearLayout departDateLayout;

    @From(R.id.atom_flight_rfill_travle_days_et)
    EditText travelDaysEt;

    @From(R.id.atom_flight_rfill_travle_days)
    LinearLayout travelDaysLayout;

    @From(R.id.atom_flight_earliest_ret_time)
    TextView earliestReturnTv;

    @From(R.id.atom_flight_trvale_days_line)
    View travelDaysLine;

    @From(R.id.atom_flight_time_quantum_layout)
    private LinearLayout timeQuantumLayout;

    @From(R.id.atom_flight_time_quantum_tv)
    private TextView timeQuantumTv;

    @From(R.id.atom_flight_onoff_btn)
    private ToggleButton onoffBtn;

    @From(R.id.atom_flight_rfill_hope_price_et)
    EditText hopePriceEt;

    @From(R.id.atom_flight_hope_price_hint_tv)
    TextView hopePriceHintTv;

    @From(R.id.atom_flight_reserve_success_desc_tv)
    TextView successDescTv;

    @From(R.id.atom_flight_reserve_rob_ticket_view)
    private ReserveRobTicketView robTicketView;

    @From(R.id.atom_flight_remind_layout)
    private View remindLayout;

    @From(R.id.atom_flight_remind_type_layout)
    private LinearLayout remindTypeLayout;

    @From(R.id.atom_flight_remind_phone_fill_layout)
    View remindPhoneFillLayout;

    @From(R.id.atom_flight_et_phone_fill)
    EditText phoneFillEt;

    @From(R.id.atom_flight_phone_contact_sel)
    private IconFontTextView phoneContactSel;

    @From(R.id.atom_flight_tv_phoneNum)
    TextView phoneNumTv;

    @From(R.id.atom_flight_remind_layout_line)
    private View remindLayoutLine;

    @From(R.id.atom_flight_tv_unflod_more_options)
    IconFontTextView unfoldMoreOptionsTv;

    @From(R.id.atom_flight_potions_ui_layout)
    View optionsUiLayout;

    @From(R.id.atom_flight_tv_focus)
    private TextView focusTv;

    @From(R.id.atom_flight_price_trend_view)
    PriceBrokenLineTrendView priceTrendView;

    /**
     * Supplies bookingScheme and autoTicket to the submit path. In edit mode it is assembled from
     * the edit reply instead of being fetched.
     */
    FlightReservePreCreateResult preCreateResult;

    boolean fromReserveList = false;

    /**
     * A value of 1 checks the single-trip radio and hides the travel-days row. A value of 2 turns
     * on return take-off slots and travel days in the request params, and blocks trend requests.
     */
    int interTripType = 1;

    private String depCity, arrCity;

    private String rmbSymbol;

    /**
     * The departure date window. updateDepartDateText and every request builder dereference both
     * calendars, so they must be set before any of those run.
     */
    private Calendar startCalendar, endCalendar;

    /**
     * One-shot flag. While it is true, the next reference-price reply keeps the hoped-for price as
     * loaded and clears the flag instead of wiping the field.
     */
    private boolean hopePriceAble = false;

    /**
     * Travel days for a round trip. A value of 0 means none, and a non-submit click then clears
     * the travel-days field.
     */
    int travelDays = 0;

    /**
     * Route type from getRouteType, either 1 or 2. It chooses between stop and interStop, and it
     * decides whether saveRouteCache also writes OverSeasHelper.
     */
    int subscribeType = 1;

    /**
     * Stop setting used when subscribeType is 1. The on/off switch is checked when it equals 1.
     */
    int stop = 1;

    /**
     * Stop setting used when subscribeType is 2. The on/off switch is checked when it equals 1.
     */
    int interStop = 2;

    /**
     * Outbound take-off slots. Entries whose select is set are sent as keys and summarised as
     * text.
     */
    private ArrayList<TakeOffTime> takeOffTimes;

    /**
     * Return take-off slots, read by the text and request builders only when interTripType is 2.
     */
    private ArrayList<TakeOffTime> retTakeOffTimes;

    /**
     * Reminder channels. The type 4 entry is bound to phoneRemindView and carries the phone number
     * into the create param.
     */
    private ArrayList<FlightReservePreCreateResult.Remaind> remindList;

    /**
     * When false, the fragment runs embedded. It shows no title bar and no loading state on add,
     * and neither back nor the detail result finishes the activity.
     */
    private boolean createTitleBar = true;

    String cat;

    /**
     * Timer for the verification-code countdown. requestVCode starts it with one tick per second.
     */
    Timer vCodeTimer;

    boolean vCodeSent = false;

    /**
     * Seconds left on the code countdown. It is set to 60 on request and to 0 when a code call
     * fails or validation succeeds.
     */
    int vCodeCountdown = 0;

    VerifyCodeDialog verifyCodeDialog;

    final VCodeHandler vCodeHandler = new VCodeHandler(this);

    TakeOffTimeDialog takeOffTimeDialog;

    ReserveReferencePriceResult referencePriceResult;

    ReserveOrderPriceTrendResult priceTrendResult;

    private ReserveOrderPriceTrendParam priceTrendParam;

    /**
     * Set by enablePriceTrend. requestPriceTrend does nothing until it is true.
     */
    boolean priceTrendEnabled = false;

    boolean phoneRemindSelected;

    /**
     * Checkbox view of the type 4 reminder, set while updateRemindList builds rows. It stays null
     * when no type 4 entry exists, and submit then skips its phone checks.
     */
    IconFontTextView phoneRemindView;

    // 当前查询条件与已展示的走势数据不一致时清除走势
    static void clearTrendIfStale(FlightReserveFillFragment fragment) {
        // The param is rebuilt from current fields, so a city or date change made after the trend
        // arrived makes isTrendMatch fail and the stored result is dropped.
        ReserveOrderPriceTrendParam param = fragment.buildPriceTrendParam();
        if (fragment.priceTrendResult != null && !isTrendMatch(param, fragment.priceTrendResult)) {
            fragment.priceTrendResult = null;
            fragment.refreshPriceTrendDelayed();
        }
    }

    /**
     * Opens the contact list with credentials, add and edit hidden. The pick returns under request
     * code 277, where onActivityResult parses selectedTraveler and copies its tel into the phone
     * field.
     */
    static void openContactPicker(FlightReserveFillFragment fragment) {
        ContacterListBean bean = new ContacterListBean();
        bean.hiddenFilter = "credentials,add,edit";
        SchemeRequestHelper.getInstance()
                .sendSchemeForResult(fragment, bean, SchemeRequestHelper.SchemeFeature.CONTACTER, 277);
        ActivityTransitions.popupTransition(fragment.getActivity());
    }

    /**
     * Only sets the field to null and returns null. This method does not call cancel on the Timer.
     */
    static Timer clearVCodeTimer(FlightReserveFillFragment fragment) {
        fragment.vCodeTimer = null;
        return null;
    }

    /**
     * Zeroes the countdown and returns 0.
     */
    static int resetVCodeCountdown(FlightReserveFillFragment fragment) {
        fragment.vCodeCountdown = 0;
        return 0;
    }

    // 只接受与当前查询条件一致的走势数据
    static void applyPriceTrendResult(FlightReserveFillFragment fragment, ReserveOrderPriceTrendResult result) {
        // A reply is stored only when two things hold: its echoed cities, dates and trip type
        // equal the current ones, and the stored result does not already match. A late reply for
        // an earlier query is therefore ignored, and an equivalent one does not redraw twice. A
        // reply with null data skips the echo check and counts as the same query.
        ReserveOrderPriceTrendParam param = fragment.buildPriceTrendParam();
        if (result != null) {
            boolean sameQuery = true;
            if (result.data != null) {
                ReserveOrderPriceTrendParam current = fragment.buildPriceTrendParam();
                if (!isSameText(result.data.depCity, current.depCity) || !isSameText(result.data.arrCity, current.arrCity)
                        || !isSameText(result.data.beginDate, current.beginDate)
                        || !isSameText(result.data.endDate, current.endDate)
                        || result.data.tripType != current.tripType) {
                    sameQuery = false;
                }
            }
            if (sameQuery && !isTrendMatch(param, fragment.priceTrendResult)) {
                fragment.priceTrendResult = result;
                fragment.refreshPriceTrendDelayed();
            }
        } else if (fragment.priceTrendResult != null && !isTrendMatch(param, fragment.priceTrendResult)) {
            fragment.priceTrendResult = null;
            fragment.refreshPriceTrendDelayed();
        }
    }

    /**
     * Forwards to updateSubmitButton. That method reads robTicketView visibility, so the button
     * text only switches to the next-step label while that view is visible.
     */
    static void setAutoTicketChecked(FlightReserveFillFragment fragment, boolean checked) {
        fragment.updateSubmitButton(checked);
    }

    /**
     * onClick checks for empty travel days only while this row is visible, so the visibility set
     * here decides whether that check runs.
     */
    static void updateTravelDaysVisibility(FlightReserveFillFragment fragment) {
        if (fragment.interTripType == 1) {
            fragment.travelDaysLayout.setVisibility(View.GONE);
            fragment.travelDaysLine.setVisibility(View.GONE);
        } else {
            fragment.travelDaysLayout.setVisibility(View.VISIBLE);
            fragment.travelDaysLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns on trend requests and returns true.
     */
    static boolean enablePriceTrend(FlightReserveFillFragment fragment) {
        fragment.priceTrendEnabled = true;
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The state helper swaps between the form, the loading container, the network-failed view
        // and the filter-failed container through setViewShown.
        stateHelper = new BusinessStateHelper(this, rootLayout, loadingContainer,
                networkFailedView, filterContainer, null);
        // myBundle holds both the launch arguments and what onSaveInstanceState wrote, so the same
        // keys serve a fresh start and a restore.
        Bundle bundle = myBundle;
        referencePriceResult = (ReserveReferencePriceResult) bundle.getSerializable("ReserveReferencePriceResult");
        editUIParam = (FlightReserveEditUIParam) bundle.getSerializable("FlightReserveEditUIParam");
        editUIResult = (FlightReserveEditUIResult) bundle.getSerializable("FlightReserveEditUIResult");
        fromReserveList = bundle.getBoolean("isFromeReserveList", false);
        interTripType = bundle.getInt("interTripType", 1);
        cat = bundle.getString("cat");
        createTitleBar = bundle.getBoolean("isCreateTitleBar", true);
        remindList = (ArrayList<FlightReservePreCreateResult.Remaind>) bundle.getSerializable("remindList");
        // Embedded use sets no title. In edit mode, cat is copied into editUIParam so the edit
        // request carries it.
        if (createTitleBar) {
            String title;
            if (editUIParam != null) {
                editUIParam.cat = cat;
                title = "编辑降价提醒";
            } else {
                title = "新增降价提醒";
            }
            setTitleBar(title, true, new TitleBarItem[0]);
        }
        rmbSymbol = getActivity().getResources().getString(R.string.atom_flight_rmb);
        // QOnClickListener(this) routes every registered tap to onClick below. The other listener
        // classes receive the fragment itself.
        tripTypeRadioGroup.setOnCheckedChangeListener(new TripTypeListener(this));
        depBlankView.setOnClickListener(new QOnClickListener(this));
        depBlankView.setOnTouchListener(new DepTouchListener(this));

        depCityTv.setOnClickListener(new QOnClickListener(this));
        arrCityTv.setOnClickListener(new QOnClickListener(this));
        arrBlankView.setOnClickListener(new QOnClickListener(this));
        arrBlankView.setOnTouchListener(new ArrTouchListener(this));

        swapBtn.setOnClickListener(new QOnClickListener(this));
        departDateLayout.setOnClickListener(new QOnClickListener(this));
        travelDaysEt.addTextChangedListener(new TravelDaysWatcher(this));
        travelDaysEt.setOnTouchListener(new TravelDaysTouchListener(this));

        hopePriceEt.setOnTouchListener(new HopePriceTouchListener(this));
        hopePriceEt.setOnFocusChangeListener(new HopePriceFocusListener(this));
        hopePriceEt.addTextChangedListener(new HopePriceWatcher(this));

        submitButton.setOnClickListener(new QOnClickListener(this));
        timeQuantumLayout.setOnClickListener(new QOnClickListener(this));
        onoffBtn.setOnCheckedChangeListener(new TimeQuantumSwitchListener(this));

        // The unfold label is the option text, a space, then the down-arrow glyph string.
        String text = QApplication.getContext().getResources().getString(R.string.atom_flight_unflod_more_option_text);
        String downArrow = QApplication.getContext().getResources().getString(R.string.atom_flight_arrow_down);
        unfoldMoreOptionsTv.setText(text + " " + downArrow);
        unfoldMoreOptionsTv.setOnClickListener(new QOnClickListener(new UnfoldClickListener(this)));
        // In edit mode without a cached result, the form switches view state and requests the
        // subscription. With a restored result, it fills straight away without a network call.
        if (editUIParam != null) {
            if (editUIResult == null) {
                stateHelper.setViewShown(5);
                Request.startRequest(taskCallback, editUIParam, FlightServiceMap.FLIGHT_RESERVE_EDIT);
            } else {
                // fillFromEditResult must run before updateCityViews, because it sets the cities
                // and dates that updateCityViews and updateDepartDateText read.
                fillFromEditResult();
                updateCityViews();
                updateTripTypeRadio();
                updateRemindList();
            }
        } else {
            // Add mode takes cities from the cache with fixed defaults. A non-empty depCity or
            // arrCity in the bundle then overrides each one.
            depCity = CityCacheHelper.get(FlightReserveFillFragment.depCityKey, "北京");
            arrCity = CityCacheHelper.get(FlightReserveFillFragment.arrCityKey, "上海");
            String city = bundle.getString("depCity");
            if (!CheckUtils.isEmpty(city)) {
                depCity = city;

            }
            city = bundle.getString("arrCity");
            if (!CheckUtils.isEmpty(city)) {
                arrCity = city;
            }
            // initDates has to come first, because updateCityViews dereferences startCalendar
            // through updateDepartDateText.
            initDates();
            updateCityViews();
            updateTripTypeRadio();
            // The view state is switched to 5, the same value the edit load uses, only when the
            // fragment owns the title bar.
            if (createTitleBar)
                stateHelper.setViewShown(5);
            // Requests the add-form options for the current route and trip type. The reply arrives
            // under FLIGHT_RESERVE_INPUT.
            FlightReserveAddUIParam uiParam = new FlightReserveAddUIParam();
            uiParam.depCity = depCity;
            uiParam.arrCity = arrCity;
            uiParam.tripType = interTripType;
            uiParam.cat = cat;
            Request.startRequest(taskCallback, uiParam, FlightServiceMap.FLIGHT_RESERVE_INPUT);
        }
    }

    /**
     * Builds the window from bundle dates. A departure D later than now gives D-1 to D+1, and
     * today T with D = T+5 gives T+4 to T+6. An earlier departure gives T to T+1, and no departure
     * gives T to T+2. When an arrival date is also present, the end is capped at T plus
     * FSearchParam.DATE_RANGE and travelDays is counted.
     */
    private void initDates() {
        Calendar date = null;
        String depDate = myBundle.getString("depDate");
        if (depDate != null) {
            date = FlightDateUtils.getCalendar(depDate);
        }
        String arrDate = myBundle.getString("arrDate");
        Calendar adate = null;
        Calendar now = DateTimeUtils.getCurrentDateTime();
        if (!TextUtils.isEmpty(arrDate)) {
            adate = DateTimeUtils.getCalendar(arrDate);
        }

        if (date != null && adate != null) {
            if (date.after(now)) {
                startCalendar = DateTimeUtils.getDateAdd(date, -1);
                Calendar maxDate = DateTimeUtils.getDateAdd(startCalendar, 2);
                Calendar maxMaxDate = DateTimeUtils.getDateAdd(now, FSearchParam.DATE_RANGE);
                if (maxDate.after(maxMaxDate)) {
                    endCalendar = (Calendar) maxMaxDate.clone();
                } else {
                    endCalendar = (Calendar) maxDate.clone();
                }
                // daysBetween receives yyyy-MM-dd strings, so the time of day does not affect the
                // count.
                travelDays = FlightDateUtils.daysBetween(DateTimeUtils.printCalendarByPattern(date, "yyyy-MM-dd"), DateTimeUtils.printCalendarByPattern(adate, "yyyy-MM-dd"));
            } else {
                startCalendar = (Calendar) now.clone();
                endCalendar = DateTimeUtils.getDateAdd(startCalendar, 1);
                // When the departure has passed, the day count runs from today instead of from the
                // departure.
                travelDays = FlightDateUtils.daysBetween(DateTimeUtils.printCalendarByPattern(now, "yyyy-MM-dd"), DateTimeUtils.printCalendarByPattern(adate, "yyyy-MM-dd"));
            }
        } else if (date != null) {
            if (date.after(now)) {
                startCalendar = DateTimeUtils.getDateAdd(date, -1);
                endCalendar = DateTimeUtils.getDateAdd(startCalendar, 2);
            } else {
                startCalendar = (Calendar) now.clone();
                endCalendar = DateTimeUtils.getDateAdd(startCalendar, 1);
            }
        } else {
            startCalendar = (Calendar) now.clone();
            endCalendar = DateTimeUtils.getDateAdd(startCalendar, 2);
        }
        // A saved beginDate replaces the whole window, so a restore keeps the user's dates.
        // endDate is read alongside it because onSaveInstanceState writes both.
        if (myBundle.getString("beginDate") != null) {
            startCalendar = DateTimeUtils.getCalendar(myBundle.getString("beginDate"));
            endCalendar = DateTimeUtils.getCalendar(myBundle.getString("endDate"));
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.atom_flight_reserve_fill;
    }

    /**
     * Copies the loaded subscription into fields and inputs. With subStatus 3, its dates and
     * budget are replaced by a fresh window and an empty price. Otherwise the dates come from the
     * result, and the budget only when it is positive.
     */
    private void fillFromEditResult() {
        this.depCity = editUIResult.data.depCity;
        arrCity = editUIResult.data.arrCity;
        if (editUIParam != null && editUIParam.subStatus == 3) {
            initDates();
            hopePriceEt.setText("");
        } else {
            startCalendar = DateTimeUtils.getCalendarByPattern(editUIResult.data.beginDate, "yyyy-MM-dd");
            endCalendar = DateTimeUtils.getCalendarByPattern(editUIResult.data.endDate, "yyyy-MM-dd");
            if (editUIResult.data.budget > 0) {
                hopePriceEt.setText(String.valueOf(editUIResult.data.budget));
            }
        }
        if (editUIResult.data.travelDays > 0)
            travelDays = editUIResult.data.travelDays;
        interTripType = editUIResult.data.tripType;
        // Each slot list is replaced only when the result has entries; an empty list keeps
        // whatever the fragment already held.
        if (!ArrayUtils.isEmpty(editUIResult.data.takeOffTimeList)) {
            takeOffTimes = new ArrayList<>();
            takeOffTimes.addAll(editUIResult.data.takeOffTimeList);
        }

        if (!ArrayUtils.isEmpty(editUIResult.data.retTakeOffTimeList)) {
            retTakeOffTimes = new ArrayList<>();
            retTakeOffTimes.addAll(editUIResult.data.retTakeOffTimeList);
        }
        // stop and interStop both take data.stop, so updateOnlyTicketSwitch gives the same state
        // whichever subscribeType is current, even before updateCityViews recomputes it.
        stop = editUIResult.data.stop;
        interStop = editUIResult.data.stop;
        updateOnlyTicketSwitch();
    }

    /**
     * Checking a radio button goes through its RadioGroup, so TripTypeListener also sees the
     * change.
     */
    private void updateTripTypeRadio() {
        if (interTripType == 1) {
            singleTripRadio.setChecked(true);
        } else {
            roundTripRadio.setChecked(true);
        }
    }

    /**
     * Shows both cities, recomputes subscribeType and redraws the date text. startCalendar must
     * already be set.
     */
    private void updateCityViews() {
        depCityTv.setText(depCity);
        arrCityTv.setText(arrCity);
        subscribeType = getRouteType(depCity, arrCity);
        updateDepartDateText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results can arrive after the fragment has detached, and in that case nothing is done.
        if (getActivity() == null)
            return;
        if (resultCode == Activity.RESULT_OK) {
            // Codes 273 and 274 come from the city pickers in onClick. subscribeType is recomputed
            // before saveRouteCache because that method reads it to decide on the overseas cache.
            if (requestCode == 273) {
                depCity = (String) data.getSerializableExtra("CityOption.accurate");
                depCityTv.setText(depCity);
                subscribeType = FlightReserveFillFragment.this.getRouteType(depCity, arrCity);
                saveRouteCache(depCity, arrCity);
                updateOnlyTicketSwitch();
                requestReferencePrice();
                requestPriceTrend();
                // Re-evaluates isDomesticRoute for the new route, which shows or hides the
                // auto-ticket view and resets the submit button.
                updateAutoTicketView(preCreateResult);
                refreshPriceTrendDelayed();
            } else if (requestCode == 274) {
                arrCity = (String) data.getSerializableExtra("CityOption.accurate");
                arrCityTv.setText(arrCity);
                subscribeType = FlightReserveFillFragment.this.getRouteType(depCity, arrCity);
                saveRouteCache(depCity, arrCity);
                updateOnlyTicketSwitch();
                requestReferencePrice();
                requestPriceTrend();
                updateAutoTicketView(preCreateResult);
                refreshPriceTrendDelayed();
            } else if (requestCode == 275 && data != null) {
                FlightDoublePickCalendarOption option = (FlightDoublePickCalendarOption) data.getSerializableExtra("FlightDoublePickCalendarOption");
                if (option != null) {
                    if (option.startDate != null) {
                        startCalendar = option.startDate;
                    }
                    if (option.endDate != null) {
                        endCalendar = option.endDate;
                    }

                    updateDepartDateText();

                    // Recomputes the earliest-return hint from the new start date.
                    updateReturnHint();

                    requestReferencePrice();
                    requestPriceTrend();
                    refreshPriceTrendDelayed();
                }
            } else if (requestCode == 34) {
                Intent ret = new Intent();
                ret.putExtra("isRefresh", true);
                getActivity().setResult(Activity.RESULT_OK, ret);
                if (createTitleBar) {
                    getActivity().finish();
                }
            } else if (requestCode == 277) {
                Bundle bundle = data.getExtras();
                String selectedTraveler = bundle.getString("selectedTraveler");
                ContactListResult.Contact contact = null;
                if (!TextUtils.isEmpty(selectedTraveler)) {
                    try {
                        contact = (ContactListResult.Contact) JsonUtils.parseObject(selectedTraveler, ContactListResult.Contact.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (contact != null) {
                    phoneFillEt.setText(contact.tel);
                }
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam netParam) {
        super.onMsgSearchComplete(netParam);
        Bundle bundle = null;
        FlightReservePreCreateResult preResult;
        if (netParam.key == FlightServiceMap.FLIGHT_RESERVE_INPUT) {
            // The view state is reset before the status check; an error status then switches to
            // the error state.
            stateHelper.setViewShown(1);
            if (netParam.result.bstatus.code == 0) {
                if (getActivity() != null) {
                    preResult = (FlightReservePreCreateResult) netParam.result;
                    this.preCreateResult = preResult;
                    // stop, interStop and remindList come from the server. updateOnlyTicketSwitch
                    // then reflects the stop value for the current subscribeType.
                    if (preResult != null && preResult.data != null) {
                        stop = preResult.data.stop;
                        interStop = preResult.data.interStop;
                        remindList = preResult.data.remaindList;
                    }
                    updateOnlyTicketSwitch();
                    if (preResult != null) {
                        if (preResult.data != null) {
                            // The return slots are built from clone() of each outbound entry
                            // instead of reusing the outbound list.
                            if (!ArrayUtils.isEmpty(preResult.data.takeOffTimeList)) {
                                takeOffTimes = new ArrayList<TakeOffTime>();
                                takeOffTimes.addAll(preResult.data.takeOffTimeList);

                                //deep clone
                                retTakeOffTimes = new ArrayList<TakeOffTime>();
                                if (preResult.data.takeOffTimeList.size() > 0) {
                                    for (TakeOffTime lt : preResult.data.takeOffTimeList) {
                                        TakeOffTime rt = lt.clone();
                                        retTakeOffTimes.add(rt);
                                    }
                                }
                            }
                        }
                    }
                    // Passing false refreshes the summary text without sending a reference-price
                    // request.
                    updateTimeQuantumText(false);
                    updateRemindList();

                    updateAutoTicketView(preResult);
                }
            } else {
                showErrorState(netParam);
            }
        } else if (netParam.key == FlightServiceMap.RESERVE_REFERENCE_PRICE) {
            // The reply is stored, then the hoped-for price, hint and chart price are wiped unless
            // hopePriceAble is set. When it is set, only the flag is cleared, so a budget loaded
            // in edit mode survives the first reply after loading. No later branch runs for this
            // key.
            referencePriceResult = (ReserveReferencePriceResult) netParam.result;
            if (!hopePriceAble) {
                hopePriceEt.setText("");
                hopePriceHintTv.setText("");
                hopePriceHintTv.setVisibility(View.GONE);
                priceTrendView.setHopePrice(Double.parseDouble("0"));
            } else {
                hopePriceAble = false;
            }
            return;
        } else if (netParam.key == FlightServiceMap.FLIGHT_RESERVE_CREATE) {
            // On create success the route is stored in the city cache. When the server returned a
            // subscribeId, the notification dialog is offered, and SubscribeCallback receives the
            // result.
            stateHelper.setViewShown(1);
            if (netParam.result.bstatus.code != 0) {
                qShowAlertMessage("", netParam.result.bstatus.des);
            } else {
                if (getActivity() != null) {
                    if (isFragmentAlive()) {
                        clearRouteCache();
                        FlightReserveEditUIResult result = (FlightReserveEditUIResult) netParam.result;
                        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.subscribeId)) {
                            new SubscribeNoticeDialog("开启消息通知，不错过任何一个低价", getContext(), new SubscribeCallback(this, result)).showIfNeeded();
                        }
                    }
                }
            }
        } else if (netParam.key == FlightServiceMap.FLIGHT_RESERVE_EDIT) {
            if (netParam.result.bstatus.code == 0) {
                if (getActivity() == null)
                    return;
                stateHelper.setViewShown(1);
                this.editUIResult = (FlightReserveEditUIResult) netParam.result;
                // With subStatus 3 the price field is emptied anyway, so nothing needs protecting
                // from the next reference-price reply.
                if (editUIParam != null && editUIParam.subStatus == 3) {
                    hopePriceAble = false;
                } else {
                    hopePriceAble = true;
                }
                // remindList must be set before updateRemindList, and fillFromEditResult must run
                // before updateCityViews reads the cities.
                remindList = editUIResult.data.remaindList;
                fillFromEditResult();
                updateTripTypeRadio();
                updateCityViews();
                updateRemindList();
                preResult = null;
                // A minimal pre-create result carrying trendSwitch, bookingScheme and autoTicket
                // lets the submit path and updateAutoTicketView treat edit mode the same as add
                // mode.
                if (editUIResult != null) {
                    if (editUIResult.data != null) {
                        preResult = new FlightReservePreCreateResult();
                        preResult.data = new FlightReservePreCreateResult.FlightReservePreCreateData();
                        preResult.data.trendSwitch = editUIResult.data.trendSwitch;
                        preResult.data.bookingScheme = editUIResult.data.bookingScheme;
                        preResult.data.autoTicket = editUIResult.data.autoTicket;
                    }
                }
                this.preCreateResult = preResult;
                updateAutoTicketView(this.preCreateResult);
            } else {
                showErrorState(netParam);
            }
        } else if (netParam.key == FlightServiceMap.FLIGHT_RESERVE_EDIT_SUBMIT) {
            if (netParam.result.bstatus.code != 0) {
                qShowAlertMessage("", netParam.result.bstatus.des);
            } else {
                if (getActivity() == null)
                    return;
                clearRouteCache();
                // The refresh flag is returned only when the form was opened from the reserve
                // list; otherwise the bundle passed back stays null.
                if (fromReserveList) {
                    bundle = new Bundle();
                    bundle.putBoolean("isRefresh", true);
                }
                qBackForResult(Activity.RESULT_OK, bundle);
                ActivityTransitions.closeTransition(getActivity());
            }
        } else if (netParam.key == FlightServiceMap.FLIGHT_GET_CHECKCODE) {
            if (getActivity() == null)
                return;
            // The code request's server message is shown as a toast whether it reports success or
            // failure.
            ToastHelper.show(getContext(), netParam.result.bstatus.des);
        } else if (netParam.key == FlightServiceMap.FLIGHT_VALIDATE_VCODE) {
            if (getActivity() == null)
                return;
            // On success, the verified number becomes the displayed phone and the input closes.
            // The countdown is zeroed, message 0 goes to vCodeHandler, and the dialog is
            // dismissed.
            if (netParam.result.bstatus.code == 0) {//成功
                GetVCodeParam param = (GetVCodeParam) netParam.param;
                phoneNumTv.setText(param.mobile);
                phoneNumTv.setVisibility(View.VISIBLE);
                remindPhoneFillLayout.setVisibility(View.GONE);
                vCodeCountdown = 0;
                vCodeHandler.sendEmptyMessage(0);
                if (verifyCodeDialog != null) {
                    verifyCodeDialog.dismiss();
                }
            } else {
                // On failure, the server message goes into the dialog if it is still showing, with
                // a fixed incorrect-code text when the message is empty.
                if (verifyCodeDialog != null) {
                    if (verifyCodeDialog.isShowing()) {
                        if (!TextUtils.isEmpty(netParam.result.bstatus.des)) {
                            verifyCodeDialog.showError(netParam.result.bstatus.des);
                        } else {
                            verifyCodeDialog.showError("验证码不正确");
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats null and empty as equal. ("", null) gives true, ("a", null) gives false, and (null,
     * "a") gives false because t2.equals(t1) runs with t1 empty. Two non-empty strings use equals.
     */
    private static boolean isSameText(String t1, String t2) {
        if (!TextUtils.isEmpty(t1))
            return t1.equals(t2);
        if (!TextUtils.isEmpty(t2))
            return t2.equals(t1);
        return true;
    }

    /**
     * Shows the auto-ticket option only when the result carries autoTicket and isDomesticRoute is
     * false. Visibility is set before updateSubmitButton because that method reads it to pick the
     * button text.
     */
    private void updateAutoTicketView(FlightReservePreCreateResult preResult) {
        if (preResult != null && preResult.data != null && preResult.data.autoTicket != null) {
            if (isDomesticRoute()) {
                robTicketView.setVisibility(View.GONE);
                updateSubmitButton(false);
            } else {
                robTicketView.setVisibility(View.VISIBLE);
                robTicketView.setData(preResult.data.autoTicket);
                updateSubmitButton(preResult.data.autoTicket.switchStatus);
                // A new listener is attached on each call.
                robTicketView.setOnCheckedChangeListener(new AutoTicketListener(this));
            }
        } else {
            robTicketView.setVisibility(View.GONE);
            updateSubmitButton(false);
        }
    }

    /**
     * True only when CityTypeChecker returns 1 for both cities.
     */
    final boolean isDomesticRoute() {
        int depType = CityTypeChecker.getCityType(depCity);
        int arrType = CityTypeChecker.getCityType(arrCity);
        return depType == 1 && arrType == 1;
    }

    /**
     * The Boolean tag is what onClick reads to choose the auto-ticket path, and it is false
     * whenever the view is hidden. The reminder section follows the argument instead of the tag.
     */
    private void updateSubmitButton(boolean autoTicketChecked) {
        if (robTicketView.getVisibility() == View.VISIBLE) {
            submitButton.setText(autoTicketChecked ? "下一步" : "确定");
            submitButton.setTag(Boolean.valueOf(autoTicketChecked));
        } else {
            submitButton.setText("确定");
            submitButton.setTag(Boolean.valueOf(false));
        }
        if (autoTicketChecked) {
            remindLayout.setVisibility(View.GONE);
            remindLayoutLine.setVisibility(View.GONE);
        } else {
            remindLayout.setVisibility(View.VISIBLE);
            remindLayoutLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error state with the server message in the first filter line and the second line
     * hidden. The retry button gets a listener holding the failed request.
     */
    private void showErrorState(final NetworkParam netParam) {
        stateHelper.setViewShown(2);
        if (netParam.result != null && netParam.result.bstatus != null)
            if (!TextUtils.isEmpty(netParam.result.bstatus.des)) {
                // Without a message, the container keeps its existing texts.
                filterContainer.getTvFilter1().setText(netParam.result.bstatus.des);
                filterContainer.getTvFilter2().setVisibility(View.GONE);
            }
        filterContainer.getBtnFilter().setOnClickListener(new FilterRetryListener(this, netParam));
    }

    /**
     * The input flag tells RetryListener whether the failed call loaded the form (input or edit)
     * or submitted it.
     */
    private void showLoadingRetry(final NetworkParam netParam, final boolean input) {
        stateHelper.setViewShown(3);
        retryButton.setOnClickListener(new RetryListener(this, input, netParam));
    }

    @Override
    public void onNetError(final NetworkParam netParam) {
        if (netParam.key == FlightServiceMap.FLIGHT_RESERVE_INPUT || netParam.key == FlightServiceMap.FLIGHT_RESERVE_EDIT) {
            showLoadingRetry(netParam, true);
        } else if (netParam.key == FlightServiceMap.FLIGHT_RESERVE_CREATE || netParam.key == FlightServiceMap.FLIGHT_RESERVE_EDIT_SUBMIT) {
            showLoadingRetry(netParam, false);
        } else if (netParam.key == FlightServiceMap.FLIGHT_GET_CHECKCODE) {
            if (vCodeHandler != null) {
                vCodeCountdown = 0;
                vCodeHandler.sendEmptyMessage(0);
            }
        } else if (netParam.key == FlightServiceMap.FLIGHT_VALIDATE_VCODE) {
            if (vCodeHandler != null) {
                vCodeCountdown = 0;
                vCodeHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes into myBundle, the same bundle onActivityCreated reads. Every key here must match
        // the key read there, including the spelling "isFromeReserveList". The window is stored as
        // beginDate and endDate, which initDates restores over the one it builds.
        final Bundle myBundle = this.myBundle;
        myBundle.putSerializable("ReserveReferencePriceResult", referencePriceResult);
        myBundle.putSerializable("FlightReserveEditUIParam", editUIParam);
        myBundle.putSerializable("FlightReserveEditUIResult", editUIResult);
        myBundle.putBoolean("isFromeReserveList", fromReserveList);
        myBundle.putString("depCity", depCity);
        myBundle.putString("arrCity", arrCity);
        myBundle.putString("cat", cat);
        myBundle.putInt("interTripType", interTripType);
        myBundle.putString("beginDate", DateTimeUtils.printCalendarByPattern(startCalendar, "yyyy-MM-dd"));
        myBundle.putString("endDate", DateTimeUtils.printCalendarByPattern(endCalendar, "yyyy-MM-dd"));
        myBundle.putBoolean("setHopePriceAble", hopePriceAble);
        myBundle.putInt("subscribeType", subscribeType);
        myBundle.putBoolean("isCreateTitleBar", createTitleBar);
        myBundle.putSerializable("remindList", remindList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Submit validates in order and stops at the first failure: same cities, empty travel days
        // while that row is visible, empty price, then the phone reminder. The phone check runs
        // only when a type 4 view exists and is selected.
        if (v.getId() == R.id.atom_flight_rfill_btn_sure) {
            boolean isToCreate = true;
            if (depCity.equals(arrCity)) {
                qShowAlertMessage("", "出发到达城市不能相同");
                isToCreate = false;
            } else if (travelDaysLayout.getVisibility() == View.VISIBLE && travelDaysEt.getText().toString().length() == 0) {
                qShowAlertMessage("", "行程天数不能为空");
                isToCreate = false;
            } else if (hopePriceEt.getText().toString().length() == 0) {
                qShowAlertMessage("", "期望价格不能为空");
                isToCreate = false;
            } else if (phoneRemindView != null) {
                if (phoneRemindView.isSelected()) {
                    // An open input must hold a number that passes checkPhoneNumber, and a valid
                    // one is turned into the displayed text. With the input closed, the displayed
                    // number must be visible.
                    if (remindPhoneFillLayout.getVisibility() == View.VISIBLE) {
                        String phoneNumber = phoneFillEt.getText().toString();
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ToastHelper.show(getActivity(), "请填写手机号");
                            isToCreate = false;
                        } else if (!BusinessUtils.checkPhoneNumber(phoneNumber)) {
                            showToast(QApplication.getContext().getResources().getString(R.string.atom_flight_phone_fill_error_tip));
                            isToCreate = false;
                        } else {
                            remindPhoneFillLayout.setVisibility(View.GONE);
                            phoneNumTv.setText(phoneNumber);
                            phoneNumTv.setVisibility(View.VISIBLE);
                        }

                    } else if (phoneNumTv.getVisibility() != View.VISIBLE) {
                        qShowAlertMessage("", "请填写11位正确手机号");
                        isToCreate = false;
                    }
                }
            }
            if (!isToCreate)
                return;
            // The tag is the Boolean set by updateSubmitButton. A missing tag makes the unboxing
            // throw, which is caught and leaves the value false.
            boolean autoTicketActive = false;
            try {
                autoTicketActive = (boolean) submitButton.getTag();
            } catch (Exception e) {
            }
            // The auto-ticket path needs a non-empty bookingScheme. Otherwise, including auto
            // ticketing with no scheme, the create or edit request is sent instead.
            if (autoTicketActive
                    && preCreateResult != null
                    && preCreateResult.data != null
                    && !TextUtils.isEmpty(preCreateResult.data.bookingScheme)) {
                String bookingScheme = preCreateResult.data.bookingScheme;
                FlightReserveCreateOrEditParam param = buildCreateParam();
                boolean pick = !TextUtils.isEmpty(bookingScheme);
                if (pick) {
                    String schema = bookingScheme;
                    InterPrePayBookingParam prePayBookingParam = new InterPrePayBookingParam();
                    InterPrePayBookingParam.PreSaleInfo preSaleInfo = new InterPrePayBookingParam.PreSaleInfo();
                    preSaleInfo.arrCity = param.arrCity;
                    preSaleInfo.depCity = param.depCity;
                    preSaleInfo.beginDate = param.beginDate;
                    preSaleInfo.endDate = param.endDate;
                    preSaleInfo.budget = param.budget;
                    preSaleInfo.depTimeIntervals = param.takeOffTimeArray;
                    preSaleInfo.retTimeIntervals = param.retTakeOffTimeArray;
                    preSaleInfo.tripType = param.tripType;
                    preSaleInfo.travelDays = param.travelDays;
                    preSaleInfo.subscribeType = 3;
                    preSaleInfo.phone = phoneFillEt.getText().toString();
                    // 取第一个选中的提醒方式，没有则为 -1
                    int n = -1;
                    if (!ArrayUtils.isEmpty(remindList)) {
                        Iterator<FlightReservePreCreateResult.Remaind> iterator = remindList.iterator();
                        while (iterator.hasNext()) {
                            FlightReservePreCreateResult.Remaind remaind = iterator.next();
                            if (remaind != null && remaind.selected) {
                                n = remaind.type;
                                break;
                            }

                        }
                    }
                    preSaleInfo.nocType = n;
                    preSaleInfo.atomId = 187;
                    preSaleInfo.stop = param.stop;
                    prePayBookingParam.subRequests = new HashMap<>();

                    // The pre-sale info is wrapped and stored under key "52" of subRequests. The
                    // whole booking param is what gets JSON-encoded into the scheme.
                    InterPrePayBookingParam.FiveTwo fiveTwo = new InterPrePayBookingParam.FiveTwo();
                    fiveTwo.preSaleInfo = preSaleInfo;

                    prePayBookingParam.subRequests.put("52", fiveTwo);
                    StringBuilder flightRoute = new StringBuilder();
                    flightRoute.append(preSaleInfo.depCity).append(
                            interTripType == 1 ? "\u21c0"
                                    : "\u21cc").append(preSaleInfo.arrCity);
                    // The XXX placeholder in the scheme is replaced by the route label.
                    if (bookingScheme.contains("XXX")) {
                        schema = bookingScheme.replaceAll("XXX", flightRoute.toString());
                    }

                    // %23%23%23%23%23 is ##### in percent-encoded form, so the payload placeholder
                    // may appear either way. The JSON is Uri-encoded before substitution.
                    if (schema.contains("%23%23%23%23%23")) {
                        schema = schema.replaceAll("%23%23%23%23%23", Uri.encode(JSON.toJSONString(prePayBookingParam)));
                    } else if (bookingScheme.contains("#####")) {
                        schema = schema.replaceAll("#####", Uri.encode(JSON.toJSONString(prePayBookingParam)));
                    }
                    SchemeRequestHelper.getInstance().sendScheme(getContext(), schema);
                }
            } else {
                // An edit uses the loaded data.id when available and falls back to editUIParam.id.
                // Both requests block the UI behind a cancelable progress message.
                FlightReserveCreateOrEditParam param = buildCreateParam();
                if (editUIParam != null) {
                    if (editUIResult != null && editUIResult.data != null) {
                        param.id = editUIResult.data.id;
                    } else {
                        param.id = editUIParam.id;
                    }
                    Request.startRequest(taskCallback, param, FlightServiceMap.FLIGHT_RESERVE_EDIT_SUBMIT, "正在订阅低价关注，请耐心等候", RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                } else {
                    Request.startRequest(taskCallback, param, FlightServiceMap.FLIGHT_RESERVE_CREATE, "正在订阅低价关注，请耐心等候", RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                }
            }
        } else {
            // Any other tap first moves focus off the inputs and normalises travel days. A
            // positive travelDays without the 天 suffix is rewritten as "N天", and 0 clears the
            // field.
            clearPriceFocus();
            if (travelDays > 0 && !travelDaysEt.getText().toString().endsWith("天")) {
                fillMaxTravelDays();
            } else if (travelDays == 0) {
                travelDaysEt.setText("");
            }
            // Swap exchanges the two fields before the animation and the two requests run.
            if (v.getId() == R.id.atom_flight_btn_swap) {
                String temp = depCity;
                depCity = arrCity;
                arrCity = temp;
                SwapAnimHelper.swapCities(depCityTv, FlightReserveFillFragment.this.arrCityTv, FlightReserveFillFragment.this.swapBtn);
                requestReferencePrice();
                requestPriceTrend();
            } else if (v.getId() == R.id.atom_flight_tv_dep_city || v.getId() == R.id.atom_flight_v_dep_blank) {
                CityOption option = new CityOption();
                option.title = "出发城市";
                option.chosen = depCity;
                option.setFlags(CityOption.OPTION_DOM);
                FlightCityActivity.startForResult(this, 273, option);
                ActivityTransitions.popupTransition((FlightModuleBaseActivity) getActivity());
            } else if (v.getId() == R.id.atom_flight_tv_arr_city || v.getId() == R.id.atom_flight_v_arr_blank) {
                CityOption option = new CityOption();
                option.title = "到达城市";
                option.setFlags(CityOption.OPTION_DOM | CityOption.OPTION_INTL);
                option.chosen = arrCity;
                FlightCityActivity.startForResult(this, 274, option);
                ActivityTransitions.popupTransition((FlightModuleBaseActivity) getActivity());
            } else if (v.getId() == R.id.atom_flight_rfill_depart_date) {
                FlightDoublePickCalendarOption option = new FlightDoublePickCalendarOption();
                option.title = "出发时间";
                option.type = 1;
                option.firstDate = DateTimeUtils.getCurrentDateTime();
                option.startDate = startCalendar;
                option.endDate = endCalendar;
                option.dateRange = FSearchParam.DATE_RANGE;
                FlightDoublePickCalendarActivity.startForResult(getActivity(), option, 275);
            } else if (v.equals(timeQuantumLayout)) {
                if (getActivity() != null) {
                    // The slot dialog opens only when at least one slot list is non-empty.
                    // TakeOffCallback handles its confirmation.
                    if (!ArrayUtils.isEmpty(takeOffTimes) || !ArrayUtils.isEmpty(retTakeOffTimes)) {
                        takeOffTimeDialog = new TakeOffTimeDialog(getActivity());

                        takeOffTimeDialog.setData(takeOffTimes, retTakeOffTimes, interTripType);
                        if (!takeOffTimeDialog.isShowing()) {
                            takeOffTimeDialog.show();
                        }
                        takeOffTimeDialog.setOnConfirmListener(new TakeOffCallback(this));
                    }
                }
            }
        }
    }

    final void requestPriceTrend() {
        // Requests a trend only for non-round trips, after enablePriceTrend, and for routes
        // isDomesticRoute rejects. The sent param is kept in priceTrendParam, and the reply goes
        // to PriceTrendCallback instead of taskCallback.
        if (interTripType != 2 && priceTrendEnabled && !isDomesticRoute()) {
            RemoteSvcProxy proxy = new RemoteSvcProxy(getContext(), getHandler());

            priceTrendParam = buildPriceTrendParam();
            proxy.sendRequest(FlightServiceMap.FLIGHT_RESERVE_ORDER_TREND, priceTrendParam, new PriceTrendCallback(this, ReserveOrderPriceTrendResult.class, proxy));
        }
    }

    private static boolean isTrendMatch(ReserveOrderPriceTrendParam param, ReserveOrderPriceTrendResult result) {
        // Returns false when either side or the result's data is null. A missing param, result or
        // data never counts as a match.
        if (param != null && result != null && result.data != null) {
            // All four strings compare through isSameText, so null matches empty. The trip types
            // must be equal.
            return isSameText(param.depCity, result.data.depCity)
                    && isSameText(param.arrCity, result.data.arrCity)
                    && isSameText(param.beginDate, result.data.beginDate)
                    && isSameText(param.endDate, result.data.endDate)
                    && param.tripType == result.data.tripType;
        }
        return false;
    }

    /**
     * Calendar.equals compares the whole instance, time included. A single date is shown only when
     * both calendars are equal in every field.
     */
    private void updateDepartDateText() {
        if (startCalendar.equals(endCalendar)) {
            departDateTv.setText(DateTimeUtils.printCalendarByPattern(startCalendar, "M月d日"));
        } else {
            departDateTv.setText(DateTimeUtils.printCalendarByPattern(startCalendar, "M月d日") + "～"
                    + DateTimeUtils.printCalendarByPattern(endCalendar, "M月d日"));
        }
    }

    final void refreshPriceTrendDelayed() {
        Handler handler = getHandler();
        // Posts PriceRefreshRunnable 30 ms later on the fragment's handler.
        handler.postDelayed(new PriceRefreshRunnable(this), 30);
    }

    /**
     * Mirrors the query that a trend reply echoes back. Budget and travel days are parsed from the
     * inputs. An empty or non-numeric field throws inside the try and leaves the value unset; a
     * failing budget also skips travel days. "7天" parses to 7.
     */
    final ReserveOrderPriceTrendParam buildPriceTrendParam() {
        ReserveOrderPriceTrendParam param = new ReserveOrderPriceTrendParam();
        param.depCity = depCity;
        param.arrCity = arrCity;
        param.tripType = interTripType;

        param.beginDate = DateTimeUtils.printCalendarByPattern(startCalendar, "yyyy-MM-dd");
        param.endDate = DateTimeUtils.printCalendarByPattern(endCalendar, "yyyy-MM-dd");
        try {
            param.budget = Integer.parseInt(hopePriceEt.getText().toString());
            if (param.tripType == 2)
                param.travelDays = Integer.parseInt(travelDaysEt.getText().toString().replace("天", ""));
        } catch (Exception e) {
        }
        return param;
    }

    /**
     * Joins selected values with "/", putting "去程 " first on round trips and then a newline and
     * "返程 " before return slots. Outbound A and B with return C give "去程 A/B\n返程 C". Resetting
     * times and then incrementing it leaves 1, so every selection after the first gets a
     * separator. Passing true also refreshes the reference price.
     */
    final void updateTimeQuantumText(boolean refreshParam) {
        StringBuilder sb = new StringBuilder();
        int times = 0;
        if (!ArrayUtils.isEmpty(takeOffTimes)) {
            if (interTripType == 2)
                sb.append("去程 ");
            for (TakeOffTime takeOffTime : takeOffTimes) {
                if (takeOffTime.select) {
                    if (times > 0) {
                        sb.append("/");
                        times = 0;
                    }
                    sb.append(takeOffTime.value);
                    times++;
                }
            }
        }
        times = 0;
        if (!ArrayUtils.isEmpty(retTakeOffTimes) && interTripType == 2) {
            sb.append("\n");
            sb.append("返程 ");
            for (TakeOffTime retTakeOffTime : retTakeOffTimes) {
                if (retTakeOffTime.select) {
                    if (times > 0) {
                        sb.append("/");
                        times = 0;
                    }
                    sb.append(retTakeOffTime.value);
                    times++;
                }
            }
        }
        timeQuantumTv.setText(sb.toString());
        if (refreshParam) {
            requestReferencePrice();
        }
    }

    /**
     * Sends the reference-price query built from current fields. travelDays goes only with a round
     * trip and a nonzero value. stop comes from interStop when subscribeType is 2 and from stop
     * otherwise.
     */
    public final void requestReferencePrice() {
        ReserveReferencePriceParam param = new ReserveReferencePriceParam();
        param.depCity = depCity;
        param.arrCity = arrCity;
        param.tripType = interTripType;
        param.travelDays = 0;
        param.subscribeType = subscribeType;
        if (param.subscribeType == 2) {
            if (param.tripType == 2) {
                if (travelDays != 0) {
                    param.travelDays = travelDays;
                }
            }
            param.stop = interStop;
        } else {
            if (param.tripType == 2) {
                if (travelDays != 0) {
                    param.travelDays = travelDays;
                }
            }
            param.stop = stop;
        }
        param.takeOffTimeArray.clear();
        param.retTakeOffTimeArray.clear();
        // Only selected slot keys are sent, and return keys only for round trips.
        if (!ArrayUtils.isEmpty(takeOffTimes)) {
            for (TakeOffTime go : takeOffTimes) {
                if (go.select) {
                    param.takeOffTimeArray.add(Integer.valueOf(go.key));
                }
            }
        }
        if (interTripType == 2) {
            if (!ArrayUtils.isEmpty(retTakeOffTimes)) {
                for (TakeOffTime back : retTakeOffTimes) {
                    if (back.select) {
                        param.retTakeOffTimeArray.add(Integer.valueOf(back.key));
                    }
                }
            }
        }
        param.beginDate = DateTimeUtils.printCalendarByPattern(startCalendar, "yyyy-MM-dd");
        param.endDate = DateTimeUtils.printCalendarByPattern(endCalendar, "yyyy-MM-dd");
        Request.startRequest(taskCallback, param, FlightServiceMap.RESERVE_REFERENCE_PRICE);
    }

    /**
     * Builds the create or edit param. Budget and travel days go through Integer.parseInt without
     * a catch, so the inputs must hold only digits (travel days after 天 is removed); onClick's
     * empty checks run first.
     */
    private FlightReserveCreateOrEditParam buildCreateParam() {
        FlightReserveCreateOrEditParam param = new FlightReserveCreateOrEditParam();
        param.depCity = depCity;
        param.arrCity = arrCity;
        param.cat = cat;
        param.beginDate = DateTimeUtils.printCalendarByPattern(startCalendar, "yyyy-MM-dd");
        param.endDate = DateTimeUtils.printCalendarByPattern(endCalendar, "yyyy-MM-dd");
        String inputText = hopePriceEt.getText().toString();
        if (!TextUtils.isEmpty(inputText)) {
            param.budget = Integer.parseInt(inputText);
        }
        param.tripType = interTripType;
        param.subscribeType = subscribeType;
        if (param.tripType == 2) {
            inputText = travelDaysEt.getText().toString().replace("天", "");
            if (!TextUtils.isEmpty(inputText)) {
                param.travelDays = Integer.parseInt(inputText);
            }
        }
        // Uses the same stop choice as requestReferencePrice: stop for route type 1, interStop
        // otherwise.
        if (subscribeType == 1) {
            param.stop = stop;
        } else {
            param.stop = interStop;
        }
        param.takeOffTimeArray.clear();
        param.retTakeOffTimeArray.clear();
        if (!ArrayUtils.isEmpty(takeOffTimes)) {
            for (TakeOffTime go : takeOffTimes) {
                if (go.select) {
                    param.takeOffTimeArray.add(Integer.valueOf(go.key));
                }
            }
        }
        if (interTripType == 2) {
            if (!ArrayUtils.isEmpty(retTakeOffTimes)) {
                for (TakeOffTime back : retTakeOffTimes) {
                    if (back.select) {
                        param.retTakeOffTimeArray.add(Integer.valueOf(back.key));
                    }
                }
            }
        }
        // The param receives remindList itself. The first type 4 entry is updated in place with
        // the view's selection and, when shown, the displayed number, so the fragment's list
        // changes too.
        param.remaindList = remindList;
        if (!ArrayUtils.isEmpty(remindList)) {
            Iterator<FlightReservePreCreateResult.Remaind> iterator = remindList.iterator();
            while (iterator.hasNext()) {
                FlightReservePreCreateResult.Remaind remaind = iterator.next();
                if (remaind.type == 4) {
                    if (phoneRemindView != null) {
                        remaind.selected = phoneRemindView.isSelected();
                    }
                    if (phoneNumTv.getVisibility() == View.VISIBLE) {
                        remaind.phoneNum = phoneNumTv.getText().toString();
                    }
                    break;
                }
            }
        }
        return param;
    }

    /**
     * Writes the route to FlightCacheHelper on every call, and also to OverSeasHelper when
     * subscribeType is 2, so callers must set subscribeType first.
     */
    private void saveRouteCache(String dep, String arr) {
        if (subscribeType == 2) {
            OverSeasHelper.saveReserveDepCity(dep);
            OverSeasHelper.saveReserveArrCity(arr);
        }
        FlightCacheHelper.saveReserveDepCity(dep);
        FlightCacheHelper.saveReserveArrCity(arr);
    }

    /**
     * Nation type 2 maps to route type 2, and any other value maps to 1.
     */
    private static int getRouteType(String dep, String arr) {
        if (FSearchParam.getNationType(dep, arr) != 2)
            return 1;
        return 2;
    }

    /**
     * Fills the description format string with the currency symbol followed by the price. When
     * detached, it logs instead.
     */
    public final void showPriceDesc(String lowPrice) {
        if (getActivity() != null) {
            String lowPriceText = rmbSymbol + lowPrice;
            String descText = String.format(getActivity().getResources().getString(R.string.atom_flight_reserve_price_desc), lowPriceText);
            successDescTv.setText(descText);
        } else {
            QLog.e("FlightReserveFillFragment getActivity is null");
        }
    }

    /**
     * Stores the current route under depCityKey and arrCityKey, the values a new form starts from.
     * It is called after a successful create or edit.
     */
    private void clearRouteCache() {
        CityCacheHelper.put(FlightReserveFillFragment.depCityKey, depCity);
        CityCacheHelper.put(FlightReserveFillFragment.arrCityKey, arrCity);
    }

    /**
     * Writes travelDays with the 天 suffix and moves the cursor to the end, then refreshes the
     * return hint, which only acts on that suffix.
     */
    public final void fillMaxTravelDays() {
        travelDaysEt.setText(travelDays + "天");
        travelDaysEt.setSelection(travelDaysEt.getText().length());
        updateReturnHint();
    }

    /**
     * The earliest return is the start date plus travelDays minus 1, so start day D with 5 days
     * gives D+4.
     */
    private void updateReturnHint() {
        if (!TextUtils.isEmpty(travelDaysEt.getText()) && travelDaysEt.getText().toString().endsWith("天")) {
            if (startCalendar != null) {
                Calendar maxReturnDate = DateTimeUtils.getDateAdd(startCalendar, travelDays - 1);
                String str = DateTimeUtils.printCalendarByPattern(maxReturnDate, "M月d日");
                earliestReturnTv.setText("最早" + str + "返回");
            }
        }
    }

    /**
     * The switch is checked when the stop value selected by subscribeType equals 1.
     */
    private void updateOnlyTicketSwitch() {
        if (subscribeType == 1) {
            onoffBtn.setChecked(stop == 1);
        } else {
            onoffBtn.setChecked(interStop == 1);
        }
    }

    /**
     * Rebuilds the reminder rows from remindList and hides the section when the list is empty.
     * Each non-null entry gets a checkbox glyph and a description, both of which toggle it.
     */
    private void updateRemindList() {
        if (ArrayUtils.isEmpty(remindList)) {
            remindLayout.setVisibility(View.GONE);
            remindLayoutLine.setVisibility(View.GONE);
            return;
        }
        remindTypeLayout.removeAllViews();
        remindLayout.setVisibility(View.VISIBLE);
        remindLayoutLine.setVisibility(View.VISIBLE);
        phoneContactSel.setOnClickListener(new QOnClickListener(new PhoneContactListener(this)));
        for (FlightReservePreCreateResult.Remaind remaind : remindList) {
            if (remaind != null) {
                IconFontTextView remindSelectView = new IconFontTextView(getContext());
                if (remaind.selected) {
                    remindSelectView.setText(QApplication.getContext().getResources().getString(R.string.atom_flight_cb_checked));
                } else {
                    remindSelectView.setText(QApplication.getContext().getResources().getString(R.string.atom_flight_cb_unchecked));
                }

                remindSelectView.setTextColor(ColorHelper.createSelector(0xff9e9e9e, 0xff00bcd4));
                remindSelectView.setTextSize(16f);
                remindSelectView.setSelected(remaind.selected);
                // phoneRemindSelected and phoneRemindView follow the type 4 entry; if several
                // exist, the last one processed wins.
                if (remaind.type == 4) {
                    phoneRemindSelected = remaind.selected;
                    this.phoneRemindView = remindSelectView;
                }
                remindSelectView.setPadding(BitmapHelper.dip2px(12), BitmapHelper.dip2px(5), BitmapHelper.dip2px(7), BitmapHelper.dip2px(5));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                remindTypeLayout.addView(remindSelectView, layoutParams);
                remindSelectView.setOnClickListener(new QOnClickListener(new RemindCheckListener(this, remindSelectView, remaind)));

                TextView remindDescView = new TextView(getContext());
                if (!TextUtils.isEmpty(remaind.desc)) {
                    remindDescView.setText(remaind.desc);
                }
                remindDescView.setTextColor(QApplication.getContext().getResources().getColor(R.color.atom_flight_color_212121));
                remindDescView.setTextSize(16f);
                remindDescView.setSingleLine(true);
                remindDescView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                remindTypeLayout.addView(remindDescView, layoutParams2);
                remindDescView.setOnClickListener(new QOnClickListener(new RemindDescListener(this, remindSelectView, remaind)));

                // When the phone reminder is selected in edit mode, a saved number shows as text
                // and otherwise the input opens. In add mode, a logged-in user gets the input
                // prefilled, and a user who is not logged in gets the verification dialog. When
                // unselected, both are hidden but a saved number is still preloaded.
                if (remaind.type == 4) {
                    phoneNumTv.setOnClickListener(new QOnClickListener(new PhoneNumClickListener(this)));
                    if (remaind.selected) {
                        if (editUIParam != null) {
                            if (!TextUtils.isEmpty(remaind.phoneNum)) {
                                phoneFillEt.setText(remaind.phoneNum);
                                phoneNumTv.setText(remaind.phoneNum);
                                phoneNumTv.setVisibility(View.VISIBLE);
                                remindPhoneFillLayout.setVisibility(View.GONE);
                            } else {
                                remindPhoneFillLayout.setVisibility(View.VISIBLE);
                                phoneNumTv.setVisibility(View.GONE);
                            }
                        } else {
                            if (UCUtils.getInstance().userValidate()) {
                                if (!TextUtils.isEmpty(remaind.phoneNum)) {
                                    phoneFillEt.setText(remaind.phoneNum);
                                } else {
                                    ErrorReporter.report("remin_phone_null", GlobalEnv.getInstance().getGid());
                                }
                                remindPhoneFillLayout.setVisibility(View.VISIBLE);
                                phoneNumTv.setVisibility(View.GONE);
                            } else {
                                phoneNumTv.setVisibility(View.GONE);
                                remindPhoneFillLayout.setVisibility(View.GONE);
                                showVCodeDialog();
                            }
                        }
                    } else {
                        remindPhoneFillLayout.setVisibility(View.GONE);
                        phoneNumTv.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(remaind.phoneNum)) {
                            phoneFillEt.setText(remaind.phoneNum);
                            phoneNumTv.setText(remaind.phoneNum);
                        } else {
                            if (editUIParam == null) {//新增
                                if (UCUtils.getInstance().userValidate()) {
                                    ErrorReporter.report("remin_phone_null", GlobalEnv.getInstance().getGid());
                                }
                            }
                        }
                    }
                }
                // The fragment's onFocusChange validates the number when the field loses focus.
                phoneFillEt.setOnFocusChangeListener(this);
            }
        }

    }

    protected Handler.Callback genCallback() {
        return new FragmentHandlerCallback(this);
    }

    /**
     * With its own title bar, the fragment finishes the activity as cancelled and consumes back.
     * Embedded, it returns false and leaves back to the host.
     */
    @Override
    public final boolean onBackPressed() {
        if (createTitleBar) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                ActivityTransitions.closeTransition(getActivity());
            }
            return true;
        }
        return false;
    }

    private float touchDownY;

    private float touchUpY;

    /**
     * A vertical movement of more than 10 dp between down and up (or cancel) moves focus off the
     * inputs and hides the keyboard. A plain tap leaves focus where it is.
     */
    public final void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUpY = event.getY();
                float distance = touchUpY - touchDownY;
                if (Math.abs(distance) > DimenHelper.dp2px(10)) {
                    if (focusTv != null && !focusTv.hasFocus()) {
                        clearPriceFocus();
                    }
                }
                QLog.d("ReserveFillTest", "distance:" + Math.abs(distance));
                break;
        }
    }

    /**
     * Moves focus to focusTv, away from the input fields, and hides the keyboard. It does nothing
     * while focusTv already holds focus.
     */
    final void clearPriceFocus() {
        if (focusTv != null && !focusTv.hasFocus()) {
            focusTv.requestFocus();
            hideSoftInput();
        }
    }

    @Override
    protected final void onViewHidden() {
        // Hides the keyboard before the base class handles hiding.
        hideSoftInput();
        super.onViewHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Acts only when phoneFillEt loses focus. A number that passes checkPhoneNumber replaces
        // the input with the displayed text. A failing number shows the error tip, and an empty
        // field asks for a number.
        if (view.equals(phoneFillEt) && !hasFocus) {
            String phoneNumber = phoneFillEt.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber)) {
                boolean phoneIllegal = BusinessUtils.checkPhoneNumber(phoneNumber);
                if (phoneIllegal) {
                    remindPhoneFillLayout.setVisibility(View.GONE);
                    phoneNumTv.setVisibility(View.VISIBLE);
                    phoneNumTv.setText(phoneNumber);
                } else {
                    showToast(QApplication.getContext().getResources().getString(R.string.atom_flight_phone_fill_error_tip));
                }
            } else {
                ToastHelper.show(getActivity(), "请填写手机号");
            }
        }

    }

    public final void showVCodeDialog() {
        // Opens a non-cancelable verification dialog prefilled with the displayed number.
        // VerifyCodeListener and VerifyDismissListener handle its events, and the dismiss listener
        // is attached after show.
        verifyCodeDialog = new VerifyCodeDialog(getContext(), new VerifyCodeListener(this), phoneNumTv.getText().toString());
        verifyCodeDialog.setCancelable(false);
        verifyCodeDialog.show();
        verifyCodeDialog.setOnDismissListener(new VerifyDismissListener(this));
    }

    static void openReserveDetail(FlightReserveFillFragment fragment, String id) {
        // Opens the subscription's detail page. With the reserve switch on, it goes through
        // ReSaveDetail. Otherwise it starts FlightReserveDetailActivity for 15 records from offset
        // 0, stamped with the current time.
        if (new ReserveSwitchChecker().isEnabled()) {
            ReSaveDetail.toReserveDetailPage(fragment.getActivity(), id, fragment.cat);
        } else {
            Bundle bundle = new Bundle();
            FlightReserveDetailParam param = new FlightReserveDetailParam();
            param.id = id;
            param.queryTime = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(),
                    "yyyy-MM-dd HH:mm:ss");
            param.start = 0;
            param.count = 15;
            param.cat = fragment.cat;
            bundle.putSerializable("FlightReserveDetailParam", param);
            // From the reserve list, the detail page is started for result 34, which
            // onActivityResult handles. Otherwise this activity finishes as cancelled.
            if (fragment.fromReserveList) {
                bundle.putBoolean("isFromeReserveList", fragment.fromReserveList);
                fragment.qStartActivityForResult(FlightReserveDetailActivity.class, bundle, 34);
                ActivityTransitions.openTransition(fragment.getActivity());
            } else {
                fragment.qStartActivity(FlightReserveDetailActivity.class, bundle);
                ActivityTransitions.openTransition(fragment.getActivity());
                fragment.getActivity().setResult(Activity.RESULT_CANCELED);
                fragment.getActivity().finish();
            }
        }
    }

    // 切换提醒方式的选中状态，手机提醒需要同时处理手机号的展示
    static void toggleRemind(FlightReserveFillFragment fragment, IconFontTextView view,
            FlightReservePreCreateResult.Remaind remaind) {
        // The view is flipped first, and the glyph and remaind.selected copy its new state.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            view.setText(QApplication.getContext().getResources().getString(R.string.atom_flight_cb_checked));
        } else {
            view.setText(QApplication.getContext().getResources().getString(R.string.atom_flight_cb_unchecked));
        }
        remaind.selected = view.isSelected();
        // Turning type 4 on with an edit result shows a known number (from the text view or the
        // entry) as text. An unknown number opens the input if logged in and the dialog if not.
        // Without an edit result, a logged-in user gets the input prefilled with the known number;
        // others see the text or the dialog. Turning it off hides both.
        if (remaind.type == 4) {
            fragment.phoneRemindSelected = view.isSelected();
            if (view.isSelected()) {
                if (fragment.editUIResult != null) {
                    if (UCUtils.getInstance().userValidate()) {
                        if (!TextUtils.isEmpty(fragment.phoneNumTv.getText().toString())) {
                            fragment.phoneNumTv.setVisibility(View.VISIBLE);
                            fragment.remindPhoneFillLayout.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(remaind.phoneNum)) {
                            fragment.phoneNumTv.setVisibility(View.VISIBLE);
                            fragment.phoneNumTv.setText(remaind.phoneNum);
                            fragment.remindPhoneFillLayout.setVisibility(View.GONE);
                        } else {
                            fragment.remindPhoneFillLayout.setVisibility(View.VISIBLE);
                            fragment.phoneNumTv.setVisibility(View.GONE);
                        }
                    } else if (!TextUtils.isEmpty(fragment.phoneNumTv.getText().toString())) {
                        fragment.phoneNumTv.setVisibility(View.VISIBLE);
                        fragment.remindPhoneFillLayout.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(remaind.phoneNum)) {
                        fragment.phoneNumTv.setVisibility(View.VISIBLE);
                        fragment.phoneNumTv.setText(remaind.phoneNum);
                        fragment.remindPhoneFillLayout.setVisibility(View.GONE);
                    } else {
                        fragment.showVCodeDialog();
                    }
                } else if (UCUtils.getInstance().userValidate()) {
                    if (!TextUtils.isEmpty(fragment.phoneNumTv.getText().toString())) {
                        fragment.phoneNumTv.setVisibility(View.GONE);
                        fragment.remindPhoneFillLayout.setVisibility(View.VISIBLE);
                        fragment.phoneFillEt.setText(fragment.phoneNumTv.getText().toString());
                    } else if (!TextUtils.isEmpty(remaind.phoneNum)) {
                        fragment.phoneNumTv.setVisibility(View.GONE);
                        fragment.remindPhoneFillLayout.setVisibility(View.VISIBLE);
                        fragment.phoneFillEt.setText(remaind.phoneNum);
                    } else {
                        fragment.remindPhoneFillLayout.setVisibility(View.VISIBLE);
                        fragment.phoneNumTv.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(fragment.phoneNumTv.getText().toString())) {
                    fragment.phoneNumTv.setVisibility(View.VISIBLE);
                    fragment.remindPhoneFillLayout.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(remaind.phoneNum)) {
                    fragment.phoneNumTv.setVisibility(View.VISIBLE);
                    fragment.phoneNumTv.setText(remaind.phoneNum);
                    fragment.remindPhoneFillLayout.setVisibility(View.GONE);
                } else {
                    fragment.showVCodeDialog();
                }
            } else {
                fragment.phoneNumTv.setVisibility(View.GONE);
                fragment.remindPhoneFillLayout.setVisibility(View.GONE);
            }
        }
    }

    static void requestVCode(FlightReserveFillFragment fragment, String mobile) {
        // Requests a code and starts a 60-second countdown, with VCodeCountdownTask running
        // immediately and then every 1000 ms. The timer starts as soon as startRequest returns,
        // and onNetError zeroes the count. If starting the request throws, the exception is
        // printed and no timer starts.
        GetVCodeParam param = new GetVCodeParam();
        param.mobile = mobile;
        param.type = 119;
        try {
            Request.startRequest(fragment.taskCallback, param, FlightServiceMap.FLIGHT_GET_CHECKCODE);
            fragment.vCodeCountdown = 60;
            fragment.vCodeTimer = new Timer();
            fragment.vCodeTimer.schedule(new VCodeCountdownTask(fragment), 0L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void validateVCode(FlightReserveFillFragment fragment, String mobile, String vCode) {
        // Sends the entered code with the same type value as requestVCode, behind a blocking,
        // cancelable progress message. The reply arrives under FLIGHT_VALIDATE_VCODE.
        GetVCodeParam param = new GetVCodeParam();
        param.mobile = mobile;
        param.type = 119;
        param.vCode = vCode;
        try {
            Request.startRequest(fragment.taskCallback, param, FlightServiceMap.FLIGHT_VALIDATE_VCODE,
                    "请稍候,信息验证中...", RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
