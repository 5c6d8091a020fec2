package com.dorvilor.androidwebsockets;

import android.os.Handler;
import android.os.HandlerThread;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A WebSocket connection (ws:// or wss://) that reports to a {@link Listener}. Connecting,
 * sending and disconnecting run on the client's own thread, started by {@link #startHandler()};
 * the protocol itself is Java-WebSocket's.
 */
public class WebSocketClient {

	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final org.java_websocket.client.WebSocketClient socket;
	private Handler handler;

	/**
	 * @param extraHeaders headers sent with the opening handshake, or null
	 */
	public WebSocketClient(URI uri, final Listener listener, Map<String, String> extraHeaders) {
		socket = new org.java_websocket.client.WebSocketClient(uri, extraHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				listener.onConnect();
			}

			@Override
			public void onMessage(String message) {
				listener.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				listener.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				handler.getLooper().quitSafely();
				listener.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception error) {
				listener.onError(error);
			}
		};
	}

	public void startHandler() {
		HandlerThread thread = new HandlerThread("WebSocketClient");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				socket.connect();
			}
		});
	}

	/**
	 * Closes the connection. The client's thread ends once the connection is closed.
	 */
	public void disconnect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				socket.close();
			}
		});
	}

	public void send(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				socket.send(text);
			}
		});
	}

	/**
	 * True from the opening of the connection until it is closed.
	 */
	public boolean isConnected() {
		return socket.isOpen() || socket.isClosing();
	}
}
