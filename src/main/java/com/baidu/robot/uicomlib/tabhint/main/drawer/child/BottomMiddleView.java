/*
 * The bottom input bar of a drawer switches between a text field and a press-to-talk button, swaps
 * a send button with an extra button depending on the typed text, and shows a floating hint strip.
 * User clicks, touches and edits go out through sendIntent, tagged with an ActionType.
 * Model-driven updates come back through onChange with a DrawerLayoutModel, which this view only
 * reads through getters. layoutReady must run before onChange or onClick, because it binds every
 * child view and listener those methods use. The switch icon's Boolean tag records which input
 * mode is currently showing.
 */
package com.baidu.robot.uicomlib.tabhint.main.drawer.child;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.duersdk.R;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.FloatHintLinearLayout;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintTextData;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.HintType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.MiddleView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

import java.util.ArrayList;
import java.util.List;

public class BottomMiddleView extends MiddleView {

    /**
     * The tag is true while the text field shows, so a click asks for voice input. It is false
     * while the voice button shows, so a click asks for text input.
     */
    private ImageView mSwitchView;
    private Button mSendBtn, mVoiceBtn;
    private EditText mEditInput;
    private RelativeLayout mGridRel;
    private ImageView mExtraBtn;
    /**
     * Made visible by SHOW_GIRD_RED and hidden again when the grid layout is clicked.
     */
    private ImageView mRedDotHint;
    private FloatHintLinearLayout mFloatHint;

    public BottomMiddleView(Context context) {
        super(context);
    }

    public BottomMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMiddleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A single watcher instance, attached to the edit field once in layoutReady.
     */
    private ChatInputWatcher mInputWatcher = new ChatInputWatcher();

    private class ChatInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Android calls this for programmatic setText as well as typing, so the text written
            // by onChange and layoutReady is also reported back as EDIT_INPUT_TEXT_CHANGE.
            sendIntent(mEditInput, ActionType.EDIT_INPUT_TEXT_CHANGE, s.toString());
        }
    }

    @Override
    public void onChange(ActionType action, DrawerLayoutModel model, Object... objects) {
        // This runs before the switch for every action, so any model change with the float hint
        // state hidden hides the hint, whatever the action is.
        hideFloatHint(model);
        switch (action) {
            // 切换键盘和语音输入按钮点击之后
            case SWITCH_EDID_INPUT: {
                // 根据当前状态更改
                if (model.getInputState() == DrawerLayoutModel.INPUT) {
                    showEditInputLayout();
                    // 弹开键盘
                    if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_OPEN) {
                        mEditInput.setFocusable(true);
                        mEditInput.setFocusableInTouchMode(true);
                        mEditInput.requestFocus();
                        // Opening the input method is posted to the view's queue, so it runs on a
                        // later pass after the visibility and focus changes above have been
                        // applied.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                openInputMethod(mEditInput);
                            }
                        });
                    }
                }
            }
            break;
            // 切换成语音输入之后
            case SWITCH_VOICE_INPUT: {
                if (model.getInputState() == DrawerLayoutModel.VOICE) {
                    showVoiceInputLayout();
                }
            }
            break;
            case EDIT_INPUT_TEXT_CHANGE: {
                // Only the send and extra buttons are updated here; the field text itself is not
                // touched.
                changeSendBtn(model);
            }
            break;
            case TOUCH_VOCIE_BTN: {
                handleVoiceBtn(model);
            }
            break;
            case CLICK_SEND_BTN: {
                // Overwrites the field with the model's text, which fires the watcher again with
                // the new value.
                mEditInput.setText(model.getEditInputText());
            }
            break;
            case SEND_MSG_BTN: {
                mEditInput.setText(model.getEditInputText());
            }
            break;
            case SHOW_FLOAT_HINT_TAB_DOWN: {
                showFloatHint(model);
            }
            break;
            case CLOSE_TAB_HINT_VIEW: {
                // Several actions below close the keyboard only when the model's dialog state is
                // INPUT_DIALOG_HIDE; otherwise it stays open.
                if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_HIDE) {
                    closeInputMethod();
                }
            }
            break;
            case REEDIT_MSG: {
                if (model.getInputState() == DrawerLayoutModel.INPUT) {
                    showEditInputLayout();
                    if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_OPEN) {
                        mEditInput.setFocusable(true);
                        mEditInput.setFocusableInTouchMode(true);
                        mEditInput.requestFocus();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                openInputMethod(mEditInput);
                            }
                        });
                    }
                }
                // Runs whatever the input state is, so the text is restored even while the voice
                // layout is showing.
                mEditInput.setText(model.getEditInputText());
                // The length comes from the same model text just set, so the cursor lands at the
                // end; five characters puts it at index 5.
                mEditInput.setSelection(model.getEditInputText().length());
            }
            break;
            case WEBVIEW_SCROLL: {
                if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_HIDE) {
                    closeInputMethod();
                }
            }
            break;
            case CLOSE_EDIT_INPUT_DIALOG: {
                if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_HIDE) {
                    closeInputMethod();
                }
            }
            break;
            case HIDE_FLOAT_HINT: {
                hideFloatHint(model);
            }
            break;
            case START_INTERCEPT: {
                if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_HIDE) {
                    closeInputMethod();
                }
            }
            break;
            case SHOW_TAB_HINT_VIEW_ANIM_START: {
                // Unlike the neighbouring cases, this closes the input method without checking the
                // dialog state.
                closeInputMethod();
            }
            break;
            case SHOW_GIRD_RED:
                mRedDotHint.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 处理VoiceInput
     *
     * @param model
     */
    private void handleVoiceBtn(DrawerLayoutModel model) {
        mVoiceBtn.setText(model.getVoiceBtnText());
        // A color of zero means the button keeps its current background; any other value is used
        // as a drawable resource id.
        if (model.getVoiceBtnColor() != 0) {
            mVoiceBtn.setBackgroundResource(model.getVoiceBtnColor());
        }
    }

    /**
     * 处理发送、+按钮
     */
    private void changeSendBtn(DrawerLayoutModel model) {
        // TextUtils.isEmpty treats both null and "" as empty. For example, "a" shows send and
        // hides extra, while "" hides send and shows extra, so exactly one of the two is visible.
        if (!TextUtils.isEmpty(model.getEditInputText())) {
            // 发送按钮
            if (mSendBtn.getVisibility() != View.VISIBLE) {
                mSendBtn.setVisibility(View.VISIBLE);
            }
            // extra按钮
            if (mExtraBtn.getVisibility() != View.GONE) {
                mExtraBtn.setVisibility(GONE);
            }
        } else {
            // 发送按钮
            if (mSendBtn.getVisibility() != View.GONE) {
                mSendBtn.setVisibility(GONE);
            }
            // extra按钮
            if (mExtraBtn.getVisibility() != View.VISIBLE) {
                mExtraBtn.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchIntent(TabIntent intent) {
        // Any intent with a non-null action is accepted; the intent's other fields are not
        // inspected.
        if (null == intent.action) {
            return false;
        }
        return true;
    }

    @Override
    public void layoutReady(DrawerLayoutModel model) {
        // Binds the child views, wires the listeners, then applies the model's initial state in
        // the same order that onChange uses.
        mFloatHint = (FloatHintLinearLayout) findViewById(R.id.ui_id_floathint);
        mSendBtn = (Button) findViewById(R.id.id_send_text);
        mVoiceBtn = (Button) findViewById(R.id.id_press_hint);
        mEditInput = (EditText) findViewById(R.id.id_edit_input);
        mSwitchView = (ImageView) findViewById(R.id.id_switch_icon);
        mGridRel = (RelativeLayout) findViewById(R.id.id_send_grid_layout);
        mExtraBtn = (ImageView) findViewById(R.id.id_send_extra);
        mRedDotHint = (ImageView) findViewById(R.id.bottom_red_dot_hint);
        mExtraBtn.setOnClickListener(this);
        mEditInput.setOnClickListener(this);
        mGridRel.setOnClickListener(this);
        // These initial tags assume the text layout; showVoiceInputLayout below resets the switch
        // tag when the model starts in VOICE.
        mSwitchView.setTag(true);
        mGridRel.setTag(false);
        mSwitchView.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mEditInput.addTextChangedListener(mInputWatcher);
        // 输入框获取焦点监听
        mEditInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus hides whatever sits below the bar, matching the path taken
                    // when the field is clicked.
                    getParentView().hideBelowViewNoAnim();
                }
            }
        });
        mVoiceBtn.setOnTouchListener(mOnTouchListener);
        // Applies the model's voice button text and color before any touch arrives.
        handleVoiceBtn(model);
        // 正常状态 而且键盘打开状态
        if (model.getInputState() == DrawerLayoutModel.INPUT) {
            showEditInputLayout();
            if (model.getInputDialogState() == DrawerLayoutModel.INPUT_DIALOG_OPEN) {
                // Only focus is requested here; unlike onChange, no posted openInputMethod
                // follows.
                mEditInput.setFocusable(true);
                mEditInput.setFocusableInTouchMode(true);
                mEditInput.requestFocus();
            }
        } else if (model.getInputState() == DrawerLayoutModel.VOICE) {
            showVoiceInputLayout();
        }
        // This setText triggers the watcher, so an EDIT_INPUT_TEXT_CHANGE is sent during setup.
        // changeSendBtn is then also called directly, so the buttons are correct without waiting
        // for a reply.
        mEditInput.setText(model.getEditInputText());
        changeSendBtn(model);
        // Only the shown state is applied; a hidden state leaves the hint's layout visibility as
        // it is.
        if (model.getFloatHintState() == DrawerLayoutModel.FLOAT_HINT_LAYOUT_SHOW) {
            mFloatHint.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds three sample entries for i = 0, 1, 2, each with index, log id and message id equal to
     * i and an id of "1" followed by i, so i = 2 gives "12". Its click listener does nothing.
     */
    private void initData() {
        List<HintTextData> list = new ArrayList<HintTextData>();
        for (int i = 0; i < 3; i++) {
            HintTextData hintTextData = new HintTextData();
            hintTextData.setIndex(i + "");
            hintTextData.setValue("王小明" + i);
            hintTextData.setId("1" + i);
            hintTextData.setLogid(i + "");
            hintTextData.setMsgid(i + "");
            list.add(hintTextData);
        }
        mFloatHint.setData(list, new OnHintItemClickListener() {
            @Override
            public void OnHintItemClick(View v) {
            }

        }, HintType.FLOWTEXT);
    }

    /**
     * 显示语音输入布局
     */
    private void showVoiceInputLayout() {
        // The keyboard is closed before the edit field is hidden, so no input method stays
        // attached to a gone view.
        closeInputMethod();
        mSwitchView.setImageResource(R.drawable.robot_keyboard_selector);
        // Setting the tag to false makes the next switch click send SWITCH_EDID_INPUT.
        mSwitchView.setTag(false);
        if (mVoiceBtn.getVisibility() != View.VISIBLE) {
            mVoiceBtn.setVisibility(View.VISIBLE);
        }
        if (mEditInput.getVisibility() != View.GONE) {
            mEditInput.setVisibility(View.GONE);
        }
    }

    /**
     * 显示文字输入布局
     */
    private void showEditInputLayout() {
        mSwitchView.setImageResource(R.drawable.robot_microphone_selector);
        // Setting the tag to true makes the next switch click send SWITCH_VOICE_INPUT.
        mSwitchView.setTag(true);
        if (mVoiceBtn.getVisibility() != View.GONE) {
            mVoiceBtn.setVisibility(View.GONE);
        }
        if (mEditInput.getVisibility() != View.VISIBLE) {
            mEditInput.setVisibility(View.VISIBLE);
        }
    }


    private void showFloatHint(DrawerLayoutModel model) {
        // The hint is only made visible for the shown state. New data is still applied whenever a
        // value is present.
        if (model.getFloatHintState() == DrawerLayoutModel.FLOAT_HINT_LAYOUT_SHOW && mFloatHint.getVisibility() != VISIBLE) {
            mFloatHint.setVisibility(VISIBLE);
        }
        if (model.getFloatHintValue() != null) {
            mFloatHint.setData(model.getFloatHintValue(), new OnHintItemClickListener() {
                @Override
                public void OnHintItemClick(View v) {
                    // The "more" item is told apart by its view id. Any other item sends its own
                    // tag as the payload.
                    if (v.getId() == R.id.more_float_hint) {
                        sendIntent(ActionType.FLOAT_HINT_MORE_CLICK, null);
                    } else {
                        sendIntent(ActionType.FLOAT_NORM_CLICK, v.getTag());
                    }
                }
            }, HintType.FLOWTEXT);
            // When the hint animation finishes, WEBVIEW_TOBOTTOM is sent, so the new data and the
            // scroll request arrive in that order.
            mFloatHint.startAnimation();
            mFloatHint.setAnimationEnd(new FloatHintLinearLayout.AnimationEnd() {
                @Override
                public void complete() {
                    sendIntent(ActionType.WEBVIEW_TOBOTTOM);
                }
            });
        }
    }

    private void hideFloatHint(DrawerLayoutModel model) {
        // Acts only when the model says hidden and the hint is not already gone, so repeated calls
        // cost nothing.
        if (model.getFloatHintState() == DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE && mFloatHint.getVisibility() != GONE) {
            mFloatHint.setVisibility(GONE);
        }
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every motion event, such as down, move and up, is forwarded. Returning false leaves
            // the event unconsumed for the button's own handling.
            sendIntent(v, ActionType.TOUCH_VOCIE_BTN, event);
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        if (mSwitchView == v) {
            // The cast relies on layoutReady having set a Boolean tag; a click before then would
            // fail on unboxing a null.
            Boolean flag = (Boolean) mSwitchView.getTag();
            if (!flag) {
                sendIntent(v, ActionType.SWITCH_EDID_INPUT, null);
            } else {
                sendIntent(v, ActionType.SWITCH_VOICE_INPUT, null);
            }
        } else if (v == mGridRel) {
            sendIntent(v, ActionType.CLICK_GRID_BTN, null);
            // The red dot is cleared locally as soon as the grid is clicked, without waiting for
            // the model.
            mRedDotHint.setVisibility(View.GONE);
        } else if (mEditInput == v) {
            sendIntent(v, ActionType.CLICK_EDIT_INPUT, null);
            getParentView().hideBelowViewNoAnim();
        } else if (mExtraBtn == v) {
            sendIntent(v, ActionType.CLICK_EXTRA_BTN, null);
        } else if (mVoiceBtn == v) {
            sendIntent(v, ActionType.CLICK_VOICE_BTN, null);
        } else if (mSendBtn == v) {
            // The current field text is the payload; the model's reply to CLICK_SEND_BTN then sets
            // the field from its own text.
            sendIntent(v, ActionType.CLICK_SEND_BTN, mEditInput.getText().toString());
        }
    }

    /**
     * This callback is empty, so any object passed to it is ignored.
     */
    @Override
    public void callback(Object object) {

    }
}
