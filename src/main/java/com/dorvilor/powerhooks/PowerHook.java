/*
 * Jackson-bound experiment window with a start and end date, a variation id and an experiment
 * name. isRunning() compares the window against ArtisanExperimentManager's current UTC time.
 */
package com.dorvilor.powerhooks;

import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonFilter( "PlaylistFilter" )
public class PowerHook {
	@JsonProperty( "start_date" )
	Date start;

	@JsonProperty( "end_date" )
	Date end;

	@JsonProperty( "variation_id" )
	String variationId = new String();

	@JsonProperty("experiment_name")
	String experimentName;
	
	/**
	 * Both bounds are exclusive, and a missing date means not running. A "now" exactly equal to
	 * start returns false, and a null end returns false even after start has passed.
	 */
	@JsonIgnore public boolean isRunning() {
		Date now = ArtisanExperimentManager.getNowUTC();
		boolean isRunning = false;
		if (end != null && start != null) {
			if (now.after(start) && now.before(end)) {
				isRunning = true;
			}
		} else {
			isRunning = false;
		}
		return isRunning;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public String getVariationId() {
		return variationId;
	}

	public void setVariationId(String variationId) {
		this.variationId = variationId;
	}

	public String getExperimentName() {
		return experimentName;
	}

	public void setExperimentName(String experimentName) {
		this.experimentName = experimentName;
	}

	/**
	 * Assigns references, so this object and other share the same mutable Date instances
	 * afterwards.
	 */
	public void copyFields(PowerHook other) {
		this.start = other.start;
		this.end = other.end;
		this.experimentName = other.experimentName;
		this.variationId = other.variationId;
	}

}
