/*
 * Singleton that vets incoming instant-open messages and turns accepted ones into InstantModel
 * objects. parseResult is the entry point. It rejects messages lacking a server id, instant URL or
 * instant value, and async ones. For an accepted message it records the ids and URL in shared
 * public fields before building the model. showMusicView later compares its arguments against
 * those shared fields. parseOpenSetting reacts only to the host of an instant URL. Every state
 * lives on the single instance.
 */
package com.baidu.robot.modules.Instantmodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.webview.music.WebViewMusicMiaoKaiAction;

public class InstantUtil {

	/**
	 * The type strings below are compared with equals against a message's instant value or a URI
	 * host, so the match is exact and case-sensitive.
	 */
	public static final String FULL_SCREEN_ACIVITY = "full_screen";
	private static final String SCHEME = "xiaoduapp";
	public static final String WEBVIEW_TYPE = "webview";

	public static final String PHONE_TYPE = "phone";
	public static final String SMS_TYPE = "sms";
	public static final String CONTACTS_TYPE = "contacts";
	public static final String FLASH_LIGHT = "flashlight";
	public static final String APP_OPEN = "appopen";
	// 打开系统备忘录
	public static final String OPEN_SYSTEM_MEMO = "opensystemmemo";
	// 打开系统消息
	public static final String OPEN_SYSTEM_MESSAGE = "opensystemmessage";

	// 打开应用
	public static final String OPEN_APP = "openapp";
	// 设置界面快捷方式
	public static final String OPEN_SETTING = "setting";
	// 打开系统设置主界面
	public static final String OPEN_SYSTEMSETTING_GENERAL = "opensystemsetting-general";
	// 打开系统设置Wif界面
	public static final String OPEN_SYSTEMSETTING_WIFI = "opensystemsetting-wifi";
	// 打开系统设置蓝牙界面
	public static final String OPEN_SYSTEMSETTING_BLUETOOTH = "opensystemsetting-bluetooth";
	public static final String MUSIC_TYPE = "music_type";
	public static final String MUSIC_FROM_OTHER_TYPE = "music";
	/***
	 * webview型
	 */
	public static final String MUSIC_FROM_DUER_TYPE = "music_duer";
	public static final String HIDE_TYPE = "hide";
	/**
	 * One flag sits behind two accessor pairs, setIsOpen/getIsOpen and
	 * setmIsFastOpened/ismIsFastOpened, so both pairs read and write the same value. parseResult
	 * only logs it.
	 */
	private boolean mIsFastOpened;

	public void setIsOpen(boolean isOpen) {
		this.mIsFastOpened = isOpen;
	}

	public boolean getIsOpen() {
		return mIsFastOpened;
	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain an instance.
	 */
	private InstantUtil() {
	}

	private static InstantUtil instance = null;

	/**
	 * The method is synchronized, so concurrent first calls create just one instance.
	 */
	public static synchronized InstantUtil getInstance() {
		if (instance == null) {
			instance = new InstantUtil();
		}
		return instance;
	}

	/**
	 * Created together with the singleton. parseResult returns new models and never assigns here,
	 * so getInstantModel keeps returning this instance.
	 */
	private InstantModel mOldModel = new InstantModel();

	/***
	 * 解析秒开的结果
	 */
	private void parseResultWithSchemeUrl(Context context, String msg_id,
			String log_id, String answer, View mainLayout,
			FastPopupMenuListener listener, String instant, String instant_url,
			String instant_type, String instant_power) {// 解析数据
		// Cleared first, so a failed parse never leaves the previous action in place.
		curInterface = null;
		IMiaoKaiActionInterface miaoKaiAction = null;
		AppLogger.d(getClass().getName(), instant + "");
		if (WEBVIEW_TYPE.equals(instant)) {

		} else if (PHONE_TYPE.equals(instant)) {

		} else if (SMS_TYPE.equals(instant)) {

		} else if (CONTACTS_TYPE.equals(instant)) {
		} else if (FLASH_LIGHT.equals(instant)) {

		} else if (APP_OPEN.equals(instant)) {

		} else if (OPEN_SETTING.equals(instant)) {
		}

		// When no branch assigned an action, failDot is called with the instant URL. In both cases
		// curInterface ends up holding miaoKaiAction.
		if (miaoKaiAction != null) {
			AppLogger.d(getClass().getName(), "parseActionData");
		} else {
			failDot(context, instant_url);
		}

		curInterface = miaoKaiAction;
	}

	private void failDot(Context context, String instant_url) {

	}

	private IMiaoKaiActionInterface curInterface;

	/**
	 * Only the host of the URI decides the outcome. For example, a URL whose host is
	 * "opensystemsetting-general" launches the system settings screen and returns true. The
	 * "-wifi" or "-bluetooth" hosts, and any other host, return false without starting anything.
	 * The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context must be one that can start an
	 * activity without that flag.
	 */
	public boolean parseOpenSetting(String instantUrl, Context context) {
		Uri instantUri = Uri.parse(instantUrl);
		if (null == instantUri) {
			return false;
		}
		boolean isSuccess = false;

		String mainHostInstant = instantUri.getHost();
		// 打开系统设置主界面
		if (OPEN_SYSTEMSETTING_GENERAL.equals(mainHostInstant)) {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			context.startActivity(intent);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Synchronized on the singleton, so two messages cannot interleave their writes to the shared
	 * fields. It returns null for a null message, an empty server id, instant URL or instant
	 * value, or async == 1. For example, a complete message with async 1 is still rejected. Any
	 * exception while copying also yields null.
	 */
	public synchronized InstantModel parseResult(DuerMessage duerMessage) {

		if (duerMessage == null || TextUtils.isEmpty(duerMessage.getServer_id())
				|| TextUtils.isEmpty(duerMessage.getInstant_url())
				|| TextUtils.isEmpty(duerMessage.getInstant())
				|| duerMessage.getAsync() == 1) {// 解析数据
			return null;
		} else {

			AppLogger.v("Miaokai", mIsFastOpened + "");
			try {
				// These shared fields are updated before the model is built, so they track the
				// last accepted message.
				sourceSubType = duerMessage.getSource_sub_type();
				sourceType = duerMessage.getSource_type();
				logId = duerMessage.getLogid();
				msgId = duerMessage.getServer_id();
				instantUrl = duerMessage.getInstant_url();
				// A new model for every accepted message. Its answer, state and repeat flag keep
				// their defaults.
				InstantModel instantModel = new InstantModel();
				instantModel.setBrowsertype(duerMessage.getBrowserType());
				instantModel.setInstantUrl(duerMessage.getInstant_url());
				instantModel.setInstantType(duerMessage.getInstant_type());
				instantModel.setInstantPower(duerMessage.getInstantPower());
				instantModel.setLogId(duerMessage.getLogid());
				instantModel.setMsgId(duerMessage.getServer_id());
				instantModel.setSourceSubType(duerMessage.getSource_sub_type());
				instantModel.setSourceType(duerMessage.getSource_type());
				instantModel.setInstant(duerMessage.getInstant());
				instantModel.setMsgIdx(duerMessage.getSub_msg_id());

				return instantModel;
			} catch (Exception e) {
				AppLogger.d(getClass().getName(), " error ");
				e.printStackTrace();
			}
		}

		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data,
			Context context) {
	}

	private WebViewMusicMiaoKaiAction musicActionInterface = null;

	/**
	 * These public fields are written by parseResult, which records the last accepted message.
	 * instantType differs: it changes only through setInstantType.
	 */
	public String logId;
	public String msgId;
	public String sourceType;
	public String sourceSubType;
	public String instantUrl;
	private String instantType;

	public String getInstantUrl() {
		return instantUrl;
	}

	public String getInstantType() {
		return instantType;
	}

	public void setInstantType(String instantType) {
		this.instantType = instantType;
	}

	public WebViewMusicMiaoKaiAction getMusicActionInterface() {
		return musicActionInterface;
	}

	/**
	 * Delegates to showMusicView() only when msg_id and instant_url are non-empty and equal the
	 * msgId and instantUrl recorded by the last parseResult. For example, after parsing server id
	 * "m1", a call with "m2" returns false without delegating.
	 */
	public boolean showMusicView(Context context, String msg_id, String instant, String instant_url) {
		boolean isShowEd = false;
		if (TextUtils.equals(msgId, msg_id) && TextUtils.equals(instantUrl, instant_url) && !TextUtils.isEmpty(msg_id)
				&& !TextUtils.isEmpty(instant_url)) {
			isShowEd = showMusicView();
		}
		return isShowEd;
	}

	public boolean showMusicView() {
		return false;
	}

	public boolean ismIsFastOpened() {
		return mIsFastOpened;
	}

	public void setmIsFastOpened(boolean mIsFastOpened) {
		this.mIsFastOpened = mIsFastOpened;
	}

	/**
	 * Both music helpers do nothing while musicActionInterface is null.
	 */
	public void getMusicTitle() {
		if (null!=musicActionInterface) {
			musicActionInterface.getMusicName();
		}
	}

	public void closeMusicPopuView() {
		if (null!=musicActionInterface) {
			musicActionInterface.removeWebView();
		}
	}

	/**
	 * Returns the model created with the singleton, not the one returned by the latest
	 * parseResult.
	 */
	public InstantModel getInstantModel() {
		return mOldModel;
	}
}
