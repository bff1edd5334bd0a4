/*
 * Single callback that hint views use to report a tap, passing the view whose tag carries the
 * details.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener;

import android.view.View;

/**
 * Told of a click on a hint cell (its tag says which hint) or on the "more" button of the float row.
 */
public interface OnHintItemClickListener {

    /**
     * Receives the view, not the data, so the callee must read v.getTag() to learn which hint was
     * tapped.
     */
    void OnHintItemClick(View v);
}
