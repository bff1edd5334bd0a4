/*
 * Receives the clicked title button, whose tag carries a FinishItemInfo result.
 */
package com.baidu.robot.thirdparty.wheel.listener;

import android.view.View;

/**
 * @description 滚轮多选时，完成点击的事件回调 
 * */
public interface OnFinishListener {
	void onWheelClick(View v);
}
