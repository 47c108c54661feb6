/*
 * Subclass of MainActivity2 that adds nothing beyond calling the inherited onCreate.
 */
package com.lantalio.atom.flight.activity;

import android.os.Bundle;

import com.lantalio.atom.flight.modules.home.MainActivity2;

public class FlightMainActivity2 extends MainActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
