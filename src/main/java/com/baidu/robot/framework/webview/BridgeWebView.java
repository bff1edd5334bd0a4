package com.baidu.robot.framework.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.voice.VoiceInterface;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.framework.webview.autofill.AutofillManager;
import com.baidu.robot.framework.webview.autofill.data.AutoFillData;
import com.baidu.robot.framework.webview.autofill.data.AutoOrderServeletContent;
import com.baidu.robot.framework.webview.autofill.data.AutoOrderServeletData;
import com.baidu.robot.http.impl.request.AutoOrderServeletRequest;
import com.baidu.robot.http.impl.request.UploadAutoFillErrorRequest;
import com.baidu.robot.http.impl.response.AutoOrderServeletResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private final String TAG = "BridgeWebView";

    /**
     * Script injected by onPageFinished after every page load, so a page that navigates still gets
     * the bridge object again.
     */
    private final String toLoadJs = "WebViewJavascriptBridge.js";
    /**
     * Keys are either ids built in doSend ("JAVA_CB_…") or function names parsed from a
     * javascript: URL in loadUrl(String, CallBackFunction); each entry is removed once it is
     * answered, so every callback fires at most once.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    /**
     * Looked up by flushMessageQueue when a message from the page carries a handler name; filled
     * through registerHandler.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();

    //获取bridge的注册名和回调
    public Map<String, BridgeHandler> getMessageHandlers() {
        // Returns the map field itself, so entries a caller adds or removes change which handlers
        // incoming page messages reach.
        return messageHandlers;
    }

    /**
     * Used for page messages that carry no handler name; setDefaultHandler can replace it.
     */
    BridgeHandler defaultHandler = new DefaultHandler();

    /**
     * Non-null only until the first onPageFinished; while it is non-null, queueMessage appends
     * here instead of dispatching. It is set to null after being drained and is never recreated,
     * so later page loads do not queue messages again.
     */
    List<Message> startupMessage = new ArrayList<Message>();

    /**
     * Pre-incremented in doSend, so the first callback id uses 1; it is combined with thread time
     * to keep ids distinct.
     */
    long uniqueId = 0;

    private final int MSG_START_PLAY = 1;

    private final int MSG_END_PLAY = 0;

    private static final String TTS_REMIND_WEATHER_CACHE_DIR = "/tts/remind/weather";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; TTS state changes are moved onto that thread before they are pushed into
     * the page with loadUrl.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_END_PLAY:
                    loadWebUrl("javascript:ttsState('0')");
                    break;
                case MSG_START_PLAY:
                    loadWebUrl("javascript:ttsState('1')");
                    break;
            }

        }
    };

    // The speech module's states reach the page: playing as ttsState('1'), any other as ttsState('0').
    private TTSInterface.ITTSListener ttsListener = new TTSInterface.ITTSListener() {
        @Override
        public void onStateChanged(int newState) {
            handler.sendEmptyMessage(TTSInterface.STATE_STARTPLAYING == newState ? MSG_START_PLAY : MSG_END_PLAY);
        }

        // Audio chunks are ignored; only state changes matter to the page.
        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        }
    };

    /**
     * Every constructor ends in init, so each instance gets the same settings, the bridge client
     * and a registered TTS listener.
     */
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BridgeWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Opaque value kept for callers; nothing in this class reads it.
     */
    private Object markObject;

    public Object getMarkObject() {
        return markObject;
    }

    public void setMarkObject(Object markObject) {
        this.markObject = markObject;
    }

    /**
     * 设置回调处理
     *
     * @param handler
     */
    public void setDefaultHandler(BridgeHandler handler) {
        // Passing null here means messages without a handler name are dropped silently, because
        // flushMessageQueue only calls a non-null handler.
        this.defaultHandler = handler;
    }

    /**
     * 此方法是设置初始化WebView 控件的Settings
     *
     * @param context
     */
    @SuppressLint("NewApi")
    private void init(Context context) {

        // The settings below sit in one try block, so an exception stops the remaining settings,
        // but the client and TTS listener after the catch are still installed.
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        //系统版本低于19时,需要移除js接口searchBoxJavaBridge_
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        WebSettings settings = this.getSettings();

        try {
            //关闭文件访问权限
            settings.setAllowFileAccess(false);

            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            //调整使用广阔的窗口
            settings.setUseWideViewPort(true);

            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setDatabaseEnabled(true);

            // Geolocation permissions are stored in the app's private "database" directory.
            String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            settings.setGeolocationDatabasePath(databasePath);
            settings.setGeolocationEnabled(true);

            //设置支持Javascript
            settings.setJavaScriptEnabled(true);

            String ua = settings.getUserAgentString();
            // The SDK's agent text is appended to the default user agent, so servers see both
            // parts separated by a space.
            settings.setUserAgentString(ua + " " + DuerSDKImpl.getSdkConfig().getUserAgent());

            // Cookies are written only when the login holds a non-empty BDUSS value.
            if (!TextUtils.isEmpty(DuerSDKImpl.getLogin().getBduss())) {

                String sessionCookie = "BDUSS=" + DuerSDKImpl.getLogin().getBduss();
                this.setCookie(context, ".portal.example", sessionCookie);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        setWebViewClient(new BridgeWebViewClient());
        // Paired with the removal in destroy(); until then every TTS state change is forwarded to
        // the page.
        DuerSDKImpl.getTTS().addTTSStateListener(ttsListener);
    }

    /**
     * Writes the session cookie for the given domain, then a location cookie when one can be
     * built, then the BDUSS cookie for two more domains with path "/", and finally syncs the
     * cookie store.
     */
    private void setCookie(Context context, String url, String sessionCookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        cookieManager.setCookie(url, sessionCookie);

        // getLocationCookie returns an empty string when no location is known, and in that case no
        // location cookie is written.
        String baiduLocationCook = getLocationCookie();
        if (!TextUtils.isEmpty(baiduLocationCook)) {
            cookieManager.setCookie(url, baiduLocationCook);
        }
        String bduss = DuerSDKImpl.getLogin().getBduss();
        // The sync call sits inside this branch, so it only runs when BDUSS is non-empty; init
        // only calls setCookie in that case, so from init the sync is always reached.
        if (!TextUtils.isEmpty(bduss)) {
            StringBuffer cookie = new StringBuffer();
            cookie.append("BDUSS=").append(bduss);
            cookie.append("; domain=.pay.example");
            cookie.append("; path=/");
            cookieManager.setCookie(".pay.example", cookie.toString());
            cookie = new StringBuffer();
            cookie.append("BDUSS=").append(bduss);
            cookie.append("; domain=.deals.example");
            cookie.append("; path=/");
            cookieManager.setCookie(".deals.example", cookie.toString());
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.v("123", "123123");
    }

    /**
     * Builds "name=longitude_latitude_radius_cityCode_now_bd"; for example longitude 116.4,
     * latitude 39.9, radius 30 and cityCode 131 give "…=116.4_39.9_30_131_<currentTimeMillis>_bd".
     * Returns an empty string when the SDK has no location.
     */
    private String getLocationCookie() {
        LocationInterface.LocationInfo locationInfo = DuerSDKImpl.getLocation().getLocationInfo();
        if (locationInfo != null) {
            StringBuffer baiduloc = new StringBuffer();
            long updateTime = System.currentTimeMillis();
            baiduloc.append("BAIDUMOVIELOC=").append(locationInfo.longitude).append("_").append(locationInfo.latitude)
                    .append("_").append(locationInfo.radius).append("_").append(locationInfo.cityCode).append("_")
                    .append(updateTime).append("_bd");
            return baiduloc.toString();
        } else {
            return "";
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        super.setDownloadListener(listener);
    }

    /**
     * 处理JS通过 yy://return/ 返回的数据，回调对应的函数
     */
    private void handlerReturnData(String url) {
        // The function name is read before the callback lookup, and the data part is parsed with
        // JSONTokener.nextValue, which can yield a JSONObject, JSONArray, String, Number, Boolean
        // or JSONObject.NULL. Empty data, or data that fails to parse, reaches the callback as
        // null. A name with no registered callback is ignored.
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            Object returnData = null;
            try {
                if (!TextUtils.isEmpty(data)) {
                    // 解析JS返回的JSON数据
                    JSONTokener jsonParser = new JSONTokener(data);
                    returnData = jsonParser.nextValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            f.onCallBack(returnData);
            // The entry is removed after the call, so a second return for the same name finds
            // nothing.
            responseCallbacks.remove(functionName);
        }
    }

    /**
     * Optional observer of page events; destroy() clears it.
     */
    private WebViewClientListen webViewClientListen = null;

    public void setWebViewClientListen(WebViewClientListen webViewClientListen) {
        this.webViewClientListen = webViewClientListen;
    }

    public class BridgeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {

            LoadingWebStatus loadWebStatus = LoadingWebStatus.STATUS_UNKNOW;
            String url = uri;

            try {
                url = URLDecoder.decode(uri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }

            if (url.startsWith("yy://return/")) { // 如果是返回数据
                handlerReturnData(url);
                loadWebStatus = LoadingWebStatus.STATUS_TRUE;
            } else if (url.startsWith("yy://")) {
                flushMessageQueue();
                loadWebStatus = LoadingWebStatus.STATUS_TRUE;
            } else {
                // 若客户端 设定的 监听，则回调
                if (null != webViewClientListen) {
                    loadWebStatus = webViewClientListen.shouldOverrideUrlLoadingLis(view, uri);
                }
            }

            // Runs for every URL, bridge URLs included, and does not change the return value.
            checkUri(url);

            // STATUS_TRUE means the app handled the URL (return true, no load); STATUS_FALSE lets
            // the WebView load it; STATUS_UNKNOW falls back to WebViewClient's default.
            if (LoadingWebStatus.STATUS_FALSE == loadWebStatus) {
                return false;
            } else if (LoadingWebStatus.STATUS_TRUE == loadWebStatus) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, uri);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded before the listener is told; checkUri allows voice and TTS commands only
            // while this page is an SDK page.
            mPageUrl = url;
            //通知客户端页面开始加载
            if (null != webViewClientListen) {
                webViewClientListen.onPageStartedLis(view, url, favicon);
            }
        }

        // ******************** 重要方法 ********************

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (toLoadJs != null) {
                BridgeUtil.webViewLoadLocalJs(view, toLoadJs);
            }
            // 执行消息队列
            if (startupMessage != null) {
                // Startup messages are dispatched only after the bridge script above was injected,
                // so _handleMessageFromNative exists when they arrive.
                for (Message m : startupMessage) {
                    dispatchMessage(m);
                }
                startupMessage = null;
            }
            if (null != webViewClientListen) {
                webViewClientListen.onPageFinishedLis(view, url);
            }

            // A finished URL different from the last one re-arms callJsServiceAutoFill; reloading
            // the same URL leaves isShowfirst as it was, so autofill does not run twice on one
            // page.
            if (null != url && !url.equals(mLastUrl)) {
                isShowfirst = true;
                mLastUrl = url;
            }
            isWebViewLoadFinish = true;
            // If the config request finished first, the page load is the second event and triggers
            // autofill here.
            if (isReqFinish) {
                callJsServiceAutoFill();
            }
            // Defines js_to_android, which calls the page's getShareInfo (an exception leaves
            // result undefined) and passes the value to window.android_js_interface.showResult,
            // plus a no-argument wrapper android_call_js_no_parameter.
            String screenShareMenuCallBackJSCode = "javascript:var js_to_android = function(){"
                    + "var result; "
                    + " try{result=getShareInfo();"
                    + "}catch(e){}"
                    + "return window.android_js_interface.showResult(result);};"
                    + "var android_call_js_no_parameter = function () {"
                    + "js_to_android();" + "};";
            BridgeUtil.executeJavaScript(BridgeWebView.this, screenShareMenuCallBackJSCode);
        }


        // 自动填充页面的错误信息收集
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != webViewClientListen) {
                webViewClientListen.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Load errors are reported to the server only while the current autoFillData marks the
            // page for autofill.
            if (null != autoFillData && autoFillData.is_auto_fill()) {
                JSONObject errorJSON = new JSONObject();
                JSONObject jsonPost = new JSONObject();
                try {
                    errorJSON.put("errorCode", errorCode);
                    if (!TextUtils.isEmpty(description)) {
                        errorJSON.put("description", description);
                    } else {
                        // Missing description or URL are sent as the placeholder "no data" so the
                        // record always has every field.
                        errorJSON.put("description", "no data");
                    }
                    if (!TextUtils.isEmpty(failingUrl)) {
                        errorJSON.put("url", failingUrl);
                    } else {
                        errorJSON.put("url", "no data");
                    }
                    DuerSDKImpl.getSdkConfig();
                    String appVersion = "1.0.0";
                    errorJSON.put("appVersion", appVersion);
                    errorJSON.put("operationSystem", "android");
                    errorJSON.put("requestTime", System.currentTimeMillis() + "");
                    // The error object is serialized to a string and nested under the key "w", so
                    // the server receives JSON inside a JSON string.
                    jsonPost.put("w", errorJSON.toString());

                    if (null != jsonPost) {

                        UploadAutoFillErrorRequest upLoadAutoFillRequest
                                = new UploadAutoFillErrorRequest(jsonPost);
                        // The upload's result is ignored.
                        upLoadAutoFillRequest.StartRequest(new IResponseListener() {
                            @Override
                            public void onRequestComplete(BaseResponse response) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //证书错误时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load; the listener is not told.
            handler.cancel();
        }

    }

    /**
     * @Description: 回调接口
     */
    public interface WebViewClientListen {
        /**
         * Its return value decides shouldOverrideUrlLoading for all URLs that are not bridge URLs.
         */
        public LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url);

        public void onPageStartedLis(WebView view, String url, Bitmap favicon);

        public void onPageFinishedLis(WebView view, String url);

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Maps to shouldOverrideUrlLoading: STATUS_TRUE returns true, STATUS_FALSE returns false,
     * STATUS_UNKNOW uses the WebViewClient default.
     */
    public enum LoadingWebStatus {
        STATUS_FALSE, STATUS_TRUE, STATUS_UNKNOW
    }

    /**
     * Turns recognizer events into calls to page functions; each status is checked with its own
     * if, so exactly the branch for the current status runs.
     */
    class VoiceEventImpl implements VoiceInterface.IVoiceEventListener {

        @Override
        public void onVoiceEvent(VoiceInterface.VoiceResult voiceResult) {
            try {
                int voiceState = 5000;
                if (null == voiceResult) {
                    // 无异常话，voiceResult不可能为null的
                    return;
                }

                if (VoiceInterface.VoiceState.READY.equals(voiceResult.getStatus())) {
                    // 初始化成功并正准备录音
                    voiceState = 2000;
                    // The page receives state codes as quoted strings: 2000 when ready, 2001 when
                    // recording starts, 2002 for a partial result, 2003 for a final result.
                    loadWebUrl("javascript:recogniseState('" + voiceState + "')");
                }
                if (VoiceInterface.VoiceState.BEGIN.equals(voiceResult.getStatus())) {
                    // 录音已经开始
                    voiceState = 2001;

                    loadWebUrl("javascript:recogniseState('" + voiceState + "')");
                }
                if (VoiceInterface.VoiceState.REC_END.equals(voiceResult.getStatus())) {
                    // 按住说话按键：说话自然结束时返回

                }
                if (VoiceInterface.VoiceState.VOLUME.equals(voiceResult.getStatus())) {
                    // 录音音量变化
                    int volume = voiceResult.getVolume();
                    // Volume is passed as an unquoted number, unlike the quoted state codes.
                    loadWebUrl("javascript:currentVolumeLevel(" + volume + ")");
                }
                if (VoiceInterface.VoiceState.PARTIAL.equals(voiceResult.getStatus())) {
                    // 识别到语音有中间部分结果时调用
                    voiceState = 2002;
                    loadWebUrl("javascript:recogniseState('" + voiceState + "')");
                    String txt = voiceResult.getSpeakText();
                    if (!TextUtils.isEmpty(txt)) {
                        // Text is escaped because it is placed inside single quotes in a
                        // javascript: URL.
                        loadWebUrl("javascript:updateVoiceInputContent('" + escapeJs(txt) + "')");
                    }
                }
                // FINISH and ERROR share one branch; the error code alone decides success, and 0
                // means success.
                if (VoiceInterface.VoiceState.FINISH.equals(voiceResult.getStatus())
                        || VoiceInterface.VoiceState.ERROR.equals(voiceResult.getStatus())) {
                    // 语音识别结束，返回正确结果或错误码
                    int error = voiceResult.getErrorCode();
                    if (error == 0) {
                        // 正确结果
                        voiceState = 2003;
                        loadWebUrl("javascript:recogniseState('" + voiceState + "')");
                        String txt = voiceResult.getSpeakText();
                        if (!TextUtils.isEmpty(txt)) {
                            loadWebUrl("javascript:recogniseVoiceResult('" + escapeJs(txt) + "')");
                        }
                    } else {
                        // A nonzero code is sent to recogniseVoiceFail as a quoted string.
                        loadWebUrl("javascript:recogniseVoiceFail('" + error + "')");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 转义识别文本中的反斜杠和单引号，避免破坏JS字符串
        private String escapeJs(String text) {
            // Backslashes must be doubled before quotes are escaped, or the backslash added before
            // a quote would be doubled too; for example a\b'c becomes a\\b\'c.
            return text.replace("\\", "\\\\").replace("'", "\\'");
        }
    }

    /**
     * One listener instance serves every recognition started from checkUri.
     */
    VoiceEventImpl webVoiceEventImpl = new VoiceEventImpl();

    private void checkUri(String urlStr) {
        // The check uses mPageUrl, the page being shown, not urlStr, so any URL is acted on only
        // while an SDK page is open.
        if (TextUtils.isEmpty(urlStr) || !isSdkPage(mPageUrl)) {
            return;
        }
        Uri uri = Uri.parse(urlStr);
        try {
            String action = uri.getQueryParameter("action");
            String host = uri.getHost();
            if ("nativeVoice".equals(host)) {//语音部分接口
                if ("callVoiceRecognition".equals(action)) {//唤起语音--自动
                    VoiceInterface.VoiceParam voiceParam = new VoiceInterface.VoiceParam();
                    voiceParam.setVoiceMode(VoiceInterface.VoiceMode.AUTO_REC);
                    // AUTO_REC and TOUCH start the same recognizer with different modes, and both
                    // report to webVoiceEventImpl.
                    DuerSDKImpl.getVoice().startRecognition(getContext(), voiceParam, webVoiceEventImpl);
                } else if ("callVoiceTouchReco".equals(action)) { //唤起语音--按住说
                    VoiceInterface.VoiceParam voiceParam = new VoiceInterface.VoiceParam();
                    voiceParam.setVoiceMode(VoiceInterface.VoiceMode.TOUCH);
                    DuerSDKImpl.getVoice().startRecognition(getContext(), voiceParam, webVoiceEventImpl);
                } else if ("stopVoiceRecognition".equals(action)) {//结束语音录音，等待最后结果
                    DuerSDKImpl.getVoice().recognitionFinish(getContext());
                } else if ("cancelVoiceRecognition".equals(action)) {//取消语音识别
                    DuerSDKImpl.getVoice().cancelRecognition(getContext());
                }
            } else if ("nativeTTS".equals(host)) {//tts部分接口
                if ("ttsPlay".equals(action)) {//tts播放
                    String query = uri.getQueryParameter("query");
                    if (!TextUtils.isEmpty(query)) {
                        // TTS is opened, paused and stopped before play, so a new query replaces
                        // any speech in progress; an empty query does nothing.
                        DuerSDKImpl.getTTS().openTTS();
                        DuerSDKImpl.getTTS().pause();
                        DuerSDKImpl.getTTS().stop();
                        DuerSDKImpl.getTTS().play(query);
                    }
                } else if ("ttsStop".equals(action)) {//tts播放终止
                    DuerSDKImpl.getTTS().pause();
                    DuerSDKImpl.getTTS().stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // SDK自己的页面：本地的聊天页（file:）或助手服务器上的页面
    private boolean isSdkPage(String pageUrl) {
        // An empty URL counts as not an SDK page, so commands sent before the first onPageStarted
        // are ignored.
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        String serverHost = Uri.parse(RobotNetConfig.host).getHost();
        return "file".equals(page.getScheme()) || (null != serverHost && serverHost.equals(page.getHost()));
    }

    @Override
    public void send(Object data) {
        this.send(data, null);
    }

    @Override
    public void send(Object data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /**
     * Null data leaves the message's data unset, and a null or empty handler name leaves the
     * handler unset, so the page's default handler gets it. With a callback, the id is "JAVA_CB_"
     * + counter + "_" + thread CPU time; for example, the 3rd callback at thread time 1520 ms
     * gives "JAVA_CB_3_1520".
     */
    private void doSend(String handlerName, Object data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (data != null) {
            m.setData(data);
        }
        if (responseCallback != null) {
            String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    /**
     * @Description: 页面加载完成前暂存消息，否则直接分发
     */
    private void queueMessage(Message m) {
        // Before the first page finishes, messages wait here and keep their order; onPageFinished
        // sends them in that order.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    private void dispatchMessage(Message m) {
        // 把消息发送回JS，让JS的WebViewJavascriptBridge来分发
        String messageJson = m.toJson();
        // The message JSON is inserted directly as the function's argument, so it is evaluated as
        // a JavaScript object literal.
        final String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);", messageJson);
        // Script must run on the main thread; calls from other threads are posted to the view's UI
        // queue instead of being run in place.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            BridgeUtil.executeJavaScript(this, javascriptCommand);
        } else {
            // 非主线程发来的消息转到主线程发送
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeUtil.executeJavaScript(BridgeWebView.this, javascriptCommand);
                }
            });
        }
    }

    public void flushMessageQueue() {
        // The fetch only happens on the main thread; a call from any other thread does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();", new CallBackFunction() {
                @Override
                public void onCallBack(Object data) {
                    // deserializeMessage
                    List<Message> list = null;
                    try {
                        // If conversion fails or the list is empty, processing stops and nothing
                        // is dispatched.
                        list = Message.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Message m = list.get(i);
                        String responseId = m.getResponseId();
                        // 是否是response CallBackFunction
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackFunction function = responseCallbacks.get(responseId);
                            Object responseData = m.getResponseData();
                            function.onCallBack(responseData);
                            responseCallbacks.remove(responseId);
                        } else {
                            CallBackFunction responseFunction = null;
                            // if had callbackId
                            final String callbackId = m.getCallbackId();
                            // When the page expects an answer, the response is sent as a new
                            // Message whose responseId is the page's callbackId; it goes through
                            // queueMessage like any other outgoing message.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(Object data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                // Without a callbackId the page expects no answer, so whatever the
                                // handler returns is discarded.
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(Object data) {
                                        // do nothing
                                    }
                                };
                            }
                            BridgeHandler handler;
                            // A name with no registered handler finds null, so nothing is called
                            // and no response is sent.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = messageHandlers.get(m.getHandlerName());
                            } else {
                                handler = defaultHandler;
                            }
                            if (handler != null) {
                                handler.handler(m.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * The page is told to run the script first and the callback is registered after; the reply
     * arrives later through shouldOverrideUrlLoading. A second call with the same function name
     * replaces the earlier callback.
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        this.loadUrl(jsUrl);
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    /**
     * 注册handler
     *
     * @param handlerName
     * @param handler
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; registering an existing name replaces its handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用js中的直接handler
     *
     * @param handlerName
     * @param data
     * @param callBack
     */
    public void callHandler(String handlerName, Object data, CallBackFunction callBack) {
        // With a null callback no id is attached, so the page sends no answer.
        doSend(handlerName, data, callBack);
    }


    /**
     * The URL of the last finished page; a new URL sets isShowfirst again.
     */
    private String mLastUrl = "";
    /**
     * Description:当前显示的页面，语音和TTS接口只对SDK自己的页面开放
     */
    private String mPageUrl = "";
    /**
     * Description:本地记录上次打开的Url
     */
    private String mLoadUrl = "";

    /**
     * Description:获取打开的LoadUrl
     */
    public String getmLoadUrl() {
        return mLoadUrl;
    }

    private String mServerId = "";

    private String mSubMsgId = "";
    private String autoConfig = null;
    private AutoFillData autoFillData = null;
    private AutoOrderServeletData autoServeletData = null;
    private AutoOrderServeletContent contentData = null;
    /**
     * isShowfirst stays true until autofill has run for the current page; isWebViewLoadFinish and
     * isReqFinish are the two conditions autofill waits for; isLoadWebView makes loadWebViewUrl
     * load only once.
     */
    private boolean isShowfirst = true;
    private boolean isWebViewLoadFinish = false;
    private boolean isReqFinish = false;
    private boolean isLoadWebView = false;

    /**
     * Stores the URL and message ids for the autofill path and its error reports. Loads directly
     * when there is no serverId or when loadWebViewUrl has already loaded once; otherwise it
     * decides on autofill first.
     */
    public void strategyLoadWebView(String loadurl, String serverId, String subMsgId) {
        mLoadUrl = loadurl;
        // 对于特殊语音（对话中对话）和手动输入文本不处理
        mServerId = serverId;
        mSubMsgId = subMsgId;
        if (TextUtils.isEmpty(serverId) || true == isLoadWebView) {
            loadUrl(loadurl);
            return;
        }
        autofillFunction(loadurl, serverId, subMsgId);
    }

    /**
     * 加载webview，只加载一次。
     *
     * @param url
     */
    public synchronized void loadWebViewUrl(String url) {
        try {
            // The flag is set before loading, so the first call wins and every later call,
            // including the fallback in the request callback, does nothing. It also makes every
            // later strategyLoadWebView skip autofill.
            if (false == isLoadWebView) {
                isLoadWebView = true;
                mLoadUrl = url;
                loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据消息判断是否需要自动填充，需要则请求自动填充服务，否则直接加载url
     *
     * @param url
     */
    private void autofillFunction(String url, String serverId, String subMsgId) {
        try {
            String likeUrl = "NOData";
            if (null != url) {
                Uri uri = Uri.parse(url);
                if (null != uri) {
                    String schema = uri.getScheme();
                    String host = uri.getHost();

                    if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(host)) {
                        likeUrl = schema + "://" + host;
                    }
                }
            }
            DuerMessage duerMessage = DuerSDKImpl.getMessage().searchSingleMessage(serverId, subMsgId);
            // The previous page's data is cleared before a new lookup replaces it.
            if (null != autoFillData) {
                // 清除旧数据
                autoFillData.clear();
            }
            autoFillData = AutofillManager.getInstance().getAutoFillData(duerMessage,
                    likeUrl);
            // When autofill applies, page loading is handed to lauchAutoOrderServeletRequest, and
            // the page type comes from likeUrl and the map stored for this app.
            if (null != autoFillData && autoFillData.is_auto_fill()) {
                lauchAutoOrderServeletRequest(autoFillData, AutofillManager.getInstance().getPageType(
                        likeUrl,
                        AutofillManager.getInstance().getAutofillMap(getContext())));
                return;
            }

            //无需自动填充时直接加载
            loadUrl(url);
        } catch (Exception e1) {
            // Any exception still loads the URL, so a failed lookup never leaves the view blank.
            loadUrl(url);
            e1.printStackTrace();
        }
    }

    /**
     * 信息处理
     *
     * @param duerMessage
     * @return
     */
    private boolean checkIsAutoFill(DuerMessage duerMessage) {
        // Reads auto_fill.is_auto_fill from the message's raw bubble JSON; a null message, empty
        // text, bad JSON or a missing auto_fill object all end in false (the last one through the
        // catch).
        boolean isAutoFill = false;
        try {
            if (null != duerMessage) {
                String charMsg = duerMessage.getBubble_raw_data();
                if (!TextUtils.isEmpty(charMsg)) {
                    JSONObject charJson = new JSONObject(charMsg);
                    if (null != charJson) {
                        JSONObject autoFillJson = charJson.optJSONObject("auto_fill");
                        isAutoFill = autoFillJson.optBoolean("is_auto_fill");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoFill;
    }

    /**
     * 请求自动填充服务配置，同时加载网页
     * @param autoFillData
     */
    private void lauchAutoOrderServeletRequest(AutoFillData autoFillData, String pageType) {
        try {
            // Pages other than LAND_PAGE load right away while the config request runs; a landing
            // page waits for the response so its redirect_url can be loaded instead.
            if (!AutofillManager.LAND_PAGE.equals(pageType)) {
                loadWebViewUrl(mLoadUrl);
            }

            JSONObject jsonReq = new JSONObject();
            // The request names the page URL, message id, message schema and a fixed source type.
            jsonReq.put("msg_url", mLoadUrl);
            jsonReq.put("msg_id", autoFillData.getServerId());
            jsonReq.put("msg_schema", autoFillData.getMsg_schema());
            jsonReq.put("source_type", "android_app");

            // 请求
            AutoOrderServeletRequest request = new AutoOrderServeletRequest(jsonReq);

            // 拿到配置后加载网页，页面加载完成后调用自动填充脚本
            request.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    // Only an HTTP 200 carrying an AutoOrderServeletResponse is used; anything
                    // else goes straight to the fallback load below.
                    if (response.getStatus() == 200 && response.getData() instanceof AutoOrderServeletResponse) {
                        AutoOrderServeletResponse autoOrderServeletResponse = (AutoOrderServeletResponse) response.getData();
                        contentData = autoOrderServeletResponse.getAutoServeletData();
                        if (null != contentData) {
                            if (!TextUtils.isEmpty(contentData.getRedirect_url())) {
                                //加载网址
                                loadWebViewUrl(contentData.getRedirect_url());
                            }
                            // If the page already finished, this response is the second event and
                            // triggers autofill here; otherwise onPageFinished does it.
                            isReqFinish = true;
                            if (isWebViewLoadFinish) {
                                callJsServiceAutoFill();
                            }
                        }
                    }
                    // 无论结果如何，确保加载地址
                    loadWebViewUrl(mLoadUrl);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 调用页面的自动填充服务，每个页面只运行一次
     */
    private synchronized void callJsServiceAutoFill() {
        // Only the first call after isShowfirst was re-armed proceeds; later calls for the same
        // page return at once.
        if (isShowfirst) {
            isShowfirst = false;
        } else {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            if (null != contentData) {
                if (!TextUtils.isEmpty(contentData.getConfig())) {
                    // Missing config or schema are sent as the placeholder "empty".
                    data.put("config", contentData.getConfig());
                } else {
                    data.put("config", "empty");
                }
                Gson gson = new Gson();
                // "params" holds the whole content object serialized by Gson, as a string inside
                // the JSON.
                data.put("params", gson.toJson(contentData));
                if (null != autoFillData && !TextUtils.isEmpty(autoFillData.getMsg_schema())) {
                    data.put("msg_schema", autoFillData.getMsg_schema());
                } else {
                    data.put("msg_schema", "empty");
                }
                if (!TextUtils.isEmpty(mSubMsgId)) {
                    data.put("msg_id", mSubMsgId);
                }

                //加載服務
                BridgeUtil.executeJavaScript(BridgeWebView.this, contentData.getUniversal_script());
                // 调用 api
                String str = data.toString();
                // A callback is passed only so an id is attached; the page's answer is received
                // and dropped.
                callHandler("runJsFromServer", str, new CallBackFunction() {
                    @Override
                    public void onCallBack(Object data) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnScrollChangedCallback {
        public void onScroll(int dx, int dy);
    }

    /**
     * Used to push javascript: calls for TTS and voice state into the page.
     */
    public void loadWebUrl(String url) {
        this.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Passes deltas, not positions; for example, scrolling from t=100 to t=160 reports
            // dy=60.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.i("MYLOG16", "bridge onDetachedFromWindow");
        //销毁界面时重置TTS
        DuerSDKImpl.getTTS().reset();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private int verticalScrollRange = 0;

    @Override
    protected int computeVerticalScrollRange() {
        // Caches the last computed range; getVerticalScrollRange returns 0 until the WebView has
        // computed it once.
        verticalScrollRange = super.computeVerticalScrollRange();
        Log.i(TAG, "computeVerticalScrollRange" + verticalScrollRange);
        return verticalScrollRange;
    }

    public int getVerticalScrollRange() {
        return verticalScrollRange;
    }


    @Override
    public void destroy() {
        super.destroy();
        // Removing the TTS listener stops state updates from reaching this view, and clearing the
        // listener stops page events from reaching the caller.
        DuerSDKImpl.getTTS().removeTTSStateListener(ttsListener);
        webViewClientListen = null;
    }
}
