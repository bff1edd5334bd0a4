/*
 * Registers one fake app with the package manager shadow, so the share module finds a receiver.
 */
package com.baidu.duersdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs an app that takes shared text, so the share module is available.
 */
public class ShareTarget {

    public static void install() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.notes";
        target.activityInfo.name = "Share";
        // Matches only a text/plain ACTION_SEND intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }
}
