/*
 * Reports how an upload ended: onSucess with no data, or onFailure with a code and a message.
 */
package com.baidu.duersdk.upload;

/**
 * Failure codes: 2001 json error, 2002 context is null, 2003 other error.
 */
public interface UploadCallBack {
    void onSucess();

    void onFailure(int code, String msg);
}
