/*
 * Event object carrying the variation id of an experiment that has started.
 */
package com.dorvilor.otto.event;

public class ArtisanExperimentStarted {
	private String variationId;
	
	public ArtisanExperimentStarted(String varid) {
		variationId = varid;
	}
	
	public String getVariationId() {
		return variationId;
	}
}
