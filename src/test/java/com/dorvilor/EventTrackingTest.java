/*
 * Checks that user actions reach the server as eventActuation messages. It covers TrackEvent_GB
 * calls run by the EventHandler_ICS aspect, handler calls that get the wrong number of arguments,
 * and tab callbacks and fragment lifecycle calls that are reported before their own bodies run.
 * Each event is read back as its controlEvent, label and screen.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.dorvilor.activities.ActivityFragmentNameHolder;
import com.dorvilor.aspectj.EventHandler_ICS;
import com.dorvilor.trackevent.TrackEvent_GB;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest extends StandInTestBase {

	/**
	 * The name read inside onResume shows that it is already set before the body's own code runs;
	 * after onPause the name is cleared.
	 */
	public static class DealsFragment extends Fragment {
		String nameInBody;

		@Override
		public void onResume() {
			super.onResume();
			nameInBody = ActivityFragmentNameHolder.getInstance().getCurrentFragmentName();
		}

		@Override
		public void onPause() {
			super.onPause();
		}
	}

	/**
	 * Each callback records how many broadcasts the application had sent when its body began,
	 * which shows whether the tab event was broadcast first.
	 */
	public static class Tabs implements ActionBar.TabListener {
		final List<Integer> broadcastsBeforeBody = new ArrayList<Integer>();

		private void body() {
			broadcastsBeforeBody.add(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) { body(); }
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { body(); }
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { body(); }
	}

	/** "controlEvent label location" of the next event actuation message. */
	private String nextEvent() throws InterruptedException {
		// Reduces a message to its controlEvent, its controlId, which holds the label, and the
		// location of its first data entry, which holds the screen.
		try {
			JsonNode event = new ObjectMapper().readTree(nextMessage());
			return event.get("controlEvent").asText() + " " + event.get("controlId").asText() + " "
					+ event.get("data").get(0).get("location").asText();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void wovenTrackingCallsReachTheServer() throws Exception {
		// Fails unless this class was woven, which the ajc$tjp fields show; the aspect then runs
		// the calls below.
		assertTrue(Arrays.stream(getClass().getDeclaredFields()).anyMatch(field -> field.getName().startsWith("ajc$tjp")));
		connect();
		ScreenActivity screen = showScreen();
		TrackEvent_GB.onARViewClicked(screen.button, "buy");
		TrackEvent_GB.onARViewLongClicked(screen.button, "buy");
		TrackEvent_GB.onARItemClicked(2, 7L, screen.text, "list");
		TrackEvent_GB.onARItemLongClicked(2, 7L, screen.text, "list");
		TrackEvent_GB.onARItemSelected(3, 7L, screen.text);
		// The box is checked first, so its event carries the box's text, Gift, as the label.
		screen.checkBox.setChecked(true);
		TrackEvent_GB.onARCheckedChangedCompoundButton(screen.checkBox);
		TrackEvent_GB.onARDrawerOpened(screen.text);
		TrackEvent_GB.onARDrawerClosed(screen.text);
		// Events arrive in the order of the calls, each placed on ScreenActivity because no
		// fragment name is set.
		for (String expected : new String[] { "onClick buy", "onLongClick buy", "onItemClick list", "onItemLongClick list",
				"onItemSelected 3", "onCheckedChanged Gift", "onDrawerOpened drawer", "onDrawerClosed drawer" }) {
			assertEquals(expected + " ScreenActivity", nextEvent());
		}
	}

	private static ProceedingJoinPoint callWith(Object... args) {
		// Builds a join point whose every method, getArgs included, returns the given array.
		return (ProceedingJoinPoint) Proxy.newProxyInstance(ProceedingJoinPoint.class.getClassLoader(),
				new Class<?>[] { ProceedingJoinPoint.class }, (proxy, method, methodArgs) -> args);
	}

	@Test
	public void callsWithAnotherArgumentCountAreSwallowed() throws Exception {
		connect();
		ScreenActivity screen = showScreen();
		EventHandler_ICS handler = EventHandler_ICS.aspectOf();
		// Each call below has one argument too few or too many, and none of them sends an event;
		// only the well-formed click that follows does.
		handler.aroundItemClicked(callWith(1, 2L, screen.text));
		handler.aroundItemLongClicked(callWith(1, 2L, screen.text, "a", "b"));
		handler.aroundItemSelected(callWith(1, 2L, screen.text, "a"));
		handler.aroundCheckedChangedCompoundButton(callWith(screen.checkBox, true));
		handler.aroundDrawerOpened(callWith());
		handler.aroundDrawerClosed(callWith(screen.text, screen.text));
		handler.aroundViewClicked(callWith(screen.button, "ok"));
		assertEquals("onClick ok ScreenActivity", nextEvent());
	}

	@Test
	public void tabsAndFragmentsAreReportedBeforeTheirBodies() throws Exception {
		connect();
		ScreenActivity screen = showScreen();
		ActionBar.Tab tab = screen.getActionBar().newTab().setText("Deals");
		Tabs tabs = new Tabs();
		// The broadcast count before any tab callback; each body sees one more broadcast than the
		// one before it, so each event was sent before its body ran.
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		tabs.onTabSelected(tab, null);
		tabs.onTabUnselected(tab, null);
		tabs.onTabReselected(tab, null);
		assertEquals(Arrays.asList(sent + 1, sent + 2, sent + 3), tabs.broadcastsBeforeBody);
		assertEquals("onTabSelected Deals ScreenActivity", nextEvent());
		assertEquals("onTabUnselected Deals ScreenActivity", nextEvent());
		assertEquals("onTabReselected Deals ScreenActivity", nextEvent());

		DealsFragment fragment = new DealsFragment();
		// Calling onResume directly makes DealsFragment the current screen, so the next click is
		// placed on it rather than on the activity, and onPause clears it again.
		fragment.onResume();
		assertEquals("DealsFragment", fragment.nameInBody);
		TrackEvent_GB.onARViewClicked(screen.button, "buy");
		assertEquals("onClick buy DealsFragment", nextEvent());
		fragment.onPause();
		assertNull(ActivityFragmentNameHolder.getInstance().getCurrentFragmentName());
	}
}
