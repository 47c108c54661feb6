// Stand-in for the QAV-logging alert dialog builder: a plain android AlertDialog.Builder.
package com.lantalio.qav.asm.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class QAVAlertDialogBuilder extends AlertDialog.Builder {

    public QAVAlertDialogBuilder(Context context) {
        super(context);
    }
}
