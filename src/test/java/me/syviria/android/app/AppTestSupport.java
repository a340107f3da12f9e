package me.syviria.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import api.State;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.Server;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;

/**
 * Shared by the tests and the start command: one API server of stubs/api per JVM on 127.0.0.1,
 * Server.BASE_URL pointed at it, and waiting on the main looper for Retrofit's replies.
 */
public final class AppTestSupport {

	private static ApiServer server;

	private AppTestSupport() {
	}

	public static synchronized ApiServer startServer() {
		if (server == null) {
			// As on a device, Retrofit hands its replies to the main thread: it does so where the VM
			// says it is Dalvik, which the host JVM does not.
			System.setProperty("java.vm.name", "Dalvik");
			server = ApiServer.start(0);
			Server.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
		}
		return server;
	}

	/**
	 * Signs in through the app's own SMS log-in screen: the local number (after +382) is typed, the
	 * code the API server sent to it is read from its SMS outbox and typed back.
	 */
	public static void signIn(String localPhone) {
		VerifikacijaNalogaActivity screen = Robolectric.buildActivity(VerifikacijaNalogaActivity.class).setup().get();
		settle(300);
		((EditText) screen.findViewById(R.id.etBrojTelefona)).setText(localPhone);
		screen.findViewById(R.id.btnPosaljiKod).performClick();
		waitFor(() -> smsCode(localPhone) != null, 10000);
		settle(300);
		((EditText) screen.findViewById(R.id.etKod)).setText(smsCode(localPhone));
		screen.findViewById(R.id.btnPotvrdiKod).performClick();
		waitFor(() -> StorageManager.getInstance().isUserLoggedIn(), 10000);
	}

	/** The last code the API server sent to a phone ending in these digits. */
	public static String smsCode(String phoneEnd) {
		for (Map.Entry<String, String> e : State.smsOutbox.entrySet()) {
			if (e.getKey().endsWith(phoneEnd)) {
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * Lets the app's calls on the network finish: runs the main looper (where their replies are
	 * handled) until the dispatcher of the app's one OkHttp client has had no running or queued
	 * call for about 250 ms (calls made from a reply or from a background thread start within
	 * that).
	 */
	public static void finishCalls() {
		startServer();
		Dispatcher calls = ((OkHttpClient) RetrofitNetworkConfigurator.getRetrofit(RuntimeEnvironment.getApplication()).callFactory()).dispatcher();
		long end = System.currentTimeMillis() + 20000;
		int quietRounds = 0;
		while (quietRounds < 10) {
			shadowOf(Looper.getMainLooper()).idle();
			quietRounds = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quietRounds + 1 : 0;
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("calls still running: " + calls.runningCalls());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * A test's start as a fresh install, called first (before the server's data is set): the calls
	 * an earlier test left on the network are finished, and what their replies did here is undone,
	 * so that none of it (a user saved without a token, a screen opened) reaches this test: the
	 * app's store is cleared as logging out does, and the screens they started are forgotten. The
	 * file provider forgets the folders it resolved for an earlier test (once a process on a device).
	 */
	public static void freshStart() {
		finishCalls();
		StorageManager.getInstance().clearAll();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
		try {
			java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (Retrofit posts its replies there). */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets queued replies arrive for a while without a condition. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the steps with the device offline, as its connectivity manager reports it, then brings the network back. */
	public static void offline(Runnable steps) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			steps.run();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	/** The shown view with exactly this text under v, or null. */
	public static View findText(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The texts of the shown text views under root, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
