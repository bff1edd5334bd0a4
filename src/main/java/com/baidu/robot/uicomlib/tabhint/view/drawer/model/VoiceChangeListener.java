/*
 * Callback that notifyVoiceDataSetChanged calls with only the action and the model.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.model;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;

public interface VoiceChangeListener {
    public void onVoiceChange(final ActionType action, DrawerLayoutModel model);
}
