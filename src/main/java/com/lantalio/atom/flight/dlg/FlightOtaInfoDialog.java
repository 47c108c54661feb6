/*
 * Shows a dialog with one booking agent's offer for a flight and loads that flight's refund and
 * change rules into it. The constructor stores the agent, the request parameter and the click
 * listener. onCreate inflates the layout, looks up the views and starts the rules request. Each
 * show() then fills the views from the agent through setDatas, so onCreate must have run first. A
 * rules response that reaches this NetworkListener is passed through canShow to updateTgqinfo, or
 * a network error sends null there, and that fills descInfoLayoutView and hides the progress bar.
 */
package com.lantalio.atom.flight.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightTgqInfoResult;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;

public class FlightOtaInfoDialog extends Dialog implements NetworkListener {

    /**
     * The Context passed to the constructor, used to build every view that setDatas and
     * updateTgqinfo add at run time.
     */
    private final Context context;

    /**
     * Public, so code outside this class can reach the coupon description area; this class only
     * looks it up and never changes it.
     */
    public LinearLayout mLlCouponDesArea;

    private TextView mTvCouponInfo, mTvCouponDesContent, mTvCouponTitle;

    /**
     * Public toggle that shows the coupon title; its clicks go to the same listener as the booking
     * button.
     */
    public TextView mTvCouponShowHidden;

    private LinearLayout authLayout;

    private TextView flightSlyxIvDecTextView;

    /**
     * Selects the branch for button text, price, description and the extra price row: 0 takes the
     * domestic branch, and any other value takes the branch marked for international tickets. The
     * extra price row in updateTgqinfo needs exactly 1.
     */
    private int isInter = 0;

    private TextView flightOtaNameTextView;

    private TextView flightSlyxDescTextView;

    private ImageView flightOutTicketTimeImageView;

    private TextView flightOtaPreferentialTextView;

    private TextView flightTicketPriceTextView;

    private TextView flightTicketDiscountTextView;

    private Button flightTicketBookingNewButton;

    private ProgressBar flightTgqLoadProgressBar;

    private LinearLayout descInfoLayoutView;

    private TextView ageAstrictDescTextView;// 年龄限制描述

    private LinearLayout mLlStrongNoticeArea;// 全新的航司公告

    private final FlightAgent agent;

    private final FlightTgqInfoParam tgqParam;

    private TextView flightOutTicketTimeTextView;

    private TextView flightTicketInsuranceTextView;

    /**
     * Callback handed to Request.startRequest in onCreate for the rules request.
     */
    private PatchTaskCallback mTaskCallback;

    /**
     * One listener serves both the booking button and the coupon toggle, so the listener must tell
     * them apart by the clicked view.
     */
    private final QOnClickListener listener;

    /**
     * String resources for the three service logo keys; getSasDesc maps cataLogo, s2Logo and
     * s9Logo to indexes 0, 1 and 2 in this order.
     */
    private final int[] infoId = {R.string.atom_flight_flight_ota_auth, R.string.atom_flight_flight_ota_24service,
            R.string.atom_flight_flight_ota_protection_plan};

    /**
     * Constructor that sets isInter explicitly; the agent must not be null, because setDatas reads
     * it without a check.
     */
    public FlightOtaInfoDialog(Context context, PatchTaskCallback taskCallback,
                               FlightTgqInfoParam tgqParam, FlightAgent agent, int isInter, QOnClickListener listener) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.context = context;
        mTaskCallback = taskCallback;
        this.agent = agent;
        this.listener = listener;
        this.isInter = isInter;
        this.tgqParam = tgqParam;
    }

    /**
     * Constructor without isInter, so the field keeps its initial 0 and the dialog takes the
     * domestic branches.
     */
    public FlightOtaInfoDialog(Context context, PatchTaskCallback taskCallback,
                               FlightTgqInfoParam tgqParam, FlightAgent agent, QOnClickListener listener) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.context = context;
        mTaskCallback = taskCallback;
        this.agent = agent;
        this.tgqParam = tgqParam;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_flight_flight_ota_info);

        flightOtaNameTextView = (TextView) findViewById(R.id.atom_flight_flight_ota_name);
        flightOtaPreferentialTextView = (TextView) findViewById(R.id.atom_flight_ota_preferential_logo_iv);
        authLayout = (LinearLayout) findViewById(R.id.atom_flight_flight_auth_layout);
        flightOutTicketTimeImageView = (ImageView) findViewById(R.id.atom_flight_flight_out_ticket_time_iv);
        flightOutTicketTimeTextView = (TextView) findViewById(R.id.atom_flight_flight_out_ticket_time_tv);
        flightSlyxIvDecTextView = (TextView) findViewById(R.id.atom_flight_flight_slyx_iv_dec);
        flightSlyxDescTextView = (TextView) findViewById(R.id.atom_flight_flight_slyx_desc_tv);
        flightTicketPriceTextView = (TextView) findViewById(R.id.atom_flight_flight_ticket_price);
        flightTicketInsuranceTextView = (TextView) findViewById(R.id.atom_flight_flight_ticket_insurance);
        flightTicketDiscountTextView = (TextView) findViewById(R.id.atom_flight_flight_ticket_discount);
        flightTicketBookingNewButton = (Button) findViewById(R.id.atom_flight_flight_ticket_booking_new);
        flightTgqLoadProgressBar = (ProgressBar) findViewById(R.id.atom_flight_flight_otag_tgq_pb);
        descInfoLayoutView = (LinearLayout) findViewById(R.id.atom_flight_desc_info_layout);
        ageAstrictDescTextView = (TextView) findViewById(R.id.atom_flight_age_astrict_desc_tv);// 年龄限制描述
        mLlStrongNoticeArea = (LinearLayout) findViewById(R.id.atom_flight_ll_strong_notice_area);// 全新的航司公告

        // The button is wired here, but setDatas hides it later when agent.waptts is not 1.
        flightTicketBookingNewButton.setOnClickListener(listener);
        // With a null tgqParam no request starts, so the progress bar stays visible and
        // descInfoLayoutView stays empty unless updateTgqinfo is called directly.
        if (tgqParam != null) {
            // ADD_CANCELSAMET is passed as the only feature of this request to the rules service.
            Request.startRequest(mTaskCallback, tgqParam, FlightServiceMap.FLIGHT_GET_OTA_TGQ_MSG,
                    new RequestFeature[]{RequestFeature.ADD_CANCELSAMET});
        }

        // The coupon views are looked up after the request starts, but setDatas reads them later,
        // from show().
        mTvCouponDesContent = (TextView) findViewById(R.id.atom_flight_tv_coupon_des_content);
        mTvCouponInfo = (TextView) findViewById(R.id.atom_flight_tv_coupon_info);
        mLlCouponDesArea = (LinearLayout) findViewById(R.id.atom_flight_ll_coupon_des_area);
        mTvCouponTitle = (TextView) findViewById(R.id.atom_flight_tv_coupon_title);
        mTvCouponShowHidden = (TextView) findViewById(R.id.atom_flight_tv_coupon_show_hidden);
        mTvCouponShowHidden.setOnClickListener(listener);
    }

    /**
     * Fills every static part of the dialog from the agent. It is called from show() each time, so
     * the lists it rebuilds are cleared first and nothing is doubled on a second show. It needs
     * the views that onCreate looks up.
     */
    public void setDatas() {
        // With isInter 0 the button always reads "book now". Otherwise isApply takes priority over
        // isPreauth, which takes priority over the default booking label.
        if (isInter == 0) {
            flightTicketBookingNewButton.setText("立即预订");
        } else {
            if (agent.isApply) {
                flightTicketBookingNewButton.setText("立即申请");
            } else if (agent.isPreauth) {
                flightTicketBookingNewButton.setText("立即预约");
            } else {
                flightTicketBookingNewButton.setText("立即预订");
            }
        }

        // A non-empty rticketFullText marks the agent as an official direct seller. The same field
        // also stops the per-logo captions in the service row and adds one full-text caption
        // instead.
        if (!TextUtils.isEmpty(agent.rticketFullText)) {
            flightOtaNameTextView.setText("官网直销" + ":" + agent.name);
        } else {
            flightOtaNameTextView.setText("代理商" + ":" + agent.name);
        }

        // A prefix text from the server takes priority over the plain preferential flag; with
        // neither, the label is hidden. A later slfx flag overrides this label again.
        if (CheckUtils.isExist(agent.newPreferentialPrefixText)) {
            flightOtaPreferentialTextView.setVisibility(View.VISIBLE);
            flightOtaPreferentialTextView.setText(agent.newPreferentialPrefixText);
        } else if (agent.preferential) {
            flightOtaPreferentialTextView.setVisibility(View.VISIBLE);
            flightOtaPreferentialTextView.setText("特惠");
        } else {
            flightOtaPreferentialTextView.setVisibility(View.GONE);
        }

        //全新的航司公告
        if (agent.appendHint != null) {
            mLlStrongNoticeArea.setVisibility(View.VISIBLE);
            // The area is cleared before hints are appended, so calling show twice does not
            // duplicate the notices.
            mLlStrongNoticeArea.removeAllViews();
            for (FlightAgent.FlightAppendHint appendHintObj : agent.appendHint) {
                appendHintView(mLlStrongNoticeArea, appendHintObj.text, appendHintObj.textColor, appendHintObj.bgColor);
            }

        } else {
            mLlStrongNoticeArea.setVisibility(View.GONE);
        }

        /******************************* 红包部分代码 ***********************************/
        if (!TextUtils.isEmpty(agent.cd)) {

            // The coupon block only runs when agent.cd is not empty. When couponStrColorSpan is
            // null, the info view becomes visible here without text being set by this method.
            if (!TextUtils.isEmpty(agent.couponStr)) {
                mTvCouponInfo.setVisibility(View.VISIBLE);
                if (agent.couponStrColorSpan != null) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(agent.couponStr);
                    int color = getContext().getResources().getColor(R.color.atom_flight_common_color_orange);
                    // Each span pair is [start, end) in couponStr. For example, with a
                    // 10-character string, [2,5] is colored and [8,12] is skipped, because its end
                    // is past the length.
                    for (int j = 0; j < agent.couponStrColorSpan.length; j++) {
                        // 服务器给的色值不对的情况，使用默认橙色
                        try {
                            // The color is parsed again on each pass. A failed parse leaves the
                            // previous value, which starts as the orange resource.
                            color = Color.parseColor(agent.couponStrColor);
                        } catch (Exception ignore) {
                        }
                        if (agent.couponStrColorSpan[j][0] > -1 && agent.couponStrColorSpan[j][1] <= ssb.length()) {
                            ssb.setSpan(new ForegroundColorSpan(color), agent.couponStrColorSpan[j][0],
                                    agent.couponStrColorSpan[j][1],
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    mTvCouponInfo.setText(ssb);
                }
            }

            // The toggle, the title and the content are filled only when both content and title
            // are present; otherwise the toggle keeps its layout visibility.
            if (!TextUtils.isEmpty(agent.couponContent) && !TextUtils.isEmpty(agent.couponTitle)) {
                mTvCouponShowHidden.setVisibility(View.VISIBLE);
                mTvCouponShowHidden.setText(agent.couponTitle);
                mTvCouponTitle.setText(agent.couponTitle);

                mTvCouponDesContent.setText(agent.couponContent);

            }

        }

        // displayPrice wins whenever it is set. Otherwise domestic uses price, or an empty string
        // when price is null, and international prefers totalPrice over price.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(agent.displayPrice)) {
            sb.append(agent.displayPrice);
        } else {
            if (isInter == 0) {
                sb.append(agent.price != null ? agent.price : "");
            } else {
                sb.append(agent.totalPrice != null ? agent.totalPrice : agent.price);
            }
        }
        flightTicketPriceTextView.setText(sb);
        StringBuilder sbDesc = new StringBuilder("");
        // The domestic description is destext alone, or else cabinDesc followed by discountStr.
        // The international description holds only the tax notice, and insurance goes to its own
        // view.
        if (isInter == 0) {
            if (!TextUtils.isEmpty(agent.destext)) {
                sbDesc.append(agent.destext);
            } else {
                if (!TextUtils.isEmpty(agent.cabinDesc)) {
                    sbDesc.append(agent.cabinDesc);
                }
                if (!TextUtils.isEmpty(agent.discountStr)) {
                    sbDesc.append(agent.discountStr);
                }
            }
        } else {
            if (!TextUtils.isEmpty(agent.totalTaxNotice)) {// 国际机票的税费
                sbDesc.append(agent.totalTaxNotice);
            }

            // The insurance line shows for any afee that is not empty and not exactly "0", as in
            // "+30" plus the insurance suffix for afee 30.
            if (!TextUtils.isEmpty(agent.afee) && !"0".equals(agent.afee)) {// 国际机票保险
                flightTicketInsuranceTextView.setVisibility(View.VISIBLE);
                flightTicketInsuranceTextView.setText("+" + agent.afee + "保险");
            } else {
                flightTicketInsuranceTextView.setVisibility(View.GONE);
                flightTicketInsuranceTextView.setText("");
            }
        }
        // The colorSpan ranges index into the combined description string and use descolor
        // directly, with the same bounds check as the coupon spans.
        if (sbDesc.length() > 0) {
            if (agent.colorSpan != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(sbDesc.toString());
                for (int j = 0; j < agent.colorSpan.length; j++) {
                    if (agent.colorSpan[j][0] > -1 && agent.colorSpan[j][1] <= ssb.length()) {
                        ssb.setSpan(new ForegroundColorSpan(agent.descolor), agent.colorSpan[j][0], agent.colorSpan[j][1],
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                flightTicketDiscountTextView.setText(ssb);
            } else {
                flightTicketDiscountTextView.setText(sbDesc.toString());
            }
        } else {
            flightTicketDiscountTextView.setText(sbDesc.toString());
        }
        // The service logos are laid out in rows of three. Each row is a horizontal LinearLayout
        // that is added to authLayout as soon as it holds its third logo and caption.
        authLayout.removeAllViews();
        if (agent.sas != null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int i = 0;
            // i is declared outside the loop, so after the loop it equals sas.size() and the check
            // below can tell whether the last row is partly filled.
            for (i = 0; i < agent.sas.size(); i++) {
                String sasStr = agent.sas.get(i);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView textView = new TextView(context);
                textView.setTextAppearance(context, R.style.atom_flight_myStyle_GrayNormalText);
                if (TextUtils.isEmpty(agent.rticketFullText)) {
                    textView.setText(getSasDesc(sasStr));
                }
                FlightImageUtils.imageLoadByKey(getContext(), sasStr, imageView);
                // px rounds the scaled value. For example, at density 2, px(14) is 14*2+0.5=28.5,
                // which gives a 28-pixel square icon.
                LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams((int) px(14), (int) px(14));
                ll.setGravity(Gravity.CENTER_VERTICAL);
                ll.addView(imageView, img_params);
                LinearLayout.LayoutParams textview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textview_params.leftMargin = (int) px(3);
                ll.addView(textView, textview_params);
                // The second and third items of each row get a 10dp left gap. The change goes into
                // the params object already attached to the view, so it takes effect at layout.
                if (i > 0 && i % 3 != 0) {
                    img_params.setMargins((int) px(10), 0, 0, 0);
                }
                // A full row is attached right away. A new row is created only if more logos
                // follow, so after exactly three logos, ll still points at the attached row.
                if ((i + 1) % 3 == 0) {
                    authLayout.addView(ll);
                    if (i + 1 < agent.sas.size()) {
                        ll = new LinearLayout(context);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                    }
                }
            }
            // The full text is appended to ll, the current row. After 3 logos that row is already
            // attached, and after 4 it is the new partial row.
            if (!TextUtils.isEmpty(agent.rticketFullText)) {
                TextView textView = new TextView(context);
                textView.setTextAppearance(context, R.style.atom_flight_myStyle_GrayNormalText);
                textView.setText(agent.rticketFullText);
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout_params.leftMargin = (int) px(3);
                ll.addView(textView, layout_params);
            }
            // Attaches a partly filled last row. For 5 logos, i is 5 and 5%3 is 2, so the second
            // row is added; for 3 or 6 it was added in the loop, and for 0 logos the row is never
            // attached.
            if (i % 3 != 0) {
                authLayout.addView(ll);
            }
        }

        // Only a waptts value of exactly 1 keeps the booking button visible.
        if (agent.waptts != 1) {
            flightTicketBookingNewButton.setVisibility(View.GONE);
        }
        if (agent.slyx) {
            flightSlyxIvDecTextView.setVisibility(View.VISIBLE);
            flightSlyxDescTextView.setVisibility(View.VISIBLE);
            flightSlyxDescTextView.setText(agent.slyxTip);
        }
        // slfx runs after the preferential and slyx steps, so it overwrites the label text and
        // background set above and replaces any slyx tip in the shared description view.
        if (agent.slfx) {
            flightOtaPreferentialTextView.setVisibility(View.VISIBLE);
            flightOtaPreferentialTextView.setText("商旅返现");
            flightOtaPreferentialTextView.setBackgroundResource(R.color.atom_flight_common_color_orange);
            flightSlyxDescTextView.setVisibility(View.VISIBLE);
            flightSlyxDescTextView.setText(agent.slfxTip);
        }

        if (!TextUtils.isEmpty(agent.policyText)) {
            ageAstrictDescTextView.setVisibility(View.VISIBLE);
            ageAstrictDescTextView.setText(agent.policyText);
        } else {
            ageAstrictDescTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 全新的航司公告，文字标签的动态生成
     *
     * @param parent
     * @param hintText        要显示的文字
     * @param hintTextColor   文字颜色
     * @param hintTextBgColor 背景颜色
     */
    private void appendHintView(ViewGroup parent, String hintText, int hintTextColor, int hintTextBgColor) {
        // Builds one notice tag. The server colors are treated as 24-bit RGB, and OR-ing with
        // 0xff000000 forces full opacity, so 0x336699 is drawn as 0xFF336699.
        int paddingValue = (int) px(2);
        TextView optimizationTextView = new TextView(getContext());
        optimizationTextView.setText(hintText);
        optimizationTextView.setGravity(Gravity.CENTER);
        optimizationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapHelper.dip2px(12));
        optimizationTextView.setTextColor(0xff000000 | hintTextColor);
        optimizationTextView.setBackgroundColor(0xff000000 | hintTextBgColor);
        optimizationTextView.setPadding(paddingValue, 0, paddingValue, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) px(3);
        // The parent's padding is set on every call, and it is the same 2dp value each time.
        parent.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        parent.addView(optimizationTextView, layoutParams);
    }

    /**
     * Converts dp to pixels with the display density and adds 0.5, so callers that cast to int get
     * the rounded value instead of a truncated one.
     */
    private float px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }

    /**
     * super.show() runs onCreate on the first show, so the views exist before setDatas reads them.
     */
    public void show() {
        super.show();
        setDatas();
    }

    /**
     * Dialog receives only touches that no child view handled. Each such release dismisses the
     * dialog, and returning true consumes every event, including the down event.
     */
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (isShowing()) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {

    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {

    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {

    }

    /**
     * A failed rules request draws the fallback message through updateTgqinfo(null); errors for
     * other keys are ignored.
     */
    @Override
    public void onNetError(NetworkParam networkParam) {
        if (networkParam.key == FlightServiceMap.FLIGHT_GET_OTA_TGQ_MSG) {
            updateTgqinfo(null);
        }
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    /**
     * The result is cast and checked by canShow, so updateTgqinfo only receives a non-null result
     * that has either data or a non-zero status code.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        if (networkParam.key == FlightServiceMap.FLIGHT_GET_OTA_TGQ_MSG) {
            FlightTgqInfoResult flightTgqInfoResult = (FlightTgqInfoResult) networkParam.result;
            if (canShow(flightTgqInfoResult)) {
                updateTgqinfo(flightTgqInfoResult);
            }
        }
    }

    /**
     * Whether updateTgqinfo can show the result: its data, or the server's text for a non-zero
     * code. A code-0 result with null data is ignored completely. The progress bar then stays
     * visible and no fallback text is drawn.
     */
    public static boolean canShow(FlightTgqInfoResult flightTgqInfoResult) {
        return flightTgqInfoResult != null && (flightTgqInfoResult.data != null
                || (flightTgqInfoResult.bstatus != null && flightTgqInfoResult.bstatus.code != 0));
    }

    /**
     * Rebuilds the rules area from scratch. null draws the fixed fallback text. Status code 0
     * draws ticket time, the extra price row and the tips from data. Any other code draws the
     * server's des text. It reads bstatus.code without a null check, so its callers pass results
     * screened by canShow.
     */
    public void updateTgqinfo(FlightTgqInfoResult flightTgqInfoResult) {
        // The area is cleared first, so a repeated response replaces the old rules instead of
        // adding to them.
        if (descInfoLayoutView.getChildCount() > 0) {
            descInfoLayoutView.removeAllViews();
        }

        if (flightTgqInfoResult == null) {
            createTGQView("退改签信息暂时无法显示，请稍后重试");
            return;
        }

        LinearLayout ll_;

        if (flightTgqInfoResult.bstatus.code == 0) {

            if (!agent.slyx) {
                // slyx 与出票时间互斥
                if (!TextUtils.isEmpty(flightTgqInfoResult.data.ticketTime)) {
                    flightOutTicketTimeTextView.setVisibility(View.VISIBLE);
                    flightOutTicketTimeTextView.setText(flightTgqInfoResult.data.ticketTime);
                    if (!TextUtils.isEmpty(flightTgqInfoResult.data.ticketTimeLogo)) {
                        flightOutTicketTimeImageView.setVisibility(View.VISIBLE);
                        flightOutTicketTimeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        FlightImageUtils.imageLoadByKey(getContext(), flightTgqInfoResult.data.ticketTimeLogo,
                                flightOutTicketTimeImageView);
                    }
                }
            }

            // The extra price row needs isInter exactly 1 and both cpriceTitle and cprice to be
            // present. It is added first, so it sits above the tips.
            if (isInter == 1 && !TextUtils.isEmpty(agent.cpriceTitle) && !TextUtils.isEmpty(agent.cprice)) {
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                llParam.topMargin = BitmapHelper.dip2px(5);
                TextView cpriceText = new TextView(context);
                cpriceText.setTextSize(1, 14);
                cpriceText.setTextColor(0xff333333);
                cpriceText.getPaint().setFakeBoldText(true);
                descInfoLayoutView.addView(cpriceText, llParam);

                Integer colorValue = context.getResources().getColor(R.color.atom_flight_common_color_orange);
                // getColor returns a signed ARGB int. An opaque color such as 0xFF123456 formats
                // as "FF123456", and the last six hex digits, "123456", become the HTML font
                // color.
                String solorStr = String.format("%06X", colorValue);
                if (solorStr.length() > 6) {
                    solorStr = solorStr.substring(solorStr.length() - 6, solorStr.length());
                }
                cpriceText.setText(Html.fromHtml(agent.cpriceTitle + " <font color='#" + solorStr + "'>" + agent.cprice
                        + "</font>"));
            }

            if (!ArrayUtils.isEmpty(flightTgqInfoResult.data.tips)) {
                for (FlightTgqInfoResult.Tips tip : flightTgqInfoResult.data.tips) {
                    ll_ = new LinearLayout(context);
                    ll_.setOrientation(LinearLayout.HORIZONTAL);
                    ll_.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    llParam.topMargin = BitmapHelper.dip2px(5);

                    if (!TextUtils.isEmpty(tip.logo)) {
                        ImageView logoIv = new ImageView(context);
                        logoIv.setScaleType(ImageView.ScaleType.FIT_XY);
                        FlightImageUtils.imageLoadByKey(getContext(), tip.logo, logoIv);
                        LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        ll_.addView(logoIv, wrapParam);
                    }
                    TextView tipTitle = new TextView(context);
                    tipTitle.setTextSize(1, 18);
                    tipTitle.setTextColor(0xff333333);
                    tipTitle.setText(tip.title);
                    LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ll_.addView(tipTitle, wrapParam);
                    descInfoLayoutView.addView(ll_, llParam);

                    TextView tipContent = new TextView(context);
                    tipContent.setTextSize(1, 14);
                    tipContent.setTextColor(0xff333333);
                    tipContent.setText(tip.content);
                    LinearLayout.LayoutParams wrapParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    wrapParam1.topMargin = BitmapHelper.dip2px(2);
                    descInfoLayoutView.addView(tipContent, wrapParam1);
                }
            }
            // The progress bar is hidden only after the success branch has finished. The other
            // branches hide it inside createTGQView.
            flightTgqLoadProgressBar.setVisibility(View.GONE);
        } else {
            createTGQView(flightTgqInfoResult.bstatus.des);
        }
    }

    /**
     * Maps a logo key to its caption from infoId. Unknown keys give an empty string, so that logo
     * shows with no caption.
     */
    public String getSasDesc(String sasKey) {
        String descStr = "";
        if (sasKey.equals("cataLogo")) {
            descStr = context.getResources().getString(infoId[0]);
        } else if (sasKey.equals("s2Logo")) {
            descStr = context.getResources().getString(infoId[1]);
        } else if (sasKey.equals("s9Logo")) {
            descStr = context.getResources().getString(infoId[2]);
        }

        return descStr;
    }

    /**
     * Draws the fixed rules title and one content line, which is the fallback message or the
     * server's status text, then hides the progress bar, because no further result is awaited.
     */
    private void createTGQView(String contentStr) {

        TextView tgqTitle = new TextView(context);
        tgqTitle.setTextSize(1, 18);
        tgqTitle.setTextColor(0xff333333);
        tgqTitle.setText("退改签规则");
        LinearLayout.LayoutParams layoutWrapParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutWrapParam.topMargin = BitmapHelper.dip2px(10);
        descInfoLayoutView.addView(tgqTitle, layoutWrapParam);

        TextView tgqContent = new TextView(context);
        tgqContent.setTextSize(1, 14);
        tgqContent.setTextColor(0xff333333);
        tgqContent.setText(contentStr);
        LinearLayout.LayoutParams layoutWrapParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutWrapParam1.topMargin = BitmapHelper.dip2px(8);
        descInfoLayoutView.addView(tgqContent, layoutWrapParam1);

        flightTgqLoadProgressBar.setVisibility(View.GONE);
    }
}
