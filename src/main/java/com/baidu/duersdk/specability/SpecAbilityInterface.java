/*
 * Declares the abilities a command can trigger, with SpecAbilityImpl named through CLASSIMPLNAME;
 * isEnableAppDetect tells whether detection is offered.
 */
package com.baidu.duersdk.specability;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import org.json.JSONObject;

/**
 * Abilities the assistant may ask for in a command.
 */
public interface SpecAbilityInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.specability.SpecAbilityImpl";

    boolean isEnableAppDetect();

    /** tells the server which of the apps the command names are installed */
    void startAppDetect(Context context, JSONObject resultContent);
}
