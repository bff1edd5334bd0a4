/*
 * Tests the TTS wrapper over Android's TextToSpeech through Robolectric's shadow of the engine.
 * Before play, the test fires the engine's init listener with SUCCESS by hand. Firing the
 * utterance progress listener by hand then makes the wrapper report a state change. After closeTTS
 * the engine is stopped, and later play calls no longer reach it.
 */
package com.baidu.duersdk.tts;

import android.speech.tts.TextToSpeech;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTSImplTest {

    @Test
    public void playSpeaksAndReportsItsState() throws Exception {
        DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
        final List<Integer> states = new ArrayList<Integer>();
        TTSInterface tts = DuerSDKImpl.getTTS();
        tts.addTTSStateListener(new TTSInterface.ITTSListener() {
            @Override
            public void onStateChanged(int newState) {
                states.add(newState);
            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
            }
        });
        // getTTS created the engine, so the last TextToSpeech instance is the one the wrapper
        // holds.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        tts.play("明天晴");
        assertEquals("明天晴", engine.getLastSpokenText());
        engine.getUtteranceProgressListener().onStart("tts1");
        Waiter.waitFor(() -> !states.isEmpty());
        assertEquals(TTSInterface.STATE_STARTPLAYING, (int) states.get(0));

        tts.closeTTS();
        assertTrue(engine.isStopped());
        // Clearing the last spoken text first means a null afterwards proves the following play
        // never reached the engine.
        engine.clearLastSpokenText();
        tts.play("不该说");
        assertNull(engine.getLastSpokenText());
    }
}
