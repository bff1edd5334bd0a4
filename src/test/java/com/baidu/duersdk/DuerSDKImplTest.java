/*
 * Checks that init wires up every module using a debug host preference, and that a module whose
 * class cannot be found leaves the others loaded.
 */
package com.baidu.duersdk;

import android.app.Application;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.im.IMImpl;
import com.baidu.duersdk.location.LocationImpl;
import com.baidu.duersdk.platformsdk.PlatformSdkConfig;
import com.baidu.duersdk.sdkconfig.SdkConfigImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.share.ShareImpl;
import com.baidu.duersdk.upload.UploadImpl;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.voice.VoiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DuerSDKImplTest {

    @Test
    public void initLoadsEveryModule() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before init, which reads the host from these preferences.
        PreferenceUtil.saveBoolean(app, "PreferencesKeys_isdebughost", true);
        PreferenceUtil.saveString(app, "PreferencesKeys_debughost", "http://127.0.0.1:1234");
        DuerSDKImpl.init(app, "app-id", "app-key");

        assertSame(app, DuerSDKImpl.getInstance().getmContext());
        assertEquals("app-key", SdkVerifyManager.getInstance().getAppKey());
        // The debug host replaces the default server address.
        assertEquals("http://127.0.0.1:1234", RobotNetConfig.host);
        assertTrue(DuerSDKImpl.getSdkConfig() instanceof SdkConfigImpl);
        assertTrue(DuerSDKImpl.getLocation() instanceof LocationImpl);
        assertNotNull(DuerSDKImpl.getLocation().getLocationInfo());
        assertTrue(DuerSDKImpl.getRes().isAvailable());
        assertTrue(DuerSDKImpl.getShare() instanceof ShareImpl);
        assertTrue(DuerSDKImpl.getOpenScheme().isAvailable());
        assertTrue(DuerSDKImpl.getSpecAbility().isEnableAppDetect());
        assertTrue(DuerSDKImpl.getTTS().isAvailable());
        assertTrue(DuerSDKImpl.getVoice() instanceof VoiceImpl);
        assertEquals("", DuerSDKImpl.getLogin().getBduss());
        // Built from the same host, so it follows the preference too.
        assertEquals("http://127.0.0.1:1234/autofill", DuerSDKImpl.getConst().getAutoFillUrl());
        // Two calls return one instance.
        assertSame(DuerSDKImpl.getTTS(), DuerSDKImpl.getTTS());
        assertTrue(DuerSDKImpl.getUpload() instanceof UploadImpl);
        assertTrue(DuerSDKImpl.getIM() instanceof IMImpl);
    }

    @Test
    public void absentModuleLeavesTheOthers() {
        // Row 1 of the module table is edited in place; its first entry is the class to load.
        String[] row = PlatformSdkConfig.SDK_ARRAY[1];
        String impl = row[0];
        // A class name that does not exist, so loading this module fails.
        row[0] = "com.baidu.duersdk.location.Absent";
        try {
            DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
            // The failed module is simply null, and the other modules still load.
            assertNull(DuerSDKImpl.getLocation());
            assertTrue(DuerSDKImpl.getSdkConfig() instanceof SdkConfigImpl);
            assertTrue(DuerSDKImpl.getShare() instanceof ShareImpl);
        } finally {
            // SDK_ARRAY is static and shared by every test, so the original name is restored even
            // when an assertion fails.
            row[0] = impl;
        }
    }
}
