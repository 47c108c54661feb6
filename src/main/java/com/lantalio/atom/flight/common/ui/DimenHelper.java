/*
 * Converts dp to pixels with the application's display density; for example, 10 dp at density 3.0
 * gives 30.0.
 */
package com.lantalio.atom.flight.common.ui;

import com.lantalio.core.basectx.application.QApplication;

public class DimenHelper {

    public static float dp2px(int dp) {
        return dp * QApplication.getContext().getResources().getDisplayMetrics().density;
    }
}
