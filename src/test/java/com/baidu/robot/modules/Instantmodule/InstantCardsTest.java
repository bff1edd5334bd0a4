/*
 * Opens the chat screen and asks for answers whose instant field names a card type (common,
 * full_screen or music_type) and a URL, then checks each card. The web card shows the page and
 * closes on a downward drag, and full_screen starts a separate web activity. The music card hides
 * into a title bar on the chat screen, and that bar's buttons still drive the card. pageAnswers
 * plays the card page's side of the JS bridge: it reads the last call native evaluated, sends the
 * queue notice and returns a reply under that call's callbackId. idle moves the main looper's
 * clock forward so timed animations finish before views are checked.
 */
package com.baidu.robot.modules.Instantmodule;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.R;
import com.baidu.duersdk.ShareTarget;
import com.baidu.robot.framework.webview.BridgeWebView;
import com.baidu.robot.modules.Instantmodule.popupwindow.common.FastPopupWebCommonMenu;
import com.baidu.robot.modules.Instantmodule.popupwindow.music.FastPopupMusicMenu;
import com.baidu.robot.modules.Instantmodule.popupwindow.views.CircleAnimationDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answers with instant fields open their cards over the chat screen; the music card's title bar
 * stays on the chat screen while the card is hidden. Robolectric runs no JavaScript: the test plays
 * the cards' pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreen.Recorder.class)
public class InstantCardsTest {

    /**
     * A fresh screen for each test, opened in open and closed in close.
     */
    private ChatScreen screen;

    @Before
    public void open() throws Exception {
        screen = ChatScreen.open();
    }

    @After
    public void close() {
        screen.close();
    }

    /**
     * idleFor advances the paused looper's clock by ms and runs every task due by then; a plain
     * idle would leave delayed animation steps pending.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The web card is looked up by id in the activity, so it is found only after a common instant
     * has opened one.
     */
    private FastPopupWebCommonMenu webCard() {
        return (FastPopupWebCommonMenu) screen.activity.findViewById(R.id.miao_kai_web_id);
    }

    @Test
    public void webInstantOpensItsPageAndClosingTellsTheController() throws Exception {
        screen.ask("instant common: http://127.0.0.1/page");
        // Gives the card's opening steps time to run before its views are read.
        idle(600);
        FastPopupWebCommonMenu menu = webCard();
        assertEquals("You asked: instant common: http://127.0.0.1/page",
                ((TextView) menu.findViewById(R.id.id_text_content)).getText().toString());
        BridgeWebView page = (BridgeWebView) menu.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/page", shadowOf(page).getLastLoadedUrl());
        // the page gets the location only when the user allows it
        final boolean[] allowed = new boolean[2];
        // The lambda plays the geolocation callback: allowed[0] records that it was called at all,
        // and allowed[1] records the allow flag it received.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1",
                (origin, allow, retain) -> { allowed[0] = true; allowed[1] = allow; });
        // Nothing is granted while the prompt dialog is still open; only its confirm button calls
        // back.
        assertFalse(allowed[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(allowed[0] && allowed[1]);

        // the first card shows the drag guide over the page; a tap takes it away; a drag down closes the card
        ((View) menu.findViewById(R.id.guide_img).getParent()).performClick();
        // once the page has gone on, back in the card's title bar goes back in the page
        shadowOf(page).setCanGoBack(true);
        // With canGoBack set, the title bar's back goes back once in the page instead of closing
        // the card.
        menu.findViewById(R.id.action_bar_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // Y values 200, 230, 300, 300 become DOWN, MOVE, MOVE, UP: a 100-pixel drag downward.
        drag(menu, 200, 230, 300, 300);
        // Lets the closing animation run to its end before visibility is checked.
        idle(900);
        assertEquals(View.GONE, menu.getVisibility());

        // the controller let the closed card go, so the next web instant opens
        ViewGroup root = (ViewGroup) screen.activity.findViewById(R.id.id_chat_root_layout);
        // The child count is taken first, so a count one higher proves a new card view was added.
        int cards = root.getChildCount();
        screen.ask("instant common: http://127.0.0.1/next");
        idle(600);
        assertEquals(cards + 1, root.getChildCount());
    }

    @Test
    public void fullScreenInstantOpensTheWebScreen() throws Exception {
        screen.ask("instant full_screen: http://127.0.0.1/full");
        // A full_screen instant starts an activity instead of adding a card, so the started intent
        // carries the URL.
        Intent web = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("com.baidu.duersdk.activity.BaseWebViewActivity", web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/full", web.getStringExtra("url"));
    }

    @Test
    public void hiddenMusicCardLeavesItsTitleBarWhoseButtonsReachTheCard() throws Exception {
        screen.ask("instant music_type: http://127.0.0.1/song");
        FastPopupMusicMenu menu = ChatScreen.find(screen.activity.getWindow().getDecorView(), FastPopupMusicMenu.class);
        // The page's WebView is the first child of the first child of the card's content layout.
        BridgeWebView view = (BridgeWebView) ((ViewGroup) menu.getContentLayout().getChildAt(0)).getChildAt(0);
        ShadowWebView page = shadowOf(view);
        assertEquals("http://127.0.0.1/song", page.getLastLoadedUrl());
        // Fired by hand because Robolectric does not; the bar stays GONE while the card is
        // showing.
        page.getWebViewClient().onPageFinished(view, "http://127.0.0.1/song");
        View bar = screen.activity.findViewById(R.id.id_music_content_layout);
        assertEquals(View.GONE, bar.getVisibility());

        // back in the card's title bar hides it: the music bar shows the song's page title
        menu.findViewById(R.id.action_bar_back).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(view.getTitle(), ((TextView) screen.activity.findViewById(R.id.musicTitleTextView)).getText().toString());
        // the card asks its page whether the music plays; it plays, so the status icon turns
        pageAnswers(view, "getMusicStatus", true);
        ImageView status = (ImageView) screen.activity.findViewById(R.id.musicStatusView);
        assertTrue(status.getDrawable() instanceof CircleAnimationDrawable);

        // the bar's play/pause reaches the card's page
        screen.activity.findViewById(R.id.relativeMusicStatusView).performClick();
        // Checks that the bar's tap made native call setPlayOrPaused on the page, then answers it.
        pageAnswers(view, "setPlayOrPaused", false);

        // the bar's close ends the card and hides the bar
        screen.activity.findViewById(R.id.relativeCloseView).performClick();
        idle(600);
        // Closing the card from the bar destroys its WebView as well as hiding both views.
        assertTrue(page.wasDestroyCalled());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void backAfterHidingTheMusicCardClosesTheSongAndTheNextBackLeaves() throws Exception {
        screen.ask("instant music_type: http://127.0.0.1/song");
        View card = ChatScreen.find(screen.activity.getWindow().getDecorView(), FastPopupMusicMenu.class);
        BridgeWebView song = ChatScreen.find(card, BridgeWebView.class);
        // back hides the card to the music bar; the next back ends the song, the one after leaves the screen
        screen.activity.onBackPressed();
        screen.activity.onBackPressed();
        assertTrue(shadowOf(song).wasDestroyCalled());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.id_music_content_layout).getVisibility());
        screen.activity.onBackPressed();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void cardsOfAnAppSchemeUrlOfferNoShare() throws Exception {
        // A share target is installed, so a hidden share area must come from the card's URL, not
        // from a lack of targets.
        ShareTarget.install();
        screen.ask("instant music_type: xiaoduapp://song");
        View music = ChatScreen.find(screen.activity.getWindow().getDecorView(), FastPopupMusicMenu.class);
        // right_layout is INVISIBLE, not GONE, for the app-scheme song card.
        assertEquals(View.INVISIBLE, music.findViewById(R.id.right_layout).getVisibility());
        // back hides the song, the next back closes it; then a web card opens
        screen.activity.onBackPressed();
        screen.activity.onBackPressed();
        screen.ask("instant common: xiaoduapp://page");
        idle(600);
        assertEquals(View.INVISIBLE, webCard().findViewById(R.id.right_layout).getVisibility());
    }

    /**
     * Sends one touch per y value at x 100, 20 ms apart: the first is ACTION_DOWN, the last
     * ACTION_UP and those between ACTION_MOVE. A single value sends only a DOWN.
     */
    private void drag(View view, float... ys) {
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, ys[i], 0));
        }
    }

    /**
     * The card's page answers native's last call, which must be of that handler.
     */
    private void pageAnswers(BridgeWebView view, String handler, boolean playing) throws Exception {
        // The caller must make sure the page's last evaluated JavaScript is a call to handler; the
        // handlerName check fails otherwise.
        ShadowWebView page = shadowOf(view);
        String js = page.getLastEvaluatedJavascript();
        // Takes the text from the first brace up to the final two characters, dropping the closing
        // ");" around the JSON argument.
        JSONObject call = new JSONObject(js.substring(js.indexOf('{'), js.length() - 2));
        assertEquals(handler, call.getString("handlerName"));
        // The queue notice makes native load _fetchQueue, as the page's bridge script expects.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        // The reply is a one-element queue: responseId is native's callbackId, and responseData is
        // the playing flag.
        String queue = new JSONArray().put(new JSONObject().put("responseId", call.getString("callbackId"))
                .put("responseData", playing)).toString();
        page.getWebViewClient().shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        // Lets native's handling of the reply run on the main looper before the caller checks the
        // views.
        idle(100);
    }
}
