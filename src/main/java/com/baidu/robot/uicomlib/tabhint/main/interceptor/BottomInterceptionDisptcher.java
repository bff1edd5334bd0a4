/*
 * Subclasses the base interception dispatcher for the bottom tab view; dispatchIntent only
 * forwards each TabIntent to the inherited implementation unchanged.
 */
package com.baidu.robot.uicomlib.tabhint.main.interceptor;

import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.base.interceptor.InterceptionDisptcher;

/**
 * Interception Disptacher of TabView
 */
public class BottomInterceptionDisptcher extends InterceptionDisptcher{

    @Override
    public void dispatchIntent(TabIntent intent) {
        super.dispatchIntent(intent);
    }
}
