/*
 * Robolectric tests open shop lists from three drawer entries and a shop's own page, then check
 * which shops or ads are listed. The list's first adapter item is a filter row. filters scrolls
 * back to it and fetches it afresh for each use, because the holder can be rebound while the list
 * changes. Filters are applied by picking from popup lists or typing a search, and each test then
 * waits until an expected shop drops out of the list. Favourites are checked in the server state
 * while holding its lock.
 */
package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.AppTestSupport.findText;
import static me.syviria.android.app.mine.MineUi.hasRow;
import static me.syviria.android.app.mine.MineUi.row;
import static me.syviria.android.app.mine.MineUi.state;
import static me.syviria.android.app.mine.MineUi.text;
import static me.syviria.android.app.mine.MineUi.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.prodavnice.ProdavnicaDetaljiFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavniceFragment;

/**
 * Shops (drawer "Web prodavnice": user types 6 and 9): the list with text search and location
 * filters, and a shop's page with its ads, tabs and hearts. Seed: TehnoShop (web shop, Podgorica)
 * and Djelovi Mont (parts seller, Nikšić).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	/**
	 * Set by openShops; filters, hasRow and row all read this list.
	 */
	private MainActivity main;
	private RecyclerView list;

	/**
	 * The saveServer and restoreServer pair brackets every test, since the heart test changes a
	 * user's favourites.
	 */
	@Before
	public void setUp() {
		MineUi.saveServer();
	}

	@After
	public void tearDown() {
		MineUi.restoreServer();
	}

	/** The shops list of a drawer entry, once this shop is shown in it. */
	private View openShops(int drawerEntry, String shownName) {
		// No sign-in here, so the lists are opened as a guest. Only the shop-page test signs in
		// first, to own the favourites.
		main = MineUi.startMain();
		ProdavniceFragment screen = MineUi.openFromDrawer(main, drawerEntry, ProdavniceFragment.class);
		list = screen.getView().findViewById(R.id.rv_lista_prodavnica);
		// Waiting for a known shop makes sure the list has loaded before filters or rows are read.
		waitForRow(list, shownName);
		return screen.getView();
	}

	private View openWebShops() {
		return openShops(R.id.webProdavnica, "TehnoShop");
	}

	/** The filter row on top of the list. */
	private View filters() {
		// Position 0 must be laid out for findViewHolderForAdapterPosition to return a holder,
		// hence the scroll and short settle. Otherwise the call returns null and itemView throws.
		list.scrollToPosition(0);
		MineUi.settleFor(100);
		return list.findViewHolderForAdapterPosition(0).itemView;
	}

	@Test
	public void webShopsListAndTextSearch() {
		View screen = openWebShops();
		// The header names the shop type of the drawer entry that was opened.
		assertEquals(main.getString(R.string.prodavnice_web_prodavnice), text(screen, R.id.tvTipKorisnika));
		assertTrue(hasRow(list, "Djelovi Mont"));
		assertFalse("a car dealer among web shops", hasRow(list, "Auto Centar Adriatic"));

		filters().findViewById(R.id.tekstualnaPretraga).performClick();
		// Fetched again after the tap, since opening the search can rebind the filter row.
		EditText search = filters().findViewById(R.id.search_edittext);
		assertTrue("the search field is not shown", search.isShown());
		search.setText("tehno");
		filters().findViewById(R.id.btn_trazi).performClick();

		// Djelovi Mont does not match "tehno", so its removal shows the search ran. TehnoShop must
		// remain.
		waitFor(() -> !hasRow(list, "Djelovi Mont"), 10000);
		assertTrue(hasRow(list, "TehnoShop"));
	}

	@Test
	public void shopPageShowsItsAdsTabsAndHeart() {
		MineUi.signIn(MineUi.MARKO);
		openWebShops();
		// Tapping the shop's name in its row opens the shop page, which the test waits to see on
		// top.
		MineUi.clickText(row(list, "TehnoShop"), "TehnoShop");
		ProdavnicaDetaljiFragment shop = MineUi.waitForTop(main, ProdavnicaDetaljiFragment.class);
		View page = shop.getView();
		RecyclerView ads = page.findViewById(R.id.lista_oglasa);
		waitForRow(ads, "Samsung Galaxy S22");
		assertEquals("TehnoShop", text(page, R.id.tvImeProdavnice));
		assertTrue(hasRow(ads, "iPhone 13 128GB"));
		assertTrue(hasRow(ads, "Lenovo ThinkPad T14"));

		// Each tab button shows its own section. The locations tab hides again when the
		// information tab is chosen.
		page.findViewById(R.id.lokacijeTabButton).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.lokacijeTab).getVisibility());
		assertNotNull(findText(page.findViewById(R.id.lokacijeTab), "Podgorica"));
		page.findViewById(R.id.informacijeTabButton).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.lokacijeTab).getVisibility());
		assertEquals("Telefoni i računari uz dostavu.", text(page, R.id.description));
		assertTrue(page.findViewById(R.id.description).isShown());
		page.findViewById(R.id.ponudaTabButton).performClick();
		assertTrue(ads.isShown());

		// the heart saves the ad for Marko, a second tap takes it away
		JsonArray favourites = state().user(1).getAsJsonArray("_favAds");
		row(ads, "Samsung Galaxy S22").findViewById(R.id.sacuvaj_u_favorite).performClick();
		// 9 is the id the test expects for the Samsung Galaxy S22 ad. The first tap adds it to
		// user 1's favourites and the second removes it.
		waitFor(() -> contains(favourites, 9), 10000);
		row(ads, "Samsung Galaxy S22").findViewById(R.id.sacuvaj_u_favorite).performClick();
		waitFor(() -> !contains(favourites, 9), 10000);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void cityFilterKeepsShopsOfThatCity() {
		openWebShops();
		// The pretraga button opens the location filters; the country picker must then be visible.
		filters().findViewById(R.id.pretraga).performClick();
		assertTrue(filters().findViewById(R.id.drzavaSpn).isShown());

		MineUi.pick(filters().findViewById(R.id.drzavaSpn), "Crna Gora");
		// Picking the country fills the city picker later, so the test waits for it to hold more
		// than one item.
		waitFor(() -> ((me.syviria.android.app.views.PopupTextView) filters().findViewById(R.id.gradSpn)).getItems().size() > 1, 10000);
		// The city is picked under its region. TehnoShop is in Podgorica, so it must drop out
		// while Djelovi Mont stays.
		MineUi.pick(filters().findViewById(R.id.gradSpn), "Centralni region", "Nikšić");

		waitFor(() -> !hasRow(list, "TehnoShop"), 10000);
		assertTrue(hasRow(list, "Djelovi Mont"));
	}

	@Test
	public void carDealersIncludeSubTypesAndNarrowToOne() {
		// an "auto salon" and an "auto otpad" are both car dealers (sub-types of type 4)
		openShops(R.id.prodavciVozila, "Auto Centar Adriatic");
		// Both sub-types are listed under the car-dealer entry, and the web shop is not.
		assertTrue(hasRow(list, "Auto Otpad Stari"));
		assertFalse(hasRow(list, "TehnoShop"));

		filters().findViewById(R.id.pretraga).performClick();
		me.syviria.android.app.views.PopupTextView subTypes = filters().findViewById(R.id.tipProdavniceSpn);
		assertTrue(subTypes.isShown());
		waitFor(() -> subTypes.getItems().size() > 1, 10000);
		// Narrowing to the scrapyard sub-type removes the car salon and keeps the scrapyard.
		MineUi.pick(subTypes, "Auto otpad");

		waitFor(() -> !hasRow(list, "Auto Centar Adriatic"), 10000);
		assertTrue(hasRow(list, "Auto Otpad Stari"));
	}

	@Test
	public void serviceShopsNarrowToTheChosenService() {
		openShops(R.id.servisiIUsluge, "Servis Plus");

		filters().findViewById(R.id.pretraga).performClick();
		me.syviria.android.app.views.PopupTextView services = filters().findViewById(R.id.servisSpn);
		assertTrue(services.isShown());
		// the services of the category's groups, under their category, after "Izaberi"
		waitFor(() -> services.getItems() != null && services.getItems().size() > 1, 10000);
		// The service is picked by its group and then the service name.
		MineUi.pick(services, "Auto servisi", "Elektrika");

		// Servis Plus has no ad for this service
		waitFor(() -> !hasRow(list, "Servis Plus"), 10000);
	}

	@Test
	public void resetBringsBackAllShops() {
		View screen = openWebShops();
		filters().findViewById(R.id.tekstualnaPretraga).performClick();
		((EditText) filters().findViewById(R.id.search_edittext)).setText("tehno");
		filters().findViewById(R.id.btn_trazi).performClick();
		waitFor(() -> !hasRow(list, "Djelovi Mont"), 10000);

		// Reset sits on the screen itself, not on the filter row. It must bring back the shop the
		// search had removed.
		screen.findViewById(R.id.reset).performClick();
		waitFor(() -> hasRow(list, "Djelovi Mont"), 10000);
		assertTrue(hasRow(list, "TehnoShop"));
	}

	@Test
	public void oneLetterSearchIsRefused() {
		openWebShops();
		filters().findViewById(R.id.tekstualnaPretraga).performClick();
		((EditText) filters().findViewById(R.id.search_edittext)).setText("t");
		filters().findViewById(R.id.btn_trazi).performClick();

		// A one-letter search shows the toast and leaves the list unfiltered, with both shops
		// still shown.
		MineUi.waitForToast("Pretraga mora imati najmanje 2 karaktera.");
		assertTrue(hasRow(list, "Djelovi Mont"));
		assertTrue(hasRow(list, "TehnoShop"));
	}

	private static boolean contains(JsonArray ids, int id) {
		// the server changes the list under its state lock while it answers
		synchronized (state()) {
			for (JsonElement e : ids) if (e.getAsInt() == id) return true;
			return false;
		}
	}
}
