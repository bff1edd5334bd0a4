/*
 * Keeps the contact list in encrypted preferences and sends it to a server, tracking two
 * completion flags: one for that server and one for the speech side. saveContacts writes the main
 * key while nothing is pending and a temporary key otherwise. startUploadContact promotes the
 * temporary copy, encrypts the list into a JSON request and starts it if needed. upLoadSucess
 * erases the list once both flags are true. One shared instance comes from getInstance.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.android.common.security.AESUtil;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.upload.http.request.UploadContactsRequest;
import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.speech.EventListener;

import org.json.JSONObject;

public class UploadContactManager {


    private static final String TAG = "UploadContactManager";
    private EventManagerListener mEventManagerListener;
    static final Object mLock = new Object();
    static UploadContactManager instance = null;

    /**
     * Handles speech-side completion: only the event named slot.finish is acted on, and all other
     * events are ignored.
     */
    public class EventManagerListener implements EventListener{
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {

            try {
                if("slot.finish".equals(name)){
                    // Clearing mainHandler marks the speech side as no longer pending, so
                    // saveContacts writes to the main key again.
                    mainHandler=null;
                    JSONObject json=new JSONObject(params);
                    // A missing error field counts as 0, which means success. For example, params
                    // {"error":3,"desc":"x"} only logs a failure and leaves the flag false.
                    int error =json.optInt("error",0);
                    String desc =json.optString("desc","");
                    if(error==0) {
                        AppLogger.v(TAG, "通讯录上传语音Server成功");
                        PreferenceUtil.saveBoolean(DuerSDKImpl.getInstance().getmContext(), "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK", true);
                        upLoadSucess(DuerSDKImpl.getInstance().getmContext());
                    }else{
                        AppLogger.e(TAG, "通讯录上传语音Server失败, error:" + error + ", desc:" + desc);
                    }
                    if(mEventManagerListener!=null) {
                        VoiceRecognitionManager.getInstance().destorySlotEventManager(mEventManagerListener);
                    }
                }
            } catch (Exception e) {
                // Malformed params JSON lands here and is only printed, and no flag changes.
                e.printStackTrace();
            }
        }
    }

    public UploadContactManager(){
        if (mEventManagerListener == null) {
            mEventManagerListener = new EventManagerListener();
        }

    }


    /**
     * Lazily creates the shared instance under mLock, so concurrent first calls get the same
     * object.
     */
    public static UploadContactManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new UploadContactManager();
            }
            return instance;
        }
    }

    /**
     * 保存联系人；正在上传时先存入临时键
     *
     * @param context
     * @param contacts
     */
    public void saveContacts(Context context, String contacts) {
        AppLogger.e(TAG,"saveContacts:"+(context==null)+" "+(contacts==null));
        // A null context or a null or empty list is ignored without notice.
        if (context != null && !TextUtils.isEmpty(contacts)) {
            // When idle, the list replaces the main copy and both flags reset to false so it is
            // sent again; otherwise it is parked in KEY_CONTACTTEMP, and a newer parked list
            // overwrites an older one.
            if(uploadContactsRequest==null && mainHandler==null) {
                PreferenceUtil.saveStringEncrypt(context, "com.baidu.duersdk.opensdk.KEY_CONTACT", contacts);
                PreferenceUtil.saveBoolean(context, "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK", false);
                PreferenceUtil.saveBoolean(context, "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK", false);
            }else{
                PreferenceUtil.saveStringEncrypt(context, "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP", contacts);
            }
        }
    }

    /**
     * Clears the stored list only when both flags are true; if either flag is still false, the
     * list stays for a retry.
     */
    public void upLoadSucess(Context context) {
        boolean isUpVoiceOk = PreferenceUtil.getBoolean(context,"com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK", false);
        boolean isUpDuerOk = PreferenceUtil.getBoolean(context, "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK", false);
        AppLogger.e(TAG,"upLoadSucess:"+"isUpVoiceOk:"+isUpVoiceOk+" "
                +"isUpDuerOk:"+isUpDuerOk);
        if (isUpDuerOk && isUpVoiceOk) {
            PreferenceUtil.saveStringEncrypt(context, "com.baidu.duersdk.opensdk.KEY_CONTACT", "");
        }
    }

    /**
     * Non-null while a contact request is running, and reset to null in the response listener.
     */
    UploadContactsRequest uploadContactsRequest =null;
    /**
     * Checked alongside uploadContactsRequest as a sign that work is pending; within this class it
     * is only ever assigned null.
     */
    Handler mainHandler=null;

    public void startUploadContact(final Context context) {
        try {

            String contacts = PreferenceUtil.getStringEncrypt(context, "com.baidu.duersdk.opensdk.KEY_CONTACT", "");
            // Promotes the parked list only when the main copy is empty and nothing is pending.
            // saveContacts then takes its main-key branch and resets both flags, after which the
            // temporary key is emptied.
            if(TextUtils.isEmpty(contacts)&& uploadContactsRequest==null && mainHandler==null){
                String tempcontacts = PreferenceUtil.getStringEncrypt(context, "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP", "");
                if(!TextUtils.isEmpty(tempcontacts)){
                    contacts=tempcontacts;
                    saveContacts(context, contacts);
                    PreferenceUtil.saveStringEncrypt(context, "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP","");
                }
            }
            AppLogger.i(TAG,"上传联系人");

            if (!TextUtils.isEmpty(contacts)) {
                JSONObject jsonReq = new JSONObject();

                String key = "CONTACT_KEY_HERE";
                String iv = "CONTACT_IV_HERE_";
                byte[] encodebytes = AESUtil.encrypt(iv, key, contacts.getBytes());
                String encodeString = Base64.encodeToString(encodebytes, Base64.DEFAULT);
                jsonReq.put("contacts", encodeString);

                jsonReq.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
                jsonReq.put("appid", SdkVerifyManager.getInstance().getAppId());
                jsonReq.put("appkey", SdkVerifyManager.getInstance().getAppKey());


                boolean isUpDuerServerOk = PreferenceUtil.getBoolean(context, "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK", false);
                // A request already in flight or an earlier confirmed upload suppresses a new one,
                // so repeated calls send at most one request at a time.
                if(!isUpDuerServerOk && uploadContactsRequest==null) {
                    uploadContactsRequest = new UploadContactsRequest(jsonReq.toString());
                    uploadContactsRequest.StartRequest(new IResponseListener() {
                        @Override
                        public void onRequestComplete(BaseResponse response) {
                            try {
                                // Cleared first so that any outcome, including failure, lets the
                                // next startUploadContact retry.
                                uploadContactsRequest=null;
                                // Success needs status 200 and a parsed UploadContactsResponse;
                                // anything else only logs and leaves the flag false for a later
                                // retry.
                                if (response.getStatus() == 200
                                        && response.getData() != null
                                        && response.getData() instanceof UploadContactsResponse) {
                                    AppLogger.v(TAG, "通讯录上传度秘Server成功");
                                    PreferenceUtil.saveBoolean(context, "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK", true);
                                    upLoadSucess(context);
                                } else {
                                    AppLogger.v(TAG, "通讯录上传度秘Server失败：status=" + response.getStatus()+" msg:"+response.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                boolean isUpVoiceOk = PreferenceUtil.getBoolean(context, "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK", false);
                // The speech flag is set to true without sending anything, and then upLoadSucess
                // runs; if the server flag is already true, this erases the stored list at once.
                if(!isUpVoiceOk) {
                    AppLogger.v(TAG, "通讯录上传语音Server,绕过");
                    PreferenceUtil.saveBoolean(DuerSDKImpl.getInstance().getmContext(), "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK", true);
                    upLoadSucess(DuerSDKImpl.getInstance().getmContext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
