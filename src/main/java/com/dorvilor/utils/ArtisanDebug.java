package com.dorvilor.utils;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log. An empty tag is replaced by the default one.
 */
public class ArtisanDebug {
	public static final String TAG = "Artisan";

	private static String tag(String tag) {
		return tag == null || tag.isEmpty() ? TAG : tag;
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), msg);
	}

	public static void e(String msg, Throwable throwable) {
		Log.e(TAG, msg, throwable);
	}

	public static void e(String tag, String msg, Throwable throwable) {
		Log.e(tag(tag), msg, throwable);
	}
}
