/*
 * When a share target is picked, closes the dialog and opens the system share chooser with the
 * view's redEnvo display title and content as plain text.
 */
package com.lantalio.atom.flight.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 选中分享目标：把红包的标题和内容交给系统分享
 */
class ShareItemClickListener implements DialogInterface.OnClickListener {

    private final WXRedEnvoTTSPayView view;

    ShareItemClickListener(WXRedEnvoTTSPayView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, view.redEnvo.displayTitle);
        intent.putExtra(Intent.EXTRA_TEXT, view.redEnvo.displayContent);
        // The chooser gets a null title and is started from the view's context.
        view.getContext().startActivity(Intent.createChooser(intent, null));
    }
}
