/*
 * Base activity that subclasses extend for three shared behaviours. It keeps one broadcast
 * receiver for a list of actions and routes each intent to handleBroadcast. It reduces each
 * permission result to one allowed-or-denied call on the PermissionUtil singleton, and it keeps a
 * lazily created progress dialog. onStop calls the enterBackGround hook when Tools.isForeground
 * reports false. Subclasses pair registerReceiver with unRegisterReceiver themselves, because
 * nothing here unregisters on destroy.
 */
package com.baidu.duersdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.baidu.duersdk.R;
import com.baidu.duersdk.ui.views.CustomToastDialog;
import com.baidu.duersdk.utils.PermissionUtil;
import com.baidu.duersdk.utils.Tools;

import java.util.List;

/**
 * Activity的基类
 */

public class BaseActivity extends Activity {
    /**
     * Holds only the most recently registered receiver, so a second call to registerReceiver(List)
     * replaces the reference that unRegisterReceiver later uses.
     */
    BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Created by the first showProgressBar and set back to null by dismissProgressBar, so a show
     * after a dismiss builds a new dialog.
     */
    private CustomToastDialog dialog;

    /**
     * 基类的广播注册
     *
     * @param actions 动作列表
     * @throws Exception 异常抛出
     */
    protected void registerReceiver(List<String> actions) throws Exception {
        // A null or empty list throws instead of registering a filter that would match nothing.
        if (actions == null || actions.size() == 0) {
            throw new IllegalArgumentException("注册的广播类型不能为空!");
        }
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Null intents are dropped, so handleBroadcast always gets a non-null Intent.
                if (intent == null) {
                    return;
                }
                handleBroadcast(intent);

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        for (int i = 0; i < actions.size(); i++) {
            intentFilter.addAction(actions.get(i));
        }
        // This calls the framework's two-argument registerReceiver; the one-argument method here
        // only shares its name.
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * 子类取消广播监听
     */
    protected void unRegisterReceiver() {
        // Does nothing when registerReceiver was never called.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 子类onReceiver函数重写
     *
     * @param intent 意图
     */
    protected void handleBroadcast(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array counts as denied. Otherwise a single DENIED entry denies the whole
        // request, e.g. {GRANTED, DENIED} ends in permissionDenied(requestCode).
        boolean isGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
            }
        }

        if (isGranted) {
            PermissionUtil.getInstance().permissionAllowed(requestCode);
        } else {
            PermissionUtil.getInstance().permissionDenied(requestCode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // enterBackGround runs only when Tools.isForeground on the application context returns
        // false, not on every stop of this activity.
        if (!Tools.isForeground(getApplicationContext())) {
            enterBackGround();
        }
    }

    /**
     * Empty hook that subclasses override to react when the app goes to the background.
     */
    protected void enterBackGround() {

    }

    protected Activity getActivity() {
        return this;
    }

    public void showProgressBar() {
        if (dialog == null) {
            dialog = new CustomToastDialog(this, R.style.dialog_style_01);
            // The back key cancels the dialog and the cancel listener then finishes the activity;
            // touches outside the dialog do nothing.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        // Repeated calls show nothing new while the dialog is already up, and nothing is shown
        // once the activity is finishing.
        if (!isFinishing() && !dialog.isShowing())
            dialog.show();
    }

    public void dismissProgressBar() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
