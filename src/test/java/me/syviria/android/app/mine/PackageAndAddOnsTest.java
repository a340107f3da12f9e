/*
 * Robolectric tests open the my-package and active add-ons screens from the drawer for seeded
 * users. They check the shown views against the server state from MineUi. A few tests change that
 * state first, such as adding an unpaid add-on entry before sign-in. Others tap a button and wait
 * until both the stored JSON and the screen change. Screens that load asynchronously are polled
 * with waitFor before their rows are read.
 */
package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.AppTestSupport.findText;
import static me.syviria.android.app.mine.MineUi.state;
import static me.syviria.android.app.mine.MineUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.aktivniDodaci.AktivniDodaciFragment;
import me.syviria.android.app.fragments.mojPaket.MojPaketFragment;

/**
 * My package (drawer "Moj paket": the package and its ad limits per category) and active add-ons
 * (drawer "Aktivni dodaci": active, pending and requestable add-ons, and the discount card).
 */
@RunWith(RobolectricTestRunner.class)
public class PackageAndAddOnsTest {

	/**
	 * The saveServer and restoreServer pair brackets every test, since some tests add add-on
	 * requests or discount codes to stored users.
	 */
	@Before
	public void setUp() {
		MineUi.saveServer();
	}

	@After
	public void tearDown() {
		MineUi.restoreServer();
	}

	/** categoryTV -> limitTV of the limit rows shown. */
	private static Map<String, String> limits(View screen) {
		// Reads the rows as laid out in paket_limiti at the time of the call. LinkedHashMap keeps
		// their order, and a repeated category name keeps only its last limit.
		ViewGroup rows = screen.findViewById(R.id.paket_limiti);
		Map<String, String> out = new LinkedHashMap<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.put(text(rows.getChildAt(i), R.id.categoryTV), text(rows.getChildAt(i), R.id.limitTV));
		}
		return out;
	}

	@Test
	public void myPackageShowsItsAdLimits() {
		MineUi.signIn(MineUi.MARKO);
		MainActivity main = MineUi.startMain();
		View screen = MineUi.openFromDrawer(main, R.id.moj_paket_relative, MojPaketFragment.class).getView();

		assertEquals("Besplatni", text(screen, R.id.paket_naziv));
		assertEquals(main.getString(R.string.moj_paket_aktivan), text(screen, R.id.paket_status));
		// The limit rows arrive after the screen opens, so the test waits for a first row before
		// reading them all.
		waitFor(() -> !limits(screen).isEmpty(), 10000);
		Map<String, String> shown = limits(screen);
		assertEquals("3", shown.get("Putnička vozila"));
		assertEquals("10", shown.get("Mobilni telefoni"));
		assertEquals("2", shown.get("Stanovi"));
		// limits of whole parent categories are not rows of their own
		assertFalse(shown.containsKey("Vozila"));
		// With limits present, the empty-list placeholder must stay hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.paket_limiti_prazno).getVisibility());
	}

	@Test
	public void requestedAddOnStaysPending() {
		MineUi.signIn(MineUi.MARKO);
		MainActivity main = MineUi.startMain();
		View screen = MineUi.openFromDrawer(main, R.id.aktivni_dodaci_relative, AktivniDodaciFragment.class).getView();
		// Marko has no active add-on, so the empty text shows before anything is requested.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dodaci_aktivni_prazno).getVisibility());
		ViewGroup offered = screen.findViewById(R.id.dodaci_dostupni);
		waitFor(() -> findText(offered, "Agenti") != null, 10000);

		// MineUi.around has to return a view holding the dodatak_zatrazi button, because the next
		// line looks the button up inside it.
		View row = MineUi.around(findText(offered, "Agenti"), R.id.dodatak_zatrazi);
		row.findViewById(R.id.dodatak_zatrazi).performClick();
		MineUi.waitForToast("Zahtjev za dodatak je poslat. Dodatak će biti aktivan nakon odobrenja.");

		// Marko is user 1 and the agents add-on is id 21. The stored entry must exist and stay
		// unpaid.
		JsonObject request = userAddon(1, 21);
		assertNotNull(request);
		assertFalse(request.get("paid").getAsBoolean());
		// Once requested, the add-on leaves the offered list and appears under pending with its
		// title shown.
		assertNull(findText(offered, "Agenti"));
		assertNotNull(findText(screen.findViewById(R.id.dodaci_na_cekanju), "Agenti"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dodaci_na_cekanju_naslov).getVisibility());
		// A pending add-on is not an active one, so the active list still shows its empty text.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dodaci_aktivni_prazno).getVisibility());
	}

	@Test
	public void discountCardGivesCode() {
		MineUi.signInWithPassword(MineUi.TEHNO, MineUi.TEHNO_PASS);
		MainActivity main = MineUi.startMain();
		View screen = MineUi.openFromDrawer(main, R.id.aktivni_dodaci_relative, AktivniDodaciFragment.class).getView();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.kartica_layout).getVisibility());
		assertEquals("TehnoShop", text(screen, R.id.kartica_naziv));
		// The card number is formatted through a string resource with the number as its argument.
		assertEquals(main.getString(R.string.aktivni_dodaci_kartica_broj, "700000000006"), text(screen, R.id.kartica_broj));
		assertNotNull(findText(screen.findViewById(R.id.dodaci_aktivni), "Popust kartica"));

		screen.findViewById(R.id.kartica_generisi).performClick();
		// User 6 is TehnoShop. The test waits for the server to store a code on the card, then for
		// the screen to show that same code.
		JsonObject tehno = state().user(6);
		waitFor(() -> tehno.getAsJsonObject("_discountCard").has("_code"), 10000);
		String code = tehno.getAsJsonObject("_discountCard").get("_code").getAsString();
		waitFor(() -> code.equals(text(screen, R.id.kartica_kod)), 10000);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.kartica_kod).getVisibility());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void expiredPackageIsShownExpired() {
		// Auto Otpad Stari (seed user 9): its only package ran out 30 days ago
		MineUi.signInWithPassword("69000111", "istekao12");
		MainActivity main = MineUi.startMain();
		View screen = MineUi.openFromDrawer(main, R.id.moj_paket_relative, MojPaketFragment.class).getView();

		assertEquals("Biznis pro", text(screen, R.id.paket_naziv));
		assertEquals(main.getString(R.string.moj_paket_istekao), text(screen, R.id.paket_status));
	}

	@Test
	public void pendingAgentsAddOnDoesNotOpenAgents() {
		// Marko asked for the agents add-on; it is not paid yet
		state().user(1).getAsJsonArray("_addons").add(addonEntry(21, false));
		MineUi.signIn(MineUi.MARKO);
		MainActivity main = MineUi.startMain();

		// An unpaid agents add-on must not show the agents entry in the drawer.
		assertEquals(View.GONE, MineUi.drawerView(main, R.id.agenti_linear).getVisibility());
		View screen = MineUi.openFromDrawer(main, R.id.aktivni_dodaci_relative, AktivniDodaciFragment.class).getView();
		assertNotNull(findText(screen.findViewById(R.id.dodaci_na_cekanju), "Agenti"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dodaci_aktivni_prazno).getVisibility());
		// what is pending is not offered again
		waitFor(() -> findText(screen.findViewById(R.id.dodaci_dostupni), "Dostava") != null, 10000);
		assertNull(findText(screen.findViewById(R.id.dodaci_dostupni), "Agenti"));
	}

	@Test
	public void noDiscountCardWithoutTheAddOn() {
		// Auto Centar Adriatic asked for the discount card add-on but has not paid it
		MineUi.signInWithPassword(MineUi.ADRIATIC, MineUi.ADRIATIC_PASS);
		MainActivity main = MineUi.startMain();
		View screen = MineUi.openFromDrawer(main, R.id.aktivni_dodaci_relative, AktivniDodaciFragment.class).getView();
		// The checks are about absence, so there is nothing to wait on. A fixed pause lets the
		// screen finish loading first.
		MineUi.settleFor(1000);

		assertEquals(View.GONE, screen.findViewById(R.id.kartica_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.kartica_prazno).getVisibility());
		// JsonObject.get returns null for a missing member, so user 3 must have no card at all.
		assertTrue(state().user(3).get("_discountCard") == null);
	}

	/**
	 * Builds an entry in the shape the _addons array holds: the add-on id and its paid flag.
	 */
	private static JsonObject addonEntry(int addon, boolean paid) {
		JsonObject o = new JsonObject();
		o.addProperty("addon", addon);
		o.addProperty("paid", paid);
		return o;
	}

	/**
	 * Returns the first add-on entry of that user with the given add-on id, or null when there is
	 * none.
	 */
	private static JsonObject userAddon(int userId, int addonId) {
		for (JsonElement e : state().user(userId).getAsJsonArray("_addons")) {
			if (e.getAsJsonObject().get("addon").getAsInt() == addonId) return e.getAsJsonObject();
		}
		return null;
	}
}
