/*
 * Declares the scheme opener on top of the common lifecycle methods, with OpenSchemeImpl named as
 * its implementation through CLASSIMPLNAME.
 */
package com.baidu.duersdk.openscheme;

import android.app.Activity;

import org.json.JSONObject;

import com.baidu.duersdk.CommonInterface;

public interface OpenSchemeInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.openscheme.OpenSchemeImpl";

    /**
     * Opens scheme's "url": web pages in the SDK's web screen ("isshare", "serverid", "submsgid",
     * "power_type" go with it), other schemes through the system.
     */
    void openScheme(Activity activity, JSONObject scheme);
}
