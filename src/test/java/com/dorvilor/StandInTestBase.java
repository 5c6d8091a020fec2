/*
 * Gives each test a fresh StandInServer on free ports and an ArtisanService started against it,
 * and tears both down afterwards. Tests call connect before anything that needs the socket. They
 * then wait through await, nextMessage or showScreen, each of which idles the Robolectric main
 * looper so that work the SDK posts to the main thread runs while they wait. What the device sends
 * lands in the server's messages queue, which nextMessage reads in arrival order.
 */
package com.dorvilor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and, as an app does, an ArtisanService pointed at it.
 */
public abstract class StandInTestBase {

	/** A screen with a few views: a text, a button and a check box. */
	public static class ScreenActivity extends Activity {
		/**
		 * Package-visible so that tests can reach the views directly.
		 */
		TextView text;
		Button button;
		CheckBox checkBox;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.addView(text = new TextView(this));
			layout.addView(button = new Button(this));
			layout.addView(checkBox = new CheckBox(this));
			text.setText("Hello");
			button.setText("Buy");
			checkBox.setText("Gift");
			setContentView(layout);
		}
	}

	protected StandInServer server;
	protected ArtisanService service;

	@Before
	public void startArtisan() throws Exception {
		// Port 0 lets the system pick free ports, which option reads back from the server.
		server = new StandInServer(0, 0, new File("target/uploads")).start();
		// The flag is static, so it is cleared before each start; otherwise a value left by an
		// earlier test in the same JVM would carry over.
		ArtisanManager.started = false;
		service = new ArtisanService(RuntimeEnvironment.getApplication());
		new ArtisanManager(service).start("app-1", "2.1", option());
	}

	protected ArtisanConfigOption option() {
		ArtisanConfigOption option = new ArtisanConfigOption();
		String uploads = "http://127.0.0.1:" + server.uploadPort();
		option.setMessageHostPort("ws://127.0.0.1:" + server.messagingPort());
		// Both hosts point at the server's one HTTP endpoint, which accepts any path, so only the
		// path tells reflector uploads from static ones.
		option.setReflectorHostPort(uploads + "/reflector");
		option.setStaticContentHostPort(uploads + "/static");
		return option;
	}

	@After
	public void stopArtisan() throws Exception {
		service.getState().setEditingScreen(false);
		// The client is shut synchronously before the server stops, so the connection ends from
		// the device side and not through the server's stop.
		service.getMessageManager().shutdownWebSocketSynchronous();
		server.stop();
	}

	/** Opens the connection and waits for the device id that the server hands out. */
	protected void connect() throws InterruptedException {
		service.getMessageManager().startupWebSocket();
		assertTrue(await(5000, () -> service.getState().getCanvasSocketId() != null));
	}

	/** Waits for the condition, running what is posted to the main thread meanwhile. */
	protected static boolean await(long millis, BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms until the deadline, so 5000 ms gives about 100 passes; the looper is
		// idled on each pass because Robolectric would otherwise leave posted work unrun.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		// One last check after the deadline; with millis of zero or less the loop never runs, and
		// only this check decides.
		return condition.getAsBoolean();
	}

	protected String nextMessage() throws InterruptedException {
		idleMainLooper();
		// Idling first lets sends posted to the main thread go out; poll returns null if nothing
		// arrives within 5 seconds.
		return server.messages.poll(5, TimeUnit.SECONDS);
	}

	protected static ScreenActivity showScreen() {
		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		idleMainLooper();
		return screen;
	}

	protected static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
