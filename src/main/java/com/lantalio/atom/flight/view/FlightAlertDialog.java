/*
 * Extends the framework AlertDialog builder with a setHint method.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;

import com.lantalio.framework.view.AlertDialog;

/**
 * 带提示文字的选择对话框
 */
public class FlightAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * 提示文字显示在标题下、选项上方
         */
        public Builder setHint(CharSequence hint) {
            // The hint is stored as the dialog message; returning this keeps the calls chainable.
            setMessage(hint);
            return this;
        }
    }
}
