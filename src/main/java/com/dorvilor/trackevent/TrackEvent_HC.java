package com.dorvilor.trackevent;

import android.app.ActionBar;
import android.app.FragmentTransaction;

/**
 * Reports action bar tab changes, labelled with the tab's text. A tab has no view, so its screen
 * is the resumed fragment, else the last resumed activity.
 */
public class TrackEvent_HC {

	public static void onARTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		report(tab, "tabSelected", "onTabSelected");
	}

	public static void onARTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		report(tab, "tabUnselected", "onTabUnselected");
	}

	public static void onARTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		report(tab, "tabReselected", "onTabReselected");
	}

	private static void report(ActionBar.Tab tab, String action, String controlEvent) {
		TrackEvent_ICS.report(null, action, String.valueOf(tab.getText()), "Tab", controlEvent);
	}
}
