/*
 * Each builder starts a LinkedHashMap with "type", adds its fields in a fixed order and writes the
 * map with the shared Jackson mapper. Keys therefore appear in insertion order, with "type" first.
 * Any Jackson failure is rethrown as an unchecked ArtisanException.
 */
package com.dorvilor.messages;

import com.dorvilor.error.ArtisanException;
import com.dorvilor.jackson.JacksonUtils;
import com.dorvilor.reverseengineering.models.ReverseEngineeredView;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the JSON text of the messages that the device sends to the server. Each names its kind
 * under "type".
 */
public class OutboundMessageManager {

	public static String buildEventActuationMessage(String controlId, String control, String controlEvent,
			List<HashMap<String, Object>> data) {
		Map<String, Object> message = message("eventActuation");
		message.put("controlId", controlId);
		message.put("control", control);
		message.put("controlEvent", controlEvent);
		// Null values are still written, so a null list gives "data":null.
		message.put("data", data);
		return write(message);
	}

	public static String buildScreenChangedMessage(String screenName, String deviceId) {
		Map<String, Object> message = message("screenChanged");
		message.put("screenName", screenName);
		message.put("deviceId", deviceId);
		// For example, ("Home", "d1") yields
		// {"type":"screenChanged","screenName":"Home","deviceId":"d1"}.
		return write(message);
	}

	public static String buildScreenDefinitionUpdateMessage(String screenName, String deviceId, ReverseEngineeredView views) {
		Map<String, Object> message = message("screenDefinitionUpdate");
		message.put("screenName", screenName);
		message.put("deviceId", deviceId);
		// Written through the view tree's @JsonValue getter, so "views" holds the same array that
		// serialize returns.
		message.put("views", views);
		return write(message);
	}

	/**
	 * The views as a JSON array.
	 */
	public static String serialize(ReverseEngineeredView views) {
		// No envelope is added here, so the result has no "type" key.
		return write(views);
	}

	private static Map<String, Object> message(String type) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("type", type);
		return message;
	}

	private static String write(Object value) {
		try {
			return JacksonUtils.getDefaultMapper().writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new ArtisanException("problem writing message", e);
		}
	}
}
