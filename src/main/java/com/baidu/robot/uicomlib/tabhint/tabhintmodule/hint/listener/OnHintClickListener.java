package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener;

/**
 * Hook FlowTextLayout keeps; nothing calls it.
 */
public interface OnHintClickListener {
}
