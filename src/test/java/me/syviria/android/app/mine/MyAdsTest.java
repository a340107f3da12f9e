/*
 * Robolectric tests drive the my-ads screen through MainActivity against the server state that
 * MineUi exposes. They tap buttons on list rows and then check both the screen and the stored ad
 * JSON. Each test starts with openMyAds, which fills the main and list fields that the row helpers
 * then read. Server-side effects are awaited first, on ad status or fields, and only then the
 * list, because a row leaves its tab only once the list reloads. A test that seeds extra data
 * changes the state before openMyAds, so the screen loads with it.
 */
package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.settle;
import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.mine.MineUi.ad;
import static me.syviria.android.app.mine.MineUi.hasRow;
import static me.syviria.android.app.mine.MineUi.lastDialog;
import static me.syviria.android.app.mine.MineUi.row;
import static me.syviria.android.app.mine.MineUi.state;
import static me.syviria.android.app.mine.MineUi.status;
import static me.syviria.android.app.mine.MineUi.waitForRow;
import static me.syviria.android.app.mine.MineUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.State;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.mojPaket.MojPaketFragment;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragment;
import me.syviria.android.app.fragments.webview.WebViewFragment;

/**
 * My ads (drawer "Moji oglasi"): the signed-in user's ads by status, and the row actions pause,
 * refresh, mark sold, auto-refresh (add-on "autoRefresh") and promote, against the API server.
 * Seed: Marko (private, no add-ons) owns Audi A4 (3, published, refreshed 3 days ago), iPhone 11
 * (10, published) and Samsung Galaxy Tab A7 (17, paused); Auto Centar Adriatic (business, with
 * the autoRefresh add-on) owns BMW 320d (2).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAdsTest {

	/**
	 * Titles the rows are found by; per the class comment they belong to ads 3, 10 and 17, the ids
	 * the tests pass to status and ad.
	 */
	private static final String AUDI = "Audi A4 2.0 TDI";
	private static final String IPHONE = "iPhone 11 64GB";
	private static final String TAB = "Samsung Galaxy Tab A7";

	/**
	 * Set by openMyAds on every test; every row lookup after it uses this activity and list.
	 */
	private MainActivity main;
	private RecyclerView list;

	/**
	 * The saveServer and restoreServer pair brackets every test, since several tests change ads,
	 * promo requests and transfers in the server state.
	 */
	@Before
	public void setUp() {
		MineUi.saveServer();
	}

	@After
	public void tearDown() {
		MineUi.restoreServer();
	}

	/**
	 * A null password takes the phone-only sign-in, otherwise the password sign-in. It then starts
	 * MainActivity and opens the screen from the drawer. It waits until shownTitle is a row, so
	 * the list has loaded before the caller acts on it, and returns the fragment so tests can tap
	 * its tabs.
	 */
	private MojiOglasiFragment openMyAds(String phone, String password, String shownTitle) {
		if (password == null) MineUi.signIn(phone);
		else MineUi.signInWithPassword(phone, password);
		main = MineUi.startMain();
		MojiOglasiFragment screen = MineUi.openFromDrawer(main, R.id.moji_oglasi_relative, MojiOglasiFragment.class);
		list = screen.getView().findViewById(R.id.lista_mojih_oglasa);
		waitForRow(list, shownTitle);
		return screen;
	}

	@Test
	public void pauseMovesAdToPausedTab() {
		MojiOglasiFragment screen = openMyAds(MineUi.MARKO, null, IPHONE);
		assertTrue(hasRow(list, AUDI));
		// The published tab is the one shown first: the paused Tab A7 must not be listed beside
		// the two published ads.
		assertFalse("a paused ad on the published tab", hasRow(list, TAB));

		row(list, IPHONE).findViewById(R.id.pauziraj).performClick();
		// Checks the stored status of ad 10 before the list, because the row only disappears after
		// the screen reloads from the server.
		waitFor(() -> "Paused".equals(status(10)), 10000);
		waitFor(() -> !hasRow(list, IPHONE), 10000);
		assertTrue(hasRow(list, AUDI));

		screen.getView().findViewById(R.id.tab_pauzirani).performClick();
		waitForRow(list, IPHONE);
		assertTrue(hasRow(list, TAB));
		assertFalse(hasRow(list, AUDI));
	}

	@Test
	public void refreshRenewsAdAndStartsCountdown() {
		openMyAds(MineUi.MARKO, null, AUDI);
		// Kept to prove the tap changed the stored renewal time rather than only the screen.
		String before = ad(3).get("refreshed").getAsString();
		View audi = row(list, AUDI);
		assertTrue(audi.findViewById(R.id.obnovi).isEnabled());

		audi.findViewById(R.id.obnovi).performClick();
		waitForToast(main.getString(R.string.moji_oglasi_uspesno_obnovljen));
		assertNotEquals(before, ad(3).get("refreshed").getAsString());

		// the reloaded row waits 48 h for the next renewal
		settle(500);
		View renewed = row(list, AUDI);
		assertFalse(renewed.findViewById(R.id.obnovi).isEnabled());
		// The countdown text carries an hours part, so a renewed ad shows hours left instead of
		// the renewable label.
		assertTrue(((TextView) renewed.findViewById(R.id.obnovi_za)).getText().toString().contains("h "));

		// the row bound to another ad, as a recycled row is, stops the countdown: the iPhone can be renewed
		int iphoneAt = list.getChildAdapterPosition(row(list, IPHONE));
		RecyclerView.ViewHolder audiRow = list.getChildViewHolder(row(list, AUDI));
		int audiAt = audiRow.getBindingAdapterPosition();
		list.getAdapter().bindViewHolder(audiRow, iphoneAt);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(main.getString(R.string.moji_oglasi_dostupna_obnova), MineUi.text(audiRow.itemView, R.id.obnovi_za));

		// when the countdown ends the ad can be renewed again
		list.getAdapter().bindViewHolder(audiRow, audiAt);
		// After rebinding to the Audi, 49 hours of looper time runs past the 48 h wait, so the
		// countdown must end with the label shown and the button enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(49));
		assertEquals(main.getString(R.string.moji_oglasi_dostupna_obnova), MineUi.text(audiRow.itemView, R.id.obnovi_za));
		assertTrue(audiRow.itemView.findViewById(R.id.obnovi).isEnabled());
	}

	@Test
	public void markSoldAsksFirstAndMovesAdToSoldTab() {
		MojiOglasiFragment screen = openMyAds(MineUi.MARKO, null, IPHONE);

		row(list, IPHONE).findViewById(R.id.prodato).performClick();
		Dialog confirm = lastDialog();
		assertNotNull(confirm);
		// "Ne" leaves the ad as it was
		confirm.findViewById(R.id.otkazi_btn).performClick();
		// The pause lets any request from the cancel tap reach the server, so a wrongly sent
		// change would already show in the status.
		settle(300);
		assertEquals("Published", status(10));

		row(list, IPHONE).findViewById(R.id.prodato).performClick();
		confirm = lastDialog();
		// The confirm dialog's yes button reuses the prijavi_se_btn id; its text is checked before
		// it is tapped.
		assertEquals("Da", ((TextView) confirm.findViewById(R.id.prijavi_se_btn)).getText().toString());
		confirm.findViewById(R.id.prijavi_se_btn).performClick();
		waitFor(() -> "Sold".equals(status(10)), 10000);
		waitFor(() -> !hasRow(list, IPHONE), 10000);

		screen.getView().findViewById(R.id.tab_prodati).performClick();
		waitForRow(list, IPHONE);
		// On the sold tab the sold button is disabled, so an ad cannot be marked sold twice.
		assertFalse(row(list, IPHONE).findViewById(R.id.prodato).isEnabled());
	}

	@Test
	public void autoRefreshWithTheAddOnTurnsOn() {
		// Auto Centar Adriatic signs in with a password and holds the add-on, so the auto-refresh
		// button starts enabled.
		openMyAds(MineUi.ADRIATIC, MineUi.ADRIATIC_PASS, "BMW 320d M paket");
		View bmw = row(list, "BMW 320d M paket");
		assertTrue(bmw.findViewById(R.id.auto_obnovi).isEnabled());

		bmw.findViewById(R.id.auto_obnovi).performClick();
		waitFor(() -> ad(2).get("autoRefresh").getAsBoolean(), 10000);
		waitForToast("Automatska obnova oglasa je uključena.");
	}

	@Test
	public void promoteSendsUnpaidRequestAndOpensPaymentLink() {
		openMyAds(MineUi.MARKO, null, IPHONE);
		View iphone = row(list, IPHONE);
		assertTrue(iphone.findViewById(R.id.promovisi).isEnabled());

		iphone.findViewById(R.id.promovisi).performClick();
		// Both checks are needed: lastDialog is null until a dialog opens, and only the package
		// dialog has promocija_paketi.
		waitFor(() -> lastDialog() != null && lastDialog().findViewById(R.id.promocija_paketi) != null, 10000);
		RecyclerView packages = lastDialog().findViewById(R.id.promocija_paketi);
		waitForRow(packages, "Istaknuti oglas");
		// The package list must not offer the free package as a promotion.
		assertFalse("the free package is offered as a promotion", hasRow(packages, "Besplatni oglas"));
		row(packages, "Istaknuti oglas").findViewById(R.id.izaberi_btn).performClick();

		// the request is stored unpaid and the payment popup offers the card payment
		waitFor(() -> lastDialog() != null && lastDialog().findViewById(R.id.payOnlineButton) != null, 10000);
		// Looks up the promo request stored for ad 10; it must exist and stay Pending, since
		// nothing has been paid yet.
		JsonObject request = promoRequest(10);
		assertNotNull(request);
		assertEquals("Pending", request.get("status").getAsString());
		assertEquals(2, request.get("listing").getAsInt());
		// The payment popup shows the ad code expected for ad 10, the same code the payment link
		// must carry.
		assertEquals("SY000010", ((TextView) lastDialog().findViewById(R.id.adCode)).getText().toString());

		lastDialog().findViewById(R.id.payOnlineButton).performClick();
		WebViewFragment page = MineUi.waitForTop(main, WebViewFragment.class);
		assertNotNull(page);
		State st = state();
		// Takes the newest transfer, the one created by the card-payment tap. It must be unpaid
		// and carry the ad code in its data.
		JsonObject link = st.list("transfers").get(st.list("transfers").size() - 1).getAsJsonObject();
		assertFalse(link.get("paid").getAsBoolean());
		assertTrue(link.get("data").toString().contains("adCode_SY000010"));
		// nothing is promoted before the payment goes through
		assertNotEquals("Active", ad(10).get("listingStatus").isJsonNull() ? null : ad(10).get("listingStatus").getAsString());
	}

	@Test
	public void shareSavesTheAdImageForTheStory() {
		openMyAds(MineUi.MARKO, null, IPHONE);
		// The directory in the app's external Pictures folder where the share action is expected
		// to write the image.
		File shared = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Share");

		row(list, IPHONE).findViewById(R.id.share_facebook).performClick();
		// File.list returns null while the directory does not exist, so null is checked before
		// streaming. The name prefix joins the title in slug form with ad id 10.
		waitFor(() -> shared.list() != null && Arrays.stream(shared.list()).anyMatch(name -> name.startsWith("iphone-11-64gb-10-")), 10000);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void autoRefreshNeedsTheAddOn() {
		openMyAds(MineUi.MARKO, null, IPHONE);
		View button = row(list, IPHONE).findViewById(R.id.auto_obnovi);
		// Marko has no add-ons, so the button is drawn disabled.
		assertFalse(button.isEnabled());
		// a tap on the dimmed button sends nothing
		button.performClick();
		// Gives a request time to reach the server, if one were sent, before the stored flag is
		// read.
		settle(500);
		assertFalse(ad(10).get("autoRefresh").getAsBoolean());
	}

	@Test
	public void pauseOnPausedAdPublishesItAgain() {
		MojiOglasiFragment screen = openMyAds(MineUi.MARKO, null, IPHONE);
		// Opens the paused tab first, because the Tab A7 row is not on the published tab.
		screen.getView().findViewById(R.id.tab_pauzirani).performClick();
		waitForRow(list, TAB);

		row(list, TAB).findViewById(R.id.pauziraj).performClick();
		// On a paused ad the same pause button publishes the ad again. The test waits for the
		// stored status, then the toast, then the row leaving the paused tab.
		waitFor(() -> "Published".equals(status(17)), 10000);
		waitForToast("Oglas je ponovo aktivan.");
		waitFor(() -> !hasRow(list, TAB), 10000);
	}

	@Test
	public void rejectedAdShowsReasonAndOnlyEdit() {
		MojiOglasiFragment screen = openMyAds(MineUi.MARKO, null, IPHONE);
		screen.getView().findViewById(R.id.tab_odbijeni).performClick();
		// Marko's rejected ad is only listed on the rejected tab, which is opened first.
		waitForRow(list, "Sony slušalice WH-1000");

		View rejected = row(list, "Sony slušalice WH-1000");
		// The reason text starts with a fixed label, a line break, then the stored reason.
		assertEquals("Razlog odbijanja oglasa: \nSlike ne prikazuju artikal.", ((TextView) rejected.findViewById(R.id.odbijenRazlog)).getText().toString());
		assertTrue(rejected.findViewById(R.id.poziv).isShown());
		assertTrue(rejected.findViewById(R.id.izmijeni).isEnabled());
		// Pause and sold are disabled on a rejected ad while edit stays enabled. The iPhone is
		// absent, since this tab only lists rejected ads.
		assertFalse(rejected.findViewById(R.id.pauziraj).isEnabled());
		assertFalse(rejected.findViewById(R.id.prodato).isEnabled());
		assertFalse(hasRow(list, IPHONE));
	}

	@Test
	public void refreshLimitOfPackageOffersMyPackage() {
		// Marko's package allows 3 renewals a day: three of his other ads were renewed an hour ago
		String hourAgo = java.time.Instant.now().minusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString().replace("Z", ".000Z");
		// Ads 17, 18 and 19 get that time directly in the server state before sign-in, so the
		// screen loads with the daily limit already used.
		for (int id : new int[]{17, 18, 19}) {
			ad(id).addProperty("refreshed", hourAgo);
		}
		openMyAds(MineUi.MARKO, null, AUDI);
		String before = ad(3).get("refreshed").getAsString();

		row(list, AUDI).findViewById(R.id.obnovi).performClick();
		waitFor(() -> lastDialog() != null && lastDialog().findViewById(R.id.header) != null && "Dostignut limit obnove".equals(
				((TextView) lastDialog().findViewById(R.id.header)).getText().toString()), 10000);
		// An unchanged renewal time shows that the refused renewal wrote nothing.
		assertEquals(before, ad(3).get("refreshed").getAsString());

		// The limit dialog's main button opens the my-package screen.
		lastDialog().findViewById(R.id.prijavi_se_btn).performClick();
		MineUi.waitForTop(main, MojPaketFragment.class);
	}

	/**
	 * Scans promoRequests in order and returns the first whose ad field equals adId, or null when
	 * none matches.
	 */
	private static JsonObject promoRequest(int adId) {
		for (JsonElement e : state().list("promoRequests")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("ad").getAsInt() == adId) return p;
		}
		return null;
	}
}
