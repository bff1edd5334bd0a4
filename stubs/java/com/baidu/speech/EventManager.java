// Stand-in for the speech engine's event manager (a device and a server, not rebuilt here); see EventManagerFactory.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One engine manager. The "asr" one answers recognition commands; events reach the listeners on
 * the main looper, params as JSON:
 * asr.start opens a session: asr.ready. A sentence heard: asr.begin, asr.volume
 * {"volume-percent"}, asr.partial {"results_recognition":[sentence]}. asr.stop (or, in "model-vad"
 * mode, the end of the sentence) closes it: asr.end and asr.finish {"error":0,
 * "results_recognition":[sentence], "origin_result":{"result":{"corpus_no":speech id}}}; with
 * nothing heard, asr.finish {"error":ERROR_SPEECH_TIMEOUT, "desc"} alone. asr.cancel closes it
 * with no further event. Error codes are the platform SpeechRecognizer's. Other managers (wake-up,
 * slot) answer nothing.
 */
public class EventManager {

    private static long speechIds = System.currentTimeMillis();

    private final String name;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private boolean vad;
    private String heard;

    EventManager(String name) {
        this.name = name;
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String command, String params, byte[] data, int offset, int length) {
        if (!"asr".equals(name)) {
            return;
        }
        try {
            if ("asr.start".equals(command)) {
                vad = "model-vad".equals(new JSONObject(params).optString("vad"));
                heard = null;
                EventManagerFactory.listening = this;
                post("asr.ready", new JSONObject());
            } else if (EventManagerFactory.listening == this && "asr.stop".equals(command)) {
                finish();
            } else if (EventManagerFactory.listening == this && "asr.cancel".equals(command)) {
                EventManagerFactory.listening = null;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void hear(String sentence) {
        try {
            heard = sentence;
            JSONArray words = new JSONArray().put(sentence);
            post("asr.begin", new JSONObject());
            post("asr.volume", new JSONObject().put("volume-percent", 60));
            post("asr.partial", new JSONObject().put("results_recognition", words));
            if (vad) {
                finish();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish() throws JSONException {
        EventManagerFactory.listening = null;
        if (heard == null) {
            post("asr.finish", new JSONObject().put("error", SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
                    .put("desc", "no speech"));
            return;
        }
        JSONObject result = new JSONObject().put("corpus_no", String.valueOf(++speechIds));
        post("asr.end", new JSONObject());
        post("asr.finish", new JSONObject().put("error", 0)
                .put("results_recognition", new JSONArray().put(heard))
                .put("origin_result", new JSONObject().put("result", result)));
    }

    private void post(final String event, JSONObject params) {
        final String json = params.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onEvent(event, json, null, 0, 0);
                }
            }
        });
    }
}
