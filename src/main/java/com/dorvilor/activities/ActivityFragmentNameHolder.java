package com.dorvilor.activities;

/**
 * The screen name of the fragment that is resumed now, or null while none is.
 */
public class ActivityFragmentNameHolder {
	private static final ActivityFragmentNameHolder INSTANCE = new ActivityFragmentNameHolder();

	private volatile String currentFragmentName;

	public static ActivityFragmentNameHolder getInstance() {
		return INSTANCE;
	}

	public String getCurrentFragmentName() {
		return currentFragmentName;
	}

	public void setCurrentFragmentName(String currentFragmentName) {
		this.currentFragmentName = currentFragmentName;
	}
}
