// Stand-in for the open-source PhotoDraweeView library's tap listener on the whole view.
package com.baidu.robot.thirdparty.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
