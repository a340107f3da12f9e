package me.syviria.android.app.chat;

import static me.syviria.android.app.AppTestSupport.findText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import api.State;
import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragmentListAdapter;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;

/**
 * Shared steps of the chat, notification, push, link and calculator tests: two users of their
 * own (not in the seed) who write to each other, conversations and notifications put on the
 * server for one test and taken away after it, the main screen after the splash, drawer rows,
 * list rows and dialogs.
 */
final class ChatUi {

	/** Goran (private user, phone +382 69 555 931) and Vesna (private user, +382 69 555 932). */
	static final int GORAN = 931;
	static final int VESNA = 932;
	static final String GORAN_PHONE = "69555931";
	static final String VESNA_PHONE = "69555932";

	private ChatUi() {
	}

	static State state() {
		return AppTestSupport.startServer().getState();
	}

	/** Adds the two users once (copies of seed user Ana with their own ids, names and phones). */
	static void ownUsers() {
		user(GORAN, "Goran", "goranchat", GORAN_PHONE);
		user(VESNA, "Vesna", "vesnachat", VESNA_PHONE);
	}

	private static void user(int id, String name, String username, String phone) {
		State st = state();
		synchronized (st) {
			if (st.user(id) != null) return;
			JsonObject u = st.user(2).deepCopy();
			u.addProperty("id", id);
			u.addProperty("name", name);
			u.addProperty("surname", "Chatić");
			u.addProperty("username", username);
			u.addProperty("seo", username);
			u.addProperty("allowMessages", true);
			JsonObject p = u.getAsJsonArray("phones").get(0).getAsJsonObject();
			p.addProperty("id", 9000 + id);
			p.addProperty("phone", "382" + phone);
			u.getAsJsonArray("userAddresses").get(0).getAsJsonObject().addProperty("id", 9000 + id);
			st.list("users").add(u);
		}
	}

	/** Takes away every conversation and notification of the two users. */
	static void clearOwnData() {
		State st = state();
		synchronized (st) {
			JsonArray cs = st.list("conversations");
			for (int i = cs.size() - 1; i >= 0; i--) {
				for (JsonElement u : cs.get(i).getAsJsonObject().getAsJsonArray("users")) {
					if (u.getAsInt() == GORAN || u.getAsInt() == VESNA) {
						cs.remove(i);
						break;
					}
				}
			}
			JsonArray ns = st.list("notifications");
			for (int i = ns.size() - 1; i >= 0; i--) {
				int u = ns.get(i).getAsJsonObject().get("_user").getAsInt();
				if (u == GORAN || u == VESNA) ns.remove(i);
			}
		}
	}

	static String iso(long msAgo) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(System.currentTimeMillis() - msAgo));
	}

	/** A conversation on the server from one user to the other with one message, unread. */
	static JsonObject conversation(int id, int from, int to, String text) {
		State st = state();
		synchronized (st) {
			JsonArray users = new JsonArray();
			users.add(from);
			users.add(to);
			JsonObject msg = new JsonObject();
			msg.addProperty("id", id * 10);
			msg.addProperty("user", from);
			msg.addProperty("message", text);
			msg.add("image", null);
			msg.addProperty("createdAt", iso(60000));
			msg.addProperty("received", false);
			msg.addProperty("read", false);
			JsonArray msgs = new JsonArray();
			msgs.add(msg);
			JsonObject c = new JsonObject();
			c.addProperty("id", id);
			c.add("users", users);
			c.add("ad", null);
			c.addProperty("createdAt", iso(60000));
			c.addProperty("updatedAt", iso(60000));
			c.add("_blockedBy", new JsonArray());
			c.add("_deletedBy", new JsonArray());
			c.add("messages", msgs);
			st.list("conversations").add(c);
			return c;
		}
	}

	/** A further message in a conversation on the server, unread. */
	static void addMessage(int conversation, int id, int from, String text) {
		State st = state();
		synchronized (st) {
			JsonObject msg = new JsonObject();
			msg.addProperty("id", id);
			msg.addProperty("user", from);
			msg.addProperty("message", text);
			msg.add("image", null);
			msg.addProperty("createdAt", iso(0));
			msg.addProperty("received", false);
			msg.addProperty("read", false);
			JsonObject c = st.find("conversations", conversation);
			c.getAsJsonArray("messages").add(msg);
			c.addProperty("updatedAt", iso(0));
		}
	}

	/** A notification on the server for the user. */
	static JsonObject notification(int id, int user, String title, String message, boolean read) {
		State st = state();
		synchronized (st) {
			JsonObject n = new JsonObject();
			n.addProperty("id", id);
			n.addProperty("_user", user);
			n.addProperty("title", title);
			n.addProperty("message", message);
			n.addProperty("createdAt", iso(3600000));
			n.addProperty("read", read);
			st.list("notifications").add(n);
			return n;
		}
	}

	// ------------------------------------------------------------------ screens

	/** Intent the splash hands to MainActivity after its 3 s, for the intent it was started with. */
	static Intent throughSplash(Intent launch) {
		AppTestSupport.startServer();
		Activity splash = (launch == null ? Robolectric.buildActivity(SplashActivity.class)
				: Robolectric.buildActivity(SplashActivity.class, launch)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppTestSupport.settle(300);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash opened nothing", next);
		return next;
	}

	/** The launcher's way in: splash, then MainActivity with what the splash passed on. */
	static MainActivity startMain() {
		return startMain(null);
	}

	static MainActivity startMain(Intent launch) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, throughSplash(launch)).setup().get();
		AppTestSupport.settle(1000);
		return main;
	}

	static Fragment top(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	static <T extends Fragment> T waitForTop(Activity a, Class<T> type) {
		AppTestSupport.waitFor(() -> type.isInstance(top(a)) && top(a).getView() != null, 10000);
		AppTestSupport.settle(200);
		return type.cast(top(a));
	}

	/** Clicks a drawer row and waits for the screen it opens. */
	static <T extends Fragment> T openFromDrawer(Activity main, int rowId, Class<T> screen) {
		main.findViewById(rowId).performClick();
		return waitForTop(main, screen);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ lists and dialogs

	/** The laid-out row of a list that shows this text. */
	static View row(RecyclerView list, String text) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			AppTestSupport.settle(50);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			if (h != null && findText(h.itemView, text) != null) return h.itemView;
		}
		throw new AssertionError("no row \"" + text + "\" in " + AppTestSupport.visibleTexts(list));
	}

	static boolean hasRow(RecyclerView list, String text) {
		return list.getAdapter() != null && AppTestSupport.visibleTexts(list).contains(text);
	}

	static void waitForRow(RecyclerView list, String text) {
		AppTestSupport.waitFor(() -> hasRow(list, text), 10000);
	}

	/** The dialog shown last that is still showing. */
	static Dialog lastDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	/** Confirms the app's yes/no dialog (PopupManager.confirmPopup). */
	static void confirm() {
		Dialog d = lastDialog();
		assertNotNull("no dialog", d);
		d.findViewById(R.id.prijavi_se_btn).performClick();
		AppTestSupport.settle(200);
	}

	// ------------------------------------------------------------------ server data

	static JsonObject serverConversation(int id) {
		return state().find("conversations", id);
	}

	/** A published ad of the user for one test (a copy of seed ad 10, listed as the newest). */
	static JsonObject addAd(int id, String title, int owner) {
		State st = state();
		synchronized (st) {
			JsonObject ad = st.find("ads", 10).deepCopy();
			ad.addProperty("id", id);
			ad.addProperty("_user", owner);
			ad.addProperty("title", title);
			ad.addProperty("seo", title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + id);
			ad.addProperty("code", "SYC" + id);
			ad.addProperty("createdAt", iso(0));
			ad.addProperty("activated", iso(0));
			st.list("ads").add(ad);
			return ad;
		}
	}

	static void removeAd(int id) {
		State st = state();
		synchronized (st) {
			JsonArray ads = st.list("ads");
			for (int i = ads.size() - 1; i >= 0; i--) {
				if (ads.get(i).getAsJsonObject().get("id").getAsInt() == id) ads.remove(i);
			}
		}
	}

	/** Taps the ad in the home list and waits for its detail screen. */
	static PregledOglasaFragment openAd(MainActivity main, String title) {
		AppTestSupport.waitFor(() -> top(main) instanceof OglasiFragment && top(main).getView() != null
				&& ((RecyclerView) top(main).getView().findViewById(R.id.lista_oglasa)).getAdapter() instanceof OglasiFragmentListAdapter
				&& adPosition(main, title) >= 0, 15000);
		RecyclerView rv = top(main).getView().findViewById(R.id.lista_oglasa);
		int i = adPosition(main, title);
		rv.scrollToPosition(i);
		AppTestSupport.settle(100);
		clickable(rv.findViewHolderForAdapterPosition(i).itemView, title).performClick();
		return waitForTop(main, PregledOglasaFragment.class);
	}

	/** The innermost view taking clicks that shows this text. */
	private static View clickable(View v, String text) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = clickable(g.getChildAt(i), text);
				if (r != null) return r;
			}
		}
		return v.hasOnClickListeners() && AppTestSupport.visibleTexts(v).contains(text) ? v : null;
	}

	/**
	 * What Android does when the app's process starts and Robolectric does not: the content
	 * providers of the manifest are created (among them the process lifecycle's, which tells
	 * MainActivity when the app comes to the foreground).
	 */
	static void startProcess() {
		try {
			Context app = RuntimeEnvironment.getApplication();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
			for (ProviderInfo p : info.providers) {
				@SuppressWarnings("unchecked")
				Class<ContentProvider> type = (Class<ContentProvider>) Class.forName(p.name);
				Robolectric.buildContentProvider(type).create(p);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The host reports that the app's last screen has stopped (the process lifecycle goes to stopped). */
	static void appInBackground() {
		((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
	}

	/** The host reports that a screen of the app has started (the process lifecycle goes to started). */
	static void appInForeground() {
		((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
	}

	/** Forgets the signed-in user on this device, as logging out does. */
	static void signOut() {
		StorageManager.getInstance().clearAll();
	}

	private static int adPosition(MainActivity main, String title) {
		RecyclerView rv = top(main).getView().findViewById(R.id.lista_oglasa);
		List<ObjectItem> items = ((OglasiFragmentListAdapter) rv.getAdapter()).getItems();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i).item;
			if (item instanceof OglasPaidFree && title.equals(((OglasPaidFree) item).getTitleCompiled())) return i;
		}
		return -1;
	}

	/** The form with this seo on the server. */
	static JsonObject form(String seo) {
		for (JsonElement e : state().list("forms")) {
			if (seo.equals(e.getAsJsonObject().get("seo").getAsString())) return e.getAsJsonObject();
		}
		throw new AssertionError("no form " + seo);
	}

	/** A message of a conversation on the server, by its place. */
	static JsonObject message(int conversation, int index) {
		return serverConversation(conversation).getAsJsonArray("messages").get(index).getAsJsonObject();
	}

	/** The conversation of the two users on the server, or null. */
	static JsonObject between(int a, int b) {
		for (JsonElement e : state().list("conversations")) {
			JsonArray users = e.getAsJsonObject().getAsJsonArray("users");
			if (contains(users, a) && contains(users, b)) return e.getAsJsonObject();
		}
		return null;
	}

	static int countBetween(int a, int b) {
		int n = 0;
		for (JsonElement e : state().list("conversations")) {
			JsonArray users = e.getAsJsonObject().getAsJsonArray("users");
			if (contains(users, a) && contains(users, b)) n++;
		}
		return n;
	}

	static boolean contains(JsonArray ids, int id) {
		for (JsonElement e : ids) if (e.getAsInt() == id) return true;
		return false;
	}
}
