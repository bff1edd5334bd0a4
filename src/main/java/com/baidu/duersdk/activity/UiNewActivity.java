/*
 * Chat screen that delegates its content view and its lifecycle to a DLActivitynterfaceImp. The
 * delegate builds the view, and this class forwards onCreate, pause, resume, stop, destroy,
 * activity results, back presses, broadcasts and the background hook to it. Broadcasts for three
 * actions arrive through the base-class receiver, which is unregistered before the delegate is
 * destroyed.
 */
package com.baidu.duersdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.baidu.duersdk.activity.internal.DLActivitynterfaceImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class UiNewActivity extends BaseActivity {

    DLActivitynterfaceImp dlActivityImp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard is hidden on entry, and the window resizes when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dlActivityImp = new DLActivitynterfaceImp(this);
        View view = dlActivityImp.getView(this);
        setContentView(view);
        dlActivityImp.onCreate(savedInstanceState);
        initReceiver();
        // super.onCreate runs last, after the delegate has set the view and the receiver is
        // registered.
        super.onCreate(savedInstanceState);
    }

    private void initReceiver() {
        List<String> mActions = new ArrayList<String>();
        mActions.add("com.baidu.robot.send.img");
        mActions.add("RELOADACTION");
        mActions.add(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // A failed registration is only logged, and the screen then runs without these
            // broadcasts.
            registerReceiver(mActions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 通知DLActivityImp中，当前UiNewActivity的onPause已启动
        dlActivityImp.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dlActivityImp.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dlActivityImp.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before the delegate is destroyed and nulled keeps later broadcasts from
        // reaching a null delegate.
        unRegisterReceiver();
        dlActivityImp.onDestroy();
        dlActivityImp = null;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        dlActivityImp.handleBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // The delegate returns true when it handled back itself; otherwise the activity's default
        // back runs.
        if (!dlActivityImp.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dlActivityImp.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void enterBackGround(){
    	 dlActivityImp.enterBackGround();
    }

}
