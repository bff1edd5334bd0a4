package com.baidu.robot.modules.Instantmodule;

import android.content.Context;
import android.view.View;

import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;

/*******************************************************************************
 * 类描述：秒开的进行消息判断关键接口<br/>
 *******************************************************************************/
public interface IMiaoKaiActionInterface extends IMiaoKaiActionBaseInterFace {
	/**
	 * 解析数据
	 * 
	 * @return 是否显示成功
	 */
	boolean parseActionData(Context context, String server_id, String log_id,
			String answer, View mainLayout,
			FastPopupMenuListener fastPopupMenuListener, String instant,
			String url, boolean isFullScreenStatus);

	/**
	 * 获取menupopur
	 * 
	 * @return
	 */
	Object getPopupMenu();
}
