/*
 * Turns input-bar user actions into state changes on the shared DrawerLayoutModel and calls on the
 * parent DrawerController. These actions are tapping or switching to the keyboard, switching to
 * voice, typing, sending, touching the voice button, opening the grid or extra drawers, tapping
 * float hints and scrolling the web view. Most cases set model fields, notify where a view must
 * react at once, and fall through to the superclass's onInterceptIntent; a few return false to
 * stop there. Several cases end by resetting the voice result fields to one fixed set of values,
 * so an earlier recognition result or error does not linger after the input mode changes.
 */
package com.baidu.robot.uicomlib.tabhint.main.controller;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerChildController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

public class InputLayoutController extends DrawerChildController {

    /**
     * Both arguments go straight to DrawerChildController, which supplies the mDrawerLayoutModel
     * and parentController fields used below.
     */
    public InputLayoutController(DrawerLayoutModel mDrawerLayoutModel, DrawerController parentController) {
        super(mDrawerLayoutModel, parentController);
    }

    /**
     * Nothing here catches exceptions, so a FLOAT_NORM_CLICK payload that is not a HintTextData
     * throws ClassCastException to the caller.
     */
    @Override
    public boolean onInterceptIntent(MainIntent intent) {
        Object obj = intent.object;
        switch (intent.action) {
            case CLICK_EDIT_INPUT:
                // Only opens the dialog; unlike SWITCH_EDID_INPUT, it leaves inputState and the
                // float hint as they are.
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_TOBOTTOM);//tab切到键盘，需要界面到底部
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_OPEN);
                //clear prev result
                mDrawerLayoutModel.setVoiceResErrorInfo("");
                mDrawerLayoutModel.setVoiceResErrorMsg("");
                mDrawerLayoutModel.setVoiceRes("");
                // 5004 is the reset code used by every reset block in this method, so change them
                // all together.
                mDrawerLayoutModel.setVoiceErrorCode(5004);
                mDrawerLayoutModel.setVoiceVolume(0);
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                break;
            case SWITCH_EDID_INPUT:
                mDrawerLayoutModel.setInputState(DrawerLayoutModel.INPUT);
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_OPEN);
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                //tab切节键盘，如果更多热区已展开，则收起更多
                if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                    // handleGridDrawerDisplay both opens the grid (CLICK_GRID_BTN) and closes it
                    // here, so it is called only when the drawer is already shown.
                    parentController.handleGridDrawerDisplay();
                }
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_TOBOTTOM);//tab切到键盘，需要界面到底部
                //clear prev result
                mDrawerLayoutModel.setVoiceResErrorInfo("");
                mDrawerLayoutModel.setVoiceResErrorMsg("");
                mDrawerLayoutModel.setVoiceRes("");
                mDrawerLayoutModel.setVoiceErrorCode(5004);
                mDrawerLayoutModel.setVoiceVolume(0);
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                break;
            case SWITCH_VOICE_INPUT:
                mDrawerLayoutModel.setInputState(DrawerLayoutModel.VOICE);
                // Voice mode hides the text input dialog, the mirror of SWITCH_EDID_INPUT, which
                // opens it.
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_HIDE);
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                //tab切到语音，如果更多热区已展开，则收起更多
                if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                    parentController.handleGridDrawerDisplay();
                }
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_TOBOTTOM);//tab切到语音，需要界面到底部
                //clear prev result
                mDrawerLayoutModel.setVoiceResErrorInfo("");
                mDrawerLayoutModel.setVoiceResErrorMsg("");
                mDrawerLayoutModel.setVoiceRes("");
                mDrawerLayoutModel.setVoiceErrorCode(5004);
                mDrawerLayoutModel.setVoiceVolume(0);
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                break;
            case EDIT_INPUT_TEXT_CHANGE:
                // Non-string payloads are ignored. An empty string hides the send button, while
                // any other text, even "   ", shows it.
                if (intent.object instanceof String) {
                    mDrawerLayoutModel.setEditInputText((String) intent.object);
                    if (TextUtils.isEmpty((String) intent.object)) {
                        mDrawerLayoutModel.setSendBtnState(DrawerLayoutModel.SEND_BTN_HIDE);
                    } else {
                        mDrawerLayoutModel.setSendBtnState(DrawerLayoutModel.SEND_BTN_SHOW);
                    }
                }
                break;
            case CLICK_SEND_BTN:
                // Whitespace-only text such as "   " returns false without sending and leaves the
                // text and button unchanged.
                if (mDrawerLayoutModel.getEditInputText() != null && "".equals(mDrawerLayoutModel.getEditInputText().trim())) {
                    return false;
                }
                // Query type "1" marks a typed send; float hint taps below send "3".
                parentController.sendTxtMsg(mDrawerLayoutModel.getEditInputText(), "1", "", "");// 普通流程
                mDrawerLayoutModel.setEditInputText("");//发送成功清除输入框
                mDrawerLayoutModel.setSendBtnState(DrawerLayoutModel.SEND_BTN_HIDE);
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                mDrawerLayoutModel.setVoiceResErrorInfo("");
                mDrawerLayoutModel.setVoiceResErrorMsg("");
                mDrawerLayoutModel.setVoiceRes("");
                mDrawerLayoutModel.setVoiceErrorCode(5004);
                mDrawerLayoutModel.setVoiceVolume(0);
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                break;
            case TOUCH_VOCIE_BTN:
                // Stores the raw object on every touch, even one that is not a MotionEvent, and
                // calls beginTalk on every event. Only ACTION_DOWN first requests the record-audio
                // permission through PERMISSION_APPLY.
                mDrawerLayoutModel.setMotionEvent(obj);
                if (obj instanceof MotionEvent) {
                    MotionEvent event = (MotionEvent) obj;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDrawerLayoutModel.setPermisApplyState(DrawerLayoutModel.STATE_PERMIS_RECORD_AUDIO);
                        mDrawerLayoutModel.notifyDataSetChanged(ActionType.PERMISSION_APPLY);
                    }
                }
                parentController.beginTalk();
                break;
            case CLICK_GRID_BTN:
                // Opening the grid clears its red dot and, unlike CLICK_EXTRA_BTN, also resets the
                // voice fields.
                mDrawerLayoutModel.setGridRedDotShow(false);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_TOBOTTOM);//切到热区，界面需要到底部
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                parentController.handleGridDrawerDisplay();
                //clear prev result
                mDrawerLayoutModel.setVoiceResErrorInfo("");
                mDrawerLayoutModel.setVoiceResErrorMsg("");
                mDrawerLayoutModel.setVoiceRes("");
                mDrawerLayoutModel.setVoiceErrorCode(5004);
                mDrawerLayoutModel.setVoiceVolume(0);
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                break;
            case CLICK_EXTRA_BTN:
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.WEBVIEW_TOBOTTOM);//切到热区，界面需要到底部
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                parentController.handleExtraDrawerDisplay();
                break;
            case FLOAT_HINT_MORE_CLICK:
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                parentController.handleGridDrawerDisplay();
                break;
            case FLOAT_NORM_CLICK:
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                // The hint's value becomes the query text, sent with type "3" and the hint's id.
                parentController.sendTxtMsg(((HintTextData) intent.object).getValue(), "3"
                        , ((HintTextData) intent.object).getId(), "");
                break;
            case REEDIT_MSG:
                if (intent.object instanceof String) {
                    // Makes the same model updates as ContentController's startInput handler but
                    // sends no notify here.
                    mDrawerLayoutModel.setEditInputText(String.valueOf(intent.object));
                    mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_OPEN);
                    mDrawerLayoutModel.setInputState(DrawerLayoutModel.INPUT);
                }
                break;
            case CLOSE_EDIT_INPUT_DIALOG:
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_HIDE);
                break;
            case WEBVIEW_SCROLL:
                mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                mDrawerLayoutModel.setFloatHintValue(null);
                mDrawerLayoutModel.setInputDialogState(DrawerLayoutModel.INPUT_DIALOG_HIDE);
                // Closes whichever drawer is recorded as displayed, through its matching parent
                // method. If neither is displayed, only the float hint and dialog are hidden.
                if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA) {
                    parentController.handleExtraDrawerDisplay();
                } else if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID) {
                    parentController.handleGridDrawerDisplay();
                }
                break;
            case HIDE_FLOAT_HINT:
                // Returns false when no float hint is shown, so the superclass is not consulted.
                if (mDrawerLayoutModel.getFloatHintState() == DrawerLayoutModel.FLOAT_HINT_LAYOUT_SHOW) {
                    mDrawerLayoutModel.setFloatHintState(DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE);
                    mDrawerLayoutModel.setFloatHintValue(null);
                } else {
                    return false;
                }
                break;
            case DISPLAY_TAB_VIEW:
                // The command object is stored unchecked, and after the notify the case returns
                // false without calling the superclass.
                mDrawerLayoutModel.setTabCmd(intent.object);
                mDrawerLayoutModel.notifyDataSetChanged(ActionType.DISPLAY_TAB_VIEW);
                return false;
        }
        return super.onInterceptIntent(intent);
    }
}
