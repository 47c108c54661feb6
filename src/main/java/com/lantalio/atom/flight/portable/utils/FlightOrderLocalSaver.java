/*
 * Turns an order-detail answer into a local order record and saves it through the shared
 * FlightLocalOrderListUtil instance.
 */
package com.lantalio.atom.flight.portable.utils;

import android.content.Context;

import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.utils.FlightLocalOrderListUtil;

/**
 * Keeps a submitted order in the local order store.
 */
public class FlightOrderLocalSaver {

    public static void saveOrder(Context context, Object extra, FlightOrderDetailResult result) {
        // A null result, or a result without data, saves nothing and raises nothing.
        if (result != null && result.data != null) {
            FlightLocalOrderListUtil util = FlightLocalOrderListUtil.getInstance();
            util.save(util.genLocalOrder(result.data));
        }
    }
}
