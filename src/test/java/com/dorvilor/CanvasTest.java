/*
 * Drives the CanvasManager of a connected service under Robolectric. It covers the screenshot and
 * hierarchy stream while a screen is edited, the messages sent when a screen appears in edit mode,
 * draft screenshots on applied and unwound changes, the wait for a bucket URL, the keep-screen-on
 * flag, ArtisanUpload's fields and failures, and reading and writing view properties. Uploads are
 * read as maps of form fields keyed by path; messages are read as JSON.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvilor.jackson.JacksonUtils;
import com.dorvilor.otto.EventBus;
import com.dorvilor.otto.event.ArtisanChangesApplied;
import com.dorvilor.otto.event.ArtisanChangesUnwound;
import com.dorvilor.reverseengineering.models.PropertyMetaData;
import com.dorvilor.viewmanagement.ArtisanUpload;
import com.dorvilor.viewmanagement.ArtisanViewManager;
import com.dorvilor.viewmanagement.CanvasManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest extends StandInTestBase {

	private CanvasManager canvas() {
		return service.getCanvasManager();
	}

	/** The next upload to the path, skipping others; null when none comes within the time. */
	private Map<String, String> nextUpload(String path, long millis) throws InterruptedException {
		// Polls in 50 ms slices and idles the main looper between them, so that work posted to the
		// UI thread, such as drawing a screenshot, can run; uploads to other paths are thrown away
		// and are never seen by a later call.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			idleMainLooper();
			Map<String, String> upload = server.uploads.poll(50, TimeUnit.MILLISECONDS);
			if (upload != null && upload.get("path").equals(path)) {
				return upload;
			}
		}
		return null;
	}

	private JsonNode nextJson() throws Exception {
		return JacksonUtils.getDefaultMapper().readTree(nextMessage());
	}

	@Test
	public void streamsTheCanvasWhileEditing() throws Exception {
		connect();
		ScreenActivity screen = showScreen();
		// Turning editing on sends a control screenshot to the static host, then frames to the
		// reflector that carry the device id, the screen name, a non-empty image and the view
		// hierarchy.
		service.getState().setEditingScreen(true);
		Map<String, String> control = nextUpload("/static", 3000);
		assertEquals("screenshot_control.jpeg", control.get("key"));
		Map<String, String> frame = nextUpload("/reflector", 3000);
		assertEquals(service.getState().getCanvasSocketId(), frame.get("deviceId"));
		assertEquals("ScreenActivity", frame.get("screenName"));
		assertTrue(new File(frame.get("File")).length() > 0);
		JsonNode views = JacksonUtils.getDefaultMapper().readTree(frame.get("data")).get("views");
		assertEquals("Hello", views.get(2).get("properties").get("text").asText());

		// No frame comes during two seconds without changes; changing the text must then bring one
		// within a second.
		assertNull(nextUpload("/reflector", 2000));
		screen.runOnUiThread(() -> screen.text.setText("Changed"));
		frame = nextUpload("/reflector", 1000);
		assertTrue(frame.get("data"), frame.get("data").contains("Changed"));

		// After editing ends, one more frame may still come within 300 ms, so it is drained before
		// the check that none follow for 3.5 seconds.
		service.getState().setEditingScreen(false);
		nextUpload("/reflector", 300);
		assertNull(nextUpload("/reflector", 3500));
	}

	@Test
	public void aScreenAppearingInEditModeIsSent() throws Exception {
		connect();
		// With edit mode and screen selection on, showing the screen sends a screenChanged
		// message, then screenshot.jpeg to the static host, then a screenDefinitionUpdate that
		// holds the hierarchy.
		service.getState().setEditMode(true);
		service.getState().setSelectingScreen(true);
		showScreen();
		JsonNode changed = nextJson();
		assertEquals("screenChanged", changed.get("type").asText());
		assertEquals("ScreenActivity", changed.get("screenName").asText());
		assertEquals(service.getState().getCanvasSocketId(), changed.get("deviceId").asText());
		assertEquals("screenshot.jpeg", nextUpload("/static", 3000).get("key"));
		JsonNode definition = nextJson();
		assertEquals("screenDefinitionUpdate", definition.get("type").asText());
		assertEquals("Hello", definition.get("views").get(2).get("properties").get("text").asText());

		// While editing, the screenshot goes to the reflector with the screen's hierarchy.
		service.getState().setEditingScreen(true);
		canvas().uploadScreenShot();
		assertTrue(server.messages.poll(5, TimeUnit.SECONDS).contains("screenChanged"));
		assertTrue(nextUpload("/reflector", 3000).get("data").contains("Hello"));
	}

	@Test
	public void draftsAreUploadedWhenChangesAreAppliedOrUnwound() throws Exception {
		connect();
		showScreen();
		// The draft id names the screenshot sent when changes are applied, here
		// screenshot_d7.jpeg; each unwind event sends the control screenshot again, and selecting
		// a screen does not stop the draft upload.
		canvas().setCurrentlyEditingDraftId("d7");
		service.getState().setEditingScreen(true);
		assertEquals("screenshot_control.jpeg", nextUpload("/static", 3000).get("key"));
		EventBus.post(new ArtisanChangesApplied());
		assertEquals("screenshot_d7.jpeg", nextUpload("/static", 3000).get("key"));
		EventBus.post(new ArtisanChangesUnwound());
		EventBus.post(new ArtisanChangesUnwound());
		assertEquals("screenshot_control.jpeg", nextUpload("/static", 3000).get("key"));
		assertEquals("screenshot_control.jpeg", nextUpload("/static", 3000).get("key"));
		service.getState().setSelectingScreen(true);
		EventBus.post(new ArtisanChangesApplied());
		assertEquals("screenshot_d7.jpeg", nextUpload("/static", 3000).get("key"));
	}

	@Test
	public void waitsALittleForTheBucketUrl() throws Exception {
		connect();
		showScreen();
		// The bucket URL is set 300 ms after the call and the upload still goes to it; with no
		// URL, the upload goes to the static host only after at least 1250 ms.
		canvas().uploadScreenShotWaitForAwsUrl();
		Thread.sleep(300);
		service.getState().setAwsBucketURL("http://127.0.0.1:" + server.uploadPort() + "/bucket");
		assertEquals("screenshot.jpeg", nextUpload("/bucket", 3000).get("key"));
		service.getState().setAwsBucketURL(null);
		long start = System.currentTimeMillis();
		canvas().uploadScreenShotWaitForAwsUrl();
		assertTrue(nextUpload("/static", 5000) != null && System.currentTimeMillis() - start >= 1250);
	}

	@Test
	public void keepsTheScreenOnOnlyWhenAsked() {
		ScreenActivity screen = showScreen();
		// The window flag is read only after the main looper is idled.
		canvas().turnOffSleep();
		idleMainLooper();
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		canvas().turnOnSleep();
		idleMainLooper();
		assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private File image() throws Exception {
		// A three-byte file, whose length lets the test see that the whole body arrived.
		File file = File.createTempFile("shot", ".jpeg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		return file;
	}

	@Test
	public void uploadsReachTheHostsWithTheirFields() throws Exception {
		String host = "http://127.0.0.1:" + server.uploadPort();
		File file = image();
		// A successful transfer deletes its file; a reflector upload sends deviceId, data,
		// screenName and File in that order, with the hierarchy wrapped in a views object.
		assertTrue(ArtisanUpload.reflectorUpload(file, host + "/r", "[]", "dev-1", "Home").runTransfer());
		assertFalse(file.exists());
		Map<String, String> upload = server.uploads.poll();
		assertEquals(Arrays.asList("method", "path", "deviceId", "data", "screenName", "File"), Arrays.asList(upload.keySet().toArray()));
		assertEquals("dev-1 {\"views\":[]} Home 3", upload.get("deviceId") + " " + upload.get("data") + " "
				+ upload.get("screenName") + " " + new File(upload.get("File")).length());

		// An S3 upload sends key, acl, Content-Type and file, with public-read and image/jpg.
		assertTrue(ArtisanUpload.s3Upload(image(), host + "/s3", "k/shot.jpeg").runTransfer());
		upload = server.uploads.poll();
		assertEquals(Arrays.asList("method", "path", "key", "acl", "Content-Type", "file"), Arrays.asList(upload.keySet().toArray()));
		assertEquals("k/shot.jpeg public-read image/jpg", upload.get("key") + " " + upload.get("acl") + " " + upload.get("Content-Type"));

		// An icon upload is a PUT whose raw body is the image, typed image/png.
		assertTrue(ArtisanUpload.apiIconUpload(image(), host + "/icon.png").runTransfer());
		upload = server.uploads.poll();
		assertEquals("PUT image/png 3", upload.get("method") + " " + upload.get("Content-Type") + " " + new File(upload.get("body")).length());

		file = image();
		// A transfer fails and returns false both when the host is not an upload endpoint and when
		// nothing listens there, and it deletes the file either way.
		assertFalse(ArtisanUpload.s3Upload(file, "http://127.0.0.1:" + server.messagingPort() + "/", "k").runTransfer());
		assertFalse(file.exists());
		file = image();
		assertFalse(ArtisanUpload.s3Upload(file, "http://127.0.0.1:1/", "k").runTransfer());
		assertFalse(file.exists());
	}

	private static Object read(String property, View view) throws Exception {
		// Builds property metadata that holds only a name, and returns the view's value for it, or
		// null when there is none.
		PropertyMetaData metaData = JacksonUtils.getDefaultMapper().readValue("{\"name\":\"" + property + "\"}", PropertyMetaData.class);
		return ArtisanViewManager.getValueForProperty(metaData, view).isPresent()
				? ArtisanViewManager.getValueForProperty(metaData, view).get() : null;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void readsAndWritesViewProperties() throws Exception {
		ScreenActivity screen = showScreen();
		TextView text = screen.text;
		// textSize is read and written in scaled units: 20 reads back as 20, and writing it back
		// at xhdpi's density of 2 gives a pixel size of 40.
		text.setTextSize(20f);
		assertEquals(20f, (Float) read("textSize", text), 0.01f);
		ArtisanViewManager.setValueForChangeOnView("textSize", read("textSize", text), text);
		assertEquals(40f, text.getTextSize(), 0.01f);
		ArtisanViewManager.setValueForChangeOnView("text", "Bye", text);
		ArtisanViewManager.setValueForChangeOnView("scaleX", 1.5f, text);
		ArtisanViewManager.setValueForChangeOnView("visibility", View.INVISIBLE, text);
		assertEquals("Bye 1.5 4", read("text", text) + " " + read("scaleX", text) + " " + read("visibility", text));

		// A double for scaleX, an int for text and a text change on a layout are all ignored, and
		// a layout has no text value to read.
		ArtisanViewManager.setValueForChangeOnView("scaleX", 2.0, text);
		ArtisanViewManager.setValueForChangeOnView("text", 5, text);
		View layout = (View) text.getParent();
		ArtisanViewManager.setValueForChangeOnView("text", "x", layout);
		assertEquals("Bye 1.5", read("text", text) + " " + read("scaleX", text));
		assertNull(read("text", layout));

		// After the hierarchy is populated, the text view's metadata lists 10 properties and the
		// check box's metadata lists 6.
		canvas().populateMetadataHierarchy();
		assertEquals(service.getCanvasManager().getViewMetadataForView(text).getProperties().size(), 10);
		assertEquals(service.getCanvasManager().getViewMetadataForView(screen.checkBox).getProperties().size(), 6);
	}
}
