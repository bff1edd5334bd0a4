/*
 * Holds a single status string, stored exactly as its setter receives it.
 */
package com.baidu.robot.http.impl.response;

/**
 * Result of the auto-fill error report; its status is a string, apart from the request's status.
 */
public class AutoFillErrorResponse {

    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
