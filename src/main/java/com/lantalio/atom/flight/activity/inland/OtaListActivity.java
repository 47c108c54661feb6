/*
 * Base for agent (OTA) list pages: subclasses supply the list request key, the booking request
 * key, phone data and the booking param, and call setContentView with a layout holding the ids
 * looked up here. A tap on an agent goes through processItemClick, which sends a booking request,
 * opens a web page, offers a phone call or reports no support. A successful booking reply is
 * converted into a FlightInterTTSAVResult, passed to onBeforeToDetail and sent to the order-fill
 * page; a failure shows a dialog that reloads or closes. Static fields on FlightOtaListActivity
 * count and remember these pages while they live.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.flight.FlightApplication;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.FlightOtaListActivity;
import com.lantalio.atom.flight.dlg.FlightOtaInfoDialog;
import com.lantalio.atom.flight.model.param.flight.FlightCommonParam;
import com.lantalio.atom.flight.model.param.flight.FlightTgqInfoParam;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightTgqInfoResult;
import com.lantalio.atom.flight.utils.FlightAVResultConvertHelper;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;

/**
 * 代理商(ota)列表页的基类：状态视图、预订(验价)、退改签弹窗、电话预订
 */
public abstract class OtaListActivity extends BaseFlipActivity {

    /**
     * Built in setContentView, so it is null until a subclass sets a layout; it switches among the
     * content, loading, network-failed and filter-failed views.
     */
    protected BusinessStateHelper stateHelper;
    protected TextView txFilterFailed;
    protected int selectedAgentPos = -1;
    /**
     * Set by showOtaInfoDialog; refund and change replies update it only while it is showing.
     */
    protected FlightOtaInfoDialog otaInfoDialog;

    protected abstract void onRefresh();

    protected abstract IServiceMap getServiceType();

    protected abstract IServiceMap getBookingType();

    protected abstract CallPhoneData getCallPhoneData();

    public abstract FlightCommonParam getTTSAVParam(FlightAgent agent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Incremented here and decremented in onDestroy, so the counter holds how many of these
        // pages are alive and the two steps must stay paired.
        FlightOtaListActivity.isActivityInStack++;
        FlightApplication.otaTypeInStack = "native";
        FlightOtaListActivity.lastOtaList = getClass();
    }

    @Override
    protected void onDestroy() {
        FlightOtaListActivity.isActivityInStack--;
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must contain the retry button, or the listener call below throws; the other
        // ids go to the helper as found.
        super.setContentView(layoutResID);
        txFilterFailed = (TextView) findViewById(R.id.atom_flight_tx_filter_failed);
        stateHelper = new BusinessStateHelper(this, findViewById(R.id.atom_flight_ll_container),
                findViewById(R.id.atom_flight_rl_loading_container), findViewById(R.id.atom_flight_ll_network_failed),
                txFilterFailed, null);
        // Retry clicks reach onClick through the QOnClickListener wrapping this activity.
        findViewById(R.id.atom_flight_btn_retry).setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.atom_flight_btn_retry) {
            onRefresh();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // One-way and round-trip booking replies share this path; the key sets flightType, 2 for
        // round trip and 1 otherwise.
        if (param.key == FlightServiceMap.FLIGHT_TTS_AV || param.key == FlightServiceMap.FLIGHT_ROUND_TTS_AV) {
            BaseResult result = param.result;
            if (result.bstatus.code == 0) {
                FlightInterTTSAVResult interTTSAVResult = new FlightInterTTSAVResult();
                interTTSAVResult.data = new FlightInterTTSAVResult.FlightInterTTSAVData();
                // The helper copies the generic reply into the new object's data first, so the two
                // type fields set afterwards replace whatever the copy wrote.
                FlightAVResultConvertHelper.resultDataConvert(result, interTTSAVResult);
                interTTSAVResult.data.flightType = param.key == FlightServiceMap.FLIGHT_ROUND_TTS_AV ? 2 : 1;
                interTTSAVResult.data.localFlightType = 0;
                onBeforeToDetail(interTTSAVResult);
                Bundle bundle = new Bundle();
                bundle.putSerializable("FlightInterTTSAVResult", interTTSAVResult);
                qStartActivity(FlightOrderFillActivity.class, bundle);
            } else {
                errorMsgHint(result.bstatus.code, result.bstatus.des);
            }
        } else if (param.key == FlightServiceMap.FLIGHT_GET_OTA_TGQ_MSG) {
            FlightTgqInfoResult tgqInfoResult = (FlightTgqInfoResult) param.result;
            // The reply is dropped when it can't be shown, when no dialog was created, or when the
            // dialog closed before the reply came.
            if (FlightOtaInfoDialog.canShow(tgqInfoResult) && otaInfoDialog != null
                    && otaInfoDialog.isShowing()) {
                otaInfoDialog.updateTgqinfo(tgqInfoResult);
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only a failure of the subclass's list request switches to the network-failed state 3;
        // other failures, such as a booking, go to the base handling.
        if (param.key == getServiceType()) {
            stateHelper.setViewShown(3);
        } else {
            super.onNetError(param);
        }
    }

    protected void errorMsgHint(final int code, String message) {
        QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice), message,
                getString(R.string.atom_flight_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Code -3 closes the page once the user confirms; every other code reloads
                        // through onRefresh.
                        if (code == -3) {
                            finish();
                        } else {
                            onRefresh();
                        }
                    }
                }, -1).show();
    }

    /**
     * 进入订单填写页之前，子类在结果上附加搜索条件
     */
    protected void onBeforeToDetail(FlightInterTTSAVResult result) {
    }

    public void sendTTSAVRequest(FlightAgent agent) {
        // The subclass builds the param and the agent's extparams are added before sending; the
        // request blocks the screen and can be cancelled.
        FlightCommonParam param = getTTSAVParam(agent);
        param.extparams = agent.extparams;
        Request.startRequest(taskCallback, param, getBookingType(), RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    protected void processItemClick(boolean canLogin, final FlightAgent agent) {
        // waptts 1 books in-app, 2 opens the agent's web page, and any other value offers a call
        // when a phone exists or a not-supported notice otherwise.
        if (agent.waptts == 1) {
            sendTTSAVRequest(agent);
        } else if (agent.waptts == 2) {
            qOpenWebView(agent.wapMiddleUrl);
        } else if (!TextUtils.isEmpty(agent.phone)) {
            // The message grows by appended pieces: the phone sentence always, service time and
            // payment only when non-empty, so a phone-only agent shows just the first sentence.
            String msgCont = String.format(getString(R.string.atom_flight_notice_phone_cont3), agent.phone);
            if (!TextUtils.isEmpty(agent.serviceTime)) {
                msgCont = msgCont + String.format(getString(R.string.atom_flight_notice_phone_cont1), agent.serviceTime);
            }
            if (!TextUtils.isEmpty(agent.pay)) {
                msgCont = msgCont + String.format(getString(R.string.atom_flight_notice_phone_cont2), agent.pay);
            }
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice_phone_title), msgCont,
                    getString(R.string.atom_flight_callBtn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // getCallPhoneData is asked only once the user confirms the call.
                            callPhone(agent.phone, getCallPhoneData());
                        }
                    }, getString(R.string.atom_flight_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            QDlgFragBuilder.newInstance(getContext(), getString(R.string.atom_flight_notice),
                    getString(R.string.atom_flight_messagebox_comp_support), getString(R.string.atom_flight_closeBtn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, -1).show();
        }
    }

    private void callPhone(String phone, CallPhoneData data) {
        // ACTION_DIAL opens the dialer with the number filled in rather than calling; the carrier
        // code and departure date ride along as extras.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.putExtra("airCode", data.airCode);
        intent.putExtra("depDate", data.depDate);
        startActivity(intent);
    }

    protected void showOtaInfoDialog(FlightTgqInfoParam tgqInfoParam, FlightAgent agent, QOnClickListener listener) {
        // Each call replaces the stored dialog, so refund and change replies in
        // onMsgSearchComplete reach the latest one.
        otaInfoDialog = new FlightOtaInfoDialog(getContext(), taskCallback, tgqInfoParam, agent, listener);
        otaInfoDialog.show();
    }

    protected void showOtaInfoDialog(FlightTgqInfoParam tgqInfoParam, FlightAgent agent, int isInter,
            QOnClickListener listener) {
        // Same as above, with the isInter flag passed on to the dialog.
        otaInfoDialog = new FlightOtaInfoDialog(getContext(), taskCallback, tgqInfoParam, agent, isInter, listener);
        otaInfoDialog.show();
    }

    /**
     * 电话预订时的航班信息
     */
    public static class CallPhoneData {
        public String airCode;
        public String depDate;
    }
}
