package com.dorvilor.webservice;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the SDK's web services. A second value for the same header replaces the first.
 */
public class WSRequest {
	private final Map<String, String> headers = new HashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
