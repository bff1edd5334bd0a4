/*
 * Holds the fields of one result with plain getters and setters; nothing in this class ties the
 * text to the error fields.
 */
package com.baidu.robot.uicomlib.tabhint.base.data;

/**
 * A recognition result for the drawer's voice panel: the recognised text, or an error code (0 when
 * recognition went well) with its message and hint.
 */
public class VoiceParam {

    private String text;
    /**
     * An int field starts at 0, so a new instance reads as a success until setError is given
     * another code.
     */
    private int error;
    private String errorInfo;
    private String errorMsg;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
