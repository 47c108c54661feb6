/*
 * A LinearLayout that inflates its insurance selection layout into itself and binds its @From
 * fields; every constructor ends in initView.
 */
package com.lantalio.atom.flight.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.atom.flight.R;
import com.lantalio.framework.utils.inject.Injector;

public class InsuranceSelectView extends LinearLayout {

    public InsuranceSelectView(Context context) {
        super(context);
        initView();
    }

    public InsuranceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The three-argument LinearLayout constructor exists from API 11, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public InsuranceSelectView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this view before
        // Injector.inject looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_insurace_select_view, this, true);
        Injector.inject(this);
    }
}
