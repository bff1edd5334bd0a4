/*
 * Hosts the chat page in a bridge-enabled WebView and relays messages between native code and the
 * page's JavaScript in both directions. The constructor attaches the view and asks
 * WebVersionManager to check the local web bundle; its callback loads the page through
 * chatWebViewLoadWeb. Every native-to-JS call goes through callHandlerOnUiThread, which queues it
 * on the mTcs task until the page calls the "init" handler. A 20-second timer is started for each
 * local load, and if "init" does not arrive in time it triggers a version fallback and a reload.
 * destroy tears down the timer, the handler, the task and the view in that order.
 */
package com.baidu.robot.uicomlib.chatwebview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.webview.BridgeHandler;
import com.baidu.robot.framework.webview.BridgeWebView;
import com.baidu.robot.framework.webview.CallBackFunction;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.baidu.robot.uicomlib.chatwebview.interfaces.ChatWebViewGetVersionInterface;
import com.baidu.robot.uicomlib.chatwebview.interfaces.ChatWebViewInterface;
import com.baidu.robot.uicomlib.chatwebview.webversion.WebVersionManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatWebViewManager {

    private static final String TAG = "ChatWebViewManager";     //TAG
    private ChatWebViewInterface mChatWebViewInterface;         //回调接口类
    private BridgeWebView mChatWebView;                         //ChatWebView
    private ChatWebChromeClient mChatWebChromeClient;           //ChatWebChromeClient
    /**
     * Gate for all native-to-JS calls: it is completed with "success" when JS calls "init", it is
     * null until the first chatWebViewLoadWeb, and it is cancelled in destroy.
     */
    private TaskCompletionSource<String> mTcs;                  //TaskCompletionSource

    /**
     * Message code posted by the timer thread to mHandler when the page has not called "init" in
     * time.
     */
    private static final int FAIL_RELOAD_WEB = 0x1388;          //超过限定时间，停止等待，重新加载web前端代码
    /**
     * 20 * 1000 = 20000 ms, the wait between a local load and the timeout reload.
     */
    private static final long COUNT_DOWN_TIME = 20 * 1000;      //倒计时20s，超过该时间默认再次加载web端页面
    public static final String RELOADACTION_NAME = "RELOADACTION";
    public static final String RELOADACTION_WEBURL_KEY = "RELOADACTION_WEBURL_KEY";
    /**
     * Appended to the app's files directory to find a downloaded copy of the page, which takes
     * priority over the bundled asset.
     */
    private static final String LOCAL_FILE_PATH = "/dpd_XView/build/index.html";
    /**
     * 主线程Handler，处理超时重新加载web的消息
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FAIL_RELOAD_WEB:
                        // Runs on the main looper, so the WebView reload below happens on the UI
                        // thread even though the timer fires on its own thread.
                        WebVersionManager.getInstance().failReloadWeb(DuerSDKImpl.getInstance().getmContext(), new WebVersionManager.OnCheckLocalListener() {
                            @Override
                            public void OnCheckLocal(boolean isSuccess) {
                                // Reloads the local page whatever isSuccess is, and the reload
                                // starts a new timer, so a page that never sends "init" is retried
                                // every 20 seconds.
                                chatWebViewLoadWeb(null);
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 倒计时期的定时器
     * Timer/TimerTask对象
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * 开启倒计时
     */
    private void startTimer() {
        try {
            // Objects are created lazily because stopTimer nulls both of them, and a cancelled
            // Timer or an already scheduled TimerTask cannot be scheduled again.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    public void run() {
                        try {
                            // mHandler is set to null by destroy, so a task that fires after
                            // teardown posts nothing.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(FAIL_RELOAD_WEB);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            if (mTimer != null && mTimerTask != null) {
                // One-shot schedule with no period, so each load gets at most one timeout message.
                mTimer.schedule(mTimerTask, COUNT_DOWN_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止倒计时
     */
    private void stopTimer() {
        // Timer.cancel drops any pending task and ends the timer thread, and nulling both fields
        // forces startTimer to build fresh ones. It is called on "init", before each restart, and
        // in destroy.
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造函数
     *
     * @param context            上下文环境
     * @param chatWebViewInterface ChatWebViewInterface回调接口
     * @param root               承载ChatWebView的布局
     */
    public ChatWebViewManager(final Context context, ChatWebViewInterface chatWebViewInterface, final ViewGroup root) {
        //1. 初始化需要的数据
        mChatWebViewInterface = chatWebViewInterface;

        //2. 实例化ChatWebView，并添加到布局
        mChatWebView = new BridgeWebView(context);
        // This is a static, process-wide switch, so it enables remote debugging for every WebView
        // in the app, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mChatWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The root must accept LinearLayout.LayoutParams-compatible children, because the view
        // fills it in both dimensions.
        root.addView(mChatWebView);

        //3. 初始化和设置mChatWebView
        mChatWebChromeClient = new ChatWebChromeClient();
        mChatWebView.setWebChromeClient(mChatWebChromeClient);
        //使用默认缓存模式
        mChatWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mChatWebView.getSettings().setAllowFileAccess(true);
        // 不允许本地文件跨域访问
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The setter exists only from API 16, so older devices keep the platform default.
            mChatWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        //4. 检查下web的版本是否是最新的
        WebVersionManager.getInstance().checkLocal(DuerSDKImpl.getInstance().getmContext(), new WebVersionManager.OnCheckLocalListener() {
            @Override
            public void OnCheckLocal(boolean isSuccess) {
                // Loads with a null URL, so the local page is chosen and the timer starts, whether
                // or not the check succeeded.
                chatWebViewLoadWeb(null);
            }
        });
    }

    /**
     * 获取ChatWebView的对象
     *
     * @return BridgeWebView对象
     */
    public BridgeWebView getChatWebView() {
        // Returns null after destroy.
        return mChatWebView;
    }

    /**
     * destroy
     */
    public void destroy() {
        //1. 停止定时器
        stopTimer();

        //2. 停止handler
        if (mHandler != null) {
            // Runs after stopTimer, so no new timeout message can arrive once pending ones are
            // removed.
            mHandler.removeMessages(FAIL_RELOAD_WEB);
            mHandler = null;
        }

        //3. 释放任务对象
        if (mTcs != null) {
            // In Bolts, onSuccess continuations are not run on a cancelled task, so any calls
            // still queued in callHandlerOnUiThread are dropped instead of reaching a destroyed
            // view.
            mTcs.trySetCancelled();
            mTcs = null;
        }

        //4. 回调接口对象置空
        if (null != mChatWebViewInterface) {
            mChatWebViewInterface = null;
        }

        //5. ChatWebChromeClient的销毁
        if (null != mChatWebChromeClient) {
            mChatWebChromeClient.destory();
            mChatWebChromeClient = null;
        }

        //6. mChatWebView的销毁
        if (null != mChatWebView) {
            // The view is detached from its parent before it is destroyed, and JavaScript is
            // disabled and loading stopped first so that no bridge callbacks run during
            // destruction.
            ViewGroup root = (ViewGroup) mChatWebView.getParent();
            if (null != root) {
                root.removeView(mChatWebView);
            }
            mChatWebView.onPause();
            mChatWebView.getSettings().setJavaScriptEnabled(false);
            mChatWebView.stopLoading();
            mChatWebView.removeAllViews();
            mChatWebView.destroy();
            // The null fields make later public calls into no-ops, because each method checks
            // mChatWebView or mTcs.
            mChatWebView = null;
        }
    }

    /**
     * webView加载web
     */
    public void chatWebViewLoadWeb(String webUrl) {
        try {
            if (mChatWebView != null) {
                //初始化TaskCompletionSource对象，web尚未初始化时沿用原对象，已排队的消息不丢失
                if (mTcs == null || mTcs.getTask().isCompleted()) {
                    mTcs = new TaskCompletionSource<String>();
                }

                //每次chatWebView每次重新加载的时候做一下数据清除
                mChatWebView.clearHistory();
                mChatWebView.clearCache(false);

                //注册handler
                registerHandler();

                // A non-empty URL is shown in a toast and loaded directly, with no timer, so a
                // remote page that never calls "init" is not reloaded automatically.
                if (!TextUtils.isEmpty(webUrl)) {
                    Toast.makeText(DuerSDKImpl.getInstance().getmContext(), "当前使用的web地址:" + webUrl, Toast.LENGTH_SHORT).show();
                    mChatWebView.loadWebUrl(webUrl);
                } else {
                    // For example, a files dir of /data/data/app/files gives
                    // /data/data/app/files/dpd_XView/build/index.html. If that file is missing,
                    // the copy bundled in assets is used.
                    String filepath = DuerSDKImpl.getInstance().getmContext().getFilesDir() + LOCAL_FILE_PATH;
                    File filetemp = new File(filepath);
                    if (filetemp.exists()) {
                        mChatWebView.loadWebUrl("file://" + filepath);
                    } else {
                        mChatWebView.loadWebUrl("file:///android_asset/build/index.html");
                    }
                    // stopTimer must come first, because startTimer reuses non-null objects and a
                    // TimerTask that was already scheduled cannot be scheduled again.
                    stopTimer();
                    startTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对应json的Map
     *
     * @return 获取对应json的Map
     */
    public Map<String, BridgeHandler> chatWebViewGetMessageHandlers() {
        Map<String, BridgeHandler> messageHandlerMap = null;
        try {
            if (mChatWebView != null) {
                // Returns null when the view is destroyed or the call throws, so callers must
                // check for null.
                messageHandlerMap = mChatWebView.getMessageHandlers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageHandlerMap;
    }

    //==========================================js逻辑====上面是固定方法==========================================//

    /**
     * NA调用JS文件，到底部
     */
    public void chatWebViewToBottom() {
        // Sends no payload and ignores the reply. Like every call here, it waits for "init" and is
        // dropped if mTcs is null.
        try {
            //调用外部的index.html页面方法
            callHandlerOnUiThread("toBottom", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最顶部消息的时间
     *
     * @param callBack 回调函数
     */
    public void chatWebViewGetTopMsgTime(CallBackFunction callBack) {
        // callBack receives the page's raw reply on the UI thread, and only after "init". It is
        // never called if the manager is destroyed first.
        try {
            //调用外部的index.html页面方法
            callHandlerOnUiThread("getTopMsgTime", null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有消息
     */
    public void chatWebViewDelAllMsg() {
        try {
            //调用外部的index.html页面方法
            callHandlerOnUiThread("delAllMsg", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充历史记录
     *
     * @param historyList 历史记录的集合
     */
    public void chatWebViewFillHistory(List<DuerMessage> historyList) {
        try {
            // An empty or null list sends nothing. If the list is non-empty but every entry is
            // null or blank, {"data":[]} is still sent.
            if (historyList != null && historyList.size() > 0) {
                JSONArray msg_data_list = new JSONArray();
                for (int i = 0, len = historyList.size(); i < len; i++) {
                    DuerMessage duerMessage = historyList.get(i);
                    if (duerMessage != null) {
                        String bubble_raw_data = duerMessage.getBubble_raw_data();
                        if (!TextUtils.isEmpty(bubble_raw_data)) {
                            // A malformed bubble string throws here, and the outer catch then
                            // skips the whole batch, so the page receives none of the list.
                            JSONObject bubble_raw_data_json = new JSONObject(bubble_raw_data);
                            if (bubble_raw_data_json != null) {
                                msg_data_list.put(bubble_raw_data_json);
                            }
                        }
                    }
                }
                //调用填充历史记录的方法
                fillHistory(msg_data_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充历史记录
     */
    private void fillHistory(JSONArray msg_data) {
        try {
            JSONObject json = new JSONObject();
            // The page receives {"data":[...]}, with one parsed bubble object per message in list
            // order.
            json.put("data", msg_data);
            //调用外部的index.html页面方法
            callHandlerOnUiThread("fillHistory", json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收消息
     *
     * @param messageList 消息集合
     */
    public void chatWebViewRecvMsg(List<DuerMessage> messageList) {
        try {
            // Works the same way as chatWebViewFillHistory, but the array is sent to the "recvMsg"
            // handler.
            if (messageList != null && messageList.size() > 0) {
                JSONArray msg_data_list = new JSONArray();
                for (int i = 0, len = messageList.size(); i < len; i++) {
                    DuerMessage duerMessage = messageList.get(i);
                    if (duerMessage != null) {
                        String bubble_raw_data = duerMessage.getBubble_raw_data();
                        if (!TextUtils.isEmpty(bubble_raw_data)) {
                            JSONObject bubble_raw_data_json = new JSONObject(bubble_raw_data);
                            if (bubble_raw_data_json != null) {
                                msg_data_list.put(bubble_raw_data_json);
                            }
                        }
                    }
                }
                //调用接收消息的方法
                recvMsg(msg_data_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收消息
     */
    private void recvMsg(JSONArray msg_data) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", msg_data);
            //调用外部的index.html页面方法
            callHandlerOnUiThread("recvMsg", json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param duerMessage 消息实体
     */
    public void chatWebViewSendMsg(DuerMessage duerMessage) {
        try {
            // A single message is sent as an object, not an array: {"data":{...}}. A null message,
            // a blank bubble or bad JSON sends nothing.
            if (duerMessage != null) {
                String bubble_raw_data = duerMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(bubble_raw_data)) {
                    JSONObject bubble_raw_data_json = new JSONObject(bubble_raw_data);
                    if (bubble_raw_data_json != null) {
                        sendMsg(bubble_raw_data_json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param send_msg_data 消息数据
     */
    private void sendMsg(JSONObject send_msg_data) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", send_msg_data);
            //调用外部的index.html页面方法
            callHandlerOnUiThread("sendMsg", json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息Finish
     *
     * @param duerMessage 消息实体
     */
    public void chatWebViewSendMsgFinish(DuerMessage duerMessage) {
        // Same wrapping as chatWebViewSendMsg, but it targets "sendMsgFinish".
        try {
            if (duerMessage != null) {
                String bubble_raw_data = duerMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(bubble_raw_data)) {
                    JSONObject bubble_raw_data_json = new JSONObject(bubble_raw_data);
                    if (bubble_raw_data_json != null) {
                        sendMsgFinish(bubble_raw_data_json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息Finish
     *
     * @param send_msg_data 消息数据
     */
    private void sendMsgFinish(JSONObject send_msg_data) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", send_msg_data);
            //调用外部的index.html页面方法
            callHandlerOnUiThread("sendMsgFinish", json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步消息异步发送成功之后更新消息
     *
     * @param chatList 消息集合
     */
    public void chatWebViewAsyncMsgSuccessUpdateMsg(List<DuerMessage> chatList) {
        try {
            // Successful async updates are sent as a batch, so one bad entry drops the rest, as in
            // chatWebViewFillHistory.
            if (chatList != null && chatList.size() > 0) {
                JSONArray msg_data_list = new JSONArray();
                for (int i = 0, len = chatList.size(); i < len; i++) {
                    DuerMessage duerMessage = chatList.get(i);
                    if (duerMessage != null) {
                        String bubble_raw_data = duerMessage.getBubble_raw_data();
                        if (!TextUtils.isEmpty(bubble_raw_data)) {
                            JSONObject bubble_raw_data_json = new JSONObject(bubble_raw_data);
                            if (bubble_raw_data_json != null) {
                                msg_data_list.put(bubble_raw_data_json);
                            }
                        }
                    }
                }
                //调用更新消息的方法
                updateMsg(msg_data_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步消息失败之后更新消息
     *
     * @param duerMessage 消息实体
     */
    public void chatWebViewAsyncMsgFailUpdateMsg(DuerMessage duerMessage) {
        try {
            if (duerMessage != null) {
                String bubble_raw_data = duerMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(bubble_raw_data)) {
                    JSONObject bubble_raw_data_json = new JSONObject(bubble_raw_data);
                    if (bubble_raw_data_json != null) {
                        // The single message is wrapped in a one-element array so the page gets
                        // the same {"data":[...]} shape that the success path sends.
                        JSONArray msg_data_list = new JSONArray();
                        msg_data_list.put(bubble_raw_data_json);
                        //调用更新消息的方法
                        updateMsg(msg_data_list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息
     *
     * @param msg_data 消息数据
     */
    private void updateMsg(JSONArray msg_data) {
        try {
            JSONObject json = new JSONObject();
            json.put("data", msg_data);
            //调用外部的index.html页面方法
            callHandlerOnUiThread("updateMsg", json, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知网络状态
     *
     * @param status 网络状态
     */
    public void chatWebViewNotifyNetwork(String status) {
        try {
            // Sends {"status": status}. A null status leaves the key out, because JSONObject.put
            // with a null value removes the key.
            JSONObject jsonStatus = new JSONObject();
            jsonStatus.put("status", status);
            //调用外部的index.html页面方法
            callHandlerOnUiThread("notifyNetwork", jsonStatus, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地开始拍照或者摄像
     */
    public void chatWebViewNativeStartCapture() {
        // A trigger with no payload and no reply handling.
        try {
            //调用外部的index.html页面方法
            callHandlerOnUiThread("nativeStartCapture", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     */
    public void chatWebViewGetVersion(final ChatWebViewGetVersionInterface webViewCallBack) {
        // webViewCallBack is called only when the reply is a JSONObject with a non-empty
        // "version". Any other reply is logged nowhere and never answered.
        try {
            //调用外部的index.html页面方法
            callHandlerOnUiThread("getVersion", null, new CallBackFunction() {
                @Override
                public void onCallBack(Object data) {
                    try {
                        if (data instanceof JSONObject) {
                            AppLogger.d(TAG, "NA调用JS回调------getVersion函数:" + data);
                            JSONObject json = (JSONObject) data;
                            if (json != null) {
                                String version = json.optString("version");//版本号
                                //回调版本号接口
                                if (!TextUtils.isEmpty(version) && webViewCallBack != null) {
                                    webViewCallBack.chatWebViewGetVersion(version);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==========================================js逻辑====上面是处理NA端向JS端的交互==========================================//

    /**
     * 通知js应该做的事，包含设置mChatWebView的返回值与js的回调函数
     *
     * @param handlerName chatWebView配置的处理函数名称
     * @param handlerData chatWebView配置的处理函数传入的参数
     * @param callBack    chatWebView配置的处理函数回调函数
     */
    private void callHandlerOnUiThread(final String handlerName, final Object handlerData, final CallBackFunction callBack) {
        //等待web初始化成功后，在UI线程调用js的handler；没有任务对象时不调用
        if (mTcs != null) {
            // Chaining onSuccess lets calls made before "init" wait in order, then run on the UI
            // thread once mTcs completes, which WebView calls require.
            mTcs.getTask().onSuccess(new Continuation<String, Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    // Checked again at run time, because the view may be destroyed between queuing
                    // the call and the task completing.
                    if (mChatWebView != null) {
                        //调用js端对应的handler
                        mChatWebView.callHandler(handlerName, handlerData, new CallBackFunction() {
                            @Override
                            public void onCallBack(Object data) {
                                // Every JS reply is logged, then passed to callBack when one was
                                // given.
                                AppLogger.d(TAG, "NA调用JS------" + handlerName + "函数:" + data);
                                //回调
                                if (callBack != null) {
                                    callBack.onCallBack(data);
                                }
                            }
                        });
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * 注册js调用native相应的handler
     */
    private void registerHandler() {
        //定义所有自定义的handler名称
        final String[] handlerNames = {
                INIT,
                HTTPREQUEST,
                GETNETWORK,
                OPENURL,
                IMGVIEWER,
                DELMSG,
                SENDMSG,
                ALERT,
                COPY,
                CLOSETAB,
                SHARE,
                STARTINPUT,
                OPENUSERCENTER,
                DEBUGMENU,
                GETCLIENTINFO,
                GETSUPPORTMETHODS
        };
        //遍历handler名称
        if (handlerNames != null && handlerNames.length > 0) {
            // The array is a local literal and is never empty, so every name in it is registered
            // on each load.
            for (final String handlerName : handlerNames) {
                //注册每一个Handler，前端根据这个自定义的handlerName_javascript中调用相应的callHandler
                if (mChatWebView != null) {
                    // Each closure captures its handlerName, so one shared handler body can tell
                    // which JS call arrived.
                    mChatWebView.registerHandler(handlerName, new BridgeHandler() {
                        @Override
                        public void handler(Object data, CallBackFunction function) {
                            try {
                                AppLogger.d(TAG, "Js调用NA------" + handlerName + "函数");

                                // "init" is the page's signal that it is ready. It cancels the
                                // timeout reload and releases every call queued on mTcs.
                                if (INIT.equals(handlerName)) {
                                    //停止定时器
                                    stopTimer();
                                    //如果初始化web标志位的数据有，那么这个地方设置标志位为true
                                    if (mTcs != null) {
                                        mTcs.setResult("success");
                                    }
                                }
                                //如果外部ChatWebViewInterface有监听handler的对象，那么调用其回调函数
                                if (mChatWebViewInterface != null) {
                                    // Every call from JS, including "init", is forwarded with its
                                    // name, payload and the JS reply function, so the listener can
                                    // answer through CallBackFunction.
                                    ChatWebHandlerData eventData = new ChatWebHandlerData();
                                    eventData.setHandlerName(handlerName);
                                    eventData.setData(data);
                                    eventData.setFunction(function);
                                    mChatWebViewInterface.chatWebViewHandlerCallBack(eventData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * JS调用NA的所有handler名称
     */
    public static final String HTTPREQUEST = "httprequest";
    /**
     * These strings must match the names the page passes to callHandler. A name left out of
     * registerHandler gets no native handler.
     */
    public static final String INIT = "init";
    public static final String GETNETWORK = "getNetwork";
    public static final String OPENURL = "openurl";
    public static final String IMGVIEWER = "imgviewer";
    public static final String DELMSG = "delMsg";
    public static final String SENDMSG = "sendMsg";
    public static final String ALERT = "alert";
    public static final String COPY = "copy";
    public static final String CLOSETAB = "closeTab";
    public static final String SHARE = "share";
    public static final String STARTINPUT = "startInput";
    public static final String OPENUSERCENTER = "openUserCenter";
    public static final String DEBUGMENU = "debugMenu";
    public static final String GETCLIENTINFO = "getClientInfo";
    public static final String GETSUPPORTMETHODS = "getSupportMethods";
}
