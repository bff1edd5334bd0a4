/*
 * Abstract base for the content helpers that fill the instant-module popup menus. Subclasses
 * supply the content view, its view kind and view data. They also hold the InstantModel and the
 * parent menu object. The lifecycle hooks and most defaults do nothing. The close, background,
 * left-text and back handlers hide the menu they are passed, but only when it is a
 * FastPopupMusicMenu or a FastPopupWebCommonMenu. They do this by calling hidePopuView(true).
 */
package com.baidu.robot.modules.Instantmodule.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.modules.Instantmodule.popupwindow.common.FastPopupWebCommonMenu;
import com.baidu.robot.modules.Instantmodule.popupwindow.music.FastPopupMusicMenu;

public abstract class FastMenuHelper {
    /**
     * Typed as Object and reached only through the final accessors below; the click handlers
     * receive their menu as a parameter instead of reading this field.
     */
    private Object mParentMenu;
    //参数
    protected InstantModel model;

    public abstract FastViewData createViewData();

    //View类型---内核类型
    public abstract FastViewType getViewType();

    //这里拿到的是contentView，外层View是对应的FastPopupMenu
    public abstract View createContentView();

    public void viewWillAppear() {

    }

    public void viewDidAppear() {

    }

    public void viewDidDisappear() {

    }

    public void viewWillDisappear() {

    }

    //点击背景关闭
    public void clickBackLayout(View view, Object fastPopupMenu) {
        // Dispatch is by runtime type; a null or any other menu type falls through and nothing is
        // hidden.
        if (fastPopupMenu instanceof FastPopupMusicMenu) {
            ((FastPopupMusicMenu) fastPopupMenu).hidePopuView(true);
        } else if (fastPopupMenu instanceof FastPopupWebCommonMenu) {
            ((FastPopupWebCommonMenu) fastPopupMenu).hidePopuView(true);
        }
    }

    public void clickCloseImage(View view, Object fastPopupMenu) {
        if (fastPopupMenu instanceof FastPopupMusicMenu) {
            ((FastPopupMusicMenu) fastPopupMenu).hidePopuView(true);
        } else if (fastPopupMenu instanceof FastPopupWebCommonMenu) {
            ((FastPopupWebCommonMenu) fastPopupMenu).hidePopuView(true);
        }
    }

    public void clickRightImage(View view, Object fastPopupMenu) {
        if (fastPopupMenu instanceof FastPopupMusicMenu) {
        } else if (fastPopupMenu instanceof FastPopupWebCommonMenu) {
        }
    }

    //左边的Text选项点击
    public void clickLeftText(View view, Object fastPopupMenu) {
        if (fastPopupMenu instanceof FastPopupMusicMenu) {
            ((FastPopupMusicMenu) fastPopupMenu).hidePopuView(true);
        } else if (fastPopupMenu instanceof FastPopupWebCommonMenu) {
            ((FastPopupWebCommonMenu) fastPopupMenu).hidePopuView(true);
        }
    }

    //右边的Text选项点击
    public void clickRightText(View view, Object fastPopupMenu) {
        if (fastPopupMenu instanceof FastPopupMusicMenu) {

        } else if (fastPopupMenu instanceof FastPopupWebCommonMenu) {

        }
    }

    /**
     * Same dispatch as the click handlers, so by default the back key hides a music or web-common
     * menu and does nothing for any other object.
     */
    public void onBackPressed(Object fastPopupMenu) {
        if (fastPopupMenu instanceof FastPopupMusicMenu) {
            ((FastPopupMusicMenu) fastPopupMenu).hidePopuView(true);
        } else if (fastPopupMenu instanceof FastPopupWebCommonMenu) {
            ((FastPopupWebCommonMenu) fastPopupMenu).hidePopuView(true);
        }
    }

    /**
     * Default ignores every argument and reports false; a subclass overrides it to act on the
     * model and report true.
     */
    public boolean doAction(Context context, InstantModel model, ViewGroup mainlayout, FastPopupMenuListener fastPopupMenuListener) {
        return false;
    }

    /**
     * Reports false unless a subclass overrides it.
     */
    public boolean isShow() {
        return false;
    }

    /**
     * Null unless a subclass supplies a view.
     */
    public View getScrollControllerView() {
        return null;
    }

    public void release() {

    }

    /**
     * Reports true unless a subclass overrides it.
     */
    public boolean close() {
        return true;
    };

    public void reloadUrl() {

    };

    public InstantModel getModel() {
        return model;
    }

    public void setModel(InstantModel model) {
        this.model = model;
    }

    /**
     * The stored menu, or null if it was never set.
     */
    public final Object getParentMenu() {
        return mParentMenu;
    }

    /**
     * Final, so subclasses cannot change how the parent menu is stored.
     */
    public final void setParentMenu(Object parentMenu) {
        mParentMenu = parentMenu;
    }
}
