package com.baidu.robot.thirdparty.wheel.views;

/**
 * @description Wheel click listener
 */
public interface OnWheelClickedListener {
    /**
     * @description 被点击回调
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
