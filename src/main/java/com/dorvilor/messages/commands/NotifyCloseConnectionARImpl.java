/*
 * Handles the notifyCloseConnection command, looked up by name from incoming socket messages. It
 * marks the screen as no longer being edited and shows the busy-icon login notification.
 */
package com.dorvilor.messages.commands;

import com.dorvilor.gesture.ArtisanNotificationManager;
import com.dorvilor.messages.ArtisanMessage;
import com.dorvilor.messages.BaseExecutor;
import com.dorvilor.state.ArtisanState;

public class NotifyCloseConnectionARImpl extends BaseExecutor {

	@Override
	public void execute(ArtisanMessage message) {
		ArtisanState state = getService().getState();
		state.setEditingScreen(false);
		
		ArtisanNotificationManager notificationManager = new ArtisanNotificationManager(this.getService().getContext());
		// System drawable id used as the disconnected notification icon
		notificationManager.showLoginNotification(android.R.drawable.presence_busy, "Click to Logout");
	}

}
