/*
 * Sets the title bar from a string resource and sets no content view here.
 */
package com.lantalio.atom.flight.activity.inland;

import android.os.Bundle;

import com.lantalio.atom.flight.R;
import com.lantalio.patch.BaseActivity;

/**
 * 退改签常见问题
 */
public class FlightTgqAnswerQuestionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.atom_flight_tgq_answer_title), true);
    }
}
