package com.dorvilor.reverseengineering.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One property of a view class, as viewProperties.json lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PropertyMetaData {

	@JsonProperty("name")
	private String name;

	public String getName() {
		return name;
	}
}
