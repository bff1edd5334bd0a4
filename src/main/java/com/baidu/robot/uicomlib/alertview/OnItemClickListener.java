package com.baidu.robot.uicomlib.alertview;

/**
 * position is the list index, or CANCELPOSITION (-1) for the cancel text.
 */
public interface OnItemClickListener {
    /**
     * AS条目点击监听
     * @param o
     * @param position
     */
    public void onItemClick(Object o, int position);
}
