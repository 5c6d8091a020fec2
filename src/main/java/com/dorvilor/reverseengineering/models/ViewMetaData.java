package com.dorvilor.reverseengineering.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of one view class, as viewProperties.json lists them under the class's name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewMetaData {

	@JsonProperty("properties")
	private List<PropertyMetaData> properties = new ArrayList<PropertyMetaData>();

	public List<PropertyMetaData> getProperties() {
		return properties;
	}
}
