package me.syviria.android.app.server;

public class Server {
	/**
	 * Root URL for server API calls. Not final, so tests and the start command can point the app at
	 * another server (e.g. http://127.0.0.1:PORT/) before or between calls.
	 */
	public static String BASE_URL = "https://api.example";
}
