package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.State;
import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.activity.registracija.BusinessUserLoginActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.managers.StorageManager;

/**
 * Shared steps of the "mine" tests (my ads, package, add-ons, shops, cart, bought items, agents,
 * SMS ads): signing in (SMS or business password), the main screen after the splash, drawer rows,
 * rows of lists found by their text, dialogs and toasts. The API server's state is copied before
 * each test and put back after it, so what a test changes (statuses, cart, orders) never reaches
 * another test.
 */
final class MineUi {

	/** Seed users (stubs/api/seed.json). */
	static final String MARKO = "67111222";           // private, package "Besplatni", no add-ons
	static final String ADRIATIC = "69333444";        // business, add-ons agents, autoRefresh, pro, userBrand
	static final String ADRIATIC_PASS = "auto1234";
	static final String TEHNO = "67666777";           // web shop, add-ons itemDelivery, rewardCard (discount card)
	static final String TEHNO_PASS = "tehno1234";

	private static JsonObject saved;

	private MineUi() {
	}

	static State state() {
		return AppTestSupport.startServer().getState();
	}

	/**
	 * Every test starts as a fresh install: nobody signed in on the device (no earlier test's
	 * late reply saved a user), and a copy of the server's data that {@link #restoreServer()} puts back.
	 */
	static void saveServer() {
		AppTestSupport.freshStart();
		saved = state().db.deepCopy();
	}

	static void restoreServer() {
		if (saved == null) return;
		// the test's calls still on the way would change the data after it is put back
		AppTestSupport.finishCalls();
		JsonObject db = state().db;
		for (String k : new ArrayList<>(db.keySet())) {
			if (!saved.has(k)) db.remove(k);
		}
		for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
			db.add(e.getKey(), e.getValue().deepCopy());
		}
		saved = null;
	}

	// ------------------------------------------------------------------ signing in

	static void signIn(String localPhone) {
		AppTestSupport.signIn(localPhone);
	}

	/** A business account: the SMS screen sends its number on to the password screen. */
	static void signInWithPassword(String localPhone, String password) {
		VerifikacijaNalogaActivity sms = Robolectric.buildActivity(VerifikacijaNalogaActivity.class).setup().get();
		AppTestSupport.settle(300);
		((EditText) sms.findViewById(R.id.etBrojTelefona)).setText(localPhone);
		forgetStartedActivities();
		sms.findViewById(R.id.btnPosaljiKod).performClick();
		Intent[] next = new Intent[1];
		AppTestSupport.waitFor(() -> (next[0] = shadowOf(sms).getNextStartedActivity()) != null, 10000);
		assertEquals(BusinessUserLoginActivity.class.getName(), next[0].getComponent().getClassName());
		BusinessUserLoginActivity login = Robolectric.buildActivity(BusinessUserLoginActivity.class, next[0]).setup().get();
		((EditText) login.findViewById(R.id.etUnesiSifru)).setText(password);
		login.findViewById(R.id.btnPrijaviteSe).performClick();
		// signed in once the password screen opens the main screen (another user may have been
		// signed in before)
		AppTestSupport.waitFor(() -> shadowOf(login).getNextStartedActivity() != null, 10000);
		assertTrue(StorageManager.getInstance().isUserLoggedIn());
	}

	/**
	 * Screens started earlier (e.g. by the log-in, or by a late reply to an earlier screen's call,
	 * which is let in first) are not the ones a test waits for.
	 */
	private static void forgetStartedActivities() {
		AppTestSupport.finishCalls();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	// ------------------------------------------------------------------ main screen

	/** The launcher's way in: the splash loads the user's data and opens MainActivity. */
	static MainActivity startMain() {
		forgetStartedActivities();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppTestSupport.settle(300);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash opened nothing", next);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppTestSupport.settle(1000);
		return main;
	}

	static NavigationView drawerNav(Activity main) {
		ViewGroup drawer = main.findViewById(R.id.drawer_layout);
		for (int i = 0; i < drawer.getChildCount(); i++) {
			if (drawer.getChildAt(i) instanceof NavigationView) {
				return (NavigationView) drawer.getChildAt(i);
			}
		}
		throw new AssertionError("no NavigationView in the drawer");
	}

	static View drawerView(Activity main, int id) {
		View v = drawerNav(main).findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** Clicks a drawer row and waits for the screen it opens. */
	static <T extends Fragment> T openFromDrawer(Activity main, int rowId, Class<T> screen) {
		drawerView(main, rowId).performClick();
		return waitForTop(main, screen);
	}

	static Fragment top(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	static <T extends Fragment> T waitForTop(Activity a, Class<T> type) {
		AppTestSupport.waitFor(() -> type.isInstance(top(a)) && top(a).getView() != null, 10000);
		AppTestSupport.settle(200);
		return type.cast(top(a));
	}

	// ------------------------------------------------------------------ views

	/** The nearest view around v (v itself included) that holds a view with this id. */
	static View around(View v, int id) {
		while (v != null && v.findViewById(id) == null) v = v.getParent() instanceof View ? (View) v.getParent() : null;
		if (v == null) throw new AssertionError("no view " + id + " around");
		return v;
	}

	static void settleFor(long ms) {
		AppTestSupport.settle(ms);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of a list that shows this text, scrolled into view; null when there is none. */
	static View rowOrNull(RecyclerView list, String text) {
		if (list.getAdapter() == null) return null;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			if (h != null && findText(h.itemView, text) != null) return h.itemView;
		}
		return null;
	}

	static View row(RecyclerView list, String text) {
		View r = rowOrNull(list, text);
		if (r == null) throw new AssertionError("no row \"" + text + "\" in " + AppTestSupport.visibleTexts(list));
		return r;
	}

	static boolean hasRow(RecyclerView list, String text) {
		return list.isShown() && rowOrNull(list, text) != null;
	}

	static void waitForRow(RecyclerView list, String text) {
		AppTestSupport.waitFor(() -> hasRow(list, text), 10000);
	}

	static RecyclerView firstList(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Taps the view showing the text, or its nearest parent that takes clicks. */
	static void clickText(View root, String text) {
		View v = findText(root, text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
		while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
		if (v == null) throw new AssertionError("\"" + text + "\" takes no click");
		v.performClick();
		AppTestSupport.settle(100);
	}

	/**
	 * Opens a dropdown (PopupTextView) as a tap does and taps its rows in turn, e.g. a region to
	 * open it and then one of its cities.
	 */
	static void pick(View dropdown, String... rows) {
		dropdown.performClick();
		AppTestSupport.settle(100);
		Dialog d = lastDialog();
		assertNotNull("the dropdown opened nothing", d);
		RecyclerView list = firstList(d.getWindow().getDecorView());
		for (String r : rows) {
			clickText(row(list, r), r);
		}
		AppTestSupport.settle(100);
	}

	/** The dialog shown last that is still showing. */
	static Dialog lastDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	static void waitForToast(String text) {
		AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	// ------------------------------------------------------------------ server data

	static JsonObject ad(int id) {
		return state().find("ads", id);
	}

	static String status(int adId) {
		return ad(adId).get("status").getAsString();
	}
}
