/*
 * Tests how the SDK's open-scheme call routes a scheme JSON. An http URL starts the SDK's web
 * screen, with the scheme's fields copied into intent extras. Any other URL goes to the system as
 * a VIEW intent. Each test initialises the SDK, builds a plain Activity with Robolectric, and
 * reads the next started activity back from its shadow, so nothing is actually launched.
 */
package com.baidu.duersdk.openscheme;

import android.app.Activity;
import android.content.Intent;

import com.baidu.duersdk.DuerSDKImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenSchemeImplTest {

    @Test
    public void webUrlOpensTheWebScreenWithItsExtras() throws Exception {
        DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject scheme = new JSONObject();
        scheme.put("url", "http://127.0.0.1/page");
        scheme.put("isshare", true);
        scheme.put("serverid", "s1");
        scheme.put("submsgid", "2");
        scheme.put("power_type", "power_on");

        // Some field names change on the way: isshare becomes share, serverid becomes service_id
        // and submsgid becomes msg_sub_id, while url and power_type keep their names.
        DuerSDKImpl.getOpenScheme().openScheme(activity, scheme);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.duersdk.activity.BaseWebViewActivity", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("share", false));
        assertEquals("s1", intent.getStringExtra("service_id"));
        assertEquals("2", intent.getStringExtra("msg_sub_id"));
        assertEquals("power_on", intent.getStringExtra("power_type"));
    }

    @Test
    public void otherSchemesGoToTheSystem() throws Exception {
        DuerSDKImpl.init(RuntimeEnvironment.getApplication(), "id", "key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A non-web URL passes through unchanged as the intent's data string.
        DuerSDKImpl.getOpenScheme().openScheme(activity, new JSONObject().put("url", "tel:10086"));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }
}
