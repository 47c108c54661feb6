// Stand-in for the app platform's fragment base (@From injection, request callback, handler, q* helpers).
package com.lantalio.patch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

public class BaseFragment extends QFragment implements IBaseActFrag, View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected PatchTaskCallback taskCallback = new PatchTaskCallback(this);
    protected Handler mHandler;
    private final ActFragHelper helper = new ActFragHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper(), genCallback());
    }

    protected Handler.Callback genCallback() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getView() != null) {
            Injector.inject(this, getView());
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Activity getContext() {
        return getActivity();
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
        ActFragHelper.openWebView(getActivity(), url);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls) {
        qStartActivity(cls, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls, Bundle bundle) {
        startActivity(ActFragHelper.intent(getActivity(), cls, bundle));
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        startActivityForResult(ActFragHelper.intent(getActivity(), cls, bundle), requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle bundle) {
        ActFragHelper.backForResult(getActivity(), resultCode, bundle);
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> cls, Bundle bundle) {
        ActFragHelper.backToActivity(getActivity(), cls, bundle);
    }

    @Override
    public void qShowAlertMessage(String title, String message) {
        ActFragHelper.alert(getActivity(), title, message);
    }

    @Override
    public void showErrorTip(EditText editText, String message) {
        ActFragHelper.errorTip(editText, message);
    }

    @Override
    public void showToast(String message) {
        ActFragHelper.toast(getActivity(), message);
    }

    public void hideSoftInput() {
        ActFragHelper.hideSoftInput(getActivity());
    }

    @Override
    public void onShowProgress(NetworkParam param) {
        helper.showProgress(getActivity(), taskCallback, param);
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
