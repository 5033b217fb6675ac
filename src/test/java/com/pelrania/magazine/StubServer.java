package com.pelrania.magazine;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import java.net.Socket;

/**
 * Starts stubs/server (the backend replacement) on port 80, once for the test classes of one Robolectric sandbox (of one
 * configuration); the hosts file maps the app's host names here.
 */
public final class StubServer {

	private static Process process;
	public static File db;

	private StubServer() {
	}

	public static synchronized void start() throws Exception {
		if (process != null && process.isAlive())
			return;
		// one that another sandbox started holds the port, with another store
		stop();
		db = File.createTempFile("server", ".db");
		// The file is deleted so the path is empty when the server starts with it.
		db.delete();
		process = new ProcessBuilder("python3", "stubs/server/server.py", "--db", db.getPath())
				.inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				process.destroy();
				db.delete();
			}
		});
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			try {
				// Polls port 80 every 100 ms for up to 10 s; a refused connection means the server
				// is not yet listening.
				new Socket("127.0.0.1", 80).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stubs/server did not start");
	}

	/**
	 * Stops the server (its store is lost), so that the app's requests fail until the next start; also one that another
	 * Robolectric sandbox of this JVM (with its own copy of this class) started.
	 */
	public static synchronized void stop() throws Exception {
		for (ProcessHandle server : ProcessHandle.current().children().toArray(ProcessHandle[]::new))
			if (server.info().commandLine().orElse("").contains("stubs/server/server.py")) {
				server.destroy();
				// Waits for the exit so port 80 is free before a new server binds it.
				server.onExit().get();
			}
	}

	/**
	 * Runs a statement on the server's store, each value a parameter (`?`): a SELECT gives its rows, columns joined by ","
	 * and rows by ";" ("" for none); any other statement gives the row id it last inserted.
	 */
	public static String sql(String statement, Object... args) {
		SQLiteDatabase store = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// Only statements starting with upper-case "SELECT" are read as queries.
			if (!statement.startsWith("SELECT")) {
				store.execSQL(statement, args);
				// last_insert_rowid is per connection and this one is new, so a statement that
				// inserts nothing gives "0".
				return String.valueOf(DatabaseUtils.longForQuery(store, "SELECT last_insert_rowid()", null));
			}
			String[] values = new String[args.length];
			for (int i = 0; i < args.length; i++)
				values[i] = String.valueOf(args[i]);
			Cursor c = store.rawQuery(statement, values);
			StringBuilder out = new StringBuilder();
			for (int row = 0; c.moveToNext(); row++)
				for (int i = 0; i < c.getColumnCount(); i++)
					out.append(i > 0 ? "," : row > 0 ? ";" : "").append(c.getString(i));
			c.close();
			return out.toString();
		} finally {
			store.close();
		}
	}
}
