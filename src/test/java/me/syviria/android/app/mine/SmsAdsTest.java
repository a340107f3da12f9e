/*
 * Drives the SMS ads screen under Robolectric. Each test starts the main activity, opens the
 * screen from the drawer and waits for the laptop row. It then taps the type or category selectors
 * and polls the RecyclerView until rows appear or disappear. The fields main, screen and list are
 * set by openSmsAds, so it must run before textAt or any assertion on them. Before each test the
 * server state is saved and the app is reset, and after it the server state is restored, so every
 * test starts from the same four seeded ads.
 */
package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.mine.MineUi.hasRow;
import static me.syviria.android.app.mine.MineUi.lastDialog;
import static me.syviria.android.app.mine.MineUi.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.prodavnice.ProdavniceFragment;
import me.syviria.android.app.fragments.smsOglasi.SmsOglasiFragment;

/**
 * SMS ads (drawer "SMS oglasi"): paid ones first, filtered by type (sells / buys) and by
 * category group. Seed: Golf 4 (paid, sells, cars), laptop (free, buys, laptops), garsonjera
 * (free, sells, flats), iPhone X (paid, sells, phones).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsAdsTest {

	/**
	 * Expected text of each seeded ad, compared whole against the sms_tekst view of a row; a
	 * changed seed text breaks the matching assertions.
	 */
	private static final String GOLF = "Prodajem Golf 4, 1.9 TDI, 2003. god. Cijena 2500e.";
	private static final String LAPTOP = "Kupujem polovan laptop do 300e.";
	private static final String FLAT = "Izdajem garsonjeru u Budvi, 250e mjesečno.";
	private static final String IPHONE = "Prodajem iPhone X, očuvan.";

	/**
	 * Set by openSmsAds; list is looked up again in smsAdsByType after the screen is rebuilt,
	 * because the old RecyclerView no longer belongs to the shown fragment.
	 */
	private MainActivity main;
	private View screen;
	private RecyclerView list;

	@org.junit.Before
	public void setUp() {
		// Keeps the server state so tearDown can put it back after a test.
		MineUi.saveServer();
	}

	@org.junit.After
	public void tearDown() {
		MineUi.restoreServer();
	}

	/**
	 * Waiting for a known row ensures the ads have arrived before any test reads the count or the
	 * positions.
	 */
	private void openSmsAds() {
		main = MineUi.startMain();
		screen = MineUi.openFromDrawer(main, R.id.sms_oglasi, SmsOglasiFragment.class).getView();
		list = screen.findViewById(R.id.lista_sms_oglasa);
		waitForRow(list, LAPTOP);
	}

	/**
	 * Scrolls and settles first because RecyclerView binds only the rows on screen;
	 * findViewHolderForAdapterPosition returns null for an unbound position, and the cast chain
	 * would then throw.
	 */
	private String textAt(int position) {
		list.scrollToPosition(position);
		MineUi.settleFor(50);
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sms_tekst)).getText().toString();
	}

	@Before
	public void freshStart() {
		AppTestSupport.freshStart();
	}

	@Test
	public void smsAdsByType() {
		openSmsAds();
		// All four seeded ads with no filter: two paid, two free.
		assertEquals(4, list.getAdapter().getItemCount());
		// the paid ones come first
		assertEquals(GOLF, textAt(0));
		// Both paid ads come ahead of the two free ones.
		assertEquals(IPHONE, textAt(1));

		// The type dialog needs two steps: tapping the option row, then potvrdi_btn to confirm,
		// before the list is expected to change.
		screen.findViewById(R.id.vrsta).performClick();
		Dialog types = lastDialog();
		MineUi.clickText(MineUi.row(MineUi.firstList(types.getWindow().getDecorView()), "Kupuje"), "Kupuje");
		types.findViewById(R.id.potvrdi_btn).performClick();

		// Waits for the Golf row to leave rather than for the laptop to appear, since the laptop
		// was listed before the filter; only the laptop buys, so one row remains.
		waitFor(() -> !hasRow(list, GOLF), 10000);
		assertTrue(hasRow(list, LAPTOP));
		assertEquals(1, list.getAdapter().getItemCount());

		// back from another screen, the list is loaded again with the chosen type
		MineUi.openFromDrawer(main, R.id.webProdavnica, ProdavniceFragment.class);
		// Going to the shops screen and pressing back rebuilds the SMS ads fragment; a count of 1
		// there shows the chosen type was kept.
		main.onBackPressed();
		list = MineUi.waitForTop(main, SmsOglasiFragment.class).getView().findViewById(R.id.lista_sms_oglasa);
		waitForRow(list, LAPTOP);
		assertEquals(1, list.getAdapter().getItemCount());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void categoryGroupAndWholeCategory() {
		openSmsAds();

		// a group of a category with several groups: Elektronika > Telefoni
		screen.findViewById(R.id.kategorija).performClick();
		// Gives the category dialog time to lay out its list before rows are searched by text.
		MineUi.settleFor(300);
		RecyclerView groups = MineUi.firstList(lastDialog().getWindow().getDecorView());
		// Tapping the category opens its groups in the same dialog list, and tapping a group
		// filters at once with no confirm button.
		MineUi.clickText(MineUi.row(groups, "Elektronika"), "Elektronika");
		MineUi.clickText(MineUi.row(groups, "Telefoni"), "Telefoni");
		// Only the iPhone is in the phones group, so both the laptop and the Golf leave the list.
		waitFor(() -> !hasRow(list, LAPTOP), 10000);
		assertTrue(hasRow(list, IPHONE));
		assertFalse(hasRow(list, GOLF));

		// a category with one group shows that group directly: Nekretnine > Stanovi i apartmani
		screen.findViewById(R.id.kategorija).performClick();
		MineUi.settleFor(300);
		groups = MineUi.firstList(lastDialog().getWindow().getDecorView());
		// With a single group the group row is listed directly, so one tap filters to the flat.
		MineUi.clickText(MineUi.row(groups, "Stanovi i apartmani"), "Stanovi i apartmani");
		waitFor(() -> hasRow(list, FLAT), 10000);
		// The new group replaces the previous one instead of being added to it.
		assertFalse(hasRow(list, IPHONE));
	}

	@Test
	public void typeWithNoAdsShowsEmptyList() {
		openSmsAds();
		// no SMS ad buys a flat
		screen.findViewById(R.id.kategorija).performClick();
		MineUi.settleFor(300);
		RecyclerView groups = MineUi.firstList(lastDialog().getWindow().getDecorView());
		MineUi.clickText(MineUi.row(groups, "Stanovi i apartmani"), "Stanovi i apartmani");
		// The flat is a selling ad, so at this point the list holds exactly that row.
		waitFor(() -> hasRow(list, FLAT), 10000);

		screen.findViewById(R.id.vrsta).performClick();
		Dialog types = lastDialog();
		MineUi.clickText(MineUi.row(MineUi.firstList(types.getWindow().getDecorView()), "Kupuje"), "Kupuje");
		// Buying combined with flats matches none of the four seeded ads.
		types.findViewById(R.id.potvrdi_btn).performClick();

		// An empty result shows empty_view and hides the list itself, instead of leaving it
		// visible with no rows.
		waitFor(() -> screen.findViewById(R.id.empty_view).isShown(), 10000);
		assertFalse(list.isShown());
	}
}
