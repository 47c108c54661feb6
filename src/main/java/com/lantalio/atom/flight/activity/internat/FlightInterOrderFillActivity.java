package com.lantalio.atom.flight.activity.internat;

import com.lantalio.atom.flight.activity.inland.FlightOrderFillActivity;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.patch.task.IServiceMap;

import java.io.Serializable;

/**
 * 国际订单填写：与国内订单填写页相同，订单提交到国际订单服务
 */
public class FlightInterOrderFillActivity extends FlightOrderFillActivity {

    @Override
    protected IServiceMap getSubmitType() {
        return FlightServiceMap.FLIGHT_INTER_TTS_SUBMIT;
    }

    /**
     * 页面来源参数(RN 订单填写页同名参数)
     */
    public static class PageParam implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
