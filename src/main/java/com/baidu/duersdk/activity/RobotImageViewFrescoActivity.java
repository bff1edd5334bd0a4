/*
 * Full-screen viewer that shows either one animated gif or a swipeable set of images, where a long
 * press can save, share or open a further link for the image on screen. Callers start it with
 * showGif, which passes the gif address in the intent, or with showRobotImageView, which first
 * stores the image models and the start index in static fields that onCreate then reads. For image
 * pages, initUrls splits the models into parallel original, hover and local path arrays. The pager
 * adapter loads each page through Fresco and records in a per-page flag list which source is in
 * use, so saving and sharing pick that same source. A page-index label appears on each page change
 * and is faded out by a timer, a handler and an alpha animation; static helpers also turn message
 * JSON into image models for callers.
 */
package com.baidu.duersdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.duersdk.constant.Constant;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.utils.PermissionUtil;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.baidu.robot.thirdparty.photodraweeview.MultiTouchViewPager;
import com.baidu.robot.thirdparty.photodraweeview.OnPhotoTapListener;
import com.baidu.robot.thirdparty.photodraweeview.OnViewTapListener;
import com.baidu.robot.thirdparty.photodraweeview.PhotoDraweeView;
import com.baidu.robot.uicomlib.alertview.AlertView;
import com.baidu.robot.uicomlib.alertview.OnDismissListener;
import com.baidu.robot.uicomlib.alertview.OnItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the long-press menu's listener: onItemClick does nothing, and the chosen entry is
 * handled in onDismiss using its index.
 */
public class RobotImageViewFrescoActivity extends BaseActivity implements OnItemClickListener, OnDismissListener {

    private MultiTouchViewPager viewPager;
    /**
     * urls, hoverUrls and localUri are parallel arrays indexed by page. initUrls turns null model
     * fields into empty strings, but when the arrays come from intent extras, hoverUrls stays
     * null.
     */
    private String[] urls; // 图片原路径
    private String[] hoverUrls; // 热数据图片路径
    private String[] localUri; //本地路径
    protected ShowImageAdapter adapter;
    private TextView mPageIndexTv;
    private static final String SAVE_KEY_IMAGES = "imageArray";
    private static final String SAVE_KEY_POS = "pos";
    private int mCurRetryPos = -1; //当前异常路径pos
    /**
     * Every flag starts at 0 in initView. instantiateItem sets 3 when only a local file exists; a
     * failed load moves 0 to 1 (switching to the hover url) and 3 to 4; a loaded image moves 1
     * back to 0.
     */
    private ArrayList<Integer> retryFlags; //每张图片的加载状态: 0 原图, 1 热数据图, 3 本地图, 4 本地图加载失败
    private AlertView mAlertView;
    /**
     * startTimer reuses mTimer and mTimerTask while they are non-null, and stopTimer cancels and
     * nulls both, because a cancelled Timer cannot schedule again and a TimerTask may be scheduled
     * only once.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private static final int DISMISS = 1001;
    private static final int LOAD_FAIL = 1002;
    private AlphaAnimation mHideAnimation = null;
    private ImageView mNowImgView;

    private PhotoDraweeView mCurImgView;

    private String type;
    private String url;
    private PhotoDraweeView gifDraweeView;
    private Uri gifUri;
    /**
     * Static so showRobotImageView can hand the list over before the activity exists. It is
     * written only through the synchronized setShowImageArr and is emptied in onDestroy.
     */
    private static ArrayList<RobotImageModle> imageArr;

    /**
     * Fades the view from opaque to transparent over 300 ms, then sets it GONE so it stops taking
     * layout space. Any fade still held in mHideAnimation is cancelled before the new one is
     * built.
     */
    private void setHideAnimation(final View view) {
        if (null == view) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        mHideAnimation.setDuration(300);
        view.startAnimation(mHideAnimation);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static void handleGifShow(String rawData) {
    }

    /**
     * Returns the img string of the message's result content. It returns an empty string when
     * there is no result content, the key is missing, or rawData is not valid JSON; showGif adds
     * the url extra only when the result is non-empty.
     */
    public static String getGifUrl(String rawData) {
        String gifUrl = "";
        try {
            JSONObject gifData = getResultContent(rawData);
            if (null != gifData) {
                gifUrl = gifData.optString("img");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gifUrl;
    }

    /**
     * Parses rawData as a JSON object and returns the result_content object of the first
     * result_list entry. It returns null when the list is missing or empty or the entry lacks that
     * object, and throws JSONException when rawData is not a JSON object.
     */
    private static JSONObject getResultContent(String rawData) throws JSONException {
        JSONObject object = new JSONObject(rawData);
        JSONArray array = object.optJSONArray("result_list");
        JSONObject resultEntity = null;
        JSONObject resultContent = null;

        if (null != array && array.length() > 0) {
            resultEntity = array.optJSONObject(0);
            if (null != resultEntity) {
                resultContent = resultEntity.optJSONObject("result_content");
            }
        }
        return resultContent;
    }

    /**
     * The intent always carries type gif, which makes onCreate and initView skip the url arrays
     * and the pager. Without a url extra, initGifView builds its controller with a null uri.
     */
    public static void showGif(Context context, String bubble_raw_data) {
        Intent intent = new Intent();
        intent.setClass(context, RobotImageViewFrescoActivity.class);
        String url = getGifUrl(bubble_raw_data);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        intent.putExtra("type", "gif");
        context.startActivity(intent);
    }

    /**
     * 获取用户信息
     *
     * @param imageModel
     * @param entity
     * @param curMessage
     * @return
     */
    public static int setUserImageModel(RobotImageModle imageModel,
                                        DuerMessage entity, DuerMessage curMessage) {
        // Returns -1 when either message is null or when either raw data lacks result content or
        // an imgs array. Otherwise it fills imageModel as a one-image set and returns 0 when the
        // messages match, 1 when they do not.
        if (null == curMessage || null == entity) {
            return -1;
        }

        JSONObject entityContent = null;
        JSONObject curContent = null;

        try {
            entityContent = getResultContent(entity.getBubble_raw_data());
            curContent = getResultContent(curMessage.getBubble_raw_data());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null == entityContent || null == curContent) {
            return -1;
        }

        JSONArray entityImgs = entityContent.optJSONArray("imgs");
        JSONArray curImgs = curContent.optJSONArray("imgs");


        if (null == entityImgs || null == curImgs) {
            return -1;
        }

        /**TODO
         * 此处直接查找就可以，客户端图片列表也只有一个路径*/
        if (!TextUtils.isEmpty(entityImgs.optString(0))) {
            // Only the first imgs entry is used. A path containing http becomes the remote url and
            // anything else the local path; the other field keeps whatever value it had.
            if (entityImgs.optString(0).contains("http")) {
                imageModel.remoteImageUrl = entityImgs.optString(0);
            } else {
                imageModel.localImagePath = entityImgs.optString(0);
            }
        }
        imageModel.currentPosition = 0;
        imageModel.totalNum = 1;
        /** TODO
         * 普通消息无更多，以后如果客户端可以发长消息，这里可做修改*/
        imageModel.moreLink = "";
        imageModel.uuid = "";

        // A match means equal client_msg_id ignoring case, or curMessage's first image equal to
        // the chosen remote url or local path. If either message has no client_msg_id, the result
        // is 1 and images are not compared.
        if (null != entity.getClient_msg_id() && null != curMessage.getClient_msg_id()) {
            //对比client_msg_id
            if (entity.getClient_msg_id().equalsIgnoreCase(curMessage.getClient_msg_id())) {
                return 0;
            } else if (!TextUtils.isEmpty(imageModel.remoteImageUrl) && !TextUtils.isEmpty(curImgs.optString(0))
                    && imageModel.remoteImageUrl.equalsIgnoreCase(curImgs.optString(0))) {
                return 0;
            } else if (!TextUtils.isEmpty(imageModel.localImagePath) && !TextUtils.isEmpty(curImgs.optString(0))
                    && imageModel.localImagePath.equalsIgnoreCase(curImgs.optString(0))) {
                return 0;
            }
        }
        return 1;
    }

    //获取服务返回的消息图片
    public static int setServerImageModel(List<RobotImageModle> imageModels, DuerMessage entity, DuerMessage curMessage) {
        // Returns 10000 when either message is null or lacks result content or an imgs array;
        // these early exits leave imageModels unchanged.
        if (null == curMessage || null == entity) {
            return 10000;
        }

        JSONObject entityContent = null;
        JSONObject curContent = null;

        try {
            entityContent = getResultContent(entity.getBubble_raw_data());
            curContent = getResultContent(curMessage.getBubble_raw_data());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null == entityContent || null == curContent) {
            return 10000;
        }

        JSONArray entityImgs = entityContent.optJSONArray("imgs");
        JSONArray entityHoverImgs = entityContent.optJSONArray("hover_imgs");
        JSONArray curImgs = curContent.optJSONArray("imgs");

        if (null == entityImgs || null == curImgs) {
            return 10000;
        }

        // Appends one model per entity image before any matching, so imageModels grows even when
        // the method then returns 10000. Each model gets its index, the total count and the
        // message's shared more_link.
        for (int imgIdx = 0; null != entityImgs && imgIdx < entityImgs.length(); imgIdx++) {
            RobotImageViewFrescoActivity.RobotImageModle imageModel = new RobotImageViewFrescoActivity.RobotImageModle();
            imageModel.localImagePath = "";
            imageModel.remoteImageUrl = entityImgs.optString(imgIdx);
            imageModel.currentPosition = imgIdx;
            imageModel.totalNum = entityImgs.length();
            imageModel.moreLink = entityContent.optString("more_link");
            imageModel.uuid = "";
            //防止hoverImgs加载失败时越界
            if (null == entityHoverImgs) {
                imageModel.hover_imgUrl = null;
            } else if (imgIdx < entityHoverImgs.length()) {
                imageModel.hover_imgUrl = entityHoverImgs.optString(imgIdx);
            } else {
                imageModel.hover_imgUrl = null;
            }
            imageModels.add(imageModel);
        }

        //有些消息是组装的图片消息，没有 client id
        if (TextUtils.isEmpty(entity.getClient_msg_id())) {
            //判断图片 id 和子消息图片id
            if (!TextUtils.isEmpty(entity.getServer_id()) && entity.getServer_id().equals(curMessage.getServer_id())) {
                if (!TextUtils.isEmpty(entity.getSub_msg_id()) && entity.getSub_msg_id().equalsIgnoreCase(curMessage.getSub_msg_id())) {
                    // For n entity images with n greater than 0 this returns 1 - n, so 3 images
                    // give -2; an empty imgs array gives 0.
                    return (entityImgs == null || entityImgs.length() == 0 ? 0 : 1) - (entityImgs == null ? 0 : entityImgs.length());
                }
            }
        } else {
            // With a client id, both client_msg_id and sub_msg_id must match ignoring case; any
            // mismatch falls through to 10000.
            if (null != curMessage && entity.getClient_msg_id().equalsIgnoreCase(curMessage.getClient_msg_id()) && entity.getSub_msg_id().equalsIgnoreCase(curMessage.getSub_msg_id())) {
                return (entityImgs == null || entityImgs.length() == 0 ? 0 : 1) - (entityImgs == null ? 0 : entityImgs.length());
            }
        }

        return 10000;
    }

    /**
     * Holds the activity through a WeakReference so a pending DISMISS message does not keep a
     * finished activity reachable. DISMISS is the only message it handles.
     */
    static class MyHandler extends Handler {
        WeakReference<RobotImageViewFrescoActivity> mActivity;

        MyHandler(RobotImageViewFrescoActivity activity) {
            mActivity = new WeakReference<RobotImageViewFrescoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RobotImageViewFrescoActivity theActivity = mActivity.get();
            switch (msg.what) {
                case DISMISS:
                    theActivity.dismissPageIndex();
                    break;
            }
        }
    }

    private void dismissPageIndex() {
        setHideAnimation(mPageIndexTv);
    }

    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Schedules one DISMISS message 3 seconds ahead. The TimerTask runs on the timer's own thread,
     * so it posts to mHandler, and the fade starts on the thread the activity was created on.
     * Callers run stopTimer first, since scheduling a task that was already scheduled throws
     * IllegalStateException.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(DISMISS);
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 3 * 1000);
        }
    }

    /**
     * Skips fields that are already null, so onPause, onResume and onPageSelected can call it
     * whether or not a fade is pending.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Parcelable image entry. The parcel constructor must read fields in exactly the order
     * writeToParcel writes them, with strings and ints interleaved, or values land in the wrong
     * fields.
     */
    public static class RobotImageModle implements Parcelable {
        public String localImagePath = "";
        public String remoteImageUrl = "";
        public int currentPosition = 0; // 当前图片位置
        public int totalNum = 0; // 总图片数
        public String moreLink = ""; // 更多链接
        public String uuid = "";
        public String hover_imgUrl = "";

        public RobotImageModle() {
            super();
        }

        public RobotImageModle(Parcel parcel) {
            super();
            localImagePath = parcel.readString();
            remoteImageUrl = parcel.readString();
            currentPosition = parcel.readInt();
            totalNum = parcel.readInt();
            moreLink = parcel.readString();
            uuid = parcel.readString();
            hover_imgUrl = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(localImagePath);
            dest.writeString(remoteImageUrl);
            dest.writeInt(currentPosition);
            dest.writeInt(totalNum);
            dest.writeString(moreLink);
            dest.writeString(uuid);
            dest.writeString(hover_imgUrl);
        }

        /**
         * Lets getParcelableArrayList in onCreate rebuild the list that onSaveInstanceState
         * stored.
         */
        public static final Parcelable.Creator<RobotImageModle> CREATOR = new Creator<RobotImageModle>() {
            @Override
            public RobotImageModle[] newArray(int size) {
                return new RobotImageModle[size];
            }

            @Override
            public RobotImageModle createFromParcel(Parcel source) {
                return new RobotImageModle(source);
            }
        };
    }

    /**
     * Index of the page on screen, shared with the launcher like imageArr. onPageSelected writes
     * it directly; save, share, the long-press menu and the label read it to pick the current
     * model and url.
     */
    private static int curShowPos = -1; //当前显示位置


    /**
     * Copies the elements into the static list instead of keeping the caller's list, so later
     * changes to that list do not alter the pages; the model objects themselves are shared. Null
     * only empties the list.
     */
    private static void setShowImageArr(ArrayList<RobotImageModle> aimageArr) {
        synchronized (RobotImageViewFrescoActivity.class) {
            if (imageArr == null) {
                imageArr = new ArrayList<RobotImageModle>();
            }

            if (aimageArr != null) {
                imageArr.clear();
                for (int idx = 0; idx < aimageArr.size(); idx++) {
                    imageArr.add(aimageArr.get(idx));
                }
            } else {
                imageArr.clear();
            }
        }
    }

    private static void setShowCurPos(int aPos) {
        synchronized (RobotImageViewFrescoActivity.class) {
            curShowPos = aPos;
        }
    }

    /**
     * Returns false only for a null list. An out-of-range start falls back to 0: with 3 images,
     * curPos 5 or -1 becomes 0, while with an empty list only a negative value is reset. The
     * static state is set before startActivity so onCreate can read it.
     */
    public static boolean showRobotImageView(Context context, ArrayList<RobotImageModle> image, int curPos) {
        //参数有效性判断
        if (image == null) {
            return false;
        }

        if (curPos < 0 || (curPos > (image.size() - 1) && image.size() > 0)) {
            curPos = 0;
        }

        setShowImageArr(image);
        setShowCurPos(curPos);

        Intent intent = new Intent();
        intent.putExtra("type", "img");
        intent.setClass(context, RobotImageViewFrescoActivity.class);
        context.startActivity(intent);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The previous instance's onDestroy emptied imageArr, so on recreation the saved list and
        // position must replace the static state before any view is built.
        if (savedInstanceState != null) {
            ArrayList<RobotImageModle> savedimageArr = savedInstanceState.getParcelableArrayList(SAVE_KEY_IMAGES);
            if (savedimageArr != null) {
                setShowImageArr(savedimageArr);
            }

            // getInt returns 0 when the key is absent, as in gif mode where no position is saved,
            // so curShowPos becomes 0 there.
            curShowPos = savedInstanceState.getInt(SAVE_KEY_POS);
            if (curShowPos != -1) {
                setShowCurPos(curShowPos);
            }

        }

        // type must be read before initUrls and initView, because gif mode skips the url arrays.
        // If initUrls finishes the activity for lack of urls, initView still runs in this same
        // call.
        getIntentData();
        setContentView(R.layout.robot_layout_image_view_fresco);
        if (!"gif".equals(type)) {
            initUrls();
        }
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        type = intent.getStringExtra("type");
        url = intent.getStringExtra("url");
    }

    private void saveGifToSystem() {
        // The file name is the current locale date-time text with spaces and colons turned into
        // underscores, followed by export.gif, inside the directory from
        // Constant.getSaveImagePath.
        String subFix = DateFormat.getDateTimeInstance().format(new Date()).replace(' ', '_').replace(':', '_') + "export.gif";
        final String savepath = Constant.getSaveImagePath() + "/" + subFix;
        if (null != gifUri) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(gifUri), this);
            File localFile = null;
            // A cache hit copies the cached file bytes, keeping the gif as stored. Otherwise the
            // gif's bytes are fetched and written as they are.
            if (cacheKey != null && ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
            boolean isSuc = false;
            if (null != localFile) {
                try {
                    FileInputStream inputStream = new FileInputStream(localFile);
                    isSuc = FileUtil.saveToFile(savepath, inputStream);
                    // A failed copy returns without a toast or a gallery scan. Unlike
                    // saveLocalFile, this path does not request storage permission first.
                    if (!isSuc) {
                        return;
                    }
                    saveToGallery(savepath);
                    Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存图片异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(gifUri)
                        .setProgressiveRenderingEnabled(true)
                        .build();

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                        imagePipeline.fetchEncodedImage(imageRequest, RobotImageViewFrescoActivity.this);

                // The callback runs on the UI thread through UiThreadImmediateExecutorService, so
                // it can show toasts. Bytes are written only once the data source has finished,
                // and the reference is then closed so the pooled buffer is released.
                dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        CloseableReference<PooledByteBuffer> bytes = dataSource.getResult();
                        if (null != bytes && dataSource.isFinished()) {
                            boolean isSuc = FileUtil.saveToFile(savepath, new PooledByteBufferInputStream(bytes.get()));
                            if (isSuc) {
                                try {
                                    saveToGallery(savepath);
                                    Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片成功", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        CloseableReference.closeSafely(bytes);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片异常", Toast.LENGTH_SHORT).show();
                    }
                }, UiThreadImmediateExecutorService.getInstance());

            }

        } else {
            Toast.makeText(this, "保存图片异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the saved file visible to gallery apps. Above API 18 the media scanner scans just this
     * path; older versions get a media-mounted broadcast built from the raw path.
     */
    private void saveToGallery(String savepath) {
        if (TextUtils.isEmpty(savepath)) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savepath}, null, null);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(savepath)));
        }
    }

    /**
     * Picks the current page's source the way the pager loaded it: the original url, the hover url
     * when the flag is 1, or the local file when the flag is 3. It then copies Fresco's cached
     * encoded file if there is one; otherwise it fetches and decodes the image and writes the
     * bitmap through FileUtil.save.
     */
    private void saveImageToSystem() {
        String url = "";
        File localFile = null;
        String subFix = DateFormat.getDateTimeInstance().
                format(new Date()).replace(' ', '_').replace(':', '_') + "export.jpg";
        final String savepath = Constant.getSaveImagePath() + "/" + subFix;
        if (curShowPos > -1 && curShowPos < urls.length) {
            if (urls != null && urls.length > 0) {
                url = urls[curShowPos];
            }
        }

        if (null != retryFlags && curShowPos < retryFlags.size()
                && retryFlags.get(curShowPos) == 1) {
            if (hoverUrls != null && hoverUrls.length > 0) {
                url = hoverUrls[curShowPos];
            }
        } else if (null != retryFlags && curShowPos < retryFlags.size()
                && retryFlags.get(curShowPos) == 3
                && null != localUri && localUri.length > 0) {
            url = localUri[curShowPos];
            localFile = new File(url);
            if (localFile.exists()) {//本地图片存在时直接保存
                saveLocalFile(savepath, localFile);
            }
            // Returns even when the local file is missing, so a flag-3 page never reaches the
            // url-based save and, in that case, shows no toast.
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), this);
            if (cacheKey != null && ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
            // A cache hit goes through saveLocalFile and so asks for storage permission; the
            // decode path below writes without asking.
            if (null != localFile) {
                saveLocalFile(savepath, localFile);
            } else {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .setProgressiveRenderingEnabled(true)
                        .build();

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                DataSource<CloseableReference<CloseableImage>> dataSource =
                        imagePipeline.fetchDecodedImage(imageRequest, getApplicationContext());

                // BaseBitmapDataSubscriber hands over the decoded bitmap, which is written as it
                // is. A false result from FileUtil.save ends without any toast.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        if (null != bitmap) {
                            boolean isSuc = FileUtil.save(savepath, bitmap);
                            if (isSuc) {
                                try {
                                    saveToGallery(savepath);
                                    Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片成功", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片异常", Toast.LENGTH_SHORT).show();
                    }
                }, UiThreadImmediateExecutorService.getInstance());

            }
        } else {
            Toast.makeText(this, "保存图片异常", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Copies localFile to savepath only after WRITE_EXTERNAL_STORAGE is granted through
     * PermissionUtil. The callbacks show a success, error or refusal toast.
     */
    private void saveLocalFile(final String savepath, final File localFile) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtil.getInstance().getPermission(getActivity(), permissions, new PermissionUtil.PermissionHandles() {
            @Override
            public void allowed() {
                try {
                    FileInputStream inputStream = new FileInputStream(localFile);
                    boolean isSuc = FileUtil.saveToFile(savepath, inputStream);
                    if (!isSuc) {
                        return;
                    }
                    saveToGallery(savepath);
                    Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RobotImageViewFrescoActivity.this, "保存图片异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void denied() {
                Toast.makeText(getApplicationContext(), "我被你拒绝了...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendToShare() {
        String url = "";
        if (null != retryFlags && curShowPos < retryFlags.size()
                && retryFlags.get(curShowPos) == 1) {
            if (hoverUrls != null && hoverUrls.length > 0) {
                url = hoverUrls[curShowPos];
            }
        } else if (null != retryFlags && curShowPos < retryFlags.size()
                && retryFlags.get(curShowPos) == 0) {
            if (urls != null && urls.length > 0) {
                url = urls[curShowPos];
            }
        } else if (null != retryFlags && curShowPos < retryFlags.size()
                && retryFlags.get(curShowPos) == 3) {
            if (urls != null && urls.length > 0) {
                url = "file://" + localUri[curShowPos];
            }
        }
        DuerSDKImpl.getShare().share(this, "度秘分享","",url,null,url, "",false,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh 3-second fade on each resume. stopTimer comes first because startTimer
        // reuses an existing task.
        stopTimer();
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending fade so no DISMISS is posted while the activity is in the
        // background.
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list so the next launch cannot pick up these models; on recreation
        // onCreate restores them from the saved bundle.
        setShowImageArr(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Gif mode keeps its url in the intent, which the recreated activity reads again, so
        // nothing extra is saved.
        if ("gif".equals(type)) {
            super.onSaveInstanceState(outState);
            return;
        }

        // Each model is rebuilt with null string fields turned into empty strings before the list
        // goes into the bundle, together with curShowPos.
        ArrayList<RobotImageModle> saveArr = new ArrayList<RobotImageModle>();
        for (int idx = 0; idx < imageArr.size(); idx++) {
            RobotImageModle modle = imageArr.get(idx);
            RobotImageModle newModel = new RobotImageModle();

            newModel.localImagePath = new String((modle.localImagePath == null) ? "" : modle.localImagePath);
            newModel.remoteImageUrl = new String((modle.remoteImageUrl == null) ? "" : modle.remoteImageUrl);
            newModel.hover_imgUrl = new String((modle.hover_imgUrl == null) ? "" : modle.hover_imgUrl);
            newModel.currentPosition = modle.currentPosition;
            newModel.totalNum = modle.totalNum;
            newModel.moreLink = new String((modle.moreLink == null) ? "" : modle.moreLink);
            newModel.uuid = new String((modle.uuid == null) ? "" : modle.uuid);

            saveArr.add(newModel);
        }

        outState.putParcelableArrayList(SAVE_KEY_IMAGES, saveArr);
        outState.putInt(SAVE_KEY_POS, curShowPos);

        super.onSaveInstanceState(outState);
    }

    /**
     * Gif mode shows only the single drawee and hides the pager. Otherwise every page starts with
     * flag 0 and the pager opens at curShowPos.
     */
    private void initView() {
        gifDraweeView = (PhotoDraweeView) findViewById(R.id.gif_view_show);
        viewPager = (MultiTouchViewPager) findViewById(R.id.viewpager);
        if ("gif".equals(type)) {
            initGifView();
        } else {
            if (null != imageArr) {
                retryFlags = new ArrayList<Integer>(imageArr.size());
                for (int i = 0; i < imageArr.size(); i++) {
                    retryFlags.add(0);
                }
            }
            // initUrls normally creates the adapter with the url arrays. This fallback has no
            // urls, so it reports zero pages.
            if (adapter == null) {
                adapter = new ShowImageAdapter();
            }
            viewPager.setAdapter(adapter);
            if (curShowPos >= 0) {
                viewPager.setCurrentItem(curShowPos);
            }
            adapter.notifyDataSetChanged();
            // The listener is attached after the initial setCurrentItem, so that jump fires no
            // onPageSelected; showPageIndex is called directly for the first page instead.
            viewPager.setOnPageChangeListener(pageChangeListener);
            mPageIndexTv = (TextView) findViewById(R.id.page_index);
            showPageIndex();
        }
    }

    /**
     * When the gif's final image is set, its width and height go to the zoomable view's update. A
     * null ImageInfo is ignored.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (imageInfo == null) {
                return;
            }
            gifDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
        }
    };

    /**
     * gifUri is kept because saveGifToSystem builds its cache key from the same uri.
     * setOldController lets the builder reuse any controller already on the view, and animations
     * play as soon as the gif is ready.
     */
    private void initGifView() {
        gifDraweeView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
        gifUri = uri;
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .setOldController(gifDraweeView.getController())
                        .setControllerListener(controllerListener)
                        .build();
        gifDraweeView.setController(controller);
        gifDraweeView.setOnViewTapListener(onImageClickListener);
        gifDraweeView.setOnLongClickListener(onImageLongClickListener);
    }


    /**
     * The label text comes from the model's currentPosition and totalNum, not from the pager
     * index: a model with currentPosition 2 and totalNum 5 reads 3 / 5. A one-image set hides the
     * label, and a model with totalNum 0 leaves it unchanged.
     */
    private void showPageIndex() {
        if (imageArr.size() > 0 && curShowPos >= 0 && curShowPos < imageArr.size()) {
            RobotImageModle model = imageArr.get(curShowPos);
            if (model != null && model.totalNum > 0) {
                if (model.totalNum == 1) {
                    mPageIndexTv.setVisibility(View.GONE);
                } else {
                    mPageIndexTv.setVisibility(View.VISIBLE);
                }

                mPageIndexTv.setText((model.currentPosition + 1) + " / " + model.totalNum);
            }
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each model's remote, hover and local paths go into the same index of three arrays, with
     * nulls becoming empty strings. Without models, the arrays come from the urls and local_uri
     * intent extras, and hoverUrls stays null. If there are no urls at all, the activity finishes.
     */
    private void initUrls() {
        if (null != imageArr && imageArr.size() > 0) {
            urls = new String[imageArr.size()];
            hoverUrls = new String[imageArr.size()];
            localUri = new String[imageArr.size()];
            for (int idex = 0; idex < imageArr.size(); idex++) {
                RobotImageModle model = imageArr.get(idex);
                if (model.remoteImageUrl != null) {
                    urls[idex] = model.remoteImageUrl;
                } else {
                    urls[idex] = "";
                }
                if (model.hover_imgUrl != null) {
                    hoverUrls[idex] = model.hover_imgUrl;
                } else {
                    hoverUrls[idex] = "";
                }
                if (model.localImagePath != null) {
                    localUri[idex] = model.localImagePath;
                } else {
                    localUri[idex] = "";
                }
            }
        } else {
            urls = getIntent().getStringArrayExtra("urls");
            localUri = getIntent().getStringArrayExtra("local_uri");
        }
        if (urls == null || urls.length == 0) {
            Toast.makeText(getApplicationContext(), "图片路径错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        adapter = new ShowImageAdapter(urls, hoverUrls);
    }

    /**
     * A single tap on any image page or on the gif closes the viewer.
     */
    private OnViewTapListener onImageClickListener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            //点击图片时 关闭
            finish();
        }
    };

    private OnPhotoTapListener onPhotoTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            //点击图片时 关闭
            finish();
        }
    };

    /**
     * Menu entries always start with save at index 0. Share takes index 1 only when sharing is
     * available, and view more comes last when the current model has a more link (never for gifs);
     * onDismiss relies on this order. Returning false leaves the long press unconsumed.
     */
    private View.OnLongClickListener onImageLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v instanceof PhotoDraweeView) {
                // Stored so onDismiss saves only when the menu came from an image view.
                mCurImgView = (PhotoDraweeView) v;
                String[] itemStrs = new String[]{};
                if ("gif".equals(type)) {
                    if (isSharable()) {
                        itemStrs = new String[]{"保存", "分享"};
                    } else {
                        itemStrs = new String[]{"保存"};
                    }
                    mAlertView = new AlertView("取消", itemStrs, RobotImageViewFrescoActivity.this, RobotImageViewFrescoActivity.this)
                            .setCancelable(true).setOnDismissListener(RobotImageViewFrescoActivity.this);
                    mAlertView.show();
                } else if (imageArr.size() > 0 && curShowPos >= 0 && curShowPos < imageArr.size()) {
                    RobotImageModle model = imageArr.get(curShowPos);
                    if (model != null) {
                        String moreLink = model.moreLink;
                        if (!TextUtils.isEmpty(moreLink)) {
                            if (isSharable()) {
                                itemStrs = new String[]{"保存", "分享", "查看更多"};
                            } else {
                                itemStrs = new String[]{"保存", "查看更多"};
                            }
                            mAlertView = new AlertView("取消", itemStrs, RobotImageViewFrescoActivity.this, RobotImageViewFrescoActivity.this)
                                    .setCancelable(true).setOnDismissListener(RobotImageViewFrescoActivity.this);
                        } else {
                            if (isSharable()) {
                                itemStrs = new String[]{"保存", "分享"};
                            } else {
                                itemStrs = new String[]{"保存"};
                            }
                            mAlertView = new AlertView("取消", itemStrs, RobotImageViewFrescoActivity.this, RobotImageViewFrescoActivity.this)
                                    .setCancelable(true).setOnDismissListener(RobotImageViewFrescoActivity.this);
                        }
                        mAlertView.show();
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void onDismiss(Object o, int dismissPosition) {
        // pos is where view more sits: index 2 when share is in the menu, else 1. For example,
        // without share the menu is save, view more, so choosing index 1 opens the link.
        int pos = isSharable() ? 2 : 1;
        if (dismissPosition == 0) {
            if (mCurImgView != null) {
                //保存到系统
                if ("gif".equals(type)) {
                    saveGifToSystem();
                } else {
                    saveImageToSystem();
                }
            }
        } else if (isSharable() && dismissPosition == 1) {
            //分享
            if ("gif".equals(type)) {
                sendToGifShare();
            } else {
                sendToShare();
            }
        } else if (dismissPosition == pos) {
            // The more link opens through the SDK's scheme handler as JSON with url and isshare;
            // errors building or opening it are only logged.
            if (imageArr.size() > 0 && curShowPos >= 0 && curShowPos < imageArr.size()) {
                RobotImageModle model = imageArr.get(curShowPos);
                if (model != null && !TextUtils.isEmpty(model.moreLink)) {
                    //查看更多
                    try {
                        JSONObject openScheme = new JSONObject();
                        openScheme.put("url", model.moreLink);
                        openScheme.put("isshare", true);
                        DuerSDKImpl.getOpenScheme().openScheme(RobotImageViewFrescoActivity.this, openScheme);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The menu reference is dropped after any selection, so onKeyDown then sees no menu.
        if (mAlertView != null) {
            mAlertView = null;
        }
    }

    private void sendToGifShare() {
        if (!TextUtils.isEmpty(url)) {
            return;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Each page change updates the shared position, redraws the label and restarts the
            // 3-second fade.
            curShowPos = position;
            showPageIndex();
            stopTimer();
            startTimer();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the menu is showing, back only closes it and super is not called, so the viewer
        // stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mAlertView != null && mAlertView.isShowing()) {
                mAlertView.dismissWithCancel();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pager adapter whose page count is the length of imageUrls. Each page is a new zoomable
     * drawee built in instantiateItem and returned as its own key object, which isViewFromObject
     * compares by identity.
     */
    private class ShowImageAdapter extends PagerAdapter {

        private String[] imageUrls; //图片原路径
        private String[] hover_imageUrls; //热数据下载的图片路径

        public ShowImageAdapter() {
        }

        public ShowImageAdapter(String[] imageUrls, String[] hover_imageUrls) {
            super();
            this.imageUrls = imageUrls;
            this.hover_imageUrls = hover_imageUrls;
        }

        @Override
        public int getCount() {
            if (imageUrls == null) {
                return 0;
            }
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {

            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            final PipelineDraweeControllerBuilder controller =
                    Fresco.newDraweeControllerBuilder();
            // An empty remote url falls back to the local file. If that file is missing too, the
            // controller gets a null uri and the flag stays 0.
            Uri uri = null;
            if (!TextUtils.isEmpty(imageUrls[pos])) {
                uri = Uri.parse(imageUrls[pos]);
            } else {
                File file = new File(localUri[pos]);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                    if (null != RobotImageViewFrescoActivity.this.retryFlags
                            && pos < RobotImageViewFrescoActivity.this.retryFlags.size()) {
                        // Flag 3 makes save and share use the local path, and makes onFailure skip
                        // the hover-url retry.
                        RobotImageViewFrescoActivity.this.retryFlags.set(pos, 3);
                    }
                }
            }
            controller.setUri(uri);
            controller.setAutoPlayAnimations(true);
            controller.setOldController(photoDraweeView.getController());
            // The listener reads and writes the activity's retryFlags at pos, the page index
            // captured for this item.
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    Log.i("MYLOG19", "PO==" + pos);
                    if (imageInfo == null) {
                        return;
                    }
                    //下载成功之后将该图片的重试标记还原
                    if (null != RobotImageViewFrescoActivity.this.retryFlags
                            && pos < RobotImageViewFrescoActivity.this.retryFlags.size()
                            && RobotImageViewFrescoActivity.this.retryFlags.get(pos) == 1) {
                        RobotImageViewFrescoActivity.this.retryFlags.set(pos, 0);
                    }
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    Log.i("MYLOG19", "fail PO==" + pos);
                    // No retry happens unless this page has a non-empty hover url and a flag
                    // entry.
                    if (null == hover_imageUrls || pos >= hover_imageUrls.length || TextUtils.isEmpty(hover_imageUrls[pos])
                            || null == RobotImageViewFrescoActivity.this.retryFlags
                            || pos >= RobotImageViewFrescoActivity.this.retryFlags.size()) {
                        return;
                    }
                    // The same builder, with this listener still attached, is rebuilt with the
                    // hover url. If that second load also fails, the flag is already 1 and neither
                    // branch matches, so retries stop. For example, the original fails at flag 0,
                    // the hover url loads and the flag becomes 1.
                    if (RobotImageViewFrescoActivity.this.retryFlags.get(pos) == 0) {
                        Log.i("MYLOG19", "set hoverUrls PO==" + pos);
                        // hoverUrls is the array initUrls handed to this adapter as
                        // hover_imageUrls, so the array checked above is the one read here.
                        controller.setUri(Uri.parse(hoverUrls[pos]));
                        photoDraweeView.setController(controller.build());
                        RobotImageViewFrescoActivity.this.retryFlags.set(pos, 1);
                    } else if (RobotImageViewFrescoActivity.this.retryFlags.get(pos) == 3) {
                        RobotImageViewFrescoActivity.this.retryFlags.set(pos, 4);
                    }
                }
            });

            photoDraweeView.setController(controller.build());
            photoDraweeView.setOnViewTapListener(onImageClickListener);
            photoDraweeView.setOnLongClickListener(onImageLongClickListener);
            // An exception from addView is only logged, and the view is still returned as the page
            // key.
            try {
                container.addView(photoDraweeView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoDraweeView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view; instantiateItem always builds a new drawee rather than
            // reusing a removed one.
            container.removeView((View) object);
        }

    }

    /**
     * Both the long-press menu and onDismiss call this, and the share and view-more indexes depend
     * on its answer.
     */
    private boolean isSharable() {
        return DuerSDKImpl.getShare().isAvailable();
    }
}
