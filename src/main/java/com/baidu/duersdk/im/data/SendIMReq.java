/*
 * A plain holder that the IM module fills in and passes to IMSendMessageListener; it does no
 * checking of its own.
 */
package com.baidu.duersdk.im.data;

import org.json.JSONObject;

/**
 * The result of one IM send: what was sent, the IM status, the IM message id and time.
 */
public class SendIMReq {

    private JSONObject reqJson;
    /**
     * MessageImpl treats 0 as sent; any other value is copied into that send's error JSON as
     * "status".
     */
    private int status;
    private String kuangim_msgid;
    private long ctime;
    private String client_msg_id;

    public JSONObject getReqJson() {
        return reqJson;
    }

    public void setReqJson(JSONObject reqJson) {
        this.reqJson = reqJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKuangim_msgid() {
        return kuangim_msgid;
    }

    public void setKuangim_msgid(String kuangim_msgid) {
        this.kuangim_msgid = kuangim_msgid;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }
}
