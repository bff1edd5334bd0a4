// Stand-in for the swipe-to-refresh fork of the support library: the real SwipeRefreshLayout plus the listener the fork added, told when the user starts dragging it.
package com.baidu.robot.thirdparty.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The support library's pull-to-refresh layout. It takes over a gesture from its child once the
 * child cannot scroll further up and the finger pulls down past the touch slop; that moment is
 * reported to the OnBeingDraggedListener.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnBeingDraggedListener {
        void onBeingDragged();
    }

    private OnBeingDraggedListener mBeingDraggedListener;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBeingDraggedListener(OnBeingDraggedListener listener) {
        mBeingDraggedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean dragged = super.onInterceptTouchEvent(ev);
        if (dragged && mBeingDraggedListener != null) {
            mBeingDraggedListener.onBeingDragged();
        }
        return dragged;
    }
}
