/*
 * Shows a waiting screen for a flight payment that is still being processed. onCreate reads the
 * order submit result or order detail result, the pre-pay result and the price from myBundle, and
 * fills in the order number, vendor, price and payment tips. It also tags the detail button so
 * that it either returns to a flight list or fetches order detail. The detail button and the
 * back-key dialog both call doRequestForOrderDetail, which builds its request from whichever
 * result is present. onMsgSearchComplete then opens the order detail page when the status code is
 * 0, and otherwise shows the returned description.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.param.flight.FlightOrderDetailParam;
import com.lantalio.atom.flight.model.response.flight.FlightInterOrderSubmitResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.atom.flight.scheme.bean.OrderDetailBean;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.view.BizRecommedButton;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.data.response.TTSPrePayResult;
import com.lantalio.pay.data.response.core.PayInfo;

/**
 * 机票支付处理中页面：展示订单信息，可查看订单详情（或其他航班）或返回首页
 */
public class FlightPaymentProcessingActivity extends BaseFlipActivity {

    /**
     * Tag values that onCreate stores on btnGoDetail and onClick compares: 1 goes back to a flight
     * list, 2 requests order detail.
     */
    private static final int TAG_FLIGHT_LIST=1;
    private static final int TAG_ORDER_DETAIL=2;

    @From(R.id.atom_flight_btn_go_detail)
    private BizRecommedButton btnGoDetail;
    @From(R.id.atom_flight_btn_go_home)
    private BizRecommedButton btnGoHome;

    @From(R.id.atom_flight_tv_order_no)
    private TextView tvOrderNo;
    @From(R.id.atom_flight_tv_order_agent)
    private TextView tvOrderAgent;
    @From(R.id.atom_flight_tv_order_price)
    private TextView tvOrderPrice;
    @From(R.id.atom_flight_tv_warm_tip)
    private TextView tvWarmTip;
    @From(R.id.atom_flight_tv_payment_tips1)
    private TextView tvPaymentTips1;
    @From(R.id.atom_flight_tv_payment_tips2)
    private TextView tvPaymentTips2;

    /**
     * Raw price string taken from the bundle; it is displayed as "¥" followed by
     * BusinessUtils.formatDoublePrice of this value.
     */
    private String orderPrice;
    private TTSPrePayResult prePayResult;
    private PayInfo.AccountBalancePayTypeInfo accountBalancePayTypeInfo;
    private FlightInterOrderSubmitResult submitResult;
    private FlightOrderDetailResult detailResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_payment_processing);
        setTitleBar("", true, new TitleBarItem[]{});
        submitResult = (FlightInterOrderSubmitResult) myBundle.getSerializable("FlightInterOrderSubmitResult");
        detailResult = (FlightOrderDetailResult) myBundle.getSerializable("FlightOrderDetailResult");
        prePayResult = (TTSPrePayResult) myBundle.getSerializable("TTSPrePayResult");
        orderPrice=myBundle.getString("order_price");
        accountBalancePayTypeInfo = (PayInfo.AccountBalancePayTypeInfo) myBundle.getSerializable("AccountBalancePayTypeInfo");
        // Closes the page at once if the price is empty, the pre-pay data is missing, or neither
        // the submit result nor the detail result carries data; past this check at least one of
        // the two has non-null data.
        if(TextUtils.isEmpty(orderPrice) || prePayResult == null || prePayResult.data==null ||
                ((submitResult==null || submitResult.data==null) && (detailResult==null||detailResult.data==null))){
            finish();
            return;
        }

        // When both results have data, the submit result wins and the detail result is not shown.
        if(submitResult!=null&&submitResult.data!=null) {

            tvOrderNo.setText(submitResult.data.orderNo);
            tvOrderAgent.setText(submitResult.data.vendorName);
            tvOrderPrice.setText("¥"+ BusinessUtils.formatDoublePrice(orderPrice));

            // A vendorType of 1 turns the detail button into "view other flights" and tags it for
            // the list; any other value leads to order detail.
            if(submitResult.data.vendorType == 1){
                btnGoDetail.setLabel("查看其他航班");
                btnGoDetail.setIcon(R.drawable.atom_flight_r_icon_order_detail);
                btnGoDetail.setTag(TAG_FLIGHT_LIST);
            }else{
                btnGoDetail.setIcon(R.drawable.atom_flight_r_icon_order_detail);
                btnGoDetail.setLabel(getString(R.string.atom_flight_tts_access_orderdetail));
                btnGoDetail.setTag(TAG_ORDER_DETAIL);
            }
        }else if(detailResult!=null&&detailResult.data!=null){
            tvOrderNo.setText(detailResult.data.orderNo);
            tvOrderAgent.setText(detailResult.data.vendorName);
            tvOrderPrice.setText("¥"+ BusinessUtils.formatDoublePrice(orderPrice));

            btnGoDetail.setIcon(R.drawable.atom_flight_r_icon_order_detail);
            btnGoDetail.setLabel(getString(R.string.atom_flight_tts_access_orderdetail));
            btnGoDetail.setTag(TAG_ORDER_DETAIL);
        }
        btnGoHome.setIcon(R.drawable.atom_flight_r_icon_home);
        btnGoHome.setLabel(getString(R.string.atom_flight_tts_back_to_home));

        // Each tip line is shown only when its text is non-empty; otherwise its view is removed
        // from layout with GONE.
        if(!TextUtils.isEmpty(prePayResult.data.payingTip1)){
            tvPaymentTips1.setText(prePayResult.data.payingTip1);
            tvPaymentTips1.setVisibility(View.VISIBLE);
        }else{
            tvPaymentTips1.setVisibility(View.GONE);
        }

        // An empty second tip also hides the warm-tip heading, while an empty first tip leaves
        // that heading visible.
        if(!TextUtils.isEmpty(prePayResult.data.payingTip2)){
            tvPaymentTips2.setText(prePayResult.data.payingTip2);
            tvPaymentTips2.setVisibility(View.VISIBLE);
        }else{
            tvWarmTip.setVisibility(View.GONE);
            tvPaymentTips2.setVisibility(View.GONE);
        }
        // Both buttons wrap this activity as their click listener; onClick below tells them apart
        // by comparing the view.
        btnGoDetail.setOnClickListener(new QOnClickListener(this));
        btnGoHome.setOnClickListener(new QOnClickListener(this));
    }


    /**
     * Writes the submit result, detail result, pre-pay result and price back into myBundle under
     * the same keys onCreate reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("FlightInterOrderSubmitResult", submitResult);
        myBundle.putSerializable("FlightOrderDetailResult", detailResult);
        myBundle.putSerializable("TTSPrePayResult",prePayResult);
        myBundle.putString("order_price", orderPrice);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v!=null&&v==btnGoDetail){
            // The tag was stored as an Integer in onCreate and is unboxed here.
            int tag = (Integer) v.getTag();
            if(tag == TAG_ORDER_DETAIL) {
                doRequestForOrderDetail();
            }else if(tag == TAG_FLIGHT_LIST){
                // TAG_FLIGHT_LIST is only set in the submit-result branch, so submitResult.data is
                // non-null here; a round-trip search key selects the round-trip list, otherwise
                // the mixed one-way list.
                if (submitResult.data.getRoundwaySearchKey() != null) {//往返列表
                    qBackToActivity(FlightRoundwayListActivity.class, null);
                } else {//单程列表
                    qBackToActivity(FlightMixwayListActivity.class, null);
                }
            }
        }else if(v!=null&&v==btnGoHome){
            // The home button sends the BACK_HOME scheme instead of finishing this activity.
            SchemeRequestHelper.getInstance().sendScheme(this, null, SchemeRequestHelper.SchemeFeature.BACK_HOME);
        }
    }

    /**
     * Builds the order detail request and starts it as a blocking request; the answer comes back
     * through onMsgSearchComplete.
     */
    private void doRequestForOrderDetail() {
        FlightOrderDetailParam param = new FlightOrderDetailParam();
        // Fields are taken from submitResult whenever it is non-null, otherwise from detailResult;
        // in the detail branch, mobile is set only when contactPhoneObj exists.
        if (submitResult != null) {
            param.orderNo = submitResult.data.orderNo;
            param.otaType = submitResult.data.otaType;
            param.domain = submitResult.data.domain;
            param.mobile = submitResult.data.contactMob;
            param.contactPrenum = submitResult.data.contactPrenum;
        } else if (detailResult != null) {
            param.orderNo = detailResult.data.orderNo;
            param.otaType = detailResult.data.otaType;
            param.domain = detailResult.data.domain;
            if (detailResult.data.contactPhoneObj != null) {
                param.mobile = detailResult.data.contactPhoneObj.value;
            }
            param.contactPrenum = detailResult.data.contactPrenum;
        }
        // Screen size sent as "width,height" in pixels, for example a 1080 by 1920 display gives
        // "1080,1920".
        param.imgSize = getResources().getDisplayMetrics().widthPixels + ","
                + getResources().getDisplayMetrics().heightPixels;
        param.refer = 1;
        Request.startRequest(taskCallback, param, FlightServiceMap.FLIGHT_OM_ORDER_DETAIL_LOCAL, RequestFeature.BLOCK);
    }
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only the order-detail key is handled; the key is compared with ==.
        if (param.key == FlightServiceMap.FLIGHT_OM_ORDER_DETAIL_LOCAL) {
            FlightOrderDetailResult flightLocalOrderDetailResult = (FlightOrderDetailResult) param.result;
            // On code 0, the request param echoed back in param.param and the result are packed
            // into an OrderDetailBean and handed to the detail-page scheme; on any other code, the
            // status description is shown in an alert.
            if (flightLocalOrderDetailResult.bstatus.code == 0) {
                OrderDetailBean odParam = new OrderDetailBean();
                odParam.FlightOrderDetailParam = (FlightOrderDetailParam) param.param;
                odParam.FlightOrderDetailResult = flightLocalOrderDetailResult;
                SchemeRequestHelper.getInstance().sendSchemeHomeToFlightOrderDetail(getContext(), odParam);
            } else {
                qShowAlertMessage(R.string.atom_flight_notice, flightLocalOrderDetailResult.bstatus.des);
            }
        }
    }
    /**
     * The back key does not leave the page. It shows a dialog whose cancel button only closes it
     * and whose positive button fetches the order detail.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(getContext()).setTitle(R.string.atom_flight_notice).setMessage(R.string.atom_flight_pay_processing_exit_tip)
                .setNegativeButton(R.string.atom_flight_cancel, null)
                .setPositiveButton("查看订单详情", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doRequestForOrderDetail();
                    }
                })
                .create().show();
    }

}
