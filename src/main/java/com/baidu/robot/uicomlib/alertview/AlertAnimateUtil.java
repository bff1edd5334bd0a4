/*
 * Chooses one of two animation resources from a flag: true gives the slide-in and false gives the
 * slide-out.
 */
package com.baidu.robot.uicomlib.alertview;

import com.baidu.duersdk.R;

/**
 * The sheet's slide animations for its gravity.
 */
public class AlertAnimateUtil {

    /**
     * Slides in from and out to the bottom: the sheet only sits at the bottom (Gravity.BOTTOM).
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        return isInAnimation ? R.anim.alertview_slide_in_bottom : R.anim.alertview_slide_out_bottom;
    }
}
