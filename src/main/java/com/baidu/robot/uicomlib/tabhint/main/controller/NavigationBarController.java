package com.baidu.robot.uicomlib.tabhint.main.controller;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabViewController;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerChildController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles intents from BelowView. Unless a case returns false early, the intent goes on to the
 * base handler.
 */
public class NavigationBarController extends DrawerChildController {
    public NavigationBarController(DrawerLayoutModel mDrawerLayoutModel, DrawerController parentController) {
        super(mDrawerLayoutModel, parentController);
    }

    @Override
    public boolean onInterceptIntent(MainIntent intent) {
        switch (intent.action) {
            case SHOW_FLOAT_HINT_TAB_DOWN:
                // A payload that is not a List is ignored and the hint state is left as it was.
                if (intent.object instanceof List) {
                    mDrawerLayoutModel.setFloatHintValue((List) intent.object);

                    mDrawerLayoutModel.setVoiceResultLayoutState(26);/**上方布局消失*/
                    mDrawerLayoutModel.setFloatHintState(30);/**气泡显示*/
                }
                break;
            case START_INTERCEPT:
                mDrawerLayoutModel.setFloatHintState(31);/**气泡隐藏*/
                mDrawerLayoutModel.setFloatHintValue(null);/**气泡数据清除*/
                mDrawerLayoutModel.setState(2);
                mDrawerLayoutModel.setInputDialogState(13);/**键盘收起*/

                break;
            case HIDE_TAB_HINT_VIEW_ANIM_END:
                mDrawerLayoutModel.setState(0);

                // Once the hide animation ends, 14 opens the grid drawer and 15 the extra drawer.
                if (mDrawerLayoutModel.getDrawerDisplayState() == 14) {
                    parentController.handleGridDrawerDisplay();
                } else if (mDrawerLayoutModel.getDrawerDisplayState() == 15) {
                    parentController.handleExtraDrawerDisplay();
                }

                // A hint click set in TAB_HINT_SUB_CLICK is finished here. The base handler does
                // not see this intent, and canScroll stays false until CLEAR_HINT_DONE.
                if (mDrawerLayoutModel.getClickingHint()) {
                    mDrawerLayoutModel.setClickingHint(false);
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.CLEAR_HINT);/**清楚气泡点击态*/
                    return false;
                }

                break;
            case HIDE_TAB_HINT_VIEW_ANIM_START:
                mDrawerLayoutModel.setState(42);
                break;
            case SHOW_TAB_HINT_VIEW_ANIM_START:
                mDrawerLayoutModel.setState(41);
                break;
            case SHOW_TAB_HINT_VIEW_ANIM_END:

                mDrawerLayoutModel.setState(1);

                if (mDrawerLayoutModel.getDrawerDisplayState() == 17) {
                    mDrawerLayoutModel.setDrawerDisplayState(15);
                } else if (mDrawerLayoutModel.getDrawerDisplayState() == 16) {
                    mDrawerLayoutModel.setDrawerDisplayState(14);
                }

                break;
            case TAB_NORM_SUB_CLICK:
                // String.valueOf turns a null payload into the text "null".
                parentController.sendTxtMsg(String.valueOf(intent.object), "8", "", "");
                mDrawerLayoutModel.setDrawerDisplayState(16);
                break;
            case TAB_HINT_SUB_CLICK:
                // A payload of another type throws here. MainController catches it and treats the
                // intent as not handled.
                TabViewController.HintItem item = (TabViewController.HintItem) intent.object;
                parentController.sendTxtMsg(item.hintVal, "3", item.hintId, "");
                mDrawerLayoutModel.setClickingHint(true);
                mDrawerLayoutModel.canScroll = false;
                mDrawerLayoutModel.setDrawerDisplayState(16);
                break;
            case CLICK_TAKE_PHOTO_BTN:
                //权限申请开始
                mDrawerLayoutModel.setPermisApplyState(101);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.PERMISSION_APPLY);
                // Returning false keeps the photo click from the base handler.
                return false;
            case CLICK_SELECT_PHOTO_BTN:
                mDrawerLayoutModel.setStartActivityState(201);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.START_ACTIVITY);
                break;
            case HIDE_DRAWER:
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(31);

                break;
            case OPEN_URL:
                /*开链*/
                try {
                    // The tab relays a ready scheme; the base handler's OPEN_URL opens it once. A
                    // payload that is not a JSONObject is caught and printed, and the intent
                    // still reaches the base handler.
                    JSONObject object = (JSONObject) intent.object;
                    mDrawerLayoutModel.setOpenSchem(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GONE_BELLOWVIEW:
                //下方布局消失
                if (mDrawerLayoutModel.getState() == 0) {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.GONE_BELLOWVIEW);
                    return false;
                }
                return false;
            case SHOW_GIRD_RED:
                mDrawerLayoutModel.setGradRedDotShow(true);
                break;
            case SHOW_BELLOW_TABVIEW:
                mDrawerLayoutModel.setDrawerDisplayState(14);
                break;
            case HIDE_BELLOW_EXTRAVIEW:
                mDrawerLayoutModel.setDrawerDisplayState(17);
                break;
            case SHOW_BELLOW_EXTRAVIEW:
                mDrawerLayoutModel.setDrawerDisplayState(15);
                break;
            case CLEAR_HINT_DONE:
                mDrawerLayoutModel.canScroll = true;
                break;
        }
        return super.onInterceptIntent(intent);
    }
}
