/*
 * Holds one auto-fill record as mutable state: a flag, a server id, a sub-message id, two URLs and
 * a message schema. Every value is read and written through plain accessors.
 */
package com.baidu.robot.framework.webview.autofill.data;

public class AutoFillData
{
    private boolean is_auto_fill  = false;
    private String serverId;
    private String subMsgId;
    private String automan_url;
    private String url;
    private String msg_schema;
    /**
     * Resets the record: the flag becomes false and all five strings become empty. A fresh
     * instance differs, because its strings are null until set, so callers checking for null will
     * not catch a cleared record.
     */
    public void clear(){
        is_auto_fill = false;
        serverId = "";
        subMsgId= "";
        automan_url = "";
        url="";
        msg_schema = "";
    }

    public String getAutoman_url() {
        return automan_url;
    }

    public void setAutoman_url(String automan_url) {
        this.automan_url = automan_url;
    }

    public String getMsg_schema() {
        return msg_schema;
    }

    public void setMsg_schema(String msg_schema) {
        this.msg_schema = msg_schema;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean is_auto_fill() {
        return is_auto_fill;
    }

    public void setIs_auto_fill(boolean is_auto_fill) {
        this.is_auto_fill = is_auto_fill;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSubMsgId() {
        return subMsgId;
    }

    public void setSubMsgId(String subMsgId) {
        this.subMsgId = subMsgId;
    }
}
