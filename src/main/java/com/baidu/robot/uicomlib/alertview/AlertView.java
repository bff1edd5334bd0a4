/*
 * A bottom action sheet drawn over an activity's decor view, or over a given RelativeLayout, with
 * a list of option strings and an optional cancel text. Each constructor fills the data, builds
 * the views and then loads the animations, so the adapter wraps the filled list. show adds
 * rootView to decorView and slides the sheet in. dismiss slides it out, removes the view on a post
 * and reports dismissPosition to the dismiss listener. isDismissing blocks repeated dismiss calls
 * during the out animation.
 */
package com.baidu.robot.uicomlib.alertview;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public static final String OTHERS = "others";
    public static final String CANCEL = "cancel";
    /**
     * 取消位置
     */
    public static final int CANCELPOSITION = -1;
    /**
     * Must be an Activity when no root layout is given, because initViews casts it to reach the
     * window.
     */
    private Context context;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private RelativeLayout mRootLayout;
    private ViewGroup contentContainer;


    /**
     * The sheet hugs the bottom edge.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    private boolean isDismissing;
    private Animation outAnim;
    private Animation inAnim;
    private AlertViewAdapter adapter;
    private List<String> mOthers;
    /**
     * The list the adapter is bound to; refreshData changes it in place so the adapter sees new
     * items.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private String cancel;
    /**
     * Selects the in and out animation resources and should agree with the gravity in params.
     */
    private int gravity = Gravity.BOTTOM;
    /**
     * Position passed to OnDismissListener. Each show starts it at CANCELPOSITION; item clicks and
     * the cancel text set it, an outside touch does not.
     */
    private int dismissPosition = CANCELPOSITION;
    private OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    /**
     * Optional adapter class, built by reflection through a public constructor taking a List.
     */
    private Class<?> clazz;

    private ListView alertButtonListView;
    private TextView tvAlertCancel;

    public TextView getTvAlertCancel() {
        return tvAlertCancel;
    }

    /**
     * @param cancel          cancel字符
     * @param others          other字符dataSource
     * @param context         上下文
     * @param onItemClickListener
     */
    public AlertView(String cancel, String[] others, Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // initData must come before initViews, which builds the adapter over mDatas; init loads
        // the animations last.
        initData(cancel, others);
        initViews();
        init();
    }

    /**
     * @param cancel          cancel字符
     * @param context         上下文
     * @param clazz           alert数据和布局 dataSource设置器
     * @param onItemClickListener
     */
    public AlertView(String cancel, Context context, Class<?> clazz, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.clazz = clazz;
        this.onItemClickListener = onItemClickListener;
        // This overload leaves the lists empty, so items come later through refreshData.
        initData(cancel);
        initViews();
        init();
    }


    /**
     * @param cancel          cancel字符
     * @param others          other字符dataSource
     * @param context         上下文
     * @param onItemClickListener
     * @param mRootLayout
     */
    public AlertView(String cancel, String[] others, Context context, OnItemClickListener onItemClickListener, RelativeLayout mRootLayout) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.mRootLayout = mRootLayout;
        initData(cancel, others);
        initViews();
        init();
    }


    /**
     * A null array leaves the items unchanged. For example, {"A","B"} replaces mDatas with [A, B]
     * and notifies the existing adapter, or creates one if none is bound.
     */
    public void refreshData(String[] others) {
        if (others != null) {
            mDatas.clear();
            mOthers = Arrays.asList(others);
            mDatas.addAll(mOthers);


            if (alertButtonListView!=null){
                if (adapter==null){
                    adapter = new AlertViewAdapter(mDatas);
                    alertButtonListView.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * 得到没有虚拟按键的高度
     *
     * @return
     */
    public int getNoHasVirtualKey() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Height as reported by Display.getHeight on the default display.
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 得到含有虚拟按键的高度
     *
     * @return
     */
    private int getHasVirtualKey() {
        // Reads the full display height through getRealMetrics by reflection; any exception is
        // printed and 0 is returned.
        int height = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            height = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Creates or empties both lists; a null cancel keeps the previous cancel text.
     */
    protected void initData(String cancel) {
        if (mDatas == null)
            mDatas = new ArrayList<>();
        else
            mDatas.clear();


        if (mOthers == null)
            mOthers = new ArrayList<>();
        else
            mOthers.clear();


        if (cancel != null)
            this.cancel = cancel;
    }

    /**
     * Null others leaves mDatas empty.
     */
    protected void initData(String cancel, String[] others) {
        if (others != null) {
            mOthers = Arrays.asList(others);
            mDatas.addAll(mOthers);
        }
        if (cancel != null)
            this.cancel = cancel;
    }

    protected void initViews() {

        // Without a root layout, the sheet attaches to the activity's decor view.
        if (mRootLayout==null) {
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        }else {
            decorView = mRootLayout;
        }

        // The parent is given only for layout params; attachToRoot is false, so nothing is added
        // until show.
        rootView = (ViewGroup) DuerSDKImpl.getRes().inflate(context, R.layout.layout_alertview, decorView, false);


        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        // Applies the bottom-gravity params so the sheet sits at the bottom of the full-screen
        // root.
        contentContainer.setLayoutParams(params);
        initActionSheetViews();
    }

    protected void initListView() {

        alertButtonListView = (ListView) contentContainer.findViewById(R.id.alertButtonListView);

        // If the reflective construction throws one of the caught exceptions, it is printed,
        // adapter stays null, and the default adapter below is used.
        if (clazz == null)
            adapter = new AlertViewAdapter(mDatas);
        else {
            try {
                Constructor<?> constructor = clazz.getConstructor(List.class);
                adapter = (AlertViewAdapter) constructor.newInstance(mDatas);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (adapter == null)
            adapter = new AlertViewAdapter(mDatas);

        alertButtonListView.setAdapter(adapter);
        alertButtonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item listener runs before dismiss, and dismissPosition is set to the same
                // index so the dismiss listener receives it as well.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismissPosition = position;
                dismiss();
            }
        });

    }

    /**
     * 初始化actionSheetView
     */

    protected void initActionSheetViews() {
        // attachToRoot is true, so the sheet views are inside contentContainer before the
        // findViewById calls that follow.
        DuerSDKImpl.getRes().inflate(context, R.layout.layout_alertview_actionsheet, contentContainer, true);
        initListView();
        tvAlertCancel = (TextView) contentContainer.findViewById(R.id.tvAlertCancel);
        // The cancel text is shown only when given; its click listener is set either way.
        if (cancel != null) {
            tvAlertCancel.setVisibility(View.VISIBLE);
            tvAlertCancel.setText(cancel);
        }
        tvAlertCancel.setOnClickListener(new OnTextClickListener(CANCELPOSITION));
    }


    protected void init() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
    }

    private void onAttached(View view) {
        decorView.addView(view);

        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus moves to the list only after the slide-in ends.
                alertButtonListView.requestFocus();
            }
        });
        contentContainer.startAnimation(inAnim);
    }


    public void show() {
        // Calling show while attached does nothing.
        if (isShowing()) {
            return;
        }
        // Starts each show at CANCELPOSITION, so an outside touch reports -1.
        dismissPosition = CANCELPOSITION;

        onAttached(rootView);
    }

    public boolean isShowing() {
        // Attachment is detected by looking up the sheet's outmost container id anywhere under
        // decorView.
        View view = decorView.findViewById(R.id.outmost_container);
        return view != null;
    }

    public void dismissWithCancel() {
        dismissPosition = CANCELPOSITION;
        dismiss();
    }

    public void dismiss() {
        if (isDismissing) {
            return;
        }
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removal is posted instead of done in the callback, so the view tree is not
                // changed while the animation callback runs.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        // The flag is cleared only after removal, so another dismiss cannot start
                        // a second out animation on a sheet that is still attached.
                        isDismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertView.this, dismissPosition);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contentContainer.startAnimation(outAnim);
        isDismissing = true;

    }

    public Animation getInAnimation() {
        // gravity selects the animation resources, so it has to match the bottom gravity of
        // params.
        int res = AlertAnimateUtil.getAnimationResource(gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Passes its fixed position to the item listener; for the cancel text this is CANCELPOSITION,
     * so callers can tell a cancel from a list index.
     */
    class OnTextClickListener implements View.OnClickListener {
        private int position;

        public OnTextClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            if (AlertView.this.onItemClickListener != null) {
                AlertView.this.onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismissPosition = CANCELPOSITION;
            dismiss();
        }
    }


    public AlertView setCancelable(boolean isCancelable) {
        // Assumes the inflated root has an outmost_container view; passing false removes the touch
        // listener so outside touches do nothing.
        View view = rootView.findViewById(R.id.outmost_container);
        if (isCancelable) {
            view.setOnTouchListener(onCancelableTouchListener);
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }


    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismisses on the first ACTION_DOWN and returns false so the touch is not consumed;
            // dismissPosition keeps its CANCELPOSITION from show.
            if (event.getAction() == MotionEvent.ACTION_DOWN) dismiss();
            return false;
        }
    };

    public ArrayList<String> getDatas() {
        // Returns the live list the adapter is bound to, not a copy.
        return mDatas;
    }
}
