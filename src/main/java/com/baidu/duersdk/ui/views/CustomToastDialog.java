/*
 * Sets its fixed layout once in the constructor, so a caller only picks the theme and shows or
 * dismisses the dialog.
 */
package com.baidu.duersdk.ui.views;

import android.app.Dialog;
import android.content.Context;

import com.baidu.duersdk.R;

/**
 * The small "loading" dialog a screen shows while it works.
 */
public class CustomToastDialog extends Dialog {

    public CustomToastDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.ui_custom_toast_dialog);
    }
}
