/*
 * Event object carrying the variation id of an experiment that has stopped.
 */
package com.dorvilor.otto.event;

public class ArtisanExperimentStopped {
	private String variationId;
	
	public ArtisanExperimentStopped(String varid) {
		variationId = varid;
	}
	
	public String getVariationId() {
		return variationId;
	}
	
}
