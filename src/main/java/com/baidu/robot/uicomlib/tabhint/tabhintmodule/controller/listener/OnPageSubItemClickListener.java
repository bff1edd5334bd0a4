/*
 * Callback interface through which a page reports which of its sub-item views was clicked.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.listener;

import android.view.View;

public interface OnPageSubItemClickListener {
    /**
     * 响应子项点击
     *
     * @param view 点击的子项
     */
    public void onSubItemClick(View view);
}
