/*
 * Carries the data for one instant-open message. InstantUtil.parseResult creates each instance and
 * copies the message's ids, URL, types, power and browser type into it. The window state and the
 * repeat flag are plain settable fields, independent of the message. The four window-state
 * constants are the values that state takes.
 */
package com.baidu.robot.modules.Instantmodule;

/*******************************************************************************
 * 类描述：对应决策引擎下发的instant对应的实体数据<br/>
 *******************************************************************************/
public class InstantModel {

	/**
	 * The four window states are 0 to 3, and nothing checks that setState receives one of them.
	 */
	public static final int WINDOWS_STATE_HALF_SCREEN = 0;// 半屏
	public static final int WINDOWS_STATE_FULL_SCREEN = 1;// 全屏
	public static final int WINDOWS_STATE_MINIMIZE_SCREEN = 2;// 缩屏
	public static final int WINDOWS_STATE_CLOSE = 3;// 关闭

	/**
	 * instantPower :消息开屏权限
	 */
	private String instantPower;

	/**
	 * instant :对应的元数据
	 */
	private String instant;

	/**
	 * parseResult never sets answer, so it stays null unless a caller calls setAnswer.
	 */
	private String answer;

	private String logId;
	private String instantType;
	/**
	 * parseResult fills this from the message's server id, the same value InstantUtil keeps in its
	 * public msgId.
	 */
	private String msgId;
	private String instantUrl;
	private String sourceSubType;
	private String sourceType;
	private String browsertype;
	/**
	 * parseResult fills this from the message's sub-message id.
	 */
	private String msgIdx;


	/**
	 * Defaults to false and is changed only through setReapt.
	 */
	private boolean isReapt = false;

	/**
	 * Every new model starts half-screen (0). parseResult leaves this default untouched.
	 */
	private int state = WINDOWS_STATE_HALF_SCREEN;

	public String getMsgIdx() {
		return msgIdx;
	}

	public void setMsgIdx(String msgIdx) {
		this.msgIdx = msgIdx;
	}

	public String getBrowsertype() {
		return browsertype;
	}

	public void setBrowsertype(String browsertype) {
		this.browsertype = browsertype;
	}

	public boolean isReapt() {
		return isReapt;
	}

	public void setReapt(boolean reapt) {
		isReapt = reapt;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getInstant() {
		return instant;
	}

	public void setInstant(String instant) {
		this.instant = instant;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getInstantPower() {
		return instantPower;
	}

	public void setInstantPower(String instantPower) {
		this.instantPower = instantPower;
	}

	public String getInstantType() {
		return instantType;
	}

	public void setInstantType(String instantType) {
		this.instantType = instantType;
	}

	public String getInstantUrl() {
		return instantUrl;
	}

	public void setInstantUrl(String instantUrl) {
		this.instantUrl = instantUrl;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getSourceSubType() {
		return sourceSubType;
	}

	public void setSourceSubType(String sourceSubType) {
		this.sourceSubType = sourceSubType;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
}
