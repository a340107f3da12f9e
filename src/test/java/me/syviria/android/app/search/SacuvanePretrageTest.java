/*
 * Robolectric tests of the saved searches screen, which is opened from the drawer. One test signs
 * in a seeded user and runs that user's saved search in the ads list. The other creates a search
 * through the category form, deletes it with Obriši, and waits until both the server and the
 * screen no longer show it.
 */
package me.syviria.android.app.search;

import static me.syviria.android.app.AppTestSupport.findText;
import static me.syviria.android.app.search.SearchScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.sacuvanePretrage.SacuvanePretrageFragment;

/** Saved searches (drawer "Sačuvane pretrage"): /savedSearch/list, Pretraži, Obriši. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SacuvanePretrageTest {

	@Before
	public void setUp() {
		// Each test starts from a fresh app and a running server.
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
	}

	@Test
	public void pretraziRunsTheSavedSearchInTheAdsList() {
		// Marko's seeded search: Putnička vozila, Volkswagen, 5000-12000 €, cheapest first
		AppTestSupport.signIn("67111222");
		MainActivity main = openMain();
		drawer(main, R.id.sacuvani_pretrage_relative, SacuvanePretrageFragment.class);
		// The row is found by its price text and must also show the category and the brand.
		View saved = row(content(main), "5000 do 12000€");
		assertTrue(texts(saved).toString(), texts(saved).containsAll(List.of("Putnička vozila", "Volkswagen")));

		tap(saved, "Pretraži");
		// The saved search opens the ads list, where only the Golf may match.
		List<String> list = texts(resultsWith(main, "Volkswagen Golf 7 1.6 TDI"));
		assertFalse(list.toString(), list.contains("Audi A4 2.0 TDI"));
		assertFalse(list.toString(), list.contains("BMW 320d M paket"));
	}

	@Test
	public void obrisiRemovesTheSavedSearch() {
		// Ana saves a search in the category form first
		AppTestSupport.signIn("68222333");
		MainActivity main = openMain();
		View form = categoryForm(main, "Laptopovi");
		form.findViewById(R.id.sacuvaj_btn).performClick();
		// Deletion can only be checked once the server holds exactly one such search.
		AppTestSupport.waitFor(() -> savedLaptopSearches() == 1, 10000);

		drawer(main, R.id.sacuvani_pretrage_relative, SacuvanePretrageFragment.class);
		tap(row(content(main), "Laptopovi"), "Obriši");

		AppTestSupport.waitFor(() -> savedLaptopSearches() == 0, 10000);
		// After the server drops it, the test waits for the row to leave the screen.
		AppTestSupport.waitFor(() -> findText(content(main), "Laptopovi") == null, 10000);
	}

	/** Ana's saved searches in Laptopovi, on the server. */
	private static int savedLaptopSearches() {
		int n = 0;
		for (JsonElement e : AppTestSupport.startServer().getState().list("savedSearches")) {
			JsonObject s = e.getAsJsonObject();
			JsonElement category = s.getAsJsonObject("_request").get("category");
			// A stored request may lack a category or hold JSON null there, and Gson's getAsInt
			// would throw on null, so both cases are skipped. Only user 2's searches in category
			// 22 are counted.
			if (s.get("_user").getAsInt() == 2 && category != null && !category.isJsonNull() && category.getAsInt() == 22) {
				n++;
			}
		}
		return n;
	}
}
