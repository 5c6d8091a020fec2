package com.dorvilor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.trackevent.TrackEvent_GB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part, under Robolectric: it starts the SDK against the stand-in server (ports from the
 * messagingPort and uploadPort properties), connects, and taps a tracked button. The stand-in
 * prints the event actuation message that the tap sends.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	public static class ShopActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Button buy = new Button(this);
			buy.setText("Buy");
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TrackEvent_GB.onARViewClicked(view, "buy-button");
				}
			});
			setContentView(buy);
		}
	}

	@Test
	public void run() throws Exception {
		ArtisanService service = new ArtisanService(RuntimeEnvironment.getApplication());
		ArtisanConfigOption option = new ArtisanConfigOption();
		option.setMessageHostPort("ws://127.0.0.1:" + System.getProperty("messagingPort", "8887"));
		option.setReflectorHostPort("http://127.0.0.1:" + System.getProperty("uploadPort", "8888") + "/reflector");
		option.setStaticContentHostPort("http://127.0.0.1:" + System.getProperty("uploadPort", "8888") + "/static");
		// Uses the two-argument start, with no version string, unlike the tests.
		new ArtisanManager(service).start("example-app", option);
		service.getMessageManager().startupWebSocket();
		// Waits at most 50 tries of 100 ms, about 5 seconds, then goes on even if no id came, in
		// which case null is printed.
		for (int i = 0; i < 50 && service.getState().getCanvasSocketId() == null; i++) {
			Thread.sleep(100);
		}
		System.out.println("device id: " + service.getState().getCanvasSocketId());

		// The button is the content view's only child, so child 0 is the button; performClick
		// calls its listener synchronously.
		Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Runs whatever the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("tapped Buy on " + shop.getClass().getSimpleName());

		// Leaves time for the event message to reach the server before the socket is shut.
		Thread.sleep(500);
		service.getMessageManager().shutdownWebSocketSynchronous();
		System.out.println("disconnected");
	}
}
