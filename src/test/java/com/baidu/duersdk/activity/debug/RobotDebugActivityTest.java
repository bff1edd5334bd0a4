/*
 * Drives the debug activity's buttons and edit fields under Robolectric after DuerSDKImpl.init
 * with appid "id". Each test checks that a setting reached the place the SDK reads it from:
 * RobotNetConfig.host after the next init, preferences, QAConfig, the SDK location and AppLogger.
 * It also follows the browse button into FileExplorerActivity, and the export button to files
 * written under the duerfile folder of external storage.
 */
package com.baidu.duersdk.activity.debug;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.Waiter;
import com.baidu.duersdk.constant.QAConfig;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RobotDebugActivityTest {

    private Application app;
    private RobotDebugActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK is initialized before the activity is built, and each test gets a new activity.
        DuerSDKImpl.init(app, "id", "key");
        activity = Robolectric.buildActivity(RobotDebugActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theHostSetHereIsTheServerAtTheNextInit() {
        // Typing a host, saving it and pressing start takes effect only at the next init, which
        // then sets RobotNetConfig.host.
        type(R.id.id_hostEditText_et, "http://debug-host.test:8080");
        click(R.id.id_hostSetting_bt);
        click(R.id.id_hostSettingstart_bt);

        DuerSDKImpl.init(app, "id", "key");
        assertEquals("http://debug-host.test:8080", RobotNetConfig.host);
    }

    @Test
    public void switchesSetWhatTheirReadersRead() {
        // Each click turns on one setting; longitude is typed first as 116.5, then latitude as
        // 39.9, and both are applied before the logger is switched on.
        click(R.id.set_imhttp);
        click(R.id.set_dropimmsg_bt);
        click(R.id.set_imline);
        type(R.id.id_loEditText_et, "116.5");
        type(R.id.id_laEditText_et, "39.9");
        click(R.id.id_lolaSetting_bt);
        click(R.id.id_lolaSettingstart_bt);
        click(R.id.id_applogeropen_bt);

        assertEquals(1, PreferenceUtil.getInt(app, "prekey_curimhttpmode", 0));
        assertTrue(PreferenceUtil.getBoolean(app, "prkey_forcedropimchekc", false));
        assertEquals("1", QAConfig.getIsImdebug(app));
        LocationInterface.LocationInfo location = DuerSDKImpl.getLocation().getLocationInfo();
        assertEquals(116.5, location.longitude, 0);
        assertEquals(39.9, location.latitude, 0);
        assertTrue(AppLogger.getDEBUG());

        // The logger button toggles, so a second click turns debug logging off again.
        click(R.id.id_applogeropen_bt);
        assertFalse(AppLogger.getDEBUG());
    }

    @Test
    public void browseDataListsTheDataFolder() throws Exception {
        // The empty note.txt in the app's files folder should be listed with size 0 B.
        new FileOutputStream(new File(app.getFilesDir(), "note.txt")).close();
        click(R.id.browdata_btn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();

        assertEquals("fileExplore", ((TextView) explorer.findViewById(R.id.explorer_title)).getText().toString());
        ListView list = (ListView) explorer.findViewById(R.id.explorer_list);
        // Folders are listed with a trailing slash, and clicking files/ shows that folder's
        // contents.
        int files = names(list).indexOf("files/");
        list.performItemClick(null, files, files);
        assertEquals("[note.txt  (0 B)]", names(list).toString());
    }

    /**
     * Reads each adapter item as a string, keeping the list's order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void exportCopiesTheMessagesPreferencesAndTabIcons() throws Exception {
        PreferenceUtil.saveString(app, "k", "v");
        // Local history is read once before exporting, and the export is then expected to hold
        // duersdk.db.
        DuerSDKImpl.getMessage().getLocalHistory(0);
        File icon = new File(app.getFilesDir(), "nav_icons/main/a.png");
        icon.getParentFile().mkdirs();
        new FileOutputStream(icon).close();

        click(R.id.id_exportduerdata_bt);
        // A toast marks the end of the export; after it, duerfile must hold the database, the
        // preferences XML and the tab icon at its relative path.
        Waiter.waitFor(() -> !shadowOf(app).getShownToasts().isEmpty());

        File export = new File(Environment.getExternalStorageDirectory(), "duerfile");
        assertTrue(new File(export, "duersdk.db").isFile());
        assertTrue(new File(export, "com.baidu.duersdk.xml").isFile());
        assertTrue(new File(export, "nav_icons/main/a.png").isFile());
    }
}
