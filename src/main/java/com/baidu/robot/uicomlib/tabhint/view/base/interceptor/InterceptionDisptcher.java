/*
 * Routes a TabIntent to drawer children kept in a list that subclasses fill, either straight to
 * the named target or through the list in order.
 */
package com.baidu.robot.uicomlib.tabhint.view.base.interceptor;

import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.DrawerChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 意图派发器
 * <p/>
 * 有指定接收者时只发给它，否则依次发给各视图，某个视图返回false时停止
 */
public abstract class InterceptionDisptcher {

    protected List<DrawerChild> mViews = new ArrayList<>();

    public void dispatchIntent(TabIntent intent) {
        if (null == intent) {
            return;
        }
        // instanceof is false for null, so an intent with no target falls through to the loop; the
        // target child's return value is ignored.
        if(intent.to instanceof DrawerChild){
            intent.to.dispatchIntent(intent);
            return;
        }
        // With an empty list the intent is dropped and nothing is called.
        int size = mViews.size();
        for (int i = 0; i < size; i++) {
            DrawerChild v = mViews.get(i);
            boolean result = v.dispatchIntent(intent);
            if (!result) {
                return;
            }
        }
    }

    /**
     * Returns the field itself, so callers add or remove views through this list.
     */
    public List<DrawerChild> getViews() {
        return mViews;
    }

}
