package com.baidu.robot.uicomlib.chatwebview;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.robot.framework.webview.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs no JavaScript: the test plays the chat page, sending the URLs its bridge script
 * sends and reading what native runs in the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWebViewManagerTest {

    /**
     * Every message native hands the page starts with this prefix; handed strips it along with the
     * trailing ");".
     */
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";

    /**
     * Each handler call the page sends, in arrival order; after pageInits, index 0 is init.
     */
    private final List<ChatWebHandlerData> calls = new ArrayList<ChatWebHandlerData>();
    private ChatWebViewManager manager;
    private BridgeWebView view;
    private ShadowWebView page;

    @Before
    public void loadPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DuerSDKImpl.init(app, "id", "key");
        // calls::add is the handler listener, and a bare FrameLayout is the parent the view is
        // placed in.
        manager = new ChatWebViewManager(app, calls::add, new FrameLayout(app));
        view = manager.getChatWebView();
        page = shadowOf(view);
        // The page is loaded asynchronously.
        Waiter.waitFor(() -> page.getLastLoadedUrl() != null);
        assertTrue(page.getLastLoadedUrl().endsWith("/build/index.html"));
        // the page is a file: its script reaches no other origin
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        // Robolectric never calls onPageFinished; firing it makes native load the bridge script as
        // a javascript: URL.
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(page.getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
    }

    @After
    public void close() {
        manager.destroy();
    }

    /**
     * The page's bridge sends its queue: a yy:// notice, native asks for the queue, the queue
     * comes back in a return URL.
     */
    private void pageSends(JSONObject... messages) throws Exception {
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", page.getLastLoadedUrl());
        String queue = new JSONArray(Arrays.asList(messages)).toString();
        // URLEncoder writes spaces as '+'; they are turned into %20 to match URL percent-encoding.
        String encoded = URLEncoder.encode(queue, "UTF-8").replace("+", "%20");
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + encoded));
    }

    /**
     * The message native last handed the page.
     */
    private JSONObject handed() throws Exception {
        String js = page.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(FROM_NATIVE) && js.endsWith(");"));
        // For example, the prefix followed by {"a":1} and ");" yields {"a":1}.
        return new JSONObject(js.substring(FROM_NATIVE.length(), js.length() - 2));
    }

    private void pageInits() throws Exception {
        pageSends(new JSONObject().put("handlerName", "init").put("data", new JSONObject().put("version", "1.0.0")));
    }

    @Test
    public void initOpensTheGateForMessages() throws Exception {
        JSONObject card = new JSONObject().put("type", "server").put("id", "m1").put("_idx", 0).put("time", 5);
        manager.chatWebViewRecvMsg(Collections.singletonList(new DuerMessage(card.toString())));
        // Running the looper dry would let any send be evaluated; there is still no recvMsg,
        // because the page has not sent init.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.getLastEvaluatedJavascript().contains("recvMsg"));

        pageInits();
        assertEquals("init", calls.get(0).getHandlerName());
        assertEquals("1.0.0", ((JSONObject) calls.get(0).getData()).getString("version"));
        // Once init has arrived, the held card is handed to the page.
        Waiter.waitFor(() -> page.getLastEvaluatedJavascript().startsWith(FROM_NATIVE));
        JSONObject message = handed();
        assertEquals("recvMsg", message.getString("handlerName"));
        // The card sits as the first element of the data array inside the message's data.
        assertEquals(card.toString(), message.getJSONObject("data").getJSONArray("data").get(0).toString());
    }

    @Test
    public void repliesGoBackUnderTheirCallbackIds() throws Exception {
        pageInits();
        // the page asks what native supports; the chat screen answers with the handler names
        pageSends(new JSONObject().put("handlerName", "getSupportMethods").put("callbackId", "cb_2_9"));
        ChatWebHandlerData call = calls.get(1);
        assertEquals("getSupportMethods", call.getHandlerName());
        // Answering through the call's function sends the reply under the page's callbackId.
        call.getFunction().onCallBack(new JSONArray(manager.chatWebViewGetMessageHandlers().keySet()));
        JSONObject reply = handed();
        assertEquals("cb_2_9", reply.getString("responseId"));
        // The manager registers 16 handler names, so the reply lists all of them.
        assertEquals(16, reply.getJSONArray("responseData").length());

        // native asks the page for its oldest card's time; the page answers under native's id
        final Object[] time = new Object[1];
        // Native calls the page and keeps this callback under an id of its own.
        manager.chatWebViewGetTopMsgTime(data -> time[0] = data);
        Waiter.waitFor(() -> page.getLastEvaluatedJavascript().contains("getTopMsgTime"));
        String callbackId = handed().getString("callbackId");
        // The page's reply uses native's callbackId as responseId, which routes 1234 to the stored
        // callback.
        pageSends(new JSONObject().put("responseId", callbackId).put("responseData", 1234L));
        assertEquals(1234L, ((Number) time[0]).longValue());
    }
}
