/*
 * Declares a text-to-speech contract on top of CommonInterface: open and close the engine, pause,
 * resume, stop or reset it, play or synthesize an utterance chosen by id, and add or remove
 * listeners.
 */
package com.baidu.duersdk.tts;

import com.baidu.duersdk.CommonInterface;

public interface TTSInterface extends CommonInterface {

	/**
	 * Fully qualified names of two implementing classes, held only as strings here.
	 */
	static final String CLASSIMPLNAME = "com.baidu.duersdk.tts.TTSImpl";
	static final String CLASSDEFAULTNAME = "com.baidu.duersdk.tts.NullTTSImpl";

	/**
	 * Codes 0 to 7 form one numbering, and no value repeats.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTPLAYING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_SPEAKFINISH = 3;
	public static final int STAT_ERROR = 4;
	public static final int STAT_SYNTHESIZESTART = 5;
	public static final int onSynthesizeDataArrived = 6;
	public static final int STAT_SYNTHESIZEFINISH = 7;

	public interface ITTSListener {
		public void onStateChanged(int newState);
		public void onSynthesizeDataArrived(String utteranceId,
				byte[] audioData, int progress);

	}

	void openTTS();

	void closeTTS();

	void pause();

	void resume();

	void stop();

	void reset();

	void play(String utteranceId);

	void synthesize(String utteranceId);

	void addTTSStateListener(ITTSListener s);

	void removeTTSStateListener(ITTSListener s);

}
