package com.dorvilor.gesture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dorvilor.utils.ArtisanConstants;

/**
 * Shows the SDK's one notification, which tells whether the device is connected to the server.
 */
public class ArtisanNotificationManager {
	private static final String CHANNEL_ID = "artisan";

	private final Context context;

	public ArtisanNotificationManager(Context context) {
		this.context = context;
	}

	/**
	 * Posts, or replaces, the notification with this icon and text.
	 */
	@SuppressWarnings("deprecation")
	public void showLoginNotification(int iconId, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Artisan", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(iconId).setContentTitle("Artisan").setContentText(text);
		manager.notify(ArtisanConstants.ARTISAN_NOTIFICATION_ID, builder.build());
	}
}
