/*
 * Robolectric tests that drive the whole chat screen through ChatScreen, which is opened fresh
 * before each test and closed after it. They act as a user would, by tapping tabs and hints,
 * asking questions that yield hints, publishing server tabs and dragging. They then check the tab
 * container and pager views, or the JSON queries that screen.server received. Taps that should
 * reach the server go through tapSends, and views are located by their exact text with find. Two
 * tests build a PagerHintView or reach a controller directly rather than going through the
 * screen's own tab views.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.ChatScreen;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.activity.BaseWebViewActivity;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.thirdparty.wheel.views.LinearWheelView;
import com.baidu.robot.thirdparty.wheel.views.WheelView;
import com.baidu.robot.uicomlib.tabhint.main.drawer.child.BottomBelowView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabViewController;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.PagerHintView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.TabHintView;
import com.baidu.robot.uicomlib.tabhint.view.base.CutOffTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's tabs on the chat screen: TabViewController builds them from the tab data
 * DrawerController loads, relays taps on their items, and adds a hint tab for an answer's
 * hint_mult through HintDataController.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatScreen.Recorder.class)
public class TabsAndHintsTest {

    /**
     * Shared by every helper, which reads its activity and server; it is replaced in open() and
     * released in close(), so no state carries from one test to the next.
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

    private ViewPager pager() {
        return (ViewPager) screen.activity.findViewById(R.id.id_content_container);
    }

    private LinearLayout tabs() {
        return (LinearLayout) screen.activity.findViewById(R.id.id_tab_container);
    }

    private String tabName(int index) {
        // Reads the label of the index-th child of the tab container; an index past the last child
        // makes getChildAt return null and this throws a NullPointerException.
        return ((TextView) tabs().getChildAt(index).findViewById(R.id.text)).getText().toString();
    }

    /**
     * A depth-first, pre-order search that checks the view itself before its children and returns
     * the first TextView (Buttons included) whose text matches exactly. It returns null when
     * nothing matches, so callers that chain getParent() or pass the result on fail with a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition skips the loop for leaf views, so only
        // ViewGroups are descended.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The query a tap on the view sent to the server.
     */
    private JSONObject tapSends(View view) throws Exception {
        // Counted before the click so that get(before) is the first query this tap caused; with 3
        // queries already received it waits for a fourth and parses index 3.
        final int before = screen.server.received("/query").size();
        view.performClick();
        Waiter.waitFor(() -> screen.server.received("/query").size() > before);
        // Lets main-thread work triggered by the answer finish before the caller asserts on the
        // UI.
        screen.settle();
        return new JSONObject(screen.server.received("/query").get(before).text());
    }

    @Test
    public void configTabsShowAndAnItemTapSendsItsQuery() throws Exception {
        // The three tabs of the built-in config, in their order.
        assertEquals("Ask", tabName(0));
        assertEquals("Life", tabName(1));
        assertEquals("Fun", tabName(2));

        // Tapping the third tab must switch the pager to page 2.
        tabs().getChildAt(2).performClick();
        screen.settle();
        assertEquals(2, pager().getCurrentItem());
        // The click listener sits on the item's cell, the parent of its label, so the parent is
        // what gets tapped.
        JSONObject query = tapSends((View) find(pager(), "Joke").getParent());
        assertEquals("Tell me a joke", query.getString("request_query"));
        assertEquals("8", query.getString("query_type"));
    }

    /**
     * An answer's hint_mult adds a hint tab and shows it; a tap on a hint sends its text with its id.
     */
    private JSONObject answerHintThenTap(String hints, String tap) throws Exception {
        screen.ask(hints);
        // The new hint tab is appended last and selected, so the current page index equals the
        // last tab's index.
        assertEquals(tabs().getChildCount() - 1, pager().getCurrentItem());
        return tapSends(find(pager(), tap));
    }

    @Test
    public void hintTabsOfEachTypeHandTheTappedHintOn() throws Exception {
        // hint_id is the hint type and the tapped entry's 1-based position: Shanghai is the second
        // choice, giving choice-2.
        JSONObject query = answerHintThenTap("hint choice: Beijing, Shanghai", "Shanghai");
        assertEquals("Shanghai", query.getString("request_query"));
        assertEquals("choice-2", query.getString("hint_id"));
        assertEquals("3", query.getString("query_type"));

        // Wind is the third entry, so multi_column-3.
        assertEquals("multi_column-3", answerHintThenTap("hint multi_column: Rain, Snow, Wind", "Wind").getString("hint_id"));

        // a web hint opens its address, once and without sharing as its scheme says
        screen.ask("hint function: Say hello, http://maps.example/");
        find(pager(), "http://maps.example/").performClick();
        List<Intent> opened = new ArrayList<Intent>();
        // Drains every started intent and keeps only those for BaseWebViewActivity, so other
        // activities started on the way do not affect the count.
        for (Intent started; (started = shadowOf(screen.activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && BaseWebViewActivity.class.getName().equals(started.getComponent().getClassName())) {
                opened.add(started);
            }
        }
        assertEquals(1, opened.size());
        assertEquals("http://maps.example/", opened.get(0).getStringExtra("url"));
        // The default passed is true, so reading false proves the extra was set to false.
        assertFalse(opened.get(0).getBooleanExtra("share", true));

        screen.ask("hint select: Today, Tomorrow, Sunday");
        LinearWheelView picker = ChatScreen.find(pager(), LinearWheelView.class);
        WheelView wheel = ChatScreen.find(picker, WheelView.class);
        // A wheel row is 36dp converted to pixels; pressing at 3 rows and releasing at 2 moves the
        // wheel up by one row, which selects Tomorrow, the second entry (select-2).
        float row = 36 * screen.activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        // the title row holds cancel, then confirm
        query = tapSends(((ViewGroup) picker.getChildAt(0)).getChildAt(1));
        assertEquals("Tomorrow", query.getString("request_query"));
        assertEquals("select-2", query.getString("hint_id"));
    }

    @Test
    public void aFlowTextHintWiderThanARowAfterAFullPageOpensTheNextPage() throws Exception {
        // rowWide is 100 characters and wide is 172; the s and y suffixes keep the first three
        // entries distinct, so find can tell them apart.
        String rowWide = String.join("", Collections.nCopies(25, "Rain"));
        String wide = String.join("", Collections.nCopies(43, "Wind"));
        screen.ask("hint multi_column: " + rowWide + ", " + rowWide + "s, " + rowWide + "y, " + wide);
        // The last entry of the controller's tab data is the hint tab just added; page index 1 is
        // its second page.
        List<TabCellData> tabData = ChatScreen.find(screen.activity.getWindow().getDecorView(), BottomBelowView.class)
                .mTabViewController.getTabDataController().mTabDataList;
        // each of the first three fills a row of the first page
        assertNotNull(find(tabData.get(tabData.size() - 1).getHintPages().get(1), wide));
    }

    @Test
    public void aFloatingHintShowsOverTheInputAndATapSendsIt() throws Exception {
        // The floating hint view, looked up before any hint arrives.
        View floating = screen.activity.findViewById(R.id.ui_id_floathint);
        // measured while it holds no hint yet
        floating.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        screen.ask("float hint choice: Beijing, Shanghai");
        // An answer with a float hint must make the view visible.
        assertEquals(View.VISIBLE, floating.getVisibility());
        JSONObject query = tapSends(find(floating, "Shanghai"));
        assertEquals("Shanghai", query.getString("request_query"));
        assertEquals("choice-2", query.getString("hint_id"));
    }

    /**
     * Builds a one-tab array: the tab's name, icon paths under main/ and main_active/, and a list
     * of items, each with a name, an icon under sub/ and the content "Play " plus its name.
     */
    private static JSONArray tab(String name, String... itemNames) throws Exception {
        JSONArray items = new JSONArray();
        for (String itemName : itemNames) {
            items.put(new JSONObject().put("name", itemName).put("icon", "sub/" + itemName + ".png")
                    .put("content", "Play " + itemName));
        }
        return new JSONArray().put(new JSONObject().put("name", name).put("icon", "main/" + name + ".png")
                .put("icon_select", "main_active/" + name + ".png").put("list", items));
    }

    @Test
    public void newerServerTabsReplaceTheConfigAndOlderOnesAreIgnored() throws Exception {
        // This publish carries the larger stamp of the two in this test; its tab has eleven items.
        screen.server.publishTabs(1800000000000L, tab("Music", "Piano", "Drum", "Flute", "Harp", "Horn", "Lute",
                "Oboe", "Organ", "Tuba", "Viola", "Violin"));
        screen.ask("command: bottom_tab_refresh");
        // Waits until the single Music tab has replaced the three config tabs.
        Waiter.waitFor(() -> tabs().getChildCount() == 1);
        assertEquals("Music", tabName(0));
        View piano = (View) find(pager(), "Piano").getParent();
        // The item's icon must have been loaded into its guide_icon ImageView.
        assertNotNull(((ImageView) piano.findViewById(R.id.guide_icon)).getDrawable());
        // ten items a page, the eleventh on a second page
        assertNotNull(find(pager(), "Viola"));

        // a hint tab follows both pages, and a newer hint stays on its page
        screen.ask("hint choice: Beijing, Shanghai");
        // Music fills pager pages 0 and 1, so the hint tab lands at 2.
        assertEquals(2, pager().getCurrentItem());
        screen.ask("hint choice: Paris, Rome");
        // A second hint reuses the existing hint tab instead of adding a page.
        assertEquals(2, pager().getCurrentItem());
        assertNotNull(find(pager(), "Rome"));

        // The smaller stamp, 1700000000000L against 1800000000000L, marks this data as older.
        screen.server.publishTabs(1700000000000L, tab("Old", "Drum"));
        screen.ask("command: bottom_tab_refresh");
        // Waits until the older data has been stored under tab_res_new_data, then settles so that
        // any handling of it has run before the checks.
        Waiter.waitFor(() -> PreferenceUtil.getString(screen.activity, "tab_res_new_data", "").contains("Old"));
        screen.settle();
        // The icon archive was fetched once, for the first publish only; the older tabs trigger no
        // second download.
        assertEquals(1, screen.server.received("/tab/icons.zip").size());
        assertEquals("Music", tabName(0));
    }

    /**
     * A horizontal drag from fromX to toX: past the touch slop, halfway, there, up; stepMillis
     * apart.
     */
    private void drag(View view, int fromX, int toX, long stepMillis) {
        // Gives the view a fixed 320x100 size and layout, so the touch coordinates fall inside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 100);
        // For a drag from 300 to 100, signum(-200) is -1, giving moves at 280, 200 and 100. The
        // first step of 20 pixels clears the touch slop.
        int[] moves = {fromX + Integer.signum(toX - fromX) * 20, (fromX + toX) / 2, toX};
        long down = SystemClock.uptimeMillis();
        // All events share the down time. The moves come 1, 2 and 3 steps later and the up comes 4
        // steps later, so stepMillis sets the velocity.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        for (int i = 0; i < moves.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + (i + 1) * stepMillis, MotionEvent.ACTION_MOVE, moves[i], 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 4 * stepMillis, MotionEvent.ACTION_UP, toX, 50, 0));
        // Lets the scroll settle and the page callbacks arrive before the caller reads them.
        screen.settle();
    }

    @Test
    public void aPagerHintViewReportsTheSwipedToPageAndEndsAFlingWithItsGesture() {
        // Built on its own with a FrameLayout parent, so it can be measured and receive touches
        // outside the screen's layout.
        final PagerHintView hints = new PagerHintView(screen.activity);
        new FrameLayout(screen.activity).addView(hints);
        // hints.new is required because PagerHintAdapter is an inner class of PagerHintView. The
        // adapter serves three plain Buttons, so only paging is under test.
        hints.setAdapter(hints.new PagerHintAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int i) { return new Button(screen.activity); }
            public void destroyItem(ViewGroup container, int position, Object obj) { }
        });
        final List<Integer> selected = new ArrayList<Integer>();
        hints.addOnPageChangeListener(new PagerHintView.onTabPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            public void onPageSelected(int position) { selected.add(position); }
            public void onPageScrollStateChanged(int state) { }
        });
        // A slow drag of 200 of 320 pixels, 100ms per step, still goes past half the width and
        // selects page 1.
        drag(hints, 300, 100, 100);
        assertEquals(1, (int) selected.get(selected.size() - 1));
        // The same distance with 10ms steps is a fast fling back to page 0.
        drag(hints, 100, 300, 10);
        assertEquals(0, (int) selected.get(selected.size() - 1));
        // a slow short drag after that fling stays on its page
        drag(hints, 300, 270, 100);
        assertEquals(0, (int) selected.get(selected.size() - 1));
    }

    @Test
    public void theVoiceTextDrawsInsideItsViewAndBreaksEvenWhenNarrow() {
        CutOffTextView text = (CutOffTextView) screen.activity.findViewById(R.id.id_voice_text);
        text.setContentText("Hi");
        // narrower than its paddings: a line a character
        text.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Robolectric's canvas shadow records each drawText call, so the text and position of each
        // line can be read back.
        Canvas canvas = new Canvas();
        text.draw(canvas);
        assertEquals("H", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals("i", shadowOf(canvas).getDrawnTextEvent(1).text);
        // the first line's glyphs start below the view's top
        assertTrue(shadowOf(canvas).getDrawnTextEvent(0).y + text.getPaint().getFontMetricsInt().top >= 0);
    }

    @Test
    public void removingTheLastTabOrDestroyingTheControllerLeavesNoQueuedResetToFail() throws Exception {
        View root = screen.activity.getWindow().getDecorView();
        TabHintView tabView = ChatScreen.find(root, TabHintView.class);
        // Removes the first tab three times, emptying the three config tabs.
        for (int i = 0; i < 3; i++) {
            tabView.removeTabStart(0);
        }
        screen.settle();
        assertEquals(0, tabs().getChildCount());

        TabViewController controller = ChatScreen.find(root, BottomBelowView.class).mTabViewController;
        // Rebuilds the tabs from an empty object and then destroys the controller at once, so any
        // work the rebuild queued is still pending.
        controller.rebuildTabLayout(new JSONObject());
        controller.destroy();
        CountDownLatch rebuilt = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so once this countdown runs,
        // every task queued before it has finished. The test passes if neither that work nor the
        // main-thread work run by settle throws.
        AsyncTask.SERIAL_EXECUTOR.execute(rebuilt::countDown);
        rebuilt.await();
        screen.settle();
    }
}
