package com.dorvilor.trackevent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dorvilor.activities.ActivityFragmentNameHolder;
import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.analytics.AnalyticsUtils;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.utils.ArtisanConstants;
import com.dorvilor.utils.ArtisanDebug;

/**
 * Reports the app's user actions. Each call builds an {@link AnalyticsEvent} whose screen is the
 * resumed fragment, else the activity, and sends it in the analytics-event broadcast through the
 * application context of the running ArtisanService. Before a service is created, events are
 * dropped.
 */
public class TrackEvent_ICS {

	public static void onARViewClickedForICS(View view, String label) {
		report(view, "click", label, "onClick");
	}

	public static void onARViewLongClickedForICS(View view, String label) {
		report(view, "longClick", label, "onLongClick");
	}

	public static void onARItemClickedForICS(int position, long id, View view, String label) {
		report(view, "itemClick", label, "onItemClick");
	}

	public static void onARItemLongClickedForICS(int position, long id, View view, String label) {
		report(view, "itemLongClick", label, "onItemLongClick");
	}

	/**
	 * An item selection has no label, so the item's position stands for it.
	 */
	public static void onARItemSelectedForICS(int position, long id, View view) {
		report(view, "itemSelected", String.valueOf(position), "onItemSelected");
	}

	public static void onARCheckedChangedCompoundButtonForICS(CompoundButton button) {
		report(button, button.isChecked() ? "checked" : "unchecked", String.valueOf(button.getText()), "onCheckedChanged");
	}

	public static void onARDrawerOpenedForICS(View drawerView) {
		report(drawerView, "drawerOpened", "drawer", "onDrawerOpened");
	}

	public static void onARDrawerClosedForICS(View drawerView) {
		report(drawerView, "drawerClosed", "drawer", "onDrawerClosed");
	}

	private static void report(View view, String action, String label, String controlEvent) {
		Context context = view.getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		report(context instanceof Activity ? (Activity) context : null, action, label, view.getClass().getSimpleName(), controlEvent);
	}

	/**
	 * @param activity the activity that the control is on, or null for the last resumed one
	 */
	static void report(Activity activity, String action, String label, String control, String controlEvent) {
		ArtisanService service = ArtisanService.getInstance();
		if (service == null) {
			ArtisanDebug.d("Artisan is not running, event dropped: " + action);
			return;
		}
		if (activity == null && service.getLastConnectedClient().isPresent()) {
			activity = service.getLastConnectedClient().get();
		}
		String screen = ActivityFragmentNameHolder.getInstance().getCurrentFragmentName();
		if (screen == null && activity != null) {
			screen = AnalyticsUtils.getScreenName(activity);
		}
		Context context = service.getContext();
		Intent intent = new Intent(AnalyticsEvent.BROADCAST_ANALYTICS_EVENT).setPackage(context.getPackageName());
		intent.putExtra(ArtisanConstants.EXTRA_BROADCAST_MSG_TYPE, "analyticsEvent");
		intent.putExtra("data", new AnalyticsEvent(screen, action, label, control, controlEvent));
		context.sendBroadcast(intent);
	}
}
