/*
 * Process-wide singleton that owns three speech SDK EventManager objects and sends them JSON
 * command strings: wake-up ("wp"), contact slots ("slot") and recognition ("asr"). Each manager is
 * created lazily by its register...Listener method and dropped by its destory... method. The
 * start, stop and upload methods do nothing while their manager is null, so registration must come
 * first. startVoiceReco and bindRecoParams assemble the recognition parameters from the mode, the
 * keyword, voicePid, voiceUrl and the SDK config's CUID. Results come back only through the
 * registered EventListener callbacks.
 */
package com.baidu.duersdk.voice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 语音识别管理类
 */
public class VoiceRecognitionManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VoiceRecognitionManager instance = null;
    public static final int XIAODU_CHINESE_PID = 707;
    public static final String VOICE_SERVER = "http://vse.baidu.com/echo.fcgi";  // 在线普通话配置
    /**
     * Sent as pid with every recognition start and contacts upload.
     */
    private int voicePid = XIAODU_CHINESE_PID;
    /**
     * Sent as url with every recognition start.
     */
    private String voiceUrl = VOICE_SERVER;

    /**
     * 语音识别事件
     */
    public static final String ASR_STOP = "asr.stop";
    /**
     * ASR_STOP, ASR_CANCEL and ASR_START are the commands this class sends; VoiceImpl matches
     * incoming event names against READY, BEGIN, VOLUME, END, PARTIAL and FINISH.
     */
    public static final String ASR_CANCEL = "asr.cancel";
    public static final String ASR_START = "asr.start";
    public static final String ASR_ENTER = "asr.enter";
    public static final String ASR_READY = "asr.ready";
    public static final String ASR_BEGIN = "asr.begin";
    public static final String ASR_VOLUME = "asr.volume";
    public static final String ASR_END = "asr.end";
    public static final String ASR_PARTIAL = "asr.partial";
    public static final String ASR_FINISH = "asr.finish";
    public static final String ASR_EXIT = "asr.exit";

    /**
     * 唤醒事件
     */
    public static final String WP_START = "wp.start";
    /**
     * WP_START and WP_STOP are the wake-up commands this class sends.
     */
    public static final String WP_STOP = "wp.stop";
    public static final String WP_ENTER = "wp.enter";
    public static final String WP_DATA = "wp.data";
    public static final String WP_END = "wp.end";
    public static final String WP_EXIT = "wp.exit";
    /**
     * 通讯录
     */
    public static final String SLOT_START = "slot.start";
    public static final String SLOT_FINISH = "slot.finish";
    /**
     * 录音模式（语音识别）
     */
    public static final String VOICE_MODE_TOUCH = "touch";
    /**
     * Used both as the vad parameter and as the mode selector in startVoiceReco; only this value
     * enables the keyword, the start sound and the endpoint timeout.
     */
    public static final String VOICE_MODE_VAD = "model-vad";
    /**
     * Each manager field stays null until its register method runs and returns to null in its
     * destory method.
     */
    private EventManager mWpEventManager;
    private EventManager mSlotEventManager;
    private EventManager mVoiceEventManager;

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static VoiceRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (VoiceRecognitionManager.class) {
                if (instance == null) {
                    instance = new VoiceRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * ************************************ 唤醒 ************************************
     */
    public void registerWpEventManagerListener(Context context, EventListener listener) {
        if (null == mWpEventManager) {
            mWpEventManager = EventManagerFactory.create(context, "wp");
        }
        // Unregisters this listener before registering it, so repeated calls with the same
        // listener do not stack registrations.
        mWpEventManager.unregisterListener(listener);
        mWpEventManager.registerListener(listener);
    }

    public void unRegisterWpEventManagerListener(EventListener listener) {
        if (mWpEventManager != null) {
            mWpEventManager.unregisterListener(listener);
        }
    }

    /**
     * Only the given listener is removed. A running wake-up session is stopped before the reference
     * is dropped, and the next register call creates a new wake-up manager.
     */
    public void destoryWpEventManager(EventListener listener) {
        unRegisterWpEventManagerListener(listener);
        if (mWpEventManager != null) {
            mWpEventManager.send(VoiceRecognitionManager.WP_STOP, null, null, 0, 0);
            mWpEventManager = null;
        }
    }

    /**
     * Builds the params every time, but sends nothing until registerWpEventManagerListener has
     * created the wake-up manager.
     */
    public void startWakeUp(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();

        // 16000 is the sample rate; the wake-up and license files come from the app's assets,
        // while res-file points into the app's native library directory.
        params.put("sample", 16000);// 采样率
        params.put("kws-file", "assets:///WakeUp.bin");// 设置唤醒资源
        params.put("license", "assets:///license-android-easr_robot.txt");
        StringBuilder builder = new StringBuilder();
        String soPath = builder.append(context.getApplicationInfo().nativeLibraryDir)
                .append("/").append("libbd_easr_s1_shoujibaidu_merge_20160526.dat.so").toString();
        params.put("res-file", soPath);
        if (mWpEventManager != null) {
            // A stop is sent before each start, so calling this while wake-up runs restarts it
            // with these parameters.
            mWpEventManager.send(VoiceRecognitionManager.WP_STOP, null, null, 0, 0);
            mWpEventManager.send(VoiceRecognitionManager.WP_START, new JSONObject(params).toString(), null, 0, 0);
        }
    }


    public void stopWakeUp() {
        if (mWpEventManager != null) {
            mWpEventManager.send(VoiceRecognitionManager.WP_STOP, null, null, 0, 0);
        }
    }
    /************************************ 语音识别 ************************************/
    private void bindRecoParams(Context context,JSONObject slotInfo, String keyword, String vad) {
        try {
            // Writes the shared recognition settings into slotInfo; the keyword is added only when
            // non-empty, and an exception partway through leaves the keys already written in
            // place.
            if (!TextUtils.isEmpty(keyword)) {
                slotInfo.put("keyword", keyword);
            }
            slotInfo.put("pid", voicePid);
            slotInfo.put("url", voiceUrl);
            slotInfo.put("decoder", 0);
            slotInfo.put("vad", vad);
            slotInfo.put("auth", false);
            slotInfo.put("contact", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 联系人
     */
    public void contactsSlotStart(String contactsJson) {
        // The JSON is built and logged even when registerSlotEventManagerListener has not yet
        // created the slot manager, but in that case it is never sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "contacts");
            // contactsJson is stored as a string value under words, not parsed, so it appears
            // escaped inside the outgoing JSON.
            jsonObject.put("words", contactsJson);
            jsonObject.put("pid", voicePid);
            jsonObject.put("uid", DuerSDKImpl.getSdkConfig().getCUID());
            jsonObject.put("decoder-server-fun.contact", true);

            AppLogger.i("VoiceRecognitionManager", "上传通讯录");

            AppLogger.i("demo", "uid:" + DuerSDKImpl.getSdkConfig().getCUID());

            if (mSlotEventManager != null) {
                mSlotEventManager.send(VoiceRecognitionManager.SLOT_START, jsonObject.toString(), null, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerSlotEventManagerListener(Context context, EventListener listener) {
        if (null == mSlotEventManager) {
            mSlotEventManager = EventManagerFactory.create(context, "slot");
        }
        mSlotEventManager.unregisterListener(listener);
        mSlotEventManager.registerListener(listener);
    }

    public void unRegisterSlotEventManagerListener(EventListener listener) {
        if (mSlotEventManager != null) {
            mSlotEventManager.unregisterListener(listener);
        }
    }

    /**
     * Only removes the listener and drops the reference; the next registerSlotEventManagerListener
     * creates a new slot manager.
     */
    public void destorySlotEventManager(EventListener listener) {
        unRegisterSlotEventManagerListener(listener);
        if (mSlotEventManager != null) {
            mSlotEventManager = null;
        }
    }

    /***************语音识别**********/
    public void registerEventManagerListener(Context context, EventListener listener) {
        if (null == mVoiceEventManager) {
            mVoiceEventManager = EventManagerFactory.create(context, "asr", "2.1");
        }
        mVoiceEventManager.unregisterListener(listener);
        mVoiceEventManager.registerListener(listener);
    }

    public void unRegisterEventManagerListener(EventListener listener) {
        if (mVoiceEventManager != null) {
            mVoiceEventManager.unregisterListener(listener);
        }
    }

    /**
     * Sends ASR_CANCEL to the current session; with no manager registered the call does nothing.
     */
    public void cancelVoiceReco() {
        if (mVoiceEventManager != null) {
            mVoiceEventManager.send(VoiceRecognitionManager.ASR_CANCEL, null, null, 0, 0);
        }
    }

    /**
     * Cancels any running session and drops the shared manager after removing this listener, so
     * any other registered listener stops getting events.
     */
    public void destoryEventManager(EventListener listener) {
        unRegisterEventManagerListener(listener);
        if (mVoiceEventManager != null) {
            mVoiceEventManager.send(VoiceRecognitionManager.ASR_CANCEL, null, null, 0, 0);
            mVoiceEventManager = null;
        }
    }
    /**
     * Builds the start parameters and logs them, but sends nothing until
     * registerEventManagerListener has created the manager; any exception is only printed.
     */
    public void startVoiceReco(Context context, String recMode, String slotInfoJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("decoder-server.app", "com.baidu.robot");
            jsonObject.put("decoder-server.uid", DuerSDKImpl.getSdkConfig().getCUID());
            jsonObject.put("decoder-server-fun.contact", true);
            // Trace: mode "model-vad" with keyword "call" adds sound_start, vad.endpoint-timeout
            // 1300, keyword "call" and vad "model-vad". The same mode with an empty keyword adds
            // only vad. Any other mode, including null, is treated as touch and drops the keyword.
            if (VoiceRecognitionManager.VOICE_MODE_VAD.equals(recMode)) {
                if (!TextUtils.isEmpty(slotInfoJson)) {
                    // The value is the Android resource id of the raw start sound, not a file
                    // path.
                    jsonObject.put("sound_start", R.raw.bdspeech_recognition_start);
                    jsonObject.put("vad.endpoint-timeout", 1300);
                }
                bindRecoParams(context,jsonObject, slotInfoJson, VoiceRecognitionManager.VOICE_MODE_VAD);
            } else {
                bindRecoParams(context,jsonObject, null, VoiceRecognitionManager.VOICE_MODE_TOUCH);
            }
            AppLogger.i("VoiceRecognitionManager", "开始识别：" + jsonObject.toString());
            if (mVoiceEventManager != null) {
                // A cancel is always sent just before the start, so starting while a session runs
                // discards that session first.
                mVoiceEventManager.send(VoiceRecognitionManager.ASR_CANCEL, null, null, 0, 0);
                mVoiceEventManager.send(VoiceRecognitionManager.ASR_START, jsonObject.toString(), null, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends ASR_STOP, the command VoiceImpl.recognitionFinish uses to end a touch session;
     * cancelVoiceReco sends ASR_CANCEL instead.
     */
    public void speakTouchFinish() {
        if (mVoiceEventManager != null) {
            mVoiceEventManager.send(VoiceRecognitionManager.ASR_STOP, null, null, 0, 0);
        }
    }
}
