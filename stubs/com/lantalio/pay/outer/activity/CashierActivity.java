// Stand-in for the platform's cashier (billing). No payment can be made here: it shows what it was
// asked to charge and always answers unpaid (RESULT_CANCELED).
package com.lantalio.pay.outer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

public class CashierActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView notice = new TextView(this);
        notice.setText("暂无可用支付方式，订单未支付");
        notice.setTextColor(0xff333333);
        content.addView(notice);
        Object payData = getIntent().getSerializableExtra("BasePayData");
        TextView data = new TextView(this);
        // The BasePayData extra is only shown as JSON text. No pay type from it is offered and
        // nothing is charged, so the caller always gets the canceled result set above.
        data.setText(payData == null ? "" : JSON.toJSONString(payData));
        data.setTextColor(0xff666666);
        content.addView(data);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(back);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
