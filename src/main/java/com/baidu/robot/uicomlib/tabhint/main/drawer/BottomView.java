/*
 * Bottom drawer view that installs its own interception dispatcher and passes the host's lifecycle
 * calls on to its below view.
 */
package com.baidu.robot.uicomlib.tabhint.main.drawer;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.robot.uicomlib.tabhint.main.interceptor.BottomInterceptionDisptcher;
import com.baidu.robot.uicomlib.tabhint.view.drawer.BottomDrawerView;

public class BottomView extends BottomDrawerView {
    public BottomView(Context context) {
        super(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The dispatcher is assigned here, in init(), rather than in a constructor, so it is set
        // up by whichever path of the base class calls init().
        mInterceptionDisptcher = new BottomInterceptionDisptcher();
    }

    @Override
    protected void layoutReady() {
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each lifecycle method only forwards to getBelowView(), so the host has to call them at the
     * matching points in its own lifecycle.
     */
    public void onPause(){
        getBelowView().onPause();
    }

    public void onCreate(){
        getBelowView().onCreate();
    }

    public void onStop(){
        getBelowView().onStop();
    }
    public void onDestroy(){
        getBelowView().onDestroy();
    }
    public void onStart(){
        getBelowView().onStart();
    }
    public void onResume(){
        getBelowView().onResume();
    }
    public void onRestart(){
        getBelowView().onRestart();
    }
}
