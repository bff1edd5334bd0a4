/*
 * Building it starts an autofill data request through AutofillManager, startUI opens
 * UiNewActivity, and it always reports itself available.
 */
package com.baidu.duersdk.ui;

import android.content.Context;
import android.content.Intent;

import com.baidu.duersdk.activity.UiNewActivity;
import com.baidu.robot.framework.webview.autofill.AutofillManager;

public class UIImpl implements UIInterface {

    public UIImpl(Context context) {
        AutofillManager.getInstance().lauchAutoFillDataServeletRequest(context);
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void startUI(Context context) {
        Intent intent = new Intent(context, UiNewActivity.class);
        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK first removes
        // any activities already in that task, so the UI opens fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

}
