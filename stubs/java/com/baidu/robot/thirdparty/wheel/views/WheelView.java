// Stand-in for WheelView of the open-source wheel picker widget: a column of the adapter's items around the current one; a drag picks.
package com.baidu.robot.thirdparty.wheel.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.robot.thirdparty.wheel.adapters.SelectViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows visibleItems rows with the current item in the middle. A vertical drag moves the current
 * item by one per row height (up: later items); listeners hear each change and the drag's start
 * and end.
 */
public class WheelView extends LinearLayout {

    private final int itemHeight;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private SelectViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Rows are a fixed 36 dp here; the open-source wheel measures them from its item views.
        itemHeight = (int) (36 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setViewAdapter(SelectViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showItems();
    }

    public SelectViewAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Unlike the open-source wheel, which ignores an out-of-range index when not cyclic, this stub
     * clamps it to the first or last item.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            View row = i >= 0 && i < adapter.getItemsCount() ? adapter.getItemView(i) : new View(getContext());
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // This stub moves only in whole rows, with no smooth scroll or fling: a 40 dp
                // upward drag rounds to one item.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight));
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
