/*
 * Request body serialized by Jackson, holding app ID, auth token, version and a nested device-data
 * object; unknown properties are ignored when reading it back.
 */
package com.dorvilor.network;

import com.dorvilor.utils.ArtisanConstants;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ArtisanAPIJsonUploadBody {
	
	/**
	 * Inner class, so each instance belongs to an enclosing body. Its build and version fields are
	 * fixed at "1.0" and its SDK version at the framework constant.
	 */
	public class ArtisanAPIJsonUploadBodyDeviceData {
			
		@JsonProperty("app_build")
		private String app_build = "1.0";
		
		@JsonProperty("app_version")
		private String app_version = "1.0";
		
		@JsonProperty("sdk_version")
		private String sdk_version = ArtisanConstants.ARTISAN_FRAMEWORK_VERSION;
		
		public String getApp_build() {
			return app_build;
		}
		
		public String getApp_version() {
			return app_version;
		}
		
		public String getSdk_version() {
			return sdk_version;
		}
	}

	
	@JsonProperty("version")
	private String version;
	
	@JsonProperty("auth_token")
	private String authToken;
	
	@JsonProperty("app_id")
	private String appId;
	
	/**
	 * Device data is written under the short key "t".
	 */
	@JsonProperty("t")
	private ArtisanAPIJsonUploadBodyDeviceData deviceData;

	/**
	 * Leaves every field null, including the device data.
	 */
	public ArtisanAPIJsonUploadBody() {
		//Used by Jackson for deserialization
	}
	
	public ArtisanAPIJsonUploadBody(String artisanAppId, String artisanAuthToken, String artisanVersion) {
		this.appId = artisanAppId;
		this.authToken = artisanAuthToken;
		this.version = artisanVersion;
		this.deviceData = new ArtisanAPIJsonUploadBodyDeviceData();
	}
	
	public String getVersion() {
		return version;
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getAppId() {
		return appId;
	}

	public ArtisanAPIJsonUploadBodyDeviceData getDeviceData() {
		return deviceData;
	}
	
	
}
