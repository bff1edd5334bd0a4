/*
 * Declares DrawerModel, an empty class with no fields or methods.
 */
package com.baidu.robot.uicomlib.tabhint.view.drawer.model;

public class DrawerModel {
}
