/*
 * Callbacks a popup menu uses to report its status, title-bar text and visibility, and music
 * playback state.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow;

import com.baidu.robot.modules.Instantmodule.popupwindow.data.PopuMenuData;

public interface FastPopupMenuListener {
    public void menuStatus(PopuMenuData.MenuStatus status);

    public void titleChange(String titleBackLeft, String titleBackRight, boolean showtitlebar);

    public void musicStatusChange(boolean isPlaying);
}
