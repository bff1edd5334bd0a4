/*
 * Drives the chat activity end to end in a Robolectric test. open brings up the local server, the
 * SDK and the activity; the constructor then waits for the page to load and runs its init call.
 * After that, pageSends, call and answer feed bridge messages into the WebView client as the page
 * would. Recorder catches every script native evaluates into a shared list, which handed, reply
 * and ask read back. Each new screen clears that list, so only the latest screen can be read.
 */
package com.baidu.duersdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.duersdk.activity.UiNewActivity;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.framework.webview.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen as a host opens it, with the local server behind it. Robolectric runs no
 * JavaScript, so this plays the chat page: it sends the URLs the page's bridge script sends and
 * reads what native hands the page, which the Recorder shadow keeps (a test class names it in
 * {@code @Config(shadows = ChatScreen.Recorder.class)}).
 */
public class ChatScreen {

    /**
     * Prefix of every bridge delivery script; handed() keeps only scripts that start with it.
     */
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";
    /**
     * Static because Robolectric creates the shadow, not this class. handed() also locks the list
     * while iterating it.
     */
    private static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Calls super first so the shadow keeps its normal behaviour, then records the script.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }
    }

    public final AssistantServer server;
    public final UiNewActivity activity;
    public final BridgeWebView page;
    /** The address the page was loaded from, and native's reply to its init. */
    public final String pageUrl;
    public final Object initReply;
    private final ActivityController<UiNewActivity> controller;
    /**
     * Counter behind the callback ids cb_1, cb_2 and so on, kept per screen.
     */
    private int callbacks;

    /**
     * The host's part: the local server, the debug-host preference pointing at it, init and
     * startUI; then the screen that opens.
     */
    public static ChatScreen open() throws Exception {
        // Same as calling sdkOnLocalServer and then open(server).
        return open(sdkOnLocalServer());
    }

    /**
     * The host's startUI, with the SDK already on the local server (sdkOnLocalServer); then the
     * screen that opens.
     */
    public static ChatScreen open(AssistantServer server) throws Exception {
        // startUI only queues the activity's intent; started picks that intent up and builds the
        // activity.
        DuerSDKImpl.getUI().startUI(RuntimeEnvironment.getApplication());
        return started(server);
    }

    /**
     * Starts the local server, points the debug-host preference at it and inits the SDK.
     */
    public static AssistantServer sdkOnLocalServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssistantServer server = AssistantServer.start();
        // Both preferences must be saved before init, which reads the debug host from them.
        PreferenceUtil.saveBoolean(app, "PreferencesKeys_isdebughost", true);
        PreferenceUtil.saveString(app, "PreferencesKeys_debughost", server.url());
        DuerSDKImpl.init(app, "id", "key");
        return server;
    }

    /**
     * The screen the host's startUI started, with its page loaded and initialised.
     */
    public static ChatScreen started(AssistantServer server) throws Exception {
        // The intent startUI queued; this is null if nothing was started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs the activity through create, start and resume.
        return new ChatScreen(server, Robolectric.buildActivity(UiNewActivity.class, started).setup());
    }

    private ChatScreen(AssistantServer server, ActivityController<UiNewActivity> controller) throws Exception {
        // Drops scripts recorded for any earlier screen, so replies and counts see only this one.
        scripts.clear();
        this.server = server;
        this.controller = controller;
        activity = controller.get();
        // Searches the whole window for the first BridgeWebView.
        page = find(activity.getWindow().getDecorView(), BridgeWebView.class);
        // The page URL may be loaded later on the main looper, so this waits for it before reading
        // it.
        Waiter.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        pageUrl = shadowOf(page).getLastLoadedUrl();
        initReply = pageLoads();
    }

    /**
     * The page the WebView last loaded finishes loading and calls init; returns native's reply.
     */
    public Object pageLoads() throws Exception {
        // Robolectric never finishes a load on its own, so the client's callback is invoked
        // directly.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return call("init", new JSONObject().put("version", "1.0.0"));
    }

    /**
     * Closes the screen and stops the server; once closed, a second call does nothing.
     */
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
            server.stop();
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: a match on the view itself wins, then its children in index order;
        // returns null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the drawer move: Robolectric draws no frames, so this advances the clock frame by frame
     * and runs the drawer layout's computeScroll as each frame's drawing would.
     */
    public void settle() {
        // 40 frames of 16 ms advance the clock by 640 ms in total.
        View drawer = activity.findViewById(R.id.id_chat_root_container_layout);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Sends a query and waits for its answer to reach the page.
     */
    public void ask(String query) throws Exception {
        // Counts the recvMsg deliveries before sending, so the wait below reacts only to a new
        // one.
        final int answers = handed("recvMsg").size();
        send(query);
        Waiter.waitFor(() -> handed("recvMsg").size() > answers);
        settle();
    }

    /**
     * Types the query into the input (switching it from voice to text first) and presses send.
     */
    public void send(String query) {
        EditText input = (EditText) activity.findViewById(R.id.id_edit_input);
        // The text input is hidden in voice mode; clicking the switch icon shows it.
        if (input.getVisibility() != View.VISIBLE) {
            activity.findViewById(R.id.id_switch_icon).performClick();
        }
        input.setText(query);
        activity.findViewById(R.id.id_send_text).performClick();
    }

    /**
     * The page's bridge sends its queue: a yy:// notice, native fetches the queue, the queue comes
     * back in a return URL.
     */
    public void pageSends(JSONObject... messages) throws Exception {
        // First comes the notice that a queue is waiting, as the bridge script sends it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        JSONArray queue = new JSONArray();
        for (JSONObject message : messages) {
            queue.put(message);
        }
        // URLEncoder writes spaces as "+" in form style; replacing them with "%20" keeps them as
        // spaces when the URL is decoded. For example, "a b" becomes "a%20b".
        String encoded = URLEncoder.encode(queue.toString(), "UTF-8").replace("+", "%20");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + encoded);
    }

    /**
     * The page calls a native handler and waits for its reply; returns the reply's data.
     */
    public Object call(String handler, JSONObject data) throws Exception {
        // Pre-increment, so the first id is "cb_1".
        String callbackId = "cb_" + (++callbacks);
        pageSends(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId));
        return reply(callbackId);
    }

    /**
     * Waits for native's reply to the page's call with that callback id; returns its data.
     */
    public Object reply(String callbackId) throws Exception {
        final Object[] reply = new Object[1];
        // The lambda stores the reply while testing it. If none arrives before Waiter stops, this
        // returns null.
        Waiter.waitFor(() -> (reply[0] = replied(callbackId)) != null);
        return reply[0];
    }

    private Object replied(String callbackId) {
        for (JSONObject message : handed()) {
            // A reply carries the call's callbackId in responseId; the first match wins.
            if (callbackId.equals(message.optString("responseId"))) {
                return message.opt("responseData");
            }
        }
        return null;
    }

    /**
     * The messages native handed the page, in order.
     */
    private List<JSONObject> handed() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // Locks the list while iterating, as a synchronized list requires.
        synchronized (scripts) {
            for (String script : scripts) {
                if (script.startsWith(FROM_NATIVE)) {
                    try {
                        // Strips the prefix and the last two characters, leaving the JSON
                        // argument. A script that fails to parse fails the test, with the script
                        // as the message.
                        list.add(new JSONObject(script.substring(FROM_NATIVE.length(), script.length() - 2)));
                    } catch (JSONException e) {
                        throw new IllegalStateException(script, e);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The calls of one handler native made on the page, in order.
     */
    public List<JSONObject> handed(String handler) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject message : handed()) {
            // Replies have no handlerName, so they never match.
            if (handler.equals(message.optString("handlerName"))) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * The page answers native's last call of a handler.
     */
    public void answer(String handler, Object data) throws Exception {
        List<JSONObject> calls = handed(handler);
        // Native must have called the handler at least once, or get(-1) throws; only the latest
        // call is answered.
        String callbackId = calls.get(calls.size() - 1).getString("callbackId");
        pageSends(new JSONObject().put("responseId", callbackId).put("responseData", data));
    }
}
