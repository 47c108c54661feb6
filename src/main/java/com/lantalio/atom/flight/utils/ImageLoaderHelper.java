/*
 * Loads the image at a URL into an ImageView through FlightImageUtils, using the view's own
 * context and the same placeholder drawable for both drawable arguments.
 */
package com.lantalio.atom.flight.utils;

import android.widget.ImageView;

import com.lantalio.atom.flight.R;

/**
 * 按地址加载图片（不联网：显示占位图）
 */
public class ImageLoaderHelper {

    public static void loadImage(String url, ImageView imageView) {
        FlightImageUtils.imageLoadByUrl(imageView.getContext(), url, imageView,
                R.drawable.atom_flight_image_placeholder, R.drawable.atom_flight_image_placeholder);
    }
}
