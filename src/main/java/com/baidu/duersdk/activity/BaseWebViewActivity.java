/*
 * Hosts a full-screen web page. The launch intent carries a URL plus optional share, service id,
 * message sub id and power extras. onCreate reads them, builds a BridgeWebView inside the layout's
 * container, wires the title-bar buttons and starts loading. Page callbacks update the title,
 * reveal a close button once history exists, and on error swap the web view for an inflated error
 * layout with a reload button. setContentView must run before setViewAction, because the latter
 * uses the webview field the former creates.
 */
package com.baidu.duersdk.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.ui.logic.DialogLogic;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.DialogUtil;
import com.baidu.duersdk.utils.UrlUtil;
import com.baidu.robot.framework.webview.BridgeWebView;

/**
 * 基本WebView显示的类，适合WebView作为主要展示的页面
 */
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {

    private ViewStub viewStub;
    private View errorLayout;
    private Button reload;
    private static final String TAG = "BaseWebViewActivity";

    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_SHARE = "share";
    private static final String INTENT_KEY_SERVICE_ID = "service_id";
    private static final String INTENT_KEY_MSG_SUB_ID = "msg_sub_id";
    private static final String INTENT_KEY_POWER_TYPE = "power_type";
    /**
     * Replaced in onCreate and onNewIntent by the intent's url extra, which is null when that
     * extra is absent.
     */
    private String firstWebUrl = "";
    private boolean isShowShare = false;
    private String serverId;
    private String subMsgId;
    private String power;

    // 默认title会被html中的title替换掉
    protected boolean shouldChangeTileWithWeb() {
        return true;
    }


    /**
     * url and the share flag are always put. Empty or null service id, sub id and power are left
     * out, so onCreate reads them back as null. The explicit class name always starts this class,
     * not a subclass.
     */
    public static void startBaseWebViewActivity(Context context, String url, boolean isShowShare,
            String serverId, String subMsgId, String power) {
        Intent intent = new Intent();
        intent.setClassName(context, BaseWebViewActivity.class.getName());
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_SHARE, isShowShare);
        if (!TextUtils.isEmpty(serverId)) {
            intent.putExtra(INTENT_KEY_SERVICE_ID, serverId);
        }
        if (!TextUtils.isEmpty(subMsgId)) {
            intent.putExtra(INTENT_KEY_MSG_SUB_ID, subMsgId);
        }
        if (!TextUtils.isEmpty(power)) {
            intent.putExtra(INTENT_KEY_POWER_TYPE, power);
        }
        context.startActivity(intent);
    }

    /**
     * activity onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        firstWebUrl = intent.getStringExtra(INTENT_KEY_URL);
        // A missing share extra defaults to true here, not to the field's initial false.
        isShowShare = intent.getBooleanExtra(INTENT_KEY_SHARE, true);
        serverId = intent.getStringExtra(INTENT_KEY_SERVICE_ID);
        subMsgId = intent.getStringExtra(INTENT_KEY_MSG_SUB_ID);
        power = intent.getStringExtra(INTENT_KEY_POWER_TYPE);


        // Only the exact string "power_on" sets the flag; any other value, including null, leaves
        // the window flags unchanged.
        if ("power_on".equals(power)) {
            // 保持屏幕常亮
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 设置布局文件
        setContentView();
        // 设置事件
        setViewAction();
        // Runs after setViewAction, which looks up titleRightBtn.
        setShareButton();
    }

    /**
     * activity onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 根布局中view的动作
     */
    private void setViewAction() {
        // These lookups rely on the ui_robot_layout_webview layout set by setContentView just
        // before.
        titleLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_back);
        titleLeftLayout.setOnClickListener(this);
        viewStub = (ViewStub) findViewById(R.id.id_error_layout);
        titleTv = (TextView) findViewById(R.id.action_bar_title);
        titleRightBtn = (ImageView) findViewById(R.id.action_bar_right);
        titleRightBtn.setOnClickListener(this);
        titleRightTv = (TextView) findViewById(R.id.txt_action_bar_right);
        titleRightTv.setOnClickListener(this);
        closeTv = (TextView) findViewById(R.id.id_webView_close);
        closeTv.setOnClickListener(this);

        // webview is non-null here only because setContentView ran first. The service id and sub
        // id passed on may be null.
        webview.strategyLoadWebView(firstWebUrl, serverId, subMsgId);
        webview.setDownloadListener(new MyDownloadListener());

    }

    private void setShareButton() {
        // The share icon appears only when the launcher asked for it and the SDK share component
        // reports itself available; every other case hides it with GONE.
        if (titleRightBtn != null && isShowShare && DuerSDKImpl.getShare().isAvailable()) {
            titleRightBtn.setVisibility(View.VISIBLE);
        } else {
            titleRightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads are not fetched inside the page. The URL is handed to any app that handles
     * ACTION_VIEW, and a missing handler is only logged.
     */
    private class MyDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }


        }

    }

    /**
     * Unlike the inherited setContentView overloads, this takes no argument. Each call sets the
     * layout again and adds a newly created BridgeWebView that fills the container.
     */
    public void setContentView() {
        super.setContentView(R.layout.ui_robot_layout_webview);
        webview_container = (RelativeLayout) findViewById(R.id.webview_container);
        this.webview = new BridgeWebView(getActivity());
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webview_container.addView(webview, pageParams);

        webview.setWebViewClientListen(webViewClientListen);
        webview.setWebChromeClient(new chromeClient());
        webview.getSettings().setJavaScriptEnabled(true);
        // Hardware layer on Lollipop and newer, no layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_NONE, null);
        }

    }

    /**
     * Routes the web view's page events into this activity's title bar and error layout.
     */
    BridgeWebView.WebViewClientListen webViewClientListen = new BridgeWebView.WebViewClientListen() {

        @Override
        public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView view, String url) {

            try {
                // The decoded value is discarded, so the call only tests the URL. If decoding
                // throws, STATUS_TRUE is returned; otherwise STATUS_UNKNOW.
                UrlUtil.decode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
            }
            return BridgeWebView.LoadingWebStatus.STATUS_UNKNOW;
        }

        @Override
        public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinishedLis(WebView view, String url) {
            // Page titles may be null, so the title is only replaced when one exists.
            String webTitle = view.getTitle();
            if (webTitle != null && shouldChangeTileWithWeb()) {

                titleTv.setText(webTitle);
            }

            // The close text appears once the page has back history and is not hidden again
            // anywhere in this class.
            if ((webview != null) && (webview.canGoBack()) && (!closeTv.isShown())) {
                closeTv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every load error shows the error layout with the failing URL, whatever the error
            // code.
            showNetErrorLayout(failingUrl);
        }

    };

    private class chromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The chrome client reports 0 to 100, while Activity.setProgress uses 0 to 10000, so
            // 45 becomes 4500.
            BaseWebViewActivity.this.setProgress(newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // The dialog is built on the UI thread. Allowing grants every resource the page asked
            // for; refusing denies them all.
            runOnUiThread(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    // getOrigin and getResources on PermissionRequest need API 21, hence the
                    // TargetApi annotation.
                    DialogUtil.showAlertDialog(BaseWebViewActivity.this, "权限请求",
                            request.getOrigin() + " 请求使用您的摄像头或麦克风", "允许", "拒绝", new DialogUtil.ClickCallBack() {
                                @Override
                                public void okClick() {
                                    request.grant(request.getResources());
                                }

                                @Override
                                public void cancleClick() {
                                    request.deny();
                                }
                            });
                }
            });
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        	AppLogger.i(TAG," title : " + title);
            if (null != titleTv && shouldChangeTileWithWeb()) {
                titleTv.setText(title);
            }
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The callback is handed to DialogLogic, which decides the answer shown to the user.
            DialogLogic.showGeolocationPermissionDialog(BaseWebViewActivity.this, origin, callback);
        }

        /**
         * The other two openFileChooser overloads forward here, and this one is empty, so no file
         * is passed back through uploadMsg.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> uploadMsg,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returns true, taking over the file chooser, and this class never calls uploadMsg.
            return true;
        }

        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            // Every JavaScript prompt is cancelled and consumed, so no dialog appears and the
            // page's prompt() gets null.
            result.cancel();
            return true;
        }

    }

    /**
     * 网络未连接
     */
    private void showNetErrorLayout(String url) {
        // A ViewStub can be inflated only once, so later errors reuse the stored layout.
        if (errorLayout == null) {
            errorLayout = viewStub.inflate();
        }
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
        }

        if (webview.getVisibility() == View.VISIBLE) {
            webview.setVisibility(View.GONE);
        }
        // The button is looked up and wired only once; its tag is reset on every error to the
        // latest failing URL.
        if (reload == null) {
            reload = (Button) errorLayout.findViewById(R.id.id_reload_btn);
            reload.setOnClickListener(this);
        }
        reload.setTag(url);
    }

    // 系统回退事件
    @Override
    public void onBackPressed() {
        // The system back key always finishes, unlike the title-bar back button, which walks web
        // history first.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected ImageView titleRightBtn;
    protected TextView titleTv;
    protected TextView closeTv;
    protected TextView titleRightTv;
    protected BridgeWebView webview;
    private RelativeLayout webview_container;
    protected RelativeLayout titleLeftLayout;

    @Override
    public void onDestroy() {
        // The web view is detached from its parent, then paused, stopped and destroyed. Every view
        // reference is cleared before super.onDestroy.
        ViewGroup viewGroup = (ViewGroup) webview.getParent();
        if (null != viewGroup)
            viewGroup.removeView(webview);
        if (webview != null) {
            webview.onPause();
            webview.stopLoading();
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        if (webview_container != null) {
            webview_container.removeAllViews();
            webview_container = null;
        }

        viewStub = null;
        errorLayout = null;
        reload = null;
        webview = null;
        titleRightBtn = null;
        titleTv = null;
        closeTv = null;
        titleRightTv = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back) {
            // Title-bar back goes one page back while history exists and finishes only on the
            // first page.
            if (webview.canGoBack()) {

                webview.goBack();
            } else {
                finish();
            }

        } else if (v.getId() == R.id.id_reload_btn) {// reload
            // Reload hides the error layout, shows the web view again and reloads its current
            // page.
            if ((errorLayout != null) && (errorLayout.getVisibility() == View.VISIBLE)) {
                errorLayout.setVisibility(View.GONE);
            }
            if ((webview != null) && (webview.getVisibility() == View.GONE)) {
                webview.setVisibility(View.VISIBLE);
            }
            if (webview != null) {
                webview.reload();
            }
        } else if (v.getId() == R.id.action_bar_right) {
            // Shares the page's current title and URL, with an empty second text argument.
            DuerSDKImpl.getShare().share(getActivity(), webview.getTitle(), "", webview.getUrl(), null, null, null, true, null);

        } else if (v.getId() == R.id.id_webView_close) {
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the url extra is read again; the share, id and power values keep their onCreate
        // values.
        firstWebUrl = intent.getStringExtra(INTENT_KEY_URL);
        if (webview != null) {
            webview.loadWebUrl(firstWebUrl);
        }
    }
}
