/*
 * Abstract hook for passing a view, an action type and extra data to a subclass when a callback
 * alone lacks them.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller;

import android.view.View;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;

/**
 * 
 *
 *	对于执行某些操作时，但是回调给传递对象不足以完成某本操作时，使用该类来传递信息供回调使用
 */
public abstract class TabIntentBaseRelay {

	
	public abstract void relayIntent (View view, ActionType type, Object data);
	
	
}
