/*
 * Base for controllers that handle one part of the drawer: each child holds the shared
 * DrawerLayoutModel and its parent DrawerController, and returns true for every MainIntent unless
 * a subclass overrides onInterceptIntent.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.controller;

import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

public abstract class DrawerChildController {
    protected final DrawerLayoutModel mDrawerLayoutModel;
    protected final DrawerController parentController;

    public DrawerChildController(DrawerLayoutModel drawerLayoutModel, DrawerController parent) {
        mDrawerLayoutModel = drawerLayoutModel;
        parentController = parent;
    }

    public boolean onInterceptIntent(MainIntent mainIntent){
        return true;
    }
}
