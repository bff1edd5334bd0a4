/*
 * Sends the songs JSON through the contacts request's code and changes only the path.
 */
package com.baidu.duersdk.upload.http.request;

/**
 * Posts the songs upload (JSON text: the songs, cuid, appid, appkey) the way the contacts go; the
 * reply carries the count the server took.
 */
public class UploadSongsRequest extends UploadContactsRequest {

    public UploadSongsRequest(String jsonBody) {
        super("/upload/songs", jsonBody);
    }
}
