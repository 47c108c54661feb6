/*
 * Static helpers for list dialogs, drawable tinting and text with one resized span. showByFocus
 * shows a dialog, then uses post to select a row on the main thread. The toSize overloads all end
 * in the five-argument version, and the four-argument one defaults to dip units.
 */
package com.lantalio.atom.flight.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.ListView;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

public class FlightViewUtils {

    /**
     * Returns false when the dialog has no list view; otherwise it clears the list's divider and
     * returns true.
     */
    public static boolean clipAlertDividle(final AlertDialog d) {
        final ListView l = d.getListView();
        if (null == l) {
            return false;
        } else {
            l.setDivider(null);
            return true;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean showByFocus(final AlertDialog dialog,
                                      final int index) {
        if (null == dialog) {
            return false;
        }

        // The dialog is shown first and row selection is posted, so selection runs in a later
        // main-thread pass after show() returns.
        dialog.show();

        post(new Runnable() {

            @Override
            public void run() {
                final ListView list = dialog.getListView();
                // An index at or past the adapter count, or a missing list or adapter, is only
                // logged; the method has already returned true.
                if (null != list && null != list.getAdapter()
                        && index < list.getAdapter().getCount()) {
                    list.setItemChecked(index, true);
                    list.setSelection(index);// 设置预选中项
                } else {
                    QLog.e("showByFocus", "unknown error...AlertDialog !!!madman!!!"
                            + index);
                }
            }
        });

        return true;
    }

    public static boolean post(Runnable runnable) {
        // Creates a main-looper handler on each call and returns Handler.post's result, which is
        // false when the message could not be queued.
        return new Handler(Looper.getMainLooper()).post(runnable);
    }


    public static void changeImageViewColor(ImageView imgView, int color) {
        Drawable myIcon = imgView.getDrawable();
        if (myIcon != null) {
            // SRC_ATOP paints the colour over the drawable's pixels while keeping their
            // transparency; a view with no drawable is left unchanged.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            myIcon.setColorFilter(filter);
            imgView.invalidate();
        }
    }

    public static CharSequence toSize(String sSize, int size) {
        // With no prefix or suffix, the span covers the whole text.
        return toSize(null, sSize, null, size);
    }

    /**
     * @param dip     是否是dip
     */
    public static CharSequence toSize(String sUnsize, String sSize, String eUnsize, int size, boolean dip) {
        // Stays null, and is returned as null, when sSize is empty.
        SpannableString sizeSS = null;
        if (!CheckUtils.isEmpty(sSize)) {
            StringBuilder ssb;
            ssb = new StringBuilder();
            // ssize and esize are running builder lengths that mark the span's start and end.
            // Prefix "$", text "128" and suffix "+" give "$128+" with ssize 1 and esize 4, so only
            // "128" is resized.
            int ssize = CheckUtils.isEmpty(sUnsize) ? 0 : ssb.append(sUnsize).length();
            int esize = CheckUtils.isEmpty(sSize) ? 0 : ssb.append(sSize).length();
            if (!CheckUtils.isEmpty(eUnsize)) {
                ssb.append(eUnsize);
            }

            sizeSS = new SpannableString(ssb.toString());
            sizeSS.setSpan(new AbsoluteSizeSpan(size, dip), ssize, esize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sizeSS;
    }

    /**
     * @param size    默认dip
     */
    public static CharSequence toSize(String sUnsize, String sSize, String eUnsize, int size) {
        return toSize(sUnsize, sSize, eUnsize, size, true);
    }

}
