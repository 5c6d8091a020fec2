package com.dorvilor.viewmanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.dorvilor.analytics.AnalyticsUtils;
import com.dorvilor.error.ArtisanException;
import com.dorvilor.jackson.JacksonUtils;
import com.dorvilor.messages.OutboundMessageManager;
import com.dorvilor.otto.EventBus;
import com.dorvilor.otto.event.ArtisanChangesApplied;
import com.dorvilor.otto.event.ArtisanChangesUnwound;
import com.dorvilor.reverseengineering.models.ReverseEngineeredView;
import com.dorvilor.reverseengineering.models.ViewMetaData;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.ArtisanDebug;
import com.dorvilor.utils.guava.Optional;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

/**
 * <pre>
 * This class handles:
 * 
 * 1.) Creating and sending view layout to Reflector in order to display the layout on the Web UI
 * 
 *  This implements Broadcast receiver in order to receive broadcasted messages about screen and state changes
 * 
 * </pre>
 */
public class ArtisanCanvasManager extends BroadcastReceiver implements CanvasManager {

	private IArtisanService service = null;
	private HashMap<String, ViewMetaData> metadataHierarchy;
	private String serializedHierarchy = null;
	private ReverseEngineeredView viewHierarchy = null;
	private String currentlyEditingDraftId;
	/**
	 * Replaced with a new Timer whenever it is cancelled, because a cancelled java.util.Timer
	 * rejects any further schedule call with IllegalStateException.
	 */
	private Timer uploadTimer = new Timer();

	/**
	 * Starts at 0, so the first hierarchy counts as changed unless its CRC happens to be 0.
	 */
	private long lastCRC = 0;
	/**
	 * Starts at 0, so the elapsed time on the first check is far above 3000 ms and the first
	 * canvas tick always sends.
	 */
	private long lastSent;

	@Override
	public String getCurrentlyEditingDraftId() {
		return currentlyEditingDraftId;
	}

	@Override
	public void setCurrentlyEditingDraftId(String currentlyEditingDraftId) {
		this.currentlyEditingDraftId = currentlyEditingDraftId;
	}

	/**
	 * Default constructor
	 */
	public ArtisanCanvasManager(IArtisanService service) {
		this.service = service;
	}
	
	@Override
	public void populateMetadataHierarchy() {
		// Loaded only once. If the asset read or parse fails, the error is only logged and the map
		// stays null, so the next call tries again.
		if (metadataHierarchy == null) {
			Optional<Activity> lastBoundActivity = this.service.getLastConnectedClient();
			if (lastBoundActivity.isPresent()) {
                try {
                    populateMetadataHierarchy(lastBoundActivity.get());
                } catch (JsonParseException e) {
                    ArtisanDebug.e("problem parsing view properties json", e);
                } catch (JsonMappingException e) {
                    ArtisanDebug.e("problem parsing view properties json", e);
                } catch (IOException e) {
                    ArtisanDebug.e("problem accessing viewProperties.json", e);
                }
            }
		}
	}
	
	@Override
	public void uploadScreenShotWaitForAwsUrl() {
		
		this.service.getExecutorService().submit(new Runnable() {

			@Override
			public void run() {

				waitForAwsUrl();
				if (!Thread.currentThread().isInterrupted())
					uploadCapture();
			}

			// Waits at most 5 × 250 = 1250 ms. uploadCapture runs afterwards whether or not the
			// URL arrived, unless the wait was interrupted.
			private void waitForAwsUrl() {

				// poll a few times, 250ms apart, for the url
				for (int i = 0; i < 5 && service.getState().getAwsBucketURL() == null; ++i) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		});
	}

	@Override
	public void uploadScreenShot() {

		this.service.getExecutorService().submit(new Runnable() {

			@Override
			public void run() {

				// Exceptions thrown by a submitted task end up in the discarded Future, so they
				// are logged here to be seen at all.
				try {
					uploadCapture();
				} catch (Exception ex) {
					ArtisanDebug.d("problem getting screenshot:" + ex.getMessage());
				}
			}
		});
	}

	/**
	 * Side effect: stores the serialization in serializedHierarchy, which the canvas tick then
	 * hands to ArtisanScreenShot, so this must run before the screenshot is built. The CRC covers
	 * the bytes in the platform default charset. The tick and uploadCapture hold this manager's
	 * lock while they use viewHierarchy and serializedHierarchy.
	 */
	private long CalcScreenCRC(ReverseEngineeredView hierarchy) {
		serializedHierarchy = OutboundMessageManager.serialize(hierarchy);

		CRC32 crc = new CRC32();
		crc.update(serializedHierarchy.getBytes());
		return crc.getValue();
	}

	@Override
	public void sendScreenDefinitionUpdate() {
		if (!this.service.getState().isSelectingScreen() && !this.service.getState().isEditingScreen())
			return;
		
		try {
			Optional<Activity> activity = this.service.getLastConnectedClient();
			if (activity.isPresent()) {
				String screenDefinitionUpdate = OutboundMessageManager.buildScreenDefinitionUpdateMessage(
						AnalyticsUtils.getScreenName(activity.get()),
						this.service.getState().getCanvasSocketId(), 
						reverseEngineerViews(activity.get()));
				this.service.getMessageManager().sendMessage(screenDefinitionUpdate);
			}
		}
		catch (Exception ex) {
			// The method declares no checked exception, so ArtisanException is unchecked.
			// uploadCapture only catches IOException, so this escapes uploadCapture too.
			throw new ArtisanException("problem sending screen update", ex);
		}
	}
	
	/**
	 * Sends when the serialized hierarchy changed or more than 3000 ms passed since lastSent. With
	 * 100 ms ticks, an unchanged screen is resent about every 3 s. lastCRC is updated here, before
	 * any upload is tried.
	 */
	private boolean shouldSendScreen(ReverseEngineeredView hierarchy) {
		boolean send = false;

		// is the CRC different?
		long newCRC = CalcScreenCRC(hierarchy);
		if (lastCRC == newCRC)
			send = false;
		else {
			lastCRC = newCRC;
			send = true;
		}
		
		// resend a screenshot after 3000ms even if nothing has changed
		long elapsed = new Date().getTime() - lastSent;
		if (send || elapsed > 3000) {			
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void uploadDraft(String draftid) {

		Optional<Activity> activity = this.service.getLastConnectedClient();
		if (activity.isPresent()) {

			// A null id is uploaded as screenshot_control.jpeg.
			String draft = draftid == null ? "control" : draftid;
			ArtisanScreenShot draftScreenShot = new ArtisanScreenShot(this.service, activity.get(), serializedHierarchy, "screenshot_"
					+ draft + ".jpeg", ArtisanScreenShot.UploadType.S3);
			draftScreenShot.captureAndUpload();
		}
	}

	private ArtisanScreenShot.UploadType pickDestination() {
		// While editing, screenshots go to the reflector; in any other state they upload to S3.
		return (this.service.getState().isEditingScreen() ? ArtisanScreenShot.UploadType.REFLECTOR : ArtisanScreenShot.UploadType.S3);
	}

	private synchronized void uploadCapture() {

		Optional<Activity> activity = this.service.getLastConnectedClient();
		if (activity.isPresent()) {

			try {
				// Walks the views again and caches the hierarchy in viewHierarchy, so
				// sendScreenDefinitionUpdate below reuses it. The screenshot gets its serialization.
				viewHierarchy = null;
				viewHierarchy = reverseEngineerViews(activity.get());
				serializedHierarchy = OutboundMessageManager.serialize(viewHierarchy);
				
				String screenChangeMessage = OutboundMessageManager.buildScreenChangedMessage(
						AnalyticsUtils.getScreenName(activity.get()),
						this.service.getState().getCanvasSocketId());
				this.service.getMessageManager().sendMessage(screenChangeMessage);
				
				ArtisanScreenShot screenShot = new ArtisanScreenShot(this.service, activity.get(), serializedHierarchy, "screenshot.jpeg",
						pickDestination());
				screenShot.captureAndUpload();
				
				sendScreenDefinitionUpdate();

				// Cleared only after sendScreenDefinitionUpdate, since clearing it earlier would
				// make that call rebuild the hierarchy. The next capture then starts from a fresh
				// walk.
				viewHierarchy = null;
				serializedHierarchy = null;
			} catch (IOException e) {
				ArtisanDebug.e("Exception when reverse-engineering screen for screenshot upload", e);
			}
		}
	}
	
	@Override
	public ReverseEngineeredView reverseEngineerViews(Activity activity)
			throws IOException {
		// Rebuilds only when viewHierarchy is null. Callers must clear it to capture a changed
		// screen.
		if (viewHierarchy == null) {
			populateMetadataHierarchy(activity);
			
			// Root of the activity's content, without the window decor.
			View rootView = activity.findViewById(android.R.id.content);
			viewHierarchy = new ReverseEngineeredView(rootView, metadataHierarchy);
		}
		
		return viewHierarchy;
	}

	private void populateMetadataHierarchy(Activity activity)
			throws IOException, JsonParseException, JsonMappingException {
		if (metadataHierarchy == null) {
			ObjectMapper objectMapper = JacksonUtils.getDefaultMapper();

			// get the filestream
			InputStream in = new BufferedInputStream(activity.getAssets().open(
					"viewProperties.json"));

			// make a type reference representing hashmap
			TypeReference<HashMap<String, ViewMetaData>> mapType = new TypeReference<HashMap<String, ViewMetaData>>() {
			};

			// parse out a map of the metadata
			metadataHierarchy = objectMapper.readValue(in, mapType);
			in.close();
		}
	}

	private boolean screenAppeared(Intent intent) {
		return ArtisanService.BROADCAST_SCREEN_APPEARED.equals(intent.getAction());
	}

	private boolean enteredEditingMode(Intent intent) {

		boolean stateChanged = ArtisanState.BROADCAST_STATE_CHANGED.equals(intent
				.getAction());

		boolean editing = this.service.getState().isEditingScreen();

		// True only for a state-change broadcast that arrives while editing is already on.
		if (stateChanged && editing)
			return true;
		else
			return false;
	}

	/**
	 * When this method is called, we check for two conditions
	 * <ol>
	 * <li>A screen appeared while edit mode is enabled: upload a screenshot</li>
	 * <li>The state changed into screen editing: start canvas updates and upload the control draft</li>
	 * </ol>
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (screenAppeared(intent) && this.service.getState().isEditMode())
			uploadScreenShot();
		else if (enteredEditingMode(intent)) {
			startCanvasUpdates();
			uploadDraft("control");
		}
	}

	@Override
	public void turnOffSleep() {
		Optional<Activity> client = this.service.getLastConnectedClient();
		if (client.isPresent()) {
			final Activity activity = client.get();
			// Window flags are changed on the activity's UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}

	@Override
	public void turnOnSleep() {
		Optional<Activity> client = this.service.getLastConnectedClient();
		if (client.isPresent()) {
			final Activity activity = client.get();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
	}

	/*
	 * Canvas status updates
	 */
	public class CanvasUpdateOperation extends TimerTask {

		@Override
		public void run() {

			ArtisanState state = ArtisanCanvasManager.this.service.getState();
			// Cancelling the timer from inside its own task is allowed, and this run is the last.
			// stopCanvasUpdates leaves a fresh Timer for the next start.
			if (!state.isEditingScreen()) {
				stopCanvasUpdates();
				return;
			}

			Optional<Activity> activity = ArtisanCanvasManager.this.service.getLastConnectedClient();
			if (activity.isPresent()) {

				// Holds the lock, so uploadCapture cannot clear or replace the hierarchy mid-tick.
				synchronized (ArtisanCanvasManager.this) {
					try {
						// Cleared first, so each tick walks the views again and a changed screen is seen.
						ArtisanCanvasManager.this.viewHierarchy = null;
						ArtisanCanvasManager.this.viewHierarchy = reverseEngineerViews(activity
								.get());

						if (shouldSendScreen(ArtisanCanvasManager.this.viewHierarchy)) {
							ArtisanScreenShot screenShot = new ArtisanScreenShot(
									ArtisanCanvasManager.this.service,
									activity.get(),
									serializedHierarchy,
									"screenshot.jpeg",
									pickDestination());
							screenShot.captureAndUpload();
							
							// Stamped only after a capture, so the 3000 ms resend window counts from
							// the last upload.
							lastSent = new Date().getTime();
						}
					} catch (IOException e) {
						ArtisanDebug.e("problem sending screenshot");
					}
				}
			}
		}
	}

	private void stopCanvasUpdates() {
		EventBus.unregister(this);
		if (uploadTimer != null) {
			uploadTimer.cancel();
		}
		uploadTimer = new Timer();
	}

	private void startCanvasUpdates() {
		EventBus.register(this);
		if (uploadTimer != null) {
			uploadTimer.cancel();
			uploadTimer = new Timer();
		}

		CanvasUpdateOperation update = new CanvasUpdateOperation();
		// The first run comes after 1 ms, then every 100 ms. At fixed rate, a delayed run is
		// followed by catch-up runs in quick succession.
		uploadTimer.scheduleAtFixedRate(update,1,100);
	}
	
	/*
	 * Looks for metadata based on the full class path name,
	 * falling back to the metadata of android.view.View.
	 */
	@Override
	public ViewMetaData getViewMetadataForView(View view) {
		if (metadataHierarchy == null) {
			return null;
		}
		
		ViewMetaData returnData = null;
		Class<? extends View> dataClass = view.getClass();
		String dataClassName = dataClass.getCanonicalName();
		
		// Matches the exact class only, with no walk up the superclass chain, so an unlisted
		// TextView subclass gets the View entry. Local and anonymous classes have a null canonical
		// name, which HashMap accepts as a key, so they fall back as well.
		if (metadataHierarchy.containsKey(dataClassName)) {
			returnData = metadataHierarchy.get(dataClassName);
		}
		else {
			// Null if the metadata has no android.view.View entry.
			returnData = metadataHierarchy.get("android.view.View");
		}
		return returnData;
	}

	// upload a screenshot of the draft being edited once its changes are applied
	@Subscribe
	public void notifyChangesApplied(ArtisanChangesApplied applied) {
		// A null draft id is uploaded as the control screenshot.
		uploadDraft(this.currentlyEditingDraftId);
	}

	// upload a screenshot of the control once changes are unwound
	@Subscribe
	public void notifyChangesUnwound(ArtisanChangesUnwound unwound) {
		uploadDraft("control");
	}
}
