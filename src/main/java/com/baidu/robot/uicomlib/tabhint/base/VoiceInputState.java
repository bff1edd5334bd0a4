/*
 * Lists the voice input stages as bare constants, with no attached data.
 */
package com.baidu.robot.uicomlib.tabhint.base;

public enum VoiceInputState {

    INIT,
    STARTING,
    READY,
    SPEAKING,
    RECOGNITION,
    EXCEPTION,
    SUGGESTION,
    FINISHED
}
