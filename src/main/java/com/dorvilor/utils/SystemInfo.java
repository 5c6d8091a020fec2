package com.dorvilor.utils;

import android.os.Build;

/**
 * The device's operating system, as ArtisanManager logs it and HTTPUtils sends it.
 */
public class SystemInfo {

	public String getOsName() {
		return "Android";
	}

	public String getAndroidOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
