/*
 * Checks whether the app may post notifications and, when it may not, asks the user to open the
 * app's notification settings. Callback.onFinish runs at once when no dialog is needed. Otherwise
 * it runs when the dialog is dismissed, whichever button was used. Callers should therefore
 * continue in onFinish rather than after showIfNeeded returns.
 */
package com.lantalio.atom.flight.common.dialog;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks to turn on the app's notifications when they are off; the callback runs once the question
 * is answered, or at once when nothing needs asking.
 */
public class SubscribeNoticeDialog {

    public interface Callback {
        void onFinish();
    }

    private final String message;
    private final Context context;
    private final Callback callback;

    public SubscribeNoticeDialog(String message, Context context, Callback callback) {
        this.message = message;
        this.context = context;
        this.callback = callback;
    }

    public void showIfNeeded() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager is treated like enabled notifications, so the flow goes on
        // without asking.
        if (manager == null || manager.areNotificationsEnabled()) {
            callback.onFinish();
            return;
        }
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        // The package extra points the system settings screen at this app's own
                        // notification settings.
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal follows either button or a back press. onFinish therefore runs
                        // once per shown dialog, and after "去开启" it runs before the user has
                        // changed anything in settings.
                        callback.onFinish();
                    }
                }).show();
    }
}
