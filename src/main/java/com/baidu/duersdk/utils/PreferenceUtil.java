/*
 * Reads and writes typed values in a single private SharedPreferences file, so every key shares
 * one namespace across all types. Each save opens the file, puts one value and persists it; save
 * errors are printed and swallowed. Getters return the caller's default when the key is missing.
 * The Encrypt pair runs strings through DESUtil before storing and after reading, so a key written
 * with saveStringEncrypt must be read back with getStringEncrypt.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

public class PreferenceUtil {

	/**
	 * 记录App信息
	 */
	private static final String PREFERENCE_NAME = "com.baidu.duersdk";

	/****************************String****************************/
	/** 存储String */

	// 存
	public static void saveString(Context context, String key,
			String value) {
		try {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString(key, value);
			// apply() queues the disk write and returns at once. commit() writes synchronously and
			// is used only below API 9, where apply() does not exist.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mEditor.apply();
			} else {
				mEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取
	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A null default becomes the empty string, so a missing key never yields null here.
		return mSharedPreferences.getString(key,
				defaultValue == null ? "" : defaultValue);
	}

	// 存
	public static void saveStringEncrypt(Context context, String key, String value) {
		// A null key or null value writes nothing, and any earlier value under key stays in place.
		if (key == null || value == null) {
			return;
		}
		try {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			// If encoding fails, this empty string is what gets stored, replacing any previous
			// value under key.
			String mString = "";
			try {
				byte[] desEncode = DESUtil.encode(value.getBytes(), true);
				// The cipher bytes become a String in the platform charset. getStringEncrypt turns
				// that String back into bytes with getBytes() before decoding, so both methods
				// must change together.
				mString = new String(desEncode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mEditor.putString(key, mString);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mEditor.apply();
			} else {
				mEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取
	public static String getStringEncrypt(Context context, String key,
			String defaultValue) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String mString = mSharedPreferences.getString(key,
				defaultValue == null ? "" : defaultValue);
		String desDecode = "";
		// An empty stored value skips decoding, and a decode failure also returns the empty
		// string. The caller's default also goes through decode, so it must already be in encoded
		// form to come back unchanged.
		if(!TextUtils.isEmpty(mString)){
			try {
				byte[] desBytes = DESUtil.decode(mString.getBytes(), true);
				desDecode = new String(desBytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return desDecode;
	}

	/****************************Boolean****************************/
	/** 存储Boolean */

	// 存
	public static void saveBoolean(Context context, String key,
			boolean value) {
		try {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putBoolean(key, value);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mEditor.apply();
			} else {
				mEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取
	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	/****************************Long****************************/
	/** 存储Long */

	// 存
	public static void saveLong(Context context, String key, long value) {
		try {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putLong(key, value);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mEditor.apply();
			} else {
				mEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取
	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getLong(key, defaultValue);
	}

	/****************************Integer****************************/
	/** 存储Integer */

	// 存
	public static void saveInt(Context context, String key, int value) {
		try {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt(key, value);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mEditor.apply();
			} else {
				mEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取
	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Like the other getters, this throws ClassCastException when the key was saved with a
		// different type, and it does not catch exceptions the way the save methods do.
		return mSharedPreferences.getInt(key, defaultValue);
	}
}
