/*
 * Click handler for the shown phone number that branches on the UCUtils user check. A valid user
 * gets the read-only number swapped for an editable field; anyone else gets the verification-code
 * dialog.
 */
package com.lantalio.atom.flight.modules.reserve;

import android.view.View;

import com.lantalio.patch.util.UCUtils;

/** The verified number: a signed-in user edits it, others verify another one. */
class PhoneNumClickListener implements View.OnClickListener {
    private final FlightReserveFillFragment fragment;

    PhoneNumClickListener(FlightReserveFillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (UCUtils.getInstance().userValidate()) {
            // The shown number is copied into the field first, so editing starts from it; then the
            // two views swap visibility.
            fragment.phoneFillEt.setText(fragment.phoneNumTv.getText());
            fragment.phoneNumTv.setVisibility(View.GONE);
            fragment.remindPhoneFillLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.showVCodeDialog();
        }
    }
}
