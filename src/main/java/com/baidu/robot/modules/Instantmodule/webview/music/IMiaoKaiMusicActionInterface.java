/*
 * Declares what a music action offers beyond the base action interface: parsing a response
 * together with its view, menu listener, extra info and player flags into a boolean result, and
 * returning the popup music menu it drives.
 */
package com.baidu.robot.modules.Instantmodule.webview.music;

import android.content.Context;
import android.view.View;

import com.baidu.robot.modules.Instantmodule.IMiaoKaiActionBaseInterFace;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.popupwindow.music.FastPopupMusicMenu;

public interface IMiaoKaiMusicActionInterface extends IMiaoKaiActionBaseInterFace{
    public boolean parseActionData(Context context, String responseString, String msg, String logId, View view, FastPopupMenuListener listener, String info, String netPlayerType, boolean isInn);

    public FastPopupMusicMenu getPopupMenu();
}
