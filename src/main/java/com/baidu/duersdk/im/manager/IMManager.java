/*
 * Wraps IM SDK login and logout behind a lazily created singleton. registerIM runs a fixed order:
 * clear the token, disconnect, set the uid, then log in with the bduss, so the login starts from
 * cleared credentials. Both login and logout callbacks pass their raw error code to the caller's
 * IMRegisterListener. loginOutIM reports to no caller and clears the token only once the logout
 * callback fires.
 */
package com.baidu.duersdk.im.manager;

import android.content.Context;

import com.baidu.android.imsdk.account.ILoginListener;
import com.baidu.android.imsdk.box.IMBoxManager;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.utils.AppLogger;

public class IMManager {
    private static final String TAG = "IMManager";

    private IMManager() {
    }

    /**
     * volatile is required for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    public static volatile IMManager imManager = null;

    public static IMManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (null == imManager) {
            synchronized (IMManager.class) {
                if (null == imManager) {
                    imManager = new IMManager();
                }
            }
        }
        return imManager;
    }

    /**
     * 注册百度IM.
     */
    public void registerIM(final Context context, final String uid, final String bduss,
                           final IMInterface.IMRegisterListener listener) {
        // 清除当前的登录态
        IMBoxManager.clearToken(context);
        // 断开连接
        IMBoxManager.disconnect(context);
        // 设置uid，之后再调用login登录
        setIMUid(context, uid);
        // 用bduss登录
        loginIM(context, bduss, listener);
    }

    /**
     * 设置IM需要的UID.
     */
    public void setIMUid(Context context, String uid) {
        IMBoxManager.setUid(context, uid);
    }

    /**
     * 登录IM.
     *
     * @param token
     * @param listener loginresult
     */
    public void loginIM(final Context context, final String token, final IMInterface.IMRegisterListener listener) {
        // The token here is the bduss from registerIM. The listener receives the same errCode form
        // for login and logout, so the code alone does not tell them apart.
        IMBoxManager.login(context, token, new ILoginListener() {

            @Override
            public void onLoginResult(int errCode, String redirectUrl) {
                AppLogger.v(TAG, "onLoginResult errorCode : " + errCode + " errMsg : " + redirectUrl);
                if (null != listener) {
                    listener.setRegisterListener(errCode);
                }
            }

            @Override
            public void onLogoutResult(int errCode, String redirectUrl) {
                AppLogger.v(TAG, "onLogoutResult errorCode : " + errCode);
                if (null != listener) {
                    listener.setRegisterListener(errCode);
                }
            }
        });
    }

    /**
     * 登出IM.
     *
     * @param context
     * @param token
     */
    public void loginOutIM(final Context context, String token) {
        // The token is cleared only inside the logout callback, so it stays set until the SDK
        // reports that logout finished.
        IMBoxManager.logout(context, new ILoginListener() {
            @Override
            public void onLogoutResult(int errCode, String redirectUrl) {
                AppLogger.v(TAG, "loginOutIM onLogoutResult errorCode : " + errCode + " errMsg : "
                        + redirectUrl);
                // 清除用户token
                IMBoxManager.clearToken(context);
            }

            @Override
            public void onLoginResult(int errCode, String redirectUrl) {
                AppLogger.v(TAG, "loginOutIM vonLoginResult errorCode : " + errCode + " errMsg : "
                        + redirectUrl);
            }
        });
    }
}
