/*
 * Base for the middle slot of BottomDrawerView; it adds nothing to DrawerChild, and the container
 * identifies the middle child by this type.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.child;

import android.content.Context;
import android.util.AttributeSet;

public abstract class MiddleView extends DrawerChild {

    public MiddleView(Context context) {
        super(context);
    }

    public MiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
