/*
 * Gathers what the app chooses before start, as plain mutable fields that are set one by one, with
 * no validation and no copying. Its hosts and flags mirror ArtisanConfiguration's fields. The two
 * gesture flags have no field in ArtisanConfiguration; ArtisanState holds fields of the same
 * names. The nested AnalyticsProperty groups the analytics engine choice with its on or off
 * switch.
 */
package com.dorvilor.manager;

/**
 * What an app may set before {@link ArtisanManager#start}. Every value is null or false until it
 * is set; ArtisanManager puts a default in place of each host that is left null.
 */
public class ArtisanConfigOption {

	/**
	 * Has a single constant, so any engine type that is set is this one.
	 */
	public enum AnalyticsEngineType {
		ARTISAN_ANALYTICS_ENGINE
	}

	/**
	 * Static, so an app can create one on its own and pass it to setAnalyticsProperty.
	 */
	public static class AnalyticsProperty {
		private AnalyticsEngineType analyticsEngineType;
		private boolean analyticsEnabled;

		public AnalyticsEngineType getAnalyticsEngineType() {
			return analyticsEngineType;
		}

		public void setAnalyticsEngineType(AnalyticsEngineType analyticsEngineType) {
			this.analyticsEngineType = analyticsEngineType;
		}

		public boolean isAnalyticsEnabled() {
			return analyticsEnabled;
		}

		public void setAnalyticsEnabled(boolean analyticsEnabled) {
			this.analyticsEnabled = analyticsEnabled;
		}
	}

	private boolean remoteLog;
	/**
	 * Readers of getAnalyticsProperty must allow for null when the app never set one.
	 */
	private AnalyticsProperty analyticsProperty;
	private String reflectorHostPort;
	private String apiHostPort;
	private String messageHostPort;
	private String messageAPIHostPort;
	private String staticContentHostPort;
	/**
	 * Set independently of neverEnableArtisanGesture; this class lets both flags be true at once.
	 */
	private boolean overrideEnableArtisanGesture;
	private boolean neverEnableArtisanGesture;
	private boolean debugLogs;
	private boolean crashReporting;
	private boolean collectUserInfo;

	public boolean isRemoteLog() {
		return remoteLog;
	}

	public void setRemoteLog(boolean remoteLog) {
		this.remoteLog = remoteLog;
	}

	public AnalyticsProperty getAnalyticsProperty() {
		return analyticsProperty;
	}

	public void setAnalyticsProperty(AnalyticsProperty analyticsProperty) {
		this.analyticsProperty = analyticsProperty;
	}

	public String getReflectorHostPort() {
		return reflectorHostPort;
	}

	public void setReflectorHostPort(String reflectorHostPort) {
		this.reflectorHostPort = reflectorHostPort;
	}

	public String getApiHostPort() {
		return apiHostPort;
	}

	public void setApiHostPort(String apiHostPort) {
		this.apiHostPort = apiHostPort;
	}

	public String getMessageHostPort() {
		return messageHostPort;
	}

	public void setMessageHostPort(String messageHostPort) {
		this.messageHostPort = messageHostPort;
	}

	public String getMessageAPIHostPort() {
		return messageAPIHostPort;
	}

	public void setMessageAPIHostPort(String messageAPIHostPort) {
		this.messageAPIHostPort = messageAPIHostPort;
	}

	public String getStaticContentHostPort() {
		return staticContentHostPort;
	}

	public void setStaticContentHostPort(String staticContentHostPort) {
		this.staticContentHostPort = staticContentHostPort;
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

	public boolean isDebugLogs() {
		return debugLogs;
	}

	public void setDebugLogs(boolean debugLogs) {
		this.debugLogs = debugLogs;
	}

	public boolean isCrashReporting() {
		return crashReporting;
	}

	public void setCrashReporting(boolean crashReporting) {
		this.crashReporting = crashReporting;
	}

	public boolean isCollectUserInfo() {
		return collectUserInfo;
	}

	public void setCollectUserInfo(boolean collectUserInfo) {
		this.collectUserInfo = collectUserInfo;
	}
}
