package com.dorvilor.analytics;

import java.io.Serializable;

/**
 * One tracked user action. It travels in the {@link #BROADCAST_ANALYTICS_EVENT} broadcast's
 * "data" extra to ArtisanMessageManager, which sends it to the server.
 */
public class AnalyticsEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String BROADCAST_ANALYTICS_EVENT = "com.dorvilor.ANALYTICS_EVENT";

	private final String category;
	private final String action;
	private final String label;
	private final String control;
	private final String controlEvent;

	/**
	 * @param category the screen that the action happened on
	 * @param action what the user did
	 * @param label what the app calls the control
	 * @param control the kind of control
	 * @param controlEvent the callback that reported the action
	 */
	public AnalyticsEvent(String category, String action, String label, String control, String controlEvent) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.control = control;
		this.controlEvent = controlEvent;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public String getControl() {
		return control;
	}

	public String getControlEvent() {
		return controlEvent;
	}
}
