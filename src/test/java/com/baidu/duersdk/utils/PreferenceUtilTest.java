/*
 * Checks three things about encrypted preferences: saveStringEncrypt stores something other than
 * the plain text, as the plain getString shows; getStringEncrypt returns the original; and a
 * missing key gives back the default.
 */
package com.baidu.duersdk.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void encryptedStringRoundTrips() {
        Context context = RuntimeEnvironment.getApplication();
        String contacts = "[{\"name\":\"张三\",\"phone\":\"13800000000\"}]";
        PreferenceUtil.saveStringEncrypt(context, "contacts", contacts);

        assertNotEquals(contacts, PreferenceUtil.getString(context, "contacts", ""));
        assertEquals(contacts, PreferenceUtil.getStringEncrypt(context, "contacts", ""));
        assertEquals("", PreferenceUtil.getStringEncrypt(context, "missing", ""));
    }
}
