package com.lantalio.atom.flight.common.ui;

import android.content.res.ColorStateList;

public class ColorHelper {

    /** normalColor, or selectedColor while the view is selected. */
    public static ColorStateList createSelector(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, normalColor});
    }
}
