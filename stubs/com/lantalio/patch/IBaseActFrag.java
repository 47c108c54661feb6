// Stand-in for the app platform's interface shared by its activity and fragment bases.
package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;

public interface IBaseActFrag {
    Context getContext();

    Handler getHandler();

    void qOpenWebView(String url);

    void qStartActivity(Class<? extends Activity> cls);

    void qStartActivity(Class<? extends Activity> cls, Bundle bundle);

    void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode);

    void qBackForResult(int resultCode, Bundle bundle);

    void qBackToActivity(Class<? extends Activity> cls, Bundle bundle);

    void qShowAlertMessage(String title, String message);

    void showErrorTip(EditText editText, String message);

    void showToast(String message);

    void onShowProgress(NetworkParam param);

    void onCloseProgress(NetworkParam param);

    void addMergeServiceMap(IServiceMap... keys);
}
