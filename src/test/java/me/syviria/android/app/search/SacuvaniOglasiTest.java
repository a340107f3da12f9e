/*
 * Robolectric tests of the saved ads screen for a seeded signed-in user. One test opens a saved ad
 * and waits for its detail screen. The other taps the heart on a row and checks that the server's
 * favourites and the list both drop that ad, then puts the seed back.
 */
package me.syviria.android.app.search;

import static me.syviria.android.app.AppTestSupport.findText;
import static me.syviria.android.app.search.SearchScreens.*;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.sacuvaniOglasi.SacuvaniOglasiFragment;

/** Saved ads (drawer "Sačuvani oglasi"): /ads/listFavourites, open one, heart removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SacuvaniOglasiTest {

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
		// Marko (seed) has saved the ads 1 (Golf) and 8 (iPhone 13)
		AppTestSupport.signIn("67111222");
	}

	@Test
	public void tapOpensTheSavedAd() {
		MainActivity main = openMain();
		drawer(main, R.id.sacuvani_oglasi_relative, SacuvaniOglasiFragment.class);
		// Waiting for one saved ad ensures the list has loaded before the other ad is tapped.
		waitForText(content(main), "Volkswagen Golf 7 1.6 TDI");

		tap(content(main), "iPhone 13 128GB");
		AppTestSupport.waitFor(() -> current(main) instanceof PregledOglasaFragment, 10000);
		// The detail screen is confirmed by the ad's code text.
		waitForText(content(main), "SY000008");
	}

	@Test
	public void heartRemovesTheAdFromSavedAds() {
		// Gson hands back the stored array itself, so this test both watches the server's removal
		// and restores the entry.
		JsonArray favourites = AppTestSupport.startServer().getState().user(1).getAsJsonArray("_favAds");
		try {
			MainActivity main = openMain();
			drawer(main, R.id.sacuvani_oglasi_relative, SacuvaniOglasiFragment.class);

			row(content(main), "iPhone 13 128GB").findViewById(R.id.sacuvaj_u_favorite).performClick();

			// The test waits for the server first, then the screen; the Golf must stay.
			AppTestSupport.waitFor(() -> !favourites.contains(new JsonPrimitive(8)), 10000);
			AppTestSupport.waitFor(() -> findText(content(main), "iPhone 13 128GB") == null, 10000);
			assertTrue(texts(content(main)).contains("Volkswagen Golf 7 1.6 TDI"));
		} finally {
			// the seed's state for the other tests
			if (!favourites.contains(new JsonPrimitive(8))) {
				favourites.add(8);
			}
		}
	}
}
