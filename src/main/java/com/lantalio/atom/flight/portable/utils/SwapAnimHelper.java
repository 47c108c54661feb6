package com.lantalio.atom.flight.portable.utils;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Swaps the texts of the departure and arrival views and turns the swap button.
 */
public class SwapAnimHelper {

    public static void swapCities(TextView dep, TextView arr, ImageView swapBtn) {
        CharSequence depText = dep.getText();
        dep.setText(arr.getText());
        arr.setText(depText);
        RotateAnimation rotate = new RotateAnimation(0, 180, swapBtn.getWidth() / 2f, swapBtn.getHeight() / 2f);
        rotate.setDuration(300);
        swapBtn.startAnimation(rotate);
    }
}
