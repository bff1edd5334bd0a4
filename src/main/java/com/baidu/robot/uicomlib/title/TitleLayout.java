/*
 * Title bar view that inflates its layout when constructed and shows or hides a back area
 * according to a Mode. A click on that area becomes a ViewEvent with command FINISH, which goes to
 * the last registered onHandleViewEventListener; with none registered the click is dropped.
 */
package com.baidu.robot.uicomlib.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;

public class TitleLayout extends RelativeLayout implements View.OnClickListener {

    Mode mode = Mode.SDK;
    RelativeLayout mBackLayout;
    onHandleViewEventListener viewEventListener;

    public TitleLayout(Context context) {
        super(context);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public enum Mode {
        SDK,   // 不显示返回按钮
        MAP,   // 显示返回按钮
        DUER   // 显示返回按钮
    }

    /**
     * Every constructor calls this, so mBackLayout is set before setMode or onClick uses it, and
     * this view becomes the back area's click listener.
     */
    private void init() {
        View view = DuerSDKImpl.getRes().inflate(getContext(), R.layout.robot_title_layout, this, true);
        mBackLayout = (RelativeLayout)view.findViewById(R.id.action_bar_back);
        mBackLayout.setOnClickListener(this);
    }

    /**
     * SDK uses INVISIBLE, so the back area keeps its space in the layout; MAP and DUER both show
     * it.
     */
    public void setMode(Mode mode) {
        switch (mode) {
            case SDK:
                mBackLayout.setVisibility(View.INVISIBLE);
                break;
            case MAP:
                mBackLayout.setVisibility(View.VISIBLE);
                break;
            case DUER:
                mBackLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setonHandleViewEventListener(onHandleViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    @Override
    public void onClick(View v) {
        // The command stays null unless the clicked view is the back area.
        ViewEvent event = new ViewEvent();
        if (v.getId() == R.id.action_bar_back) {
            event.setCommand(ViewEvent.Command.FINISH);
        }
        if (viewEventListener != null) {
            viewEventListener.callBack(event);
        }
    }
}
