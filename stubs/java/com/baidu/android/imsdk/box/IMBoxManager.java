// Stand-in for the IM client library (not rebuilt here): login and logout of the IM account.
package com.baidu.android.imsdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.android.imsdk.account.ILoginListener;
import com.baidu.android.imsdk.account.LoginManager;

/**
 * Logs the app's IM account in and out. A login needs the uid (setUid) and a token; it is
 * LOGINING until its result reaches the main thread.
 */
public class IMBoxManager {

    /** login without a uid or token */
    public static final int ERROR_NO_ACCOUNT = 1;

    /** The stand-in keeps no log to switch. */
    public static void enableDebugMode(Context context, boolean debug) {
    }

    public static void setAppid(Context context, long appid) {
        LoginManager.getInstance(context).appid = appid;
    }

    /** The token is not kept past its login; clearing it ends the login. */
    public static void clearToken(Context context) {
        LoginManager.getInstance(context).setState(LoginManager.LoginState.NOT_LOGIN);
    }

    public static void disconnect(Context context) {
        LoginManager.getInstance(context).setState(LoginManager.LoginState.NOT_LOGIN);
    }

    public static void setUid(Context context, String uid) {
        LoginManager.getInstance(context).uid = uid;
    }

    public static void login(Context context, final String token, final ILoginListener listener) {
        final LoginManager login = LoginManager.getInstance(context);
        login.setState(LoginManager.LoginState.LOGINING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(login.uid) || TextUtils.isEmpty(token)) {
                    login.setState(LoginManager.LoginState.NOT_LOGIN);
                    listener.onLoginResult(ERROR_NO_ACCOUNT, "no uid or token");
                } else {
                    login.logined();
                    listener.onLoginResult(0, "");
                }
            }
        });
    }

    public static void logout(Context context, final ILoginListener listener) {
        LoginManager.getInstance(context).setState(LoginManager.LoginState.NOT_LOGIN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLogoutResult(0, "");
            }
        });
    }
}
