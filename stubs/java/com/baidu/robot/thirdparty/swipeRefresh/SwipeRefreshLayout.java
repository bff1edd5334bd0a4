// Stand-in for the swipe-to-refresh fork of the support library: the real SwipeRefreshLayout plus the listener the fork added, told when the user starts dragging it.
package com.baidu.robot.thirdparty.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The support library's pull-to-refresh layout. A pull starts when the finger moves down past the
 * touch slop while the child cannot scroll further up; that moment is told to the
 * OnBeingDraggedListener, once per gesture.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnBeingDraggedListener {
        void onBeingDragged();
    }

    private OnBeingDraggedListener mBeingDraggedListener;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragReported;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnBeingDraggedListener(OnBeingDraggedListener listener) {
        mBeingDraggedListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragReported = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragReported
                && ev.getY() - mDownY > mTouchSlop && isEnabled() && !isRefreshing() && !canChildScrollUp()) {
            mDragReported = true;
            if (mBeingDraggedListener != null) {
                mBeingDraggedListener.onBeingDragged();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
