/*
 * An empty class with no fields or methods.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.controller;

public class ExtraAnimation {
}
