package com.lantalio.atom.flight.checkin.activity;

import android.os.Bundle;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.checkin.param.FlightCheckInGetLuaParam2;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * Base of the check-in screens: the page that opened the flow ("fromType"), the script fetch and
 * the handling of failed answers.
 */
public abstract class BaseCheckInActivity2 extends BaseFlipActivity {

    protected String fromClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromClassName = myBundle.getString("fromType");
    }

    /**
     * Fetches the script of a check-in request; the answer arrives as CHECKIN_GETLUA.
     */
    protected void requestLua(int type, String request, RequestFeature... features) {
        FlightCheckInGetLuaParam2 param = new FlightCheckInGetLuaParam2();
        param.type = type;
        param.request = request;
        Request.startRequest(taskCallback, param, FlightServiceMap.CHECKIN_GETLUA, features);
    }

    protected void distributeByCode(BaseResult result) {
        qShowAlertMessage(getString(R.string.atom_flight_notice), result.bstatus.des);
    }
}
