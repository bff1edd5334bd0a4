/*
 * Holds the count the server reports; the field has only a setter.
 */
package com.baidu.duersdk.upload.http.response;

/**
 * The server's answer to a contacts or songs upload: how many entries it took.
 */
public class UploadContactsResponse {

    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
