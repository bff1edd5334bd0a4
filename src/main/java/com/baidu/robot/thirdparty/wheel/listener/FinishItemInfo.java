package com.baidu.robot.thirdparty.wheel.listener;

/**
 * @description 滚轮点击完成确定选项
 */
public class FinishItemInfo {

	/**
	 * clickType holds CLICK_CONFIRM or CLICK_CANCEL. Both buttons also fill selectString and
	 * selectId.
	 */
	public static int CLICK_CONFIRM = 70;
	public static int CLICK_CANCEL = 71;

	public String selectString;
	public String selectId;
	public int clickType;

}
