/*
 * Turns touch, voice-recognition, SDK message and tab-configuration events into state changes on a
 * shared DrawerLayoutModel, then calls its notify methods so views can react. Outgoing text waits
 * on mTcs and runs on the UI thread. Images are made into thumbnails in the background, shown
 * locally and uploaded, and are sent only once the remote URL is known. Each incoming message list
 * takes one path: its voice is played, the list is forwarded, command and alert results are acted
 * on, and instant layers are shown while the screen is in the foreground. Bottom-tab configuration
 * is read from preferences or an asset at creation, then refreshed from the network through the
 * Handler, with isTabUpdating allowing one request at a time. onDestroy releases the Handler, the
 * SDK listener, the model and mTcs, so no method that reads the model may run after it.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.constant.Constant;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.IReceiveMessageListener;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.ImageUploadManager;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.BitmapUtil;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.StringUtil;
import com.baidu.duersdk.utils.ZipUtil;
import com.baidu.duersdk.voice.VoiceInterface;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.modules.Instantmodule.InstantUtil;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.google.gson.Gson;
import com.baidu.robot.ttswidget.TTSLayout;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.base.data.VoiceParam;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabCommand;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabDataRequest;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabDataResponse;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabResData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽屉页面的控制器
 */
public abstract class DrawerController {

    /**
     * Turns TabResData into and out of the JSON strings stored under the "tab_res_new_data" and
     * "tab_res_old_data" preference keys. saveTabResDataSP uses it to read the stored update time
     * and to write the new copy.
     */
    private final Gson mGson = new Gson();

    /**
     * Holds the state for every view update: each method writes fields here and then calls a
     * notify method with an ActionType. onDestroy sets it to null, after which any method that
     * reads it throws NullPointerException.
     */
    protected DrawerLayoutModel mDrawerLayoutModel;

    private static final int GET_MUSICTITLE_TITLE = 701; //获取音乐控件的标题

    /**
     * Message the Handler receives once a tab zip has been downloaded and unzipped. It leads to
     * the saved tab data being read back and pushed out as an async update.
     */
    protected final int DOWNLOAD_UNZIP_FINISHED = 702;

    /**
     * Message that starts a remote tab refresh. Senders remove any pending copy first, so a burst
     * of triggers leaves at most one queued.
     */
    protected static final int UPDATE_TAB_GUIDE_CONTENT = 703;

    /**
     * Limits tab refreshing to one request at a time. It is set just before
     * launchGetTabDataRequest and cleared at each end of that chain: a failed or empty reply, a
     * thrown exception, no newer data, a failed download or unzip, or the Handler's
     * download-finished case.
     */
    private boolean isTabUpdating = false;

    /**
     * Text messages wait on this task. sendTxtMsg attaches its work with onSuccess, so nothing is
     * sent until a result is set here. Once onDestroy cancels it, any waiting sends are dropped.
     */
    public TaskCompletionSource<String> mTcs = new TaskCompletionSource<>();

    public DrawerController(DrawerLayoutModel drawerLayoutModel) {
        mDrawerLayoutModel = drawerLayoutModel;
        // The SDK message listener is registered at construction. onDestroy clears it with null.
        initReceiveMessage();
    }

    public void beginTalk() {
        // The floating hint is hidden and cleared first. Then, if the model holds a MotionEvent,
        // it is fed to onTouch as though it had arrived there. A null or any other value leaves
        // only the hint cleared.
        mDrawerLayoutModel.setFloatHintValue(null);
        mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
        Object obj = mDrawerLayoutModel.getMotionEvent();
        if (obj instanceof MotionEvent) {
            MotionEvent ev = (MotionEvent) obj;
            onTouch(ev);
        }
    }

    /**
     * Posted to the Handler so that partial recognition text reaches the model on the Handler's
     * thread. Each run marks the state as partial, stores the text and raises VOICE_STATE through
     * the voice-specific notifier.
     */
    class VoiceTextRunnable implements Runnable {
        String object;

        public VoiceTextRunnable(String object) {
            this.object = object;
        }

        @Override
        public void run() {
            mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_PARTIAL);
            mDrawerLayoutModel.setVoiceRes(object);
            mDrawerLayoutModel.notifyVoiceDataSetChanged(ActionType.VOICE_STATE);
        }
    }

    /**
     * Same pattern for loudness: each run stores the latest volume level under the volume state
     * and raises VOICE_STATE through the voice notifier.
     */
    class VoiceVolumeRunnable implements Runnable {
        int object;

        public VoiceVolumeRunnable(int object) {
            this.object = object;
        }

        @Override
        public void run() {
            mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_VOLUME);
            mDrawerLayoutModel.setVoiceVolume(object);
            mDrawerLayoutModel.notifyVoiceDataSetChanged(ActionType.VOICE_STATE);
        }
    }

    private void initReceiveMessage() {
        // The listener method is synchronized on the anonymous listener, so two deliveries through
        // it never run receiveMessage at the same time. Null or empty lists are skipped. Any
        // exception from the handling chain is printed and swallowed, so later deliveries still
        // run.
        DuerSDKImpl.getMessage().setReceiveMessageListener(new IReceiveMessageListener() {
            @Override
            public synchronized void messageReceive(List<DuerMessage> messageList) {
                try {
                    if (null != messageList && messageList.size() > 0) {
                        receiveMessage(messageList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the intent's action to the model, then recycles the model. It always returns false,
     * whatever the action.
     */
    public boolean onInterceptIntent(MainIntent intent) {
        mDrawerLayoutModel.notifyDataSetChanged(intent.action);
        mDrawerLayoutModel.recycle();
        return false;
    }

    /**
     * State moves: grid goes to grid hidden, while extra, grid hidden and extra hidden go to grid.
     * Other values are left unchanged.
     */
    public void handleGridDrawerDisplay() {
        switch (mDrawerLayoutModel.getDrawerDisplayState()) {
            case DrawerLayoutModel.DRAWER_DISPLAY_GRID:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE);
                break;
            case DrawerLayoutModel.DRAWER_DISPLAY_EXTRA:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID);
                break;
            case DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID);
                break;
            case DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID);
                break;
            default:
                break;
        }
    }

    /**
     * State moves: grid goes to extra, extra goes to extra hidden, and grid hidden and extra hidden
     * go to extra. Other values are left unchanged.
     */
    public void handleExtraDrawerDisplay() {
        switch (mDrawerLayoutModel.getDrawerDisplayState()) {
            case DrawerLayoutModel.DRAWER_DISPLAY_GRID:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA);
                break;
            case DrawerLayoutModel.DRAWER_DISPLAY_EXTRA:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE);
                break;
            case DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA);
                break;
            case DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns false, so this class never consumes the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onCreate() {
        // Order matters: the drawer starts hidden, with voice input and the grid hidden. Tab data
        // is then loaded from saved data or the asset so the bar has content at once, and only
        // then is a remote refresh queued through the Handler.
        mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_HIDE);
        mDrawerLayoutModel.setInputState(DrawerLayoutModel.VOICE);
        mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE);
        initTabData();
        handler.removeMessages(UPDATE_TAB_GUIDE_CONTENT);
        handler.sendEmptyMessage(UPDATE_TAB_GUIDE_CONTENT);
    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {
        // The foreground flag decides whether receiveMessage shows instants. TTS is closed while
        // stopped and reopened in onResume.
        mDrawerLayoutModel.setForegroundStatus(false);
        DuerSDKImpl.getInstance().getTTS().closeTTS();
    }

    public void onResume() {
        mDrawerLayoutModel.setForegroundStatus(true);
        DuerSDKImpl.getInstance().getTTS().openTTS();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void sendTxtMsg(final String query, final String queryType, final String hintId, final String voiceServerUniqueId) {
        // After onDestroy mTcs is null and the call does nothing. The send body runs on the UI
        // thread through Task.UI_THREAD_EXECUTOR, and onSuccess skips it if the task ends
        // cancelled or faulted.
        if (mTcs != null) {
            mTcs.getTask().onSuccess(new Continuation<String, Void>() {

                @Override
                public Void then(Task<String> task) throws Exception {
                    // Set on the first send only. sendImgMsg sets the same flag.
                    if (!mDrawerLayoutModel.getHasSendMsg()) {
                        mDrawerLayoutModel.setHasSendMsg(true);
                    }
                    SendMessageData sendMessageData = new SendMessageData();
                    sendMessageData.setQuery(query);
                    sendMessageData.setQueryType(queryType);
                    sendMessageData.setHintId(hintId);
                    sendMessageData.setSpeechId(voiceServerUniqueId);
                    final DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(sendMessageData);
                    DuerSDKImpl.getMessage().sendMessage(duerMessage, new ISendMessageFinishListener() {
                        @Override
                        public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson) {
                            // Query types "6" and "-1" are sent but never written to the model or
                            // shown. Every other type is shown at once as SEND_MSG just below, and
                            // again as SEND_MSG_DONE with the DuerMessage the SDK passes back when
                            // it reports the send status.
                            if (!"6".equals(queryType) && !"-1".equals(queryType)) {
                                mDrawerLayoutModel.setDuerMessage(duerMessage);
                                mDrawerLayoutModel.notifyDataSetChanged(ActionType.SEND_MSG_DONE);
                            }
                        }
                    });
                    if (!"6".equals(queryType) && !"-1".equals(queryType)) {
                        mDrawerLayoutModel.setDuerMessage(duerMessage);
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.SEND_MSG);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void sendImgMsg(final String localFilePath, final String queryType) {
        // The has-sent flag is set even when the path is empty or the file is missing. In those
        // cases nothing else happens.
        if (!mDrawerLayoutModel.getHasSendMsg()) {
            mDrawerLayoutModel.setHasSendMsg(true);
        }
        if (!TextUtils.isEmpty(localFilePath)) {
            File localFile = new File(localFilePath);
            if (localFile.exists()) {
                // 生成显示用缩略图
                Task<String> convertThumbnailImgTask = convertThumbnailImg(localFilePath);
                // continueWith runs even if the thumbnail task failed. An empty thumbnail path
                // ends the chain with null, so nothing is shown or uploaded. Otherwise a local
                // image message holding both the original path and the thumbnail is saved and
                // shown as SEND_MSG before any upload starts.
                convertThumbnailImgTask.continueWith(new Continuation<String, DuerMessage>() {

                    @Override
                    public DuerMessage then(Task<String> task) throws Exception {
                        String thumbnailImgUrl = task.getResult();
                        if (!TextUtils.isEmpty(thumbnailImgUrl)) {
                            SendMessageData sendMessageData = new SendMessageData();
                            sendMessageData.setContentType("image");
                            sendMessageData.setOriImageUrl(localFilePath);
                            sendMessageData.setThumbnailImgUrl(thumbnailImgUrl);
                            sendMessageData.setQueryType(queryType);
                            DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(sendMessageData);
                            DuerSDKImpl.getMessage().saveSendMessage(duerMessage);
                            mDrawerLayoutModel.setDuerMessage(duerMessage);
                            mDrawerLayoutModel.notifyDataSetChanged(ActionType.SEND_MSG);
                            return duerMessage;
                        }
                        return null;
                    }
                }).onSuccess(new Continuation<DuerMessage, Void>() {

                    @Override
                    public Void then(Task<DuerMessage> task) throws Exception {
                        // onSuccess passes only when the previous step completed normally. A null
                        // message, meaning no thumbnail, stops the chain here.
                        final DuerMessage duerMessage = task.getResult();
                        if (duerMessage != null) {
                            // Turns the callback-style upload into a Task. Success sets the remote
                            // URL and failure sets null. Other statuses leave it pending, so the
                            // step below runs only after a final status.
                            final TaskCompletionSource<String> sendMsgTcs = new TaskCompletionSource<>();
                            DuerSDKImpl.getMessage().uploadImg(localFilePath, new ImageUploadManager.ImageUploadListener() {
                                @Override
                                public void imageUploadStatus(IMG_UPLOADSTATUS status, String remoteImgUrl) {
                                    if (IMG_UPLOADSTATUS.IMG_UPLOADSUCESS == status) {
                                        if (sendMsgTcs != null) {
                                            sendMsgTcs.setResult(remoteImgUrl);
                                        }
                                    } else if (IMG_UPLOADSTATUS.IMG_UPLOADFAIL == status) {
                                        if (sendMsgTcs != null) {
                                            sendMsgTcs.setResult(null);
                                        }
                                    }
                                }
                            });
                            sendMsgTcs.getTask().continueWith(new Continuation<String, Void>() {
                                @Override
                                public Void then(Task<String> task) throws Exception {
                                    // A null or empty URL means the upload failed. That takes the
                                    // else branch, which marks the saved message as failed through
                                    // sendMessageFailure and shows it as SEND_MSG_DONE.
                                    if (!task.isCancelled() && !task.isFaulted()) {
                                        try {
                                            String remoteImgUrl = task.getResult();
                                            if (!TextUtils.isEmpty(remoteImgUrl)) {
                                                // The local bubble JSON is rewritten to point at the
                                                // uploaded image before sending. request_query
                                                // becomes the remote URL. When result_list is
                                                // non-empty, it is replaced by a list holding only
                                                // its first element, whose result_content.imgs
                                                // becomes a one-element array. Example: result_list
                                                // [A, B] with A.imgs [local] becomes [A] with A.imgs
                                                // [remote]. If the bubble data is empty, or parsing
                                                // throws, nothing is sent.
                                                String bubbleRawData = duerMessage.getBubble_raw_data();
                                                if (!TextUtils.isEmpty(bubbleRawData)) {
                                                    JSONObject bubbleRawDataJson = new JSONObject(bubbleRawData);
                                                    if (null != bubbleRawDataJson) {
                                                        bubbleRawDataJson.put("request_query", remoteImgUrl);
                                                        JSONArray resultList = bubbleRawDataJson.optJSONArray("result_list");
                                                        JSONArray newResultList = new JSONArray();
                                                        if (null != resultList && resultList.length() > 0) {
                                                            JSONObject item = resultList.optJSONObject(0);
                                                            if (null != item) {
                                                                JSONObject resultContent = item.optJSONObject("result_content");
                                                                if (null != resultContent) {
                                                                    resultContent.remove("imgs");
                                                                    JSONArray imgArray = new JSONArray();
                                                                    imgArray.put(remoteImgUrl);
                                                                    resultContent.put("imgs", imgArray);
                                                                    item.put("result_content", resultContent);
                                                                }
                                                            }
                                                            newResultList.put(item);
                                                            bubbleRawDataJson.put("result_list", newResultList);
                                                        }
                                                        duerMessage.setBubble_raw_data(bubbleRawDataJson.toString());
                                                        DuerSDKImpl.getMessage().sendMessage(duerMessage, new ISendMessageFinishListener() {
                                                            @Override
                                                            public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson) {
                                                                mDrawerLayoutModel.setDuerMessage(duerMessage);
                                                                mDrawerLayoutModel.notifyDataSetChanged(ActionType.SEND_MSG_DONE);
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                DuerSDKImpl.getMessage().sendMessageFailure(duerMessage, null, new ISendMessageFinishListener() {
                                                    @Override
                                                    public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson) {
                                                        mDrawerLayoutModel.setDuerMessage(duerMessage);
                                                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.SEND_MSG_DONE);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return null;
                                }
                            });
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Runs on a Bolts background thread and returns the thumbnail's absolute path, or an empty
     * string if any step throws. The file name is the MD5 of the source path, so a later image
     * from the same path reuses the thumbnail already in the take-photo folder without reading the
     * image again.
     */
    private Task<String> convertThumbnailImg(final String localFilePath) {
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String thumbnailImgUrl = "";
                try {
                    String newFileName = Md5Util.stringToMD5(localFilePath);
                    File tempFile = new File(Constant.getTakePhotoPath(), newFileName);
                    if (!tempFile.exists()) {
                        // Scaled down with the limits 210 and 150. It is then rotated by the
                        // picture's stored degree when that is non-zero, so the thumbnail is
                        // upright. The bitmap is recycled once it has been written.
                        Bitmap thumbnailBitmap = BitmapUtil.getSmallBitmap(localFilePath, 210, 150);
                        int imgDegree = BitmapUtil.getPictureDegree(localFilePath);
                        if (imgDegree != 0) {
                            thumbnailBitmap = BitmapUtil.rotateBitmapByDegree(thumbnailBitmap, imgDegree);
                        }
                        BitmapUtil.saveBitmap(thumbnailBitmap, tempFile);
                        thumbnailBitmap.recycle();
                        thumbnailImgUrl = tempFile.getAbsolutePath();
                    } else {
                        thumbnailImgUrl = tempFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return thumbnailImgUrl;
            }
        });
    }



    /**
     * Y of the last ACTION_DOWN and of the latest move or release. onTouch compares the two to
     * decide whether an upward slide cancels.
     */
    float downPosY = 0;
    float currentPosY = 0;

    /**
     * Handles press-to-talk. Screen Y grows downward, so downPosY - currentPosY is how far the
     * finger moved up. Example with cancelHeight 200: down at 800 and release at 700 gives 100,
     * which is under 200, so recognition finishes. A release at 550 gives 250, so recognition is
     * cancelled.
     */
    protected void onTouch(MotionEvent event) {

        // Read from the model on every event, so a change to voiceHeight takes effect in the
        // middle of a gesture.
        float cancelHeight = mDrawerLayoutModel.voiceHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // TTS is reset before recording starts, so spoken answers stop while the user
                // talks. All recognition events go to the listener field below.
                DuerSDKImpl.getInstance().getTTS().reset();
                downPosY = event.getY();
                // 按住 开始语音输入
                mDrawerLayoutModel.setVoiceBtnText("松开 搜索");
                mDrawerLayoutModel.setVoiceBtnColor(R.drawable.ui_robot_voice_btn_press_shape);
                mDrawerLayoutModel.setVoiceBtnState(DrawerLayoutModel.TOUCH_DOWN);
                // Scrolling is blocked while the button is held and restored on up or cancel.
                mDrawerLayoutModel.canScroll = false;
                // 开始语音输入
                VoiceInterface.VoiceParam voiceParam = new VoiceInterface.VoiceParam();
                voiceParam.setVoiceMode(VoiceInterface.VoiceMode.TOUCH);
                voiceParam.setKeyworld("");
                DuerSDKImpl.getInstance().getVoice().startRecognition(DuerSDKImpl.getInstance().getmContext(), voiceParam, listener);
                mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_START);
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_SHOW);
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_CANCEL is handled exactly like a release, so a gesture taken over by a parent
            // view still finishes or cancels recognition.
            case MotionEvent.ACTION_CANCEL:
                currentPosY = event.getY();
                mDrawerLayoutModel.canScroll = true;

                mDrawerLayoutModel.setVoiceBtnText("按住 说话");
                mDrawerLayoutModel.setVoiceBtnColor(R.drawable.ui_robot_voice_btn_normal_shape);
                mDrawerLayoutModel.setVoiceBtnState(DrawerLayoutModel.TOUCH_NORMAL);
                if (downPosY - currentPosY < cancelHeight) {
                    // 语音结束
                    // 按住的时间过短的话，提示说话时间太短
                    long downtime = event.getDownTime();
                    long eventtime = event.getEventTime();
                    long difftime = eventtime - downtime;
                    // Both times are in milliseconds on the event's own clock. Example: down at
                    // 1000 and up at 1300 gives 300, which is under 500, so recognition is
                    // cancelled and an error with code 5004 is shown instead of a result.
                    if (difftime < 500) {
                        String errInfo = "按住说话，说完再松开哦";
                        String errMsg = "说话时间太短啦";
                        mDrawerLayoutModel.setVoiceResErrorInfo(errInfo);
                        mDrawerLayoutModel.setVoiceResErrorMsg(errMsg);
                        mDrawerLayoutModel.setVoiceRes("");
                        mDrawerLayoutModel.setVoiceErrorCode(5004);
                        mDrawerLayoutModel.setVoiceVolume(0);
                        mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_ERROR);
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.VOICE_STATE);
                        DuerSDKImpl.getVoice().cancelRecognition(DuerSDKImpl.getInstance().getmContext());
                        mDrawerLayoutModel.setCancelVoice(false);
                    } else {
                        // The press was long enough, so recognitionFinish asks the SDK for the
                        // result. The result arrives later as a FINISH event on the listener.
                        mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_SHOW);
                        DuerSDKImpl.getVoice().recognitionFinish(DuerSDKImpl.getInstance().getmContext());
                        mDrawerLayoutModel.setCancelVoice(false);
                    }
                } else {
                    // Slid up past cancelHeight: all result and error text is cleared, the result
                    // layout is hidden and setCancelVoice(true) is recorded.
                    mDrawerLayoutModel.setVoiceResErrorInfo("");
                    mDrawerLayoutModel.setVoiceResErrorMsg("");
                    mDrawerLayoutModel.setVoiceRes("");
                    mDrawerLayoutModel.setVoiceErrorCode(0);
                    mDrawerLayoutModel.setVoiceVolume(0);
                    mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_OVER);
                    mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                    DuerSDKImpl.getVoice().cancelRecognition(DuerSDKImpl.getInstance().getmContext());
                    mDrawerLayoutModel.setCancelVoice(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentPosY = event.getY();
                mDrawerLayoutModel.setVoiceBtnState(DrawerLayoutModel.TOUCH_MOVE);
                // Uses > while the release check uses <. At exactly cancelHeight the move hides
                // the cancel layout, but releasing there still cancels.
                if (downPosY - currentPosY > cancelHeight) {
                    // 上滑动时显示的状态
                    mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_CANCEL);
                    mDrawerLayoutModel.setVoiceCancelLayoutState(DrawerLayoutModel.VOICE_CANCEL_LAYOUT_SHOW);
                } else {
                    // Both branches set the same cancel state. Only the visibility of the cancel
                    // layout depends on the distance.
                    mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_CANCEL);
                    mDrawerLayoutModel.setVoiceCancelLayoutState(DrawerLayoutModel.VOICE_CANCEL_LAYOUT_HIDE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created by the listener on first use and then reused. onDestroy removes their pending posts
     * and sets both to null.
     */
    VoiceTextRunnable voicePartialRunnable;
    VoiceVolumeRunnable voiceVolumeRunnable;

    /**
     * Receives every recognition event. PARTIAL and VOLUME are posted to the Handler and FINISH is
     * posted with a delay. REC_END and ERROR write the model directly, on whatever thread delivers
     * the event.
     */
    VoiceInterface.IVoiceEventListener listener = new VoiceInterface.IVoiceEventListener() {

        @Override
        public void onVoiceEvent(final VoiceInterface.VoiceResult voiceResult) {
            if (null != voiceResult) {
                Log.v("zhangsan,vocie", "" + voiceResult.getStatus());
                switch (voiceResult.getStatus()) {
                    case PARTIAL:
                        // A single runnable instance is reused and its field overwritten before
                        // each post. A burst of updates therefore shows the latest value when it
                        // runs, and onDestroy can remove it by reference.
                        if (voicePartialRunnable == null) {
                            voicePartialRunnable = new VoiceTextRunnable(voiceResult.getSpeakText());
                        }
                        voicePartialRunnable.object = voiceResult.getSpeakText();
                        handler.post(voicePartialRunnable);
                        break;
                    case VOLUME:
                        if (voiceVolumeRunnable == null) {
                            voiceVolumeRunnable = new VoiceVolumeRunnable(voiceResult.getVolume());
                        }
                        voiceVolumeRunnable.object = voiceResult.getVolume();
                        handler.post(voiceVolumeRunnable);
                        break;
                    case REC_END:
                        mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_END);
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.VOICE_STATE);
                        break;
                    case FINISH:
                        // The result is applied 500 ms later on the Handler. Non-empty text
                        // becomes the input text and goes through sendTxtMsg with query type "0"
                        // and the speech id. Empty text is not sent, but the result layout is
                        // hidden and the voice state reset either way.
                        final VoiceParam param = new VoiceParam();
                        param.setText(voiceResult.getSpeakText());
                        Runnable resultRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(voiceResult.getSpeakText())) {
                                    AppLogger.v("lisivoice", "发送的文本：" + voiceResult.getSpeakText());
                                    mDrawerLayoutModel.setVoiceInputText(voiceResult.getSpeakText());
                                    sendTxtMsg(voiceResult.getSpeakText(), "0", "", voiceResult.getSpeechId());
                                }
                                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                                mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_OVER);
                                mDrawerLayoutModel.setVoiceRes("");
                                mDrawerLayoutModel.setVoiceResErrorInfo("");
                                mDrawerLayoutModel.setVoiceResErrorMsg("");
                                mDrawerLayoutModel.notifyDataSetChanged(ActionType.VOICE_STATE);
                            }
                        };
                        handler.postDelayed(resultRunnable, 500);
                        break;
                    case ERROR:
                        String errMsg = "";
                        String errInfo = "";
                        final int errorCode = voiceResult.getErrorCode();
                        // Error codes fall into four string pairs: 1 and 2, 3 and 9, 4 to 8, and
                        // everything else. Example: code 6 shares its strings with 4, 5, 7 and 8.
                        // The raw code is still stored in the model.
                        switch (errorCode) {
                            case 1:
                            case 2:
                                errMsg = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_error_main_network_err);
                                errInfo = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_error_main_network_err_info);
                                break;
                            case 3:
                            case 9:
                                errMsg = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_error_main_minc_err);
                                errInfo = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_error_main_minc_err_info);
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                errMsg = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_error_msg_no_voice_input);
                                errInfo = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_error_msg_info_no_voice_input);
                                break;
                            default:
                                errMsg = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_voice_error_msg_default);
                                errInfo = DuerSDKImpl.getRes().getString(DuerSDKImpl.getInstance().getmContext(),
                                        R.string.robot_voice_error_msg_info_default);
                                break;
                        }
                        final VoiceParam param1 = new VoiceParam();
                        param1.setError(errorCode);
                        param1.setErrorInfo(errInfo);
                        param1.setErrorMsg(errMsg);
                        param1.setText("");
                        mDrawerLayoutModel.setVoiceResErrorInfo(errInfo);
                        mDrawerLayoutModel.setVoiceResErrorMsg(errMsg);
                        mDrawerLayoutModel.setVoiceRes("");
                        mDrawerLayoutModel.setVoiceErrorCode(errorCode);
                        mDrawerLayoutModel.setVoiceVolume(0);
                        mDrawerLayoutModel.setVoiceState(DrawerLayoutModel.VOICE_STATE_ASR_ERROR);
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.VOICE_STATE);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    protected void receiveMessage(List<DuerMessage> messageList) {
        // The single entry for incoming lists, called from the SDK listener. First the voice is
        // queued for playback and the list reaches the model as RECE_MSG. The tab view then gets a
        // received-message command, command and alert results are acted on, and instants are
        // parsed only while the screen is in the foreground.
        if (Build.VERSION.SDK_INT < 23) {
            addDataToPlayList(messageList);
        } else {
            addDataToPlayList(messageList);
        }
        mDrawerLayoutModel.setReceiveList(messageList);
        mDrawerLayoutModel.notifyDataSetChanged(ActionType.RECE_MSG);
        TabCommand cmd = new TabCommand();
        cmd.cmdType = TabCommand.TabCommandType.RCV_MSG_TYPE;
        mDrawerLayoutModel.setTabCmd(cmd);
        mDrawerLayoutModel.notifyDataSetChanged(ActionType.DISPLAY_TAB_VIEW);
        receiveCommand(messageList);
        receiveAlertCommand(messageList);
        if (mDrawerLayoutModel.isForeground()) {
            receiveInstant(messageList);
        }
    }

    /**
     * Scans from the newest message backward and keeps the first one that parses as an instant. If
     * addOrReplaceInstant returns false, nothing more happens. Otherwise the search for its answer
     * continues backward from that same index, including the instant's own message. It looks for a
     * server id equal to the instant's msg id with sub message id "0". Example: in a list of 3
     * where index 2 parses, indices 2, 1 and 0 are checked in that order.
     */
    private void receiveInstant(List<DuerMessage> messageList) {
        if (null != messageList && messageList.size() > 0) {
            int size = messageList.size();
            boolean hasInstant = false;
            InstantModel instantModel = null;
            int i;
            for (i = size - 1; i >= 0; i--) {
                if (null == instantModel) {
                    instantModel = InstantUtil.getInstance().parseResult(messageList.get(i));
                    if (null != instantModel) {
                        if (!mDrawerLayoutModel.addOrReplaceInstant(instantModel)) {
                            return;
                        }
                        break;
                    }
                }
            }
            if (null != instantModel) {
                // 从找到即时消息的位置继续向前查找对应的回答
                for (; i >= 0; i--) {
                    if (instantModel.getMsgId().equals(messageList.get(i).getServer_id()) && "0".equals(messageList.get(i).getSub_msg_id())) {
                        instantModel.setAnswer(messageList.get(i).getAnswer());
                        break;
                    }
                }
            }
            if (null != instantModel) {
                // A missing answer becomes an empty string. Instant type "full_screen" is stored
                // and raised as INSTANT_ACTIVITY. Any other type is passed along with INSTANT.
                if (TextUtils.isEmpty(instantModel.getAnswer())) {
                    instantModel.setAnswer("");
                }
                if ("full_screen".equals(instantModel.getInstantType())) {
                    mDrawerLayoutModel.setActivityInstant(instantModel);
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.INSTANT_ACTIVITY);
                } else {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.INSTANT, instantModel);
                }
            }
        }
    }

    /**
     * Queues each non-null message's voice for TTS in list order. The preference under TTS_KEY is
     * read once per message with a default of 1, so playback is on unless another value was saved.
     * Messages with an empty voice are skipped.
     */
    public final void addDataToPlayList(List<DuerMessage> messageList) {
        try {
            if (null != messageList && messageList.size() > 0) {
                int length = messageList.size();
                for (int i = 0; i < length; i++) {
                    DuerMessage duerMessage = messageList.get(i);
                    if (null != duerMessage) {
                        String voice = duerMessage.getVoice();
                        AppLogger.d(getClass().getName(), " voice : " + voice);
                        if (PreferenceUtil.getInt(DuerSDKImpl.getInstance().getmContext(), TTSLayout.TTS_KEY, 1) == 1 && !TextUtils.isEmpty(voice)) {
                            DuerSDKImpl.getTTS().play(voice);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openInstantActivityEnd() {
        // Clears the full-screen instant stored by receiveInstant once it has been opened.
        mDrawerLayoutModel.setActivityInstant(null);
    }

    public void openUrl(JSONObject jsonObject) throws Exception {
        // Maps the incoming keys to the scheme the view expects: sdk_url becomes sdkurl, id
        // becomes serverid and _idx becomes submsgid. optString turns any missing key into an
        // empty string, and isshare is always true.
        JSONObject openScheme = new JSONObject();
        openScheme.put("url", jsonObject.optString("url"));
        openScheme.put("sdkurl", jsonObject.optString("sdk_url"));
        openScheme.put("browsertype", jsonObject.optString("browsertype"));
        openScheme.put("isshare", true);
        openScheme.put("serverid", jsonObject.optString("id"));
        openScheme.put("submsgid", jsonObject.optString("_idx"));
        mDrawerLayoutModel.setOpenScheme(openScheme);
        mDrawerLayoutModel.notifyDataSetChanged(ActionType.OPEN_URL);
    }

    public void copyMsg(String text, CallBackFunction function) {
        // Copies the text under the label "xiaodutxt" and shows a toast. The callback gets 1 only
        // after the copy succeeds, because any exception is printed and skips it.
        try {
            ClipboardManager cmb = (ClipboardManager) DuerSDKImpl.getInstance().getmContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("xiaodutxt", text));
            Toast.makeText(DuerSDKImpl.getInstance().getmContext(), "已拷贝到剪切板", Toast.LENGTH_SHORT).show();
            if (function != null) {
                function.onCallBack(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message with result type "command" counts, even one with no content or answer. Three
     * answers act. "detect_app" runs app detection only when the SDK allows it. "location" shows
     * the location dialog, requests the location and raises a location permission request.
     * "bottom_tab_refresh" queues a tab refresh. Other answers are ignored. Returns whether any
     * command was seen.
     */
    private boolean receiveCommand(List<DuerMessage> messageList) {
        boolean isCommand = false;
        try {
            if (null != messageList && messageList.size() > 0) {
                int length = messageList.size();
                for (int i = 0; i < length; i++) {
                    DuerMessage duerMessage = messageList.get(i);
                    if (duerMessage != null && "command".equals(duerMessage.getResult_type())) {
                        //指令类型
                        JSONObject resultContent = duerMessage.getResultContent();
                        if (resultContent != null) {
                            String answer = resultContent.optString("answer");
                            if (!TextUtils.isEmpty(answer)) {
                                if ("detect_app".equals(answer)) {
                                    //app检测,如果允许探测AppList才去做
                                    if (DuerSDKImpl.getSpecAbility().isEnableAppDetect()) {
                                        DuerSDKImpl.getSpecAbility().startAppDetect(DuerSDKImpl.getInstance().getmContext(), resultContent);
                                    }
                                } else if ("location".equals(answer)) {
                                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.SHOW_LOCATION_DIALOG);
                                    DuerSDKImpl.getLocation().requestLocation(false);
                                    mDrawerLayoutModel.setPermisApplyState(DrawerLayoutModel.STATE_PERMIS_LOCATION);
                                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.PERMISSION_APPLY);
                                } else if ("bottom_tab_refresh".equals(answer)) {
                                    handler.removeMessages(UPDATE_TAB_GUIDE_CONTENT);
                                    handler.sendEmptyMessage(UPDATE_TAB_GUIDE_CONTENT);
                                }
                            }
                        }
                        isCommand = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCommand;
    }

    private boolean receiveAlertCommand(List<DuerMessage> messageList) {
        // Each "alert" message overwrites the model's alert content and raises SHOW_ALERT_DIALOG,
        // so several alerts in one list are raised one after another in order. Returns whether any
        // alert was found.
        boolean isAlertCommand = false;
        try {
            if (null != messageList && messageList.size() > 0) {
                int length = messageList.size();
                for (int i = 0; i < length; i++) {
                    DuerMessage duerMessage = messageList.get(i);
                    if (duerMessage != null && "alert".equals(duerMessage.getResult_type())) {
                        mDrawerLayoutModel.setAlertContent(duerMessage.getResultContent());
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.SHOW_ALERT_DIALOG);
                        isAlertCommand = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlertCommand;
    }

    /**
     * imgs must hold at least one path. Only the first path is sent, as query type "7".
     */
    public void notifySendImageMsg(List<String> imgs) {
        //通知数据源发送图片消息
        sendImgMsg(imgs.get(0), "7");
    }

    public void pickPhoto() {
    }

    public void takePhoto() {
        // The file name comes from the default locale's date-time format, with spaces and colons
        // turned into underscores and ".jpg" added. It is stored in the model before the storage
        // check, and handleTakePhotos rebuilds the full path from it, so this must run first. Any
        // Throwable is swallowed.
        try {
            String fileName = DateFormat.getDateTimeInstance().format(new Date()).
                    replace(' ', '_').replace(':', '_') + ".jpg";
            mDrawerLayoutModel.setPhotoFilePath(fileName);
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Toast.makeText(DuerSDKImpl.getInstance().getmContext(), "存储卡不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.START_ACTIVITY_FOR_RESULT);
        } catch (Throwable e) {
        }
    }

    public void handleTakePhotos() {
        // Expects takePhoto to have stored the file name already. The file is looked up in the
        // take-photo folder and sent as an image message.
        File takeFile = new File(Constant.getTakePhotoPath(), mDrawerLayoutModel.getPhotoFilePath());
        String filePath = Uri.fromFile(takeFile).getPath();
        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(filePath);
        notifySendImageMsg(fileList);
    }

    public void handleSelectPhotos(Intent intent) {
        // Reads the path list from the "image_list" extra. A missing extra sends nothing, and only
        // the first path is used.
        ArrayList<String> imageList = intent.getStringArrayListExtra("image_list");
        if (null != imageList) {
            notifySendImageMsg(imageList);
        }
    }

    /**
     * 关闭Tab
     */
    public void closeTab() {
        mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_HIDE);
        mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
        mDrawerLayoutModel.setFloatHintValue(null);
        // Only extra and grid change, to their hidden states. Other drawer states are kept.
        if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA) {
            mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE);
        } else if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID) {
            mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE);
        }
    }

    public void reloadWebViewUrl(String webUrl) {
        // The URL is stored before WEBVIEW_RELOADURL is raised, so the listener can read it from
        // the model.
        mDrawerLayoutModel.setWebViewUrl(webUrl);
        mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_RELOADURL);
    }

    public void notifyWebViewNetwork(String netState) {
        mDrawerLayoutModel.setWebViewNetState(netState);
        mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_NOTIFY_NETWORK);
    }

    public void closeInstant() {
        // Layers are treated as a stack: only the last one is removed and raised as CLOSE_INSTANT.
        // An empty stack does nothing.
        int size = mDrawerLayoutModel.getLayers().size();
        InstantModel instantModel = null;
        if (size > 0) {
            instantModel = mDrawerLayoutModel.getLayers().remove(size - 1);
        }
        if (null != instantModel) {
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.CLOSE_INSTANT, instantModel);
        }
    }

    public void hideInstant(String type) {
        // Only the music instant type brings the music title layout back. Other types are ignored.
        if (DrawerLayoutModel.MUSIC_INSTANT.equals(type)) {
            mDrawerLayoutModel.setMusicTitleState(DrawerLayoutModel.MUSIC_TITLE_LAYOUT_SHOW);
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.MUSIC_TITLE_STATE);
        }
    }

    public void onDestroy() {
        // Teardown order: instant layers are closed from the top down and pending Handler work is
        // dropped. The SDK message listener is then cleared, and ON_DESTROY is raised before the
        // listeners are removed so they still receive it. Last, the model and mTcs are released.
        int size = mDrawerLayoutModel.getLayers().size();
        for (int i = size - 1; i >= 0; i--) {
            InstantModel instantModel = mDrawerLayoutModel.getLayers().remove(i);
            if (null != instantModel) {
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.CLOSE_INSTANT, instantModel);
            }
        }
        if (null != handler) {
            // Also drops a recognition result still waiting out its delay.
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(GET_MUSICTITLE_TITLE);
            if (voicePartialRunnable != null) {
                handler.removeCallbacks(voicePartialRunnable);
                voicePartialRunnable = null;
            }
            if (voiceVolumeRunnable != null) {
                handler.removeCallbacks(voiceVolumeRunnable);
                voiceVolumeRunnable = null;
            }
            handler = null;
        }
        DuerSDKImpl.getMessage().setReceiveMessageListener(null);
        mDrawerLayoutModel.notifyDataSetChanged(ActionType.ON_DESTROY);
        mDrawerLayoutModel.removeAllListener();
        mDrawerLayoutModel = null;
        if (mTcs != null) {
            mTcs.trySetCancelled();
            mTcs = null;
        }
    }


    //--------------
    //--tab 配置  获取默认tab  启动获取远程配置 解析数据
    //-------------

    //tab数据初始化,没有旧数据时从配置文件初始
    public void initTabData() {
        InputStream inputStream = null;
        String tabString = null;
        JSONObject object = new JSONObject();

        //先检测是否需要从旧的SP里放一份数据到内存
        tabString = PreferenceUtil.getString(DuerSDKImpl.getInstance().getmContext(),
                "tab_res_old_data", "");
        // Saved data takes priority, so the asset is read only when no downloaded tab data has
        // been stored yet.
        if (TextUtils.isEmpty(tabString)) {//没有旧数据，去拿配置数据
            try {
                inputStream = DuerSDKImpl.getRes()
                        .getAssets(DuerSDKImpl.getInstance().getmContext()).open(DrawerLayoutModel.TAB_DATA_CONFIG_PATH);
                // The asset is read in a single call with a buffer sized by available() and
                // decoded as UTF-8.
                int size = inputStream.available();
                byte[] buff = new byte[size];
                inputStream.read(buff);
                inputStream.close();
                tabString = new String(buff, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // If parsing throws, the empty JSONObject made above is stored instead, so the model
        // receives a non-null object.
        try {
            object = new JSONObject(tabString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDrawerLayoutModel.setTabData(object);
    }

    //接受tab数据并分发
    public void setTabData(JSONObject tabdata, boolean isSync) {
        // isSync picks TAB_DATA_UPDATE_SYNC or TAB_DATA_UPDATE_ASYNC. The Handler's
        // download-finished path passes false.
        mDrawerLayoutModel.setTabData(tabdata);
        if (isSync)
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.TAB_DATA_UPDATE_SYNC);
        else
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.TAB_DATA_UPDATE_ASYNC);

    }

    //转换数据并保存到sp中  处理远程数据并保存到sp 然后 通知ui更新数据
    public void saveTabResDataSP(final Context context, final String imageUrl,
                                 final TabResData newTabResData) throws Exception {

        // A null reply returns before touching preferences or isTabUpdating.
        if (null == newTabResData) {
            return;
        }

        boolean isNeedUpdateData = false;
        String oldTabResDataString = PreferenceUtil.getString(context,
                "tab_res_old_data", "");

        // Only a strictly newer update_time triggers a download. Example: stored 100 and new 120
        // gives 100 < 120, so the zip is fetched. Stored 120 and new 120 skips the download and
        // clears isTabUpdating. With nothing stored, the download always runs.
        if (!TextUtils.isEmpty(oldTabResDataString)) {
            TabResData oldTabResData = mGson.fromJson(oldTabResDataString, TabResData.class);
            if (oldTabResData.getUpdate_time() < newTabResData.getUpdate_time()) {
                isNeedUpdateData = true;
            }
        } else {
            isNeedUpdateData = true;
        }

        // The new data is written under "tab_res_new_data" every time. It replaces
        // "tab_res_old_data" only after the images unzip, so initTabData only loads data saved
        // after a successful unzip.
        final String newTabResStringData = mGson.toJson(newTabResData);
        PreferenceUtil.saveString(context, "tab_res_new_data", newTabResStringData);

        //判断是否需要更新
        if (isNeedUpdateData) { //需要等待下载并解压完成，通知前端更新图片

            // Both folders sit under the app's private files directory. The zip is saved there
            // under NAV_DOWNLOAD_ZIP_NAME and unzipped from that path.
            final String zipDir = context.getFilesDir().getPath() + TabhintConst.NAV_ROOT_DIR;
            final String unzipDir = context.getFilesDir().getPath() + TabhintConst.NAV_UNZIP_DIR;

            ZipUtil.getInstance().downloadFile(context, imageUrl, zipDir,
                    TabhintConst.NAV_DOWNLOAD_ZIP_NAME, "", false, new ZipUtil.HandleCallBack() {
                        @Override
                        public void onSuccess() {
                            ZipUtil.getInstance().unzip(context, unzipDir,
                                    zipDir + "/" + TabhintConst.NAV_DOWNLOAD_ZIP_NAME, new ZipUtil.HandleCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            //将新的数据的作为旧的数据 保存到 sp中
                                            PreferenceUtil.saveString(context,
                                                    "tab_res_old_data", newTabResStringData);
                                            //通知前端执行解析数据刷新UI
                                            if (handler != null) {
                                                // Sent through the Handler so the model update runs
                                                // on the Handler's thread rather than in the unzip
                                                // callback. It is skipped when the Handler is null.
                                                handler.removeMessages(DOWNLOAD_UNZIP_FINISHED);
                                                handler.sendEmptyMessage(DOWNLOAD_UNZIP_FINISHED);
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            // A failed unzip clears the flag so a later refresh
                                            // can try again. The download failure below does the
                                            // same.
                                            isTabUpdating = false;
                                        }

                                        @Override
                                        public void onExcute() {

                                        }
                                    });
                        }

                        @Override
                        public void onFailure() {
                            isTabUpdating = false;
                        }

                        @Override
                        public void onExcute() {

                        }
                    });

        } else { //不需要更新，允许再次拉取
            isTabUpdating = false;
        }
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so the controller must be
     * constructed on a thread that has one, such as the main thread. onDestroy sets this field to
     * null, and later callers check for that.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String oldResString;
            JSONObject object;
            switch (msg.what) {
                // Reads the just-saved data back from preferences, clears the flag and pushes the
                // data as an async tab update.
                case DOWNLOAD_UNZIP_FINISHED:
                    //下载解压完成
                    isTabUpdating = false;
                    try {
                        oldResString =
                                PreferenceUtil.getString(DuerSDKImpl.getInstance().getmContext(),
                                        "tab_res_old_data", "");
                        object = new JSONObject(oldResString);
                        setTabData(object, false);//异步更新
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case UPDATE_TAB_GUIDE_CONTENT:
                    //更新底部导航数据
                    if (!isTabUpdating) {
                        Log.v("rty", "去发起请求");
                        isTabUpdating = true;
                        launchGetTabDataRequest(DuerSDKImpl.getInstance().getmContext());
                    }
                    break;
            }
        }
    };

    //获取远程tab 启动tab请求 获取tab数据
    public void launchGetTabDataRequest(final Context context) {

        // Builds the query from the SDK config and the last known location, with baidu_uid always
        // empty, then starts TabDataRequest. The reply is used only when the response succeeded,
        // its data is a TabDataResponse, errno is 0 and TabResData is non-null. Every other
        // outcome clears isTabUpdating.
        try {
            Log.v("rty", "正在请求");
            JSONObject paramJson = new JSONObject();

            paramJson.put("client_type", DuerSDKImpl.getSdkConfig().
                    getFromClient() + "_" + DuerSDKImpl.getSdkConfig().getOperationSystem());
            paramJson.put("version", DuerSDKImpl.getSdkConfig().
                    getAppVersion());
            paramJson.put("baidu_uid", "");
            paramJson.put("device_id", DuerSDKImpl.getSdkConfig().
                    getCUID());

            double longitude = DuerSDKImpl.getLocation().getLocationInfo().longitude;
            double latitude = DuerSDKImpl.getLocation().getLocationInfo().latitude;
            // Any comma in the formatted coordinate text is removed before it is sent.
            String longitudeText = StringUtil.toDoubleString(longitude).replace(",", "");
            String latitudeText = StringUtil.toDoubleString(latitude).replace(",", "");
            paramJson.put("longitude", longitudeText);
            paramJson.put("latitude", latitudeText);
            paramJson.put("location_system", DuerSDKImpl.getLocation().getLocationInfo().coorType);

            TabDataRequest request = new TabDataRequest(paramJson, context);
            request.StartRequest(new IResponseListener() {// 回调函数
                @Override
                public void onRequestComplete(BaseResponse response) {
                    if ((response.isSuccess()) && (response.getData() instanceof TabDataResponse)) {
                        Log.v("rty", "请求应答");
                        TabDataResponse tabDataResponse = (TabDataResponse) response.getData();
                        if (tabDataResponse != null && 0 == tabDataResponse.getErrno()) {
                            TabResData resData = tabDataResponse.getTabResData();

                            if (resData == null) {
                                isTabUpdating = false;
                                return;
                            }

                            try {//处理数据保存到sp中以及是否通知更新ui
                                // A save that does not throw leaves the flag set. It is cleared
                                // later by the download chain, or right away when no update is
                                // needed.
                                saveTabResDataSP(context, resData.getImage_url(), resData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                isTabUpdating = false;
                            }

                        } else {//请求出错 修改标识 允许再次拉取
                            isTabUpdating = false;
                        }
                    } else {
                        isTabUpdating = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isTabUpdating = false;
        }
    }

}
