/*
 * Tests the voice recognition wrapper in touch mode. Before each test the SDK is initialised,
 * recognition starts, and the test waits for the first event, READY. Each test then feeds speech
 * through EventManagerFactory.say and stops or cancels. Every event is kept in results in arrival
 * order; states maps them to their statuses for order checks, and last returns the newest.
 */
package com.baidu.duersdk.voice;

import android.speech.SpeechRecognizer;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.speech.EventManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VoiceImplTest {

    private final List<VoiceInterface.VoiceResult> results = new ArrayList<VoiceInterface.VoiceResult>();
    private VoiceInterface voice;

    @Before
    public void startTouchRecognition() throws Exception {
        DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
        voice = DuerSDKImpl.getVoice();
        VoiceInterface.VoiceParam param = new VoiceInterface.VoiceParam();
        param.setVoiceMode(VoiceInterface.VoiceMode.TOUCH);
        voice.startRecognition(RuntimeEnvironment.getApplication(), param, new VoiceInterface.IVoiceEventListener() {
            @Override
            public void onVoiceEvent(VoiceInterface.VoiceResult voiceResult) {
                results.add(voiceResult);
            }
        });
        Waiter.waitFor(() -> !results.isEmpty());
        assertEquals(VoiceInterface.VoiceState.READY, results.get(0).getStatus());
    }

    private List<VoiceInterface.VoiceState> states() {
        List<VoiceInterface.VoiceState> states = new ArrayList<VoiceInterface.VoiceState>();
        for (VoiceInterface.VoiceResult result : results) {
            states.add(result.getStatus());
        }
        return states;
    }

    private VoiceInterface.VoiceResult last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void saidSentenceIsRecognised() throws Exception {
        // The sentence passed to say is what the recogniser reports. After the stop the events are
        // BEGIN right after READY, a PARTIAL with the text, and a final FINISH with the same text
        // and a non-empty speech id.
        EventManagerFactory.say("明天天气怎么样");
        voice.recognitionFinish(RuntimeEnvironment.getApplication());
        Waiter.waitFor(() -> states().contains(VoiceInterface.VoiceState.FINISH));

        List<VoiceInterface.VoiceState> states = states();
        assertEquals(VoiceInterface.VoiceState.BEGIN, states.get(1));
        // The partial result is looked up at the first PARTIAL position rather than a fixed index.
        VoiceInterface.VoiceResult partial = results.get(states.indexOf(VoiceInterface.VoiceState.PARTIAL));
        assertEquals("明天天气怎么样", partial.getSpeakText());
        assertEquals(VoiceInterface.VoiceState.FINISH, last().getStatus());
        assertEquals("明天天气怎么样", last().getSpeakText());
        assertFalse(last().getSpeechId().isEmpty());
    }

    @Test
    public void cancelEndsWithoutFinish() throws Exception {
        EventManagerFactory.say("算了");
        voice.cancelRecognition(RuntimeEnvironment.getApplication());
        // a stop after the cancel must find no session left to finish
        voice.recognitionFinish(RuntimeEnvironment.getApplication());
        // The wait ends on the PARTIAL, which still arrives after the cancel; neither FINISH nor
        // ERROR may follow it.
        Waiter.waitFor(() -> states().contains(VoiceInterface.VoiceState.PARTIAL));

        assertFalse(states().contains(VoiceInterface.VoiceState.FINISH));
        assertFalse(states().contains(VoiceInterface.VoiceState.ERROR));
    }

    @Test
    public void stopWithNothingSaidIsAnError() throws Exception {
        // Stopping with nothing said gives one more event after READY: an ERROR carrying Android's
        // speech-timeout code.
        voice.recognitionFinish(RuntimeEnvironment.getApplication());
        Waiter.waitFor(() -> results.size() > 1);

        assertEquals(VoiceInterface.VoiceState.ERROR, last().getStatus());
        assertEquals(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, last().getErrorCode());
    }
}
