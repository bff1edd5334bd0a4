// Stand-in for the open-source PhotoDraweeView library's view: a Fresco SimpleDraweeView the user can zoom and pan.
package com.baidu.robot.thirdparty.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The image fits the view; a pinch or a double tap zooms it (up to MAX_SCALE), a drag pans the
 * zoomed image. A single tap goes to the OnViewTapListener, a long press to the
 * OnLongClickListener. While the zoomed image can still pan sideways the parent (a pager) does not
 * take the drag.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private int imageWidth;
    private int imageHeight;
    private GestureDetector gestures;
    private ScaleGestureDetector scaleGestures;
    private OnViewTapListener viewTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float factor = getScale() > 1f ? 1f / getScale() : MAX_SCALE;
                matrix.postScale(factor, factor, e.getX(), e.getY());
                fit();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                fit();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fit();
                return true;
            }
        });
    }

    /**
     * The loaded image's size; the zoom starts again from the fitted image.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        invalidate();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the image is drawn: fitted into the view, then zoomed and moved.
     */
    private RectF displayRect() {
        float width = getWidth();
        float height = getHeight();
        RectF rect = new RectF(0, 0, width, height);
        if (imageWidth > 0 && imageHeight > 0 && width > 0 && height > 0) {
            float fit = Math.min(width / imageWidth, height / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres the image along a side where it is smaller than the view, and leaves no gap at an
     * edge along a side where it is larger.
     */
    private void fit() {
        RectF rect = displayRect();
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        invalidate();
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        RectF rect = displayRect();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(
                    getScale() > 1f && rect.left < 0 && rect.right > getWidth());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
