// Stand-in for the app platform's shared implementation of the IBaseActFrag helpers.
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ActFragHelper {
    private final List<IServiceMap> mergeKeys = new ArrayList<IServiceMap>();
    private ProgressDialog progress;

    static Intent intent(Activity from, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(from, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    static void backToActivity(Activity from, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = intent(from, cls, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    static void backForResult(Activity act, int resultCode, Bundle bundle) {
        act.setResult(resultCode, bundle == null ? null : new Intent().putExtras(bundle));
        act.finish();
    }

    static void openWebView(Activity from, String url) {
        from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static void alert(Activity act, String title, String message) {
        new AlertDialog.Builder(act).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    static void toast(Activity act, String message) {
        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
    }

    static void errorTip(EditText editText, String message) {
        editText.requestFocus();
        editText.setError(message);
    }

    static void hideSoftInput(Activity act) {
        View focus = act.getCurrentFocus();
        View v = focus != null ? focus : act.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    void addMerge(IServiceMap... keys) {
        mergeKeys.clear();
        mergeKeys.addAll(Arrays.asList(keys));
    }

    void showProgress(Activity act, final PatchTaskCallback callback, final NetworkParam np) {
        if (progress == null || !progress.isShowing()) {
            progress = new ProgressDialog(act);
            progress.show();
        }
        progress.setMessage(np.progressMessage == null ? "请稍候…" : np.progressMessage);
        progress.setCancelable(np.has(com.lantalio.patch.task.RequestFeature.CANCELABLE));
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.cancel(np);
            }
        });
    }

    void closeProgress(NetworkParam np) {
        int i = mergeKeys.indexOf(np.key);
        // a merged chain keeps its progress until its last key answers successfully or any step fails
        boolean ok = np.result != null && np.result.bstatus != null && np.result.bstatus.code == 0;
        if (i >= 0 && i < mergeKeys.size() - 1 && ok) {
            return;
        }
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
