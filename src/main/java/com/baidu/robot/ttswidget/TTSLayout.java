/*
 * A compound view that swaps a TTS on/off switch icon with an animated horn icon while speech
 * plays. init inflates the layout, gives both icons one click listener and registers ttsListener
 * with the SDK's TTS engine; onDestory must be called later to unregister it. The switch state is
 * kept in preferences under TTS_KEY, where 1 means on. Engine state changes are moved onto the UI
 * thread with Task.call, and the horn animation is started or stopped through messages to
 * mHandler.
 */
package com.baidu.robot.ttswidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.utils.PreferenceUtil;
import bolts.Task;

import java.util.concurrent.Callable;

public class TTSLayout extends RelativeLayout {

    /**
     * Preference key for the switch: stored value 1 is on, any other value is off, and a missing
     * key reads as 1.
     */
    public static final String TTS_KEY = TTSLayout.class.toString() +"_ttssatus";


    private ImageView mTTSPlaySwitchImg;
    private ImageView mTTSPlayHornImg;

    private AnimationDrawable mHornanimDrawable;



    private static final int START_ANIMATION = 11;
    private static final int STOP_ANIMATION = 12;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * messages are handled on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_ANIMATION:
                    // START shows the horn and runs its frames; STOP stops the frames and hides
                    // the horn with GONE.
                    if (mTTSPlayHornImg!=null&&mHornanimDrawable!=null) {
                        mTTSPlayHornImg.setVisibility(VISIBLE);
                        mHornanimDrawable.start();
                    }
                    break;
                case STOP_ANIMATION:
                    if (mHornanimDrawable!=null&&mTTSPlayHornImg!=null) {
                        mHornanimDrawable.stop();
                        mTTSPlayHornImg.setVisibility(GONE);
                    }
                    break;
            }
        }
    };

    public TTSLayout(Context context) {
        super(context);
        init(context);
    }

    public TTSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TTSLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = DuerSDKImpl.getRes().inflate(context, R.layout.tts_layout, null);
        addView(root);
        mTTSPlaySwitchImg = (ImageView) root.findViewById(R.id.tts_play_switch);
        mTTSPlayHornImg = (ImageView) root.findViewById(R.id.tts_play_horn);

        mTTSPlaySwitchImg.setOnClickListener(onClickListerner);
        mTTSPlayHornImg.setOnClickListener(onClickListerner);

        //得到一个动画的资源，存于一个AnimationDrawable对象中
        mHornanimDrawable = (AnimationDrawable) mTTSPlayHornImg.getBackground();
        //为了循环播放，需要设置setOneShot为false
        mHornanimDrawable.setOneShot(false);

        // Paired with removeTTSStateListener in onDestory; until that runs, the engine holds this
        // listener and, through it, this view.
        DuerSDKImpl.getTTS().addTTSStateListener(ttsListener);

        // The first draw already reflects the stored switch state.
        updateTTSPlayMode();
    }


    /**
     * Picks the on or off selector from the stored state, then returns to idle: switch visible,
     * horn gone. Runs at init, after each click and after each non-playing state change.
     */
    private void updateTTSPlayMode() {
        if (isTTSSwitchOn()) {
            mTTSPlaySwitchImg.setImageResource(R.drawable.robot_tts_play_on_selector);
        } else {
            mTTSPlaySwitchImg.setImageResource(R.drawable.robot_tts_play_off_selector);
        }

        mTTSPlaySwitchImg.setVisibility(VISIBLE);
        mTTSPlayHornImg.setVisibility(GONE);
    }


    View.OnClickListener onClickListerner = new OnClickListener() {
        @Override
        public void onClick(View v) {
           // A click on either icon, including the horn during playback, resets the engine before
           // flipping the stored setting and redrawing.
           DuerSDKImpl.getTTS().reset();
            resetTTSwitch();
            updateTTSPlayMode();
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Flips the stored value: 1 becomes 0, any other value becomes 1. With no stored value the
     * default 1 is read, so the first call saves 0.
     */
    public void resetTTSwitch() {
//        得到开关状态
        int status = PreferenceUtil.getInt(getContext(), TTS_KEY, 1);
//      更改TTS 开关状态
        if (status == 1) {
            PreferenceUtil.saveInt(getContext(), TTS_KEY, 0);
        } else {
            PreferenceUtil.saveInt(getContext(), TTS_KEY, 1);
        }
    }


    public boolean isTTSSwitchOn() {
        int status = PreferenceUtil.getInt(getContext(), TTS_KEY, 1);
        return status == 1;
    }

    public void setStopAnimation() {
        mTTSPlayHornImg.setVisibility(View.INVISIBLE);
        mTTSPlaySwitchImg.setVisibility(VISIBLE);
        // Removing pending STOP messages first keeps at most one queued.
        mHandler.removeMessages(STOP_ANIMATION);
        mHandler.sendEmptyMessage(STOP_ANIMATION);
        updateTTSPlayMode();
    }

    /**
     * Not called from onDetachedFromWindow, so the owner must call it when done with this view.
     */
    public void onDestory(){
        DuerSDKImpl.getTTS().removeTTSStateListener(ttsListener);
        DuerSDKImpl.getTTS().reset();
    }

    TTSInterface.ITTSListener ttsListener = new TTSInterface.ITTSListener() {
        @Override
        public void onStateChanged(final int playStatus) {
            // The callback may arrive off the main thread; UI_THREAD_EXECUTOR runs the view
            // changes on the UI thread.
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // The horn becomes visible at once, but its animation starts only when
                    // mHandler handles START_ANIMATION.
                    if (TTSInterface.STATE_STARTPLAYING == playStatus) {
                        mTTSPlayHornImg.setVisibility(View.VISIBLE);
                        mTTSPlaySwitchImg.setVisibility(INVISIBLE);
                        mHandler.removeMessages(START_ANIMATION);
                        mHandler.sendEmptyMessage(START_ANIMATION);
                    } else {
                        // Any status other than playing takes this stop branch.
                        mTTSPlayHornImg.setVisibility(View.INVISIBLE);
                        mTTSPlaySwitchImg.setVisibility(VISIBLE);
                        mHandler.removeMessages(STOP_ANIMATION);
                        mHandler.sendEmptyMessage(STOP_ANIMATION);

                        updateTTSPlayMode();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        }
    };
}
