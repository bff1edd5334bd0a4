package com.baidu.robot.uicomlib.alertview;

/**
 * Called after the sheet is removed, with the clicked index or CANCELPOSITION (-1).
 */
public interface OnDismissListener {
    /**
     * AS消失监听
     * @param o
     * @param destroyPosition
     */
    public void onDismiss(Object o,int destroyPosition);
}
