/*
 * Checks TTSLayout's two images against the read-aloud setting and the speech engine. Tapping the
 * switch toggles the int stored under TTSLayout.TTS_KEY between 1 and 0 and swaps its icon. When
 * the TextToSpeech engine reports it has started speaking, the horn replaces the switch and
 * animates until tapped. The SDK is initialised before the layout is built, and the engine is then
 * taken as the last TextToSpeech instance Robolectric saw created.
 */
package com.baidu.robot.ttswidget;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTSLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TTSLayout layout;
    private ImageView switchImg;
    private ImageView hornImg;

    @Before
    public void createLayout() {
        DuerSDKImpl.init(app, "id", "key");
        layout = new TTSLayout(app);
        switchImg = (ImageView) layout.findViewById(R.id.tts_play_switch);
        hornImg = (ImageView) layout.findViewById(R.id.tts_play_horn);
    }

    /**
     * Returns the drawable resource the image was loaded from, so icons are compared by resource
     * id.
     */
    private int switchIcon() {
        return shadowOf(switchImg.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapTurnsReadAloudOffAndOn() {
        assertEquals(R.drawable.robot_tts_play_on_selector, switchIcon());

        switchImg.performClick();
        // The default of 1 passed to getInt means that reading 0 proves the tap really stored 0.
        assertEquals(0, PreferenceUtil.getInt(app, TTSLayout.TTS_KEY, 1));
        assertEquals(R.drawable.robot_tts_play_off_selector, switchIcon());

        switchImg.performClick();
        assertEquals(1, PreferenceUtil.getInt(app, TTSLayout.TTS_KEY, 1));
        assertEquals(R.drawable.robot_tts_play_on_selector, switchIcon());
    }

    @Test
    public void hornPlaysWhileSpeakingAndTapStopsIt() throws Exception {
        // The instance created while the layout was being set up.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // the engine reports it has started speaking an answer
        engine.getUtteranceProgressListener().onStart("tts1");
        Waiter.waitFor(() -> hornImg.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, switchImg.getVisibility());
        // The horn's background animation must be running while speech plays.
        assertTrue(((AnimationDrawable) hornImg.getBackground()).isRunning());

        hornImg.performClick();
        // Tapping the horn stops the engine and also turns read-aloud off, as the off icon below
        // shows.
        assertTrue(engine.isStopped());
        Waiter.waitFor(() -> hornImg.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, switchImg.getVisibility());
        assertEquals(R.drawable.robot_tts_play_off_selector, switchIcon());
    }
}
