/*
 * Plain result holder filled by DrawerViewHandler; unset fields keep Java defaults.
 */
package com.baidu.robot.uicomlib.tabhint.base;

import android.view.View;

public class HandlerRequest {
    public String action;
    public boolean isIntercept;
    public Object object;
    public View v;
}
