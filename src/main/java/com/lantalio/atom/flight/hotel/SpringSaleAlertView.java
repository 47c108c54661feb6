/*
 * A sale alert panel that lists feature lines, runs a countdown in its countdown text view and
 * reports taps to a SpringSaleDialogCallback. The constructor inflates the layout into this view,
 * binds the @From fields, wires the close and goto views to onClick and builds the
 * SpringSaleCountDown with this view as its finish listener. setData then adds rows, starts the
 * countdown and shows the panel. Closing hides the panel and stops the countdown, and when
 * onFinish runs the goto view is disabled.
 */
package com.lantalio.atom.flight.hotel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class SpringSaleAlertView extends LinearLayout implements View.OnClickListener, SpringSaleCountDown.CountDownFinishListener {

    @From(R.id.atom_flight_spring_sale_ll_content)
    private LinearLayout mLayoutContent;

    @From(R.id.atom_flight_spring_sale_txt_countdown)
    private TextView mTxtCountDown;

    @From(R.id.atom_flight_spring_sale_img_close)
    private View mClose;

    @From(R.id.atom_flight_spring_sale_btn_goto)
    private View mGoto;

    @From(R.id.atom_flight_spring_sale_txt_title)
    private TextView mTxtTitle;


    /**
     * Supplied by setData and may be null; both click paths check it before calling.
     */
    private SpringSaleAlertView.SpringSaleDialogCallback callback;
    private SpringSaleCountDown countDown;

    private int mFrom;

    public SpringSaleAlertView(Context context) {
        this(context, null);
    }

    public SpringSaleAlertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringSaleAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.atom_flight_spring_sale_dialog, this);
        Injector.inject(this);

        QavOnClickListener.setOnClickListener(mClose, new QOnClickListener(this));
        QavOnClickListener.setOnClickListener(mGoto, new QOnClickListener(this));
        countDown = new SpringSaleCountDown(mTxtCountDown, this);

    }

    /**
     * Rows are appended to mLayoutContent, not replaced, so calling setData twice shows both
     * feature lists. The callback is replaced on each call, and the view becomes visible after the
     * countdown is started.
     */
    public void setData(ArrayList<String> features, long timeStamp, SpringSaleAlertView.SpringSaleDialogCallback callback) {
        this.callback = callback;

        if (!ArrayUtils.isEmpty(features)) {
            for (int i = 0; i < features.size(); i++) {
                addTextView(features.get(i));
            }
        }

        countDown.setCountDown(timeStamp);
        setVisibility(View.VISIBLE);
    }


    public void stopCountDown(){
        if(countDown!=null){
            countDown.stopCountDown();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; a click from any other view falls through and is ignored.
        switch (v.getId()) {
            // The panel is hidden and the countdown stopped before onClose runs, so the callback
            // sees the panel already gone.
            case R.id.atom_flight_spring_sale_img_close:
                setVisibility(GONE);
                stopCountDown();
                if(callback!=null){
                    callback.onClose();
                }
                break;
            // The goto tap leaves the panel showing and the countdown running; closing it is up to
            // the callback.
            case R.id.atom_flight_spring_sale_btn_goto:
                if (callback != null) {
                    callback.gotoList();
                }
                break;
        }
    }

    @Override
    public void onFinish() {
        // Turns off both enabled and clickable, so the goto view ignores taps after the countdown
        // finishes.
        mGoto.setEnabled(false);
        mGoto.setClickable(false);
    }

    /**
     * Each feature row fills the width and uses 14sp dark text, since setTextSize with no unit
     * means sp. The check icon sits on the left, 10dip from the text, and the row sits 2dip below
     * the previous one.
     */
    private void addTextView(String text) {
        TextView textView = new TextView(getContext());

        textView.setText(text);
        textView.setTextColor(Color.parseColor("#ff333333"));
        textView.setTextSize(14);
        textView.setCompoundDrawablePadding(BitmapHelper.dip2px(10));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.atom_flight_icon_spring_sale_check, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = BitmapHelper.dip2px(2);
        mLayoutContent.addView(textView, layoutParams);
    }

    /**
     * 春季特卖弹窗回调
     */
    public interface SpringSaleDialogCallback {
        /**
         * 弹窗点击 查看特卖列表
         */
        void gotoList();
        /**
         * 弹窗点击 关闭
         */
        void onClose();
    }

}
