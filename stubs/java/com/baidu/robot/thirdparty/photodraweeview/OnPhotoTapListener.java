// Stand-in for the open-source PhotoDraweeView library's tap listener on the photo.
package com.baidu.robot.thirdparty.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
