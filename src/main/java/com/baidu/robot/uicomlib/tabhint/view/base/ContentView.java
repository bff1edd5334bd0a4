/*
 * Pull-to-refresh container around a chat web view that talks to a BottomDrawerLayout parent. It
 * builds a ChatWebViewManager when constructed. init() must be called after the view is attached,
 * because it sets the parent link; until then drag, refresh and handler events are not sent
 * upward. The parent drives the view through onChange with an ActionType and a DrawerLayoutModel,
 * and each action becomes a web view manager call or a change to the spinner. Upward traffic goes
 * through parent.sendIntent: drag starts, refresh requests carrying the top message time, and web
 * handler callbacks.
 */
package com.baidu.robot.uicomlib.tabhint.view.base;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.robot.framework.webview.BridgeHandler;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.thirdparty.swipeRefresh.SwipeRefreshLayout;
import com.baidu.robot.uicomlib.chatwebview.ChatWebHandlerData;
import com.baidu.robot.uicomlib.chatwebview.ChatWebViewManager;
import com.baidu.robot.uicomlib.chatwebview.interfaces.ChatWebViewInterface;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.view.drawer.BottomDrawerLayout;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.ModelChangeListener;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class ContentView extends SwipeRefreshLayout implements ModelChangeListener, ChatWebViewInterface {

    /**
     * Set only by init() when the direct parent is a BottomDrawerLayout; while it is null, every
     * upward intent is dropped.
     */
    BottomDrawerLayout parent;

    ChatWebViewManager webViewManager;


    public ContentView(Context context) {
        super(context);
        initView();
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        webViewManager = new ChatWebViewManager(getContext(), this, this);
        this.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Each start of a pull drag is reported to the parent as START_INTERCEPT; with no parent
        // nothing is sent.
        setOnBeingDraggedListener(new OnBeingDraggedListener() {
            @Override
            public void onBeingDragged() {
                if (parent != null) {
                    parent.sendIntent(null, ActionType.START_INTERCEPT);
                }

            }
        });
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webViewManager != null) {
                    // A refresh first asks the web view for the time of its top message; the
                    // callback below decides whether the spinner keeps running.
                    webViewManager.chatWebViewGetTopMsgTime(new CallBackFunction() {
                        @Override
                        public void onCallBack(Object data) {
                            // A numeric timestamp is passed to the parent with SWIPE_REFRESH and
                            // leaves the spinner running. Any other reply, or no parent set by
                            // init(), stops the spinner at once.
                            try {
                                long ctime = 0;
                                if (data instanceof Number && parent != null) {
                                    ctime = ((Number) data).longValue();
                                    parent.sendIntent(null, ActionType.SWIPE_REFRESH, ctime);
                                } else {
                                    ContentView.this.setRefreshing(false);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    });
                }
            }
        });
    }

    /**
     * Without a BottomDrawerLayout parent nothing is set, so the spinner is not synced to the
     * model and the parent gets no scroll target.
     */
    public void init(DrawerLayoutModel model) {
        if (getParent() instanceof BottomDrawerLayout) {
            parent = (BottomDrawerLayout) getParent();
            setRefreshing(model.getContentRefresh());
            if (webViewManager != null) {
                // The chat web view becomes the parent's scroll target.
                parent.setScrollTargetView(webViewManager.getChatWebView());
            }
        }
    }

    @Override
    public void onChange(ActionType action, final DrawerLayoutModel model, Object... data) {
        try {
            switch (action) {
                case SEND_MSG:

                    // Sending, send-finished and receive actions each pass the matching model
                    // field straight to the web view manager.
                    if (webViewManager != null) {
                        webViewManager.chatWebViewSendMsg(model.getDuerMessage());
                    }

                    break;
                case SWIPE_REFRESH:
                    // The spinner follows the model's refresh flag rather than stopping on its
                    // own.
                    setRefreshing(model.getContentRefresh());
                    break;
                case SEND_MSG_DONE:


                    if (webViewManager != null) {
                        webViewManager.chatWebViewSendMsgFinish(model.getDuerMessage());
                    }

                    break;
                case RECE_MSG:


                    if (webViewManager != null) {
                        webViewManager.chatWebViewRecvMsg(model.getReceiveList());
                    }


                    break;
                case START_INTERCEPT:
                    if (webViewManager != null) {
                        webViewManager.chatWebViewNativeStartCapture();

                    }
                    break;
                case WEBVIEW_FILL_HISTORY:
                    // History fill also syncs the spinner, and the chat list is handed over before
                    // model.recycle() runs.
                    setRefreshing(model.getContentRefresh());

                    if (webViewManager != null) {
                        webViewManager.chatWebViewFillHistory(model.getListChat());
                    }

                    model.recycle();


                    break;
                case WEBVIEW_RELOADURL:
                    if (webViewManager != null) {
                        webViewManager.chatWebViewLoadWeb(model.getWebViewUrl());
                    }
                    break;
                case CLICK_EDIT_INPUT:
                    // Waits 500 ms before scrolling to the bottom, whereas WEBVIEW_TOBOTTOM waits
                    // only for the next turn of the UI message loop.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewManager != null) {
                                webViewManager.chatWebViewToBottom();
                            }
                        }
                    }, 500);
                    break;
                case WEBVIEW_TOBOTTOM:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewManager != null) {
                                webViewManager.chatWebViewToBottom();
                            }
                        }
                    });
                    break;
                case WEBVIEW_NOTIFY_NETWORK:
                    if (webViewManager != null) {
                        webViewManager.chatWebViewNotifyNetwork(model.getWebViewNetState());
                    }

                    break;
                case WEBVIEW_ASYNCMSG_SUCCESS:
                    if (webViewManager != null) {
                        webViewManager.chatWebViewAsyncMsgSuccessUpdateMsg(model.getListChat());
                    }
                    break;
                case WEBVIEW_ASYNCMSG_FAIL:
                    if (webViewManager != null) {
                        webViewManager.chatWebViewAsyncMsgFailUpdateMsg(model.getDuerMessage());
                    }
                    break;
                case KEYBOARD_STATE_HIDE:
                    // Both keyboard events redraw the web view on a later turn of the message
                    // loop; KEYBOARD_STATE_SHOW also scrolls to the bottom.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewManager != null) {
                                webViewManager.getChatWebView().invalidate();
                            }
                        }
                    });

                    break;
                case KEYBOARD_STATE_SHOW:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (webViewManager != null) {
                                webViewManager.getChatWebView().invalidate();
                                webViewManager.chatWebViewToBottom();
                            }
                        }
                    });
                    break;
                case ON_DESTROY:
                    if (webViewManager != null) {
                        webViewManager.destroy();
                    }
                    break;
                case WEBVIEW_GETSUPPORT_METHODS:

                    // Replies with the names of the registered bridge handlers as a JSONArray
                    // holding only the String keys, in map iteration order; null entries and
                    // non-String keys are skipped. With no handlers or no String keys the callback
                    // is not called, but it is still cleared from the model, so each stored
                    // callback runs at most once.
                    if(model != null) {
                        CallBackFunction callBackFunction = model.getWebViewCallBackFunction();
                        if(callBackFunction != null) {
                            Map<String, BridgeHandler> map = null;
                            if(webViewManager != null){
                                map = webViewManager.chatWebViewGetMessageHandlers();
                            }

                            if(map != null && map.size() > 0) {
                                JSONArray jsonArray = new JSONArray();
                                Iterator iter = map.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    if(entry != null) {
                                        Object o = entry.getKey();
                                        if( o instanceof  String){
                                            jsonArray.put(o);
                                        }
                                    }
                                }

                                if(jsonArray.length() > 0) {
                                    callBackFunction.onCallBack(jsonArray);
                                }
                            }
                            model.setWebViewCallBackFunction(null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void chatWebViewHandlerCallBack(ChatWebHandlerData handlerData) {
        // Forwards web handler data to the parent as WEBVIEW_HANDLER; it is dropped when init()
        // found no drawer parent.
        if (parent != null) {
            parent.sendIntent(null, ActionType.WEBVIEW_HANDLER, handlerData);
        }
    }
}
