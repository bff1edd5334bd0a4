/*
 * Wraps another drawable and draws it rotated by an angle that a self-rescheduling Runnable
 * advances every frame. startAnimation begins the chain, each frame invalidates the drawable and
 * schedules the next one, and stopAnimation ends the chain. Size, bounds, alpha and colour filter
 * pass straight through to the wrapped drawable.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Turns a drawable round its centre, a turn every four seconds, from startAnimation to
 * stopAnimation: the chat screen's music bar shows it on its status icon while the music plays.
 * It runs while a view shows it (the view schedules its frames).
 */
public class CircleAnimationDrawable extends Drawable {

    private static final long FRAME_MS = 16;
    /**
     * 360 × 16 / 4000 gives 1.44 degrees per 16 ms frame, so 250 frames make one full turn in 4
     * seconds.
     */
    private static final float DEGREES_PER_FRAME = 360f * FRAME_MS / 4000;

    private final Drawable mDrawable;
    private float mDegrees;
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // Taking the remainder keeps the angle within 0 to 360.
            mDegrees = (mDegrees + DEGREES_PER_FRAME) % 360;
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    public CircleAnimationDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void startAnimation() {
        // The guard stops a second call from starting a second chain of frames, which would double
        // the speed.
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    public void stopAnimation() {
        mRunning = false;
        // Removing the pending frame, together with clearing the flag, stops a frame that is
        // already running from scheduling another.
        unscheduleSelf(mNextFrame);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Saving the canvas and restoring to that count keeps the rotation from affecting whatever
        // the canvas draws afterwards.
        int saved = canvas.save();
        canvas.rotate(mDegrees, bounds.exactCenterX(), bounds.exactCenterY());
        mDrawable.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
