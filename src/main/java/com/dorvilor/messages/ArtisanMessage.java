package com.dorvilor.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One message from the messaging server. Fields that the SDK doesn't read are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtisanMessage {

	@JsonProperty("command")
	private String command;

	@JsonProperty("deviceId")
	private String deviceId;

	public String getCommand() {
		return command;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
