/*
 * Routes intents from the chat drawer's content area, and requests raised by the embedded web
 * page, to the shared DrawerLayoutModel, the SDK and the parent DrawerController.
 * onInterceptIntent handles a fixed set of actions itself. WEBVIEW_HANDLER intents carry a
 * ChatWebHandlerData whose handler name dealWebViewHandler maps to one private handler. Each
 * handler reads its arguments from a JSONObject, sets model fields and then fires
 * notifyDataSetChanged so observers read the new state, and answers the page through the
 * CallBackFunction when one is given. Every handler catches its own exceptions, so a bad payload
 * is printed rather than thrown to the caller.
 */
package com.baidu.robot.uicomlib.tabhint.main.controller;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.uicomlib.chatwebview.ChatWebHandlerData;
import com.baidu.robot.uicomlib.chatwebview.http.impl.ChatWebViewHttpRequest;
import com.baidu.robot.uicomlib.chatwebview.webversion.WebVersionManager;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerChildController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses the mDrawerLayoutModel and parentController fields it inherits from DrawerChildController;
 * the constructor hands both to that superclass.
 */
public class ContentController extends DrawerChildController {

    public ContentController(DrawerLayoutModel mDrawerLayoutModel, DrawerController parentController) {
        super(mDrawerLayoutModel, parentController);
    }

    /**
     * Returns the superclass's result for every action except the two keyboard states, which
     * return false and never reach the superclass. An exception inside any case is printed, and
     * control still falls through to the superclass call.
     */
    @Override
    public boolean onInterceptIntent(MainIntent intent) {
        try {
            switch (intent.action) {
                case SWIPE_REFRESH:
                    // The refresh payload must be a Long. Any other type throws ClassCastException
                    // before the setter runs, so the catch leaves the stored history time and list
                    // unchanged.
                    mDrawerLayoutModel.setHistoryTime((Long) intent.object);
                    // Reads history using the time just stored, so the setter must run first.
                    List<DuerMessage> historyList = DuerSDKImpl.getMessage().getLocalHistory(mDrawerLayoutModel
                            .getHistoryTime());
                    // The refresh flag is cleared and the list replaced before the notify, so
                    // observers filling the web view see the new list and a finished refresh.
                    mDrawerLayoutModel.setContentRefresh(false);
                    mDrawerLayoutModel.setListChat(historyList);
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_FILL_HISTORY);
                    break;
                case CLOSE_TAB_HINT_VIEW:
                    parentController.closeTab();
                    break;
                case NOTIFY_IMAGE_SEND:
                    // The payload is handed on as a raw List with no element type check.
                    parentController.notifySendImageMsg((List) intent.object);
                    break;
                case DRAWER_LAYOUT_INIT:
                    // Only numeric payloads are accepted: an Integer 120 becomes 120.0f. Any other
                    // type leaves distanceY at its previous value.
                    if(intent.object instanceof Number){
                        mDrawerLayoutModel.distanceY = ((Number) intent.object).floatValue();
                    }
                    break;
                case WEBVIEW_HANDLER:
                    // A payload of another type throws and is caught here; a null payload reaches
                    // dealWebViewHandler, which ignores it.
                    dealWebViewHandler((ChatWebHandlerData) intent.object);
                    break;
                case KEYBOARD_STATE_SHOW:
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.KEYBOARD_STATE_SHOW);
                    //单独处理，不调super
                    return false;
                case KEYBOARD_STATE_HIDE:
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.KEYBOARD_STATE_HIDE);
                    //单独处理，不调super
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptIntent(intent);
    }

    /**
     * 处理网页事件
     *
     * @param handlerData
     */
    private void dealWebViewHandler(ChatWebHandlerData handlerData) {
        // Names are matched exactly and case-sensitively. A null handlerData or an unlisted name
        // does nothing, and the page's callback is never answered.
        if (handlerData != null) {
            String handlerName = handlerData.getHandlerName();
            if ("init".equals(handlerName)) {
                //准备
                initWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("httprequest".equals(handlerName)) {
                //http 请求
                httprequestWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("getNetwork".equals(handlerName)) {
                //获取网络状态
                getNetworkWebViewHandler(handlerData.getFunction());
            } else if ("openurl".equals(handlerName)) {
                //打开网页
                openurlWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("imgviewer".equals(handlerName)) {
                //查看图片
                imgviewerWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("delMsg".equals(handlerName)) {
                //删除信息
                delMsgWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("sendMsg".equals(handlerName)) {
                //发送消息
                sendMsgWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("copy".equals(handlerName)) {
                //拷贝
                copyWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("closeTab".equals(handlerName)) {
                //关闭
                closeTabWebViewHandler(handlerData.getFunction());
            } else if ("startInput".equals(handlerName)) {
                //编辑
                startInputWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("openUserCenter".equals(handlerName)) {
                //打开账户中心
                openUserCenterWebViewHandler(handlerData.getData(), handlerData.getFunction());
            } else if ("getClientInfo".equals(handlerName)) {
                //获取客户端信息
                getClientInfoWebViewHandler(handlerData.getFunction());
            } else if ("getSupportMethods".equals(handlerName)){
                // Unlike the other handlers, this one does not answer the callback itself; it
                // leaves that to whoever observes the model notify.
                getSupportMethods(handlerData.getFunction());
            }
        }
    }

    /**
     * 获取客户端信息
     *
     * @param function
     */
    private void getClientInfoWebViewHandler(CallBackFunction function) {
        // Builds one JSON object from SDK config, location, app id and OS release and passes it to
        // the callback. If any lookup throws, the callback is skipped and the page gets no reply.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_client", DuerSDKImpl.getSdkConfig().getFromClient());
            jsonObject.put("operation_system", DuerSDKImpl.getSdkConfig().getOperationSystem());
            // The three location fields come from three separate getLocationInfo calls, one per
            // key.
            jsonObject.put("location_system", DuerSDKImpl.getLocation().getLocationInfo().coorType);
            jsonObject.put("lo", DuerSDKImpl.getLocation().getLocationInfo().longitude);
            jsonObject.put("la", DuerSDKImpl.getLocation().getLocationInfo().latitude);
            jsonObject.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
            jsonObject.put("app_ver", DuerSDKImpl.getSdkConfig().getAppVersion());
            jsonObject.put("appid", SdkVerifyManager.getInstance().getAppId());
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("channel_from", DuerSDKImpl.getSdkConfig().getChannelFrom());
            jsonObject.put("channel_ctag", DuerSDKImpl.getSdkConfig().getChannelCtag());
            if (function != null) {
                function.onCallBack(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Webview
     *
     * @param data
     * @param function
     */
    private void initWebViewHandler(Object data, CallBackFunction function) {
        try {
            // Passes 0L rather than the model's stored history time that the refresh path uses.
            List<DuerMessage> list = DuerSDKImpl.getMessage().getLocalHistory(0L);
            mDrawerLayoutModel.setListChat(list);
            mDrawerLayoutModel.setContentRefresh(false);
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_FILL_HISTORY);
            // Only a JSONObject payload with a non-empty "version" updates the stored page
            // version. Any other payload still completes init and answers the callback.
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String version = dataJson.optString("version");
                // 保存h5的版本号
                if (!TextUtils.isEmpty(version)) {
                    mDrawerLayoutModel.setWebViewVersion(version);
                    WebVersionManager.getInstance().updateVersion(DuerSDKImpl.getInstance().getmContext(), version, false, null);
                }
            }
            if (function != null) {
                // Replies 1 as the acknowledgement, the same value the other handlers use on
                // success.
                function.onCallBack(1);
            }
            // The parent's mTcs, when set, receives "success" only after history has been filled
            // and the page answered.
            if (parentController.mTcs != null) {
                parentController.mTcs.setResult("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * webview http请求
     * @param data
     * @param function
     */
    private void httprequestWebViewHandler(Object data, final CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                // optString returns "" for missing keys, so a payload without "url" sends no
                // request and leaves the callback unanswered.
                String url = dataJson.optString("url");
                String method = dataJson.optString("method");
                String body = dataJson.optString("data");
                String headers = dataJson.optString("headers");
                if(!TextUtils.isEmpty(url)) {
                    // GET is the default. Only the exact lowercase "post" selects POST, so "POST"
                    // or "put" still send GET.
                    boolean isGet = true;
                    if(!TextUtils.isEmpty(method)) {
                        if(method.equals("get")) {
                            isGet = true;
                        } else if(method.equals("post")) {
                            isGet = false;
                        }
                    }

                    // Cookie 头不替换已有值
                    Map<String, RobotParentRequestData.OurHeader> mapHeaders = new HashMap<String, RobotParentRequestData.OurHeader>();
                    // The headers value must be a JSON object encoded as a string. Malformed text
                    // throws JSONException, and the outer catch then abandons the whole request.
                    if(!TextUtils.isEmpty(headers)) {
                        JSONObject headersJson = new JSONObject(headers);
                        if(headersJson != null) {
                            Iterator<?> it = headersJson.keys();
                            String key = "";
                            while(it.hasNext()) {
                                key = it.next().toString();
                                if(!TextUtils.isEmpty(key)) {
                                    RobotParentRequestData.OurHeader header = new RobotParentRequestData.OurHeader();
                                    // Only a header named exactly "Cookie" has isReplace set to
                                    // false; every other header keeps OurHeader's default.
                                    if(key.equals("Cookie")) {
                                        header.isReplace = false;
                                    }
                                    // JSONObject keys are unique, so each header name maps to one
                                    // OurHeader; empty names are skipped.
                                    header.value = headersJson.optString(key);
                                    mapHeaders.put(key, header);
                                }
                            }
                        }
                    }

                    ChatWebViewHttpRequest httpRequest = new ChatWebViewHttpRequest(url, isGet, body, mapHeaders);
                    // The reply arrives later in the listener. The callback gets the response data
                    // on success, and an empty string on failure or a null response, so the page
                    // hears back either way.
                    httpRequest.StartRequest(new IResponseListener() {
                        @Override
                        public void onRequestComplete(BaseResponse response) {
                            try {
                                if (response != null && response.isSuccess()) {
                                    if (function != null) {
                                        function.onCallBack(response.getData());
                                    }
                                } else {
                                    if (function != null) {
                                        function.onCallBack("");
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取联网状态
     *
     * @param function
     */
    private void getNetworkWebViewHandler(CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The status value is whatever NetWorkUtil.netState returns for the SDK's context.
            jsonObject.put("status", NetWorkUtil.netState(DuerSDKImpl.getInstance().getmContext()));
            if (function != null) {
                function.onCallBack(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开链接
     *
     * @param data
     * @param function
     */
    private void openurlWebViewHandler(Object data, CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                // The whole JSON payload goes to the parent, which decides how to open it. The
                // page gets 1 only if the payload was a JSONObject and openUrl did not throw.
                parentController.openUrl(dataJson);
                if (function != null) {
                    function.onCallBack(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查看图片
     *
     * @param data
     * @param function
     */
    private void imgviewerWebViewHandler(Object data, CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String id = dataJson.optString("id");
                // A missing oldest_sort_key or _idx reads as 0. The gallery list and the current
                // image are both fetched before any check.
                long oldest_sort_key = dataJson.optLong("oldest_sort_key");
                String client_msg_id = dataJson.optString("client_msg_id");
                int _idx = dataJson.optInt("_idx", 0);
                List<DuerMessage> messageList = DuerSDKImpl.getMessage().getImageMessages(oldest_sort_key);
                // Looks up the tapped image by client id, server id and index as a string; for
                // example, _idx 2 is passed as "2".
                List<DuerMessage> curMessageList = DuerSDKImpl.getMessage().getSingleImageMessage(client_msg_id, id, String.valueOf(_idx));

                // A null or empty lookup fires IMAGE_SHOW_FAILURE and returns without answering
                // the callback.
                if(null == curMessageList || curMessageList.size() == 0) {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.IMAGE_SHOW_FAILURE);
                    return;
                }

                DuerMessage curMessage = curMessageList.get(0);

                if (null != curMessage) {
                    // The current message and the full image list are stored before
                    // IMAGE_SHOW_SUCCESS, so the viewer can read both when notified.
                    mDrawerLayoutModel.setDuerMessage(curMessage);
                    mDrawerLayoutModel.setMessageList(messageList);
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.IMAGE_SHOW_SUCCESS);
                    if (function != null) {
                        function.onCallBack(1);
                    }
                } else {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.IMAGE_SHOW_FAILURE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除信息
     *
     * @param data
     * @param function
     */
    private void delMsgWebViewHandler(Object data, CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String id = dataJson.optString("id");
                String client_msg_id = dataJson.optString("client_msg_id");
                // Identifies the message by the same id, client_msg_id and _idx triple as the
                // image lookup. The page gets 1 without delMessage's outcome being consulted.
                int _idx = dataJson.optInt("_idx", 0);
                DuerSDKImpl.getMessage().delMessage(id, client_msg_id, String.valueOf(_idx));
                if (function != null) {
                    function.onCallBack(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送信息
     *
     * @param data
     * @param function
     */
    private void sendMsgWebViewHandler(Object data, CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String request_query = dataJson.optString("request_query");
                String content_type = dataJson.optString("content_type");
                String query_type = dataJson.optString("query_type");
                String _ori_image = dataJson.optString("_ori_image");
                // Only a content_type of exactly "image" takes the image path, which sends nothing
                // when _ori_image is empty. Every other type, including a missing one, sends
                // request_query as text with the page's query_type.
                if (!TextUtils.isEmpty(content_type) && "image".equals(content_type)) {
                    if (!TextUtils.isEmpty(_ori_image)) {
                        parentController.sendImgMsg(_ori_image, query_type);
                    }
                } else {
                    //其他类型按文本发送
                    parentController.sendTxtMsg(request_query, query_type, "", "");
                }
                // Answers 1 even when the image branch sent nothing.
                if (function != null) {
                    function.onCallBack(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制
     *
     * @param data
     * @param function
     */
    private void copyWebViewHandler(Object data, CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String text = dataJson.optString("text");
                // The callback goes to the parent with the text, so copyMsg decides whether and
                // when the page is answered.
                parentController.copyMsg(text, function);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭
     *
     * @param function
     */
    private void closeTabWebViewHandler(CallBackFunction function) {
        try {
            // The parent closes the tab before CLOSE_TAB_HINT_VIEW is announced. The
            // CLOSE_TAB_HINT_VIEW intent path only calls closeTab and sends no notify.
            parentController.closeTab();
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.CLOSE_TAB_HINT_VIEW);
            if (function != null) {
                function.onCallBack(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑
     *
     * @param data
     * @param function
     */
    private void startInputWebViewHandler(Object data, CallBackFunction function) {
        try {
            if (data instanceof JSONObject) {
                JSONObject dataJson = (JSONObject) data;
                String text = dataJson.optString("text");
                // Makes the same three model updates as REEDIT_MSG in InputLayoutController, then
                // also announces them with a REEDIT_MSG notify.
                mDrawerLayoutModel.setEditInputText(text);
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_OPEN);
                mDrawerLayoutModel.setInputState(DrawerLayoutModel.INPUT);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.REEDIT_MSG);
                if (function != null) {
                    function.onCallBack(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开账户中心
     *
     * @param data
     * @param function
     */
    private void openUserCenterWebViewHandler(Object data, CallBackFunction function) {
        try {
            // Acknowledges the page with 1 and changes no state.
            if (function != null) {
                function.onCallBack(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支持的方法
     * @param function
     */
    private void getSupportMethods(CallBackFunction function) {
        try {
            // The callback is stored in the model before the notify, so the observer handling
            // WEBVIEW_GETSUPPORT_METHODS can answer the page.
            mDrawerLayoutModel.setWebViewCallBackFunction(function);
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_GETSUPPORT_METHODS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
