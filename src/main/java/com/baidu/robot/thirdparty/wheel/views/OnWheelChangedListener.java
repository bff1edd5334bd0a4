package com.baidu.robot.thirdparty.wheel.views;

/**
 * @description Wheel变化的监听器
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮的值变化了
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
