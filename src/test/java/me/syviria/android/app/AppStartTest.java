/*
 * Drives the app from SplashActivity through Robolectric against a test API server, and checks
 * screens against that server's data read back through State. setUp resets through AppTestSupport
 * and starts the server before each test. followSplash advances the main looper past the splash
 * delay and builds the MainActivity the splash asked for, and every test except
 * addAdNeedsAnActivePackage's dialog check starts from its result. Expected values such as ad
 * titles, badge counts and the support setting are computed from the server's JSON rather than
 * fixed, so they follow whatever seed data the server holds.
 */
package me.syviria.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.State;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.activity.registracija.BusinessUserLoginActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.managers.StorageManager;

/**
 * The app's start: SplashActivity loads reference data (and the signed-in user's data) from the API
 * server and opens MainActivity, whose drawer, badges and home list of ads come from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private State state;

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		// The state is fetched once per test and is read by serverSettingsSupport,
		// publishedAdTitles and publishedAdsOf.
		state = AppTestSupport.startServer().getState();
	}

	@Test
	public void signedOutStartOpensMainWithServerAds() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = followSplash(splash);

		// the splash removed itself and loaded the reference data
		assertTrue(splash.isFinishing());
		// The support value stored on the device must equal settings.support in the server's
		// database.
		assertEquals(serverSettingsSupport(), StorageManager.getInstance().getSettings().getSupport());

		assertTrue(content(main) instanceof OglasiFragment);
		RecyclerView list = content(main).getView().findViewById(R.id.lista_oglasa);
		// The adapter fills asynchronously, so this waits, with a limit of 10000, for an adapter
		// with at least one row before any text is read.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
		List<String> shown = AppTestSupport.visibleTexts(list);
		// retainAll keeps only the visible texts that are titles of Published ads, so any other
		// text on the rows is dropped.
		shown.retainAll(publishedAdTitles());
		assertFalse("no ad of the API server on the home list", shown.isEmpty());

		// signed out: the drawer invites to log in and shows no counters
		assertEquals("Loguj Se", text(main, R.id.username));
		assertEquals("Uloguj se", text(main, R.id.izloguj_se_naslov));
		assertEquals(View.GONE, drawerView(main, R.id.sacuvani_oglasi_bubble).getVisibility());
	}

	@Test
	public void signedInStartShowsUserAndCountersInDrawer() {
		// The sign-in happens before the splash runs, so the splash loads this user's data as
		// well.
		AppTestSupport.signIn("67111222");
		MainActivity main = followSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
		JsonObject marko = state.find("users", 1);

		assertEquals("marko", text(main, R.id.username));
		assertTrue(text(main, R.id.naslov2222).endsWith("(marko)"));
		assertEquals("Izloguj se", text(main, R.id.izloguj_se_naslov));
		// Badge texts are the sizes of the _favAds and _favUsers arrays and the count of user 1's
		// Published ads; for example three favourite ads give "3".
		String favAds = String.valueOf(marko.getAsJsonArray("_favAds").size());
		String favUsers = String.valueOf(marko.getAsJsonArray("_favUsers").size());
		String myAds = String.valueOf(publishedAdsOf(1));
		// All three badges are awaited in one condition, so they may be filled in any order.
		AppTestSupport.waitFor(() -> favAds.equals(text(main, R.id.sacuvani_oglasi_bubble))
				&& favUsers.equals(text(main, R.id.sacuvani_profili_bubble))
				&& myAds.equals(text(main, R.id.bubble_notifikacija_moji_oglasi)), 10000);
		assertEquals(View.VISIBLE, drawerView(main, R.id.sacuvani_oglasi_bubble).getVisibility());

		// the splash stored the user's favourite ad ids for the hearts on the lists
		List<Integer> favIds = new ArrayList<>();
		for (JsonElement e : marko.getAsJsonArray("_favAds")) {
			favIds.add(e.getAsInt());
		}
		// Compared as sets, so order and duplicates in the stored list do not matter.
		AppTestSupport.waitFor(() -> new HashSet<>(StorageManager.getInstance().getFavoriteAds()).equals(new HashSet<>(favIds)), 10000);
	}

	@Test
	public void drawerRowReplacesContentAndBackReturns() {
		MainActivity main = followSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		Fragment home = content(main);

		// After the row click the drawer must be closed again and the home fragment no longer
		// visible.
		drawer.openDrawer(drawerNav(main));
		drawerView(main, R.id.pretraga).performClick();
		AppTestSupport.settle(500);
		assertTrue(content(main) instanceof PretragaPoKategorijiFragment);
		assertFalse(home.isVisible());
		assertFalse(drawer.isDrawerOpen(drawerNav(main)));

		// Back must bring the home list back as the container's fragment and make it visible.
		main.onBackPressed();
		AppTestSupport.settle(500);
		assertTrue(content(main) instanceof OglasiFragment);
		assertTrue(content(main).isVisible());

		// The drawer is not reopened here; the row view is clicked directly.
		drawerView(main, R.id.kategorije).performClick();
		AppTestSupport.settle(500);
		assertTrue(content(main) instanceof GrupeFragment);
	}

	@Test
	public void userRowsSendSignedOutUserToLogIn() {
		MainActivity main = followSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());

		drawerView(main, R.id.sacuvani_oglasi_relative).performClick();
		AppTestSupport.settle(300);

		// A signed-out tap on a row that needs an account must start the verification screen and
		// leave the home fragment in place.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(VerifikacijaNalogaActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(content(main) instanceof OglasiFragment);
	}

	@Test
	public void addAdNeedsAnActivePackage() {
		// Auto Otpad Stari (seed user 9): its only package expired
		signInWithPassword("69000111", "istekao12");
		MainActivity main = followSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());

		// For the expired-package account the tap shows a dialog instead of changing the content;
		// getLatestDialog returns the most recently shown dialog.
		drawerView(main, R.id.dodaj_oglas).performClick();
		AppTestSupport.settle(300);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		assertEquals("Aktivirajte paket!", ((TextView) popup.findViewById(R.id.header)).getText().toString());
		assertTrue(content(main) instanceof OglasiFragment);

		// Marko's package is active: the same row opens the group choice of a new ad
		StorageManager.getInstance().clearAll();
		// Storage is cleared first so the second account signs in from an empty store, then a
		// fresh splash run is followed.
		AppTestSupport.signIn("67111222");
		main = followSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
		drawerView(main, R.id.dodaj_oglas).performClick();
		AppTestSupport.settle(500);
		assertTrue(content(main) instanceof GrupeFragment);
	}

	@Test
	public void adOpensOverTheListAndBackShowsTheSameList() {
		MainActivity main = followSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Fragment home = content(main);
		RecyclerView list = home.getView().findViewById(R.id.lista_oglasa);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);

		// Clicks the first clickable view, in depth-first order, that shows a published title.
		findRow(list, publishedAdTitles()).performClick();
		AppTestSupport.waitFor(() -> main.getFragmentManager().findFragmentByTag(PregledOglasaFragment.TAG) != null, 10000);
		AppTestSupport.settle(300);
		// layered: the list stays underneath, hidden
		assertTrue(home.isAdded());
		// The ad view is placed over the list, which stays added but hidden.
		assertTrue(home.isHidden());

		main.onBackPressed();
		AppTestSupport.settle(300);
		// assertSame requires that back reveals the same fragment object, not a rebuilt one.
		assertSame(home, content(main));
		assertTrue(home.isVisible());

		// a MainActivity started later (as a log-in lands) still opens its own home list
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.settle(300);
		assertTrue(content(next) instanceof OglasiFragment);
		assertTrue(content(next).isVisible());
	}

	// ------------------------------------------------------------------ helpers

	/** Lets the splash's 3 s pass, checks it opened MainActivity and starts that. */
	private static MainActivity followSplash(Activity splash) {
		// Four seconds leave a one-second margin over the splash's delay, so its delayed start has
		// run before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppTestSupport.settle(300);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash opened nothing", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records a started intent, so MainActivity is built from it here, which
		// keeps any extras the splash put on it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppTestSupport.settle(1500);
		return main;
	}

	/** Signs in a business account: the SMS screen sends it on to the password screen. */
	private static void signInWithPassword(String localPhone, String password) {
		VerifikacijaNalogaActivity sms = Robolectric.buildActivity(VerifikacijaNalogaActivity.class).setup().get();
		AppTestSupport.settle(300);
		((EditText) sms.findViewById(R.id.etBrojTelefona)).setText(localPhone);
		sms.findViewById(R.id.btnPosaljiKod).performClick();
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand out the intent it found, since a lambda can
		// capture only effectively final locals.
		AppTestSupport.waitFor(() -> (next[0] = shadowOf(sms).getNextStartedActivity()) != null, 10000);
		assertEquals(BusinessUserLoginActivity.class.getName(), next[0].getComponent().getClassName());
		BusinessUserLoginActivity login = Robolectric.buildActivity(BusinessUserLoginActivity.class, next[0]).setup().get();
		((EditText) login.findViewById(R.id.etUnesiSifru)).setText(password);
		login.findViewById(R.id.btnPrijaviteSe).performClick();
		// Returns only once StorageManager reports a signed-in user; the caller then runs the
		// splash.
		AppTestSupport.waitFor(() -> StorageManager.getInstance().isUserLoggedIn(), 10000);
	}

	/** The clickable row under v that shows one of the titles. */
	private static View findRow(View v, Set<String> titles) {
		// A clickable view whose shown texts include a title is returned before its children are
		// searched, so the outermost matching clickable view wins.
		if (v.hasOnClickListeners()) {
			for (String t : AppTestSupport.visibleTexts(v)) {
				if (titles.contains(t)) {
					return v;
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findRow(g.getChildAt(i), titles);
				if (r != null) {
					return r;
				}
			}
		}
		// null when no clickable view under v shows any of the titles.
		return null;
	}

	private static Fragment content(Activity main) {
		// The fragment now in the main container; tests compare it by type or by identity.
		return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private static NavigationView drawerNav(Activity main) {
		ViewGroup drawer = main.findViewById(R.id.drawer_layout);
		// Returns the first NavigationView child of the drawer layout and fails the test if there
		// is none.
		for (int i = 0; i < drawer.getChildCount(); i++) {
			if (drawer.getChildAt(i) instanceof NavigationView) {
				return (NavigationView) drawer.getChildAt(i);
			}
		}
		throw new AssertionError("no NavigationView in the drawer");
	}

	/** A view of the drawer (the ads list reuses some of its ids, e.g. svi_oglasi). */
	private static View drawerView(Activity main, int id) {
		// Searching under the NavigationView keeps ids shared with the ads list from resolving to
		// the list's views; a missing id fails the test.
		View v = drawerNav(main).findViewById(id);
		assertNotNull(v);
		return v;
	}

	private static String text(Activity main, int id) {
		return ((TextView) drawerView(main, id)).getText().toString();
	}

	private String serverSettingsSupport() {
		return state.db.getAsJsonObject("settings").get("support").getAsString();
	}

	private Set<String> publishedAdTitles() {
		Set<String> titles = new HashSet<>();
		for (JsonElement e : state.list("ads")) {
			JsonObject ad = e.getAsJsonObject();
			// Only ads whose status is exactly "Published" count, here and in publishedAdsOf.
			if ("Published".equals(ad.get("status").getAsString())) {
				titles.add(ad.get("title").getAsString());
			}
		}
		return titles;
	}

	/** The user's active (published) ads: the drawer's "Moji oglasi" count. */
	private int publishedAdsOf(int userId) {
		int n = 0;
		for (JsonElement e : state.list("ads")) {
			JsonObject ad = e.getAsJsonObject();
			// Ads without a _user field are skipped; for example user 1 with two Published ads and
			// one ad of another status gives 2.
			if (ad.has("_user") && ad.get("_user").getAsInt() == userId && "Published".equals(ad.get("status").getAsString())) {
				n++;
			}
		}
		return n;
	}
}
