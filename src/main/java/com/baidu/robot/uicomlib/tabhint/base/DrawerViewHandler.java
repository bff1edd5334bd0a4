/*
 * Translates a TabIntent from the drawer's middle or below view into a HandlerRequest naming the
 * operation to perform. The sender is identified by comparing tabIntent.from with the runtime
 * class of each child view, and the action constant then selects a request name and payload.
 * Unrecognised combinations yield a request whose fields keep their defaults: null action and
 * object, and isIntercept false.
 */
package com.baidu.robot.uicomlib.tabhint.base;

import android.view.MotionEvent;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabViewController;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.BottomDrawerView;

public class DrawerViewHandler {

    private BottomDrawerView drawerView;

    public DrawerViewHandler(BottomDrawerView drawerView) {
        this.drawerView = drawerView;
    }


    public HandlerRequest handleIntent(TabIntent tabIntent) {
        HandlerRequest result = new HandlerRequest();
        Object o = tabIntent.object;
        if (drawerView.getMiddleView().getClass().equals(tabIntent.from)){
            // This branch does not return, so control continues to the below-view check, which
            // only alters the result if from also equals the below view's class.
            if (ActionType.TOUCH_VOCIE_BTN.equals(tabIntent.action)) {
                //由MiddleView传递过来的触摸语音input事件
                if (o instanceof MotionEvent) {
                    MotionEvent event = (MotionEvent) o;
                    result.action = "onTouch";
                    result.isIntercept = false;
                    result.object = event;
                    result.v = tabIntent.view;
                }
            } else if (ActionType.CLICK_SEND_BTN.equals(tabIntent.action)) {
                //由MiddleView传递过来的点击发送按钮事件
                if (o instanceof String) {
                    String content = (String) o;
                    result.action = "sendMessgae";
                    result.isIntercept = false;
                    result.object = content;
                    return result;
                }
            }
        }

        if (drawerView.getBelowView().getClass().equals(tabIntent.from)){
            // Switching on the enum throws NullPointerException if tabIntent.action is null and
            // the sender matched the below view.
            switch (tabIntent.action) {
                case TAB_NORM_SUB_CLICK:
                    // A non-String payload skips the assignment and breaks out, leaving the
                    // default request.
                    if (o instanceof String) {
                        String content = (String) o;
                        result.action = "sendMessageTabNorm";
                        result.isIntercept = false;
                        result.object = content;
                        return result;
                    }
                    break;
                case TAB_HINT_SUB_CLICK:
                    if (o instanceof TabViewController.HintItem) {
                        result.action = "sendMessageTabHint";
                        result.isIntercept = false;
                        result.object = o;
                        return result;
                    }
                    break;
                // Only the photo actions set isIntercept to true, and they carry no payload
                // whatever tabIntent.object holds.
                case CLICK_TAKE_PHOTO_BTN:
                    result.action = "takePhoto";
                    result.isIntercept = true;
                    result.object = null;
                    break;
                case CLICK_SELECT_PHOTO_BTN:
                    result.action = "pickPhoto";
                    result.isIntercept = true;
                    result.object = null;
                    break;
                default:
                    break;
            }
        }
        return result;
    }



}
