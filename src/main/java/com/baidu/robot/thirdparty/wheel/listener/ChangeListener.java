/*
 * Notified with a wheel and its old and new values on change.
 */
package com.baidu.robot.thirdparty.wheel.listener;

import com.baidu.robot.thirdparty.wheel.views.WheelView;

/**
 * @description 滚轮改变的监听
 */
public interface ChangeListener {
    void onChange(WheelView wheel, int oldValue, int newValue);
}
