package me.syviria.android.app.server;

public class Server {
	/**
	 * Root URL for server API calls.
	 */
	public static final String BASE_URL = "https://api.example";
}
