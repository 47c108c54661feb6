// Stand-in for the platform's "no result / filter failed" state view: two lines of text and a button.
package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterContainer extends LinearLayout {

    private final TextView tvFilter1;
    private final TextView tvFilter2;
    private final Button btnFilter;

    public FilterContainer(Context context) {
        this(context, null);
    }

    public FilterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvFilter1 = new TextView(context);
        tvFilter1.setText("没有找到符合条件的结果");
        tvFilter1.setTextColor(0xff333333);
        addView(tvFilter1);
        tvFilter2 = new TextView(context);
        tvFilter2.setText("请修改条件后重试");
        tvFilter2.setTextColor(0xff888888);
        addView(tvFilter2);
        btnFilter = new Button(context);
        btnFilter.setText("重试");
        addView(btnFilter);
    }

    public TextView getTvFilter1() {
        return tvFilter1;
    }

    public TextView getTvFilter2() {
        return tvFilter2;
    }

    public Button getBtnFilter() {
        return btnFilter;
    }
}
