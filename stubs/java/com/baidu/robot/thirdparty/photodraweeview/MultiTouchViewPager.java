// Stand-in for the multi-touch ViewPager of the open-source PhotoDraweeView sample: a pager that survives pinch gestures.
package com.baidu.robot.thirdparty.photodraweeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager throws IllegalArgumentException ("pointerIndex out of range") when a second finger
 * lifts during a pinch on a page; such an event is dropped instead.
 */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
