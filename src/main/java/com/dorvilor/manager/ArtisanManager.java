/*
 * Starts the SDK runtime once per process and fills the shared configuration and state from an
 * optional ArtisanConfigOption. Every start overload funnels into _start. That method checks the
 * static started flag, logs remote-log status and device details, and records app ID and version.
 * It then copies each host, gesture, logging and analytics setting from the option, replacing
 * unset hosts and a missing analytics property with defaults. Overloads without a version pass
 * "1.0".
 */
package com.dorvilor.manager;

import com.dorvilor.configuration.ArtisanConfiguration;
import com.dorvilor.jackson.JacksonUtils;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.ArtisanConstants;
import com.dorvilor.utils.ArtisanDebug;
import com.dorvilor.utils.SystemInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class ArtisanManager {
	private ArtisanService service;
	/**
	 * Static, so it is shared by every ArtisanManager; once true, each later _start call returns
	 * without touching configuration or state.
	 */
	public static boolean started = false;
	
	public ArtisanManager(ArtisanService service) { this.service = service; }
	
	/**
	 * This method actually starts the ArtisanSDK Runtime
	 * @param appID
	 * @param appVersion
	 * @param option - nullable field. If you don't set it, we will configure Artisan SDK with default values.
	 */
	private void _start(String appID, String appVersion,ArtisanConfigOption option) {

		ArtisanConfiguration configuration = service.getConfiguration();
		ArtisanState state = service.getState();
		
		if (!started) {
			started = true;

			// Apply the remote log option to the configuration
			if(option != null) {
				// Without an option the remote-log flag keeps whatever value the configuration
				// already holds.
				configuration.setRemoteLog(option.isRemoteLog());
			}
			

			if(configuration.isRemoteLog()) {
				ArtisanDebug.d("Remote log enabled");
			} else {
				ArtisanDebug.d("Remote log disabled");
			}
			
			ArtisanDebug.d(String.format("Starting Artisan with App ID : %s App Version : %s SDK Version : %s",
					appID,appVersion,ArtisanConstants.ARTISAN_FRAMEWORK_VERSION));
			
			SystemInfo systemInfo = this.service.getSystemInfo();
			ObjectMapper mapper = JacksonUtils.getDefaultMapper();
			
			// A serialization failure is only logged; startup continues.
			try {
				ArtisanDebug.d("Device Details = " + mapper.writeValueAsString(systemInfo));
			} catch (IOException e) {
				ArtisanDebug.e("Error writing arSystemInfo to string", e);
			}
			
			configuration.setVersion(appVersion);
			configuration.setAppID(appID);
			state.setCanvasUserId(null);
			state.setArtisanManagerStarted(true);

			// With no option, defaults are built here.
			if (option == null) {
				// A fresh option supplies the defaults, so from here on every setting below comes
				// from option.
				option = new ArtisanConfigOption();	
				configuration.setAnalyticsProperty(option.getAnalyticsProperty());

			}
			
			if (option != null) {
				String value = null;
				ArtisanConfigOption.AnalyticsProperty property = option.getAnalyticsProperty();
				// A missing analytics property is replaced with the default engine type and
				// analytics enabled. It is written back into the option, so the later copy into
				// the configuration picks it up.
				if (property == null) {
					property = new ArtisanConfigOption.AnalyticsProperty();
					property.setAnalyticsEngineType(ArtisanConstants.AR_ANALYTICS_ENGINE_VALUE);
					property.setAnalyticsEnabled(true);
					option.setAnalyticsProperty(property);
				}
				
				if (option.getReflectorHostPort() == null) {
					option.setReflectorHostPort("https://reflector.sdk-vendor.example");
				}
				
				configuration.setReflectorHostPort(option.getReflectorHostPort());
				
				// Each host follows the same rule: the option's value if set, otherwise a fixed
				// default. Only null falls back, so an empty string is kept as given.
				value = option.getApiHostPort();
				if (value == null) 
					value = "https://services.sdk-vendor.example";
				configuration.setApiHostPort(value);
				
				value = option.getMessageHostPort();
				if (value == null)
					value = "wss://messaging.sdk-vendor.example";
				configuration.setMessageHostPort(value);
				
				value = option.getMessageAPIHostPort();
				if (value == null)
					value = "https://messaging.sdk-vendor.example";
					
				configuration.setMessageAPIHostPort(value);
				
				value = option.getStaticContentHostPort();
				if (value == null) {
					value = "https://s3.amazonaws.com/sdk-vendor-static";
				}
				configuration.setStaticContentHostPort(value);
				
				// Gesture flags go to state, not configuration; logging, crash reporting and
				// user-info collection are copied as-is from the option.
				state.setOverrideEnableArtisanGesture(option.isOverrideEnableArtisanGesture());
				state.setNeverEnableArtisanGesture(option.isNeverEnableArtisanGesture());
				configuration.setDebugLog(option.isDebugLogs());
				configuration.setCrashReporting(option.isCrashReporting());
				configuration.setCollectUserInfo(option.isCollectUserInfo());
				configuration.setAnalyticsProperty(option.getAnalyticsProperty());
				
			}

		}
	}
	
	/**
	 * This method is a wrapper to _start method
	 * @param appID
	 * @param appVersion
	 */
	public void start(String appID, String appVersion) {
		_start(appID,appVersion,null);
	}
	
	/**
	 * This method is a wrapper to _start method
	 * @param appID - identifies the application.
	 * @param appVersion - Application Versioning String.
	 * @param option Artisan Configuration Option
	 */
	public void start(String appID,String appVersion,ArtisanConfigOption option) {
		_start(appID,appVersion,option);
	}
	
	public void start(String appID,ArtisanConfigOption option) {
		// Callers that give no version are recorded as version "1.0".
		String appVersion = "1.0";
		_start(appID,appVersion,option);
	}

	public void start(String appID) {
		String appVersion = "1.0";
		_start(appID,appVersion,null);
	}
}
