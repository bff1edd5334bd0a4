/*
 * A pair of callbacks, each taking a height, for the up and down animations.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.controller;

public interface AnimationOverListener {
    void upAnimation(int iniH);

    void downAnimation(int iniH);
}
