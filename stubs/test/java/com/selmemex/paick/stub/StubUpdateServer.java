package com.selmemex.paick.stub;

/*
 * Stand-in for the app's update server (the host in HttpUtil.SERVER_ADDRESS, default 203.0.113.10, which
 * can't be had here). It answers the two requests the app makes, on 127.0.0.1:
 *   GET /GPSManager/servlet/GetVersions?flag=0  -> the current version string (its own setting)
 *   GET /download/android_Paick.apk             -> the bytes of the APK file it is given, with Content-Length
 * Optionally it pauses after each KB it sends, standing in for a slow link.
 *
 * Use (test): StubUpdateServer server = new StubUpdateServer("2.0", apkFile).start();
 *             HttpUtil.SERVER_ADDRESS = server.address();   // "127.0.0.1:port"
 *             ... server.stop();
 * Run alone:  java -cp <test classpath> com.selmemex.paick.stub.StubUpdateServer VERSION APK_FILE [PORT]
 *             then start the app with -Dpaick.server=127.0.0.1:PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubUpdateServer {

	private final HttpServer server;
	private volatile String version;
	private final File apk;
	private volatile long pauseMillisPerKb;

	public StubUpdateServer(String version, File apk) throws IOException {
		this(version, apk, 0);
	}

	public StubUpdateServer(String version, File apk, int port) throws IOException {
		this.version = version;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/GPSManager/servlet/GetVersions", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, StubUpdateServer.this.version.getBytes("UTF-8"));
			}
		});
		server.createContext("/download/android_Paick.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, Files.readAllBytes(StubUpdateServer.this.apk.toPath()));
			}
		});
	}

	private void send(HttpExchange exchange, byte[] body) throws IOException {
		try {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			for (int off = 0; off < body.length; off += 1024) {
				out.write(body, off, Math.min(1024, body.length - off));
				out.flush();
				if (pauseMillisPerKb > 0)
					Thread.sleep(pauseMillisPerKb);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			exchange.close();
		}
	}

	public StubUpdateServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** "127.0.0.1:port", the form HttpUtil.SERVER_ADDRESS takes. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** Pause after each KB of a response (0, the default, for none). */
	public void setPauseMillisPerKb(long millis) {
		this.pauseMillisPerKb = millis;
	}

	public static void main(String[] args) throws IOException {
		StubUpdateServer s = new StubUpdateServer(args[0], new File(args[1]),
				args.length > 2 ? Integer.parseInt(args[2]) : 0).start();
		System.out.println("update server stand-in at " + s.address());
	}
}
