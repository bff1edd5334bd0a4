/*
 * Declares the single upload entry, named UploadImpl through CLASSIMPLNAME: the UploadType says
 * what the infos JSON holds, and the callback reports the outcome.
 */
package com.baidu.duersdk.upload;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

/**
 * The host hands over the user's contacts or songs (JSON); the SDK keeps and uploads them.
 */
public interface UploadInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.upload.UploadImpl";

    void uploadInfo(UploadType type, String infos, Context context, UploadCallBack uploadCallBack);
}
