/*
 * Extends the domestic OTA list so that a successful international verify answer
 * (FLIGHT_INTER_TTS_AV) opens the international order-fill page. It copies price, tax, source and
 * flight type from the sent request onto the result data. Subclasses may adjust the result in
 * onBeforeToDetail before it travels in a Bundle under "FlightInterTTSAVResult". A nonzero status
 * code goes to errorMsgHint instead.
 */
package com.lantalio.atom.flight.activity.internat;

import android.os.Bundle;

import com.lantalio.atom.flight.activity.inland.OtaListActivity;
import com.lantalio.atom.flight.model.param.flight.FlightInternationalTTSAVParam;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;

/**
 * 国际代理商(ota)列表页的基类：在国内基类之上处理国际预订(验价)结果
 */
public abstract class InterOtaListActivity extends OtaListActivity {

    protected boolean isRefresh;

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The parent runs first, so it still handles its own keys; this only adds the
        // international one.
        super.onMsgSearchComplete(param);
        if (param.key == FlightServiceMap.FLIGHT_INTER_TTS_AV) {
            FlightInterTTSAVResult interTTSAVResult = (FlightInterTTSAVResult) param.result;
            if (interTTSAVResult.bstatus.code == 0) {
                FlightInternationalTTSAVParam ttsavParam = (FlightInternationalTTSAVParam) param.param;
                // These fields come from the request param that produced this answer; the detail
                // price is parsed from its string form.
                interTTSAVResult.data.detailprice = BusinessUtils.parseDouble(ttsavParam.detailPrice);
                interTTSAVResult.data.otaTax = ttsavParam.tax;
                interTTSAVResult.data.ttsSource = ttsavParam.ttsSource;
                interTTSAVResult.data.localFlightType = 1;
                interTTSAVResult.data.flightType = Integer.valueOf(ttsavParam.flightType);
                // Subclasses see the fully filled result before the next page starts.
                onBeforeToDetail(interTTSAVResult);
                Bundle bundle = new Bundle();
                bundle.putSerializable("FlightInterTTSAVResult", interTTSAVResult);
                qStartActivity(FlightInterOrderFillActivity.class, bundle);
            } else {
                errorMsgHint(interTTSAVResult.bstatus.code, interTTSAVResult.bstatus.des);
            }
        }
    }
}
