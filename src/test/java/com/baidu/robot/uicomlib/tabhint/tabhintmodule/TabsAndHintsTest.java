package com.baidu.robot.uicomlib.tabhint.tabhintmodule;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.stubserver.AssistantServer;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.ZipUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.thirdparty.wheel.views.LinearWheelView;
import com.baidu.robot.thirdparty.wheel.views.WheelView;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabDataController;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabDataRequest;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabDataResponse;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabHintDefaultAdapter;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.NormalClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.SubCellData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.data.TabResData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.Hint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintClickInfo;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen.AppOpen;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.appopen.AppOpenHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.choice.ChoiceHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext.FlowTextHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.select.SelectHint;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.utils.TabhintConst;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.TabHintView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The drawer's tabs as TabViewController and DrawerController put them together: tab data into
 * TabDataController, TabHintView over a TabHintDefaultAdapter, hint data through its Hint parser
 * into a hint tab. What a tap hands to onSubItemClick is what TabViewController relays.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsAndHintsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TabDataController data = new TabDataController();
    private TabHintView tabView;
    private TabHintDefaultAdapter adapter;
    private View tapped;

    private void showTabs() throws InterruptedException {
        adapter = new TabHintDefaultAdapter(app, data.mTabDataList) {
            @Override
            public void onSubItemClick(View view) {
                tapped = view;
            }

            @Override
            public void onTabClickEvent(View view) {
            }

            @Override
            public void onPageScrolledEvent(View pageView, int index, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelectedEvent(View pageView, int index) {
            }

            @Override
            public void onPageScrollStateChanged(View pageView, int index) {
            }
        };
        // the pager fills its pages only once it is in a window
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tabView = new TabHintView(activity);
        activity.setContentView(tabView);
        tabView.setAdapter(adapter);
        settle();
    }

    private void settle() throws InterruptedException {
        Waiter.waitFor(() -> true);
    }

    private ViewPager pager() {
        return (ViewPager) tabView.findViewById(R.id.id_content_container);
    }

    private String tabName(int index) {
        LinearLayout tabs = (LinearLayout) tabView.findViewById(R.id.id_tab_container);
        return ((TextView) tabs.getChildAt(index).findViewById(R.id.text)).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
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

    private String tappedQuery() {
        NormalClickInfo info = (NormalClickInfo) tapped.getTag();
        return ((SubCellData) data.mTabDataList.get(info.tabIndex).getSubItemlist().get(info.subItemIndex)).getContent();
    }

    @Test
    public void configTabsShowTheirNamesAndAnItemTapGivesItsQuery() throws Exception {
        DuerSDKImpl.init(app, "id", "key");
        data.buildTabDatas(app);
        showTabs();

        assertEquals("Ask", tabName(0));
        assertEquals("Life", tabName(1));
        assertEquals("Fun", tabName(2));

        ((LinearLayout) tabView.findViewById(R.id.id_tab_container)).getChildAt(2).performClick();
        settle();
        assertEquals(2, pager().getCurrentItem());
        ((View) find(pager(), "Joke").getParent()).performClick();
        assertEquals("Tell me a joke", tappedQuery());
    }

    /**
     * An answer's hint_mult stored and read back by its parser, then shown as the last tab the way
     * TabViewController.showHintPage adds it.
     */
    private void showHint(Hint parser, HintType type, JSONArray items) throws Exception {
        DuerSDKImpl.init(app, "id", "key");
        data.buildTabDatas(app);
        showTabs();
        parser.saveInternalHintValue(items, new JSONObject().put("hint_mult", new JSONObject().put("data", items)));
        List<?> hints = parser.getInternalHintValue(PreferenceUtil.getString(app, "hint_value", ""));
        data.mTabDataList.add(data.assembleHintData(app, type, hints, data.mTabDataList.size(), adapter));
        tabView.addTabEnd(1, Integer.MAX_VALUE);
        settle();
        assertEquals(3, pager().getCurrentItem());
    }

    /**
     * The hint the tapped view's tag points at, as TabViewController looks it up.
     */
    private HintTextData tappedHint(HintType type) {
        HintClickInfo info = (HintClickInfo) tapped.getTag();
        assertEquals(type, info.hintType);
        return (HintTextData) data.mTabDataList.get(info.tabIndex).getSubItemlist().get(info.subItemIndex);
    }

    private static JSONArray items(String... idValues) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < idValues.length; i += 2) {
            items.put(new JSONObject().put("id", idValues[i]).put("value", idValues[i + 1]));
        }
        return items;
    }

    @Test
    public void choiceHintTapGivesItsTextAndId() throws Exception {
        showHint(new ChoiceHint(app), HintType.CHOICE, items("c1", "Beijing", "c2", "Shanghai"));
        find(pager(), "Shanghai").performClick();
        HintTextData hint = tappedHint(HintType.CHOICE);
        assertEquals("Shanghai", hint.getValue());
        assertEquals("c2", hint.getId());
    }

    @Test
    public void functionHintTapGivesItsAction() throws Exception {
        JSONArray items = items("f1", "Say hello");
        items.getJSONObject(0).put("type", "sendmsg");
        items.put(new JSONObject().put("id", "f2").put("value", "Open the map").put("type", "openapp")
                .put("android_package", "com.example.map"));
        showHint(new AppOpenHint(app), HintType.FUNCTION, items);
        find(pager(), "Open the map").performClick();
        AppOpen hint = (AppOpen) tappedHint(HintType.FUNCTION);
        assertEquals("openapp", hint.getType());
        assertEquals("com.example.map", hint.getUrl());
    }

    @Test
    public void flowTextHintTapGivesItsTextAndId() throws Exception {
        showHint(new FlowTextHint(app), HintType.FLOWTEXT, items("t1", "Rain", "t2", "Snow", "t3", "Wind"));
        find(pager(), "Wind").performClick();
        HintTextData hint = tappedHint(HintType.FLOWTEXT);
        assertEquals("Wind", hint.getValue());
        assertEquals("t3", hint.getId());
    }

    @Test
    public void selectHintShowsAWheelAndConfirmGivesThePick() throws Exception {
        showHint(new SelectHint(app), HintType.SELECT, items("d1", "Today", "d2", "Tomorrow", "d3", "Sunday"));
        LinearWheelView picker = find(pager(), LinearWheelView.class);
        WheelView wheel = find(picker, WheelView.class);
        float row = 36 * app.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        // the title row holds cancel, then confirm
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();

        HintTextData pick = tappedHint(HintType.SELECT);
        assertEquals("Tomorrow", pick.getValue());
        assertEquals("d2", pick.getId());
    }

    private static JSONObject tab(String name, String icon, String itemName, String itemIcon, String query) throws Exception {
        JSONObject item = new JSONObject().put("name", itemName).put("icon", "sub/" + itemIcon).put("content", query);
        return new JSONObject().put("name", name).put("icon", "main/" + icon).put("icon_select", "main_active/" + icon)
                .put("list", new JSONArray().put(item));
    }

    @Test
    public void serverTabDataWithItsIconsReplacesTheConfig() throws Exception {
        AssistantServer server = AssistantServer.start();
        try {
            PreferenceUtil.saveBoolean(app, "PreferencesKeys_isdebughost", true);
            PreferenceUtil.saveString(app, "PreferencesKeys_debughost", server.url());
            DuerSDKImpl.init(app, "id", "key");
            data.buildTabDatas(app);
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
            server.publishTabs(1800000000000L, new JSONArray().put(tab("Music", "music.png", "Piano", "piano.png",
                    "Play piano music")));

            // DrawerController's request, then its download and unzip of image_url
            final BaseResponse[] reply = new BaseResponse[1];
            new TabDataRequest(new JSONObject().put("client_type", "sdk_android"), app).StartRequest(r -> reply[0] = r);
            Waiter.waitFor(() -> reply[0] != null);
            TabResData res = ((TabDataResponse) reply[0].getData()).getTabResData();
            assertEquals(1800000000000L, res.getUpdate_time());
            String files = app.getFilesDir().getPath();
            final boolean[] done = new boolean[2];
            ZipUtil.getInstance().downloadFile(app, res.getImage_url(), files + TabhintConst.NAV_ROOT_DIR,
                    TabhintConst.NAV_DOWNLOAD_ZIP_NAME, "", false, callBack(done, 0));
            Waiter.waitFor(() -> done[0]);
            ZipUtil.getInstance().unzip(app, files + TabhintConst.NAV_UNZIP_DIR,
                    files + TabhintConst.NAV_ROOT_DIR + "/" + TabhintConst.NAV_DOWNLOAD_ZIP_NAME, callBack(done, 1));
            Waiter.waitFor(() -> done[1]);

            data.buildTabDatas(app, new JSONObject(new Gson().toJson(res)));
            showTabs();
            assertEquals("Music", tabName(0));
            assertEquals(1, ((LinearLayout) tabView.findViewById(R.id.id_tab_container)).getChildCount());
            View piano = (View) find(pager(), "Piano").getParent();
            assertNotNull(((ImageView) piano.findViewById(R.id.guide_icon)).getDrawable());
        } finally {
            server.stop();
        }
    }

    private static ZipUtil.HandleCallBack callBack(final boolean[] done, final int index) {
        return new ZipUtil.HandleCallBack() {
            @Override
            public void onSuccess() {
                done[index] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onExcute() {
            }
        };
    }
}
