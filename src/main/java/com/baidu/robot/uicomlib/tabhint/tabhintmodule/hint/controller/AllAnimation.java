/*
 * Base for the hint panel's height animations. Subclasses supply the up and down animations
 * through the three protected animators, and stopAll cancels whichever of them is running. nextH,
 * aniH and dur are package-visible for subclasses in this package.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.controller;

import android.animation.ValueAnimator;

public abstract class AllAnimation {

    int nextH;
    int aniH;

    protected ValueAnimator downAnimation;
    protected ValueAnimator upAnimation;
    protected ValueAnimator downAndNextAnimation;

    int dur = 210;

    public abstract void startUpAnimation(int iniH);
    public abstract void startDownAnimation();

    /**
     * 停掉所有动画
     */
    public void stopAll() {
        // The null checks let stopAll run before a subclass has created any animator.
        if (downAndNextAnimation != null && downAndNextAnimation.isRunning()) {
            downAndNextAnimation.cancel();
        }
        if (downAnimation != null && downAnimation.isRunning()) {
            downAnimation.cancel();
        }
        if (upAnimation != null && upAnimation.isRunning()) {
            upAnimation.cancel();
        }
    }
}
