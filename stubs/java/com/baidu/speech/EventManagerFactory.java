// Stand-in for the speech engine (a microphone and a recognition server, not rebuilt here): plain stand-in.
package com.baidu.speech;

import android.content.Context;

/**
 * Creates the engine's event managers. The one input is {@link #say(String)}: the sentence the
 * microphone hears. A recognition session ("asr" manager, from asr.start until asr.stop or
 * asr.cancel) that is listening hears it at once; said while no session listens, it is lost.
 * What a session answers is described in {@link EventManager}.
 */
public class EventManagerFactory {

    /** The recognition session now listening, or null. */
    static EventManager listening;

    public static EventManager create(Context context, String name) {
        return new EventManager(name);
    }

    public static EventManager create(Context context, String name, String version) {
        return new EventManager(name);
    }

    /**
     * Speaks a sentence into the microphone.
     */
    public static void say(String sentence) {
        if (listening != null) {
            listening.hear(sentence);
        }
    }
}
