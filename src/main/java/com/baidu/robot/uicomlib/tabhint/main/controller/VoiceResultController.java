/*
 * Sets the top voice-result layout to hidden in the shared DrawerLayoutModel when a
 * HIDE_ABOVE_VIEW intent arrives. MainController sends it every intent whose sender is AboveView.
 */
package com.baidu.robot.uicomlib.tabhint.main.controller;

import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerChildController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

public class VoiceResultController extends DrawerChildController {

    public VoiceResultController(DrawerLayoutModel mDrawerLayoutModel, DrawerController parentController) {
        super(mDrawerLayoutModel, parentController);
    }

    @Override
    public boolean onInterceptIntent(MainIntent intent) {


        // Every action, handled or not, reaches the base handler.
        switch (intent.action) {

            case HIDE_ABOVE_VIEW:
                mDrawerLayoutModel.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
                break;
        }
        return super.onInterceptIntent(intent);
    }
}
