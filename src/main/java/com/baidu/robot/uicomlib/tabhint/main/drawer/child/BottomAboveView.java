/*
 * Shows the voice-search overlay above the voice button: the volume animation, partial and final
 * recognition text, a loading spinner, the cancel hint and error messages. Updates arrive two
 * ways. dispatchIntent reads a TabIntent's action and payload directly. onChange and onVoiceChange
 * instead read the voice state, button state and cancel-layout state from a shared
 * DrawerLayoutModel. layoutReady must run before either path, because it binds every child view
 * and the volume frame table that the other methods use without null checks. The
 * mVolumeLevelDisplay flag links the two paths: showing the cancel layout stops volume frames, and
 * hiding it restarts them.
 */
package com.baidu.robot.uicomlib.tabhint.main.drawer.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duersdk.R;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;
import com.baidu.robot.uicomlib.tabhint.base.data.VoiceParam;
import com.baidu.robot.uicomlib.tabhint.view.base.CutOffTextView;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.AboveView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

/**
 * Each show or hide helper checks the current visibility before calling setVisibility, so repeated
 * intents leave already-correct views untouched.
 */
public class BottomAboveView extends AboveView {

    private TextView mErrorMsgTv;
    private TextView mErrorInfoTv;

    private ImageView mVolumeLevelStateImg;
    private RelativeLayout mErrorLayout;
    private RelativeLayout mVoiceResultLayout;
    private CutOffTextView mVoiceResultTv;
    private ProgressBar mLoadingProgressBar;
    private TextView mCancelText;
    private TextView mBottomCancelTextHint;

    /**
     * Gates volume frame updates in both dispatchIntent and onVoiceChange. showCancelLayout sets
     * it to false so that later volume events cannot replace the cancel icon. hideCancelLayout
     * sets it back to true.
     */
    private boolean mVolumeLevelDisplay = true;

    public BottomAboveView(Context context) {
        super(context);
    }

    public BottomAboveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomAboveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts the overlay into its listening state. It hides any error, shows the result text, the
     * volume image and the bottom cancel hint, and hides the spinner and cancel text. The volume
     * image is reset to its first frame so that a new session starts from the quiet image.
     */
    private void showVoiceSearchStateDetail() {
        if (View.VISIBLE != getVisibility()) {
            setVisibility(View.VISIBLE);
        }
        hideErrorLayout();

        if (mVoiceResultLayout.getVisibility() != View.VISIBLE) {
            mVoiceResultLayout.setVisibility(View.VISIBLE);
        }

        if (mVoiceResultTv.getVisibility() != View.VISIBLE) {
            mVoiceResultTv.setVisibility(View.VISIBLE);
        }
        if (mVolumeLevelStateImg.getVisibility() != View.VISIBLE) {
            mVolumeLevelStateImg.setVisibility(View.VISIBLE);
        }
        if (mLoadingProgressBar.getVisibility() != View.GONE) {
            mLoadingProgressBar.setVisibility(View.GONE);
        }
        if (mBottomCancelTextHint.getVisibility() != View.VISIBLE) {
            mBottomCancelTextHint.setVisibility(View.VISIBLE);
        }
        if (mCancelText.getVisibility() != View.GONE) {
            mCancelText.setVisibility(View.GONE);
        }

        mVolumeLevelStateImg.setImageResource(R.drawable.record_animate_01);

    }

    /**
     * Returns at once if the overlay is already GONE, so in that case the model's text and error
     * strings are not copied into the views.
     */
    private void hideVoiceSearchStateDetail(DrawerLayoutModel model) {
        if (View.GONE == getVisibility()) {
            return;
        }

        setVisibility(View.GONE);

        if (mVoiceResultLayout.getVisibility() != View.GONE) {
            mVoiceResultLayout.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the text view's space in the layout while the rest
        // collapses.
        if (mVoiceResultTv.getVisibility() != View.INVISIBLE) {
            mVoiceResultTv.setVisibility(View.INVISIBLE);
        }
        if (mVolumeLevelStateImg.getVisibility() != View.GONE) {
            mVolumeLevelStateImg.setVisibility(View.GONE);
        }
        if (mLoadingProgressBar.getVisibility() != View.GONE) {
            mLoadingProgressBar.setVisibility(View.GONE);
        }
        if (mCancelText.getVisibility() != View.GONE) {
            mCancelText.setVisibility(View.GONE);
        }
        if (mBottomCancelTextHint.getVisibility() != GONE) {
            mBottomCancelTextHint.setVisibility(View.GONE);
        }

        mVolumeLevelStateImg.setImageResource(R.drawable.record_animate_01);

        // The model's result and error strings are written into the hidden views, so they already
        // hold current values the next time the overlay is shown.
        mVoiceResultTv.setContentText(model.getVoiceRes());
        mErrorInfoTv.setText(model.getVoiceResErrorInfo());
        mErrorMsgTv.setText(model.getVoiceResErrorMsg());
    }

    private void showErrorLayout() {
        if (mErrorLayout.getVisibility() != View.VISIBLE) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        if (mErrorInfoTv.getVisibility() != View.VISIBLE) {
            mErrorInfoTv.setVisibility(View.VISIBLE);
        }
        if (mErrorMsgTv.getVisibility() != View.VISIBLE) {
            mErrorMsgTv.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorLayout() {
        if (mErrorLayout.getVisibility() != View.GONE) {
            mErrorLayout.setVisibility(View.GONE);
        }
        if (mErrorInfoTv.getVisibility() != View.GONE) {
            mErrorInfoTv.setVisibility(View.GONE);
        }
        if (mErrorMsgTv.getVisibility() != View.GONE) {
            mErrorMsgTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for a null action and for VOICE_ASR_PARTIAL, and true for every other action,
     * including ones the switch does not list.
     */
    @Override
    public boolean dispatchIntent(TabIntent intent) {
        // Switching on a null enum reference throws NullPointerException, so this guard must come
        // before the switch.
        if (null == intent.action) {
            return false;
        }
        switch (intent.action) {
            case CLICK_VOICE_BTN:
                hideErrorLayout();
                break;
            case TOUCH_VOCIE_BTN:
                // The overlay becomes visible only when the payload really is a MotionEvent. Any
                // other payload leaves the view as it is.
                if (intent.object instanceof MotionEvent) {
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(VISIBLE);
                    }
                    MotionEvent evt = (MotionEvent) intent.object;
                    onTouch(intent.view, evt);
                }
                break;
            case VOICE_ASR_PARTIAL:
                // String.valueOf turns a null payload into the text "null" rather than failing.
                mVoiceResultTv.setContentText(String.valueOf(intent.object));
                return false;
            case ASR_END:
                showLoadingLayout();
                break;
            case ASR_FINISH:
                updateVoiceLayout(intent);
                break;
            case ASR_VOLUME:
                // Volume payloads are skipped while the cancel layout is up, or when the payload
                // is not an Integer.
                if (mVolumeLevelDisplay && intent.object instanceof Integer) {
                    volumeLevelDrawableAnim((int) intent.object);
                }
                break;
            case ASR_CANCEL:
                // A non-Boolean payload is ignored, so neither cancel helper runs.
                if (intent.object instanceof Boolean) {
                    if ((boolean) intent.object) {
                        showCancelLayout();
                    } else {
                        hideCancelLayout();
                    }
                }
                break;
            case WP_DATA:
                getParentView().hideBelowView();
                showVoiceSearchStateDetail();
                // This has to run after showVoiceSearchStateDetail, which has just made the bottom
                // hint visible. Reversing the order would leave the hint showing.
                if (mBottomCancelTextHint.getVisibility() != GONE) {
                    mBottomCancelTextHint.setVisibility(View.GONE);
                }
                break;
            /** 华为手机开始识别弹出布局 */
            case TOUCH_HUAWEI_BTN:
                hwShowPressSearchBtnTip();
                break;
            /** 松开华为提示开始搜索--隐藏布局*/
            case PRESS_HUAWEI_KEY:
                hwHidePressSearchBtnTip();
                break;
        }
        return true;
    }

    //语音
    int[] mVolumeImgs;
    private String mErrMsg = "";
    private String mErrInfo = "";

    /**
     * Maps a raw volume onto an index into the 23 frames. Example: 50 becomes 60, then (int)(23 ×
     * 0.60) = 13, giving frame 14. An input of 0 or 3 scales to 0 and is raised to 4. An input of
     * 100 gives 120, then 27, which is past index 22 and falls back to 0. Requires layoutReady to
     * have filled mVolumeImgs.
     */
    private void volumeLevelDrawableAnim(int level) {

        //将音量映射到23级音量图片
        level = (int) (level * 1.2);    //设置系数1.2

        level = (int) (23 * (level / 100.f));

        // low levels are shifted up by 4
        if (level < 5) {
            level += 4;
        }

        // beyond the last image, use the first image
        if (level > mVolumeImgs.length - 1) {
            // The largest input that still lands on the last frame is 83: 83 × 1.2 = 99.6 → 99,
            // then (int)(23 × 0.99) = 22.
            level = 0;
        }

        //小于0，使用第一张图片
        if (level < 0) {
            // Small negative inputs are already pushed up by the shift above, for example −10
            // gives −2 and then 2. Only inputs whose scaled index is below −4 reach this clamp,
            // for example −50 gives −13, then −9, then 0.
            level = 0;
        }

        mVolumeLevelStateImg.setImageResource(mVolumeImgs[level]);
    }

    /**
     * Only ACTION_DOWN changes the layout. UP and CANCEL are listed with no action, and MOVE
     * matches no case.
     */
    private void onTouch(View view, MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showVoiceSearchStateDetail();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    @Override
    public void layoutReady(DrawerLayoutModel model) {
        // Each cast assumes the layout declares that widget type for the id; a different type
        // makes the cast throw ClassCastException.
        voiceResultLayout = (FrameLayout) findViewById(R.id.ui_id_voice_layout);
        mErrorLayout = (RelativeLayout) findViewById(R.id.error_msg_layout);
        mVoiceResultLayout = (RelativeLayout) findViewById(R.id.voice_result_layout);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.recogiz_loading);
        mVolumeLevelStateImg = (ImageView) findViewById(R.id.volume_level_state);
        mVoiceResultTv = (CutOffTextView) findViewById(R.id.id_voice_text);
        mErrorMsgTv = (TextView) findViewById(R.id.error_msg);
        mErrorInfoTv = (TextView) findViewById(R.id.err_info);
        mCancelText = (TextView) findViewById(R.id.cancel_hint);
        mBottomCancelTextHint = (TextView) findViewById(R.id.light_cancel_hint);

        // Clicks on the overlay itself reach onClick below, which asks for the overlay to be
        // hidden.
        setOnClickListener(this);

        // Holds 23 frames at indices 0 to 22, and volumeLevelDrawableAnim clamps to that range.
        // Index 0 is also the frame used for resets elsewhere.
        mVolumeImgs = new int[]{
                R.drawable.record_animate_01,
                R.drawable.record_animate_02,
                R.drawable.record_animate_03,
                R.drawable.record_animate_04,
                R.drawable.record_animate_05,
                R.drawable.record_animate_06,
                R.drawable.record_animate_07,
                R.drawable.record_animate_08,
                R.drawable.record_animate_09,
                R.drawable.record_animate_10,
                R.drawable.record_animate_11,
                R.drawable.record_animate_12,
                R.drawable.record_animate_13,
                R.drawable.record_animate_14,
                R.drawable.record_animate_15,
                R.drawable.record_animate_16,
                R.drawable.record_animate_17,
                R.drawable.record_animate_18,
                R.drawable.record_animate_19,
                R.drawable.record_animate_20,
                R.drawable.record_animate_21,
                R.drawable.record_animate_22,
                R.drawable.record_animate_23,
        };
    }

    @Override
    public void callback(Object params) {
    }

    private FrameLayout voiceResultLayout;

    /**
     * Hides the volume image and shows the spinner before looking at the payload, so even a
     * non-VoiceParam payload switches the overlay to loading. An error code of 0 shows the
     * recognised text; any other code shows the error message and info instead. The spinner is
     * left visible in both cases.
     */
    private void updateVoiceLayout(TabIntent intent) {

        mVolumeLevelStateImg.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);

        //语音识别结束，更新语音识别的结果文字
        if (intent.object instanceof VoiceParam) {
            VoiceParam params = (VoiceParam) intent.object;
            String errInfo = params.getErrorInfo();
            String errMsg = params.getErrorMsg();
            int error_code = params.getError();
            if (error_code == 0) { //表示正常
                hideErrorLayout();
                mVoiceResultTv.setContentText(params.getText());
            } else {
                showErrorLayout();
                mErrorMsgTv.setText(errMsg);
                mErrorInfoTv.setText(errInfo);
            }
        }
    }

    //隐藏取消文字
    private void hideCancelLayout() {
        //更新音量显示图片
        mVolumeLevelDisplay = true;
        //恢复图片
        mVolumeLevelStateImg.setImageResource(R.drawable.record_animate_01);
        //取消文字层，隐藏显示文字
        if (mCancelText.getVisibility() != GONE) {
            mCancelText.setVisibility(View.GONE);
        }
        //更新下方文字
        if (DeviceTools.devicesIsHWHonor7()) {
            mBottomCancelTextHint.setText(R.string.hw_voice_dismiss);
        } else {
            mBottomCancelTextHint.setText(R.string.robot_voice_dismiss);
        }
        if (mBottomCancelTextHint.getVisibility() != View.VISIBLE) {
            mBottomCancelTextHint.setVisibility(View.VISIBLE);
        }
    }

    //展示取消文字
    private void showCancelLayout() {
        // Clearing the flag first stops volume updates from overwriting the cancel icon set below.
        mVolumeLevelDisplay = false;
        //取消文字层，显示文字内容
        if (mCancelText.getVisibility() != View.VISIBLE) {
            mCancelText.setVisibility(View.VISIBLE);
        }
        //停止麦克风声音动画，设置取消图片
        mVolumeLevelStateImg.setImageResource(R.drawable.cancel_icon);
        //底部提示文字，隐藏处理
        if (mBottomCancelTextHint.getVisibility() != View.GONE) {
            mBottomCancelTextHint.setVisibility(View.GONE);
        }
    }

    //展示加载
    private void showLoadingLayout() {
        // Clears the error strings as well as hiding the error layout, so text from an earlier
        // failure cannot reappear when the error layout is shown again.
        mVoiceResultLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mErrorMsgTv.setText("");
        mErrorInfoTv.setText("");
        mVolumeLevelStateImg.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 华为手机，开始识别弹出布局
     */
    private void hwShowPressSearchBtnTip() {
        // The Huawei tip only changes the overlay's own visibility; child views keep their current
        // state.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 华为手机，松开按下搜索提示布局
     */
    private void hwHidePressSearchBtnTip() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first. Only a click on this view itself sends HIDE_ABOVE_VIEW,
        // and onChange answers that through handleThisLayout.
        super.onClick(v);
        if (v == this) {
            sendIntent(ActionType.HIDE_ABOVE_VIEW);
        }
    }

    /**
     * 处理语音搜索结果布局
     */
    private void handleVoiceResultLayout(DrawerLayoutModel model) {
        // The end, finish, error, start and over states are handled here. Any other state leaves
        // the layout as it is.
        switch (model.getVoiceState()) {
            case DrawerLayoutModel.VOICE_STATE_ASR_END:
                showLoadingLayout();
                break;
            case DrawerLayoutModel.VOICE_STATE_ASR_FINISH:
                updateVoiceLayout(model);
                break;
            // Unlike FINISH, which chooses between result and error by the model's error code, the
            // ERROR state always shows the model's message and info.
            case DrawerLayoutModel.VOICE_STATE_ASR_ERROR:
                showErrorLayout();
                mErrorMsgTv.setText(model.getVoiceResErrorMsg());
                mErrorInfoTv.setText(model.getVoiceResErrorInfo());
                break;
            case DrawerLayoutModel.VOICE_STATE_ASR_START:
                showVoiceSearchStateDetail();
                break;
            case DrawerLayoutModel.VOICE_STATE_ASR_OVER:
                hideVoiceSearchStateDetail(model);
                break;
        }
    }

    /**
     * 更新语音识别结果布局
     */
    private void updateVoiceLayout(DrawerLayoutModel model) {

        // Does the same as the TabIntent overload, but takes the result, error code and error
        // strings from the model instead of a VoiceParam.
        mVolumeLevelStateImg.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);

        String errInfo = model.getVoiceResErrorInfo();
        String errMsg = model.getVoiceResErrorMsg();
        int error_code = model.getVoiceErrorCode();

        //语音识别正常返回结果
        if (error_code == 0) {
            hideErrorLayout();
            mVoiceResultTv.setContentText(model.getVoiceRes());
        } else {
            //显示错误信息
            showErrorLayout();
            mErrorMsgTv.setText(errMsg);
            mErrorInfoTv.setText(errInfo);
        }
    }


    /**
     * 处理当前控件布局
     */
    private void handleThisLayout(DrawerLayoutModel model) {
        // Records in the model that the result layout is hidden before anything else runs. Because
        // the overlay is already GONE when handleVoiceResultLayout runs, an OVER state returns
        // early in hideVoiceSearchStateDetail. A START state makes the overlay visible again.
        model.setVoiceResultLayoutState(DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE);
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        //设置结束状态后，处理语音结果布局
        handleVoiceResultLayout(model);
    }

    @Override
    public void onChange(ActionType action, DrawerLayoutModel model, Object... params) {
        switch (action) {
            case TOUCH_VOCIE_BTN:
                // While the finger moves, cancel is toggled only when the voice state is cancel.
                // Other cancel layout states change nothing.
                if (model.getVoiceBtnState() == DrawerLayoutModel.TOUCH_MOVE) {

                    if (model.getVoiceState() == DrawerLayoutModel.VOICE_STATE_ASR_CANCEL) {
                        if (model.getVoiceCancelLayoutState() == DrawerLayoutModel.VOICE_CANCEL_LAYOUT_SHOW) {
                            showCancelLayout();
                        } else if (model.getVoiceCancelLayoutState() == DrawerLayoutModel.VOICE_CANCEL_LAYOUT_HIDE) {
                            hideCancelLayout();
                        }
                    }
                } else if (model.getVoiceBtnState() == DrawerLayoutModel.TOUCH_NORMAL) {
                    //语音取消操作，隐藏布局

                    if (model.getCancelVoice()){
                       // Lifting the finger hides the overlay only when the model marks the voice
                       // session as cancelled; otherwise nothing changes.
                       handleThisLayout(model);
                    }

                } else if (model.getVoiceBtnState() == DrawerLayoutModel.TOUCH_DOWN) {
                    //清空识别结果显示
                    mVoiceResultTv.setContentText("");
                    // On press, the old text is cleared first and then the model's current voice
                    // state chooses the layout, so a START state shows the listening view with
                    // empty text.
                    handleVoiceResultLayout(model);
                }
                break;
            case HIDE_ABOVE_VIEW:
                //隐藏自己
                handleThisLayout(model);
                break;
            case VOICE_STATE:
                //当前控件显示语音识别结果，改变控件中文字显示内容
                handleVoiceResultLayout(model);
                break;
        }

    }

    @Override
    public void onVoiceChange(ActionType action, DrawerLayoutModel model) {
        // Only VOICE_STATE is handled. The volume state carries a volume update and the partial
        // state carries partial recognition text.
        if (action == ActionType.VOICE_STATE) {
            switch (model.getVoiceState()) {
                case DrawerLayoutModel.VOICE_STATE_ASR_VOLUME:
                    // Uses the same flag as dispatchIntent, so the model path also leaves the
                    // cancel icon in place.
                    if (mVolumeLevelDisplay) {
                        volumeLevelDrawableAnim(model.getVoiceVolume());
                    }
                    break;
                case DrawerLayoutModel.VOICE_STATE_ASR_PARTIAL:
                    //更新ASR识别的数据,更新语音搜索结果布局的内容
                    mVoiceResultTv.setContentText(model.getVoiceRes());
                    break;
            }

        }

    }

}
