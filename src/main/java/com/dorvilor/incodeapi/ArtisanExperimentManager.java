package com.dorvilor.incodeapi;

import java.util.Date;

public class ArtisanExperimentManager {

	/**
	 * The current instant. A Date holds no time zone, so it compares as UTC with the dates that
	 * the playlist gives.
	 */
	public static Date getNowUTC() {
		return new Date();
	}
}
