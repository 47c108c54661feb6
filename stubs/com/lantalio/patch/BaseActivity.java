// Stand-in for the app platform's activity base (bundle, @From injection, request callback, q* helpers, title bar).
package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.patch.view.TitleBarNew;

public class BaseActivity extends FragmentActivity implements IBaseActFrag, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String KEY_BUNDLE = "patch_myBundle";

    protected Bundle myBundle;
    protected PatchTaskCallback taskCallback = new PatchTaskCallback(this);
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final ActFragHelper helper = new ActFragHelper();
    private TitleBarNew titleBar;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the platform's own title bar (setTitleBar) replaces the window's
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState.getBundle(KEY_BUNDLE) : null;
        if (myBundle == null) {
            myBundle = getIntent().getExtras();
        }
        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBundle(KEY_BUNDLE, myBundle);
        super.onSaveInstanceState(outState);
    }

    private void ensureFrame() {
        if (contentFrame != null) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarNew(this);
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFrame = new FrameLayout(this);
        root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureFrame();
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
        Injector.inject(this, this);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureFrame();
        contentFrame.removeAllViews();
        contentFrame.addView(view, params);
        Injector.inject(this, this);
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem... items) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(18);
        tv.setTextColor(0xffffffff);
        setTitle(title);
        setTitleBar(tv, showBack, items);
    }

    public void setTitleBar(View customTitle, boolean showBack, TitleBarItem... items) {
        ensureFrame();
        TitleBarCenterItem center = new TitleBarCenterItem(this, 1);
        center.setCustomView(customTitle);
        titleBar.setTitleBar(showBack, center, items);
        titleBar.setVisibility(View.VISIBLE);
    }

    public Context getContext() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public void onMsgSearchComplete(NetworkParam param) {
    }

    public void onNetError(NetworkParam param) {
        showToast("网络连接失败，请稍后重试");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void qOpenWebView(String url) {
        ActFragHelper.openWebView(this, url);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls) {
        qStartActivity(cls, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls, Bundle bundle) {
        startActivity(ActFragHelper.intent(this, cls, bundle));
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        startActivityForResult(ActFragHelper.intent(this, cls, bundle), requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle bundle) {
        ActFragHelper.backForResult(this, resultCode, bundle);
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> cls, Bundle bundle) {
        ActFragHelper.backToActivity(this, cls, bundle);
    }

    @Override
    public void qShowAlertMessage(String title, String message) {
        ActFragHelper.alert(this, title, message);
    }

    public void qShowAlertMessage(int titleRes, String message) {
        qShowAlertMessage(getString(titleRes), message);
    }

    @Override
    public void showErrorTip(EditText editText, String message) {
        ActFragHelper.errorTip(editText, message);
    }

    @Override
    public void showToast(String message) {
        ActFragHelper.toast(this, message);
    }

    public void hideSoftInput() {
        ActFragHelper.hideSoftInput(this);
    }

    @Override
    public void onShowProgress(NetworkParam param) {
        helper.showProgress(this, taskCallback, param);
    }

    @Override
    public void onCloseProgress(NetworkParam param) {
        helper.closeProgress(param);
    }

    @Override
    public void addMergeServiceMap(IServiceMap... keys) {
        helper.addMerge(keys);
    }
}
