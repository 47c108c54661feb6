/*
 * A plain subclass of the platform AlertDialog.Builder that adds nothing beyond its context
 * constructor.
 */
package com.lantalio.atom.flight.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 分享目标选择对话框
 */
public class ShareDialogBuilder extends AlertDialog.Builder {

    public ShareDialogBuilder(Context context) {
        super(context);
    }
}
