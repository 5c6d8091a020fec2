package com.dorvilor.analytics;

import android.app.Activity;
import android.app.Fragment;

/**
 * A screen is named after the class of its activity or fragment.
 */
public class AnalyticsUtils {

	public static String getScreenName(Activity activity) {
		return activity.getClass().getSimpleName();
	}

	public static String getScreenName(Fragment fragment) {
		return fragment.getClass().getSimpleName();
	}
}
