/*
 * Reuses the flow-text parser unchanged, so popup hints share its storage and parsing.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.popup;

import android.content.Context;

import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.flowtext.FlowTextHint;

/**
 * Parser of the "popup" and "popup_image" hints: their items are flow texts, stored and read the way
 * FlowTextHint does.
 */
public class PopupHint extends FlowTextHint {

    /**
     * Adds nothing: the context goes straight to FlowTextHint.
     */
    public PopupHint(Context context) {
        super(context);
    }
}
