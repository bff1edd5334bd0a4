/*
 * Wraps one ImageUploadRequest per call and maps its response onto the listener's three states;
 * callers reach it through MessageImpl.uploadImg.
 */
package com.baidu.duersdk.message;

import android.text.TextUtils;

import com.baidu.duersdk.message.http.request.ImageUploadRequest;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a local image to the assistant's server, which answers where it keeps it.
 */
public class ImageUploadManager {

    public interface ImageUploadListener {

        enum IMG_UPLOADSTATUS {
            IMG_UPLOADING, IMG_UPLOADSUCESS, IMG_UPLOADFAIL
        }

        /** remoteImgUrl is set with IMG_UPLOADSUCESS only */
        void imageUploadStatus(IMG_UPLOADSTATUS status, String remoteImgUrl);
    }

    /**
     * Reports IMG_UPLOADING at once, then IMG_UPLOADSUCESS with the URL the server answers, or
     * IMG_UPLOADFAIL: on the main thread, or at once when the file cannot be read.
     */
    static void upload(String localPath, final ImageUploadListener listener) {
        // Reported at once on the caller's thread, before the request starts.
        listener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADING, null);
        new ImageUploadRequest(new File(localPath)).StartRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse response) {
                String url = null;
                // Success needs a successful response whose data is a JSONObject with a non-empty
                // "url"; a null response, any other data or an empty url all report
                // IMG_UPLOADFAIL.
                if (response != null && response.isSuccess() && response.getData() instanceof JSONObject) {
                    url = ((JSONObject) response.getData()).optString("url");
                }
                if (TextUtils.isEmpty(url)) {
                    listener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL, null);
                } else {
                    listener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADSUCESS, url);
                }
            }
        });
    }
}
