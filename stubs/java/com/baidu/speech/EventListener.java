// Stand-in for the speech engine's event callback (a device and a server, not rebuilt here); see EventManagerFactory.
package com.baidu.speech;

/**
 * Receives the engine's events: name (e.g. "asr.partial") and its JSON params.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
