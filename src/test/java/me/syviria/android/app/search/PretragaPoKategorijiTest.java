/*
 * Robolectric tests that drive the category search form in MainActivity against the local test
 * server that AppTestSupport starts. Each test opens the main screen and picks a category through
 * the shared SearchScreens steps, then fills in filters. It then checks either the texts of the
 * ads list that Pretraži opens or the saved searches the server now holds. The save tests count
 * user 2's saved searches before and after the tap, and read the new entry at the old count.
 */
package me.syviria.android.app.search;

import static me.syviria.android.app.search.SearchScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.cache.LocalCache;

/**
 * Search by category (drawer "Pretraga"): the form built from /category/getBySeoWithFilters, its
 * filters, Pretraži into the ads list, Sačuvaj pretragu and Poništi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PretragaPoKategorijiTest {

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from a fresh app and a running server.
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
		// the form refills itself with the values of the last search (kept for the whole process)
		LocalCache.getInstance().ocistiDinamickiFilterKes();
	}

	/**
	 * Each absence check runs only after search() has waited for an ad that should match, so an
	 * empty or still-loading list can't pass it by accident.
	 */
	@Test
	public void searchShowsOnlyAdsMatchingTheFilter() {
		MainActivity main = openMain();
		Dialog picker = openCategoryPicker(main);
		// the category field opens the category picker alone, with no empty list dialog over it
		assertSame(picker, latestDialog());

		View form = chooseCategory(main, picker, "Mobilni telefoni");
		assertFalse(picker.isShowing());
		List<String> fields = texts(form);
		// The message prints every visible text, so a missing label shows what the form built
		// instead.
		assertTrue(fields.toString(), fields.containsAll(List.of("Proizvođač", "Model", "Cijena", "Memorija", "Stanje", "Država", "Grad")));

		// Only the lower bound of the price range is set; its upper input stays empty.
		priceFrom(form).setText("600");
		List<String> list = texts(search(main, "iPhone 13 128GB"));
		assertFalse(list.toString(), list.contains("Samsung Galaxy S22"));
		assertFalse(list.toString(), list.contains("iPhone 11 64GB"));
	}

	@Test
	public void saveSearchSendsTheFormToTheServer() {
		// The saved searches are then read for user id 2, which this test takes to be the account
		// behind this phone.
		AppTestSupport.signIn("68222333");
		MainActivity main = openMain();
		View form = categoryForm(main, "Mobilni telefoni");
		priceFrom(form).setText("600");
		// savedBy keeps the server list's order, so the next save is expected at index before.
		int before = savedBy(2).size();

		form.findViewById(R.id.sacuvaj_btn).performClick();
		// Polls for up to 10000 ms until the server holds exactly one more search for this user.
		AppTestSupport.waitFor(() -> savedBy(2).size() == before + 1, 10000);
		AppTestSupport.settle(300);

		// _request is the body the server stored; 21 must be the category id the app sends for the
		// chosen category.
		JsonObject request = savedBy(2).get(before).getAsJsonObject("_request");
		assertEquals(21, request.get("category").getAsInt());
		// Index 0 of the price array carries the typed lower bound, 600.
		assertEquals(600, request.getAsJsonArray("price").get(0).getAsInt());
		assertEquals(main.getString(R.string.informacije_uspesno_su_sacuvani_podaci), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveSearchSignedOutOpensSignIn() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Mobilni telefoni");
		// Nobody is signed in, so every user's saved searches are counted, not just one user's.
		int before = AppTestSupport.startServer().getState().list("savedSearches").size();

		form.findViewById(R.id.sacuvaj_btn).performClick();
		AppTestSupport.settle(500);

		// A signed-out save must open account verification and leave the server's list at its old
		// size.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(VerifikacijaNalogaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(before, AppTestSupport.startServer().getState().list("savedSearches").size());
	}

	@Test
	public void ponistiClearsTheValues() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Mobilni telefoni");
		priceFrom(form).setText("600");
		// The brand list allows confirming a choice, so Potvrdi is tapped before the field shows
		// Apple.
		select(form, "Proizvođač", "Apple").findViewById(R.id.potvrdi_btn).performClick();
		AppTestSupport.settle(300);
		assertEquals("Apple", brandField(form).getText().toString());

		form.findViewById(R.id.ponisti).performClick();
		// The clock runs 2 s ahead, past the 1.5 s the form needs to rebuild, before the fields
		// are read.
		advance(2000);

		assertEquals("", priceFrom(form).getText().toString());
		// Izaberi is the text of a select with nothing chosen.
		assertEquals("Izaberi", brandField(form).getText().toString());
		List<String> list = texts(search(main, "Samsung Galaxy S22"));
		// With the filters cleared, the search lists both iPhones again.
		assertTrue(list.toString(), list.containsAll(List.of("iPhone 13 128GB", "iPhone 11 64GB")));
	}

	@Test
	public void brandListFromTheServerNarrowsTheSearch() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Mobilni telefoni");
		// select returns the list dialog still open, so its Potvrdi can be tapped.
		Dialog brands = select(form, "Proizvođač", "Apple");
		brands.findViewById(R.id.potvrdi_btn).performClick();
		AppTestSupport.settle(300);

		List<String> list = texts(search(main, "iPhone 13 128GB"));
		assertTrue(list.toString(), list.contains("iPhone 11 64GB"));
		assertFalse(list.toString(), list.contains("Samsung Galaxy S22"));
	}

	@Test
	public void cityPickedByCountryAndRegionNarrowsTheSearch() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Putnička vozila");
		select(form, "Država", "Crna Gora");
		// the cities come grouped by region: open the region, then pick the city
		select(form, "Grad", "Centralni region", "Nikšić");

		// The Audi is the ad expected for the chosen city; the other two cars must be left out.
		List<String> list = texts(search(main, "Audi A4 2.0 TDI"));
		assertFalse(list.toString(), list.contains("BMW 320d M paket"));
		assertFalse(list.toString(), list.contains("Volkswagen Golf 7 1.6 TDI"));
	}

	@Test
	public void cityTextFieldPicksFromTheCitiesByRegion() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Stanovi");
		// the city field of this category is a text field: a tap lists the cities under their regions
		((View) field(form, "Grad", R.id.value)).performClick();
		// The dialog is fetched first, and then the test waits for a region header, because the
		// rows are laid out only as the clock runs.
		Dialog cities = latestDialog();
		waitForText(decor(cities), "Primorski region");
		tap(decor(cities), "Budva");
		// Picking a city closes the dialog by itself, with no Potvrdi step.
		assertFalse(cities.isShowing());

		List<String> list = texts(search(main, "Dvosoban stan 55m2 Budva"));
		assertFalse(list.toString(), list.contains("Izdajem stan u centru Podgorice"));
	}

	@Test
	public void compatibilityLeavesOutPartsThatDoNotFit() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Auto djelovi");
		select(form, "Odgovara Kategoriji", "Putnička vozila");
		// the brands of the chosen category are loaded into the next field
		select(form, "Odgovara Proizvođaču", "BMW");

		// the only part (a Golf headlight) fits Volkswagen, not BMW
		List<String> list = texts(search(main, "Nema oglasa za izabranu pretragu."));
		assertFalse(list.toString(), list.contains("Far za Golf 7 lijevi"));
	}

	@Test
	public void detailedFormAddsEquipmentThatNarrowsTheSearch() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Putnička vozila");
		// The detailed form adds more sections, and the test waits for the sort field, the last
		// one it adds, before reading the texts.
		form.findViewById(R.id.detaljna_btn).performClick();
		waitForText(form, "OPREMA");
		waitForText(form, "Sortiraj");
		assertTrue(texts(form).containsAll(List.of("ZAMJENA", "Cijena", "Osnovna pretraga")));

		// Equipment is a select that needs Potvrdi, like the brand list.
		Dialog equipment = select(form, "Dodatno", "Navigacija");
		equipment.findViewById(R.id.potvrdi_btn).performClick();
		AppTestSupport.settle(300);

		List<String> list = texts(search(main, "BMW 320d M paket"));
		assertFalse(list.toString(), list.contains("Volkswagen Golf 7 1.6 TDI"));
	}

	@Test
	public void tickedCheckBoxNarrowsTheSearch() {
		MainActivity main = openMain();
		View form = categoryForm(main, "Putnička vozila");
		form.findViewById(R.id.detaljna_btn).performClick();
		// The checkbox row shows up only in the detailed form, so the test waits for its label
		// first.
		waitForText(form, "Klima");
		((View) field(form, "Klima", R.id.check_box)).performClick();

		// only the Golf has air conditioning
		List<String> list = texts(search(main, "Volkswagen Golf 7 1.6 TDI"));
		assertFalse(list.toString(), list.contains("BMW 320d M paket"));
	}

	@Test
	public void priceOfTheDetailedFormIsStillSentAfterSaving() {
		AppTestSupport.signIn("68222333");
		MainActivity main = openMain();
		View form = categoryForm(main, "Putnička vozila");
		form.findViewById(R.id.detaljna_btn).performClick();
		waitForText(form, "OPREMA");
		waitForText(form, "Sortiraj");
		// The detailed form has its own price row, found through its section title rather than the
		// basic form's field.
		detailedPriceFrom(form).setText("10000");
		int before = savedBy(2).size();

		form.findViewById(R.id.sacuvaj_btn).performClick();
		AppTestSupport.waitFor(() -> savedBy(2).size() == before + 1, 10000);
		AppTestSupport.settle(300);
		// The saved request must still carry 10000 as its lower price bound.
		assertEquals(10000, savedBy(2).get(before).getAsJsonObject("_request").getAsJsonArray("price").get(0).getAsInt());

		// the search after the save still asks from 10000 €: the BMW (15500 €), not the Golf (9500 €) or the Audi (8900 €)
		List<String> list = texts(search(main, "BMW 320d M paket"));
		assertFalse(list.toString(), list.contains("Volkswagen Golf 7 1.6 TDI"));
		assertFalse(list.toString(), list.contains("Audi A4 2.0 TDI"));
	}

	/**
	 * The select view in the Proizvođač row, whose text is the chosen brand or Izaberi.
	 */
	private static TextView brandField(View form) {
		return field(form, "Proizvođač", R.id.spinner);
	}

	private static EditText priceFrom(View form) {
		// The lower bound input of the basic form's Cijena range row.
		return field(form, "Cijena", R.id.from);
	}

	/** The detailed form's price: the range row right under its "Cijena" section title. */
	private static EditText detailedPriceFrom(View form) {
		// The label's parent is the section title, and that title's parent is the section that
		// holds the rows.
		View title = (View) AppTestSupport.findText(form, "Cijena").getParent();
		ViewGroup section = (ViewGroup) title.getParent();
		// The range row is the child right after the title; its from input is returned.
		return section.getChildAt(section.indexOfChild(title) + 1).findViewById(R.id.from);
	}

	private static List<JsonObject> savedBy(int userId) {
		// Builds a new list of the server's saved searches whose _user matches, in the server's
		// own order.
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : AppTestSupport.startServer().getState().list("savedSearches")) {
			if (e.getAsJsonObject().get("_user").getAsInt() == userId) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}
}
