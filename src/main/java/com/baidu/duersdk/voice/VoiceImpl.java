/*
 * Adapts the shared recognition manager to the VoiceInterface contract. On first use,
 * startRecognition registers one inner listener with VoiceRecognitionManager, maps the requested
 * VoiceMode to a manager mode string and starts a session. The speech SDK then calls
 * WebViewAsrEventManagerListener.onEvent, which turns each event name and its JSON params into a
 * VoiceResult with a VoiceState. That result goes to the caller's IVoiceEventListener held in
 * eventStartListener. recognitionFinish and cancelRecognition stop or cancel the running session,
 * and destory unregisters the listener and clears both fields, so the next startRecognition
 * registers again.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.speech.EventListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别接口默认实现
 *
 */
public class VoiceImpl implements VoiceInterface {
    private static final String TAG = "VoiceImpl";
    private static final String TAG_TIME = "VoiceImpl2";
    /**
     * Created and registered by the first startRecognition and cleared by destory; while it is
     * non-null it marks that registration has already happened, so later starts skip it.
     */
    private WebViewAsrEventManagerListener mEventManagerListener;
    /**
     * Receives every VoiceResult built by the inner listener. It is replaced on each
     * startRecognition, so only the most recent caller gets events, and after destory it is null,
     * so the inner listener delivers nothing.
     */
    private IVoiceEventListener eventStartListener = null;


    public VoiceImpl(Context context) {

    }
    @Override
    public void startRecognition(Context context, VoiceParam voiceParam, IVoiceEventListener eventListener) {
        try {
            // A null voiceParam makes the whole call a no-op: nothing is registered and no session
            // starts.
            if (voiceParam != null) {
                if (mEventManagerListener == null) {
                    mEventManagerListener = new WebViewAsrEventManagerListener();
                    VoiceRecognitionManager.getInstance().registerEventManagerListener(context, mEventManagerListener);
                }
                // Touch mode is the default, so a null VoiceMode behaves exactly like TOUCH; only
                // AUTO_REC selects VOICE_MODE_VAD.
                String voiceMode = VoiceRecognitionManager.VOICE_MODE_TOUCH;
                if (null != voiceParam.getVoiceMode()) {
                    switch (voiceParam.getVoiceMode()) {
                        case TOUCH:
                            voiceMode = VoiceRecognitionManager.VOICE_MODE_TOUCH;
                            break;
                        case AUTO_REC:
                            voiceMode = VoiceRecognitionManager.VOICE_MODE_VAD;
                            break;
                    }
                }
                // The listener is stored before the session is started so that events from the new
                // session already reach it.
                eventStartListener = eventListener;
                // The keyword is passed through as the manager's slotInfoJson argument; the
                // manager uses it only in VAD mode, where a non-empty value also adds a start
                // sound and an endpoint timeout.
                VoiceRecognitionManager.getInstance().startVoiceReco(context, voiceMode, voiceParam.getKeyworld());
            }
        } catch (Exception e) {
            // Any failure while starting is only printed; the caller gets neither an exception nor
            // an ERROR event from this method.
            e.printStackTrace();
        }

    }


    @Override
    public void recognitionFinish(Context context) {
        // Sends ASR_STOP through the manager; this method returns nothing, so any text can reach
        // the caller only through onEvent.
        VoiceRecognitionManager.getInstance().speakTouchFinish();
    }

    @Override
    public void cancelRecognition(Context context) {
        // Sends ASR_CANCEL instead of ASR_STOP; the listener registration and eventStartListener
        // are left in place for the next start.
        VoiceRecognitionManager.getInstance().cancelVoiceReco();
    }


    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void destory() {
        // The manager removes this listener and discards its recognition manager; nulling the
        // field below makes the next startRecognition register a new listener, which also
        // recreates that manager.
        VoiceRecognitionManager.getInstance().destoryEventManager(mEventManagerListener);
        mEventManagerListener = null;
        eventStartListener = null;
    }


    /**
     * Translates raw speech SDK callbacks into VoiceResult objects. Each call creates one fresh
     * VoiceResult and sets every field before delivery, so no value carries over from an earlier
     * event. Event names that match none of the checked constants, such as ASR_EXIT, are only
     * logged.
     */
    public class WebViewAsrEventManagerListener implements EventListener {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            try {
                VoiceResult voiceResult = new VoiceResult();
                AppLogger.v(TAG, "event ：" + name);
                AppLogger.v(TAG, "params ：" + params);
                // The name checks are separate ifs, but the constants are distinct strings, so at
                // most one branch runs per call.
                if (VoiceRecognitionManager.ASR_READY.equals(name)) {
                    AppLogger.i(TAG, "start");
                    if (null != eventStartListener) {
                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText("");
                        voiceResult.setSpeechId("");
                        voiceResult.setStatus(VoiceState.READY);
                        voiceResult.setVolume(0);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                }
                if (VoiceRecognitionManager.ASR_BEGIN.equals(name)) {
                    AppLogger.i(TAG, "speaking");
                    if (null != eventStartListener) {
                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText("");
                        voiceResult.setSpeechId("");
                        voiceResult.setStatus(VoiceState.BEGIN);
                        voiceResult.setVolume(0);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                }
                if (VoiceRecognitionManager.ASR_END.equals(name)) {
                    AppLogger.i(TAG_TIME, "ASR_END:" + System.currentTimeMillis());
                    AppLogger.i(TAG, "recognition");
                    if (null != eventStartListener) {
                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText("");
                        voiceResult.setSpeechId("");
                        voiceResult.setStatus(VoiceState.REC_END);
                        voiceResult.setVolume(0);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                }
                // Volume is the integer volume-percent from params, with 0 when it is missing; for
                // example {"volume-percent":42} gives a VOLUME result with volume 42.
                if (VoiceRecognitionManager.ASR_VOLUME.equals(name)) {
                    JSONObject jsonObject = new JSONObject(params);
                    int volume = jsonObject.optInt("volume-percent");
                    AppLogger.i(TAG_TIME, "ASR_VOLUME:" + volume + " " + System.currentTimeMillis());
                    if (null != eventStartListener) {
                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText("");
                        voiceResult.setSpeechId("");
                        voiceResult.setStatus(VoiceState.VOLUME);
                        voiceResult.setVolume(volume);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                }
                if (VoiceRecognitionManager.ASR_PARTIAL.equals(name)) {
                    AppLogger.i(TAG, " parse voice 2 text");
                    JSONObject jsonObject = new JSONObject(params);
                    // Only the first candidate is used: {"results_recognition":["hello","hollow"]}
                    // gives PARTIAL text "hello", and a missing or empty array sends nothing.
                    JSONArray nbest = jsonObject.optJSONArray("results_recognition");
                    if (nbest != null && nbest.length() > 0) {
                        String words = nbest.getString(0);
                        if (null != eventStartListener) {
                            voiceResult.setErrorCode(0);
                            voiceResult.setSpeakText(words);
                            voiceResult.setSpeechId("");
                            voiceResult.setStatus(VoiceState.PARTIAL);
                            voiceResult.setVolume(0);
                            eventStartListener.onVoiceEvent(voiceResult);
                        }
                    }

                }
                if (VoiceRecognitionManager.ASR_FINISH.equals(name)) {
                    AppLogger.i(TAG, "finished");
                    AppLogger.i(TAG_TIME, "ASR_FINISH:" + System.currentTimeMillis());
                    JSONObject jsonObject = new JSONObject(params);
                    // A missing error field counts as success (0); any non-zero code takes the
                    // ERROR branch below.
                    int errorCode = jsonObject.optInt("error", 0);
                    String speechId = "";
                    // origin_result is itself a JSON string, and the speech id comes from its
                    // result.corpus_no. optString turns a number into text, so
                    // {"result":{"corpus_no":123}} gives speechId "123"; without that path
                    // speechId stays empty.
                    String origin_result = jsonObject.optString("origin_result");
                    if (!TextUtils.isEmpty(origin_result)) {
                        JSONObject origin_jso = new JSONObject(origin_result);
                        if (origin_jso != null) {
                            JSONObject result = origin_jso.optJSONObject("result");
                            if (result != null) {
                                speechId = result.optString("corpus_no");
                            }
                        }
                    }
                    String desc = jsonObject.optString("desc", "");
                    if (errorCode == 0) {
                        JSONArray nbest = jsonObject.optJSONArray("results_recognition");
                        if (nbest != null && nbest.length() > 0) {
                            String words = nbest.getString(0);
                            // A successful finish whose first candidate is empty produces no
                            // event, so the caller gets neither FINISH nor ERROR for that session.
                            if (!TextUtils.isEmpty((words)) && null != eventStartListener) {
                                voiceResult.setErrorCode(errorCode);
                                voiceResult.setSpeakText(words);
                                voiceResult.setSpeechId(speechId);
                                voiceResult.setStatus(VoiceState.FINISH);
                                voiceResult.setVolume(0);
                                eventStartListener.onVoiceEvent(voiceResult);
                            }
                        }
                    } else {
                        // Error path: for example {"error":2,"desc":"..."} delivers ERROR with
                        // errorCode 2, empty text and whatever speechId was found; desc is only
                        // logged.
                        AppLogger.v(TAG, "错误码：" + errorCode + "，错误信息:" + desc);
                        if (null != eventStartListener) {
                            voiceResult.setErrorCode(errorCode);
                            voiceResult.setSpeakText("");
                            voiceResult.setSpeechId(speechId);
                            voiceResult.setStatus(VoiceState.ERROR);
                            voiceResult.setVolume(0);
                            eventStartListener.onVoiceEvent(voiceResult);
                        }
                        AppLogger.d(TAG, " VoiceRecognition Exception !  ");
                    }
                }
            } catch (Exception e) {
                // A malformed params string throws JSONException inside a branch, so that event is
                // dropped without reaching the caller.
                e.printStackTrace();
            }
        }
    }
}
