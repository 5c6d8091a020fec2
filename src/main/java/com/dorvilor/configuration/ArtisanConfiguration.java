/*
 * Holds the running SDK's settings as plain mutable fields, one getter and setter each, with no
 * checks, copies or locking. ArtisanService creates one instance and hands it out through
 * getConfiguration. A value left unset stays null or false. The only value derived from the fields
 * is the WebSocket address that webSocketAtURL builds.
 */
package com.dorvilor.configuration;

import com.dorvilor.manager.ArtisanConfigOption;

/**
 * The app's identity, hosts and flags, as ArtisanManager sets them at start.
 */
public class ArtisanConfiguration {
	private boolean remoteLog;
	private String appID;
	private String version;
	/**
	 * The setter keeps the reference it is given, so later changes to that AnalyticsProperty
	 * object show here too.
	 */
	private ArtisanConfigOption.AnalyticsProperty analyticsProperty;
	private String reflectorHostPort;
	private String apiHostPort;
	private String messageHostPort;
	private String messageAPIHostPort;
	private String staticContentHostPort;
	private boolean debugLog;
	private boolean crashReporting;
	private boolean collectUserInfo;

	/**
	 * The message host followed by the path, such as "ws://host:port" and "/ms".
	 */
	public String webSocketAtURL(String path) {
		return messageHostPort + path;
	}

	public boolean isRemoteLog() {
		return remoteLog;
	}

	public void setRemoteLog(boolean remoteLog) {
		this.remoteLog = remoteLog;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArtisanConfigOption.AnalyticsProperty getAnalyticsProperty() {
		return analyticsProperty;
	}

	public void setAnalyticsProperty(ArtisanConfigOption.AnalyticsProperty analyticsProperty) {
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

	public boolean isDebugLog() {
		return debugLog;
	}

	public void setDebugLog(boolean debugLog) {
		this.debugLog = debugLog;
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
