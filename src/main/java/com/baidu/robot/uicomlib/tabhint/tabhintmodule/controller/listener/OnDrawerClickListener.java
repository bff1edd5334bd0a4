/*
 * Implements View.OnClickListener, holding a TabIntent created with each listener; its onClick
 * body takes no action.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.listener;

import android.view.View;

import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;

public class OnDrawerClickListener implements View.OnClickListener{
	private TabIntent mIntent = new TabIntent();

	@Override
	public void onClick(View v) {
	}

}
