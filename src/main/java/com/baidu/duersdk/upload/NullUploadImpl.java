/*
 * Does-nothing UploadInterface: isAvailable reports false, and uploadInfo neither stores its data
 * nor calls the callback.
 */
package com.baidu.duersdk.upload;

import android.content.Context;

public class NullUploadImpl implements UploadInterface {

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void uploadInfo(UploadType type, String infos, Context context, UploadCallBack uploadCallBack) {

    }



}
