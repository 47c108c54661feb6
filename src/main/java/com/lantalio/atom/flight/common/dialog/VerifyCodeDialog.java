/*
 * Dialog for checking a mobile number with an SMS code; it does no network work itself. The
 * get-code and confirm buttons clear the error line and pass the current number, and the code for
 * confirm, to the Listener. The caller reports back through showError and setCountdown. The number
 * field starts with the given phone but stays editable, so each click reads it afresh.
 */
package com.lantalio.atom.flight.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.flight.R;

/**
 * Verifies a mobile number by an SMS code: the listener sends the code and checks it.
 */
public class VerifyCodeDialog extends Dialog {

    public interface Listener {
        void onGetCode(String mobile);

        void onVerify(String mobile, String code);
    }

    private final EditText phoneEt;
    private final EditText codeEt;
    private final Button getCodeBtn;
    private final TextView errorTv;

    public VerifyCodeDialog(Context context, final Listener listener, String phone) {
        super(context);
        setContentView(R.layout.atom_flight_verify_code_dialog);
        phoneEt = (EditText) findViewById(R.id.atom_flight_vcode_phone);
        codeEt = (EditText) findViewById(R.id.atom_flight_vcode_code);
        getCodeBtn = (Button) findViewById(R.id.atom_flight_vcode_get);
        errorTv = (TextView) findViewById(R.id.atom_flight_vcode_error);
        phoneEt.setText(phone);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old message is hidden before each new request; the caller shows a new one if
                // this attempt fails.
                showError("");
                listener.onGetCode(phoneEt.getText().toString());
            }
        });
        findViewById(R.id.atom_flight_vcode_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError("");
                // Confirm leaves the dialog open; only cancel dismisses it here, so closing after
                // a successful check is the caller's step.
                listener.onVerify(phoneEt.getText().toString(), codeEt.getText().toString());
            }
        });
        findViewById(R.id.atom_flight_vcode_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showError(String message) {
        errorTv.setText(message);
        // A null or empty message hides the line, so showError("") both clears and hides it.
        errorTv.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Seconds until another code may be sent; 0 enables the button again. */
    public void setCountdown(int seconds) {
        // The countdown is not run here; the caller passes each new value. For example, 60 gives a
        // disabled button reading "60秒后重发", and 0 or less enables it with "获取验证码".
        getCodeBtn.setEnabled(seconds <= 0);
        getCodeBtn.setText(seconds > 0 ? seconds + "秒后重发" : "获取验证码");
    }
}
