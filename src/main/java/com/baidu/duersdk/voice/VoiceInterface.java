/*
 * Defines the recognition contract that VoiceImpl implements. Callers pass a VoiceParam and an
 * IVoiceEventListener to startRecognition, then end the session with recognitionFinish or
 * cancelRecognition. Every progress update comes back as a VoiceResult, whose VoiceState tells
 * which of its fields carry data.
 */
package com.baidu.duersdk.voice;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

/**
 * 语音识别相关接口定义。
 *
 */
public interface VoiceInterface extends CommonInterface {
    /**
     * VoiceImpl maps TOUCH to the manager's touch mode and AUTO_REC to its VAD mode.
     */
    enum VoiceMode {TOUCH, AUTO_REC}
    /**
     * VoiceImpl produces these from ASR_READY, ASR_BEGIN, ASR_PARTIAL, ASR_VOLUME, successful
     * ASR_FINISH, ASR_END and failed ASR_FINISH, in that order.
     */
    enum VoiceState {READY, BEGIN, PARTIAL, VOLUME, FINISH, REC_END, ERROR}
    /**
     * Fully qualified class names kept as strings; the first one names VoiceImpl in this package.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.voice.VoiceImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.voice.NullVoiceImpl";
    /**
     * VoiceImpl sets every field for each event. speakText is non-empty only for PARTIAL and
     * FINISH, and volume is set only for VOLUME. speechId is filled only for FINISH and ERROR, and
     * errorCode is non-zero only for ERROR.
     */
    class VoiceResult {
        private VoiceState status;
        private String speakText;
        private String speechId;
        private int volume;
        private int errorCode;
        public VoiceState getStatus() {
            return status;
        }
        public void setStatus(VoiceState status) {
            this.status = status;
        }
        public String getSpeakText() {
            return speakText;
        }
        public void setSpeakText(String speakText) {
            this.speakText = speakText;
        }
        public String getSpeechId() {
            return speechId;
        }
        public void setSpeechId(String speechId) {
            this.speechId = speechId;
        }
        public int getVolume() {
            return volume;
        }
        public void setVolume(int volume) {
            this.volume = volume;
        }
        public int getErrorCode() {
            return errorCode;
        }
        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
    class VoiceParam {
        private VoiceMode voiceMode;
        /**
         * Passed to the manager as the recognition keyword, which the manager sends only in
         * AUTO_REC mode.
         */
        private String keyworld;
        public VoiceMode getVoiceMode() {
            return voiceMode;
        }
        public void setVoiceMode(VoiceMode voiceMode) {
            this.voiceMode = voiceMode;
        }
        public String getKeyworld() {
            return keyworld;
        }
        public void setKeyworld(String keyworld) {
            this.keyworld = keyworld;
        }
    }

    interface IVoiceEventListener{

        void onVoiceEvent(VoiceResult voiceResult);
    }

    //开始语音识别
    void startRecognition(Context context, VoiceParam voiceParam,
                          IVoiceEventListener eventListener);
    //结束语音识别
    void recognitionFinish(Context context);

    /**
     * In VoiceImpl this abandons the running session by sending a cancel rather than a stop.
     */
    void cancelRecognition(Context context);


}
