/*
 * Runs the SDK's chat entry screen for a host Activity. getView inflates the root layout, and
 * onCreate then sets up the image libraries and the location request and wires the bottom drawer,
 * its model, its controller and the title bar. Lifecycle calls and broadcasts for selected photos,
 * page reloads and connectivity are passed on to the controller. The drawer model reports changes
 * through onChange, which opens or closes instant cards held in instantViews, asks for
 * permissions, starts the camera or image viewers and shows dialogs; a music card also drives a
 * title bar that is inflated on first use. getView must run before onCreate, because initView
 * looks up its views in mView.
 */
package com.baidu.duersdk.activity.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.activity.RobotImageViewFrescoActivity;
import com.baidu.duersdk.activity.debug.RobotDebugActivity;
import com.baidu.duersdk.constant.Constant;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.ui.logic.DialogLogic;
import com.baidu.duersdk.utils.DialogUtil;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.PermissionUtil;
import com.baidu.duersdk.utils.Tools;
import com.baidu.robot.framework.webview.CallBackFunction;
import com.baidu.robot.modules.Instantmodule.InstantModel;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastMenuHelper;
import com.baidu.robot.modules.Instantmodule.popupwindow.FastPopupMenuListener;
import com.baidu.robot.modules.Instantmodule.popupwindow.common.WebViewCommonMiaoKaiAction;
import com.baidu.robot.modules.Instantmodule.popupwindow.data.PopuMenuData;
import com.baidu.robot.modules.Instantmodule.popupwindow.music.FastPopupMusicMenu;
import com.baidu.robot.ttswidget.TTSLayout;
import com.baidu.robot.modules.Instantmodule.popupwindow.views.CircleAnimationDrawable;
import com.baidu.robot.modules.Instantmodule.webview.music.WebViewMusicMiaoKaiAction;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.baidu.robot.thirdparty.imagechooser.ui.FullImageActvity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.baidu.robot.uicomlib.chatwebview.ChatWebHandlerData;
import com.baidu.robot.uicomlib.chatwebview.webversion.WebVersionManager;
import com.baidu.robot.uicomlib.tabhint.base.ActionType;
import com.baidu.robot.uicomlib.tabhint.main.controller.MainController;
import com.baidu.robot.uicomlib.tabhint.main.drawer.BottomView;
import com.baidu.robot.uicomlib.tabhint.view.base.intent.MainIntent;
import com.baidu.robot.uicomlib.tabhint.view.base.interceptor.Interceptor;
import com.baidu.robot.uicomlib.tabhint.view.drawer.BottomDrawerLayout;
import com.baidu.robot.uicomlib.tabhint.view.drawer.controller.DrawerController;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.DrawerLayoutModel;
import com.baidu.robot.uicomlib.tabhint.view.drawer.model.ModelChangeListener;
import com.baidu.robot.uicomlib.title.TitleLayout;
import com.baidu.robot.uicomlib.title.ViewEvent;
import com.baidu.robot.uicomlib.title.onHandleViewEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口Activity 内部实现
 *
 */
public class DLActivitynterfaceImp implements DLActivityInterface, Interceptor, ModelChangeListener,
        onHandleViewEventListener {

    /**
     * Host activity from the constructor. It is the context for inflation, permissions, dialogs
     * and activity starts, and it is set to null at the end of onDestroy.
     */
    Activity mActivity;
    /**
     * Root view built by getView. initView and onDestroy look up child views in it, so getView has
     * to be called before onCreate.
     */
    View mView;
    BottomDrawerLayout mRootDrawerLayout;
    RelativeLayout rootRelativeLayout;
    BottomView mBottomView;
    /**
     * Created as a MainController in initView and null before that, which is why handleBroadcast
     * checks it. The lifecycle forwards and onActivityResult call it without a check, so they
     * depend on onCreate having run.
     */
    DrawerController controller;
    /**
     * Model shared by the controller, the drawer layout and this listener. onChange reads the
     * current permission state, start state, photo path, alert content, scheme and messages from
     * it when a change arrives. onDestroy sets it to null.
     */
    DrawerLayoutModel mDrawerLayoutModel;
    /**
     * Placeholder for the music title bar. A ViewStub can be inflated only once, so callers
     * inflate it only while musicLayout is still null.
     */
    ViewStub musicViewStub;
    TitleLayout mTitleLayout;
    /**
     * Instant cards that are open now. A card is added only when its doAction returns true and
     * removed only when its close() returns true. The list is copy-on-write, so removing a card
     * inside the CLOSE_INSTANT loop does not break the iteration.
     */
    CopyOnWriteArrayList<FastMenuHelper> instantViews = new CopyOnWriteArrayList<>();

    /**
     * Only stores the activity; every view and the controller are created later, in getView and
     * onCreate.
     */
    public DLActivitynterfaceImp(Activity activity) {
        this.mActivity = activity;
    }
    @Override
    public View getView(Activity activity) {
        // Inflates robot_rootlayout through the SDK resource helper with no parent and keeps the
        // result in mView for initView.
        mView = null;
        if (Tools.isHuaweiProduct()) {
            mView = DuerSDKImpl.getRes().inflate(activity, R.layout.robot_rootlayout, null);
        } else {
            mView = DuerSDKImpl.getRes().inflate(activity, R.layout.robot_rootlayout, null);
        }
        return mView;
    }

    /**
     * initUtils runs first so that Fresco and the image loader are ready before initView inflates
     * any view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initUtils();
        initView();
    }

    @Override
    public void handleBroadcast(Intent intent) {
        try {
            // Switching on a String throws NullPointerException when the action is null; the catch
            // below prints it and the broadcast is dropped.
            switch (intent.getAction()) {
                // The photo-selection broadcast passes the whole intent to the controller, which
                // reads the selection from it.
                case "com.baidu.robot.send.img":
                    //处理Image图片处理结果 发送到服务器
                    if (controller != null)
                        controller.handleSelectPhotos(intent);
                    break;
                // The reload broadcast carries the page URL under RELOADACTION_WEBURL_KEY;
                // mCheckLocalListener sends it with an empty string.
                case "RELOADACTION":
                    if (controller != null) {
                        String url = intent.getStringExtra("RELOADACTION_WEBURL_KEY");
                        controller.reloadWebViewUrl(url);
                    }
                    break;
                // On a connectivity change the current network state is read through NetWorkUtil
                // and pushed to the web view through the controller.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    //处理网络变化
                    if (controller != null)
                        controller.notifyWebViewNetwork(NetWorkUtil.netState(mActivity.getApplicationContext()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in a fixed order. The interceptor, the model and its change listener are
     * attached before controller.onCreate, so drawer intents and any model change made during that
     * call already reach this class. The music ViewStub is looked up first because onChange may
     * need it.
     */
    private void initView() {
        rootRelativeLayout = (RelativeLayout) mView.findViewById(R.id.id_chat_root_layout);
        mRootDrawerLayout = (BottomDrawerLayout) mView.findViewById(R.id.id_chat_root_container_layout);
        musicViewStub = (ViewStub) mView.findViewById(R.id.id_music_stub);

        // The bottom drawer is inflated with no parent and attached to the drawer layout only
        // after the controller has been created.
        mBottomView = (BottomView) DuerSDKImpl.getRes().inflate(mActivity, R.layout.ui_layout_bottom_drawer, null);
        // Every drawer intent passes through onInterceptIntent before the controller sees it.
        mRootDrawerLayout.setInterceptor(this);
        mDrawerLayoutModel = new DrawerLayoutModel();
        // The controller and the drawer layout share the same model instance, so state set by one
        // side is read by the other.
        controller = new MainController(mDrawerLayoutModel);
        mDrawerLayoutModel.addChangeListener(this);
        mRootDrawerLayout.setDrawerLayoutModel(mDrawerLayoutModel);
        controller.onCreate();

        mRootDrawerLayout.addDrawerView(mBottomView);
        mTitleLayout = (TitleLayout) mView.findViewById(R.id.ui_id_title_layout);
        // In SDK mode, title events come back through callBack, where FINISH closes the host
        // activity.
        mTitleLayout.setMode(TitleLayout.Mode.SDK);
        mTitleLayout.setonHandleViewEventListener(this);
    }

    /**
     * Music bar views. They stay null until initMusicTitleView inflates the stub, which is why the
     * methods that use them check for null.
     */
    private LinearLayout musicLayout = null;
    private LinearLayout linearControlView = null;
    private RelativeLayout relativeMusicStatusView = null;
    private RelativeLayout relativeCloseView = null;
    private TextView musicTitleTextView = null;
    private ImageView musicImgView = null;
    private ImageView musicStatusView = null;
    /**
     * Spinning status drawable. It is non-null only between startMusicAnimator and
     * clearMusicAnimator, so repeated play notices do not stack animations.
     */
    private CircleAnimationDrawable circleAnimationDrawable;

    /**
     * 初始化音乐标题控件
     */
    private void initMusicTitleView () {
        // With no stub found, nothing is inflated and musicLayout stays null, so later callers
        // will try this method again.
        if(musicViewStub != null) {
            // The inflated layout takes the stub's place in the hierarchy; the fields below are
            // found inside that layout.
            View inflate = musicViewStub.inflate();
            musicLayout = (LinearLayout) inflate
                    .findViewById(R.id.id_music_content_layout);
            linearControlView = (LinearLayout) inflate
                    .findViewById(R.id.linearControlView);
            // In Android, setting a null click listener still makes the view clickable, so this
            // view takes touches over it without acting on them.
            linearControlView.setOnClickListener(null);
            musicTitleTextView = (TextView) inflate
                    .findViewById(R.id.musicTitleTextView);
            musicImgView = (ImageView) inflate
                    .findViewById(R.id.musicControlView);
            musicStatusView = (ImageView) inflate
                    .findViewById(R.id.musicStatusView);
            relativeMusicStatusView = (RelativeLayout) inflate
                    .findViewById(R.id.relativeMusicStatusView);
            relativeCloseView = (RelativeLayout) inflate
                    .findViewById(R.id.relativeCloseView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    Tools.getPixelByDip(mActivity, 45));
            params.addRule(RelativeLayout.BELOW, R.id.titleLineView);
            // Music bar clicks are forwarded as drawer intents with no payload and reach the music
            // card: the title opens it again, close closes it, the status button plays or pauses;
            // the close button also stops the status animation.
            musicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                mRootDrawerLayout.sendIntent(null, ActionType.MUSIC_TITLE_CLICK);
                // When a music card is open, its parent menu is cast to FastPopupMusicMenu and
                // told to show the card, and the bar then hides itself.
                WebViewMusicMiaoKaiAction music = musicCard();
                if (music != null) {
                    ((FastPopupMusicMenu) music.getParentMenu()).showHideView(false);
                    musicLayout.setVisibility(View.GONE);
                }
                }
            });

            relativeCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                mRootDrawerLayout.sendIntent(null, ActionType.MUSIC_CLOSE_BTN);
                WebViewMusicMiaoKaiAction music = musicCard();
                if (music != null) {
                    // The card stays in instantViews. It leaves the list only through a
                    // CLOSE_INSTANT change whose close() returns true.
                    music.removeWebView();
                }
                // Runs even when no music card is found, so the status icon stops turning either
                // way.
                clearMusicAnimator();
                }
            });

            relativeMusicStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                mRootDrawerLayout.sendIntent(null, ActionType.MUSIC_PLAY_OR_STOP_BTN);
                WebViewMusicMiaoKaiAction music = musicCard();
                if (music != null) {
                    // Play or pause is left to the card; the status icon changes only when the
                    // card reports it through musicStatusChange.
                    music.playOrPausedWebMusic();
                }
                }
            });
        }
    }

    /**
     * The text shown is action, which titleChange fills with the card's title. Text before the
     * first '-' is coloured as the title and the rest as content. For "Song-Artist" the length is
     * 11 and '-' is at 4, so [0,5) gets the title colour and [5,11) the content colour. For
     * "Song-" (11 - 5 = 0) or "-Song" (index 0), the whole string gets the title colour.
     */
    private void setMusicTitle(String curTitle, String action, boolean noSongRefresh) {

        if (!TextUtils.isEmpty(action)) {
            SpannableStringBuilder ss;
            int start;
            int index;
            try {
                if (musicTitleTextView != null
                        && !action.equals(musicTitleTextView.getText()
                        .toString())) {
                    ss = new SpannableStringBuilder(action);
                    start = action.length();
                    index = action.indexOf("-");
                    ForegroundColorSpan fgCurTitleSpan = new ForegroundColorSpan(DuerSDKImpl.getRes().getResources(mActivity).getColor(
                            R.color.ui_music_title_color));
                    ForegroundColorSpan fgContentSpan = new ForegroundColorSpan(DuerSDKImpl.getRes().getResources(mActivity).getColor(
                            R.color.ui_music_content_color));
                    if (index > 0 && (start - (index + 1)) > 0) {
                        ss.setSpan(fgCurTitleSpan, 0, index + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(fgContentSpan, index + 1, start,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss.setSpan(fgCurTitleSpan, 0, start,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    musicTitleTextView.setText(ss);
                }
            } catch (Exception e) {
                if (musicTitleTextView != null) {
                    musicTitleTextView
                            .setText(R.string.ui_robot_music_play);
                }
                e.printStackTrace();
            }
        } else {
            // With an empty title, the bar is reset to the default play text only when
            // noSongRefresh is set; otherwise the old title stays.
            if (noSongRefresh) {
                if (musicTitleTextView != null) {
                    musicTitleTextView
                            .setText(R.string.ui_robot_music_play);
                }
            }
        }
    }

    /**
     * Turns the bar's status icon while the music plays.
     */
    private void startMusicAnimator() {
        // If the bar has not been inflated yet, nothing happens, and only a later play notice can
        // start the animation.
        if (circleAnimationDrawable == null && musicStatusView != null) {
            circleAnimationDrawable = new CircleAnimationDrawable(
                    DuerSDKImpl.getRes().getDrawable(mActivity, R.drawable.chat_icon_selector));
            musicStatusView.setImageDrawable(circleAnimationDrawable);
            circleAnimationDrawable.startAnimation();
        }
    }

    /**
     * The music card behind the title bar, or null.
     */
    private WebViewMusicMiaoKaiAction musicCard() {
        // Returns the first music card in list order. The bar's click handlers treat null as no
        // open card.
        for (FastMenuHelper instantView : instantViews) {
            if (instantView instanceof WebViewMusicMiaoKaiAction) {
                return (WebViewMusicMiaoKaiAction) instantView;
            }
        }
        return null;
    }

    /**
     * 释放动画资源、停止动画播放
     */
    private void clearMusicAnimator() {
        // Clearing the field lets the next startMusicAnimator build a new drawable instead of
        // leaving the old one stopped.
        if (circleAnimationDrawable != null) {
            circleAnimationDrawable.stopAnimation();
            circleAnimationDrawable = null;
        }
    }

    /**
     * 处理音乐Titile
     * @param model
     */
    private void handleMusicTitle(DrawerLayoutModel model) {
        // The bar is inflated on the first title-state change. States other than show and hide
        // leave its visibility as it is.
        if (musicLayout == null) {
            initMusicTitleView();
        }
        //显示 音乐标题
        if (model.getMusicTitleState() == DrawerLayoutModel.MUSIC_TITLE_LAYOUT_SHOW) {
            if(musicLayout != null)
                musicLayout.setVisibility(View.VISIBLE);
            //隐藏音乐 标题
        } else if (model.getMusicTitleState() == DrawerLayoutModel.MUSIC_TITLE_LAYOUT_HIDE) {
            if(musicLayout != null)
                musicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fresco and the image loader are set up every time onCreate runs, because onDestroy shuts
     * both down.
     */
    private void initUtils() {
        //图片加载器
        initImageLoader();
        //Fresco
        Fresco.initialize(mActivity.getApplicationContext());
        //定位
        requestForLocation();

    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        // Universal Image Loader setup: EXIF orientation is applied and images go to the disk
        // cache. The memory cache is limited to 2 MB (2 * 1024 * 1024 = 2,097,152 bytes), with one
        // cached size per image and decoding up to 480x800. The disk cache is limited to 200 MB
        // (209,715,200 bytes) and 100 files, named by MD5. Three threads at priority NORM_PRIORITY
        // - 2 = 3 load the newest requests first (LIFO), with 5 s connect and 30 s read timeouts.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().considerExifParams(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity.getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(200 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(defaultOptions).imageDownloader(new BaseImageDownloader(mActivity.getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();//开始构建
        // Sets up the process-wide loader singleton, which onDestroy tears down with destroy().
        ImageLoader.getInstance().init(config);
    }

    /**
     * 地理定位权限申请
     */
    private void requestForLocation() {
        // Asks for coarse and fine location at start. Both result handlers are empty, so granting
        // or denying changes nothing here.
        String[] requesterPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        PermissionUtil.getInstance().getPermission(mActivity, requesterPermissions, new PermissionUtil.PermissionHandles() {
            @Override
            public void allowed() {

            }

            @Override
            public void denied() {

            }
        });
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, including a cancelled capture. Only
        // REQUEST_TAKE_PHOTO is handled, and other request codes fall through.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //拍照请求处理回调
            case DrawerLayoutModel.REQUEST_TAKE_PHOTO:
                // This matches the capture started by onChange for START_ACTIVITY_FOR_RESULT with
                // the same request code.
                controller.handleTakePhotos();
                break;
        }
    }

    /**
     * When the local check reports an update, this listener broadcasts RELOADACTION with an empty
     * URL. If the host passes that broadcast to handleBroadcast, it reaches
     * controller.reloadWebViewUrl.
     */
    private WebVersionManager.OnCheckLocalListener mCheckLocalListener = new WebVersionManager.OnCheckLocalListener() {
        @Override
        public void OnCheckLocal(boolean needUpdate) {
            try {
                if (needUpdate) {
                    Intent mIntent = new Intent("RELOADACTION");
                    mIntent.putExtra("RELOADACTION_WEBURL_KEY", "");
                    DLActivitynterfaceImp.this.mActivity.sendBroadcast(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void enterBackGround() {
        // With an empty zip path nothing is checked. An existing zip is checked locally. A missing
        // one asks for an update from the model's web view version. Both paths report back to
        // mCheckLocalListener, and any exception is printed.
        try {
            String zipPath = WebVersionManager.getInstance().getmZipPath();
            if(!TextUtils.isEmpty(zipPath)){
                File file = new File(zipPath);
            if (file != null) {
                if (file.exists()) {
                    WebVersionManager.getInstance().checkLocal(mActivity.getApplicationContext(), mCheckLocalListener);
                } else {
                    WebVersionManager.getInstance().updateVersion(mActivity.getApplicationContext(), mDrawerLayoutModel.getWebViewVersion(),true, mCheckLocalListener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The controller exists only after onCreate, so this forward and the two that follow need
        // onCreate to have run first.
        controller.onResume();
    }

    @Override
    public void onPause() {
        controller.onPause();
    }

    @Override
    public void onStop() {
        controller.onStop();
    }

    @Override
    public void onDestroy() {
        // The steps run in order: release every instant card, tear down the TTS layout, destroy
        // the controller, recycle and drop the model, then shut down both image libraries. An
        // exception stops the remaining steps.
        try {
            for (FastMenuHelper instantView : instantViews) {
                instantView.release();
            }

            // Emptying the list after release means later lookups such as musicCard find no card.
            instantViews.clear();
            ((TTSLayout) mView.findViewById(R.id.id_tts_layout)).onDestory();

            //回收方法
            controller.onDestroy();
            // The model is recycled after controller.onDestroy so that the controller's teardown
            // still sees a live model.
            mDrawerLayoutModel.recycle();
            mDrawerLayoutModel = null;

            //加载图片框架destroy
            ImageLoader.getInstance().destroy();
            // After shutDown, Fresco must be set up again, which the next onCreate does through
            // initUtils.
            Fresco.shutDown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These references are cleared outside the try, so they are dropped even when a teardown
        // step threw.
        mView = null;
        mActivity = null;
    }
    @Override
    public boolean onBackPressed() {
        // The controller alone decides whether the back press is consumed.
        return controller.onBackPressed();
    }

    /**
     * This method always returns false. Web handler calls named alert or share that carry JSON
     * data, and every debugMenu call, are handled here and return early, so the controller never
     * sees them. Every other intent, including alert or share without JSON data, and any intent
     * whose handling threw, goes on to controller.onInterceptIntent.
     */
    @Override
    public boolean onInterceptIntent(MainIntent intent) {

        try {
            switch (intent.action) {
                case WEBVIEW_HANDLER://自定义WebViewHandler Handler处理
                    // A null object skips the handler branch. An object of the wrong type throws
                    // ClassCastException, which the catch prints before the controller receives
                    // the intent.
                    ChatWebHandlerData mWebHandlerData = (ChatWebHandlerData) (intent.object);
                    if (mWebHandlerData != null) {
                        String handlerName = mWebHandlerData.getHandlerName();//模块名字
                        if ("alert".equals(handlerName)) {
                            Object content = mWebHandlerData.getData();
                            final CallBackFunction function = mWebHandlerData.getFunction();
                            if (content instanceof JSONObject) {

                                JSONObject contentJson = (JSONObject) content;
                                String title = contentJson.optString("title");
                                String desc = contentJson.optString("desc");
                                String ok_btn = contentJson.optString("ok_btn");
                                String cancel_btn = contentJson.optString("cancel_btn");

                                // Missing JSON keys become empty strings through optString. The
                                // page's callback receives 1 for the OK button and 2 for the
                                // cancel button.
                                DialogUtil.showAlertDialog(mActivity, title, desc, ok_btn, cancel_btn,
                                        new DialogUtil.ClickCallBack() {
                                            @Override
                                            public void okClick() {
                                                if (function != null) {
                                                    function.onCallBack(1);
                                                }
                                            }

                                            @Override
                                            public void cancleClick() {
                                                if (function != null) {
                                                    function.onCallBack(2);
                                                }
                                            }
                                        });
                                return false;
                            }
                        } else if ("share".equals(handlerName)) {

                            Object content = mWebHandlerData.getData();
                            if (content instanceof JSONObject) {

                                JSONObject contentJson = (JSONObject) content;
                                String shareTitle = contentJson.optString("title");
                                String shareContent = contentJson.optString("content");
                                String shareImg = contentJson.optString("img");
                                String shareUrl = contentJson.optString("url");
                                // The share uses the page's title, content, URL and image, with
                                // null for the arguments the page does not supply.
                                DuerSDKImpl.getShare().share(mActivity, shareTitle, shareContent, shareUrl, null, shareImg, null, true, null);
                                return false;
                            }
                        } else if ("debugMenu".equals(handlerName)) {
                            try {
                                Intent activityIntent = new Intent(mActivity, RobotDebugActivity.class);
                                mActivity.startActivity(activityIntent);
                                // Both the success and the failure path return false here, so a
                                // failed start does not fall through to the controller.
                                return false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //controller处理拦截
        controller.onInterceptIntent(intent);
        return false;
    }
    @Override
    public void onChange(ActionType type, DrawerLayoutModel model, Object... objects) {
        Intent intent = null;
        switch (type) {
            case CLOSE_INSTANT:
                // Finds the first open card with the same instant type. If its close() returns
                // true, it is removed from the list; either way the search stops there. If no card
                // matches, nothing happens.
                if (objects[0] instanceof InstantModel) {
                    InstantModel oldInstant = (InstantModel) objects[0];
                    if (oldInstant != null) {
                        for (FastMenuHelper instantView : instantViews) {
                            if (instantView.getModel().getInstantType().equals(oldInstant.getInstantType())) {
                                if (instantView.close()) {
                                    // The copy-on-write list iterates over a snapshot, so removing
                                    // the card here is allowed inside the loop.
                                    instantViews.remove(instantView);
                                }
                                return;
                            }
                        }
                    }
                }
                break;
            case MUSIC_TITLE_STATE:
                //处理音乐 标题逻辑
                handleMusicTitle(model);
                break;
            case INSTANT://上下滑动控件
                InstantModel newInstantModel = (InstantModel) objects[0];
                if (newInstantModel != null) {
                    FastMenuHelper newInstant;
                    // The type "music_type" gets a music card, which also drives the title bar;
                    // every other type gets the common card.
                    if ("music_type".equals(newInstantModel.getInstantType())) {
                        newInstant = new WebViewMusicMiaoKaiAction();
                    } else {
                        newInstant = new WebViewCommonMiaoKaiAction();
                    }

                    newInstant.setModel(newInstantModel);
                    // The card is tracked only if handleInstantView reports that its doAction
                    // succeeded; otherwise it is dropped.
                    if (handleInstantView(newInstant)) {
                        instantViews.add(newInstant);
                    }
                }
                break;
            case INSTANT_ACTIVITY:
                // Nothing happens when the model has no activity instant to open.
                if (model.getActivityInstant() != null) {
                    handleInstantActivity(model.getActivityInstant());
                }
                break;
            case PERMISSION_APPLY: {
                // Each known state requests a fixed permission set, and any other value does
                // nothing. Only the read-phone and photo grants act on the result: the first queues
                // the received list to the play list, the second takes a photo. A denial does nothing.
                int permisApplyState = mDrawerLayoutModel.getPermisApplyState();
                // Each branch hands its permission set to PermissionUtil, which calls allowed or
                // denied on the matching handler.
                if (permisApplyState == DrawerLayoutModel.STATE_PERMIS_READ_PHONE) {
                    String[] requesterPermissions = {"android.permission.READ_PHONE_STATE"};
                    PermissionUtil.getInstance().getPermission(mActivity, requesterPermissions, new PermissionUtil.PermissionHandles() {
                        @Override
                        public void allowed() {
                            // The receive list is read when the grant arrives, not when the
                            // request is made, so the model's latest list is queued.
                            if (model.getReceiveList() != null) {
                                controller.addDataToPlayList(model.getReceiveList());
                            }
                        }

                        @Override
                        public void denied() {
                        }
                    });
                } else if (permisApplyState == DrawerLayoutModel.STATE_PERMIS_SD_PHOTO) {
                    String[] requesterPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                    PermissionUtil.getInstance().getPermission(mActivity, requesterPermissions, new PermissionUtil.PermissionHandles() {
                        @Override
                        public void allowed() {
                            controller.takePhoto();
                        }

                        @Override
                        public void denied() {
                        }
                    });
                } else if (permisApplyState == DrawerLayoutModel.STATE_PERMIS_RECORD_AUDIO) {
                    String[] requesterPermissions = {"android.permission.RECORD_AUDIO"};
                    PermissionUtil.getInstance().getPermission(mActivity, requesterPermissions, new PermissionUtil.PermissionHandles() {
                        @Override
                        public void allowed() {

                        }

                        @Override
                        public void denied() {

                        }
                    });
                } else if (permisApplyState == DrawerLayoutModel.STATE_PERMIS_LOCATION) {
                    // The location state asks for five permissions at once: fine and coarse
                    // location, phone state, and reading and writing external storage. The outcome
                    // is ignored.
                    String[] requesterPermissions = {"android.permission.ACCESS_FINE_LOCATION" ,"android.permission.ACCESS_COARSE_LOCATION"
                            , "android.permission.READ_PHONE_STATE","android.permission.READ_EXTERNAL_STORAGE"
                            ,"android.permission.WRITE_EXTERNAL_STORAGE"};
                    PermissionUtil.getInstance().getPermission(mActivity, requesterPermissions, new PermissionUtil.PermissionHandles() {
                        @Override
                        public void allowed() {

                        }

                        @Override
                        public void denied() {

                        }
                    });
                }
            }
            break;
            case START_ACTIVITY_FOR_RESULT: {
                // The file name comes from the model, so the model must set it before this change
                // is fired.
                String  mPhotoFile = mDrawerLayoutModel.getPhotoFilePath();

                // The capture is written to the model's file name under
                // Constant.getTakePhotoPath(). REQUEST_TAKE_PHOTO must match the case in
                // onActivityResult, which hands the result to controller.handleTakePhotos.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 调用系统相机
                File file = new File(Constant.getTakePhotoPath(), mPhotoFile);
                // The camera writes the capture to that file instead of returning it in the result
                // intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("orientation", 0);
                mActivity.startActivityForResult(intent, DrawerLayoutModel.REQUEST_TAKE_PHOTO);
            }
            break;
            case START_ACTIVITY: {
                String[] requesterPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                // Only the pick-photo state opens the full image viewer, and only after storage permission is
                // granted.
                int startActivityState = mDrawerLayoutModel.getStartActivityState();
                if (startActivityState == DrawerLayoutModel.STATE_ACTIVITY_PICK_PHOTO) {
                    PermissionUtil.getInstance().getPermission(mActivity, requesterPermissions, new PermissionUtil.PermissionHandles() {
                        @Override
                        public void allowed() {
                            // The viewer is started with no extras.
                            Intent intent = new Intent(mActivity, FullImageActvity.class);
                            mActivity.startActivity(intent);
                        }

                        @Override
                        public void denied() {

                        }
                    });
                }
            }
            break;
            case OPEN_URL: {
                // The model's scheme JSON is passed to openScheme unchanged.
                JSONObject scheme = mDrawerLayoutModel.getOpenScheme();
                DuerSDKImpl.getOpenScheme().openScheme(mActivity, scheme);
            }
            break;

            case SHOW_LOCATION_DIALOG: {
                DialogLogic.showSettingLocationDialog(mActivity);
            }
            break;

            case SHOW_ALERT_DIALOG: {
                // Each button opens its own URL as a scheme with isshare set to true. A missing
                // URL key turns into an empty string through optString, so that button only closes
                // the dialog.
                final JSONObject contentJson = mDrawerLayoutModel.getAlertContent();//scheme
                if (contentJson != null) {
                    String title = contentJson.optString("title");
                    String answer = contentJson.optString("answer");
                    String confirm_btn = contentJson.optString("confirm_btn");
                    final String confirm_url = contentJson.optString("confirm_url");
                    String cancel_btn = contentJson.optString("cancel_btn");
                    final String cancel_url = contentJson.optString("cancel_url");

                    DialogUtil.showAlertDialog(mActivity, title, answer, confirm_btn, cancel_btn,
                            new DialogUtil.ClickCallBack() {
                                @Override
                                public void okClick() {
                                    if (TextUtils.isEmpty(confirm_url)) {
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("url", confirm_url);
                                        jsonObject.put("isshare", true);
                                        DuerSDKImpl.getOpenScheme().openScheme(mActivity,jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void cancleClick() {
                                    if (TextUtils.isEmpty(cancel_url)) {
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("url", cancel_url);
                                        jsonObject.put("isshare", true);
                                        DuerSDKImpl.getOpenScheme().openScheme(mActivity,jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
            break;
            // A "gif_face" message opens the GIF viewer with its raw data. An "img_comm" message
            // opens a gallery of every img_comm message in the list, in list order, with curPos
            // pointing at the image that was tapped. Other result types do nothing.
            case IMAGE_SHOW_SUCCESS:
                DuerMessage curMessage = null;
                List<DuerMessage> messageList = null;
                //图片展示    显示全屏图片
                if (null != mDrawerLayoutModel.getDuerMessage()) {
                    curMessage = mDrawerLayoutModel.getDuerMessage();
                }
                if (null != mDrawerLayoutModel.getMessageList()) {
                    messageList = mDrawerLayoutModel.getMessageList();
                }

                //GIF Image
                if ("gif_face".equals(curMessage.getResult_type())) {
                    RobotImageViewFrescoActivity.showGif(this.mActivity, curMessage.getBubble_raw_data());
                } else if ("img_comm".equals(curMessage.getResult_type())) {
                    ArrayList<RobotImageViewFrescoActivity.RobotImageModle> imageModels = new ArrayList<>();
                    // curPos stays -1 when no message matches the tapped one. When several match,
                    // the last match wins.
                    int curPos = -1;

                    for (int curMsgIdx = 0; curMsgIdx < messageList.size(); curMsgIdx++) {
                        DuerMessage entity = messageList.get(curMsgIdx);
                        if (null != entity) {
                            if ("img_comm".equals(entity.getResult_type()) && "user".equals(entity.getType())) {
                                //User  Image
                                RobotImageViewFrescoActivity.RobotImageModle imageModel = new RobotImageViewFrescoActivity.RobotImageModle();
                                // Each user image message adds exactly one image. A return of 0
                                // marks it as the tapped image, at index size - 1.
                                int ret = RobotImageViewFrescoActivity.setUserImageModel(imageModel, entity, curMessage);
                                // 显示全部大图
                                imageModels.add(imageModel);
                                // 取得当前正在处理图片
                                if (ret == -1) {
                                    // 没找到当前图片
                                } else if (ret == 0) {
                                    // 找到用户当前图片
                                    curPos = imageModels.size() - 1;
                                }
                            } else if ("img_comm".equals(entity.getResult_type()) && "server".equals(entity.getType())) {
                                //Server Image
                                ArrayList<RobotImageViewFrescoActivity.RobotImageModle> serverImageModels = new ArrayList<>();
                                // A server message can add several images. Any result other than
                                // the 10000 sentinel, which the code treats as not found, counts
                                // back from the last added image. For example, with 2 earlier
                                // images and 3 added, the size is 5, so ret 0 gives index 4 and
                                // ret -2 gives index 2, the first of the three.
                                int ret = RobotImageViewFrescoActivity.setServerImageModel(serverImageModels, entity, curMessage);
                                // 显示全部大图
                                imageModels.addAll(serverImageModels);
                                // 取得当前正在处理图片
                                if (10000 == ret) {
                                    // 没找到当前图片
                                } else {
                                    // 找到用户当前图片
                                    curPos = imageModels.size() - 1 + ret;
                                }
                            }
                        }
                    }
                    // Opens the viewer with the whole gallery and the chosen index, which is -1 if
                    // nothing matched.
                    RobotImageViewFrescoActivity.showRobotImageView(DLActivitynterfaceImp.this.mActivity, imageModels, curPos);

                }
                break;

        }
    }

    /**
     * Only the "full_screen" type is handled; any other type opens nothing and does not report
     * back to the controller.
     */
    private void handleInstantActivity (InstantModel instantModel) {
        if ("full_screen".equals(instantModel.getInstantType())) {
            JSONObject schem = new JSONObject();
            try {
                // The scheme carries the instant's URL, browser type, message id and index, and
                // power type, with isshare set to true.
                schem.put("url", instantModel.getInstantUrl());
                schem.put("browsertype", instantModel.getBrowsertype());
                schem.put("isshare", true);
                schem.put("serverid", instantModel.getMsgId());
                schem.put("power_type", instantModel.getInstantPower());
                schem.put("submsgid", instantModel.getMsgIdx());
                DuerSDKImpl.getOpenScheme().openScheme(mActivity, schem);
            } catch (JSONException e) {
                // A JSON failure shows a short toast instead of opening the page.
                Toast.makeText(mActivity, "链接不支持，打开错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Called whether or not the scheme was built, so the controller is told the request
            // has ended.
            controller.openInstantActivityEnd();
        }
    }

    /**
     * Builds the listener that links the card to this screen and to the controller, then lets the
     * card attach itself under rootRelativeLayout. The boolean from doAction decides whether
     * onChange tracks the card.
     */
    private boolean handleInstantView (final FastMenuHelper instantMenuHelper){
        final boolean isMusic = instantMenuHelper instanceof WebViewMusicMiaoKaiAction;
        FastPopupMenuListener fastPopupMenuListener = new FastPopupMenuListener() {
            @Override
            public void menuStatus(PopuMenuData.MenuStatus actionType) {
                switch (actionType) {
                    case MENU_CLOSED: {
                        // For a music card, closing also hides the title bar and stops its
                        // animation. Every card then tells the controller that it has closed.
                        if (isMusic && musicLayout != null) {
                            musicLayout.setVisibility(View.GONE);
                            clearMusicAnimator();
                        }
                        controller.closeInstant();
                        break;
                    }
                    case MENU_HIDE: {
                        // a hidden music card leaves its title bar on the chat screen
                        controller.hideInstant(instantMenuHelper.getModel().getInstantType());
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void titleChange(String msgId, String title, boolean freshIcon) {
                // Only a music card updates the title bar, inflating it first when needed; the
                // message id goes into the unused curTitle parameter.
                if (isMusic) {
                    if (musicLayout == null) {
                        initMusicTitleView();
                    }
                    setMusicTitle(msgId, title, freshIcon);
                }
            }

            @Override
            public void musicStatusChange (boolean toPlay) {
                // Not limited to music cards: any card that reports play or pause starts or stops
                // the status icon, and this works only once the bar has been inflated.
                if (toPlay) {
                    startMusicAnimator();
                } else {
                    clearMusicAnimator();
                }
            }
        };
         // The return value reports whether the card attached itself under rootRelativeLayout.
         return instantMenuHelper.doAction(mActivity, instantMenuHelper.getModel(), rootRelativeLayout, fastPopupMenuListener);

    }

    @Override
    public void callBack(ViewEvent event) {
        // Only the FINISH command acts, by closing the host activity; every other title event is
        // ignored.
        if(event.getCommand() == ViewEvent.Command.FINISH){
            mActivity.finish();
        }
    }
}
