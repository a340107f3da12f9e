package me.syviria.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ads.Tags;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.settings.SettingsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The plumbing every controller and screen rests on: APIHelper's retries, the interceptors' headers
 * and the offline check of the app's own OkHttp client, and the stored sign-in state.
 *
 * Calls go through the app's Retrofit (its client and interceptors) to a small scripted server of
 * this test, which records the headers it receives and answers as told.
 */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

	private HttpServer scripted;
	/** Replies still to give, in order, as "status body"; the last one repeats. */
	private final ConcurrentLinkedQueue<String> replies = new ConcurrentLinkedQueue<>();
	private final List<Map<String, List<String>>> received = Collections.synchronizedList(new ArrayList<>());
	private ApiService api;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
		scripted = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		scripted.createContext("/", ex -> {
			received.add(ex.getRequestHeaders());
			ex.getRequestBody().readAllBytes();
			String reply = replies.size() > 1 ? replies.poll() : replies.peek();
			int sp = reply.indexOf(' ');
			byte[] body = reply.substring(sp + 1).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(Integer.parseInt(reply.substring(0, sp)), body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		scripted.start();
		api = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance())
				.newBuilder()
				.baseUrl("http://127.0.0.1:" + scripted.getAddress().getPort() + "/")
				.build()
				.create(ApiService.class);
	}

	@After
	public void tearDown() {
		scripted.stop(0);
	}

	@Test
	public void enqueueWithRetryRetriesFailedCallsThenHandsOn() {
		// two unreadable replies (an array where an object is expected), then a good one
		replies.addAll(List.of("200 []", "200 []", "200 {\"settings\":{\"support\":\"x\"}}"));
		Outcome ok = enqueue(3);
		assertEquals(3, received.size());
		assertNull(ok.failure);
		assertEquals("x", ok.response.body().getSettings().getSupport());

		// always unreadable: 1 call + 2 retries, then the failure is handed on
		received.clear();
		replies.clear();
		replies.add("200 []");
		Outcome failed = enqueue(2);
		assertEquals(3, received.size());
		assertNull(failed.response);
		assertNotNull(failed.failure);

		// a reply of the server, even an error, is handed on at once
		received.clear();
		replies.clear();
		replies.add("500 {\"error\":\"down\"}");
		Outcome error = enqueue(3);
		assertEquals(1, received.size());
		assertEquals(500, error.response.code());
	}

	@Test
	public void offlineCallNeverLeavesTheDeviceAndFailsAsNoConnectivity() {
		replies.add("200 {}");
		ConnectivityManager cm = (ConnectivityManager) SyviriaApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		Outcome offline = enqueue(3);
		assertTrue(offline.failure instanceof NoConnectivityException);
		assertEquals(0, received.size());
	}

	@Test
	public void appVersionAndAdvertisingIdHeadersReachTheServer() throws Exception {
		replies.add("200 {}");
		// the splash tags the app version; "Dodaj oglas" adds the advertising id the same way
		Robolectric.buildActivity(SplashActivity.class).create();
		StorageManager.getInstance().addTags(new Tags().setIMEI("ad-id-1"));

		enqueue(0);
		Map<String, List<String>> headers = received.get(0);
		String versionName = SyviriaApp.getInstance().getPackageManager()
				.getPackageInfo(SyviriaApp.getInstance().getPackageName(), 0).versionName;
		assertEquals(BuildConfig.VERSION_NAME, versionName);
		assertEquals(List.of(versionName), headers.get("appVersion"));
		assertEquals(List.of("ad-id-1"), headers.get("imei"));
		assertEquals(List.of("application/json"), headers.get("Accept"));
	}

	@Test
	public void signedInOnlyWithAUsernameAndLogOutClearsTheStores() {
		StorageManager storage = StorageManager.getInstance();
		storage.saveAccessToken("token-1");
		// a number still registering: the server's user has no username yet
		storage.saveUserData(StorageManager.gson.fromJson("{\"id\":77}", User.class));
		assertFalse(storage.isUserLoggedIn());

		storage.saveUserData(StorageManager.gson.fromJson("{\"id\":77,\"username\":\"petar\"}", User.class));
		assertTrue(storage.isUserLoggedIn());

		storage.addVersionLog("1.1.12", true);
		LocalCache.getInstance().set2("brojTel", "38267000000");
		storage.clearAll();
		assertFalse(storage.isUserLoggedIn());
		assertEquals("", storage.getToken());
		assertNull(LocalCache.getInstance().get2("brojTel", String.class));
		// kept: the update log already shown
		assertTrue(storage.getVersionLogs().containsKey("1.1.12"));
	}

	// ------------------------------------------------------------------ helpers

	private static final class Outcome {
		Response<SettingsResponse> response;
		Throwable failure;
		int calls;
	}

	/** Enqueues getSettings through APIHelper and waits on the main looper for its single outcome. */
	private Outcome enqueue(int retries) {
		Outcome o = new Outcome();
		Call<SettingsResponse> call = api.getSettings();
		APIHelper.enqueueWithRetry(call, retries, new Callback<SettingsResponse>() {
			@Override
			public void onResponse(Call<SettingsResponse> c, Response<SettingsResponse> r) {
				o.response = r;
				o.calls++;
			}

			@Override
			public void onFailure(Call<SettingsResponse> c, Throwable t) {
				o.failure = t;
				o.calls++;
			}
		});
		AppTestSupport.waitFor(() -> o.calls > 0, 10000);
		AppTestSupport.settle(300);
		assertEquals("the callback was called more than once", 1, o.calls);
		return o;
	}
}
