/*
 * Shows a web page for an instant model inside a popup menu and handles what that page asks the
 * app to do. doAction builds a layout around a BridgeWebView, wraps it in a FastPopupWebCommonMenu
 * sized to the host layout and shows it, and the first viewDidAppear starts loading the model's
 * URL. Every navigation passes through a URL hook: custom schemes are consumed to steer the popup
 * or store share callbacks, web URLs are reloaded in the same view, and other schemes are sent out
 * as browsable intents. Page-finish and error callbacks update the menu's title, URL and back
 * text, or swap in an error layout. mFastPopupMenu and mBridgeWebView are shared by all methods,
 * are rebuilt by doAction and are dropped by release or clearWebView.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.ui.logic.DialogLogic;
import com.baidu.duersdk.ui.views.CustomToastDialog;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.Tools;
import com.baidu.robot.broadcast.NetworkBroadcast;
import com.baidu.robot.framework.webview.BridgeWebView;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.modules.Instantmodule.ShareManager;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastMenuHelper;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastViewData;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastViewType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class WebViewCommonMiaoKaiAction extends FastMenuHelper implements View.OnClickListener, NetworkBroadcast.NetEventHandle {
    /**
     * Preference flag that reads as true until the first loadUrl shows the guide view and stores
     * false, so every later load shows the progress dialog instead.
     */
    private static final String KEY = "FIRST_INSTANT_OPEN";
    private FastPopupWebCommonMenu mFastPopupMenu;
    private Context mContext;
    private BridgeWebView mBridgeWebView;

    /**
     * Stays true until the first page finishes, so viewDidAppear loads the URL once and the guide
     * animation runs only once.
     */
    private boolean mIsFirstStart = true;
    private String mInstantUrl;
    private String mMsgId;
    /**
     * Host layout from doAction, kept so showView can show the popup again over it.
     */
    private ViewGroup parent;
    private View mContentView;
    private final String MIUSIC_JS = "music.js";
    private ViewStub viewStub;
    private View errorLayout;
    /**
     * Last URL passed to the navigation hook.
     */
    private String mUrl;
    private Button reload;
    private Button closed;
    private CustomToastDialog dialog;
    private String successJsMethod;
    private String errorJsMethod;
    /**
     * Title of the most recently finished page, which is also pushed to the menu's title.
     */
    private String mTitle;
    public String getmTitle() {
        return mTitle;
    }

    public void setmMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    public void setmInstantUrl(String mInstantUrl) {
        this.mInstantUrl = mInstantUrl;
    }


    @Override
    public View getScrollControllerView() {
        return mBridgeWebView;
    }


    @Override
    public boolean doAction(Context context, InstantModel model, ViewGroup mainLayout, FastPopupMenuListener fastPopupMenuListener) {
        parent = mainLayout;
        this.model = model;

        if (TextUtils.isEmpty(model.getInstantUrl())) {
            return false;
        }
        try {
            this.mContext = context;
            this.mMsgId = model.getMsgId();
            this.mInstantUrl = model.getInstantUrl();

            mContentView = createView(context);

            // Any earlier popup is hidden and dropped so that only one menu is ever held.
            if(mFastPopupMenu != null) {
                mFastPopupMenu.hidePopuView(true);
                mFastPopupMenu = null;
            }
            // With a null host layout nothing is shown, yet the call still returns true.
            if(mainLayout != null) {
                mFastPopupMenu = new FastPopupWebCommonMenu(context, this, mainLayout.getHeight());
                mFastPopupMenu.setFastPopupMenuListener(fastPopupMenuListener);

                boolean isHide = false;
                // A model in the minimized window state is passed to showAtLocation as hidden.
                if (model.getState() == InstantModel.WINDOWS_STATE_MINIMIZE_SCREEN) {
                    isHide = true;
                }
                mFastPopupMenu.showAtLocation(mainLayout, model.getAnswer(), isHide);
                mFastPopupMenu.setmUrl(model.getInstantUrl());
                checkIfShareable(model.getInstantUrl());
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes both the web view's current URL (empty when there is no web view) and the given URL
     * to ShareManager.isSupportShare and shows or hides the share image to match, so
     * mFastPopupMenu must already be set.
     */
    private void checkIfShareable(String url) {

        String webUrl = "";
        if(null != mBridgeWebView) {
            webUrl = mBridgeWebView.getUrl();
        }

        if(ShareManager.isSupportShare(webUrl, url)) {
            mFastPopupMenu.showRightImage(true);
        } else {
            mFastPopupMenu.showRightImage(false);
        }
    }


    public View createView(Context context) {
        // Inflates the layout, takes its web view, installs the download listener and clients, and
        // keeps the error layout as an uninflated ViewStub until the first load error.
        View layout = DuerSDKImpl.getRes().inflate(context,R.layout.ui_miaokai_music_layout, null);
        mBridgeWebView = (BridgeWebView) layout.findViewById(R.id.webview);
        mBridgeWebView.setDownloadListener(new MyDownloadListener());
        settingWebView(context);
        viewStub = (ViewStub) layout.findViewById(R.id.id_error_layout);

        return layout;
     }


    /**
     * The stub is inflated and the buttons are wired only the first time; later errors just toggle
     * visibility and store the failing URL in the reload button's tag.
     */
    private void showNetErrorLayout(String url) {
        if (errorLayout == null) {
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
        reload.setTag(url);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.id_reload_btn) {
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
            if (mBridgeWebView.getVisibility() == View.GONE) {
                mBridgeWebView.setVisibility(View.VISIBLE);
            }
            mBridgeWebView.reload();
        } else if (viewId == R.id.id_close_btn) {
            removeWebView();
        }
    }

    /**
     * 移除frameLayout&&webview
     */

    public void removeWebView() {
        mFastPopupMenu.releaseView();

            clearWebView();
    }


    /**
     * The view is detached from its parent before it is destroyed, and the field is then nulled,
     * which is what the null checks elsewhere rely on.
     */
    public void clearWebView() {

        if(null != mBridgeWebView) {
            ViewGroup viewGroup = (ViewGroup) mBridgeWebView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(mBridgeWebView);
            }

            if (null != mBridgeWebView) {
                mBridgeWebView.stopLoading();
                mBridgeWebView.removeAllViews();
                mBridgeWebView.destroy();
                mBridgeWebView = null;
            }
        }
    }

    /**
     * Sets up the web view's chrome client and URL handling.
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public void settingWebView(Context context) {
        if (mBridgeWebView == null) {
            mBridgeWebView = new BridgeWebView(context);
        }
        // Autoplay without a user gesture is allowed only on API 17 and up, and only when isWiFi
        // is true when the view is set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isWiFi()) {
                mBridgeWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        }
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The prompt is left to a dialog that takes the origin and answers through the
                // given callback.
                DialogLogic.showGeolocationPermissionDialog(mContext, origin, callback);
            }
        });

        mBridgeWebView.setWebViewClientListen(new BridgeWebView.WebViewClientListen() {

            @Override
            public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, final String url) {
                mUrl = url;

                String webUrl = "";
                if(null != view) {
                    webUrl = view.getUrl();
                }

                // Shareability is checked again on each navigation, using the page URL currently
                // shown.
                checkIfShareable(webUrl);

                String decodedUrl = null;

                try {
                    decodedUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(decodedUrl) && decodedUrl.startsWith("xiaoduapp://controlmiaokai")) {
                    Uri uri = Uri.parse(decodedUrl);
                    String action = uri.getQueryParameter("action");
                    if ("webviewhide".equals(action)) {
                        hideView();
                    } else if ("webviewshow".equals(action)) {
                        showView();
                    } else if ("webviewclosed".equals(action)) {
                        mFastPopupMenu.hidePopuView(true);
                    }

                    return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
                } else if (!TextUtils.isEmpty(decodedUrl) && decodedUrl.startsWith("xiaoduapp://")) {
                    Uri uri = Uri.parse(decodedUrl);
                    checkUri(uri);

                    return BridgeWebView.LoadingWebStatus.STATUS_TRUE;

                } else if (!TextUtils.isEmpty(decodedUrl) && decodedUrl.startsWith("bnsdk://")) {
                    return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
                } else if (!TextUtils.isEmpty(decodedUrl) && decodedUrl.startsWith("compxiaodu://")) {
                    return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
                } else if (!TextUtils.isEmpty(decodedUrl)&&decodedUrl.startsWith("baidushare://")) {

                    // The options JSON comes from the raw URL. If it is missing or malformed, the
                    // exception is thrown before the callbacks are assigned, so the names from the
                    // previous share stay in place.
                    try {
                        Uri uri = Uri.parse(url);
                        String orignalJson = uri.getQueryParameter("options");
                        JSONObject jsonObject = new JSONObject(orignalJson);
                        jsonObject.optString("linkUrl");
                        jsonObject.optString("imageUrl");
                        successJsMethod = Uri.parse(url).getQueryParameter("successcallback");
                        errorJsMethod = Uri.parse(url).getQueryParameter("errorcallback");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
                }
                else {
                    // Web and content URLs are reloaded in the held web view, or in the calling
                    // view once the held one has been cleared.
                    if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("content")) {

                        if(mBridgeWebView != null) {
                                mBridgeWebView.loadUrl(url);
                        } else {
                            view.loadUrl(url);
                        }
                        return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
                    } else {
                        try {
                            // Any other scheme is parsed as an intent URI and marked browsable,
                            // with component and selector cleared, so the system picks the
                            // handler. Failures are swallowed and the method falls through to
                            // STATUS_UNKNOW.
                            Intent intent = Intent.parseUri(url, 0);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            mContext.startActivity(intent);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                return BridgeWebView.LoadingWebStatus.STATUS_UNKNOW;
            }

            @Override
            public void onPageFinishedLis(WebView view, String url) {
                // When the finished URL differs from the web view's mLoadUrl, scrolling is turned
                // off on the menu, posted so it runs after the current callback.
                if(mBridgeWebView != null && !TextUtils.isEmpty(url) && !url.equals(mBridgeWebView.getmLoadUrl())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            mFastPopupMenu.setNoScroller();

                        }
                    });
                }

                mTitle = view.getTitle();
                if (mFastPopupMenu != null) {
                    mFastPopupMenu.setTitleText(mMsgId, mTitle,true);
                    mFastPopupMenu.setmUrl(url);
                }

                // On the first finished page only, the guide animation starts and the progress
                // dialog from loadUrl is dismissed.
                if (mIsFirstStart) {
                    mFastPopupMenu.startGuideViewAnimation();
                    mIsFirstStart = false;
                    dismissProgressBar();
                }

                // The back text is shown once there is history, and this callback never hides it
                // again.
                if(mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                    mFastPopupMenu.showLeftText(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the web view behind the error layout and keeps failingUrl
                // on the reload button.
                showNetErrorLayout(failingUrl);
            }

            @Override
            public void onPageStartedLis(WebView view, String url, Bitmap favicon) {


            }
        });
    }

    /**
     * Hands download URLs to whatever activity handles ACTION_VIEW, instead of downloading inside
     * the web view.
     */
    private class MyDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            if (!TextUtils.isEmpty(url) && mContext != null) {

                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * A getStaticInfo authority whose callback is also getStaticInfo returns at once. The action
     * backToChatView and the sendMessage authority both hide the popup.
     */
    private void checkUri(Uri uri) {

        if (uri != null) {
            String action = uri.getQueryParameter("action");
            String schema = uri.getAuthority();
            if ("getStaticInfo".equals(schema)) {
                String callbackJs = uri.getQueryParameter("callback");
                if ("getStaticInfo".equals(callbackJs)) {
                    return;
                }
            }
            if ("backToChatView".equals(action)) {
                if (mFastPopupMenu != null) {
                    mFastPopupMenu.hidePopuView(true);
                }
            } else if ("sendMessage".equals(schema)) {
                String request_query = uri.getQueryParameter("request_query");
                if (!TextUtils.isEmpty(request_query)) {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    uri.getQueryParameter("from");
                    uri.getQueryParameter("ctag");
                }
                if (mFastPopupMenu != null) {
                    mFastPopupMenu.hidePopuView(true);
                }
            }
        }
    }


    @Override
    public View createContentView() {
        return mContentView;
    }

    @Override
    public FastViewData createViewData() {
        return null;
    }

    @Override
    public void viewWillAppear() {

    }


    @Override
    public void viewDidAppear() {
        if (mBridgeWebView != null) {
            if (mIsFirstStart) {
                loadUrl();
            }
        }
    }

    @Override
    public void viewWillDisappear() {

    }

    public void showView() {
        mFastPopupMenu.showHideView(false,parent);
    }

    public void hideView() {
        mFastPopupMenu.hidePopuView(false);
    }

    public void loadUrl() {

        if(null != mFastPopupMenu) {
            String webUrl = "";
            if(null != mBridgeWebView) {
                webUrl = mBridgeWebView.getUrl();
            }
        }

        // Off WiFi the user gets a data-usage toast, but the load still goes ahead.
        if (!isWiFi()) {
            showToast();
        }

        if(null != mBridgeWebView && null != model) {
            // The load goes through strategyLoadWebView with the model's URL, message id and
            // index, not through loadUrl.
            mBridgeWebView.strategyLoadWebView(model.getInstantUrl(), model.getMsgId(), model.getMsgIdx());
        }

        // The first load ever shows the guide view and clears the flag. Later loads show the
        // progress dialog, which stays until the first page finishes or viewDidDisappear runs.
        if(!PreferenceUtil.getBoolean(mContext, KEY, true)) {
                showProgressBar();
        } else {
            mFastPopupMenu.showGuideView();
            PreferenceUtil.saveBoolean(mContext, KEY, false);
        }
    }

    /**
     * Starts at true and turns false only when Tools.netState returns something other than "1_0"
     * or "net_no", so both of those states count as WiFi here.
     */
    private boolean isWiFi() {
        boolean isWifi = true;
        String netStatus = Tools.netState(mContext);
        if (!"1_0".equals(netStatus) && !"net_no".equals(netStatus)) {
            isWifi = false;
        }

        return isWifi;
    }

    private void showToast() {
        Toast.makeText(mContext, "非wifi环境下，请注意流量使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public FastViewType getViewType() {
        return null;
    }

    @Override
    public void viewDidDisappear() {
        dismissProgressBar();
        release();

    }

    public void playOrPausedWebMusic() {
        // Calls the page's setPlayOrPaused handler and only logs a Boolean reply.
        mBridgeWebView.callHandler("setPlayOrPaused", "", new CallBackFunction() {
            @Override
            public void onCallBack(Object data) {
                try {
                    if (data instanceof Boolean) {
                        AppLogger.v("MUSIC", "setPlayOrPaused onCallBack : "+data);
                        ((Boolean) data).booleanValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getMusicName() {
        // Asks the page for the music name and puts it in the menu title, with false as the last
        // flag. A reply that is not a String sets an empty title.
        mBridgeWebView.callHandler("getMusicName", "", new CallBackFunction() {
            @Override
            public void onCallBack(Object data) {
                try {
                    AppLogger.v("MUSIC", "getMusicName onCallBack : "+data);
                    if(mFastPopupMenu != null) {
                        String title = "";
                        if(data instanceof  String) {
                            title = (String)data;
                        }
                        mFastPopupMenu.setTitleText(mMsgId, title, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Type 1 runs the stored error callback and type 2 the success callback, and other values are
     * ignored. For example, a successJsMethod of onShareOk with type 2 loads
     * javascript:onShareOk();.
     */
    public void refreshWebView(int type) {
        if (mBridgeWebView == null)
            return;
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
    public void clickRightImage(View v, Object fastPopupMusicMenu) {

        if(mContext instanceof Activity) {
            DuerSDKImpl.getShare().share((Activity)mContext, mBridgeWebView.getTitle(), "", mBridgeWebView.getUrl(), null, null, null, true, null);
        }
    }

    @Override
    public void clickBackLayout(View v, Object fastPopupMusicMenu) {
        if(null != mBridgeWebView && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            mFastPopupMenu.hidePopuView(true);
        }
    }

    /**
     * The dialog is reused until it is dismissed here, and the next showProgressBar then builds a
     * new one.
     */
    public void dismissProgressBar() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showProgressBar() {
        // Built lazily: back can cancel it, a touch outside cannot, and show is skipped if it is
        // already visible.
        if (dialog == null) {
            dialog = new CustomToastDialog(mContext, R.style.dialog_style_01);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean hardKeyBack() {
        // Back is handled in this order: web history, then the guide view, then hiding an open
        // popup. Only when the popup is already closed does it return true, so the caller handles
        // the key itself.
        boolean isNeedback = false;
        if(null != mBridgeWebView && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            if(mFastPopupMenu.isNeedHideGuide()) {
                mFastPopupMenu.hideGuideView();
            } else {
                //隐藏悬浮窗
                if(mFastPopupMenu.getState() != FastPopupWebCommonMenu.STATUS_IS_CLOSE) {
                    mFastPopupMenu.hidePopuView(true);
                } else {
                    if(mFastPopupMenu.getState() == FastPopupWebCommonMenu.STATUS_IS_CLOSE) {
                        isNeedback = true;
                    }
                }
            }
        }
        return isNeedback;
    }


    @Override
    public void netState(NetWorkUtil.NetState netCode) {
    }

    @Override
    public void release() {
        if(mFastPopupMenu != null) {
            mFastPopupMenu.removeView();
        }
        clearWebView();
    }

    @Override
    public boolean isShow() {
        if(mFastPopupMenu == null) {
            return false;
        }
        return mFastPopupMenu.isShowing();
    }

    @Override
    public boolean close() {
        boolean close = true;
        if(mFastPopupMenu != null) {
            if(mFastPopupMenu.getVisibility() == View.VISIBLE) {
                close = hardKeyBack();
            }
        }
        return close;
    }
}
