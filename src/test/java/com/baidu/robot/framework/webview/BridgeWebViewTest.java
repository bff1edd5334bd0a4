package com.baidu.robot.framework.webview;

import android.app.Application;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.robot.framework.webview.autofill.AutofillManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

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
    public void landPageLoadsTheOrdersRedirectAndFillsIt() throws Exception {
        server.autofillStrategy.put("http://shop.example/order", "land_page");
        AutofillManager.getInstance().lauchAutoFillDataServeletRequest(app);
        Waiter.waitFor(() -> !AutofillManager.getInstance().getDataStrategy(app).isEmpty());
        assertEquals("land_page", new JSONObject(AutofillManager.getInstance().getDataStrategy(app))
                .getString("http://shop.example/order"));

        JSONObject autoFill = new JSONObject().put("url", "http://shop.example/order").put("is_auto_fill", true)
                .put("msg_schema", "shop_order");
        JSONObject card = new JSONObject().put("type", "server").put("id", "msg-7").put("_idx", 0).put("time", 1)
                .put("result_list", new JSONArray().put(new JSONObject().put("result_type", "txt")
                        .put("auto_fill", new JSONArray().put(autoFill))));
        DuerSDKImpl.getMessage().saveSendMessage(new DuerMessage(card.toString()));
        final List<String> scripts = new ArrayList<String>();
        final BridgeWebView view = new BridgeWebView(app) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };

        view.strategyLoadWebView("http://shop.example/order/1", "msg-7", "0");
        final String redirect = "http://shop.example/order/1?msg_id=msg-7";
        Waiter.waitFor(() -> redirect.equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals(redirect, shadowOf(view).getLastLoadedUrl());

        // the page has loaded: the service's script runs in it, then its handler gets the fill data
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, redirect);
        assertTrue(scripts.get(0).startsWith("WebViewJavascriptBridge.registerHandler('runJsFromServer'"));
        String call = scripts.get(1);
        assertTrue(call, call.contains("\"handlerName\":\"runJsFromServer\""));
        JSONObject data = new JSONObject(new JSONObject(call.substring(call.indexOf('{'), call.length() - 2)).getString("data"));
        assertEquals("msg-7", new JSONObject(data.getString("config")).getString("msg_id"));

        // a load error on an auto-fill page is reported
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", redirect);
        Waiter.waitFor(() -> !server.warnings.isEmpty());
        assertEquals(redirect, server.warnings.get(0).getString("url"));
    }

    @Test
    public void voiceAndTtsCommandsReachTheSpeechServices() throws Exception {
        final List<String> loaded = new ArrayList<String>();
        BridgeWebView view = new BridgeWebView(app) {
            @Override
            public void loadUrl(String url) {
                super.loadUrl(url);
                loaded.add(url);
            }
        };
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=callVoiceTouchReco");
        Waiter.waitFor(() -> "javascript:recogniseState('2000')".equals(shadowOf(view).getLastLoadedUrl()));
        EventManagerFactory.say("明天天气");
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=stopVoiceRecognition");
        Waiter.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:recogniseVoiceResult"));
        assertEquals("javascript:recogniseVoiceResult('明天天气')", shadowOf(view).getLastLoadedUrl());
        // a session in which nothing is said ends in the engine's no-speech error, which the page hears
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=callVoiceTouchReco");
        client.shouldOverrideUrlLoading(view, "yy://nativeVoice?action=stopVoiceRecognition");
        Waiter.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:recogniseVoiceFail"));
        assertEquals("javascript:recogniseVoiceFail('" + SpeechRecognizer.ERROR_SPEECH_TIMEOUT + "')", shadowOf(view).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(view, "yy://nativeTTS?action=ttsPlay&query=" + URLEncoder.encode("明天晴", "UTF-8"));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("明天晴", engine.getLastSpokenText());
        // the page hears that the speech started, then that it ended
        Waiter.waitFor(() -> "javascript:ttsState('0')".equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals(Arrays.asList("javascript:ttsState('1')", "javascript:ttsState('0')"), loaded.subList(loaded.size() - 2, loaded.size()));
    }
}
