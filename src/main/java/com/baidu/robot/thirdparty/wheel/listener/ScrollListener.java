/*
 * Paired callbacks that bracket one scroll of a wheel: one at start, one at finish.
 */
package com.baidu.robot.thirdparty.wheel.listener;

import com.baidu.robot.thirdparty.wheel.views.WheelView;

/**
 * @description 滚轮滚动的监听 
 */
public interface ScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
