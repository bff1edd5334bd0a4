/*
 * Applies intents from the bottom navigation area to the shared DrawerLayoutModel: float hint
 * bubbles, the drawer's animation state, which drawer (grid or extra) is displayed, outgoing text
 * messages, and photo requests. MainController sends it every intent whose sender is BelowView.
 * Most cases update the model and then pass the intent on to the base handler. A few return false,
 * and then MainController also returns false. TAB_HINT_SUB_CLICK and CLEAR_HINT_DONE are paired:
 * the first blocks scrolling and the second allows it again.
 */
package com.baidu.robot.uicomlib.tabhint.main.controller;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabViewController;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerChildController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

import java.util.List;

import org.json.JSONObject;

public class NavigationBarController extends DrawerChildController {
    public NavigationBarController(DrawerLayoutModel mDrawerLayoutModel, DrawerController parentController) {
        super(mDrawerLayoutModel, parentController);
    }

    @Override
    public boolean onInterceptIntent(MainIntent intent) {
        switch (intent.action) {
            case SHOW_FLOAT_HINT_TAB_DOWN:
                // A payload that is not a List changes nothing here, but the intent still goes on
                // to the base handler.
                if (intent.object instanceof List) {
                    mDrawerLayoutModel.setFloatHintValue((List) intent.object);

                    mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);/**上方布局消失*/
                    mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_SHOW);/**气泡显示*/
                }
                break;
            // Starting a drag clears the bubbles and their data and hides the keyboard, then marks
            // the drawer as moving.
            case START_INTERCEPT:
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);/**气泡隐藏*/
                mDrawerLayoutModel.setFloatHintValue(null);/**气泡数据清除*/
                mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_MOVING);
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_HIDE);/**键盘收起*/

                break;
            case HIDE_TAB_HINT_VIEW_ANIM_END:
                mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_HIDE);

                // Once the hide animation ends, the grid or extra drawer opens as the display state says.
                if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID) {
                    parentController.handleGridDrawerDisplay();
                } else if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA) {
                    parentController.handleExtraDrawerDisplay();
                }

                // The clicking-hint flag set by TAB_HINT_SUB_CLICK is cleared once here. Returning
                // false keeps the intent from the base handler; canScroll stays false until
                // CLEAR_HINT_DONE arrives.
                if (mDrawerLayoutModel.getClickingHint()) {
                    mDrawerLayoutModel.setClickingHint(false);
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.CLEAR_HINT);/**清楚气泡点击态*/
                    return false;
                }

                break;
            case HIDE_TAB_HINT_VIEW_ANIM_START:
                mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_HIDE_ANIMATION);
                break;
            case SHOW_TAB_HINT_VIEW_ANIM_START:
                mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_SHOW_ANIMATION);
                break;
            case SHOW_TAB_HINT_VIEW_ANIM_END:

                mDrawerLayoutModel.setState(DrawerLayoutModel.DRAWER_IS_SHOW);

                // This undoes the *_HIDE marking set by back presses and tab clicks, so the drawer
                // that was open before the hide comes back as shown.
                if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE) {
                    mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA);
                } else if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE) {
                    mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID);
                }

                break;
            case TAB_NORM_SUB_CLICK:
                // String.valueOf turns a null payload into the text "null" rather than throwing.
                parentController.sendTxtMsg(String.valueOf(intent.object), "8", "", "");
                // GRID_HIDE keeps the grid drawer from reopening when the hide animation ends.
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE);
                break;
            case TAB_HINT_SUB_CLICK:
                // A payload that is not a HintItem throws ClassCastException. MainController
                // catches it and prints it, and nothing after the cast runs.
                TabViewController.HintItem item = (TabViewController.HintItem) intent.object;
                parentController.sendTxtMsg(item.hintVal, "3", item.hintId, "");
                mDrawerLayoutModel.setClickingHint(true);
                // Scrolling stays blocked from this click until CLEAR_HINT_DONE sets canScroll
                // back to true.
                mDrawerLayoutModel.canScroll = false;
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE);
                break;
            case CLICK_TAKE_PHOTO_BTN:
                //权限申请开始
                mDrawerLayoutModel.setPermisApplyState(DrawerLayoutModel.STATE_PERMIS_SD_PHOTO);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.PERMISSION_APPLY);
                return false;
            case CLICK_SELECT_PHOTO_BTN:
                // The activity state is set before START_ACTIVITY is sent, so listeners know that
                // a photo pick was asked for.
                mDrawerLayoutModel.setStartActivityState(DrawerLayoutModel.STATE_ACTIVITY_PICK_PHOTO);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.START_ACTIVITY);
                break;
            case HIDE_DRAWER:
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);

                break;
            case OPEN_URL:
                /*开链*/
                try {
                    // The tab relays a ready scheme; the base handler's OPEN_URL opens it once. A
                    // payload that is not a JSONObject is caught and printed, and the intent
                    // still reaches the base handler.
                    JSONObject object = (JSONObject) intent.object;
                    mDrawerLayoutModel.setOpenScheme(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GONE_BELLOWVIEW:
                //下方布局消失
                if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE) {
                    mDrawerLayoutModel.notifyDataSetChanged(ActionType.GONE_BELLOWVIEW);
                    return false;
                }
                return false;
            case SHOW_GIRD_RED:
                // The flag is only set here; no notification is sent in this case.
                mDrawerLayoutModel.setGridRedDotShow(true);
                break;
            case SHOW_BELLOW_TABVIEW:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID);
                break;
            case HIDE_BELLOW_EXTRAVIEW:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE);
                break;
            case SHOW_BELLOW_EXTRAVIEW:
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA);
                break;
            case CLEAR_HINT_DONE:
                mDrawerLayoutModel.canScroll = true;
                break;
        }
        return super.onInterceptIntent(intent);
    }
}
