/*
 * Receives each ViewEvent the title bar builds on a click.
 */
package com.baidu.robot.uicomlib.title;

public interface onHandleViewEventListener {
    /**
     * 根据不同的viewEvent对象，处理相应的事件
     *
     * @param viewEvent
     */
    public void callBack(ViewEvent viewEvent);
}
