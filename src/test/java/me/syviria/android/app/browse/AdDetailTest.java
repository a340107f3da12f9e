/*
 * Robolectric tests for the ad detail fragment, run under a tall w400dp-h2000dp qualifier. Each
 * test starts MainActivity through BrowseUi and opens an ad by tapping its cell in the list
 * (open). It then reads the texts shown, or clicks views and checks toasts, the intents started
 * and the server's ad record. Ads a test adds are recorded by id in added. tearDown closes the
 * activity and removes those ads after every test.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavnicaDetaljiFragment;

/**
 * Job: ad detail (PregledOglasaFragment) opened from the list through /ads/getBySeo — what it
 * shows, share, call, the seller's other ads, and the owner's refresh and mark-sold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AdDetailTest {

    /**
     * Controller of the running MainActivity; set by each test and closed in tearDown.
     */
    private ActivityController<MainActivity> main;
    /**
     * Ids of ads a test added to the server, removed in tearDown so that no other test's list
     * shows them.
     */
    private final List<Integer> added = new java.util.ArrayList<>();

    @Before
    public void freshStart() {
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        BrowseUi.close(main);
        // tearDown runs after a failing test too, so added ads are removed in every case.
        for (int id : added) BrowseUi.removeAd(id);
    }

    /** Taps the ad in the list and waits for its detail. */
    static PregledOglasaFragment open(MainActivity a, String title) {
        BrowseUi.adCell(a, title).findViewById(R.id.main).performClick();
        // Two waits: first for the detail fragment to be on top, then for its view to contain the
        // title, which shows that the ad's data has been loaded.
        PregledOglasaFragment d = BrowseUi.waitForTop(a, PregledOglasaFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(d.getView(), title) != null, 10000);
        return d;
    }

    @Test
    public void tappingAnAdOpensItsDetail() {
        main = BrowseUi.startMain();
        PregledOglasaFragment d = open(main.get(), "Renault Clio 1.2 plin");

        // All texts shown in the detail; the assertions below look for exact entries, including
        // price, specification rows, ad code and seller.
        List<String> texts = BrowseUi.texts(d);
        assertTrue(texts.contains("4200€ Fiksna"));
        assertTrue(texts.containsAll(List.of("Gorivo", "Plin", "Godište", "2014 god.", "Kilometraža", "160000 km")));
        assertTrue(texts.contains("SY000004"));
        assertTrue(texts.containsAll(List.of("Ana Anić", "(ana)")));
        // a buyer gets the call and message footer, not the owner's
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.footer).getVisibility());
        assertEquals(View.GONE, d.getView().findViewById(R.id.myAdFooter).getVisibility());
    }

    @Test
    public void reducedPriceShopSellerAndPriceOnRequestAreShownAsSuch() {
        // The returned server record gets priceOnRequest, so the ad's detail must show the
        // price-on-request text instead of a price.
        BrowseUi.addAd(979303, "Telefon cijena na upit", 2, 0).addProperty("priceOnRequest", true);
        added.add(979303);
        main = BrowseUi.startMain();
        MainActivity a = main.get();

        List<String> golf = BrowseUi.texts(open(a, "Volkswagen Golf 7 1.6 TDI"));
        // A reduced price shows as two entries, the original price and the reduced one with its
        // suffix.
        assertTrue(golf.containsAll(List.of("10500€", "/ 9500€ Fiksna")));
        // a shop's card: its type as the heading, its address and working hours
        assertTrue(golf.containsAll(List.of("Auto salon", "Auto Centar Adriatic", "Cetinjski put bb", "08:00 - 17:00", "Neradno", "Svi oglasi prodavca")));
        a.onBackPressed();
        // Waits 300 ms for the list to come back before the next ad is opened.
        AppTestSupport.settle(300);

        List<String> onRequest = BrowseUi.texts(open(a, "Telefon cijena na upit"));
        assertTrue(onRequest.contains("CIJENA NA UPIT"));
    }

    @Test
    public void backReturnsToTheListWhereAnotherAdOpens() {
        main = BrowseUi.startMain();
        MainActivity a = main.get();
        PregledOglasaFragment d = open(a, "Renault Clio 1.2 plin");

        BrowseUi.clickText(d.getView(), "‹ Nazad");
        // The back label must bring the list back into view, where another ad can then be opened.
        AppTestSupport.waitFor(() -> BrowseUi.list(a) != null && BrowseUi.list(a).isShown(), 10000);
        assertTrue(BrowseUi.adTitles(a).contains("Yamaha MT-07"));

        PregledOglasaFragment other = open(a, "Yamaha MT-07");
        assertTrue(BrowseUi.texts(other).contains("5900€ Fiksna"));
    }

    @Test
    public void anAdGoneFromTheServerShowsAnErrorAndTheListStaysUsable() {
        BrowseUi.addAd(979302, "Telefon koji nestaje", 2, 99);
        added.add(979302);
        main = BrowseUi.startMain();
        MainActivity a = main.get();
        // The ad is removed after the list has loaded, so its cell is still shown while the server
        // no longer has it.
        BrowseUi.removeAd(979302);

        BrowseUi.adCell(a, "Telefon koji nestaje").findViewById(R.id.main).performClick();
        AppTestSupport.waitFor(() -> "Nije moguce ucitati detalje oglasa.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The failed load shows an error toast and leaves the list fragment on top; opening
        // another ad proves the list still works.
        assertTrue(BrowseUi.top(a) instanceof me.syviria.android.app.fragments.sviOglasi.OglasiFragment);

        open(a, "Yamaha MT-07");
    }

    @Test
    public void shareSendsTheAdLink() {
        main = BrowseUi.startMain();
        PregledOglasaFragment d = open(main.get(), "Renault Clio 1.2 plin");

        d.getView().findViewById(R.id.podeli).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent whose text is the ad's short
        // link ending in its code.
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://short.example/SY000004", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callShowsTheSellersPhoneAndDialsIt() {
        main = BrowseUi.startMain();
        PregledOglasaFragment d = open(main.get(), "Renault Clio 1.2 plin");
        View phones = d.getView().findViewById(R.id.pozovite_tel_container_lin);
        // The phone list stays hidden until the call footer is tapped.
        assertEquals(View.GONE, phones.getVisibility());

        d.getView().findViewById(R.id.footer).performClick();
        assertEquals(View.VISIBLE, phones.getVisibility());
        BrowseUi.clickText(phones, "+382 68 222 333");

        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping a number dials it as a tel: URI with the spaces removed.
        assertEquals("tel:+38268222333", dial.getDataString());
    }

    @Test
    public void sellersOtherAdsAreListedFromTheSellerCard() {
        main = BrowseUi.startMain();
        PregledOglasaFragment d = open(main.get(), "Renault Clio 1.2 plin");

        BrowseUi.clickText(d.getView(), "Svi oglasi korisnika");
        ProdavnicaDetaljiFragment shop = BrowseUi.waitForTop(main.get(), ProdavnicaDetaljiFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(shop.getView(), "Yamaha MT-07") != null, 10000);
        assertNotNull(AppTestSupport.findText(shop.getView(), "Renault Clio 1.2 plin"));
        // The seller's page must list the seller's own ads and leave out an ad of another seller.
        assertTrue(AppTestSupport.findText(shop.getView(), "Audi A4 2.0 TDI") == null);

        // another ad opened from there, then back twice: the first page shows its own ad again
        View cell = AppTestSupport.findText(shop.getView(), "Yamaha MT-07");
        while (!(cell.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) cell = (View) cell.getParent();
        cell.findViewById(R.id.main).performClick();
        AppTestSupport.waitFor(() -> BrowseUi.top(main.get()) instanceof PregledOglasaFragment && BrowseUi.top(main.get()).getView() != null
                && AppTestSupport.findText(BrowseUi.top(main.get()).getView(), "5900€ Fiksna") != null, 10000);
        main.get().onBackPressed();
        BrowseUi.waitForTop(main.get(), ProdavnicaDetaljiFragment.class);
        main.get().onBackPressed();
        // Two backs lead through the seller page to the first detail, which still shows its own
        // price.
        assertTrue(BrowseUi.texts(BrowseUi.waitForTop(main.get(), PregledOglasaFragment.class)).contains("4200€ Fiksna"));
    }

    @Test
    public void ownerRefreshesAndMarksTheAdSold() {
        // Creates the test user, adds an ad under BrowseUi.USER_ID and signs in before
        // MainActivity starts, so the detail is shown to its owner.
        BrowseUi.ownUser();
        BrowseUi.addAd(979301, "Moj telefon na prodaju", BrowseUi.USER_ID, 210);
        added.add(979301);
        BrowseUi.signIn();
        main = BrowseUi.startMain();
        PregledOglasaFragment d = open(main.get(), "Moj telefon na prodaju");
        // The owner gets the refresh and sell footer instead of the buyer's call footer.
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.myAdFooter).getVisibility());
        assertEquals(View.GONE, d.getView().findViewById(R.id.footer).getVisibility());
        JsonObject ad = BrowseUi.state().find("ads", 979301);

        d.getView().findViewById(R.id.refresh).performClick();
        AppTestSupport.waitFor(() -> "Oglas je uspješno obnovljen.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A successful refresh sets the server ad's refreshed field to a value other than JSON
        // null.
        assertFalse(ad.get("refreshed").isJsonNull());
        // a second refresh within two days is refused
        d.getView().findViewById(R.id.refresh).performClick();
        // Only the start of the message is compared, since the toast may carry more text after it.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Oglas je već obnovljen."), 10000);

        d.getView().findViewById(R.id.sell).performClick();
        Dialog confirm = BrowseUi.lastDialog();
        // Selling asks for confirmation; "Da" in the last dialog confirms it.
        BrowseUi.clickText(confirm.getWindow().getDecorView(), "Da");
        AppTestSupport.waitFor(() -> "Oglas je stavljen kao prodat.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Sold", ad.get("status").getAsString());
        // Once the status is "Sold", the sell button is disabled.
        assertFalse(d.getView().findViewById(R.id.sell).isEnabled());
    }

    @Test
    public void aBuyingAdListsEachSpecificationOnce() {
        // a copy of the iPhone 11: Memorija 64 GB and RAM 4 GB, shown as rows (a buying ad has no icon panel)
        BrowseUi.addAd(979304, "Kupujem telefon sa specifikacijama", 2, 250).addProperty("isBuying", true);
        added.add(979304);
        main = BrowseUi.startMain();

        List<String> texts = BrowseUi.texts(open(main.get(), "Kupujem telefon sa specifikacijama"));
        // Each assertion message prints the whole text list, so a failure shows what was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Memorija", "64 GB", "RAM", "4 GB")));
        // Each specification label must appear exactly once.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "Memorija"));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "RAM"));
    }
}
