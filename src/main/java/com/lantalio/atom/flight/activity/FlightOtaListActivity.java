/*
 * Routing screen with no view of its own: it picks the vendor list activity that fits the start
 * extras, forwards those extras to it and finishes at once. The extras key that is present picks
 * the class. A one-way flight becomes the shared-flight list when it is a code share with a main
 * carrier. With no extras, or no known key, it falls back to lastOtaList, and nothing starts if
 * that is null.
 */
package com.lantalio.atom.flight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.flight.activity.inland.FlightMultiwayOtaListActivity;
import com.lantalio.atom.flight.activity.inland.FlightOnewayOtaListActivity;
import com.lantalio.atom.flight.activity.inland.FlightRoundwayOtaListActivity;
import com.lantalio.atom.flight.activity.inland.FlightShareOtaListActivity;
import com.lantalio.atom.flight.model.response.flight.Flight;

/**
 * 代理商列表页入口：按参数把页面交给单程、往返、联程或共享航班的代理商列表
 */
public class FlightOtaListActivity extends Activity {

    /** 存活的代理商列表页数目 */
    public static int isActivityInStack;
    /** 最近打开的代理商列表页 */
    public static Class<? extends Activity> lastOtaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, reopen whichever list was set as lastOtaList.
        Class<? extends Activity> target = bundle != null ? getOtaListClass(bundle) : lastOtaList;
        if (target != null) {
            Intent intent = new Intent(this, target);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Only CLEAR_TOP and SINGLE_TOP carry over from the incoming intent; its other flags
            // are dropped.
            intent.addFlags(getIntent().getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            startActivity(intent);
        }
        // Finishes whether or not a target was found, so this screen never stays in the back
        // stack.
        finish();
    }

    private static Class<? extends Activity> getOtaListClass(Bundle bundle) {
        // Checked in order round trip, then transfer, then one-way, so a bundle holding more than
        // one key goes to the first match.
        if (bundle.containsKey("flightRwDetailParam")) {
            return FlightRoundwayOtaListActivity.class;
        } else if (bundle.containsKey("flightMwDetailParam")) {
            return FlightMultiwayOtaListActivity.class;
        } else if (bundle.containsKey("flightOwDetailParam")) {
            Flight flight = (Flight) bundle.getSerializable("flight");
            // Shared list only when binfo exists, codeShare is 1 and mainCarrier is non-empty; a
            // missing "flight" entry falls to the plain one-way list.
            if (flight != null && flight.binfo != null && flight.binfo.codeShare == 1
                    && !TextUtils.isEmpty(flight.binfo.mainCarrier)) {
                return FlightShareOtaListActivity.class;
            }
            return FlightOnewayOtaListActivity.class;
        }
        return lastOtaList;
    }
}
