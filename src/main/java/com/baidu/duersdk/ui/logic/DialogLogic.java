/*
 * Shows alert dialogs through DialogUtil. Three of them explain a missing location, contacts or
 * camera permission and offer a button that opens the settings screen via AppUtil. The fourth asks
 * whether a web page's origin may read the location and reports the choice to a WebView
 * geolocation callback. Every method casts its Context to Activity, so callers must pass an
 * Activity, or a ClassCastException is thrown before any dialog appears. The cancel callbacks of
 * the settings dialogs are empty.
 */
package com.baidu.duersdk.ui.logic;

import android.app.Activity;
import android.content.Context;
import android.webkit.GeolocationPermissions;

import com.baidu.duersdk.utils.AppUtil;
import com.baidu.duersdk.utils.DialogUtil;

public class DialogLogic {

    /**
     * Static, unlike the contacts and camera variants, so it can be called without a DialogLogic
     * instance.
     */
    public static void showSettingLocationDialog(final Context context) {
        final String title = "打开定位开关";
        String content = "为了提供更好的服务，请允许度秘获取位置信息";
        String confirm_btn = "进入设置";
        String cancel_btn = "取消";
        DialogUtil.showAlertDialog((Activity) context, title, content, confirm_btn, cancel_btn, new DialogUtil.ClickCallBack() {
            @Override
            public void okClick() {
                // Confirm only leads the user to settings, and nothing here checks whether
                // location is enabled afterwards.
                AppUtil.startSettingActivity(context);
            }

            @Override
            public void cancleClick() {

            }
        });
    }

    public void showContactsPermissionsDialog(final Context context) {
        final String title = "获取通讯录失败";
        // The message names two causes, an empty contact list or a blocked read permission, and
        // the dialog does not say which one applies.
        final String content = "原因1：没有联系人  \n原因2：读取联系人权限被禁止，请进行设置";
        final String confirm_btn = "进入设置";
        final String cancel_btn = "取消";
        DialogUtil.showAlertDialog((Activity) context, title, content, confirm_btn, cancel_btn,
                new DialogUtil.ClickCallBack() {
                    @Override
                    public void okClick() {
                        AppUtil.startSettingActivity(context);
                    }

                    @Override
                    public void cancleClick() {

                    }
                });
    }

    public void showCameraPermissionsDialog(final Context context) {
        final String title = "获取相机权限失败";
        final String content = "没有相机或相机权限被禁止，请进行设置。";
        final String confirm_btn = "进入设置";
        final String cancel_btn = "取消";
        DialogUtil.showAlertDialog((Activity) context, title, content, confirm_btn, cancel_btn,
                new DialogUtil.ClickCallBack() {
                    @Override
                    public void okClick() {
                        AppUtil.startSettingActivity(context);
                    }

                    @Override
                    public void cancleClick() {

                    }
                });
    }

    /**
     * Asks the user whether the page from origin may get the device's location; the answer goes to the
     * callback and is not kept.
     */
    public static void showGeolocationPermissionDialog(Context context, final String origin,
                                                       final GeolocationPermissions.Callback callback) {
        // The origin is placed in front of the message text, so the user sees which site is
        // asking.
        DialogUtil.showAlertDialog((Activity) context, "获取位置信息", origin + " 请求获取您的位置信息", "允许", "拒绝",
                new DialogUtil.ClickCallBack() {
                    @Override
                    public void okClick() {
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void cancleClick() {
                        callback.invoke(origin, false, false);
                    }
                });
    }

}
