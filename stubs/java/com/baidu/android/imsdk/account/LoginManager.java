// Stand-in for the IM client library (not rebuilt here): the account's login state.
package com.baidu.android.imsdk.account;

import android.content.Context;

/**
 * The IM account of the app: the uid it logs in with, the app id it belongs to, its user key
 * once logged in, and the login state. One per application.
 */
public class LoginManager {

    public enum LoginState {
        NOT_LOGIN, LOGINING, LOGINED
    }

    private static LoginManager instance;

    private final Context app;
    public volatile String uid;
    public volatile long appid;
    volatile long uk;
    private volatile LoginState state = LoginState.NOT_LOGIN;

    private LoginManager(Context app) {
        this.app = app;
    }

    public static synchronized LoginManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new LoginManager(app);
        }
        return instance;
    }

    public LoginState getCurrentState() {
        return state;
    }

    /**
     * Logged in as uid: the user key is the uid's number (or its hash when it is not one).
     */
    public void logined() {
        try {
            uk = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            uk = uid.hashCode() & 0xffffffffL;
        }
        state = LoginState.LOGINED;
    }

    public void setState(LoginState state) {
        this.state = state;
    }
}
