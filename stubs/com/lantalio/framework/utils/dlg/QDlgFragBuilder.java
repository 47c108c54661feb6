// Stand-in for the platform's dialog builder: shows a plain alert with a title, message and buttons.
package com.lantalio.framework.utils.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QDlgFragBuilder {

    private final AlertDialog.Builder builder;

    private QDlgFragBuilder(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    /** iconRes: a drawable shown beside the title, -1 for none. */
    public static QDlgFragBuilder newInstance(Context context, String title, String message, String positiveText,
            DialogInterface.OnClickListener positive, int iconRes) {
        QDlgFragBuilder b = new QDlgFragBuilder(context, title, message);
        b.builder.setPositiveButton(positiveText, positive);
        if (iconRes > 0) {
            b.builder.setIcon(iconRes);
        }
        return b;
    }

    public static QDlgFragBuilder newInstance(Context context, String title, String message, String positiveText,
            DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
        QDlgFragBuilder b = new QDlgFragBuilder(context, title, message);
        b.builder.setPositiveButton(positiveText, positive);
        b.builder.setNegativeButton(negativeText, negative);
        return b;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
