/*
 * Drives MainActivity's link handling under Robolectric. Each test starts the main activity
 * through ChatUi, hands it resolved link data built with a chosen click time and calls
 * AppTestSupport.settle. It then waits until the expected fragment is on top and checks what that
 * fragment shows. WebView pages are checked through the shadow's last loaded URL, and the
 * update-log dialog is picked out of the dialogs Robolectric has recorded. Every test begins from
 * AppTestSupport.freshStart, so stored state from one test does not reach the next.
 */
package me.syviria.android.app.chat;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavnicaDetaljiFragment;
import me.syviria.android.app.fragments.promoOnline.PromoOnlineFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.fragments.tehnickiPregled.TehnickiPregledFragment;
import me.syviria.android.app.fragments.webview.WebViewFragment;

/**
 * Links handed to MainActivity.checkDynamicLinks as the link service resolves them (terms page,
 * registration calculator, an ad, a shop, a partner page), the update-log popup at start and the
 * empty ad slots, against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	/**
	 * Builds the link data with a click timestamp of now minus clickedMsAgo, so a test can make a
	 * link look stale; 0 means it was clicked just now. The settle of 300 after the call lets the
	 * handling run before the caller starts waiting for a fragment.
	 */
	private static void open(MainActivity main, String link, long clickedMsAgo) {
		main.checkDynamicLinks(new PendingDynamicLinkData(Uri.parse(link), System.currentTimeMillis() - clickedMsAgo));
		AppTestSupport.settle(300);
	}

	/**
	 * Casts the fragment's root view to WebView, so this works only for pages whose getView() is
	 * the WebView itself. The shadow reports the last URL passed to a load call, or null if
	 * nothing was loaded.
	 */
	private static String loadedUrl(WebViewFragment page) {
		return shadowOf((WebView) page.getView()).getLastLoadedUrl();
	}

	/** The update-log dialog, when one is showing. */
	private static Dialog updateLog() {
		// A dialog counts as the update log only while it is still showing and holds both the next
		// button and the image view. Robolectric keeps dismissed dialogs in its list, which is why
		// isShowing is checked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.next) != null && d.findViewById(R.id.image) != null) return d;
		}
		// Null means no matching dialog is open, which the last test relies on after a second
		// start.
		return null;
	}

	@Before
	public void freshStart() {
		AppTestSupport.freshStart();
	}

	@Test
	public void termsLinkOpensTheTermsPage() {
		MainActivity main = ChatUi.startMain();
		open(main, "https://classifieds.example/uslovi-koriscenja/app", 0);
		WebViewFragment page = ChatUi.waitForTop(main, WebViewFragment.class);
		// The page must load the link exactly as it was given, not some other address.
		assertEquals("https://classifieds.example/uslovi-koriscenja/app", loadedUrl(page));
	}

	@Test
	public void partnerLinkOpensThePartnerPage() {
		MainActivity main = ChatUi.startMain();
		open(main, "https://media-partner.example/clanak/novi-modeli", 0);
		WebViewFragment page = ChatUi.waitForTop(main, WebViewFragment.class);
		assertEquals("https://media-partner.example/clanak/novi-modeli", loadedUrl(page));
	}

	@Test
	public void registrationLinkOpensTheCalculator() {
		MainActivity main = ChatUi.startMain();
		// The expected heading is read from the server's form definition before the link is
		// opened, so the check follows whatever title the seed holds.
		String title = ChatUi.form("registracija-vozila").get("title").getAsString();
		open(main, "https://classifieds.example/registracija-vozila", 0);
		TehnickiPregledFragment calc = ChatUi.waitForTop(main, TehnickiPregledFragment.class);
		// Both conditions must hold within 10000 ms: the heading matches, and the fields container
		// has at least one child. Together they show the form was actually built, not just an
		// empty fragment.
		waitFor(() -> title.equals(ChatUi.text(calc.getView(), R.id.tehnicki_naslov))
				&& ((ViewGroup) calc.getView().findViewById(R.id.tehnicki_polja)).getChildCount() > 0, 10000);
	}

	@Test
	public void adLinkOpensTheAd() {
		// The link's first path segment is the seo value of category 21, read from server state,
		// so the link matches whatever the seed calls that category.
		String category = ChatUi.state().find("categories", 21).get("seo").getAsString();
		MainActivity main = ChatUi.startMain();
		open(main, "https://classifieds.example/" + category + "/iphone-11-64gb-10", 0);
		PregledOglasaFragment ad = ChatUi.waitForTop(main, PregledOglasaFragment.class);
		waitFor(() -> AppTestSupport.visibleTexts(ad.getView()).contains("iPhone 11 64GB"), 10000);
	}

	@Test
	public void shopLinkOpensTheShop() {
		MainActivity main = ChatUi.startMain();
		open(main, "https://classifieds.example/s/tehnoshop", 0);
		ProdavnicaDetaljiFragment shop = ChatUi.waitForTop(main, ProdavnicaDetaljiFragment.class);
		waitFor(() -> AppTestSupport.visibleTexts(shop.getView()).contains("TehnoShop"), 10000);
	}

	@Test
	public void shopCategoryLinkOpensTheShopFilteredToThatCategory() {
		MainActivity main = ChatUi.startMain();
		open(main, "https://classifieds.example/s/tehnoshop/laptopovi", 0);
		ProdavnicaDetaljiFragment shop = ChatUi.waitForTop(main, ProdavnicaDetaljiFragment.class);
		// The laptop is waited for first, so the absence check on the next line cannot pass merely
		// because the list had not loaded yet.
		waitFor(() -> AppTestSupport.visibleTexts(shop.getView()).contains("Lenovo ThinkPad T14"), 10000);
		assertFalse(AppTestSupport.visibleTexts(shop.getView()).contains("Samsung Galaxy S22"));
	}

	@Test
	public void onlinePaymentLinkOpensPromoteOnline() {
		MainActivity main = ChatUi.startMain();
		open(main, "https://classifieds.example/online-placanje", 0);
		ChatUi.waitForTop(main, PromoOnlineFragment.class);
	}

	@Test
	public void addAdLinksOpenTheGroupChoiceOrTheImagesOfTheNamedKind() {
		MainActivity main = ChatUi.startMain();
		// The same activity handles two links in a row: the bare path lands on group choice, and
		// adding a kind segment goes straight to the image list.
		open(main, "https://classifieds.example/dodaj", 0);
		ChatUi.waitForTop(main, GrupeFragment.class);
		open(main, "https://classifieds.example/dodaj/vozila", 0);
		ChatUi.waitForTop(main, ListaSlikaFragment.class);
	}

	@Test
	public void linkClickedMoreThanFifteenSecondsAgoIsIgnored() {
		MainActivity main = ChatUi.startMain();
		// 16000 ms puts the click one second past the fifteen-second limit named by the test. The
		// check runs right after open's settle, so the ads list must still be on top.
		open(main, "https://classifieds.example/uslovi-koriscenja/app", 16000);
		assertTrue(ChatUi.top(main) instanceof OglasiFragment);
	}

	@Test
	public void updateLogShowsOnceForThisVersionAndAdSlotsStayEmpty() {
		MainActivity main = ChatUi.startMain();
		// The dialog appears by itself at start, so the test waits for it instead of opening it.
		waitFor(() -> updateLog() != null, 10000);
		Dialog log = updateLog();
		Button next = log.findViewById(R.id.next);
		// the seed's log for this version has three pages, each an image the server serves
		assertEquals("SLEDEĆE", next.getText().toString());
		// The first page's image is fetched, so its drawable is polled until it is set.
		waitFor(() -> ((ImageView) log.findViewById(R.id.image)).getDrawable() != null, 10000);
		// nothing to go back to on the first page
		assertEquals(View.GONE, log.findViewById(R.id.back).getVisibility());
		// Three clicks walk the three pages: after the first, back becomes visible; after the
		// second, the button shows the closing label; the third closes the dialog.
		next.performClick();
		assertEquals(View.VISIBLE, log.findViewById(R.id.back).getVisibility());
		next.performClick();
		assertEquals("ZATVORI", next.getText().toString());
		next.performClick();
		assertFalse(log.isShowing());

		// the drawer's ad slots got no ad and the app goes on
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.userAlert1)).getChildCount());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.userAlert2)).getChildCount());

		// the next start does not show it again
		ShadowDialog.reset();
		ChatUi.startMain();
		AppTestSupport.settle(1500);
		assertNull(updateLog());
	}
}
