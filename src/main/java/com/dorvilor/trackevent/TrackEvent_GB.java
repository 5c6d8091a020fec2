package com.dorvilor.trackevent;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The calls that an app puts in its listeners. In code woven with the SDK's aspects,
 * EventHandler_ICS runs the TrackEvent_ICS twin in place of each call; unwoven, each hands on to
 * that twin itself.
 */
public class TrackEvent_GB {

	public static void onARViewClicked(View view, String label) {
		TrackEvent_ICS.onARViewClickedForICS(view, label);
	}

	public static void onARViewLongClicked(View view, String label) {
		TrackEvent_ICS.onARViewLongClickedForICS(view, label);
	}

	public static void onARItemClicked(int position, long id, View view, String label) {
		TrackEvent_ICS.onARItemClickedForICS(position, id, view, label);
	}

	public static void onARItemLongClicked(int position, long id, View view, String label) {
		TrackEvent_ICS.onARItemLongClickedForICS(position, id, view, label);
	}

	public static void onARItemSelected(int position, long id, View view) {
		TrackEvent_ICS.onARItemSelectedForICS(position, id, view);
	}

	public static void onARCheckedChangedCompoundButton(CompoundButton button) {
		TrackEvent_ICS.onARCheckedChangedCompoundButtonForICS(button);
	}

	public static void onARDrawerOpened(View drawerView) {
		TrackEvent_ICS.onARDrawerOpenedForICS(drawerView);
	}

	public static void onARDrawerClosed(View drawerView) {
		TrackEvent_ICS.onARDrawerClosedForICS(drawerView);
	}
}
