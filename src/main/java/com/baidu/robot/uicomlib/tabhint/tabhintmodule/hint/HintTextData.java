/*
 * Text hint element that the select and function hints extend. It is filled through setters, one
 * per JSON field.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

/**
 * One text hint of hint_mult.data: its id, the text sent when it is picked (value), its position in
 * the data array (index, as a string) and the message it came with (msgid, logid).
 */
public class HintTextData extends HintData {

    private String id;
    private String value;
    /**
     * Kept as a string rather than an int, and only settable; nothing here reads it.
     */
    private String index;
    /**
     * msgid and logid stay null until set, since no default is assigned.
     */
    private String msgid;
    private String logid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }
}
