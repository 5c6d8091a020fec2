/*
 * Jackson-bound holder for two groups of power hooks, code blocks and single values, each looked
 * up by string key.
 */
package com.dorvilor.playlist.model;

import com.dorvilor.powerhooks.PowerHookBlock;
import com.dorvilor.powerhooks.PowerHookVariable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON fields other than the two mapped keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class PowerHooks {

	@JsonProperty( "code_blocks" )
	private Map<String, PowerHookBlock> powerBlocks = new HashMap<String, PowerHookBlock>();
	
	@JsonProperty( "single_values" )
	private Map<String, PowerHookVariable> singleValues = new HashMap<String, PowerHookVariable>();

	public Map<String, PowerHookBlock> getPowerBlocks() {
		return powerBlocks;
	}

	public void setPowerBlocks(Map<String, PowerHookBlock> powerBlocks) {
		this.powerBlocks = powerBlocks;
	}

	public Map<String, PowerHookVariable> getSingleValues() {
		return singleValues;
	}

	public void setSingleValues(Map<String, PowerHookVariable> singleValues) {
		this.singleValues = singleValues;
	} 
	
	
	
}
