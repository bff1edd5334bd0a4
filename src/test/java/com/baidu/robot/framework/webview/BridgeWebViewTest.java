package com.baidu.robot.framework.webview;

import android.app.Application;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.webkit.WebViewClient;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.robot.framework.webview.autofill.AutofillManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /**
     * Started anew in setUp and stopped in tearDown; tests read the messages and warnings it
     * recorded.
     */
    private AssistantServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ChatScreen.sdkOnLocalServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(shadows = ChatScreen.Recorder.class)
    public void anAnswersAutoFillPageLoadsTheOrdersRedirectAndFillsIt() throws Exception {
        // Registered before the screen opens, so the strategy list the AutofillManager fetches
        // from this server includes the shop prefix as a land_page.
        server.autofillStrategy.put(server.url() + "/shop", "land_page");
        ChatScreen screen = ChatScreen.open(server);
        // The strategies arrive asynchronously, so this waits until the manager holds a non-empty
        // list before any answer is asked for.
        Waiter.waitFor(() -> !AutofillManager.getInstance().getDataStrategy(app).isEmpty());

        // the answer opens its page as an instant card; the page is a land page, so it waits for the order
        String url = server.url() + "/shop/order/1";
        screen.ask("autofill: " + url + ", shop_order");
        BridgeWebView view = (BridgeWebView) screen.activity.findViewById(R.id.miao_kai_web_id).findViewById(R.id.webview);
        // The server's second recorded message carries the id that the view must append as msg_id
        // to the order URL.
        String id = server.messages.get(1).getString("id");
        final String redirect = url + "?msg_id=" + id;
        // The redirect is loaded asynchronously, so this polls the shadow's last URL instead of
        // reading it once.
        Waiter.waitFor(() -> redirect.equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals(redirect, shadowOf(view).getLastLoadedUrl());

        // the page has loaded: the service's script runs in it and its handler gets the fill data
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Robolectric never fires onPageFinished itself; calling it by hand triggers the
        // runJsFromServer hand-off that the ChatScreen.Recorder shadow records.
        client.onPageFinished(view, redirect);
        // The recorded data is a JSON string whose config field is itself JSON text, so it is
        // parsed twice to reach msg_id.
        JSONObject data = new JSONObject(screen.handed("runJsFromServer").get(0).getString("data"));
        assertEquals("shop_order", data.getString("msg_schema"));
        assertEquals(id, new JSONObject(data.getString("config")).getString("msg_id"));

        // a load error on an auto-fill page is reported
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", redirect);
        // The warning reaches the server asynchronously, hence the wait before reading its url.
        Waiter.waitFor(() -> !server.warnings.isEmpty());
        assertEquals(redirect, server.warnings.get(0).getString("url"));
        screen.close();
    }

    @Test
    public void voiceAndTtsCommandsReachTheSpeechServices() throws Exception {
        // Collects every loaded URL in order, because the shadow keeps only the last one and the
        // speech check needs the last two.
        final List<String> loaded = new ArrayList<String>();
        // The override calls super first, so the shadow still records each URL that
        // getLastLoadedUrl reads.
        BridgeWebView view = new BridgeWebView(app) {
            @Override
            public void loadUrl(String url) {
                super.loadUrl(url);
                loaded.add(url);
            }
        };
        WebViewClient client = shadowOf(view).getWebViewClient();
        // the chat page, loaded from the app's files, may use voice and speech
        client.onPageStarted(view, "file://" + app.getFilesDir() + "/dpd_XView/build/index.html", null);
        // Starting recognition makes the view report state 2000 to the page.
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=callVoiceTouchReco");
        Waiter.waitFor(() -> "javascript:recogniseState('2000')".equals(shadowOf(view).getLastLoadedUrl()));
        // Feeds this text to the stubbed speech engine, so stopping the session yields it as the
        // result.
        EventManagerFactory.say("明天天气");
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=stopVoiceRecognition");
        Waiter.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:recogniseVoiceResult"));
        assertEquals("javascript:recogniseVoiceResult('明天天气')", shadowOf(view).getLastLoadedUrl());
        // a session in which nothing is said ends in the engine's no-speech error, which the page hears
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=callVoiceTouchReco");
        // Stopping right after starting, with nothing said, gives the ERROR_SPEECH_TIMEOUT code in
        // recogniseVoiceFail.
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=stopVoiceRecognition");
        Waiter.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:recogniseVoiceFail"));
        assertEquals("javascript:recogniseVoiceFail('" + SpeechRecognizer.ERROR_SPEECH_TIMEOUT + "')", shadowOf(view).getLastLoadedUrl());

        // The query is URL-encoded as the page would send it; the spoken-text check below shows
        // the view decodes it.
        client.shouldOverrideUrlLoading(view, "yy://nativeTTS?action=ttsPlay&query=" + URLEncoder.encode("明天晴", "UTF-8"));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never initialises on its own; reporting SUCCESS lets the queued text
        // be spoken.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("明天晴", engine.getLastSpokenText());
        // the page hears that the speech started, then that it ended
        Waiter.waitFor(() -> "javascript:ttsState('0')".equals(shadowOf(view).getLastLoadedUrl()));
        // Comparing the last two loaded URLs proves ttsState('1') came just before ttsState('0'),
        // with nothing in between.
        assertEquals(Arrays.asList("javascript:ttsState('1')", "javascript:ttsState('0')"), loaded.subList(loaded.size() - 2, loaded.size()));
    }

    @Test
    public void aPageOnAnotherHostCannotStartVoiceOrSpeech() throws Exception {
        BridgeWebView view = new BridgeWebView(app);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page starts on a foreign host, so its commands must be ignored.
        client.onPageStarted(view, "https://shop.example/item", null);
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=callVoiceTouchReco");
        client.shouldOverrideUrlLoading(view, "yy://nativeTTS?action=ttsPlay&query=hello");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The sleep and the looper idle let any posted command work run first, so the null checks
        // below mean nothing was done, not that it was still pending.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(engine.getLastSpokenText());
        // the page is only asked for its queue: it hears no recognition or speech state
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(view).getLastLoadedUrl());
    }
}
