/*
 * The constructor's order matters. State and file manager come first, then the two managers, which
 * receive this service before its constructor ends. The receivers and lifecycle callbacks are
 * registered next, and the static instance is published last. Both broadcasts that this class
 * sends carry the app's package, so they stay inside the app.
 */
package com.dorvilor.services;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.configuration.ArtisanConfiguration;
import com.dorvilor.fileutils.FileManager;
import com.dorvilor.network.ArtisanMessageManager;
import com.dorvilor.network.MessageManager;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.SystemInfo;
import com.dorvilor.utils.guava.Optional;
import com.dorvilor.viewmanagement.ArtisanCanvasManager;
import com.dorvilor.viewmanagement.CanvasManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's start: created by the app with its Context, it creates the SDK's parts and joins them.
 * The message manager receives the analytics-event broadcast, the canvas manager the
 * screen-appeared and state-changed broadcasts, and each resumed activity becomes the last
 * connected client and sends the screen-appeared broadcast.
 */
public class ArtisanService implements IArtisanService, Application.ActivityLifecycleCallbacks {
	public static final String BROADCAST_SCREEN_APPEARED = "ActivityScreenAppeared";

	/**
	 * Volatile, so other threads see the newest service once the constructor sets it; the last
	 * service constructed wins.
	 */
	private static volatile ArtisanService instance;

	private final Context context;
	private final ArtisanConfiguration configuration = new ArtisanConfiguration();
	private final ArtisanState state;
	private final SystemInfo systemInfo = new SystemInfo();
	private final FileManager fileManager;
	/**
	 * A single worker, so submitted tasks run one at a time in the order they were given.
	 */
	private final ExecutorService executorService = Executors.newSingleThreadExecutor();
	private final ArtisanMessageManager messageManager;
	private final ArtisanCanvasManager canvasManager;
	/**
	 * Only onActivityResumed writes it. It keeps that activity even after the activity is paused
	 * or destroyed.
	 */
	private volatile Activity lastConnectedClient;

	public ArtisanService(Context context) {
		// The cast to Application when the lifecycle callbacks are registered relies on this being
		// the application context.
		this.context = context.getApplicationContext();
		state = new ArtisanState(this.context);
		fileManager = new FileManager(this.context);
		// These managers get this service before the constructor has finished. getInstance()
		// called from their constructors still returns the previous service, or null.
		messageManager = new ArtisanMessageManager(this);
		canvasManager = new ArtisanCanvasManager(this);

		registerAppPrivate(messageManager, new IntentFilter(AnalyticsEvent.BROADCAST_ANALYTICS_EVENT));
		// One receiver takes two actions, so the canvas manager must tell them apart by the
		// intent's action.
		IntentFilter canvasFilter = new IntentFilter(BROADCAST_SCREEN_APPEARED);
		canvasFilter.addAction(ArtisanState.BROADCAST_STATE_CHANGED);
		registerAppPrivate(canvasManager, canvasFilter);
		((Application) this.context).registerActivityLifecycleCallbacks(this);
		// Set last, so getInstance never returns a service whose receivers and callbacks are not
		// yet registered.
		instance = this;
	}

	private void registerAppPrivate(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android O, the overload with flags marks the receiver as not exported, so only this
		// app's broadcasts reach it. Older versions register without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * The service created last, or null before the app created one. The event tracking classes
	 * reach the SDK through it.
	 */
	public static ArtisanService getInstance() {
		return instance;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public FileManager getFileManager() {
		return fileManager;
	}

	@Override
	public ArtisanConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public ArtisanState getState() {
		return state;
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	@Override
	public Optional<Activity> getLastConnectedClient() {
		return Optional.fromNullable(lastConnectedClient);
	}

	@Override
	public ExecutorService getExecutorService() {
		return executorService;
	}

	@Override
	public MessageManager getMessageManager() {
		return messageManager;
	}

	public CanvasManager getCanvasManager() {
		return canvasManager;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Set before the broadcast goes out, so a receiver of screen-appeared finds this activity
		// as the last connected client.
		lastConnectedClient = activity;
		context.sendBroadcast(new Intent(BROADCAST_SCREEN_APPEARED).setPackage(context.getPackageName()));
	}

	/**
	 * The callbacks from here on do nothing; only the resume callback is used.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
