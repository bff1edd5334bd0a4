/*
 * Routes upload work by UploadType to the contacts or songs manager. The constructor immediately
 * restarts both uploads from whatever was stored earlier. uploadInfo stores new data, starts its
 * upload and reports back through the callback.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.text.TextUtils;

public class UploadImpl implements UploadInterface {

    public UploadImpl(Context context) {
        checkAndUploadLocalInfo(context);
    }

    private void checkAndUploadLocalInfo(Context context) {
        startUploadInfo(UploadType.CONTACTS, context);
        startUploadInfo(UploadType.SONGS, context);
    }

    private void saveInfo(UploadType type, Context context, String infos) {
        switch (type) {
            case CONTACTS:
                UploadContactManager.getInstance().saveContacts(context, infos);
                break;
            case SONGS:
                UploadSongsManager.getInstance().saveSongs(context, infos);
                break;
            default:
                break;
        }
    }

    private void startUploadInfo(UploadType type, Context context) {
        switch (type) {
            case CONTACTS:
                UploadContactManager.getInstance().startUploadContact(context);
                break;
            case SONGS:
                UploadSongsManager.getInstance().startUploadSongs(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void uploadInfo(UploadType type, String infos, Context context, UploadCallBack uploadCallBack) {
        // Error codes are 2001 for empty or null infos, 2002 for a null context, and 2003 when
        // saving or starting throws.
        if (TextUtils.isEmpty(infos)) {
            uploadCallBack.onFailure(2001, "json error");
            return;
        }
        if (context == null) {
            uploadCallBack.onFailure(2002, "context is null");
            return;
        }
        try {
            // Saving comes first because the contact upload reads the list back from preferences
            // rather than taking it as an argument.
            saveInfo(type, context, infos);
            startUploadInfo(type, context);
            // Called regardless of what the server later answers; contact upload errors are caught
            // inside the manager, so they never reach the 2003 branch.
            uploadCallBack.onSucess();
        } catch (Exception e) {
            e.printStackTrace();
            uploadCallBack.onFailure(2003, "other error");
        }
    }
}
