package com.baidu.robot.modules.Instantmodule;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.robot.framework.webview.BridgeWebView;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.popupwindow.common.FastPopupWebCommonMenu;
import com.baidu.robot.modules.Instantmodule.popupwindow.common.WebViewCommonMiaoKaiAction;
import com.baidu.robot.modules.Instantmodule.popupwindow.data.PopuMenuData;
import com.baidu.robot.modules.Instantmodule.popupwindow.music.FastPopupMusicMenu;
import com.baidu.robot.modules.Instantmodule.webview.music.WebViewMusicMiaoKaiAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An answer's instant fields open a card over the chat screen's root layout, the way the chat
 * screen calls doAction. Robolectric runs no JavaScript: the test plays the card's page.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantCardsTest {

    private final List<String> heard = new ArrayList<String>();
    private final FastPopupMenuListener listener = new FastPopupMenuListener() {
        @Override
        public void menuStatus(PopuMenuData.MenuStatus status) {
            heard.add(status.name());
        }

        @Override
        public void titleChange(String msgId, String title, boolean refreshIcon) {
            heard.add("title " + msgId + " " + title);
        }

        @Override
        public void musicStatusChange(boolean isPlaying) {
            heard.add("playing " + isPlaying);
        }
    };
    private Activity activity;
    private RelativeLayout root;

    @Before
    public void openChatScreen() {
        DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InstantModel answer(String instantType, String url) throws Exception {
        JSONObject card = new JSONObject().put("type", "server").put("id", "m-1").put("_idx", 0).put("time", 1)
                .put("instant", "webview").put("instant_url", url).put("instant_type", instantType);
        InstantModel model = InstantUtil.getInstance().parseResult(new DuerMessage(card.toString()));
        model.setAnswer("Here is the page");
        return model;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void webInstantOpensItsPageAndClosingTellsTheListener() throws Exception {
        InstantModel model = answer("common", "http://127.0.0.1/page");
        WebViewCommonMiaoKaiAction action = new WebViewCommonMiaoKaiAction();
        action.setModel(model);
        assertTrue(action.doAction(activity, model, root, listener));

        FastPopupWebCommonMenu menu = (FastPopupWebCommonMenu) root.findViewById(R.id.miao_kai_web_id);
        TextView cell = (TextView) menu.findViewById(R.id.id_text_content);
        assertEquals("Here is the page", cell.getText().toString());
        BridgeWebView page = (BridgeWebView) menu.findViewById(R.id.webview);
        idle(600);
        assertEquals(Arrays.asList("MENU_OPENED"), heard);
        assertEquals("http://127.0.0.1/page", shadowOf(page).getLastLoadedUrl());

        // the first card shows the drag guide over the page; a tap takes it away
        View guide = (View) menu.findViewById(R.id.guide_img).getParent();
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        // dragging the page down closes the card
        drag(menu, 200, 230, 300, 300);
        idle(900);
        assertEquals(Arrays.asList("MENU_OPENED", "MENU_CLOSED"), heard);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void musicInstantReportsHideTitleAndPlayState() throws Exception {
        InstantModel model = answer("music_type", "http://127.0.0.1/song");
        WebViewMusicMiaoKaiAction action = new WebViewMusicMiaoKaiAction();
        action.setModel(model);
        assertTrue(action.doAction(activity, model, root, listener));

        FastPopupMusicMenu menu = (FastPopupMusicMenu) action.getParentMenu();
        assertTrue(menu.isShown());
        BridgeWebView view = (BridgeWebView) ((ViewGroup) menu.getContentLayout().getChildAt(0)).getChildAt(0);
        ShadowWebView page = shadowOf(view);
        assertEquals("http://127.0.0.1/song", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(view, "http://127.0.0.1/song");
        assertTrue(page.getLastLoadedUrl().contains("registerHandler('setPlayOrPaused'"));
        String title = "title m-1 " + view.getTitle();

        // back in the title bar hides the card; the card asks its page whether the music plays
        menu.findViewById(R.id.action_bar_back).performClick();
        assertEquals("MENU_HIDE", heard.get(2));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"handlerName\":\"getMusicStatus\""));
        // it plays (music.js answers whether it plays), so the card stays for the chat screen's music bar
        pageAnswers(view, true);
        assertEquals(Arrays.asList("MENU_OPENED", title, "MENU_HIDE", "playing true"), heard);

        // the bar's play/pause reaches the page, whose answer comes back as the play state
        action.playOrPausedWebMusic();
        assertTrue(page.getLastEvaluatedJavascript().contains("\"handlerName\":\"setPlayOrPaused\""));
        pageAnswers(view, false);
        assertEquals("playing false", heard.get(4));

        // the bar's close ends the card
        action.removeWebView();
        assertEquals("MENU_CLOSED", heard.get(5));
        assertTrue(page.wasDestroyCalled());
    }

    private void drag(View view, float... ys) {
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, ys[i], 0));
        }
    }

    /**
     * The page's bridge answers native's last call: a yy:// notice, then its queue in a return URL.
     */
    private void pageAnswers(BridgeWebView view, boolean playing) throws Exception {
        ShadowWebView page = shadowOf(view);
        String js = page.getLastEvaluatedJavascript();
        String callbackId = new JSONObject(js.substring(js.indexOf('{'), js.length() - 2)).getString("callbackId");
        page.getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        String queue = new JSONArray().put(new JSONObject().put("responseId", callbackId).put("responseData", playing)).toString();
        page.getWebViewClient().shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
    }
}
