/*
 * Confirmation dialog asking whether to give up the current booking. It shows the given message,
 * or a default one when the message is empty. The confirm button only closes the dialog. The
 * cancel button only notifies the registered listener, which decides what happens next.
 */
package com.lantalio.atom.flight.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * 确认放弃此次行程吗？
 * 
 */
public class FlightOrderSubmitCancelDialog extends Dialog {

    private Context context;
    private String msg;
    private TextView tvMsg;
    private Button cancelButton;
    private Button confirmButton;
    private OnMClickListener listener;
    private OnMClickListener confrimListener;

    public FlightOrderSubmitCancelDialog(Context context, String msg) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_flight_cancel_submit_order_dialog);
        // Keeps the soft keyboard hidden when the dialog opens and lets the window resize if it
        // does appear.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvMsg = (TextView) findViewById(R.id.atom_flight_tv_msg);
        cancelButton = (Button) findViewById(R.id.atom_flight_cancel_btn);
        confirmButton = (Button) findViewById(R.id.atom_flight_sure_btn);
        
        // Confirm just closes the dialog, leaving the user where they were.
        confirmButton.setOnClickListener(new QOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });
        
        
        // Does not dismiss the dialog; closing it or leaving the page is up to the listener.
        cancelButton.setOnClickListener(new QOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        
        if (!TextUtils.isEmpty(msg)) {
            this.tvMsg.setText(msg);
        } else {
            this.tvMsg.setText("机票价格随时可能变动，真的确定放弃这次行程吗？");
        }
    }

    /**
     * Button labels are applied only if onCreate has already run (buttons are null before the
     * first show), but the listener is always stored.
     */
    public void setPositiveCancelListenner(String confrim, String cancel, OnMClickListener mClickListener) {
        if (confirmButton != null) {
            confirmButton.setText(confrim);
        }
        if (cancelButton != null) {
            cancelButton.setText(cancel);
        }
        this.listener = mClickListener;
    }

    /**
     * Callback fired when the user presses the cancel button to abandon the trip.
     */
    public interface OnMClickListener {
        public void onBackClick();
    }

}
