/*
 * Holds the drawer screen's mutable state in one object shared by its controllers and views, and
 * passes changes on to registered listeners. Integer and byte constants name the states the fields
 * may take. The getters and setters route to five inner groups (content, middle input bar, above
 * voice overlay, below tab area, activity) rather than to fields of their own. Callers set values
 * first and then call notifyDataSetChanged or notifyVoiceDataSetChanged, which hand this same
 * model to each listener so it can read the new values back. InstantModel layers live in a lazily
 * created copy-on-write list, and addOrReplaceInstant appends a webview layer only when none is
 * already present.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.model;

import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class DrawerLayoutModel {

    // 抽屉状态
    public static final int DRAWER_IS_SHOW = 1;
    /**
     * state starts at DRAWER_IS_HIDE; the drawer codes 0–3 and 41–42 differ from every other int
     * constant here, so a single int compare cannot confuse one group with another.
     */
    public static final int DRAWER_IS_HIDE = 0;
    public static final int DRAWER_IS_MOVING = 2;
    public static final int DRAWER_IS_ANIMATION = 3;
    public static final int DRAWER_IS_SHOW_ANIMATION = 41;
    public static final int DRAWER_IS_HIDE_ANIMATION = 42;

    // 输入方式
    public static final int INPUT = 4;
    /**
     * middleModel.inputState starts at INPUT; setInputState stores any int without checking it
     * against these two.
     */
    public static final int VOICE = 5;

    // touch事件监听
    public static final int TOUCH_DOWN = 6;
    public static final int TOUCH_MOVE = 7;
    public static final int TOUCH_UP = 8;
    /**
     * Default of middleModel.voiceBtnState before any touch is recorded.
     */
    public static final int TOUCH_NORMAL = 9;
    /**
     * SEND_BTN_HIDE is the default sendBtnState, and INPUT_DIALOG_HIDE below is the default
     * inputDialogState.
     */
    public static final int SEND_BTN_HIDE = 10;
    public static final int SEND_BTN_SHOW = 11;
    public static final int INPUT_DIALOG_OPEN = 12;
    public static final int INPUT_DIALOG_HIDE = 13;

    // 抽屉界面
    public static final int DRAWER_DISPLAY_GRID = 14;
    public static final int DRAWER_DISPLAY_EXTRA = 15;
    public static final int DRAWER_DISPLAY_GRID_HIDE = 16;
    /**
     * Default viewDisplayState, so the tab area starts with the grid hidden.
     */
    public static final int DRAWER_DISPLAY_EXTRA_HIDE = 17;

    // 语音结果
    public static final int VOICE_STATE_ASR_END = 18;
    /**
     * Stored through setVoiceState in aboveModel.voiceState; notifyDataSetChanged logs that value
     * whenever the action is ActionType.VOICE_STATE.
     */
    public static final int VOICE_STATE_ASR_FINISH = 19;
    public static final int VOICE_STATE_ASR_VOLUME = 20;
    public static final int VOICE_STATE_ASR_PARTIAL = 21;
    public static final int VOICE_STATE_ASR_START = 22;
    public static final int VOICE_STATE_ASR_ERROR = 23;
    public static final int VOICE_STATE_ASR_OVER = 24;
    public static final int VOICE_STATE_ASR_CANCEL = 25;

    /**
     * Both voice layouts start hidden: layoutState uses VOICE_RESULT_LAYOUT_HIDE and
     * cancelLayoutState uses VOICE_CANCEL_LAYOUT_HIDE.
     */
    public static final int VOICE_RESULT_LAYOUT_HIDE = 26;
    public static final int VOICE_RESULT_LAYOUT_SHOW = 27;

    public static final int VOICE_CANCEL_LAYOUT_SHOW = 28;
    public static final int VOICE_CANCEL_LAYOUT_HIDE = 29;

    public static final int FLOAT_HINT_LAYOUT_SHOW = 30;

    /**
     * Default floatHintState in the middle group.
     */
    public static final int FLOAT_HINT_LAYOUT_HIDE = 31;

    public static final int REFRESH_TAB_VIEW = 34;

    public static final int REQUEST_TAKE_PHOTO = 35;

    /**
     * The keyboard codes are bytes, unlike the int codes above, and no field of this model stores
     * them.
     */
    public static final byte KEYBOARD_STATE_SHOW = 36; //键盘显示状态
    public static final byte KEYBOARD_STATE_HIDE = 37; //键盘隐藏状态
    public static final byte KEYBOARD_STATE_INIT = 38; //键盘初始状态

    public static final int MUSIC_TITLE_LAYOUT_SHOW = 39;

    /**
     * activityModel.musicTitleState starts at this value.
     */
    public static final int MUSIC_TITLE_LAYOUT_HIDE = 40;

    /**
     * Compared against InstantModel.getInstant(); only WEBVIEW_INSTANT is tested in this class.
     */
    public final static String MUSIC_INSTANT = "music_type";
    public final static String WEBVIEW_INSTANT = "webview";


    /**
     * voiceHeight, canScroll and distanceY are public fields read and written directly, so
     * changing them notifies no listener.
     */
    public int voiceHeight;

    public boolean canScroll = true;

    /**
     * Static and not final, so an assignment changes the path seen by every model instance; it
     * starts as TabhintConst.LOCAL_TAB_CONFIG.
     */
    public static String TAB_DATA_CONFIG_PATH = TabhintConst.LOCAL_TAB_CONFIG;

    /**
     * Typed as Object; getMotionEvent returns the stored reference unchanged, so callers must cast
     * it themselves.
     */
    private Object motionEvent;
    //结果列表
    List<DuerMessage> messageList;


    /**
     * Stores the caller's list reference, kept apart from contentModel.listChat and receiveChat.
     */
    public void setMessageList(List<DuerMessage> messageList) {
        this.messageList = messageList;
    }

    public List<DuerMessage> getMessageList() {
        return messageList;
    }


    /**
     * webView使用的数据缓存
     *
     * @param webViewInstant 实例
     */
    private void addWebViewInstant(InstantModel webViewInstant) {
        // Appends to the end of the layer list, creating it through getLayers if needed; the
        // duplicate check is done by its caller addOrReplaceInstant.
        getLayers().add(webViewInstant);
    }

    /**
     * Returns true when the instant is taken (a full-screen webview, which only records its type,
     * or a new webview layer) and false when it is not a webview or a webview layer already
     * exists. setInstantType runs before either outcome, so even a rejected webview updates
     * curInstantType. Example: layers [music] plus a non-full-screen webview gives type recorded,
     * layer appended, true; repeating the call gives false with the layers unchanged.
     */
    public boolean addOrReplaceInstant(InstantModel instant) {
        String type = instant.getInstant();
        // The constant is on the left, so a null instant type reaches the final return false.
        if (WEBVIEW_INSTANT.equals(type)) {
            setInstantType(instant.getInstantType());
            // Full-screen webviews count as handled but are never added to the layers.
            if("full_screen".equals(instant.getInstantType())){
                return true;
            }
            // Scans the layers by index; the first layer whose type equals WEBVIEW_INSTANT ends
            // the call with false, leaving that layer in place.
            int count = getLayers().size();
            for (int i = 0; i < count; i++) {
                InstantModel tmp = getLayers().get(i);
                String tmpType = tmp.getInstant();
                if (tmpType.equals(WEBVIEW_INSTANT)) {
                    return false;
                }
            }
            // Reached only when no webview layer was found.
            addWebViewInstant(instant);
            return true;
        }
        return false;
    }

    public final static String ACTION_SEND_IMAGE = "com.baidu.robot.send.img";
    /**
     * activityModel.permisApplyState starts at STATE_PERMIS_IDLE and startActivityState at
     * STATE_ACTIVITY_IDLE.
     */
    public final static int STATE_PERMIS_IDLE = 100;
    public final static int STATE_PERMIS_SD_PHOTO = 101;
    public final static int STATE_PERMIS_READ_PHONE = 102;
    public final static int STATE_PERMIS_RECORD_AUDIO = 103;
    public final static int STATE_PERMIS_LOCATION = 104;

    public final static int STATE_ACTIVITY_IDLE = 200;
    public final static int STATE_ACTIVITY_PICK_PHOTO = 201;

    /**
     * Chat content, current message, webview URL, version and net state, and the webview callback;
     * isRefresh starts true.
     */
    class ContentModel {
        boolean isRefresh = true;
        DuerMessage duerMessage;
        List<DuerMessage> listChat;
        List<DuerMessage> receiveChat;
        long historyTime;
        String webViewUrl;
        String webViewVersion;
        String netState;
        CallBackFunction callBackFunction;
    }

    /**
     * Input bar state; at start the send button and input dialog are hidden, text input is
     * selected and the voice button is in its normal state.
     */
    class DrawerMiddleModel {
        int sendBtnState = SEND_BTN_HIDE;
        int inputDialogState = INPUT_DIALOG_HIDE;
        int inputState = INPUT;
        int voiceBtnState = TOUCH_NORMAL;
        int voiceBtnColor;
        String voiceBtnText = "按住 说话";
        String editInputText = "";
        String voiceInputText = "";
        int floatHintState = FLOAT_HINT_LAYOUT_HIDE;
        List<?> floatHintValue;
        boolean isGridRedDotShow;
    }

    /**
     * Voice recognition overlay: result text, error message and info, state, volume, error code
     * and the cancel flag, with both layouts hidden at start.
     */
    class DrawerAboveModel {
        int layoutState = VOICE_RESULT_LAYOUT_HIDE;
        int cancelLayoutState = VOICE_CANCEL_LAYOUT_HIDE;
        String voiceRes;
        String errorMsg;

        int voiceState;
        int voiceVolume;
        int voiceErrorCode;
        String errorInfo;
        boolean isCancel = false;
    }

    /**
     * Tab area under the input bar; tabCmd is untyped, photoFilePath starts null and fstTabIndex
     * starts at 0.
     */
    class DrawerBelowModel {
        int viewDisplayState = DRAWER_DISPLAY_GRID_HIDE;
        String photoFilePath = null;
        Object tabCmd;
        boolean isShowHintFstSwitch = true;
        int fstTabIndex = 0;
        JSONObject tabData;
        boolean hasSendMsg = false;
        boolean clickingHint = false;
    }

    /**
     * Permission and activity-launch state plus the layers; openScheme and alertContent start as
     * new JSONObjects, so their getters return non-null until a setter stores null, and curPos
     * starts at -1.
     */
    class DrawerActivityModel {
        int permisApplyState = STATE_PERMIS_IDLE;
        int startActivityState = STATE_ACTIVITY_IDLE;
        JSONObject openScheme = new JSONObject();
        JSONObject alertContent = new JSONObject();
        Object imgData = null;
        int curPos = -1;
        String curInstantType = "";
        int musicTitleState = MUSIC_TITLE_LAYOUT_HIDE;
        /**
         * Left null here; getLayers creates it on first access.
         */
        CopyOnWriteArrayList<InstantModel> layers;
        boolean isForeground = true;
        InstantModel activityInstant;
    }

    /**
     * Each group is created with the model, and every getter and setter below dereferences them
     * without a null check.
     */
    DrawerMiddleModel middleModel = new DrawerMiddleModel();
    DrawerAboveModel aboveModel = new DrawerAboveModel();
    DrawerBelowModel belowModel = new DrawerBelowModel();
    ContentModel contentModel = new ContentModel();
    DrawerActivityModel activityModel = new DrawerActivityModel();

    // 设置移动距离
    public float distanceY;

    // 监听model改变
    private List<ModelChangeListener> mChangeListener = new LinkedList<ModelChangeListener>();
    /**
     * LinkedList keeps registration order, which is the call order; the two lists are separate, so
     * a listener hears only the notify method that matches the add method it was registered with.
     */
    private List<VoiceChangeListener> mVoiceChangeListener = new LinkedList<VoiceChangeListener>();

    private int state = DRAWER_IS_HIDE;

    public Object getMotionEvent() {
        return motionEvent;
    }

    public void setMotionEvent(Object motionEvent) {
        this.motionEvent = motionEvent;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores any int; no transition between the DRAWER_IS_* codes is checked.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getInputState() {
        return middleModel.inputState;
    }

    public void setInputState(int inputState) {
        middleModel.inputState = inputState;
    }

    public String getVoiceBtnText() {
        return middleModel.voiceBtnText;
    }

    public void setVoiceBtnText(String voiceBtnText) {
        middleModel.voiceBtnText = voiceBtnText;
    }

    public int getSendBtnState() {
        return middleModel.sendBtnState;
    }

    public void setSendBtnState(int sendBtnState) {
        middleModel.sendBtnState = sendBtnState;
    }

    public int getInputDialogState() {
        return middleModel.inputDialogState;
    }

    public void setInputDialogState(int inputDialogState) {
        middleModel.inputDialogState = inputDialogState;
    }

    public void setVoiceBtnColor(int voiceBtnColor) {
        middleModel.voiceBtnColor = voiceBtnColor;
    }

    public int getVoiceBtnColor() {
        return middleModel.voiceBtnColor;
    }

    public int getDrawerDisplayState() {
        return belowModel.viewDisplayState;
    }

    public void setDrawerDisplayState(int viewDisplayState) {
        belowModel.viewDisplayState = viewDisplayState;
    }

    public void setVoiceResErrorMsg(String errorMsg) {
        this.aboveModel.errorMsg = errorMsg;
    }

    public String getVoiceResErrorMsg() {
        return aboveModel.errorMsg;
    }

    public void setVoiceResErrorInfo(String errorInfo) {
        this.aboveModel.errorInfo = errorInfo;
    }

    public String getVoiceResErrorInfo() {
        return aboveModel.errorInfo;
    }

    public String getVoiceRes() {
        return aboveModel.voiceRes;
    }

    public void setVoiceRes(String res) {
        this.aboveModel.voiceRes = res;
    }

    public void setVoiceState(int state) {
        this.aboveModel.voiceState = state;
    }

    public int getVoiceState() {
        return aboveModel.voiceState;
    }

    public void setVoiceVolume(int voiceVolume) {
        this.aboveModel.voiceVolume = voiceVolume;
    }

    public int getVoiceVolume() {
        return aboveModel.voiceVolume;
    }

    public void setVoiceErrorCode(int errorCode) {
        this.aboveModel.voiceErrorCode = errorCode;
    }

    public int getVoiceErrorCode() {
        return aboveModel.voiceErrorCode;
    }

    public int getVoiceResultLayoutState() {
        return aboveModel.layoutState;
    }

    public void setVoiceResultLayoutState(int layoutState) {
        this.aboveModel.layoutState = layoutState;
    }

    public void setCancelVoice(boolean isCancel) {
        aboveModel.isCancel = isCancel;
    }

    public boolean getCancelVoice() {
        return aboveModel.isCancel;
    }

    public void setVoiceBtnState(int voiceBtnState) {
        middleModel.voiceBtnState = voiceBtnState;
    }

    public int getVoiceBtnState() {
        return middleModel.voiceBtnState;
    }

    public void setVoiceCancelLayoutState(int voiceCancelLayoutState) {
        this.aboveModel.cancelLayoutState = voiceCancelLayoutState;
    }

    public int getVoiceCancelLayoutState() {
        return aboveModel.cancelLayoutState;
    }

    public void setEditInputText(String editInputText) {
        middleModel.editInputText = editInputText;
    }

    public String getEditInputText() {
        // Returns an empty string in place of null so callers need no check; the field itself may
        // still hold null.
        if (middleModel.editInputText == null) {
            return "";
        }
        return middleModel.editInputText;
    }

    public void setContentRefresh(boolean isRefresh) {
        this.contentModel.isRefresh = isRefresh;
    }

    public boolean getContentRefresh() {
        return contentModel.isRefresh;
    }

    public void setDuerMessage(DuerMessage duerMessage) {
        this.contentModel.duerMessage = duerMessage;
    }

    public DuerMessage getDuerMessage() {
        return contentModel.duerMessage;
    }

    public String getVoiceInputText() {
        return middleModel.voiceInputText;
    }

    public void setVoiceInputText(String voiceInputText) {
        this.middleModel.voiceInputText = voiceInputText;
    }

    public int getFloatHintState() {
        return middleModel.floatHintState;
    }

    public void setFloatHintState(int floatHintState) {
        this.middleModel.floatHintState = floatHintState;
    }

    public void setTabCmd(Object tabCmd) {
        this.belowModel.tabCmd = tabCmd;
    }

    public Object getTabCmd() {
        return belowModel.tabCmd;
    }

    public void setFloatHintValue(List<?> floatHintValue) {
        this.middleModel.floatHintValue = floatHintValue;
    }

    public void setGridRedDotShow(boolean isGridRedDotShow) {
        this.middleModel.isGridRedDotShow = isGridRedDotShow;
    }

    public boolean isGridRedDotShow() {
        return middleModel.isGridRedDotShow;
    }

    public void setListChat(List<DuerMessage> listChat) {
        contentModel.listChat = listChat;
    }

    public List<DuerMessage> getListChat() {
        return contentModel.listChat;
    }

    public List<?> getFloatHintValue() {
        return middleModel.floatHintValue;
    }

    public long getHistoryTime() {
        return contentModel.historyTime;
    }

    public void setHistoryTime(long time) {
        contentModel.historyTime = time;
    }

    public String getPhotoFilePath() {
        return belowModel.photoFilePath;
    }

    public void setPhotoFilePath(String photoFilePath) {
        belowModel.photoFilePath = photoFilePath;
    }

    public int getPermisApplyState() {
        return activityModel.permisApplyState;
    }

    public void setPermisApplyState(int permisApplyState) {
        activityModel.permisApplyState = permisApplyState;
    }

    public JSONObject getOpenScheme() {
        return activityModel.openScheme;
    }

    public void setOpenScheme(JSONObject openScheme) {
        activityModel.openScheme = openScheme;
    }

    public JSONObject getAlertContent() {
        return activityModel.alertContent;
    }

    public void setAlertContent(JSONObject alertContent) {
        activityModel.alertContent = alertContent;
    }

    public int getStartActivityState() {
        return activityModel.startActivityState;
    }

    public void setStartActivityState(int startActivityState) {
        activityModel.startActivityState = startActivityState;
    }

    public Object getImgData() {
        return activityModel.imgData;
    }

    public void setImgData(Object imgData) {
        activityModel.imgData = imgData;
    }

    public int getCurPos() {
        return activityModel.curPos;
    }

    public void setCurPos(int curPos) {
        activityModel.curPos = curPos;
    }

    public String getWebViewVersion() {
        return contentModel.webViewVersion;
    }

    public void setWebViewVersion(String webViewVersion) {
        contentModel.webViewVersion = webViewVersion;
    }

    public String getWebViewUrl() {
        return contentModel.webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        contentModel.webViewUrl = webViewUrl;
    }

    public boolean getShowHintFstSwitch() {
        return belowModel.isShowHintFstSwitch;
    }

    public String getInstantType(){
        return activityModel.curInstantType;
    }

    public void setInstantType(String curInstantType){
        activityModel.curInstantType = curInstantType;
    }

    public void setShowHintFstSwitch(boolean showHintFstSwitch) {
        belowModel.isShowHintFstSwitch = showHintFstSwitch;
    }

    /**
     * Creates an empty list on first call or after setLayers(null), so callers get a non-null
     * list; iteration works on a snapshot, so adding during a loop does not throw
     * ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<InstantModel> getLayers() {
        if (activityModel.layers == null) {
            activityModel.layers = new CopyOnWriteArrayList<InstantModel>();
        }
        return activityModel.layers;
    }

    /**
     * Replaces the list reference; passing null makes the next getLayers start a new empty list.
     */
    public void setLayers(CopyOnWriteArrayList<InstantModel> layers) {
        activityModel.layers = layers;
    }

    public String getWebViewNetState() {
        return contentModel.netState;
    }

    public void setWebViewNetState(String netState) {
        contentModel.netState = netState;
    }

    public int getFstTabIndex() {
        return belowModel.fstTabIndex;
    }

    public void setFstTabIndex(int fstTabIndex) {
        belowModel.fstTabIndex = fstTabIndex;
    }

    public void setMusicTitleState(int showHide) {
        activityModel.musicTitleState = showHide;
    }

    public int getMusicTitleState() {
        return activityModel.musicTitleState;
    }

    public boolean isForeground() {
        return activityModel.isForeground;
    }

    public void setForegroundStatus(boolean isForeground) {
        activityModel.isForeground = isForeground;
    }

    public void setActivityInstant(InstantModel activityInstant) {
        activityModel.activityInstant = activityInstant;
    }

    public void setTabData(JSONObject tabData) {
        belowModel.tabData = tabData;
    }

    public JSONObject getTabData() {
        return belowModel.tabData;
    }

    public InstantModel getActivityInstant() {
        return activityModel.activityInstant;
    }

    public List<DuerMessage> getReceiveList() {
        return contentModel.receiveChat;
    }
    public void setReceiveList(List<DuerMessage>  receiveChat) {
        this.contentModel.receiveChat = receiveChat;
    }

    public boolean getHasSendMsg() {
        return belowModel.hasSendMsg;
    }

    public void setHasSendMsg(boolean hasSendMsg) {
        belowModel.hasSendMsg = hasSendMsg;
    }

    public boolean getClickingHint() {
        return belowModel.clickingHint;
    }

    public void setClickingHint(boolean clickingHint) {
        belowModel.clickingHint = clickingHint;
    }

    public void setWebViewCallBackFunction(CallBackFunction function){
        contentModel.callBackFunction = function;
    }

    public CallBackFunction getWebViewCallBackFunction() {
        return contentModel.callBackFunction;
    }

    /**
     * Null listeners are ignored; a listener added twice is stored twice and so is called twice
     * per notification.
     */
    public void addChangeListener(ModelChangeListener changeListener) {
        if (changeListener != null) {
            mChangeListener.add(changeListener);
        }
    }

    /**
     * Same null rule as addChangeListener, applied to the voice list only.
     */
    public void addVoiceChangeListener(VoiceChangeListener changeListener) {
        if (changeListener != null) {
            mVoiceChangeListener.add(changeListener);
        }
    }

    /**
     * 通知所有model监听者
     */
    public synchronized void notifyDataSetChanged(ActionType action, Object... objects) {
        // Logs the action, plus the current voiceState for VOICE_STATE actions, then calls each
        // ModelChangeListener in registration order with this model and the varargs unchanged;
        // with no extra arguments, objects is an empty array.
        AppLogger.v("ModelNotifyActionType", "action:" + action);
        if (action == ActionType.VOICE_STATE) {
            AppLogger.v("VoiceActionType", "action:" + aboveModel.voiceState);
        }
        // Re-enters the monitor the method already holds; listeners run while it is held, so
        // another thread calling either notify method on this model waits until every onChange
        // returns.
        synchronized (this) {
            for (ModelChangeListener modelChangeListener : mChangeListener) {
                // Null entries are skipped, though addChangeListener never stores one.
                if (modelChangeListener != null) {
                    modelChangeListener.onChange(action, this, objects);
                }
            }
        }
    }

    /**
     * 只通知语音监听者
     */
    public synchronized void notifyVoiceDataSetChanged(ActionType action) {
        // Calls only VoiceChangeListeners, with no extra arguments and no voiceState log line;
        // ModelChangeListeners are not notified.
        AppLogger.v("ModelNotifyActionType", "action:" + action);
        synchronized (this) {
            for (VoiceChangeListener modelChangeListener : mVoiceChangeListener) {
                if (modelChangeListener != null) {
                    modelChangeListener.onVoiceChange(action, this);
                }
            }
        }
    }

    /**
     * Clears both lists but keeps the list objects, so listeners can be added again afterwards.
     */
    public void removeAllListener() {
        if (mVoiceChangeListener != null) {
            mVoiceChangeListener.clear();
        }
        if (mChangeListener != null) {
            mChangeListener.clear();
        }
    }

    /**
     * Empty body: it releases no state and leaves listeners registered; removeAllListener is what
     * drops them.
     */
    public void recycle() {
    }
}
