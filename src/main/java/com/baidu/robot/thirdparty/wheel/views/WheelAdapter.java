package com.baidu.robot.thirdparty.wheel.views;

/**
 * @description Wheel adapter interface.
 */
public interface WheelAdapter {

  /**
   * Gets items count
   * 
   * @return the count of wheel items
   */
  int getItemsCount();

  /**
   * @param index
   *          the item index
   * @return the wheel item text
   */
  String getItem(int index);

  /**
   * @return the maximum length of item text
   */
  int getMaximumLength();
}
