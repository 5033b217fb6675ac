package com.pelrania.magazine;

import java.io.File;
import java.net.Socket;

/** Starts stubs/server (the backend replacement) once per JVM on port 80; the hosts file maps the app's host names here. */
public final class StubServer {

	private static Process process;
	public static File db;

	private StubServer() {
	}

	public static synchronized void start() throws Exception {
		if (process != null && process.isAlive())
			return;
		db = File.createTempFile("server", ".db");
		db.delete();
		process = new ProcessBuilder("python3", "stubs/server/server.py", "--db", db.getPath())
				.inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				process.destroy();
			}
		});
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			try {
				new Socket("127.0.0.1", 80).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stubs/server did not start");
	}
}
