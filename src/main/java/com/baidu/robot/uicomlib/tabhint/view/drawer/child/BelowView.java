/*
 * Base for the bottom slot of BottomDrawerView. Adds activity-style lifecycle hooks that do
 * nothing unless overridden, so subclasses override only the ones they need; this class never
 * calls them itself.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.child;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BelowView extends DrawerChild {

    public BelowView(Context context) {
        super(context);
    }

    public BelowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BelowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * activity 生命周期的扩充
     */

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

}
