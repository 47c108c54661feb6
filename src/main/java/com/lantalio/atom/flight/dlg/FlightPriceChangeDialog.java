/*
 * Shows a price-change notice built from a prepay data object: a title, the new price, an
 * explanatory text and a tgq block, with cancel and continue buttons that share one
 * caller-supplied listener. onCreate fills every field once, passing each text through
 * ViewUtils.setOrGone. After the first layout pass, the scroll view is shrunk to the content
 * height if the content is shorter than a fixed height. The continue button's label can be
 * replaced afterwards through setContinnaButtonText.
 */
package com.lantalio.atom.flight.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.pay.data.response.TTSPrePayResult;
import com.lantalio.tools.ViewUtils;

public class FlightPriceChangeDialog extends Dialog
{
    /**
     * Used for both buttons. The caller tells them apart by view; if it is null, neither button
     * gets a click handler.
     */
    private final QOnClickListener onClickListener;
    private LinearLayout llContent;
    private ScrollView sv;
    /**
     * Must be non-null, because onCreate reads its fields without a check.
     */
    private final TTSPrePayResult.TTSPrePayData prePayData;

    public FlightPriceChangeDialog(final Context context, final TTSPrePayResult.TTSPrePayData prePayData,
            final QOnClickListener onClickListener) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.prePayData = prePayData;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_flight_flight_price_change_dialog);
        sv = (ScrollView) this.findViewById(R.id.atom_flight_sv_scrollview);
        llContent = (LinearLayout) this.findViewById(R.id.atom_flight_ll_content);
        final TextView tv = (TextView) findViewById(R.id.atom_flight_tv_price_change_title);
        ViewUtils.setOrGone(tv, prePayData.changePriceTitle);
        TextView tv1 = (TextView) findViewById(R.id.atom_flight_tv_new_price);
        // A currencyCode of "CNY" or an empty one shows newprice alone. Any other code, for
        // example "USD", puts moneyTypeView into the separate code label and shows newRawPrice
        // instead.
        if ("CNY".equals(prePayData.currencyCode) || TextUtils.isEmpty(prePayData.currencyCode)) {
            ViewUtils.setOrGone(tv1, prePayData.newprice);
        } else {
            final TextView tv2 = (TextView) findViewById(R.id.atom_flight_tv_new_price_code);
            tv2.setText(prePayData.moneyTypeView);
            ViewUtils.setOrGone(tv1, prePayData.newRawPrice);
        }
        final TextView tv3 = (TextView) findViewById(R.id.atom_flight_tv_price_change_content);
        ViewUtils.setOrGone(tv3, prePayData.changePriceContent);
        final TextView tv4 = (TextView) findViewById(R.id.atom_flight_tv_tgq_title);
        ViewUtils.setOrGone(tv4, prePayData.tgqTitle);
        // tv1 is reused here for the tgq text view.
        tv1 = (TextView) findViewById(R.id.atom_flight_tv_tgq);
        ViewUtils.setOrGone(tv1, prePayData.tgq);
        // The dash line's visibility follows whether tgq has text, so the separator does not
        // appear above an empty block.
        ViewUtils.setOrGone(findViewById(R.id.atom_flight_dash_line), !TextUtils.isEmpty(prePayData.tgq));
        if (this.onClickListener != null) {
            this.findViewById(R.id.atom_flight_btn_cancel).setOnClickListener(this.onClickListener);
            this.findViewById(R.id.atom_flight_btn_continue).setOnClickListener(this.onClickListener);
        }
        // Shrink the scroll view to the content height when the content is shorter than the max height
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only once both views are non-null, so the height is
                // adjusted a single time. If the content is taller than the limit, the scroll view
                // keeps its layout height and scrolls.
                if (sv != null && llContent != null) {
                    if (llContent.getHeight() < BitmapHelper.px(370.0F)) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sv.getLayoutParams();
                        if (lp != null) {
                            lp.height = llContent.getHeight();
                            sv.setLayoutParams(lp);
                        }
                    }
                    llContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Call this only after the dialog has been created, since the button comes from the layout set
     * in onCreate.
     */
    public void setContinnaButtonText(String contiuneText) {
        Button btn = (Button) this.findViewById(R.id.atom_flight_btn_continue);
        btn.setText(contiuneText);
        btn.requestLayout();
    }
}
