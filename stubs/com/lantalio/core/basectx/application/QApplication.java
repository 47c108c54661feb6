// Stand-in for the app platform's Application base (static access to the application context).
package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;

public class QApplication extends Application {
    private static QApplication sInstance;

    public QApplication() {
        sInstance = this;
    }

    public static Application currentApplication() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }
}
