/*
 * Holds the SDK's runtime ids and flags as mutable fields, created by ArtisanService with the
 * application context. Only the three screen flags send the state-changed broadcast when set. That
 * broadcast carries no extras, so receivers must read the getters to learn the new values.
 */
package com.dorvilor.state;

import android.content.Context;
import android.content.Intent;

/**
 * What the SDK knows while it runs. Setting editingScreen, selectingScreen or editMode sends the
 * app-private {@link #BROADCAST_STATE_CHANGED} broadcast.
 */
public class ArtisanState {
	public static final String BROADCAST_STATE_CHANGED = "com.dorvilor.STATE_CHANGED";

	private final Context context;
	/**
	 * Null until set.
	 */
	private String canvasUserId;
	private String canvasSocketId;
	private boolean artisanManagerStarted;
	private boolean overrideEnableArtisanGesture;
	private boolean neverEnableArtisanGesture;
	/**
	 * Volatile, so a flag set on one thread is seen by a receiver reading it on another.
	 */
	private volatile boolean editingScreen;
	private volatile boolean selectingScreen;
	private volatile boolean editMode;
	/**
	 * Volatile like the screen flags, but setting it sends no broadcast.
	 */
	private volatile String awsBucketURL;

	public ArtisanState(Context context) {
		this.context = context;
	}

	private void stateChanged() {
		// setPackage limits delivery to this app.
		context.sendBroadcast(new Intent(BROADCAST_STATE_CHANGED).setPackage(context.getPackageName()));
	}

	public String getCanvasUserId() {
		return canvasUserId;
	}

	public void setCanvasUserId(String canvasUserId) {
		this.canvasUserId = canvasUserId;
	}

	public String getCanvasSocketId() {
		return canvasSocketId;
	}

	public void setCanvasSocketId(String canvasSocketId) {
		this.canvasSocketId = canvasSocketId;
	}

	public boolean isArtisanManagerStarted() {
		return artisanManagerStarted;
	}

	public void setArtisanManagerStarted(boolean artisanManagerStarted) {
		this.artisanManagerStarted = artisanManagerStarted;
	}

	public boolean isOverrideEnableArtisanGesture() {
		return overrideEnableArtisanGesture;
	}

	public void setOverrideEnableArtisanGesture(boolean overrideEnableArtisanGesture) {
		this.overrideEnableArtisanGesture = overrideEnableArtisanGesture;
	}

	public boolean isNeverEnableArtisanGesture() {
		return neverEnableArtisanGesture;
	}

	public void setNeverEnableArtisanGesture(boolean neverEnableArtisanGesture) {
		this.neverEnableArtisanGesture = neverEnableArtisanGesture;
	}

	public boolean isEditingScreen() {
		return editingScreen;
	}

	public void setEditingScreen(boolean editingScreen) {
		this.editingScreen = editingScreen;
		// The broadcast goes out on every call, even when the value is unchanged, so setting true
		// twice sends two broadcasts.
		stateChanged();
	}

	public boolean isSelectingScreen() {
		return selectingScreen;
	}

	public void setSelectingScreen(boolean selectingScreen) {
		this.selectingScreen = selectingScreen;
		stateChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		stateChanged();
	}

	public String getAwsBucketURL() {
		return awsBucketURL;
	}

	public void setAwsBucketURL(String awsBucketURL) {
		this.awsBucketURL = awsBucketURL;
	}
}
