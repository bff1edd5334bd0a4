/*
 * Callbacks for tab clicks and for page scrolling, selection and scroll-state changes, each
 * passing the page view and its index; TabHintBaseAdapter implements them.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.view;

import android.view.View;

public interface TabHintBaseEventHandler {
    public void onTabClickEvent(View view);

    public void onPageScrolledEvent(View pageView, int index, float offset, int offsetPixels);

    public void onPageSelectedEvent(View pageView, int index);

    public void onPageScrollStateChanged(View pageView,int index);
}
