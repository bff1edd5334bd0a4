/*
 * Callback that notifyDataSetChanged calls with the action, the model and any extra arguments.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.model;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;

public interface ModelChangeListener {
    public void onChange(final ActionType action, DrawerLayoutModel model, Object... objects);
}
