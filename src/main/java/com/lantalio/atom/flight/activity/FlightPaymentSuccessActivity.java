/*
 * Shows the order numbers and the amount from the PayOrderInfo in its start bundle. With no
 * PayOrderInfo the layout stays as inflated. A joint payment lists every order number. A single
 * payment lists only the one at payOrderIndex.
 */
package com.lantalio.atom.flight.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.pay.PayOrderInfo;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.view.TitleBarItem;

/**
 * Payment success: shows the paid order it is given.
 */
public class FlightPaymentSuccessActivity extends BaseActivity {

    @From(R.id.atom_flight_tv_order_no)
    private TextView tvOrderNo;
    @From(R.id.atom_flight_tv_order_price)
    private TextView tvOrderPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_flight_payment_success);
        setTitleBar("支付成功", true, new TitleBarItem[]{});
        PayOrderInfo payOrderInfo = (PayOrderInfo) myBundle.getSerializable("PayOrderInfo");
        // Without the order data the page stays with the layout's default texts.
        if (payOrderInfo == null) {
            return;
        }
        StringBuilder orderNos = new StringBuilder();
        if (payOrderInfo.orderInfos != null) {
            // A single payment covers only the order at payOrderIndex.
            for (int i = 0; i < payOrderInfo.orderInfos.size(); i++) {
                // E.g. orders A, B, C with payOrderIndex 1 and no joint pay give "B"; joint pay
                // gives "A，B，C" with full-width commas.
                if (payOrderInfo.isJointPay || i == payOrderInfo.payOrderIndex) {
                    orderNos.append(orderNos.length() > 0 ? "，" : "").append(payOrderInfo.orderInfos.get(i).orderNo);
                }
            }
        }
        tvOrderNo.setText("订单号：" + orderNos);
        // The price line is set only for a non-empty price, so otherwise it keeps the layout's
        // text.
        if (!TextUtils.isEmpty(payOrderInfo.orderPrice)) {
            tvOrderPrice.setText("¥" + payOrderInfo.orderPrice);
        }
    }
}
