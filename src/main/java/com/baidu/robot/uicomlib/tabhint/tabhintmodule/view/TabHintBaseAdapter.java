/*
 * Abstract adapter that supplies tab cells and the page views inside each tab, and also receives
 * tab, page and hint events through the listener interfaces it implements. Subclasses must give
 * the tab and page counts, create and destroy those views, and restyle a tab cell when its
 * selection changes. The dot, delete, padding and width hooks have defaults.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.view;

import android.content.Context;
import android.view.View;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.listener.OnPageSubItemClickListener;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

public abstract class TabHintBaseAdapter implements TabHintBaseEventHandler, OnPageSubItemClickListener, OnHintItemClickListener {

    public abstract int getTabCount();

    public abstract View instantiateTabItem(int position);

    public abstract void destroyTabItem(int position);

    public abstract View instantiatePageItem(int tabIndex, int pageIndex);

    public abstract void destroyPageItem(int tabIndex, Object embodiedObject);

    public abstract int getPageCountByTabIndex(int position);

    public abstract void onTabCellStateChanged(int position, View tabCellView, boolean isSelected);

    /**
     * By default no page shows a dot and no page can be deleted; override these to mark single
     * pages by tab and page index.
     */
    public boolean setPageItemHasDot(int tabIndex, int pageIndex) {
        return false;
    }

    public boolean setPageItemDeletable(int tabIndex, int pageIndex) {
        return false;
    }

    /**
     * Converts 10 dp to pixels, rounding to the nearest pixel: at density 2.0 this is (int)(20 +
     * 0.5) = 20.
     */
    public int setTabCellPadding(Context context, int position) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (10 * scale + 0.5f);
    }

    /**
     * Converts 50 dp to pixels the same way: at density 1.5 this is (int)(75 + 0.5) = 75.
     */
    public int setTabCellWidth(Context context, int position) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (50 * scale + 0.5f);
    }
}
