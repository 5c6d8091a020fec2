package com.dorvilor.network;

/**
 * The connection to the messaging server.
 */
public interface MessageManager {

	void startupWebSocket();

	void shutdownWebSocketSynchronous();

	void shutdownWebSocketAsync();

	void sendMessage(String json);
}
