/*
 * Routes navigation and prompt traffic from an embedded WebView to native actions and sends
 * results back to page scripts. Page URLs and prompt messages enter through
 * shouldOverrideUrlLoadingLis or onJsPrompt, and custom-scheme ones go to checkUri, which
 * dispatches to a WebViewManagerInterface host, a VoiceListener, or the SDK share, login and
 * location services. Callback function names sent by the page are kept in jsCallBackMap and are
 * later run through a "javascript:" URL only if they pass isJsName. File chooser requests park the
 * WebView's ValueCallback in a field and launch a gallery or camera chooser; the activity must
 * then forward the result to onActivityResult, which delivers a downscaled image and clears the
 * field.
 */
package com.baidu.robot.modules.Instantmodule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.Constant;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.StringUtil;
import com.baidu.duersdk.utils.Tools;
import com.baidu.duersdk.utils.UrlUtil;
import com.baidu.robot.framework.webview.BridgeHandler;
import com.baidu.robot.framework.webview.BridgeWebView;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.uicomlib.tabhint.viewutils.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * webview 控制管理类
 */

public class WebViewManager {

	/**
	 * Set through setmWebView. The tel branch, the getStaticInfo reply on KitKat and later, and
	 * loginCallBack all go through this field, so those paths need it set first.
	 */
	private BridgeWebView mWebView;
	/**
	 * Both paths are rewritten by createCameraIntent each time a chooser is built, and
	 * receiveResult reads them when the chooser returns. The full photo goes to the first path and
	 * the downscaled copy to the second.
	 */
	private String mCameraFilePath = "";
	private String mCameraSmallFilePath = "";

	/** file upload callbacks **/
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * One pending request per kind: while a field is non-null, a new chooser request of that kind
	 * is ignored until onActivityResult delivers a value and resets it.
	 */
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Receives the nativeVoice and nativeTTS actions from checkUri; while it is null those actions
	 * are silently dropped.
	 */
	private VoiceListener listener;

	public void setListener(VoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * Called from checkUri: startVoice for callVoiceRecognition and getVolume for callVolumeLevel
	 * under host nativeVoice; startTTS with the query parameter for ttsPlay and stopTTS for
	 * ttsStop under host nativeTTS.
	 */
	public interface VoiceListener {
		public void startVoice();
		public void startTTS(String query);
		public void stopTTS();
		public void getVolume();
	}

	/**
	 * Replaces the map made by the field initializer with another empty one, so every instance
	 * starts with no stored callbacks.
	 */
	public WebViewManager() {
		jsCallBackMap = new HashMap<String, String>();
	}

	/**
	 * After this call loginCallBack does nothing, and the paths that use mWebView need a new
	 * setmWebView first.
	 */
	public void clearResource(){
		if(mWebView != null){
			mWebView = null;
		}
	}

	public void setmWebView(BridgeWebView mWebView) {
		this.mWebView = mWebView;

	}

	private static final String LOCATION_HANDLENAME = "xiaodu_getCurrentPositionHandle";

	/**
	 * Answers a bridge call with a JSON object of fixed longitude, latitude and accuracy strings.
	 * A JSON failure is only printed, and then the bridge callback is never invoked.
	 */
	private class LocationJsHandler implements BridgeHandler {

		@Override
		public void handler(Object obj, CallBackFunction func) {
			try {
				JSONObject json = new JSONObject();
                json.put("longitude","121.475099");
                json.put("latitude","31.259151");
                json.put("accuracy","10");
				func.onCallBack(json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private LocationJsHandler locationHandler = new LocationJsHandler();

	private class MyDownloadListener implements DownloadListener {


		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			if (!TextUtils.isEmpty(url)) {

			}
		}
	}

    //前端js回调方法map，key见JsCallBackMapKey
	private HashMap<String, String> jsCallBackMap = new HashMap<String, String>();
	/**
	 * Keys into jsCallBackMap. Each key holds the callback name from the latest page request for
	 * that feature, and a new request overwrites the old name.
	 */
	public class JsCallBackMapKey {
        public static final String SHARE_SUCESS = "sharesuce";
        public static final String SHARE_ERROR = "shareerror";
        public static final String CALL_PLUGINBACK = "callpluginback";
        public static final String ISLOGIN_CALLBACK = "isLoginCallBack";
        public static final String GETNETSTATUS_CALLBACK = "getNetStatusCallBack";
        public static final String GETLOCATION_CALLBACK = "getLocationCallBack";
        public static final String GOTOLOGIN_CALLBACK = "gotoLoginCallBack";
    }


	//页面传来的回调名只在是普通的JS函数名时才执行
	private static boolean isJsName(String name) {
		return name != null && name.matches("[A-Za-z_$][\\w$.]*");
	}

	 /**
	  * Turns the SDK share outcome into calls of the page functions that the baidushare branch
	  * stored, with no arguments. A cancelled share calls nothing.
	  */
	 private  ShareInterface shareInterface = new ShareInterface() {
	        @Override
	        public void shareSucess(WebView webview) {
	            if(jsCallBackMap!= null){
	                String successJsMethod =	jsCallBackMap.get(JsCallBackMapKey.SHARE_SUCESS);
	                if(isJsName(successJsMethod)){
	                    webview.loadUrl("javascript:" + successJsMethod+ "();");
	                }
	            }
	        }

	        @Override
	        public void shareError(WebView webview) {
	            if(jsCallBackMap!= null){
	                String errorJsMethod = jsCallBackMap.get(JsCallBackMapKey.SHARE_ERROR);
	                if(isJsName(errorJsMethod)) {
	                    webview.loadUrl("javascript:" + errorJsMethod +"();");
	                }
	            }
	        }

	        @Override
	        public void shareCancel(WebView webview) {

	        }
	    };

	/**
	 * Returning false leaves every alert to the WebView's default handling.
	 */
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

		return false;
	}

	public boolean onJsPrompt(WebView webview, String url, String message,
			String defaultValue, JsPromptResult result, WebViewManagerInterface webViewManagerImp, Context context) {

		if (!TextUtils.isEmpty(message) && message.startsWith("xiaoduapp://")) {
			Uri uri = Uri.parse(message);
			checkUri(uri, url, context, webview, webViewManagerImp);
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public BridgeWebView.LoadingWebStatus shouldOverrideUrlLoadingLis(WebView webview, String url, final WebViewManagerInterface webViewManagerImp, Context context) {
		String actionUrl = "";
		try{
			actionUrl = UrlUtil.decode(url, "UTF-8");
			if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("xiaoduapp://")) {

				Uri uri = Uri.parse(actionUrl);

				checkUri(uri, url, context, webview, webViewManagerImp);

				return BridgeWebView.LoadingWebStatus.STATUS_TRUE; // 覆盖页面，不加载原url

			} else if (actionUrl.indexOf("tel:") == 0) {
				try {

					// On M and later the CALL_PHONE grant is checked at runtime and, if it is
					// missing, requested from an Activity with request code 7. The answer arrives
					// in that activity's permission callback, not here.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						try{
							int hasCallPermission = mWebView.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE);
							List<String> permissions = new ArrayList<String>();
							if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
								permissions.add(Manifest.permission.CALL_PHONE);
							}
							if (!permissions.isEmpty()) {
								if(mWebView.getContext() instanceof Activity){
									((Activity)mWebView.getContext()).requestPermissions(permissions.toArray(new String[permissions.size()]), 7);
								}
								else{
									Toast.makeText(mWebView.getContext(), "请为手机百度打开打电话权限", Toast.LENGTH_SHORT).show();
								}
							}
						}
						catch (Exception ex){
							ex.printStackTrace();
							Toast.makeText(mWebView.getContext(), "请为手机百度打开打电话权限", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mWebView.getContext(), "请为手机百度打开打电话权限", Toast.LENGTH_SHORT).show();
					}
					if (webViewManagerImp!= null) {
						webViewManagerImp.callTel(actionUrl);
					}
				} catch (SecurityException e){
					Toast.makeText(mWebView.getContext(), "请为手机百度打开打电话权限", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// A tel URL is always consumed, whether or not dialing worked.
				return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
			}  else if(!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("baidushare://")){
                // Query parameters are read from the raw url, not the decoded one. The options
                // parameter is JSON with linkUrl, imageUrl, shareType, shareTitle and shareDes.
                // The callbacks are stored before sharing starts so that shareInterface can find
                // them. If options is missing or bad JSON, the catch prints it and control falls
                // through to STATUS_UNKNOW.
                try {
                    String orignalJson = Uri.parse(url).getQueryParameter("options");
                    JSONObject jsonObject = new JSONObject(orignalJson);
                    String linkUrl = jsonObject.optString("linkUrl");
                    String imageUrl = jsonObject.optString("imageUrl");
                    String successJsMethod = Uri.parse(url).getQueryParameter("successcallback");
                    String errorJsMethod = Uri.parse(url).getQueryParameter("errorcallback");
                    String shareType = jsonObject.optString("shareType");
                    String shareTitle = jsonObject.optString("shareTitle");
					String shareDes = jsonObject.optString("shareDes");
                    jsCallBackMap.put(JsCallBackMapKey.SHARE_SUCESS, successJsMethod);
                    jsCallBackMap.put(JsCallBackMapKey.SHARE_ERROR, errorJsMethod);
                    if(context != null){
						// shareType "url" shares with the page's shareDes. "image" shares as an
						// image with the default description. Any other value, including a missing
						// one, shares as a web link with the default description.
						if(shareType != null && shareType.equals("url")){
							goShareActivityWithContent(context, linkUrl, shareTitle,shareDes, imageUrl, ShareConstent.SHARE_WEB,shareInterface, false, webview);
						}
						else if(shareType != null && shareType.equals("image")){
							goShareActivity(context, linkUrl, shareTitle, imageUrl, ShareConstent.SHARE_IMAGE,shareInterface, false, webview);
						}
						else{
							goShareActivity(context, linkUrl, shareTitle, imageUrl, ShareConstent.SHARE_WEB,shareInterface, false, webview);
						}

                    }
                    //打开分享界面
                    return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            else if(!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("callplugin://")){
                // For calltype "commond" or "urlinvoker" the callback name is stored under
                // CALL_PLUGINBACK, the same key that getLocation reads. The URL is consumed in
                // every case.
                try {
                    String callcommond = Uri.parse(url).getQueryParameter("callcommond");
                    String callBackFunc = Uri.parse(url).getQueryParameter("callback");
                    String callType = Uri.parse(url).getQueryParameter("calltype");
                    if(callType != null){
                        if(callType.equals("commond")){
                            jsCallBackMap.put(JsCallBackMapKey.CALL_PLUGINBACK, callBackFunc);

                        }
                        else if(callType.equals("urlinvoker")){
                            jsCallBackMap.put(JsCallBackMapKey.CALL_PLUGINBACK, callBackFunc);

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
            }
			else {
				// Other schemes, including intent: URIs, are turned into an Intent by
				// Intent.parseUri. Adding BROWSABLE, clearing the component and selector, and
				// removing the URI grant flags limit the target to activities that accept
				// browsable links, and stop the page from granting URI access.
				if(!actionUrl.startsWith("https://") && !actionUrl.startsWith("http://") && !actionUrl.startsWith("content") && !actionUrl.startsWith("yy://")) {
					try{
						if(context != null) {
							Intent it = Intent.parseUri(actionUrl, 0);
							it.addCategory(Intent.CATEGORY_BROWSABLE);
							it.setComponent(null);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								it.setSelector(null);
							}
							it.setFlags(it.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
							context.startActivity(it);
						}
						// Returned even when context is null, so the URL is consumed without
						// launching anything.
						return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
					} catch (ActivityNotFoundException e){
						e.printStackTrace();
						return BridgeWebView.LoadingWebStatus.STATUS_TRUE;
					}catch (Exception e) {
						e.printStackTrace();
					}
					return BridgeWebView.LoadingWebStatus.STATUS_UNKNOW;
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return BridgeWebView.LoadingWebStatus.STATUS_UNKNOW;
	}

	private void checkUri(Uri uri, String unDecodeUrl, Context context,WebView webview, final WebViewManagerInterface webViewManagerImp ){
		if(uri != null){
			String action = uri.getQueryParameter("action");
			String host = uri.getHost();
			String schema = uri.getAuthority();
			if (TextUtils.isEmpty(action)) {
				if ("sendMessage".equals(schema)) {// 页面提示输入语音
					String request_query = uri.getQueryParameter("request_query");
					if (!TextUtils.isEmpty(request_query) && webViewManagerImp != null) {
						if (!TextUtils.isEmpty(request_query)) {

						}
						webViewManagerImp.startActivityChatView();// 进入本地聊天界面
					}
				}else if("getStaticInfo".equals(schema)){
					String callbackJs = uri.getQueryParameter("callback");
					// Replies only when the callback parameter is literally getStaticInfo, and
					// always sends the JSON {"content":""}. evaluateJavascript on mWebView is used
					// on KitKat and later, and loadUrl on the passed webview before that.
					if("getStaticInfo".equals(callbackJs)){
						try{
							JSONObject json = new JSONObject();
							json.put("content", "");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								mWebView.evaluateJavascript("javascript:getStaticInfo('"+json.toString()+"')", null);
							} else {
								webview.loadUrl("javascript:getStaticInfo('"+json.toString()+"')");
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				else if(webViewManagerImp!= null){
					webViewManagerImp.startActivityChatView();// 进入本地聊天界面
				}
			} else if (action.equals("backToLogin") || action.equals("callLogin")) {				// 登录接口
				String callBackFunc = uri.getQueryParameter("callBack");
				if(!DuerSDKImpl.getLogin().isLogin() && webViewManagerImp!= null){
				    if(!TextUtils.isEmpty(callBackFunc) ){
			            jsCallBackMap.put(JsCallBackMapKey.GOTOLOGIN_CALLBACK, callBackFunc);
				    }
					webViewManagerImp.startLoginActivity();
				}
			} else if (action.equals("backToChatView")) {	// 回聊天界面
				if (webViewManagerImp != null) {
					webViewManagerImp.startActivityChatView();
				}
			} else if(action.equals("isLogin")){
                // The name is stored first and then called at once with the login state. For
                // example, a callback "cb" produces "javascript:cb(true);".
                String isloginCallBack = uri.getQueryParameter("isLoginCallBack");
                jsCallBackMap.put(JsCallBackMapKey.ISLOGIN_CALLBACK, isloginCallBack);
                if(isJsName(isloginCallBack)){
					boolean isLogin = DuerSDKImpl.getLogin().isLogin();
                    webview.loadUrl("javascript:"+ isloginCallBack+ "(" + isLogin +");");
                }
            }
            else if(action.equals("getNetStatus")){
                // The page receives the ordinal of the NetWorkUtil.NetState value, not its name.
                // Reordering that enum therefore changes the numbers pages see.
                String netStatusCallBack = uri.getQueryParameter("getNetStatusCallBack");
                jsCallBackMap.put(JsCallBackMapKey.GETNETSTATUS_CALLBACK, netStatusCallBack);
                if(isJsName(netStatusCallBack)){
                    NetWorkUtil.NetState state = NetWorkUtil.getNetStatus(context);
                    webview.loadUrl("javascript:"+ netStatusCallBack+ "(" + state.ordinal() +");");
                }
            }
            else if(action.equals("getLocation")){
                // getLocation reads the name back from CALL_PLUGINBACK, so it has to be stored
                // here before the call.
                try{
                    String callBackFunc = uri.getQueryParameter("getLocationCallBack");
                    jsCallBackMap.put(JsCallBackMapKey.CALL_PLUGINBACK, callBackFunc);
                    getLocation(webview);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
			else if(action.equals("discoveryRefresh")){

			}
			else if(action.equals("backToDiscovery")){
				webViewManagerImp.backToDiscovery();
			}
			else if(action.equals("gotowebview")){
				// The undecoded URL is parsed here so that gotourl is decoded only once, by
				// getQueryParameter. When webopentype is absent, the open type defaults to
				// "bdweb".
				Uri uriGoWeb = Uri.parse(unDecodeUrl);
				String gotoUrl = uriGoWeb.getQueryParameter("gotourl");
				String openType= uriGoWeb.getQueryParameter("webopentype");

                if(!TextUtils.isEmpty(gotoUrl)){
                    webViewManagerImp.gotoWebView(gotoUrl, (openType == null ? "bdweb" : openType));
                }
            }
            else if(action.equals("showloading")){
				webViewManagerImp.showLoading();
			}
			else if(action.equals("hideloading")){
				webViewManagerImp.hideLoading();
			}else {
				// A missing host becomes "" so that the equals checks below cannot throw.
				if (TextUtils.isEmpty(host)) {
					host = "";
				}

				if(host.equals("nativeVoice")){
					if(action.equals("callVoiceRecognition")){
						if (listener != null) {
							listener.startVoice();
						}
					}else if(action.equals("callVolumeLevel")){
						if (listener != null) {
							listener.getVolume();
						}
					}

				} else if(host.equals("nativeTTS")){
					if(action.equals("ttsPlay")){
						String query = uri.getQueryParameter("query");
						Log.v("query_speak", String.valueOf(query));
						if (listener != null) {
							listener.startTTS(query);
						}
					}else if(action.equals("ttsStop")){
						if (listener != null) {
							listener.stopTTS();
						}
					}
				}else {
					if (webViewManagerImp != null)
						webViewManagerImp.startActivityChatView();
				}
			}
		}
	}

	/**
	 * The host calls this after its login flow, passing an int result. For example, a stored name
	 * "cb" and a result of 1 give "javascript:cb(1);". The map entry is kept afterwards, so later
	 * calls reuse the same name.
	 */
	public void loginCallBack(int callbak){
		if(mWebView != null && jsCallBackMap != null){
			String loginBack = jsCallBackMap.get(JsCallBackMapKey.GOTOLOGIN_CALLBACK);
			if(isJsName(loginBack)){
				mWebView.loadUrl("javascript:"+ loginBack+ "(" + callbak +");");
			}
		}
	}

	/**
	 * Implemented by the screen that hosts the WebView. Each native navigation or loading-state
	 * change the page requests ends in one of these methods.
	 */
	public interface WebViewManagerInterface{
		public void startActivityChatView();//切换到移动端语音聊天界面
		public void startLoginActivity();//跳转到登录界面
		public void callTel(String url);
		public void gotoWebView( String gotoUrl, String openType);
		public void showLoading();
		public void hideLoading();
		public void backToDiscovery();
	}

	/**
	 * Reports a share outcome together with the WebView whose page functions should be called.
	 */
	public interface ShareInterface{
		public void shareSucess(WebView webview);
		public void shareError(WebView webview);
		public void shareCancel(WebView webview);
	}

	/**
	 * The same as goShareActivityWithContent, with the default description text.
	 */
	public static void goShareActivity(Context context, String url, String title,  String imageUrl,int type, final ShareInterface shareLisener, boolean isSendLog,final WebView webview){
		goShareActivityWithContent(context, url, title, "来自度秘的一条分享", imageUrl, type, shareLisener, isSendLog, webview);
	}

	/**
	 * Fills defaults before calling the SDK: an empty description or title gets default text. An
	 * image share without an image gets the default logo URL, and every other type has its image
	 * cleared, so the final boolean passed, meaning "no image", is true for them. context must be
	 * an Activity because of the cast below.
	 */
	public static void goShareActivityWithContent(Context context, String url, String title,String shareContent,  String imageUrl,int type,  final ShareInterface shareLisener, boolean isSendLog, final WebView webview){
		if(TextUtils.isEmpty(shareContent)){
			shareContent = "来自度秘的一条分享";
		}

		if(TextUtils.isEmpty(title)){
			title = "度秘分享";
		}

		if(TextUtils.isEmpty(imageUrl) && type == ShareConstent.SHARE_IMAGE ){
			imageUrl = "http://assets.example/img/logo.png";
		}
		else if(type != ShareConstent.SHARE_IMAGE){
			imageUrl = "";
		}

		DuerSDKImpl.getShare().share(
				(Activity)context,
				title,
				shareContent,
				url,
				null,
				imageUrl,
				imageUrl,
				imageUrl == null || imageUrl.equals(""),
				new com.baidu.duersdk.share.ShareInterface.ShareListener() {
					@Override
					public void onComplete(String jsonStr) {
						shareLisener.shareSucess(webview);
					}

					@Override
					public void onError(String jsonStr) {
						shareLisener.shareError(webview);
					}

					@Override
					public void onCancel(String jsonStr) {
						shareLisener.shareCancel(webview);
					}

					@Override
					public void onItemClicked(String jsonStr) {

					}
				});
	}

    //webview执行定位命令
    private void getLocation(final WebView webView){
        if(jsCallBackMap != null){
            String backFunc = jsCallBackMap.get(JsCallBackMapKey.CALL_PLUGINBACK);
            if(isJsName(backFunc)){
                try{
					String lontitudeStr = "0";
                    String latitudeStr = "0";
                    try{
						lontitudeStr = StringUtil.toDoubleString(DuerSDKImpl.getLocation().getLocationInfo().longitude);
						latitudeStr = StringUtil.toDoubleString(DuerSDKImpl.getLocation().getLocationInfo().latitude);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    if(Thread.currentThread() == Looper.getMainLooper().getThread()){
                        webView.loadUrl("javascript:"+ backFunc+ "(" + lontitudeStr +"," + latitudeStr +");");
                    }

				}
                catch (Exception e){
					e.printStackTrace();
                }
            }
        }
    }

	//创建默认的intent：图库选图，并附带相机选项
	private Intent createDefaultOpenableIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");

		Intent chooser = createChooserIntent(createCameraIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}
	//创建chooser的intent
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
		return chooser;
	}
	//创建相机的intent
	private Intent createCameraIntent() {

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		mCameraSmallFilePath = Constant.getTakePhotoPath() + System.currentTimeMillis() + "_webtake.jpg";

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		cameraIntent.putExtra("orientation", 0);
		return cameraIntent;
	}

	/**
	 * The callback path for WebView file choosers before Lollipop. A request made while another is
	 * pending returns at once, and its uploadMsg is never answered.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, Activity activity) {
		try {
			if (mUploadMessage != null) {
				return;
			}

			mUploadMessage = uploadMsg;
			if (activity != null) {
				activity.startActivityForResult(createDefaultOpenableIntent(), ShareConstent.FILECHOOSER_RESULTCODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same flow for Lollipop and later, using the separate field and its own request code, so
	 * both kinds can be pending at the same time.
	 */
	public void openFileChooserForAndroid5(ValueCallback<Uri[]> uploadMsg, Activity activity) {
		try {
			if (mUploadMessageForAndroid5 != null) {
				return;
			}

			mUploadMessageForAndroid5 = uploadMsg;
			if (activity != null) {
				activity.startActivityForResult(createDefaultOpenableIntent(), ShareConstent.FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param savePath 路径
	 * @param bm 要保存的Bitmap
	 */
	private void saveBitmap(String savePath, Bitmap bm) {
		File f = new File(savePath);
		if (f.exists()) {
			f.delete();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 40, out);
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The activity must forward its results here. On the Lollipop path an empty array is sent when
	 * there is no image, so the WebView always gets an answer. Each field is cleared after
	 * delivery, which lets the next chooser request through.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {

		if (requestCode == ShareConstent.FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) return;
			Uri result = receiveResult(resultCode, data, context);
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == ShareConstent.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if(null == mUploadMessageForAndroid5) return;
			Uri result = receiveResult(resultCode, data, context);
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(
						new Uri[] {
								result
						});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
			}
			mUploadMessageForAndroid5 = null;
		}
	}

	/**
	 * When data is null the camera is taken as the source, since it wrote to mCameraFilePath.
	 * Otherwise the path is read from column 1 of the content resolver row, falling back to the
	 * URI's own path. The image is then decoded to fit a third of the smaller screen side: a
	 * 1080x1920 screen gives 360x640, so the side limit is 360 and the pixel limit is 129600. The
	 * small copy is preferred, then the original file, then data.getData() when the result was
	 * RESULT_OK.
	 */
	private Uri receiveResult(int resultCode, Intent data, Context context) {
		Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
		String imgPath = null;
		if (data == null){
			imgPath = mCameraFilePath;
		}else{

			try {
				Uri uri = data.getData();
				ContentResolver cr =  context.getContentResolver();

				Cursor cursor = cr.query(uri, null, null, null, null);// 根据Uri从数据库中找
				cursor.moveToFirst();
				imgPath = cursor.getString(1); // 图片在的路径(id=0,name=1)
				cursor.close();
			}catch (Exception e){
				imgPath = data.getData().getPath();
			}
		}
		File cameraFile = new File(imgPath);
		File smallFile = new File(mCameraSmallFilePath);
		if(smallFile.exists()){
			smallFile.delete();
		}
		int height = DensityUtils.getDisplayHeight(context)/3;
		int width = DensityUtils.getDisplayWidth(context)/3;
		int minSideLength = Math.min(height,
				width);
		int maxNumOfPixels = minSideLength * minSideLength;
		Uri imageUri = Uri.fromFile(cameraFile);
		Bitmap bitmap = Tools.decodeBitmapFromUri(context, imageUri, minSideLength, maxNumOfPixels);
		if(bitmap != null) {
			saveBitmap(mCameraSmallFilePath, bitmap);
			bitmap.recycle();
		}
		if (smallFile.exists()) {
			result = Uri.fromFile(smallFile);
		} else if (cameraFile.exists()) {
			result = Uri.fromFile(cameraFile);
		}
		return result;
	}

}
