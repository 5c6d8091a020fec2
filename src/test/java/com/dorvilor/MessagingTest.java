/*
 * Covers the WebSocket life of the message manager under Robolectric: the connect query, the
 * connection notification, sending, a final shutdown, reconnects after a drop, the device id kept
 * in DeviceInfo.json, server commands including bad ones, and analytics broadcasts turned into
 * eventActuation messages. Notifications are read through the shadow NotificationManager, and log
 * lines through ShadowLog.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.network.ArtisanMessageManager;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.utils.ArtisanConstants;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends StandInTestBase {

	/**
	 * True when the notification shows the given small icon and the logout text; the tests expect
	 * one icon after connecting and another after the connection ends.
	 */
	private boolean notified(int icon) {
		NotificationManager manager = (NotificationManager) service.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(ArtisanConstants.ARTISAN_NOTIFICATION_ID);
		return notification != null && notification.getSmallIcon().getResId() == icon
				&& "Click to Logout".equals(notification.extras.getString(Notification.EXTRA_TEXT));
	}

	private File deviceFile() {
		return new File(service.getFileManager().getHomeDirectory(), "DeviceInfo.json");
	}

	@Test
	public void connectsWithItsQueryAndSends() throws Exception {
		connect();
		// The first connection carries the user id, app id, version, SDK version, client type and
		// ns=0, but no deviceId.
		Uri url = Uri.parse(server.connections.poll());
		assertEquals("/ms", url.getPath());
		assertTrue(url.getQueryParameterNames().contains("userId"));
		assertEquals("app-1", url.getQueryParameter("appId"));
		assertEquals("2.1", url.getQueryParameter("version"));
		assertEquals("2.0.12", url.getQueryParameter("deviceSdkVersion"));
		assertEquals("APP-Android", url.getQueryParameter("type"));
		assertEquals("0", url.getQueryParameter("ns"));
		assertNull(url.getQueryParameter("deviceId"));
		assertTrue(await(2000, () -> notified(17301611)));
		assertTrue(((ArtisanMessageManager) service.getMessageManager()).isSocketConnected());
		service.getMessageManager().sendMessage("{\"hello\":1}");
		assertEquals("{\"hello\":1}", nextMessage());
	}

	@Test
	public void shutdownClosesForGoodAndLaterMessagesAreDropped() throws Exception {
		connect();
		// After a synchronous shutdown there is no reconnect, and a message sent later never
		// reaches the server within six seconds.
		service.getMessageManager().shutdownWebSocketSynchronous();
		service.getMessageManager().sendMessage("late");
		assertFalse(await(6000, () -> server.connections.size() > 1 || !server.messages.isEmpty()));
	}

	@Test
	public void aShutdownSoonAfterADropStopsTheReconnect() throws Exception {
		connect();
		// A shutdown right after the drop notification stops the reconnect that otherwise comes
		// within seconds.
		server.dropConnections();
		assertTrue(await(2000, () -> notified(17301608)));
		service.getMessageManager().shutdownWebSocketSynchronous();
		assertFalse(await(6000, () -> server.connections.size() > 1));
	}

	@Test
	public void reconnectsAfterADropAtMostThreeTimes() throws Exception {
		connect();
		String deviceId = service.getState().getCanvasSocketId();
		// Clearing the queue isolates the reconnect, which must come within seven seconds and
		// reuse the device id of the first connection.
		server.connections.clear();
		server.dropConnections();
		assertTrue(await(2000, () -> notified(17301608)));
		assertFalse(((ArtisanMessageManager) service.getMessageManager()).isSocketConnected());
		assertTrue(await(7000, () -> !server.connections.isEmpty()));
		assertEquals(deviceId, Uri.parse(server.connections.poll()).getQueryParameter("deviceId"));

		// From here on, nothing listens at the message host.
		assertTrue(await(2000, ((ArtisanMessageManager) service.getMessageManager())::isSocketConnected));
		service.getConfiguration().setMessageHostPort("ws://127.0.0.1:1");
		ShadowLog.clear();
		server.dropConnections();
		// With every attempt failing for 23 seconds, the log shows exactly three attempts, so
		// reconnecting stops after three.
		await(23000, () -> false);
		long attempts = ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("Trying to Establish")).count();
		assertEquals(3, attempts);
	}

	@Test
	public void keepsTheDeviceIdForTheNextConnection() throws Exception {
		connect();
		String deviceId = service.getState().getCanvasSocketId();
		// The device id is stored as a JSON object with one field; a new service on the same
		// context reads it back and sends it on its next connection.
		assertEquals("{\"deviceId\":\"" + deviceId + "\"}", new String(Files.readAllBytes(deviceFile().toPath()), StandardCharsets.UTF_8));
		service.getMessageManager().shutdownWebSocketSynchronous();

		server.connections.clear();
		ArtisanManager.started = false;
		// started is static, so it is cleared for the new manager's start to take effect.
		service = new ArtisanService(service.getContext());
		new ArtisanManager(service).start("app-1", "2.1", option());
		service.getMessageManager().startupWebSocket();
		assertTrue(await(5000, () -> !server.connections.isEmpty()));
		assertEquals(deviceId, Uri.parse(server.connections.poll()).getQueryParameter("deviceId"));
	}

	@Test
	public void aMalformedDeviceFileIsIgnored() throws Exception {
		// A file that is not valid JSON is treated as absent, and the connection goes out without
		// a deviceId.
		Files.write(deviceFile().toPath(), "{deviceId".getBytes(StandardCharsets.UTF_8));
		connect();
		assertNull(Uri.parse(server.connections.poll()).getQueryParameter("deviceId"));
	}

	@Test
	public void runsServerCommandsAndSurvivesBadOnes() throws Exception {
		connect();
		service.getState().setEditingScreen(true);
		// notifyCloseConnection ends the connection and screen editing; the extra field in the
		// command is ignored.
		server.send("{\"command\":\"notifyCloseConnection\",\"extra\":1}");
		assertTrue(await(2000, () -> notified(17301608)));
		assertFalse(service.getState().isEditingScreen());

		// An unknown command and a non-JSON message are each logged, and the socket still sends
		// afterwards.
		server.send("{\"command\":\"noSuchCommand\"}");
		server.send("not json");
		assertTrue(await(2000, () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("JSON Parse Exception"))));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("No Class Found For Command:noSuchCommand")));
		service.getMessageManager().sendMessage("still here");
		assertEquals("still here", nextMessage());
	}

	@Test
	public void sendsAnalyticsEventsAsEventActuations() throws Exception {
		connect();
		// A broadcast built like TrackEvent_ICS's, but without the message-type extra, becomes an
		// eventActuation message with the label as controlId and the screen as location.
		Intent intent = new Intent(AnalyticsEvent.BROADCAST_ANALYTICS_EVENT).setPackage(service.getContext().getPackageName());
		intent.putExtra("data", new AnalyticsEvent("Home", "click", "buy", "Button", "onClick"));
		service.getContext().sendBroadcast(intent);
		ObjectMapper mapper = new ObjectMapper();
		assertEquals(mapper.readTree("{\"type\":\"eventActuation\",\"controlId\":\"buy\",\"control\":\"Button\","
				+ "\"controlEvent\":\"onClick\",\"data\":[{\"action\":\"click\",\"location\":\"Home\"}]}"), mapper.readTree(nextMessage()));
	}
}
