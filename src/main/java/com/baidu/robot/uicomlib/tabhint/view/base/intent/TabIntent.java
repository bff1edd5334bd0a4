/*
 * Mutable message passed between drawer children, holding the sending and target child, action,
 * payload, related view and callback object; InterceptionDisptcher and each
 * DrawerChild.dispatchIntent read it.
 */
package com.baidu.robot.uicomlib.tabhint.view.base.intent;

import android.view.View;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.DrawerChild;

public class TabIntent implements Cloneable {
    public DrawerChild from;
    public DrawerChild to;

    public ActionType action;
    public Object object;
    public View view;

    public Object callback;

    /**
     * Clears every reference except action, so a reused instance keeps its old action until it is
     * reassigned.
     */
    public void recycle() {
        object = null;
        callback = null;
        view = null;
        to = null;
        from = null;
    }
}
