/*
 * Stand-in for the messaging server and the upload hosts, which can't be had here. It listens on
 * 127.0.0.1 only: a WebSocket endpoint at /ms, which gives a device that connects without a
 * deviceId a new one in its first message, prints what devices send and sends them each line
 * typed on its input; and an HTTP endpoint that stores each upload in a folder, prints its fields
 * and answers 201.
 */
package com.dorvilor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** The URL of each device connection, the text of each message and the fields of each upload, as they come. */
	public final BlockingQueue<String> connections = new LinkedBlockingQueue<String>();
	public final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
	public final BlockingQueue<Map<String, String>> uploads = new LinkedBlockingQueue<Map<String, String>>();

	private final File uploadFolder;
	private final HttpServer uploadHost;
	private final Messaging messaging;
	private final CountDownLatch messagingStarted = new CountDownLatch(1);

	/** Port 0 takes a free port; {@link #messagingPort()} and {@link #uploadPort()} tell which. */
	public StandInServer(int messagingPort, int uploadPort, File uploadFolder) throws IOException {
		this.uploadFolder = uploadFolder;
		uploadFolder.mkdirs();
		messaging = new Messaging(new InetSocketAddress("127.0.0.1", messagingPort));
		messaging.setReuseAddr(true);
		uploadHost = HttpServer.create(new InetSocketAddress("127.0.0.1", uploadPort), 0);
		uploadHost.createContext("/", this::storeUpload);
	}

	public StandInServer start() throws InterruptedException {
		uploadHost.start();
		messaging.start();
		messagingStarted.await();
		return this;
	}

	public void stop() throws InterruptedException {
		messaging.stop(1000);
		uploadHost.stop(0);
	}

	public int messagingPort() {
		return messaging.getPort();
	}

	public int uploadPort() {
		return uploadHost.getAddress().getPort();
	}

	/** Sends the text to every connected device. */
	public void send(String text) {
		messaging.broadcast(text);
	}

	/** Drops every device connection, as a server going away would. */
	public void dropConnections() {
		for (WebSocket connection : messaging.getConnections()) {
			connection.close();
		}
	}

	private void storeUpload(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("method", exchange.getRequestMethod());
		fields.put("path", exchange.getRequestURI().getPath());
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int boundaryAt = contentType.indexOf("boundary=");
		if (contentType.startsWith("multipart/form-data") && boundaryAt >= 0) {
			// ISO-8859-1 maps each byte to one char, so file parts come back byte for byte.
			String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
			String boundary = contentType.substring(boundaryAt + 9).split(";")[0];
			String[] parts = text.split(Pattern.quote("\r\n--" + boundary));
			for (String part : Arrays.copyOfRange(parts, 1, parts.length - 1)) {
				int split = part.indexOf("\r\n\r\n");
				String headers = part.substring(0, split);
				String value = part.substring(split + 4);
				Matcher name = NAME.matcher(headers);
				Matcher fileName = FILE_NAME.matcher(headers);
				name.find();
				if (fileName.find()) {
					fields.put(name.group(1), store(fileName.group(1), value.getBytes(StandardCharsets.ISO_8859_1)));
				} else {
					fields.put(name.group(1), value);
				}
			}
		} else {
			fields.put("Content-Type", contentType);
			fields.put("body", store(new File(exchange.getRequestURI().getPath()).getName(), body));
		}
		System.out.println("upload: " + fields);
		uploads.add(fields);
		exchange.sendResponseHeaders(201, -1);
		exchange.close();
	}

	private String store(String fileName, byte[] content) throws IOException {
		File file = new File(uploadFolder, fileName.isEmpty() ? "upload" : fileName);
		Files.write(file.toPath(), content);
		return file.getPath();
	}

	private class Messaging extends WebSocketServer {

		Messaging(InetSocketAddress address) {
			super(address);
		}

		@Override
		public void onOpen(WebSocket connection, ClientHandshake handshake) {
			String url = handshake.getResourceDescriptor();
			URI uri = URI.create(url);
			if (!"/ms".equals(uri.getPath())) {
				connection.close(CloseFrame.POLICY_VALIDATION, "no endpoint at " + uri.getPath());
				return;
			}
			System.out.println("device connected: " + url);
			connections.add(url);
			String query = uri.getQuery() == null ? "" : "&" + uri.getQuery();
			if (!query.contains("&deviceId=")) {
				connection.send("{\"deviceId\": \"" + UUID.randomUUID() + "\"}");
			}
		}

		@Override
		public void onMessage(WebSocket connection, String message) {
			System.out.println("message: " + message);
			messages.add(message);
		}

		@Override
		public void onClose(WebSocket connection, int code, String reason, boolean remote) {
			System.out.println("device disconnected: " + code + " " + reason);
		}

		@Override
		public void onError(WebSocket connection, Exception ex) {
			System.out.println("error: " + ex);
		}

		@Override
		public void onStart() {
			messagingStarted.countDown();
		}
	}

	/** Arguments: messaging port, upload port, and the folder for uploads (target/uploads when left out). */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
				new File(args.length > 2 ? args[2] : "target/uploads")).start();
		System.out.println("messaging at ws://127.0.0.1:" + server.messagingPort() + "/ms, uploads at http://127.0.0.1:"
				+ server.uploadPort() + "; each line typed here goes to the connected devices");
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			server.send(line);
		}
		// At the end of the input the server goes on serving until it is stopped.
	}
}
