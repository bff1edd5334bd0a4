/*
 * Holds hint state in three public int fields. Constants 0 to 5 name tip states and 6 to 8 name
 * the animation status of the hint box, so values from the two groups never clash.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.controller;

public class Controller {
    /**
     * 提示的状态
     */
    public static final int TIPS_IDLE = 0;
    public static final int TIPS_SHOW = 1;
    public static final int TIPS_IS_MOVING = 3;
    public static final int TIPS_EXTRA_SHOW = 4;
    public static final int TIPS_TAB_HINT_SHOW = 5;

    /**
     * 提示框的动画状态
     */
    public static final int STATUS_HINT = 6;
    public static final int STATUS_EXTRA = 7;
    public static final int STATUS_TAB_HINT = 8;

    public int state;
    public int nextState;
    public int status;
}
