/*
 * Plain holder of one request's status, data and message.
 */
package com.baidu.robot.framework.network.http;

/**
 * Result of a request as its listener gets it: status 200 with the parser's data on success,
 * otherwise the failure status (see NewAbstractRequester, ResponseParser) and the server's message.
 */
public class BaseResponse {

    private int status;
    /**
     * An Object, so listeners cast it to the type their parser produced.
     */
    private Object data;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        // Any status other than 200, including other 2xx codes, counts as a failure.
        return status == 200;
    }
}
