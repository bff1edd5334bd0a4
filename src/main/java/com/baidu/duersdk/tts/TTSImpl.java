/*
 * Drives one TextToSpeech engine made in the constructor and reports its progress as state codes.
 * Text asked for before the engine's init callback waits in pending and is spoken on a successful
 * init. Progress callbacks, and the states pause and reset raise, are posted to the main looper,
 * where every registered listener is told in order. destory shuts the engine down and nothing here
 * restarts it.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Read-aloud through the platform's TextToSpeech. Closed, it speaks nothing; states reach the
 * listeners on the main thread.
 */
public class TTSImpl implements TTSInterface {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ITTSListener> listeners = new CopyOnWriteArrayList<ITTSListener>();
    private final TextToSpeech engine;
    private boolean ready;
    /**
     * Only the newest text waits: each play before init overwrites it, and reset clears it.
     */
    private String pending;
    private boolean open = true;
    /**
     * Gives each utterance a distinct id, "tts1", "tts2" and so on; the progress callbacks ignore
     * the id.
     */
    private int utterance;

    public TTSImpl(Context context) {
        engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready && pending != null) {
                    play(pending);
                }
                // Cleared after either outcome, so a failed init drops the waiting text.
                pending = null;
            }
        });
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                notifyState(STATE_STARTPLAYING);
            }

            @Override
            public void onDone(String utteranceId) {
                notifyState(STATE_SPEAKFINISH);
            }

            @Override
            public void onError(String utteranceId) {
                notifyState(STAT_ERROR);
            }
        });
    }

    /**
     * Posting keeps listener calls on the main thread whatever thread the engine reports from; the
     * copy-on-write list lets listeners be added or removed during a notification.
     */
    private void notifyState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ITTSListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    @Override
    public void openTTS() {
        open = true;
    }

    @Override
    public void closeTTS() {
        open = false;
        // Closing also stops current speech, drops waiting text and tells listeners STATE_IDLE.
        reset();
    }

    @Override
    public void pause() {
        engine.stop();
        notifyState(STATE_PAUSED);
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
        reset();
    }

    @Override
    public void reset() {
        pending = null;
        engine.stop();
        notifyState(STATE_IDLE);
    }

    /**
     * Speaks text, replacing what is being spoken; before the engine is ready, the last text waits.
     */
    @Override
    public void play(String text) {
        if (!open) {
            return;
        }
        if (!ready) {
            pending = text;
            return;
        }
        // QUEUE_FLUSH drops whatever is queued or speaking, so play("a") then play("b") speaks
        // only the part of "a" that ran before "b".
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts" + (++utterance));
    }

    @Override
    public void synthesize(String utteranceId) {
    }

    @Override
    public void addTTSStateListener(ITTSListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeTTSStateListener(ITTSListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void destory() {
        engine.shutdown();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
