/*
 * Robolectric tests of the saved profiles screen for a seeded signed-in user. One test taps the
 * saved dealer and waits for its shop screen, showing its name and one of its ads. The other picks
 * another profile type in the filter dialog and waits for the empty view with the dealer gone.
 */
package me.syviria.android.app.search;

import static me.syviria.android.app.AppTestSupport.findText;
import static me.syviria.android.app.search.SearchScreens.*;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.prodavnice.ProdavnicaDetaljiFragment;
import me.syviria.android.app.fragments.sacuvaniProfili.SacuvaniProfiliFragment;

/** Saved profiles (drawer "Sačuvani profili"): /user/listFavourites, filter by type, open a shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SacuvaniProfiliTest {

	@Before
	public void setUp() {
		// A fresh app and running server before each test, then a sign-in.
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
		// Marko (seed) has saved the profile of Auto Centar Adriatic (a car dealer)
		AppTestSupport.signIn("67111222");
	}

	@Test
	public void tapOpensTheShop() {
		MainActivity main = openMain();
		drawer(main, R.id.sacuvani_profili_relative, SacuvaniProfiliFragment.class);

		tap(content(main), "Auto Centar Adriatic");
		AppTestSupport.waitFor(() -> current(main) instanceof ProdavnicaDetaljiFragment, 10000);
		waitForText(content(main), "Auto Centar Adriatic");
		// One of the dealer's ads proves the shop's ad list has loaded, not just its title.
		waitForText(content(main), "BMW 320d M paket");
	}

	@Test
	public void typeFilterLeavesOutOtherProfiles() {
		MainActivity main = openMain();
		drawer(main, R.id.sacuvani_profili_relative, SacuvaniProfiliFragment.class);
		waitForText(content(main), "Auto Centar Adriatic");

		// The filter opens from the text of its current choice.
		tap(content(main), "Svi profili");
		Dialog filter = latestDialog();
		tap(decor(filter), "Nekretnine");
		filter.findViewById(R.id.potvrdi_btn).performClick();

		// The empty view must become visible, and then the dealer's row must also disappear.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
		AppTestSupport.waitFor(() -> findText(content(main), "Auto Centar Adriatic") == null, 10000);
	}
}
