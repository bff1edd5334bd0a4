/*
 * Routes each MainIntent to a child controller chosen by the view class that sent it, and handles
 * the back key against the shared DrawerLayoutModel. Intents from AboveView, MiddleView and
 * BelowView go to the voice-result, input-layout and navigation-bar controllers; any other sender
 * goes to the content controller. All four child controllers share this controller's model and get
 * this controller as their parent. The superclass handler sees the intent only when the child
 * controller accepts it.
 */
package com.baidu.robot.uicomlib.tabhint.main.controller;

import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.AboveView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.BelowView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.MiddleView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

public class MainController extends DrawerController {

    public MainController(DrawerLayoutModel drawerLayoutModel) {
        super(drawerLayoutModel);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * One child controller per sender, each built on the first intent from that sender and reused
     * afterwards; the synchronized dispatch keeps two threads from building the same one twice.
     */
    private VoiceResultController voiceResultController;
    private InputLayoutController inputLayoutController;
    private NavigationBarController navigationBarController;
    private ContentController contentController;

    @Override
    public synchronized boolean onInterceptIntent(MainIntent intent) {
        boolean result = false;
        try {
            if (AboveView.class.equals(intent.from)) {
                if (voiceResultController == null) {
                    voiceResultController = new VoiceResultController(mDrawerLayoutModel, this);
                }
                result = voiceResultController.onInterceptIntent(intent);
            } else if (MiddleView.class.equals(intent.from)) {

                if (inputLayoutController == null) {
                    inputLayoutController = new InputLayoutController(mDrawerLayoutModel, this);
                }
                result = inputLayoutController.onInterceptIntent(intent);
            } else if (BelowView.class.equals(intent.from)) {
                if (navigationBarController == null) {
                    navigationBarController = new NavigationBarController(mDrawerLayoutModel, this);
                }
                result = navigationBarController.onInterceptIntent(intent);
            } else {
                if (contentController == null) {
                    contentController = new ContentController(mDrawerLayoutModel, this);
                }
                result = contentController.onInterceptIntent(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result) {
            return super.onInterceptIntent(intent);
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The newest layer is the last in the list; an empty list leaves instantModel null and the
        // checks fall through to the drawer state.
        int size = mDrawerLayoutModel.getLayers().size();
        InstantModel instantModel = null;
        if (size > 0) {
            instantModel = (InstantModel) mDrawerLayoutModel.getLayers().get(size - 1);
        }

        if (instantModel != null) {
            mDrawerLayoutModel.notifyDataSetChanged(ActionType.CLOSE_INSTANT, instantModel);
            return true;
        } else if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW_ANIMATION) {
            return true;
        } else if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_HIDE_ANIMATION) {
            return true;
        } else if (mDrawerLayoutModel.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {

            // Marking EXTRA or GRID as *_HIDE means the NavigationBarController's
            // hide-animation-end step opens neither drawer, and its show-animation-end step turns
            // the state back into EXTRA or GRID.
            if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA) {
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE);
            } else if (mDrawerLayoutModel.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID) {
                mDrawerLayoutModel.setDrawerDisplayState(DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE);
            }

            mDrawerLayoutModel.notifyDataSetChanged(ActionType.HIDE_DRAWER);
            return true;
        }
        // In any other state, such as hidden or moving, back is left to the caller.
        return false;
    }
}
