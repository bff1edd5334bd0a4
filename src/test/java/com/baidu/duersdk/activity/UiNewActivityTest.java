/*
 * Runs the whole chat screen under Robolectric with the ChatScreen.Recorder shadow, opening it
 * fresh before each test and closing it after. Each test acts either as a user, by typing, holding
 * the voice button, pulling down, using the extras drawer or pressing back, or as the page,
 * through screen.call and pageSends. It then checks what reached the local server through
 * server.received and what native handed the page through screen.handed. Native work completes
 * later, so each check first waits for the handler call or request it expects. Main-looper time is
 * advanced wherever animations or delayed results have to run.
 */
package com.baidu.duersdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.robot.uicomlib.tabhint.view.base.ContentView;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen a host opens with startUI, through its drawer, its controllers and its page,
 * with the local server answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreen.Recorder.class)
public class UiNewActivityTest {

    /**
     * Opened before every test and closed after; tests reach the activity, web page, page URL and
     * server through it.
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

    @Test
    public void startUiOpensTheChatScreen() throws Exception {
        assertEquals("Chat", ((TextView) screen.activity.findViewById(R.id.action_bar_title)).getText().toString());
        LinearLayout tabs = (LinearLayout) screen.activity.findViewById(R.id.id_tab_container);
        assertEquals(3, tabs.getChildCount());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.id_press_hint).getVisibility());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.id_switch_icon).getVisibility());
        // The assertion message carries the real URL, so a failure shows what was loaded.
        assertTrue(screen.pageUrl, screen.pageUrl.endsWith("build/index.html"));
        assertEquals(1, screen.initReply);
    }

    /**
     * Each recorded call is a JSON object whose own data field holds what native passed; only the
     * latest call's is returned.
     */
    private JSONObject lastCall(String handler) throws Exception {
        List<JSONObject> calls = screen.handed(handler);
        return calls.get(calls.size() - 1).getJSONObject("data");
    }

    /**
     * What native handed the page with its last call of a handler: the cards under "data".
     */
    private JSONObject lastCard(String handler) throws Exception {
        // The cards under data come either as an array, whose first card is returned, or as one
        // object returned as is.
        Object data = lastCall(handler).get("data");
        return data instanceof JSONArray ? ((JSONArray) data).getJSONObject(0) : (JSONObject) data;
    }

    @Test
    public void typedQueryIsSentAndAnswered() throws Exception {
        // A whitespace-only entry goes first; the later count of one /query request proves it was
        // not sent.
        screen.send("   ");
        screen.send("Will it rain?");
        Waiter.waitFor(() -> !screen.handed("recvMsg").isEmpty());
        assertEquals(1, screen.server.received("/query").size());
        assertEquals("Will it rain?", new JSONObject(screen.server.received("/query").get(0).text()).getString("request_query"));
        // The same query reaches the page three times, through sendMsg, sendMsgFinish and recvMsg,
        // and the stub server's answer echoes it as "You asked: ...".
        assertEquals("Will it rain?", lastCard("sendMsg").getString("request_query"));
        assertEquals("success", lastCard("sendMsgFinish").getString("status"));
        assertEquals("You asked: Will it rain?", lastCard("recvMsg").getJSONArray("result_list").getJSONObject(0)
                .getJSONObject("result_content").getString("answer"));
        assertEquals("", ((EditText) screen.activity.findViewById(R.id.id_edit_input)).getText().toString());
    }

    /**
     * Holds the voice button while the sentence is said, then lets it go.
     */
    private void say(String sentence) {
        // The hold-to-talk hint acts as the voice button; the press and the release share one
        // downTime, so they form a single gesture.
        View button = screen.activity.findViewById(R.id.id_press_hint);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The sentence is fed to the recognizer while the button is down, and 800 ms of looper
        // time let its result arrive before the release.
        EventManagerFactory.say(sentence);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void heldVoiceButtonSendsWhatWasSaid() throws Exception {
        say("Play some music");
        // A further 600 ms let the recognized sentence be sent after the release; a spoken query
        // goes out with query_type "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Waiter.waitFor(() -> !screen.handed("recvMsg").isEmpty());
        JSONObject query = new JSONObject(screen.server.received("/query").get(0).text());
        assertEquals("Play some music", query.getString("request_query"));
        assertEquals("0", query.getString("query_type"));

        // closed before the next recognition's result applies, the screen sends nothing more
        say("Stop the music");
        // Only work already due runs before closing, and the remaining 600 ms pass with the screen
        // closed, so a count that stays at 1 shows the second sentence was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, screen.server.received("/query").size());
    }

    @Test
    public void historyFillsThePageOnPullDownAndOnLoad() throws Exception {
        screen.ask("First question");
        View content = ChatScreen.find(screen.activity.getWindow().getDecorView(), ContentView.class);
        long down = SystemClock.uptimeMillis();
        // A down at y 20, moves in 40-pixel steps up to y 400, then an up there make a pull of 380
        // pixels on the content view, enough to start a refresh.
        content.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            content.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        content.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // Robolectric runs the spinner's animation but never calls View.onAnimationEnd, where the
        // spinner tells its refresh listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected on View, so it is invoked by reflection on the spinner,
        // which is whichever of the pull view's first two children is not the page.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        ViewGroup pull = (ViewGroup) content;
        end.invoke(pull.getChildAt(pull.getChildAt(0) == screen.page ? 1 : 0));
        // The refresh makes native ask the page for its oldest card's time through getTopMsgTime.
        Waiter.waitFor(() -> !screen.handed("getTopMsgTime").isEmpty());

        // the page's oldest card is the answer: what came before it is the question
        screen.answer("getTopMsgTime", lastCard("recvMsg").getLong("time"));
        // Answered with the recvMsg card's time, native fills the page with what came before it,
        // the question, and the spinner stops.
        Waiter.waitFor(() -> !screen.handed("fillHistory").isEmpty());
        assertEquals("First question", lastCard("fillHistory").getString("request_query"));
        assertFalse(((ContentView) content).isRefreshing());

        // a page the screen reloads is given the newest history on its init
        screen.activity.sendBroadcast(new Intent("RELOADACTION").putExtra("RELOADACTION_WEBURL_KEY", screen.pageUrl));
        // The reload broadcast names the page's own URL; the test waits until the web view has
        // loaded it again, then tells the screen the page has finished loading.
        Waiter.waitFor(() -> screen.pageUrl.equals(shadowOf(screen.page).getLastLoadedUrl()));
        screen.pageLoads();
        // The reloaded page's init brings a second fillHistory whose data holds both stored
        // messages, the question and its answer.
        Waiter.waitFor(() -> screen.handed("fillHistory").size() == 2);
        assertEquals(2, lastCall("fillHistory").getJSONArray("data").length());
    }

    @Test
    public void photosTakenOrPickedAreUploadedAndSentAsImages() throws Exception {
        // Storage and camera permissions and a mounted external storage state are in place before
        // camera is tapped in the extras drawer.
        shadowOf(screen.activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.activity.findViewById(R.id.id_send_extra).performClick();
        screen.activity.findViewById(R.id.id_chat_extra_camera_img).performClick();
        ShadowActivity.IntentForResult camera;
        // Started-for-result intents are taken one by one until the image capture one.
        do {
            // the location permission asked for at start comes first
            camera = shadowOf(screen.activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // The capture intent names its output file, and the test writes a 40 by 30 JPEG there, as
        // a camera would.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // Returning RESULT_OK to the capture request starts the upload, and the first image the
        // server got must equal the file's bytes.
        shadowOf(screen.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Waiter.waitFor(() -> !screen.handed("sendMsgFinish").isEmpty());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), screen.server.images.get(0));
        JSONObject query = new JSONObject(screen.server.received("/query").get(0).text());
        assertEquals("image", query.getString("content_type"));
        assertEquals("image", lastCard("sendMsg").getString("content_type"));
        // The card after sending keeps the query text the server received, and the first entry of
        // its first result's imgs is a URL on the server.
        assertEquals(query.getString("request_query"), lastCard("sendMsgFinish").getString("request_query"));
        // the page's picture of the photo is served where the upload kept it
        String shown = lastCard("sendMsgFinish").getJSONArray("result_list").getJSONObject(0)
                .getJSONObject("result_content").getJSONArray("imgs").getString(0);
        URLConnection image = new URL(shown).openConnection();
        assertEquals("image/jpeg", image.getContentType());
        byte[] served = new byte[image.getContentLength()];
        new DataInputStream(image.getInputStream()).readFully(served);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
        // A URL one character longer gets 404, so the server answers only the exact stored path.
        assertEquals(404, ((HttpURLConnection) new URL(shown + "x").openConnection()).getResponseCode());

        // the photo picker broadcasts what was picked
        File picked = new File(photo.getParentFile(), "picked.png");
        // A 30 by 40 PNG next to the photo is handed over by the com.baidu.robot.send.img
        // broadcast, with its path in image_list. It becomes the second upload and the second
        // image query.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picked.getPath());
        screen.activity.sendBroadcast(new Intent("com.baidu.robot.send.img").putStringArrayListExtra("image_list", paths));
        Waiter.waitFor(() -> screen.handed("sendMsgFinish").size() == 2);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), screen.server.images.get(1));
        assertEquals("image", new JSONObject(screen.server.received("/query").get(1).text()).getString("content_type"));
    }

    @Test
    public void alertsShowDialogsWhoseButtonsAct() throws Exception {
        // The stub server turns "alert: title, url" into an alert answer, and confirming the
        // dialog opens the URL in BaseWebViewActivity.
        screen.ask("alert: Open the map?, http://maps.example/today");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Open the map?", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://maps.example/today", opened.getStringExtra("url"));

        // the page's own alert answers which button was pressed
        screen.pageSends(new JSONObject().put("handlerName", "alert").put("callbackId", "alert_1")
                .put("data", new JSONObject().put("title", "Delete it?").put("ok_btn", "Yes").put("cancel_btn", "No")));
        // The page's alert is now the latest dialog, and pressing its cancel button replies 2 to
        // callback alert_1.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete it?", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, screen.reply("alert_1"));
    }

    @Test
    public void commandsInAnswersReachTheirModules() throws Exception {
        // A GPS fix at 39.9, 116.4 is set as the last known location with the provider enabled, so
        // the location command can read it into DuerSDKImpl's location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        ShadowLocationManager locations = shadowOf((LocationManager) screen.activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        screen.ask("command: location");
        assertEquals(39.9, DuerSDKImpl.getLocation().getLocationInfo().latitude, 0);
        assertEquals("打开定位开关", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString());

        // Of the two packages asked about, only com.example.map is installed, so /appdetect lists
        // just that one.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.example.map";
        shadowOf(screen.activity.getPackageManager()).installPackage(map);
        screen.ask("command: detect_app, com.example.map, com.example.none");
        Waiter.waitFor(() -> !screen.server.received("/appdetect").isEmpty());
        assertEquals("[\"com.example.map\"]", new JSONObject(screen.server.received("/appdetect").get(0).text())
                .getJSONArray("installed").toString());

        // The count is taken first because requests to /tab/nav made earlier also count;
        // bottom_tab_refresh must add exactly one.
        int tabRequests = screen.server.received("/tab/nav").size();
        screen.ask("command: bottom_tab_refresh");
        Waiter.waitFor(() -> screen.server.received("/tab/nav").size() > tabRequests);
        assertEquals(tabRequests + 1, screen.server.received("/tab/nav").size());
    }

    @Test
    public void pageUtilityCallsReachTheirEnds() throws Exception {
        // httprequest returns the fetched body as a string, here the stub history reply for time
        // 5.
        String history = screen.server.url() + "/history/beforeTime?time=5";
        Object body = screen.call("httprequest", new JSONObject().put("url", history).put("method", "get"));
        assertEquals("{\"data\":[],\"status\":0,\"msg\":\"ok\"}", body);

        // getClientInfo reports appid "id" together with the CUID and from_client from
        // DuerSDKImpl's config.
        JSONObject client = (JSONObject) screen.call("getClientInfo", new JSONObject());
        assertEquals("id", client.getString("appid"));
        assertEquals(DuerSDKImpl.getSdkConfig().getCUID(), client.getString("cuid"));
        assertEquals(DuerSDKImpl.getSdkConfig().getFromClient(), client.getString("from_client"));

        // copy, startInput and openurl each return 1; their effects are then checked on the
        // clipboard, the input box and the next started activity.
        assertEquals(1, screen.call("copy", new JSONObject().put("text", "Copy me")));
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(1, screen.call("startInput", new JSONObject().put("text", "Edit me")));
        EditText input = (EditText) screen.activity.findViewById(R.id.id_edit_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("Edit me", input.getText().toString());

        // openurl passes the message id on as the service_id extra, next to the url.
        assertEquals(1, screen.call("openurl", new JSONObject().put("url", "http://news.example/1").put("id", "msg-9")));
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("http://news.example/1", opened.getStringExtra("url"));
        assertEquals("msg-9", opened.getStringExtra("service_id"));
        // getSupportMethods answers with an array of 16 entries.
        assertEquals(16, ((JSONArray) screen.call("getSupportMethods", new JSONObject())).length());

        // A connectivity broadcast makes native notify the page with the status that
        // NetWorkUtil.netState reports for the activity.
        screen.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waiter.waitFor(() -> !screen.handed("notifyNetwork").isEmpty());
        assertEquals(NetWorkUtil.netState(screen.activity), lastCall("notifyNetwork").getString("status"));
    }

    @Test
    public void answersAreReadAloudOnlyWithReadingSwitchedOn() throws Exception {
        // The screen's engine is the last TextToSpeech created; its init is reported as SUCCESS by
        // hand so that it can speak.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        screen.ask("Good morning");
        assertEquals("You asked: Good morning", engine.getLastSpokenText());

        // the title bar's read-aloud switch turns it off
        screen.activity.findViewById(R.id.tts_play_switch).performClick();
        // The last spoken text stays the morning answer, which shows the night answer was not
        // read.
        screen.ask("Good night");
        assertEquals("You asked: Good morning", engine.getLastSpokenText());
    }

    @Test
    public void backFirstClosesTheOpenDrawerThenLeaves() throws Exception {
        // Opening the extras drawer and settling lets its animation finish, so the drawer's view
        // is on screen.
        screen.activity.findViewById(R.id.id_send_extra).performClick();
        screen.settle();
        View extras = screen.activity.findViewById(R.id.id_chat_extra);
        assertTrue(extras.getGlobalVisibleRect(new Rect()));

        // The first back only closes the drawer, and the activity finishes only on the second.
        screen.activity.onBackPressed();
        screen.settle();
        assertFalse(screen.activity.isFinishing());
        assertFalse(extras.getGlobalVisibleRect(new Rect()));

        screen.activity.onBackPressed();
        assertTrue(screen.activity.isFinishing());
    }
}
