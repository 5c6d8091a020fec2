package com.dorvilor.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The SDK's one event bus. It takes calls from any thread, since the canvas timer unregisters
 * from its own.
 */
public class EventBus {
	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

	/**
	 * Registering an object that is registered already changes nothing: the canvas registers
	 * again on each state change while the screen is edited.
	 */
	public static void register(Object object) {
		try {
			BUS.register(object);
		} catch (IllegalArgumentException alreadyRegistered) {
			// registered once is enough
		}
	}

	public static void unregister(Object object) {
		BUS.unregister(object);
	}

	public static void post(Object event) {
		BUS.post(event);
	}
}
