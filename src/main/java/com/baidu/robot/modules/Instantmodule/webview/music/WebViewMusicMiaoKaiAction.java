/*
 * Plays a music page in a bridged WebView inside a popup music menu. doAction releases any earlier
 * WebView and menu, builds a layout of a fresh WebView over a net-error stub, and attaches a new
 * menu, so it must run before the other methods, which read mContext, mFastPopupMenu and
 * mBridgeWebView. viewDidAppear then loads the instant URL once, while mIsFirstStart is still set.
 * Page callbacks update the menu's share icon, title and back text, and JavaScript handlers toggle
 * or query playback with the menu mirroring the reply. viewDidDisappear, the close button and
 * close() hide the menu or tear down the WebView.
 */
package com.baidu.robot.modules.Instantmodule.webview.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.UrlUtil;
import com.baidu.robot.broadcast.NetworkBroadcast;
import com.baidu.robot.framework.webview.BridgeUtil;
import com.baidu.robot.framework.webview.BridgeWebView;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.modules.Instantmodule.ShareManager;
import com.baidu.robot.modules.Instantmodule.WebViewManager;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastMenuHelper;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastViewData;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastViewType;
import com.baidu.robot.modules.Instantmodule.popupwindow.music.FastPopupMusicMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewMusicMiaoKaiAction extends FastMenuHelper implements View.OnClickListener, WebViewManager.WebViewManagerInterface{
    private String mUrl;
    /**
     * Set by doAction and cleared when a page finishes loading. It gates the first load in
     * viewDidAppear and the setNoScroller call on later http, https or content navigations.
     */
    private boolean mIsFirstStart = true;
    /**
     * Replaced on each doAction, after the old menu is hidden. Most methods dereference it without
     * a check, so they need doAction to have run.
     */
    private FastPopupMusicMenu mFastPopupMenu;
    private String mTitle;
    private String mInstantUrl;
    private Context mContext;
    private BridgeWebView mBridgeWebView;
    private String mMsgId;
    private String mLogId;
    private View mContentView;

    /**
     * The error layout is inflated from this stub on first use, and its two buttons are looked up
     * once and then reused.
     */
    private ViewStub viewStub;
    private View errorLayout;
    private Button reload;
    private Button closed;

    /**
     * Function names that refreshWebView runs in the page as "javascript:name();".
     */
    private String successJsMethod;
    private String errorJsMethod;
    public WebViewManager webManger;

    private NetworkBroadcast mNetworkBroadcast = new NetworkBroadcast();

    private final String MIUSIC_JS = "music.js";

    public String getmTitle() {
        return this.mTitle;
    }
    public void setmLogId(String mLogId) {
        this.mLogId = mLogId;
    }

    public void setmMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setmInstantUrl(String mInstantUrl) {
        this.mInstantUrl = mInstantUrl;
    }

    public void registWifiBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkBroadcast, intentFilter);
    }

    /**
     * Must follow registWifiBroadCast on the same context, because Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterWifiReceiver() {
        mContext.unregisterReceiver(mNetworkBroadcast);
    }

    @Override
    public boolean doAction(Context context, InstantModel model, ViewGroup contentView, FastPopupMenuListener listener) {
        if (null == mNetworkBroadcast) {
            mNetworkBroadcast = new NetworkBroadcast();
        }
        boolean retValue;
        if (TextUtils.isEmpty(model.getInstantUrl())) {
            retValue = false;
        } else {
            try {
                mContext = context;
                mMsgId = model.getMsgId();
                mLogId = model.getLogId();
                mInstantUrl = model.getInstantUrl();
                // A new song loads in a new WebView once it appears; the earlier one is released.
                mIsFirstStart = true;
                // Clearing first also drops webManger, so the settingWebView call inside
                // createView binds a fresh WebViewManager to the new WebView.
                clearWebView();
                //创建webview
                mContentView = createView(context);

                if (null != mFastPopupMenu) {
                    mFastPopupMenu.hidePopuView(false);
                    mFastPopupMenu = null;
                }
                // The menu height comes from the container, which reports 0 if it has not been
                // laid out yet.
                mFastPopupMenu = new FastPopupMusicMenu(context, this,
                        contentView.getHeight());
                mFastPopupMenu.setFastPopupMenuListener(listener);
                // A new menu is not attached yet: showHideView(true) adds it to the window.
                mFastPopupMenu.showHideView(true);
                retValue = true;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * 根据地址创建view
     * @param context
     * @return
     */
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mBridgeWebView = new BridgeWebView(context);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mBridgeWebView, viewParams);

        // mBridgeWebView is already set on the previous line, so settingWebView configures this
        // instance rather than creating another one.
        settingWebView(context);

        viewStub = new ViewStub(context);
        viewStub.setLayoutResource(R.layout.robot_layout_net_error);
        LinearLayout.LayoutParams stubParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(viewStub, stubParams);
        return layout;
    }


    private void showNetErrorLayout(String loadUrl) {
            if (errorLayout == null) {
                // A ViewStub can inflate only once, so the inflated view is kept and its
                // visibility is toggled afterwards.
                errorLayout = viewStub.inflate();
            }
            if (errorLayout.getVisibility() == View.GONE) {
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (mBridgeWebView.getVisibility() == View.VISIBLE) {
                mBridgeWebView.setVisibility(View.GONE);
            }
            if (reload == null) {
                reload = (Button) errorLayout.findViewById(R.id.id_reload_btn);
                reload.setOnClickListener(this);
            }

            if (closed == null) {
                closed = (Button) errorLayout.findViewById(R.id.id_close_btn);
                closed.setVisibility(View.VISIBLE);
                closed.setOnClickListener(this);
            }
            // The reload button's tag is overwritten with the latest failing URL on each call.
            reload.setTag(loadUrl);
    }

    @Override
    public void onClick(View v) {
        // Reload restores the WebView and reloads the page it holds; the close button tears the
        // page down instead.
        if (v.getId() == R.id.id_reload_btn) {
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
            if (mBridgeWebView.getVisibility() == View.GONE) {
                mBridgeWebView.setVisibility(View.VISIBLE);
            }
            mBridgeWebView.reload();
        } else if(v.getId() == R.id.id_close_btn) {
            removeWebView();
        }
    }

    /**
     * 释放资源webview
     *
     */
    public void removeWebView() {
        // Releases the menu's view and then destroys the WebView. It requires a menu from
        // doAction.
        mFastPopupMenu.releaseView();
        clearWebView();
    }

    /**
     * 释放webview
     */
    public void clearWebView() {
        if (null != mBridgeWebView) {
            ViewGroup parent = (ViewGroup) mBridgeWebView.getParent();
            if (null != parent) {
                parent.removeView(mBridgeWebView);
            }
            if (mBridgeWebView != null) {
                mBridgeWebView.setWebChromeClient(null);
                mBridgeWebView.stopLoading();
                mBridgeWebView.loadData("", "", "");
                mBridgeWebView.stopLoading();
                mBridgeWebView.removeAllViews();
                mBridgeWebView.destroy();
                mBridgeWebView = null;
            }
            if (null != webManger) {
                webManger.clearResource();
                webManger = null;
            }
        }
    }

    /**
     * Reads title, content and img from the JSON data. If parsing fails, the title falls back to
     * the page title cut after its first '-' with "度秘" appended; for example, "Song-Artist" gives
     * index 4 and length 5, so the title becomes "Song-度秘". A title without '-' is kept whole.
     */
    private void gotoShare(String data) {
        String title = "";
        String content = "";
        String image = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title");//标题，如果没有 预设为当前网页标题-度秘
            content = jsonObject.optString("content");//内容，可选
            image = jsonObject.optString("img");//图片地址，可选
        } catch (JSONException e) {
            String tp = mBridgeWebView.getTitle();
            String name = TextUtils.isEmpty(tp) ? "" : tp;

            if (!TextUtils.isEmpty(name)) {
                int index = name.indexOf("-");
                if (index != -1) {
                    int len = index + 1;
                    if (len > name.length()) {
                        len = name.length();
                    }
                    name = name.substring(0, len) + "度秘";
                }
            }
            title = name;
        }
    }

    @SuppressLint("NewApi")
    public void settingWebView(Context context) {
        if(webManger == null) {
            webManger = new WebViewManager();
        }
        if(mBridgeWebView == null) {
            mBridgeWebView = new BridgeWebView(context);
        }
        webManger.setmWebView(mBridgeWebView);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(isWiFi()) {
                //no need to press button here
                mBridgeWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        }

        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                return webManger.onJsAlert(view, url, message,result);
            }
        });

        mBridgeWebView.setWebViewClientListen(new BridgeWebView.WebViewClientListen() {

            @Override
            public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url) {
                // The field records every requested URL.
                mUrl = url;
                try {
                    final String URL_SCHEMA = "xiaoduapp://";

                    if (url.startsWith(URL_SCHEMA)) {
                        String decodedUrl = UrlUtil.decode(url, "UTF-8");
                        Uri uri = Uri.parse(decodedUrl);
                        if (uri != null) {
                            String host = uri.getHost();
                            String data = uri.getQueryParameter("data");
                            if ("getShareInfo".equals(host)) {
                                gotoShare(data);
                            }
                        }
                    } else if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("content")) {
                        if (!mIsFirstStart) {
                            mFastPopupMenu.setNoScroller();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return webManger.shouldOverrideUrlLoadingLis(view, url, WebViewMusicMiaoKaiAction.this, mContext);
                }
                return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
            }

            @Override
            public void onPageStartedLis(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinishedLis(WebView view, String url) {
                // music.js is injected after every finished page, which is what makes the bridge
                // handlers callable from viewDidDisappear, playOrPausedWebMusic and getMusicName.
                BridgeUtil.webViewLoadLocalJs(view, MIUSIC_JS);
                if (ShareManager.isSupportShare(url)) {
                    mFastPopupMenu.showRightImage(true);
                } else {
                    mFastPopupMenu.showRightImage(false);
                }
                mTitle = view.getTitle();
                AppLogger.v("webmusic","onPageFinishedLis");
                // The page title is sent with an icon request, unlike the title that getMusicName
                // sets.
                setMusicTitle(mTitle,true);
                if (mIsFirstStart) {
                    mIsFirstStart = false;
                }
                // The back text is shown once history exists but is never hidden here.
                if (null != mBridgeWebView && mBridgeWebView.canGoBack()) {
                    mFastPopupMenu.showLeftText(true);
                }
            }
        });

    }

    /**
     * 创建内容视图
     *
     * @return
     */
    @Override
    public View createContentView() {
        return mContentView;
    }

    @Override
    public FastViewData createViewData() {
        return null;
    }

    @Override
    public FastViewType getViewType() {
        return null;
    }

    @Override
    public void viewWillAppear() {
    }

    @Override
    public void viewDidAppear() {
        if (null != mBridgeWebView && mIsFirstStart) {
            loadUrl();
        }
    }

    /**
     * Sets the share icon from the instant URL, warns with a toast when isWiFi is false, and
     * clears cache and history so that back navigation starts from this load. The message id goes
     * as the third argument.
     */
    public void loadUrl(){
        if (ShareManager.isSupportShare(mInstantUrl)) {
            mFastPopupMenu.showRightImage(true);
        } else {
            mFastPopupMenu.showRightImage(false);
        }
        if(!isWiFi()) {
            showToast();
        }
        mBridgeWebView.clearCache(true);
        mBridgeWebView.clearHistory();
        AppLogger.v("zhangyan", "mInstantUrl : " + mInstantUrl);
        mBridgeWebView.strategyLoadWebView(mInstantUrl, "", mMsgId);
    }
    /** 判断网络环境 */
    private boolean isWiFi() {
        boolean isWiFi;
        String netStatus = NetWorkUtil.netState(mContext);
        if ("1_0".equals(netStatus) || "net_no".equals(netStatus)) {
            isWiFi = true;
        } else {
            isWiFi = false;
        }
        return isWiFi;
    }

    private void showToast() {
        Toast.makeText(mContext, "非wifi环境下，请注意流量使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void viewDidDisappear() {
        // The status arrives asynchronously. Only a Boolean is handled, and music that does not
        // play removes the WebView.
        mBridgeWebView.callHandler("getMusicStatus", "", new CallBackFunction() {
            @Override
            public void onCallBack(Object data) {
                AppLogger.v("MUSIC", "getIsPaused onCallBack : " + data);
                if (data instanceof Boolean) {
                    try {
                        boolean isPlaying = (boolean) data;
                        mFastPopupMenu.setMusicStatus(isPlaying);
                        if (!isPlaying) {
                            removeWebView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //当夹杂网络不可用关闭播放页面时，调用清除webView。
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            removeWebView();
        }

    }

    /**
     * js 事件调用setPlayOrPaused
     */
    public void playOrPausedWebMusic() {
        // The page's reply is whether the music plays now, and the menu mirrors it.
        mBridgeWebView.callHandler("setPlayOrPaused", "", new CallBackFunction(){

            @Override
            public void onCallBack(Object data) {
                AppLogger.v("MUSIC", "setPlayOrPaused onCallBack : " + data);
                if (data instanceof Boolean) {
                    try {
                        boolean isPlaying = (boolean) data;
                        mFastPopupMenu.setMusicStatus(isPlaying);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 调用js getMusicName
     */
    public void getMusicName() {
        // The name comes back from the page. A non-String reply becomes an empty title, and no
        // icon is requested.
        mBridgeWebView.callHandler("getMusicName", "", new CallBackFunction(){

            @Override
            public void onCallBack(Object data) {
                AppLogger.v("MUSIC", "getMusicName onCallBack : " + data);
                setMusicTitle(data, false);
            }
        });
    }

    /**
     * The id passed to the menu is mMsgId when it is non-empty, otherwise mLogId; for example, an
     * empty mMsgId with mLogId "L1" gives "L1". Nothing happens before a menu exists.
     */
    private void setMusicTitle(Object title, boolean isReqIcon) {
        if (null != mFastPopupMenu) {
            String msgid = mLogId;
            if(!TextUtils.isEmpty(mMsgId)) {
                msgid = mMsgId;
            }
            String titleTxt = "";
            if (title instanceof String) {
                titleTxt = (String) title;
            }
            mFastPopupMenu.setTitleText(msgid, titleTxt, isReqIcon);
        }
    }

    @Override
    public void viewWillDisappear() {
    }

    /**
     * Type 1 runs errorJsMethod and type 2 runs successJsMethod, and any other value does nothing.
     * It is a no-op once the WebView is released.
     */
    public void refreshWebView(int type) {
        if (this.mBridgeWebView == null) {
            return;
        }
        switch (type) {
            case 1:
                mBridgeWebView.loadUrl("javascript:" + errorJsMethod + "();");
                break;
            case 2:
                mBridgeWebView.loadUrl("javascript:" + successJsMethod + "();");
                break;
            default:
                break;
        }
    }

    @Override
    public void gotoWebView(String gotoUrl, String openType) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void backToDiscovery() {

    }

    @Override
    public void startActivityChatView() {

    }

    @Override
    public void startLoginActivity() {
        DuerSDKImpl.getLogin().login(null);
    }

    @Override
    public void callTel(String telnum) {
        // ACTION_DIAL opens the dialer with the parsed URI and places no call. It uses the context
        // stored by doAction.
        Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse(telnum));
        mContext.startActivity(intentCall);
    }

    @Override
    public boolean isShow() {
        // Visible means a menu exists and its visibility is VISIBLE. A menu that is INVISIBLE or
        // GONE counts as not shown.
        return null != mFastPopupMenu && mFastPopupMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        // Only the WebView and its manager are released; the menu is left as it is.
        clearWebView();
    }

    @Override
    public void reloadUrl() {
        // Loads from the inherited model when both it and the WebView exist, passing the message
        // id and log id as the second and third arguments, unlike loadUrl.
        if(null != model && null != mBridgeWebView){
            this.mBridgeWebView.strategyLoadWebView(model.getInstantUrl(), model.getMsgId(), model.getLogId());
        }
    }

    @Override
    public boolean close() {
        // Returns false after hiding a visible menu. Returns true when there is no menu or it is
        // already gone; a menu already gone (the song in the title bar) is then closed for good.
        boolean retValue = true;
        if (mFastPopupMenu != null) {
            if (mFastPopupMenu.getVisibility() == View.GONE) {
                retValue = true;
                removeWebView();
            } else {
                retValue = false;
                mFastPopupMenu.hidePopuView(true);
            }
        }
        return retValue;
    }
}
