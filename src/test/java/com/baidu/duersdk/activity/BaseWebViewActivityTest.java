/*
 * Opens BaseWebViewActivity the way OpenScheme does, then checks its title, back button, share
 * button, error reload, permission dialogs and script prompts. Each test builds a fresh activity
 * through open(), which takes the intent OpenScheme started from a plain activity. The tests reach
 * the page through the WebView client shadows.
 */
package com.baidu.duersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.ShareTarget;
import com.baidu.robot.framework.webview.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    private static final String URL = "http://127.0.0.1/page";

    @Before
    public void setUp() {
        // Every test starts with the SDK initialised, since open() goes through its OpenScheme
        // module.
        DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
    }

    /** What OpenScheme starts for a page, as the user would get it. */
    private BaseWebViewActivity open() throws Exception {
        // A plain activity stands in for the caller; OpenScheme starts the page from it.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // isshare true asks for the share button; whether it shows still depends on an installed
        // share target.
        DuerSDKImpl.getOpenScheme().openScheme(chat, new JSONObject().put("url", URL).put("isshare", true));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent);
        return controller.setup().get();
    }

    private static BridgeWebView webView(BaseWebViewActivity activity) {
        // The BridgeWebView is the first child of the container.
        return (BridgeWebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);
    }

    @Test
    public void showsThePageWithItsTitleAndGoesBackBeforeClosing() throws Exception {
        BaseWebViewActivity activity = open();
        BridgeWebView view = webView(activity);
        ShadowWebView page = shadowOf(view);
        assertEquals(URL, page.getLastLoadedUrl());
        // Titles arrive only through the chrome client, so the test invokes it directly.
        page.getWebChromeClient().onReceivedTitle(view, "Weather");
        assertEquals("Weather", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());

        // With history, back steps the page back instead of closing.
        page.setCanGoBack(true);
        activity.findViewById(R.id.action_bar_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Without history, the same button finishes the activity.
        page.setCanGoBack(false);
        activity.findViewById(R.id.action_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsOnlyWhenTheDeviceCanShare() throws Exception {
        // No app takes shared text yet, so the button stays hidden even though isshare is true.
        assertEquals(View.GONE, open().findViewById(R.id.action_bar_right).getVisibility());

        // After install() the share module finds a receiver, and a newly opened activity shows the
        // button.
        ShareTarget.install();
        assertEquals(View.VISIBLE, open().findViewById(R.id.action_bar_right).getVisibility());
    }

    @Test
    public void reloadsAfterAnError() throws Exception {
        BaseWebViewActivity activity = open();
        BridgeWebView view = webView(activity);
        // An error hides the page until reload.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", URL);
        assertEquals(View.GONE, view.getVisibility());

        activity.findViewById(R.id.id_reload_btn).performClick();
        // Reload shows the page again and reloads it once.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void aPageGetsTheCameraOrTheLocationOnlyWhenTheUserAllows() throws Exception {
        WebChromeClient chrome = shadowOf(webView(open())).getWebChromeClient();
        final List<String> answers = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(URL); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("granted " + resources[0]); }
            public void deny() { answers.add("denied"); }
        });
        // The request waits for the user: nothing is granted before the dialog is answered.
        assertTrue(answers.isEmpty());
        // Confirm grants the requested resource.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) ->
                answers.add(origin + " " + allow + " " + retain));
        // Still only the camera answer; the location prompt waits on its own dialog.
        assertEquals(1, answers.size());
        // Cancel denies the location and asks that the choice not be retained.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                "http://127.0.0.1 false false"), answers);
    }

    @Test
    public void aScriptsPromptIsAnsweredSoTheScriptGoesOn() throws Exception {
        BridgeWebView view = webView(open());
        JsPromptResult result = ShadowJsPromptResult.newInstance();
        // Returning true tells the WebView the prompt is handled. The result is cancelled rather
        // than confirmed, so the script goes on without a value.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, URL, "Name?", "", result));
        assertTrue(shadowOf(result).wasCancelled());
    }
}
