/*
 * Drawable that shows a down arrow with a finger beside it, and the finger slides downward for two
 * passes. A worker thread advances the finger offset once per frame and then sleeps. After each
 * step it posts a message, and the Handler calls invalidateSelf on the thread that built the
 * drawable. startAnimation and stopAnimation turn the mStarting flag on and off and create or
 * interrupt the worker thread.
 */
package com.baidu.robot.modules.Instantmodule.popupwindow.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.duersdk.R;

public class GuideAnimationDrawable extends Drawable implements Runnable {

	private Paint mPaint;
	private Bitmap mArrow, mFinger;
    //帧率
    private float mFrame = 60;
    //恒速运动的时间(秒)
    private float mTime = 1;
	/**
	 * Pixels the finger moves per frame, set by initmFrameAnimation.
	 */
	private float mTranslateY = 0;
    //动画高度
	private float mAnimationHeight = 60;
    //每帧间隔时间(毫秒)
    private int mFrequency = 0;
	/**
	 * Finger's current downward offset in pixels; the worker thread writes it and draw reads it.
	 */
	private float mCurY = 0;
	private int mHeight, mWidth, mFingerWidth, mFingerHeight, mArrowHeight, mArrowWidth;
    //是否开始动画
    private boolean mStarting = false;
    private Thread mThread;
    /**
     * Passes already begun; run restarts from the top until this reaches COUNT.
     */
    private int animationCount = 1;
    private static final int COUNT = 2;

	public GuideAnimationDrawable(Resources res, int animationHeight) {
        initBitmap(res, animationHeight);
	}

    private void initBitmap(Resources res, int animationHeight) {
        this.mAnimationHeight = animationHeight;
        mArrow = BitmapFactory.decodeResource(res, R.drawable.robot_icon_miaokai_down_arrow);
        mFinger = BitmapFactory.decodeResource(res, R.drawable.robot_icon_miaokai_finger);
        mFingerWidth = mFinger.getWidth();
        mFingerHeight = mFinger.getHeight();
        mArrowHeight = mArrow.getHeight();
        mArrowWidth = mArrow.getWidth();
        // Height covers the arrow plus the full finger travel; width places the finger to the
        // right of the arrow.
        mHeight = mArrowHeight + animationHeight;
        mWidth = mArrowWidth + mFingerWidth;
        mPaint = new Paint();
        // With height 60, one second and 60 fps: 60/1/1000 = 0.06 px per ms, mFrequency = 1000/60
        // = 16 ms, so each frame moves 16 × 0.06 = 0.96 px.
        initmFrameAnimation();
        new Thread(this).start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        mHandler.removeMessages(0);
        mStarting = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
    /**
     * 开始动画
     */
    public void startAnimation() {
        // Skips starting when a live, uninterrupted thread is already running.
        if (mStarting && mThread != null && !mThread.isInterrupted()) return;
        mStarting = true;
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

	public void draw(Canvas canvas) {
		canvas.drawBitmap(mArrow, 0, 0, mPaint);
		// At offset 0 the finger's bottom lines up with the arrow's bottom, and it then moves down
		// by mCurY.
		canvas.drawBitmap(mFinger, mArrowWidth, mArrowHeight - mFingerHeight+mCurY, mPaint);
	}

    /**
     * 比较常用的动画"恒速运动"
     * 时间和空间是联系起来的，不能只做一方面的配置
     */
    public void initmFrameAnimation() {
        //每秒钟移动的高度
        mTranslateY = mAnimationHeight / mTime;
        //每毫秒移动的高度
        mTranslateY /= 1000;
        //帧频每帧移动间隔(毫秒)
        mFrequency = 1000 / (int) mFrame;
        //每帧移动的高度
        mTranslateY = mFrequency * mTranslateY;
    }

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

    /**
     * 动画核心部分
     * 动画循环COUNT次后停在末端并退出run()循环
     */
    @Override
    public void run() {
        while (mStarting) {
            try {
                // The check runs before the step, so the offset can pass mAnimationHeight by up to
                // one step; only the final pass clamps it.
                final boolean end = mCurY >= mAnimationHeight;
                if (end) {
                    if (animationCount >= COUNT) {
                        mCurY = mAnimationHeight;
                        mHandler.sendEmptyMessage(0);
                        //第1步 退出线程
                        mStarting = false;
                        break;
                    } else {
                        mCurY = 0;
                        animationCount++;
                    }
                }
                // Advance one frame, then ask for a redraw.
                mCurY += mTranslateY;
                mHandler.sendEmptyMessage(0);
                //第2步 等待每帧的间隔
                Thread.sleep(mFrequency);
            } catch (InterruptedException e) {
                // Interrupt from stopAnimation wakes the sleep and ends the loop.
                e.printStackTrace();
                // stopAnimation中断本线程，之后的startAnimation另起线程
                break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the drawable must be
     * built on a thread that has one, such as the UI thread.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            invalidateSelf();
        };
    };
}
