/*
 * Downloads a zip into a directory and unpacks it, reporting outcomes through HandleCallBack.
 * downloadFile fetches the bytes with AsyncHttpClient, writes them to a .tmp file on a worker
 * thread, optionally checks the MD5, then renames the file to its final name. unzip extracts into
 * a "tmp"-suffixed sibling directory, swaps it in for the target directory and deletes the zip.
 * downloadCache and unzipCache, keyed by URL and zip path, mark jobs in flight: a repeat call for
 * a running key gets onExcute instead of a second job. Worker threads post results to mHandler,
 * which runs the callback and clears the flag.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;

public class ZipUtil {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static ZipUtil mUtil = null;
	private String mRootPath = null;
	private final String TAG = "cys";
	/**
	 * An entry is true while a download for that URL runs and false once it ends; entries are
	 * never removed.
	 */
	private Map<String, Boolean> downloadCache = new HashMap<String, Boolean>();
	private Map<String, Boolean> unzipCache = new HashMap<String, Boolean>();
	/**
	 * Message codes that tell mHandler which callback to run and which cache to clear.
	 */
	private final int DOWN_ON_SUCCESS = 3333;
	private final int DOWN_ON_FAILURE = 3334;

	private final int UNZIP_ON_SUCCESS = 3335;
	private final int UNZIP_ON_FAILURE = 3336;

	public interface HandleCallBack {
		abstract void onSuccess();

		abstract void onFailure();

		/**
		 * Called instead of starting work when the same key is already being processed.
		 */
		void onExcute();
	}

	private class HandleMSG {
		String keyValue;
		HandleCallBack handleCallBack;
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first calls
	 * getInstance, and every posted callback runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_ON_SUCCESS:
				((HandleMSG) msg.obj).handleCallBack.onSuccess();
				// The flag is cleared after the callback, so a callback that restarts the same URL
				// still sees it busy and gets onExcute.
				downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
				break;
			case DOWN_ON_FAILURE:
				((HandleMSG) msg.obj).handleCallBack.onFailure();
				downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
				break;
			case UNZIP_ON_SUCCESS:
				((HandleMSG) msg.obj).handleCallBack.onSuccess();
				unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
				break;
			case UNZIP_ON_FAILURE:
				((HandleMSG) msg.obj).handleCallBack.onFailure();
				unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
				break;
			}
		}

	};

	/**
	 * Lazily creates the instance; the class lock guards creation when several threads arrive
	 * together.
	 */
	public static ZipUtil getInstance() {
		if (mUtil == null) {
			synchronized (ZipUtil.class) {
				if (mUtil == null) {
					mUtil = new ZipUtil();
				}
			}
		}
		return mUtil;
	}

	public void downloadFile(final Context context, final String url,
			final String filedir, final String zipName, final String md5,
			final boolean isCheckmd5, final HandleCallBack callBack)
			throws Exception {

		// A key mapped to false, meaning finished, falls through and starts a fresh download.
		if (downloadCache.containsKey(url) && downloadCache.get(url)) {
			callBack.onExcute();
			return;
		}

		// zipName only needs to contain ".zip" somewhere, so "res.zip" passes. Bad arguments throw
		// before the flag is set, so the URL is not left marked busy.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(zipName)
				|| !zipName.contains(".zip")) {

			throw new IllegalArgumentException("参数传输非法");
		}

		if (isCheckmd5 && TextUtils.isEmpty(md5)) {
			throw new IllegalArgumentException("参数传输非法");
		}

		/** 临时下载文件 **/
		final String tmpZip = filedir + "/" + zipName + ".tmp";

		/** 正常下载文件 **/
		final String zip = filedir + "/" + zipName;

		AsyncHttpClient client = new AsyncHttpClient();
		// BinaryHttpResponseHandler passes responses with any other Content-Type to onFailure.
		String[] allowedContentTypes = new String[] { "application/zip" };

		// Set before the request starts, so a second call during the request is answered with
		// onExcute.
		downloadCache.put(url, true);

		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final byte[] binaryData) {
				// An empty body counts as failure and is reported directly, not through mHandler.
				if (binaryData == null || binaryData.length <= 0) {
					downloadCache.put(url, false);
					callBack.onFailure();
					return;
				}

				// Disk writes and hashing run on a new thread, and their results return through
				// doSendHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {

						File dir = new File(filedir);
						if (!dir.exists()) {
							// mkdir creates only the last path level, so the parent of filedir
							// must already exist.
							dir.mkdir();
						}
						File file = new File(tmpZip);
						if (file.exists()) {
							file.delete();
						}
						try {
							file.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}

						write(binaryData, file);
						// write() only prints its errors, so this check is what catches a failed
						// or empty write.
						if (!file.canRead() || file.length() <= 0) {
							file.delete();
							doSendHandler(DOWN_ON_FAILURE, url, callBack);
							return;
						}
						File realFile = new File(zip);

						// The old final zip is deleted before verification, so a failed MD5 check
						// leaves no zip at either path.
						if (realFile.exists()) {
							realFile.delete();
						}

						if (isCheckmd5) {
							String fileMd5 = Md5Util.getFileMD5(file);
							if (TextUtils.isEmpty(fileMd5)) {
								file.delete();
								doSendHandler(DOWN_ON_FAILURE, url, callBack);
								return;
							}

							// The comparison is case-sensitive, so md5 must use the same letter
							// case that Md5Util produces.
							if (fileMd5.equals(md5)) {
								AppLogger.d(TAG, "这个是可以使用的压缩包");
								// 文件通过md5校验完毕
								if (file.renameTo(realFile)) {
									AppLogger.d(TAG, "下载成功");
									file.delete();
									doSendHandler(DOWN_ON_SUCCESS, url,
											callBack);
								} else {
									AppLogger.d(TAG, "重命名失败");
									file.delete();
									doSendHandler(DOWN_ON_FAILURE, url,
											callBack);
								}
							} else {
								AppLogger.d(TAG, "这个压缩包有问题");
								file.delete();
								doSendHandler(DOWN_ON_FAILURE, url, callBack);
							}
						} else {
							if (file.renameTo(realFile)) {
								AppLogger.d(TAG, "下载成功");
								file.delete();
								doSendHandler(DOWN_ON_SUCCESS, url, callBack);
							} else {
								AppLogger.d(TAG, "重命名失败");
								file.delete();
								doSendHandler(DOWN_ON_FAILURE, url, callBack);
							}
						}
					}
				}).start();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				// On failure the callback is called directly on this handler's thread, not through
				// mHandler.
				if (error != null) {
					AppLogger.d(TAG, "error:" + error);
				} else {
					AppLogger.d(TAG, "error: null ");
				}

				File file = new File(tmpZip);
				// Only an unreadable leftover tmp file is removed; a readable one stays on disk.
				if (file.exists() && !file.canRead()) {
					file.delete();
				}

				file = new File(zip);
				// An existing final zip is kept unless it is unreadable or empty, so a failed
				// request does not erase an earlier good download.
				if (file.exists() && (!file.canRead() || file.length() <= 0)) {
					file.delete();
				}

				downloadCache.put(url, false);
				callBack.onFailure();

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}

		});
	}

	public void unzip(final Context context, String fileDir,
			final String zipPath, final HandleCallBack callBack) {

		// This works like the download flag, keyed by zip path. A finished job (false) allows a
		// new run.
		if (unzipCache.containsKey(zipPath) && unzipCache.get(zipPath)) {
			callBack.onExcute();
			return;
		}

		// For fileDir "/data/res", extraction goes to "/data/restmp/" and the result ends up at
		// "/data/res/"; the tmp name is built by plain concatenation, without a separator.
		final String tmpUnzipDir = fileDir + "tmp/";
		final String relUnzipDir = fileDir + "/";
		unzipCache.put(zipPath, true);

		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {
					File realZipFile = new File(zipPath);
					File unZipFileDir = new File(relUnzipDir);
					File unZipFileTmpDir = new File(tmpUnzipDir);
					if (!realZipFile.exists()) {
						doSendHandler(UNZIP_ON_FAILURE, zipPath, callBack);
						return false;
					}

					try {
						// Stale tmp output is cleared first, and the target is removed only after
						// Unzip succeeds, so a bad archive leaves the old directory in place.
						FileUtil.removeDirectory(unZipFileTmpDir);
						unZipFileTmpDir.mkdirs();
						Unzip(zipPath, tmpUnzipDir);
						FileUtil.removeDirectory(unZipFileDir);
						unZipFileTmpDir.renameTo(unZipFileDir);
						// The zip is deleted on success and on failure alike, so a retry needs a
						// new download.
						realZipFile.delete();
						doSendHandler(UNZIP_ON_SUCCESS, zipPath, callBack);
					} catch (IOException e) {
						e.printStackTrace();
						FileUtil.removeDirectory(unZipFileTmpDir);
						realZipFile.delete();
						doSendHandler(UNZIP_ON_FAILURE, zipPath, callBack);

					}

				} catch (IOException e) {
					e.printStackTrace();
				}

				// The result always goes through mHandler, never through onPostExecute.
				return false;
			}

		}.execute("");
	}

	/**
	 * Streams each entry of zipFile into targetDir, which must end with a separator because entry
	 * names are appended directly. An entry whose canonical path falls outside targetDir aborts
	 * the whole run with IOException, and files already written stay on disk.
	 */
	private void Unzip(String zipFile, String targetDir) throws IOException {
		int BUFFER = 4096; // 这里缓冲区我们使用4KB，
		String strEntry; // 保存每个zip的条目名称

		BufferedOutputStream dest = null; // 缓冲输出流
		FileInputStream fis = new FileInputStream(zipFile);
		ZipInputStream zis = new ZipInputStream(
				new BufferedInputStream(fis));
		ZipEntry entry; // 每个zip条目的实例
		// The canonical form resolves ".." and links, so the comparison below sees real locations.
		String targetPath = new File(targetDir).getCanonicalPath();

		while ((entry = zis.getNextEntry()) != null) {
			AppLogger.i("Unzip: ", "=" + entry);
			int count;
			byte data[] = new byte[BUFFER];
			strEntry = entry.getName();

			File entryFile = new File(targetDir + strEntry);

			// reject entries that would be written outside the target directory
			String entryPath = entryFile.getCanonicalPath();
			// With target /x/tmp, the entry "../a" resolves to /x/a and fails both tests. The
			// separator suffix stops /x/tmp2/a from passing as a plain prefix match.
			if (!entryPath.equals(targetPath)
					&& !entryPath.startsWith(targetPath + File.separator)) {
				zis.close();
				throw new IOException("invalid zip entry: " + strEntry);
			}

			if (entry.isDirectory()) {
				if (!entryFile.exists()) {
					entryFile.mkdirs();
				}
				continue;
			}

			// Existing files are overwritten. Missing parent dirs are created, so a file entry may
			// come before its directory or without one.
			if (entryFile.exists()) {
				entryFile.delete();
			}

			entryFile.getParentFile().mkdirs();
			entryFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(entryFile);
			dest = new BufferedOutputStream(fos, BUFFER);
			// read returns -1 at the end of the current entry, not of the archive, so each inner
			// loop copies exactly one entry.
			while ((count = zis.read(data, 0, BUFFER)) != -1) {
				dest.write(data, 0, count);
			}

			dest.flush();
			dest.close();
		}
		zis.close();
	}

	/**
	 * Posting through mHandler moves callbacks and cache updates off the worker thread.
	 */
	private void doSendHandler(int msgWhat, String keyValue,
			HandleCallBack callBack) {
		HandleMSG handlemsg = new HandleMSG();
		handlemsg.keyValue = keyValue;
		handlemsg.handleCallBack = callBack;

		// The message carries both the key and the callback, so mHandler can clear the right cache
		// entry.
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = handlemsg;
		mHandler.sendMessage(msg);
	}

	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Writes the whole array in one call. IO errors are printed rather than thrown, so callers
	 * must inspect the file afterwards; null arguments throw NullPointerException.
	 */
	private static void write(byte[] from, File to) {
		if (from == null) {
			throw new NullPointerException("bytes is null");
		}

		if (to == null) {
			throw new NullPointerException("file is null");
		}

		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(to));
			bos.write(from);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(bos);
		}
	}

}
