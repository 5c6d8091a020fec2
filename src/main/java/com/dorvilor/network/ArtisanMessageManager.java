package com.dorvilor.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.androidwebsockets.WebSocketClient;
import com.dorvilor.configuration.ArtisanConfiguration;
import com.dorvilor.error.ArtisanException;
import com.dorvilor.fileutils.FileManager;
import com.dorvilor.gesture.ArtisanNotificationManager;
import com.dorvilor.messages.ArtisanMessage;
import com.dorvilor.messages.CommandExecutor;
import com.dorvilor.messages.OutboundMessageManager;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.ArtisanConstants;
import com.dorvilor.utils.ArtisanDebug;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one WebSocket connection. It builds the URL, reconnects up to NUMBER_OF_RETRIES times after
 * a drop, and stores the device ID from the first message. Each command is sent to an executor
 * class looked up by name.
 */
public class ArtisanMessageManager extends BroadcastReceiver implements WebSocketClient.Listener, MessageManager {
	/** Constants **/
	public static final String TAG = "MessageManager";
	/** Member Variables **/
	private IArtisanService service;
	private WebSocketClient webSocketClient;
	private FileManager fileManager;
	private Context context;
	/**
	 * Set only by onConnect and onDisconnect. While it is false, sendMessage drops messages.
	 */
	private boolean socketIsOpen;
	
	/**
	 * Counts reconnect attempts. It is reset to 0 by startupWebSocket and by a successful connect.
	 */
	private int retries = 0;
	private final static int NUMBER_OF_RETRIES = 3;
	/**
	 * True from startupWebSocket until a shutdown. onDisconnect schedules a reconnect only while
	 * it is true.
	 */
	private boolean retryMode;
	
	
	
	/** Constructor **/
	public ArtisanMessageManager(IArtisanService service)
	{
		this.service = service;
		this.context = service.getContext();
		this.fileManager = service.getFileManager();
		socketIsOpen = false;
	}

	/** Method Definitions **/
	
	/**
	 * Enables retry mode and starts up a web socket connection
	 */
	public void startupWebSocket() {
		// Gives a fresh budget of three reconnect attempts.
		retries = 0;
		retryMode = true;
		establishWebSocketConnection();
	}
	
	/**
	 * @return - True if Socket is Connected.
	 */
	public boolean isSocketConnected() {
		return (socketIsOpen);
	}
	
	/**
	 * Sends a Message to Web Socket
	 * @param json
	 */
	public void sendMessage(String json) {
		// Messages sent while the socket is closed are logged and lost. Nothing is queued.
		if(socketIsOpen) {
			webSocketClient.send(json);
		} else {
			ArtisanDebug.d("",String.format("Socket Is Closed. Can't Send Message"));
		}
	}
	
	/**
	 * Builds Web Socket URI
	 * @return
	 */
	private String buildWebSocketUri() {

		ArtisanConfiguration configuration = service.getConfiguration();
		ArtisanState state = service.getState();
		// The path is replaced by /ms. The rest of the configured URL is kept, and the query
		// parameters below are appended.
		Uri uri = Uri.parse(configuration.webSocketAtURL(""));

		//Add the query parameters from the configuration and state.
		Uri.Builder builtUri = uri.buildUpon();
		builtUri.path("/ms");
		builtUri.appendQueryParameter("userId", state.getCanvasUserId());
		builtUri.appendQueryParameter("appId", configuration.getAppID());
		builtUri.appendQueryParameter("version", configuration.getVersion());
		builtUri.appendQueryParameter("deviceSdkVersion", ArtisanConstants.ARTISAN_FRAMEWORK_VERSION);
		builtUri.appendQueryParameter("type", "APP-Android");
		
		String deviceId = state.getCanvasSocketId();
		
		// deviceId is added only once it is known, either read from DeviceInfo.json or learned
		// from a message.
		if(deviceId != null) {
			builtUri.appendQueryParameter("deviceId", deviceId);
		}
		
		if(context != null)
			builtUri.appendQueryParameter("ns", String.format("%d", NetworkReachability.getNetworkStatus(context)));
	
		Uri uriObject = builtUri.build();
		return uriObject.toString();	    
	}
	
	private void establishWebSocketConnection() {
		// Loads any stored device ID first, so it goes into the URL built next.
		verifyDeviceId();
		ArtisanDebug.d("", "Starting Up Web Socket");
		
		String urlString = buildWebSocketUri();
		
		ArtisanDebug.d("", "Web Socket URL String: " + urlString);

		try {
			// Create the client for the Remote Host
			webSocketClient = new WebSocketClient(new URI(urlString), this, null);
			// Start up the Handler Thread
			webSocketClient.startHandler();
			// Connect to the Remote Host
			webSocketClient.connect();
		} catch (URISyntaxException e) {
			// A malformed URL is only logged. No client is created, so no disconnect callback and
			// no retry follow.
			ArtisanDebug.e("",String.format("Error creating URI from urlString: %s",urlString));
		}
	}
	
	/**
	 * Shuts down the Web Socket Synchronously
	 */
	public void shutdownWebSocketSynchronous() {
		shutdownWebSocket(true);
	}

	/**
	 * Shuts down the Web Socket Asynchronously
	 */
	public void shutdownWebSocketAsync() {
		shutdownWebSocket(false);
	}

	private void shutdownWebSocket(boolean blockingShutdownOperation) {
		ArtisanDebug.d("Shutting Down Web Socket");
		// Cleared first, so the disconnect triggered below does not schedule a reconnect.
		retryMode = false;
		if (webSocketClient != null) {
			 webSocketClient.disconnect();
		}
		if(blockingShutdownOperation) {
			// Polls every 100 ms until the client reports disconnected. An interrupt is logged and
			// the loop keeps waiting.
			while(webSocketClient != null && webSocketClient.isConnected()) {
				try {
					ArtisanDebug.d("Waiting for Web Socket to disconnect");
					Thread.sleep(100);
				} catch (InterruptedException e) {
					ArtisanDebug.e(TAG,"Interrupted while waiting for socket to Disconnect", e);
				}
			}
		}
	}
	
	private void tryToReconnect() {
		// At most three attempts, and none after a shutdown. After that the socket stays down
		// until startupWebSocket is called again.
		if(retryMode && retries<NUMBER_OF_RETRIES) {
			retries++;
			ArtisanDebug.d("",String.format("Trying to Establish Web Socket Connection for the %dth time", retries));
			establishWebSocketConnection();
		}
	}

	
	/**
	 * Checks whether a device id is present in fileStore.
	 * If present, stores it in the state.
	 * If not present, logs an error.
	 */
	private void verifyDeviceId() {
		String deviceInfoFilePath = deviceIdFilePath();
		boolean fileExists = fileManager.fileExists(deviceInfoFilePath);
		if(fileExists) {
			String fileContent = fileManager.readFile(deviceInfoFilePath);
			ArtisanDebug.d("",String.format("FilePath for DeviceId:%s",deviceInfoFilePath));
			ArtisanDebug.d("",String.format("Content from DeviceId File:%s",fileContent));	
			JSONObject object = null;
			String deviceId = null;
			// Malformed JSON or a missing "deviceId" key leaves the state unchanged. The finally
			// block stores the ID only when it was read.
			try {
				object = new JSONObject(fileContent);
				deviceId = object.getString("deviceId");
			} catch (JSONException e) {
				e.printStackTrace();
				ArtisanDebug.e("",String.format("Exception in Serializing DeviceId JSON:%s",e.getLocalizedMessage()));
			} finally {
				if(deviceId != null) {
					service.getState().setCanvasSocketId(deviceId);
					ArtisanDebug.d("", String.format("Got DeviceId/CanvasSocketId from file: %s", deviceId));
				}
			}
		} else {
			ArtisanDebug.e("", String.format("Unable To find device Id in path:%s",deviceInfoFilePath));
		}
	}
	
	/**
	 * Writes DeviceId to file at Artisan HomeDirectory
	 * @param deviceId
	 */
	private void persistCanvasSocketId(String deviceId) {
		String deviceInfoFilePath = deviceIdFilePath();
		String jsonStringToWrite = null;
		ArtisanState state = service.getState();
		// State is updated before the file write, so later URLs use the ID even if the write
		// fails.
		state.setCanvasSocketId(deviceId);
		try {
			JSONObject object = new JSONObject();
			object.put("deviceId", state.getCanvasSocketId());
			jsonStringToWrite = object.toString();
			ArtisanDebug.d("",String.format("FilePath for DeviceId:%s",deviceInfoFilePath));
			boolean writeStatus = fileManager.writeOnFile(deviceInfoFilePath,jsonStringToWrite);
			ArtisanDebug.d("",String.format("File write operation %s for Device Id :%s",
					(writeStatus ? "Succeeded" : "Failed"),state.getCanvasSocketId()));
		} catch (JSONException e) {
			ArtisanDebug.e("",String.format("Error Constructing JSON For Device Id:%s", state.getCanvasSocketId()));
		} catch (ArtisanException e) {
			ArtisanDebug.e("Error writing message: " + jsonStringToWrite + " to filepath: " + deviceInfoFilePath);
		}
	}
	
	/**
	 * Constructs File Path String
	 * @return DeviceInfo.json path string
	 */
	private String deviceIdFilePath() {
		// With separator "/", a home directory "home" gives "home/DeviceInfo.json".
		String rootDir = fileManager.getHomeDirectory();
		StringBuilder builder = new StringBuilder(rootDir);
		builder.append(File.separator);
		builder.append("DeviceInfo.json");
		return builder.toString();
	}

	/** Listener Callbacks **/
	/**
	 * Marks the socket as open and shows the connected notification
	 */
	@Override
	public void onConnect() {
		socketIsOpen = true;
		// A successful connect restores the full retry budget.
		retries = 0;
		ArtisanNotificationManager notificationManager = new ArtisanNotificationManager(context);
		// System drawable id used as the connected notification icon
		notificationManager.showLoginNotification(android.R.drawable.presence_online, "Click to Logout");
		ArtisanDebug.d("","Socket Connection has been established");
	}

	/**
	 * Triggers Executor Logic For the particular command type In The Payload
	 */
	@Override
	public void onMessage(String payload) {
		String command = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			ArtisanMessage artisanMessage = mapper.readValue(payload,ArtisanMessage.class);
			command = artisanMessage.getCommand();
			
			//Persist the device id when none is stored yet
			if(service.getState().getCanvasSocketId() == null) {
				persistCanvasSocketId(artisanMessage.getDeviceId());
			}
			
			// A message without a command is only used for the device ID.
			if(command != null) {
				CommandExecutor executorForCommand = getCommandExecutorForCommand(command);
				// The lookup returns null for a class that is not a CommandExecutor. The
				// NullPointerException raised here is caught below.
				executorForCommand.setService(service);
				executorForCommand.execute(artisanMessage);
			}
		} catch (JsonMappingException ex) {
			ArtisanDebug.e("","JSONMappingException: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ArtisanDebug.e("","No Class Found For Command:" + command);
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ArtisanDebug.e("","Exception in execution of command: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ArtisanDebug.e("","Exception in execution of command: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		} catch(NullPointerException ex) {
			ArtisanDebug.e("","Null Pointer: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		} catch (JsonParseException e) {
			ArtisanDebug.e("", "JSON Parse Exception: " +e.getLocalizedMessage());
			e.printStackTrace();
		} catch (IOException e) {
			ArtisanDebug.e("", "IO Exception: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses Incoming CommandExecutor String and returns appropriate executor subclass
	 * @param command
	 * @return The correct {@link CommandExecutor} subclass for the supplied command.
	 * @throws java.lang.ClassNotFoundException
	 * @throws java.lang.InstantiationException
	 * @throws java.lang.IllegalAccessException
	 */
	public CommandExecutor getCommandExecutorForCommand(String command) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		CommandExecutor executor = null;
		// Only the first letter changes. For example, "notifyCloseConnection" maps to
		// com.dorvilor.messages.commands.NotifyCloseConnectionARImpl. An empty command throws an
		// unchecked index exception that onMessage does not catch.
		char[] commandArrayChars = command.toCharArray();
		commandArrayChars[0] = command.toUpperCase().charAt(0);
		String commandClassName = new String(commandArrayChars);
		String commandPackageName = "com.dorvilor.messages.commands";
		commandClassName = String.format("%s.%sARImpl", commandPackageName,commandClassName);
		Object executorObject = null;
		Class<?> commandClass = Class.forName(commandClassName);
		// Needs an accessible no-argument constructor. Otherwise this throws
		// InstantiationException or IllegalAccessException.
		executorObject = commandClass.newInstance();
		if (executorObject instanceof CommandExecutor) {
			executor = (CommandExecutor) executorObject;
			ArtisanDebug.d("",String.format("Got Executor: %s Command:%s", commandClassName, command));
		} else {
			ArtisanDebug.e("",String.format("Class for %s is not a command executor", command));
		}
		// Null when the class exists but does not implement CommandExecutor.
		return executor;
	}
	
	/**
	 * Binary messages are ignored.
	 */
	@Override
	public void onMessage(byte[] data) {
	}

	/* Schedules a reconnect attempt when retry mode is on */
	@Override
	public void onDisconnect(int code, String reason) {
		socketIsOpen = false;
		ArtisanDebug.d("", String.format("Socket Connection has been closed. Code:%d\n Reason:%s", code, reason));
		// Reconnects only in retry mode, so a disconnect caused by a shutdown just marks the
		// socket closed.
		if(retryMode) {
			ArtisanNotificationManager notificationManager = new ArtisanNotificationManager(context);
			// System drawable id used as the disconnected notification icon
			notificationManager.showLoginNotification(android.R.drawable.presence_busy, "Click to Logout");
			
			// Each disconnect gets its own Timer, cancelled once it has run. The attempt runs after
			// 5000 ms and is posted to the main thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

			    @Override
			    public void run() {
			        timer.cancel();
			        Handler h = new Handler(Looper.getMainLooper());
			        h.post(new Runnable() {
			            @Override
			            public void run() {
			            	tryToReconnect();
			            }
			        });
			    }
			}, 5000);
		}
		
	}

	@Override
	public void onError(Exception error) {
		ArtisanDebug.e("",String.format("Exception while Establishing WebSocket Connection:%s",error.getLocalizedMessage()));
	}
	
	/**
	 * Sends one actuation message. Its data list holds a single map with the event's action and
	 * its category as "location".
	 */
	public void sendEventActuatedMessage(AnalyticsEvent event) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();

		String location = event.getCategory();
		String action = event.getAction();
		String controlEvent = event.getControlEvent();
		String controlId = event.getLabel();

		HashMap<String, Object> controlData = new HashMap<String, Object>();
		controlData.put("action", action);
		controlData.put("location", location);
		data.add(controlData);

		String msg = OutboundMessageManager.buildEventActuationMessage(controlId, event.getControl(), controlEvent, data);
		sendMessage(msg);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Get extra data included in the Intent
		Bundle extras = intent.getExtras();
		// Every broadcast with extras is forwarded. The "data" extra must be an AnalyticsEvent, or
		// the cast throws. A missing one causes a NullPointerException when it is read.
		if(extras != null){
			String message = extras.getString(ArtisanConstants.EXTRA_BROADCAST_MSG_TYPE);
			ArtisanDebug.d("ART", "messageManager got a broadcast msg: " + message);
			AnalyticsEvent event = (AnalyticsEvent)extras.get("data");
			sendEventActuatedMessage(event);
		}
	}

}
