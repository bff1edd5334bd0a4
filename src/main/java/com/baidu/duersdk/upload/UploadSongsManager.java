/*
 * Moves a song list through three preference keys: the main key holds the list awaiting upload,
 * the temporary key a list that arrived during an upload, and a flag records that the main list
 * was taken. saveSongs stores a list; startUploadSongs promotes a waiting list and, when nothing
 * is uploading and the flag is clear, posts one request whose successful reply clears the main key
 * and sets the flag.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.upload.http.request.UploadSongsRequest;
import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

/**
 * Keeps the host's song list (encrypted preferences) until the server has taken it, as
 * UploadContactManager does for the contacts.
 */
public class UploadSongsManager {

    private static final String TAG = "UploadSongsManager";
    private static final String KEY_SONGS = "com.baidu.duersdk.opensdk.KEY_SONGS";
    private static final String KEY_SONGSTEMP = "com.baidu.duersdk.opensdk.KEY_SONGSTEMP";
    private static final String KEY_SONGS_UPDUEROK = "com.baidu.duersdk.opensdk.KEY_SONGS_UPDUEROK";
    static final Object mLock = new Object();
    static UploadSongsManager instance = null;

    /**
     * Set when an upload starts and cleared when its reply arrives; both saveSongs and
     * startUploadSongs read it to choose their path.
     */
    UploadSongsRequest uploadSongsRequest = null;

    public static UploadSongsManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new UploadSongsManager();
            }
            return instance;
        }
    }

    /**
     * Saves the songs; while an upload runs they wait under the temporary key.
     */
    public void saveSongs(Context context, String songs) {
        if (context != null && !TextUtils.isEmpty(songs)) {
            if (uploadSongsRequest == null) {
                PreferenceUtil.saveStringEncrypt(context, KEY_SONGS, songs);
                // A new list clears the flag, so it is uploaded even after an earlier list
                // succeeded.
                PreferenceUtil.saveBoolean(context, KEY_SONGS_UPDUEROK, false);
            } else {
                // The main key is left alone here, so a success clearing it cannot lose this newer
                // list.
                PreferenceUtil.saveStringEncrypt(context, KEY_SONGSTEMP, songs);
            }
        }
    }

    public void startUploadSongs(final Context context) {
        try {
            String songs = PreferenceUtil.getStringEncrypt(context, KEY_SONGS, "");
            // The temporary list is promoted only when the main key is empty and nothing is
            // uploading. Example: list A uploading, B saved to temp; after A succeeds, the next
            // call moves B to the main key and uploads it.
            if (TextUtils.isEmpty(songs) && uploadSongsRequest == null) {
                String tempSongs = PreferenceUtil.getStringEncrypt(context, KEY_SONGSTEMP, "");
                if (!TextUtils.isEmpty(tempSongs)) {
                    songs = tempSongs;
                    saveSongs(context, songs);
                    PreferenceUtil.saveStringEncrypt(context, KEY_SONGSTEMP, "");
                }
            }
            boolean isUpDuerOk = PreferenceUtil.getBoolean(context, KEY_SONGS_UPDUEROK, false);
            if (TextUtils.isEmpty(songs) || isUpDuerOk || uploadSongsRequest != null) {
                return;
            }
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("songs", songs);
            jsonReq.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
            jsonReq.put("appid", SdkVerifyManager.getInstance().getAppId());
            jsonReq.put("appkey", SdkVerifyManager.getInstance().getAppKey());

            uploadSongsRequest = new UploadSongsRequest(jsonReq.toString());
            uploadSongsRequest.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    // Cleared first so any reply lets the next call start another upload; a
                    // failure keeps the main list and the clear flag, so the next call retries it.
                    uploadSongsRequest = null;
                    // Success needs HTTP status 200 and data parsed as UploadContactsResponse;
                    // anything else counts as failure.
                    if (response.getStatus() == 200 && response.getData() instanceof UploadContactsResponse) {
                        AppLogger.v(TAG, "songs uploaded");
                        PreferenceUtil.saveBoolean(context, KEY_SONGS_UPDUEROK, true);
                        PreferenceUtil.saveStringEncrypt(context, KEY_SONGS, "");
                    } else {
                        AppLogger.v(TAG, "songs upload failed: status=" + response.getStatus() + " msg:" + response.getMsg());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
