/*
 * Base for the top slot of BottomDrawerView, which finds it by type. Besides the model change
 * callbacks, it is the only child that childLayoutReady also registers for voice changes.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.child;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.robot.uicomlib.tabhint.view.drawer.model.VoiceChangeListener;

/**
 * 主页上面那一坨
 */
public abstract class AboveView extends DrawerChild implements VoiceChangeListener {

    public AboveView(Context context) {
        super(context);
    }

    public AboveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
