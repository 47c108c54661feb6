// Stand-in for the platform's image loader: there is no network here; the app's views show their placeholders.
package com.lantalio.imagecache;

import android.content.Context;

public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
}
