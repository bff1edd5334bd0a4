/*
 * Runs the bottom panel of a drawer layout, which holds a tab hint view and a chat extra area with
 * camera and photo buttons, and switches between the two as the drawer model changes. layoutReady
 * binds the child views and creates a TabViewController whose relay turns tab actions into intents
 * sent onward with sendIntent, or into direct changes to the parent's below view. onChange reacts
 * to actions that carry a DrawerLayoutModel: most go to handleDrawerDisplay, while
 * DISPLAY_TAB_VIEW copies model state into the controller's hint state and may hand it the last
 * received message. The relay and onChange dereference fields that layoutReady sets, so
 * layoutReady has to run before them.
 */
package com.baidu.robot.uicomlib.tabhint.main.drawer.child;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.duersdk.R;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabCommand;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabIntentBaseRelay;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.controller.TabViewController;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.view.TabHintView;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.TabIntent;
import com.baidu.robot.uicomlib.tabhint.view.drawer.child.BelowView;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;

public class BottomBelowView extends BelowView {

    private ImageView mTakePhotosView;

    private TabHintView mTabHintView;

    private LinearLayout mChatExtra;

    private ImageView mSelectPhotosView;

    /**
     * Public and null-checked in layoutReady, so a controller assigned from outside before
     * layoutReady is kept rather than replaced.
     */
    public TabViewController mTabViewController;

    public BottomBelowView(Context context) {
        super(context);
    }

    public BottomBelowView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBelowView(Context context,
                           AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchIntent(final TabIntent intent) {
        // Returns false for every dispatched intent.
        return false;
    }

    @Override
    public void layoutReady(DrawerLayoutModel model) {

        // Each of these ids must exist in the inflated layout; a missing one makes the following
        // setOnClickListener throw a NullPointerException.
        mChatExtra = (LinearLayout) findViewById(R.id.id_chat_extra);
        mChatExtra.setOnClickListener(this);
        mTakePhotosView = (ImageView) findViewById(R.id.id_chat_extra_camera_img);
        mTakePhotosView.setOnClickListener(this);
        mSelectPhotosView = (ImageView) findViewById(R.id.id_chat_extra_photo_img);
        mSelectPhotosView.setOnClickListener(this);
        mTabHintView = (TabHintView) findViewById(R.id.id_tab_hint_view);
        // Built only once, so a later layoutReady keeps the first controller and its tab data;
        // later tab data arrives through TAB_DATA_UPDATE_ASYNC or TAB_DATA_UPDATE_SYNC in
        // onChange. The relay is an inner class, so its intents go out with this view as the
        // source.
        if (mTabViewController == null)
            mTabViewController = new TabViewController(getContext(), this, new TabHintIntentRelay(), model.getTabData());

        // When the first-hint switch is on, the controller is told to display the tab view with an
        // FST_IN_CMD command whose object is the model's first tab index.
        if (model.getShowHintFstSwitch()) {
            TabCommand cmd = new TabCommand();
            cmd.cmdType = TabCommand.TabCommandType.FST_IN_CMD;
            cmd.object = model.getFstTabIndex();
            mTabViewController.displayTabView(cmd);
        }

    }

    @Override
    public void onClick(View v) {

        if (v == mTabHintView) {

        }

        // A click on the extra container itself sends nothing. The camera and photo images send
        // their click actions with no payload.
        if (v != mChatExtra) {
            if (v == mTakePhotosView) {
                sendIntent(BottomBelowView.this, ActionType.CLICK_TAKE_PHOTO_BTN, null);
            } else if (v == mSelectPhotosView) {
                sendIntent(BottomBelowView.this, ActionType.CLICK_SELECT_PHOTO_BTN, null);
            } else if (v == mTabHintView) {

            }
        }
    }

    /**
     * Translates actions coming from the tab controller. Most are forwarded with this view as the
     * source and the controller's object attached. Some are re-sent as bare actions, dropping the
     * object, and a few change the parent's views directly.
     */
    class TabHintIntentRelay extends TabIntentBaseRelay {

        @Override
        public void relayIntent(final View from, final ActionType action, final Object object) {

            switch (action) {
                case SHOW_FLOAT_HINT_TAB_DOWN:
                    sendIntent(BottomBelowView.this, ActionType.SHOW_FLOAT_HINT_TAB_DOWN, object);
                    break;
                case SHOW_FLOAT_HINT_TAB_UP:
                    sendIntent(BottomBelowView.this, ActionType.SHOW_FLOAT_HINT_TAB_UP, object);
                    break;
                case TAB_NORM_SUB_CLICK:
                    sendIntent(BottomBelowView.this, action, object);
                    break;
                case TAB_HINT_SUB_CLICK:
                    sendIntent(BottomBelowView.this, action, object);
                    break;
                case SHOW_BELLOW_TABVIEW:
                    // Only the action is sent; the object from the controller is not passed on.
                    sendIntent(ActionType.SHOW_BELLOW_TABVIEW);
                    break;
                case OPEN_URL:
                    sendIntent(BottomBelowView.this, action, object);
                    break;

                // The input method is closed before the extra view is asked to show or hide, in
                // both extra cases.
                case HINT_EXTRA_TAB_UP:
                    closeInputMethod();
                    sendIntent(ActionType.SHOW_BELLOW_EXTRAVIEW);
                    break;

                case HINT_EXTRA_TAB_DOWN:
                    closeInputMethod();
                    sendIntent(ActionType.HIDE_BELLOW_EXTRAVIEW);
                    break;

                // Sends the same bare intent as the SHOW_BELLOW_TABVIEW case.
                case HINT_FST_TAB_UP:
                    sendIntent(ActionType.SHOW_BELLOW_TABVIEW);
                    break;

                case HINT_FST_TAB_DOWN:
                    //If extra is not hidden, we hide it.
                    if (mChatExtra.getVisibility() != View.INVISIBLE) {
                        mChatExtra.setVisibility(View.INVISIBLE);
                    }
                    //If hint is not displayed, of course we show it.
                    if (mTabHintView.getVisibility() != View.VISIBLE) {
                        mTabHintView.setVisibility(View.VISIBLE);
                    }
                    // Unlike the other cases, this hides the below view directly through the
                    // parent instead of sending an intent.
                    getParentView().hideBelowView();
                    break;


                case VISIBLE_BELLOW_TABVIEW:
                    // Only the parent's below view is touched; this view's own hint and extra
                    // visibility stay as they are.
                    if (getParentView().getBelowView().getVisibility() != VISIBLE) {
                        getParentView().getBelowView().setVisibility(VISIBLE);
                    }
                    break;

                case GONE_BELLOWVIEW:
                    // Re-sent with the parent's below view as the source and no object. When
                    // GONE_BELLOWVIEW reaches onChange, the view is set to GONE on a posted
                    // runnable.
                    BottomBelowView.this.sendIntent(getParentView().getBelowView(), ActionType.GONE_BELLOWVIEW, null);
                    break;
                case SHOW_GIRD_RED:
                    BottomBelowView.this.sendIntent(ActionType.SHOW_GIRD_RED);
                    break;

            }

        }
    }

    @Override
    public void callback(Object object) {
    }

    /**
     * Reads only the display state and the drawer state from the model. Example: with
     * DRAWER_DISPLAY_EXTRA and DRAWER_IS_SHOW, the hint becomes invisible and the extra visible,
     * and the below view is left as it is because the drawer is not hidden.
     */
    private void handleDrawerDisplay(DrawerLayoutModel model) {

        // The grid states show the hint and hide the extra; the extra states do the reverse.
        // INVISIBLE keeps each view's layout space. The shown states only show the below view when
        // the drawer is hidden, and the hide states only hide it when the drawer is shown. Any
        // other value changes nothing.
        if (model.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID) {
            if (mTabHintView.getVisibility() != View.VISIBLE) {
                mTabHintView.setVisibility(View.VISIBLE);
            }
            if (mChatExtra.getVisibility() != View.INVISIBLE) {
                mChatExtra.setVisibility(View.INVISIBLE);
            }


            if (model.getState() == DrawerLayoutModel.DRAWER_IS_HIDE) {
                getParentView().showBelowView();
            }

        } else if (model.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA) {
            if (mTabHintView.getVisibility() != View.INVISIBLE) {
                mTabHintView.setVisibility(View.INVISIBLE);
            }
            if (mChatExtra.getVisibility() != View.VISIBLE) {
                mChatExtra.setVisibility(View.VISIBLE);
            }

            if (model.getState() == DrawerLayoutModel.DRAWER_IS_HIDE) {
                getParentView().showBelowView();
            }

        } else if (model.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA_HIDE) {
            if (mTabHintView.getVisibility() != View.INVISIBLE) {
                mTabHintView.setVisibility(View.INVISIBLE);
            }
            if (mChatExtra.getVisibility() != View.VISIBLE) {
                mChatExtra.setVisibility(View.VISIBLE);
            }

            if (model.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                getParentView().hideBelowView();
            }
        } else if (model.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID_HIDE) {
            if (mTabHintView.getVisibility() != View.VISIBLE) {
                mTabHintView.setVisibility(View.VISIBLE);
            }
            if (mChatExtra.getVisibility() != View.INVISIBLE) {
                mChatExtra.setVisibility(View.INVISIBLE);
            }

            if (model.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                getParentView().hideBelowView();
            }
        }
    }

    @Override
    public void onPause() {
    }

    public void onResume(String imClassName) {

    }

    /**
     * Dispatches model changes. Most display-related actions end in handleDrawerDisplay; the tab
     * data actions rebuild the controller's layout.
     */
    @Override
    public void onChange(ActionType action, DrawerLayoutModel model, Object... objects) {
        switch (action) {
            // When the grid red dot is showing, the click clears the controller's red-dot flag and
            // stores the click time under "CLICK_GRID_TIME". There is no break, so control falls
            // through into handleDrawerDisplay with the cases below.
            case CLICK_GRID_BTN:
                if (model.isGridRedDotShow()) {
                    mTabViewController.getTabDataController().isGridRedDot = false;
                    PreferenceUtil.saveLong(getContext(), "CLICK_GRID_TIME", System.currentTimeMillis());
                }
            case TAB_NORM_SUB_CLICK:
            case TAB_HINT_SUB_CLICK:
            case SHOW_BELLOW_TABVIEW:
            case CLICK_EXTRA_BTN:
            case HIDE_BELLOW_EXTRAVIEW:
            case SHOW_BELLOW_EXTRAVIEW:
            case FLOAT_HINT_MORE_CLICK:
                handleDrawerDisplay(model);
                break;
            case GONE_BELLOWVIEW:
                // Posted to the view's message queue, so GONE is applied after the current
                // dispatch returns rather than during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        getParentView().getBelowView().setVisibility(GONE);
                    }
                });

                break;
            case CLOSE_TAB_HINT_VIEW:
                handleDrawerDisplay(model);
                break;
            case SWITCH_VOICE_INPUT:
                handleDrawerDisplay(model);
                break;

            case DISPLAY_TAB_VIEW:

                // Forces the hint visible without changing the extra area's visibility.
                if (mTabHintView.getVisibility() != View.VISIBLE) {
                    mTabHintView.setVisibility(View.VISIBLE);
                }

                // hasFloat is false only while the float hint is hidden. voiceBusy is true unless
                // the voice button is untouched, and aboveShow is true unless the result layout is
                // hidden.
                if (model.getFloatHintState() == DrawerLayoutModel.FLOAT_HINT_LAYOUT_HIDE) {
                    mTabViewController.getHintStateController().setHasFloat(false);
                } else {
                    mTabViewController.getHintStateController().setHasFloat(true);

                }
                if (model.getVoiceBtnState() != DrawerLayoutModel.TOUCH_NORMAL) {
                    mTabViewController.getHintStateController().setVoiceBusy(true);

                } else {
                    mTabViewController.getHintStateController().setVoiceBusy(false);

                }
                // The model's sent-message flag is copied as is.
                if (model.getHasSendMsg()) {
                    mTabViewController.getHintStateController().setHasSendMsg(true);

                } else {
                    mTabViewController.getHintStateController().setHasSendMsg(false);

                }
                if (model.getVoiceResultLayoutState() != DrawerLayoutModel.VOICE_RESULT_LAYOUT_HIDE) {
                    mTabViewController.getHintStateController().setAboveShow(true);

                } else {
                    mTabViewController.getHintStateController().setAboveShow(false);

                }
                Log.v("rty", "mcurstate:" + model.getState());

                // tabUp is true only when the grid or extra is displayed and the drawer is shown.
                if (model.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_EXTRA || model.getDrawerDisplayState() == DrawerLayoutModel.DRAWER_DISPLAY_GRID) {


                    if (model.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                        mTabViewController.getHintStateController().setTabUp(true);
                    } else {
                        mTabViewController.getHintStateController().setTabUp(false);

                    }
                } else {
                    mTabViewController.getHintStateController().setTabUp(false);
                }

                // TextUtils.isEmpty treats null as empty, so inputBusy is true only for non-null
                // text with at least one character.
                if (!TextUtils.isEmpty(model.getEditInputText())) {
                    mTabViewController.getHintStateController().setInputBusy(true);
                } else {
                    mTabViewController.getHintStateController().setInputBusy(false);
                }

                // A TabCommand of any type other than RCV_MSG_TYPE stops here, after the hint
                // state is updated. A null or non-TabCommand command goes on to the message scan
                // but skips displayTabView further down.
                if (model.getTabCmd() instanceof TabCommand && ((TabCommand) model.getTabCmd()).cmdType != TabCommand.TabCommandType.RCV_MSG_TYPE) {
                    break;
                }

                try {
                    // Returning here ends onChange, which has the same effect as the break because
                    // nothing follows the switch.
                    if (model.getReceiveList() == null) return;
                    boolean isWelcome = false;
                    // isWelcome is true if any message has source type "welcome_mechanics", not
                    // only the last one.
                    for (int i = 0; i < model.getReceiveList().size(); i++) {

                        DuerMessage mes = model.getReceiveList().get(i);
                        String sourceType = mes.getSource_type();
                        if ("welcome_mechanics".equals(sourceType)) {
                            isWelcome = true;
                        }
                    }
                    // Saved before the last message is read. With an empty list, false is stored,
                    // then get(-1) throws IndexOutOfBoundsException, which is caught and printed,
                    // so nothing is displayed.
                    PreferenceUtil.saveBoolean(getContext(), "welcome_mechanics", isWelcome);
                    DuerMessage lastMessage = model.getReceiveList().get(model.getReceiveList().size() - 1);
                    if (model.getTabCmd() instanceof TabCommand) {
                        TabCommand cmd = (TabCommand) model.getTabCmd();
                        // Overwrites the object of the model's own command with the last received
                        // message before passing the command to the controller.
                        cmd.object = lastMessage;
                        mTabViewController.displayTabView(cmd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case TAB_DATA_UPDATE_ASYNC:

                // The async update calls rebuildTabLayout, while the sync update below calls
                // buildTabLayout, both with the model's current tab data.
                mTabViewController.rebuildTabLayout(model.getTabData());
                break;

            case TAB_DATA_UPDATE_SYNC:
                mTabViewController.buildTabLayout(model.getTabData());
                break;
            case WEBVIEW_SCROLL:

                // Only a shown drawer is passed on, so of the drawer display states only the hide
                // states have an effect (hiding the below view).
                if (model.getState() == DrawerLayoutModel.DRAWER_IS_SHOW) {
                    handleDrawerDisplay(model);
                }
                break;
            case CLEAR_HINT:
                // CLEAR_HINT_DONE is sent from the same posted runnable, only after
                // handleClearHint has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleClearHint();
                        sendIntent(ActionType.CLEAR_HINT_DONE);
                    }
                });
                break;
        }

    }

    /**
     * Clears the hint by sending the controller a HINT_ITEM_CLICK command with a null object.
     */
    private void handleClearHint() {
        TabCommand cmd = new TabCommand();
        cmd.cmdType = TabCommand.TabCommandType.HINT_ITEM_CLICK;
        cmd.object = null;
        mTabViewController.displayTabView(cmd);
    }
}
