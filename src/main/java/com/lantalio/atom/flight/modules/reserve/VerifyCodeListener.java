/*
 * Handles the verify-code dialog's two actions: asking for a code and submitting one. Both check
 * the phone number format first and show an error in the dialog if it fails. A code request goes
 * out only while no countdown runs, and it sets vCodeSent, which onVerify needs before it calls
 * the fragment's validation.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.text.TextUtils;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.common.dialog.VerifyCodeDialog;
import com.lantalio.patch.util.BusinessUtils;

/** The code dialog: sends a code (once per countdown) and checks it. */
class VerifyCodeListener implements VerifyCodeDialog.Listener {
    private final FlightReserveFillFragment fragment;

    VerifyCodeListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetCode(String mobile) {
        if (!BusinessUtils.checkPhoneNumber(mobile)) {
            fragment.verifyCodeDialog.showError(fragment.getString(R.string.atom_flight_phone_fill_error_tip));
        } else if (fragment.vCodeCountdown == 0) {
            fragment.vCodeSent = true;
            FlightReserveFillFragment.requestVCode(fragment, mobile);
        }
    }

    @Override
    public void onVerify(String mobile, String code) {
        if (!BusinessUtils.checkPhoneNumber(mobile)) {
            fragment.verifyCodeDialog.showError(fragment.getString(R.string.atom_flight_phone_fill_error_tip));
        } else if (!fragment.vCodeSent) {
            fragment.verifyCodeDialog.showError("请先获取验证码");
        } else if (TextUtils.isEmpty(code)) {
            fragment.verifyCodeDialog.showError("请输入验证码");
        } else {
            FlightReserveFillFragment.validateVCode(fragment, mobile, code);
        }
    }
}
