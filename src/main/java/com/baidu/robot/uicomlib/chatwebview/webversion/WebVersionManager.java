/*
 * Keeps the web UI files in a dpd_XView folder under the app's files directory, filled either from
 * a downloaded build.zip or from the build folder bundled in assets. updateVersion queries the
 * server on wifi, and downloadFile saves the package as build.zip. checkLocal unzips that zip or,
 * when there is none, installs or refreshes the bundled assets, while failReloadWeb wipes the
 * folder and recopies the assets. Each flow has its own busy flag, set on entry and cleared on
 * every exit path, so an overlapping call is ignored and its listener is never called.
 */
package com.baidu.robot.uicomlib.chatwebview.webversion;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.VersionUtil;
import com.baidu.duersdk.utils.ZipUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class WebVersionManager {


    private static final String TAG = "WebVersionManager";


    /**
     * Path of the downloaded package; it stays empty until initPath runs, so getmZipPath returns
     * an empty string before any flow has started.
     */
    private String mZipPath = "";


    public String getmZipPath() {
        return mZipPath;
    }


    /**
     * Target folder for unzipped or copied files, the build folder next to the zip; it is empty
     * until initPath runs.
     */
    private String mUnZipFilePath = "";


    private static final String DPD_XVIEW = "dpd_XView";
    private static final String BUILD_ZIP = "build.zip";
    private static final String BUILD = "build";
    private static final String VERSION = "version";

    /**
     * Busy flags for checkLocal, the updateVersion/downloadFile chain and failReloadWeb; while one
     * is true, new calls to its flow return without doing anything.
     */
    private boolean isUpdating;
    private boolean isChecking;
    private boolean isFailReloading;

    private File mRootDir;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the instance holds no Context, and each method takes one instead.
     */
    private static volatile WebVersionManager instance;

    public static WebVersionManager getInstance() {//单例

        if (null == instance) {
            synchronized (WebVersionManager.class) {
                if (null == instance) {
                    instance = new WebVersionManager();//不带上下文的 单例
                }
            }
        }
        return instance;
    }

    /**
     * Builds the paths once, from the first Context passed, and recreates the root folder if it
     * was deleted. The zip path and the unzip path are both children of that root, so downloadFile
     * writes exactly the file checkLocal looks for.
     */
    private void initPath(Context context) {
        if (null == mRootDir) {
            mRootDir = new File(context.getFilesDir(), DPD_XVIEW);
            mZipPath = mRootDir.getPath() + File.separator + BUILD_ZIP;
            mUnZipFilePath = mRootDir.getPath() + File.separator + BUILD;
        }
        if (!mRootDir.exists()) {
            mRootDir.mkdir();
        }
    }


    public interface OnCheckLocalListener {
        public void OnCheckLocal(boolean isSuccess);
    }


    /**
     * Deletes the installed folder and recopies the bundled build assets on a background task,
     * then reports on the UI thread whether that task faulted. The flag is cleared in the
     * continuation, or at once if scheduling itself throws.
     */
    public void failReloadWeb(final Context context, final OnCheckLocalListener listener) {
        try {
            if (!isFailReloading) {
                isFailReloading = true;
                initPath(context);
                Task.callInBackground(new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {
                        try {
                            File file = new File(mUnZipFilePath);

                            if (file.exists()) {
                                FileUtil.removeDirectory(file);
                            }

                            FileUtil.copyFilesFassets(context, BUILD, mUnZipFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrown so the task ends faulted and the listener receives false.
                            throw e;
                        }
                        return null;
                    }
                }).continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        isFailReloading = false;
                        if (listener != null) {
                            listener.OnCheckLocal(!task.isFaulted());
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        } catch (Exception e) {
            isFailReloading = false;
            e.printStackTrace();
        }
    }

    /**
     * 初始化web解压
     */
    public void checkLocal(final Context context, final OnCheckLocalListener listener) {
        // With a zip present, unzips it into the build folder and reports the ZipUtil callback
        // result. Otherwise a background task copies the bundled assets if nothing is installed,
        // or replaces the installed copy when versionCompare(bundled, installed) is positive.
        // isUpdating is cleared in whichever callback finishes.
        try {
            if (!isUpdating) {
                isUpdating = true;
                initPath(context);
                File file = new File(mZipPath);
                if (file.exists()) {
                    /*异步*/
                    ZipUtil.getInstance().unzip(context, mUnZipFilePath, mZipPath, new ZipUtil.HandleCallBack() {

                        @Override
                        public void onExcute() {
                        }

                        @Override
                        public void onSuccess() {
                            isUpdating = false;
                            if (listener != null) {
                                listener.OnCheckLocal(true);
                            }
                        }

                        @Override
                        public void onFailure() {
                            isUpdating = false;
                            if (listener != null) {
                                listener.OnCheckLocal(false);
                            }
                        }
                    });
                } else {
                    AppLogger.d(TAG, "初始化完成");
                    /*异步*/
                    Task.callInBackground(new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            try {
                                File file = new File(mUnZipFilePath);
                                // Nothing is installed yet, so the whole bundled build folder is
                                // copied in.
                                if (!file.exists()) {
                                    FileUtil.copyFilesFassets(context, BUILD, mUnZipFilePath);
                                } else {
                                    // Both version files are read as strings: one inside the
                                    // bundled assets, one inside the installed folder.
                                    String appVersion = FileUtil.readAssertResource(context, BUILD + File.separator + VERSION);
                                    String webVersion = FileUtil.getFileOutputString(mUnZipFilePath + File.separator + VERSION);
                                    // If either version string is empty, the installed folder is
                                    // kept as it is and the listener still gets true.
                                    if (!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(webVersion)) {
                                        int result = VersionUtil.versionCompare(appVersion, webVersion);
                                        if (result > 0) {
                                            // A failed delete is only logged; the copy below still
                                            // runs over whatever remains.
                                            try {
                                                FileUtil.removeDirectory(file);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            FileUtil.copyFilesFassets(context, BUILD, mUnZipFilePath);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                            return null;
                        }
                    }).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            // Runs on the UI thread for both success and failure, so the flag is
                            // cleared once the background work ends.
                            isUpdating = false;
                            if (listener != null) {
                                listener.OnCheckLocal(!task.isFaulted());
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }
        } catch (Exception e) {
            // Only reached if setup or scheduling throws synchronously; asynchronous failures
            // clear the flag in their callbacks.
            isUpdating = false;
            e.printStackTrace();
        }
    }


    /**
     * 查询web版本文件
     *
     * @param context
     * @param version      文件版本
     * @param isCheckLocal 是否需要检测本地安装包
     * @param listener     回调
     */
    public void updateVersion(final Context context, String version, final boolean isCheckLocal, final OnCheckLocalListener listener) {
        // Does nothing, and never calls the listener, when version is empty, the device is not on
        // wifi, or a check is already running.
        try {
            if (!TextUtils.isEmpty(version)) {

                /**
                 * 注意:    只有在wifi下才去更新
                 */
                if (NetWorkUtil.isWifi(context)) {

                    if (!isChecking) {
                        // Set before the request and cleared only by a failed response below or by
                        // downloadFile, so it spans the whole query-and-download chain.
                        isChecking = true;
                        initPath(context);

                        WebVersionUpdateRequest requester = new WebVersionUpdateRequest(version);

                        requester.StartRequest(new IResponseListener() {
                            /**
                             * 请求由http发送    返回一个BaseResponse  即解析过后的结果BaseResponse的一个容器类
                             * @param response             BaseResponse
                             */
                            @Override
                            public void onRequestComplete(BaseResponse response) {
                                try {
                                    //请求成功
                                    if (null != response && response.isSuccess()) {
                                        // The parser hands back the raw body string, which is
                                        // parsed here. A successful reply has status 0 and a data
                                        // object holding url and md5.
                                        String dataString = String.valueOf(response.getData());
                                        JSONObject resultObj = new JSONObject(dataString);//解析出来的jason串的一个jsonobject
                                        if (resultObj != null) {
                                            int status = resultObj.optInt("status");
                                            if (status == 0) {
                                                JSONObject dataObj = resultObj.optJSONObject("data");
                                                if (null != dataObj) {//文件不为空

                                                    String url = dataObj.optString("url");
                                                    String md5 = dataObj.optString("md5");

                                                    // isChecking stays true here because downloadFile
                                                    // clears it. An absent url arrives as an empty
                                                    // string and ends the chain there.
                                                    downloadFile(context, url, true, md5, isCheckLocal, listener);

                                                } else {
                                                    isChecking = false;
                                                }
                                            } else {
                                                isChecking = false;
                                            }
                                        }
                                    } else {
                                        isChecking = false;
                                    }
                                } catch (Exception e) {
                                    isChecking = false;
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            isChecking = false;
            e.printStackTrace();
        }
    }


    /**
     * 下载文件
     *
     * @param context
     * @param url
     * @param isCheckmd5   是否需要做md5检测
     * @param md5          服务端返回的md5值
     * @param listener     下载完成后回调
     * @param isCheckLocal 是否需要检测本地安装包
     */
    public void downloadFile(final Context context, final String url, boolean isCheckmd5, String md5, final boolean isCheckLocal, final OnCheckLocalListener listener) {

        // Requires wifi and a non-empty url; otherwise it clears isChecking and returns without
        // calling the listener.
        try {
            /**
             * 注意:    只有在wifi下才去下载
             */
            if (NetWorkUtil.isWifi(context)) {
                if (TextUtils.isEmpty(url)) {
                    isChecking = false;
                    return;
                }
                // The zip is saved as build.zip in the root folder, with md5 and isCheckmd5 passed
                // through to ZipUtil.
                initPath(context);

                /*异步*/
                ZipUtil.getInstance().downloadFile(context, url, mRootDir.getAbsolutePath(), BUILD_ZIP, md5, isCheckmd5, new ZipUtil.HandleCallBack() {

                    @Override
                    public void onExcute() {
                    }

                    @Override
                    public void onSuccess() {
                        // The flag is cleared before checkLocal runs, so a new check may start
                        // while the unzip runs; checkLocal has its own isUpdating guard.
                        isChecking = false;
                        if (isCheckLocal) {
                            // Only here does a download lead to a listener call; without
                            // isCheckLocal, or on failure, the listener is never invoked.
                            checkLocal(context, listener);
                        }
                    }

                    @Override
                    public void onFailure() {
                        isChecking = false;
                    }
                });
            } else {
                isChecking = false;
            }
        } catch (Exception e) {
            isChecking = false;
            e.printStackTrace();
        }

    }
}
