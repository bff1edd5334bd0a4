/*
 * Plain holder for an intent raised on the main screen. It carries the sender class, a method
 * name, the action, a related view, a payload and a callback object, all public and set directly.
 */
package com.baidu.robot.uicomlib.tabhint.view.base.intent;

import android.view.View;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;

/**
 * 主界面意图
 * <p/>
 * from: 意图的发出者的类
 * action：意图
 * object：带有的数据
 */
public class MainIntent {
    public Object callback;
    public View view;
    public Class from;
    public String method;
    public ActionType action;
    public Object object;


    public MainIntent(){

    }

    /**
     * Nulls four fields so the instance can be reused; callback and method keep their values.
     */
    public void recycle() {
        from = null;
        view = null;
        action = null;
        object = null;
    }
}
