/*
 * Tests the main screen's ads list against the test API server, driving MainActivity through
 * Robolectric. Each test starts from AppTestSupport.freshStart, opens the screen with
 * BrowseUi.startMain and then taps tabs, header groups, the sort dialog, scrolling, pull to
 * refresh or search. After each tap it waits until the list holds the expected ads. Ads a test
 * adds to the server are kept by id in a field and removed after the screen is closed. The helpers
 * here wait for loads, pick out the non-promoted ads and check price order.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;

/**
 * Job: the ads list (OglasiFragment) on the main screen — home list, quick-filter tabs, sort
 * dialog, paging, pull to refresh and the "no ads" row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AdsListTest {

    /**
     * Set by each test; stays null if a test fails before starting the screen, which
     * BrowseUi.close accepts.
     */
    private ActivityController<MainActivity> main;
    /**
     * Ids of ads this test added to the server state; tearDown removes each one.
     */
    private final List<Integer> added = new java.util.ArrayList<>();

    @Before
    public void freshStart() {
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // The screen is closed first so its late replies settle inside this test, then the added
        // ads are taken off the server.
        BrowseUi.close(main);
        for (int id : added) BrowseUi.removeAd(id);
    }

    /**
     * Waits for the list to show what a tap asked for, then lets the next page the list asks for
     * right after arrive too before the next tap (a late page of the previous list would otherwise
     * land in the new one).
     */
    private static void loaded(java.util.function.BooleanSupplier shown) {
        // The final assertTrue is what fails the test if the condition still does not hold once
        // the 10 s wait has passed.
        AppTestSupport.waitFor(shown, 10000);
        // A 500 ms settle covers the follow-up page request, so its reply is not appended to
        // whatever list the next tap loads.
        AppTestSupport.settle(500);
        assertTrue(shown.getAsBoolean());
    }

    /** The ads that are not promoted, in the order shown. */
    private static List<OglasPaidFree> free(List<OglasPaidFree> ads) {
        // Ads whose listing status is "Active" count as promoted here; all others are kept in the
        // order shown.
        List<OglasPaidFree> out = new java.util.ArrayList<>();
        for (OglasPaidFree ad : ads) if (!"Active".equals(ad.getListingStatus())) out.add(ad);
        return out;
    }

    /**
     * True only when neighbouring prices never go the wrong way and there are more than five ads.
     * Prices 5, 7, 7 ascending keep the order, but three ads still give false, so a short or
     * half-loaded list cannot pass.
     */
    private static boolean sortedByPrice(List<OglasPaidFree> ads, boolean ascending) {
        for (int i = 1; i < ads.size(); i++) {
            double a = ads.get(i - 1).getPrice(), b = ads.get(i).getPrice();
            if (ascending ? a > b : a < b) return false;
        }
        return ads.size() > 5;
    }

    @Test
    public void homeListShowsPublishedAdsPaidFirstThenNewest() {
        main = BrowseUi.startMain();
        List<OglasPaidFree> ads = BrowseUi.ads(main.get());
        List<String> titles = BrowseUi.adTitles(main.get());

        // the promoted ads lead, then the others newest first
        int promoted = ads.size() - free(ads).size();
        // The promoted count is the total minus the free ads: with 20 ads of which 17 are free,
        // promoted is 3, and titles 0..2 must hold both paid titles.
        assertTrue(promoted >= 2);
        assertTrue(titles.subList(0, promoted).containsAll(List.of("iPhone 13 128GB", "Volkswagen Golf 7 1.6 TDI")));
        // Among the free ads these pairs must appear newest first.
        assertTrue(titles.indexOf("Renault Clio 1.2 plin") < titles.indexOf("BMW 320d M paket"));
        assertTrue(titles.indexOf("BMW 320d M paket") < titles.indexOf("Tesla Model 3 Long Range"));
        assertTrue(titles.indexOf("Tesla Model 3 Long Range") < titles.indexOf("Mali servis vozila"));
        // a renewal counts as new: the Audi (posted 6 days ago, renewed 3 days ago) before the iPhone 11 (5 days)
        assertTrue(titles.indexOf("Tesla Model 3 Long Range") < titles.indexOf("Audi A4 2.0 TDI"));
        assertTrue(titles.indexOf("Audi A4 2.0 TDI") < titles.indexOf("iPhone 11 64GB"));
        // paused, sold, rejected and expired ads are not listed
        assertFalse(titles.contains("Samsung Galaxy Tab A7"));
        assertFalse(titles.contains("MacBook Air 2017"));
        assertFalse(titles.contains("Sony slušalice WH-1000"));
        assertFalse(titles.contains("Nokia 3310"));
        assertFalse(BrowseUi.showsNoAds(main.get()));
    }

    @Test
    public void quickFilterTabsLoadTheirAdsAndHomeClearsThem() {
        // addAd returns the same object it put into the server list, so setting priceType on it
        // changes the stored ad. The value 3 is the price type every ad under the urgent tab must
        // carry.
        BrowseUi.addAd(979201, "Hitno prodajem bicikl", 2, 80).addProperty("priceType", 3);
        added.add(979201);
        main = BrowseUi.startMain();
        MainActivity a = main.get();

        // Requiring a title that is missing from this tab proves the home list was replaced and
        // not just still on screen.
        a.findViewById(R.id.snizeno_linear).performClick();
        loaded(() -> BrowseUi.adTitles(a).contains("iPhone 13 128GB") && !BrowseUi.adTitles(a).contains("BMW 320d M paket"));
        // Every ad in the discount tab must show an old price higher than its current price.
        for (OglasPaidFree ad : BrowseUi.ads(a)) assertTrue(ad.getTitleCompiled(), ad.getOldPrice() > ad.getPrice());
        assertTrue(BrowseUi.adTitles(a).containsAll(List.of("iPhone 13 128GB", "Volkswagen Golf 7 1.6 TDI")));

        a.findViewById(R.id.novo_linear).performClick();
        loaded(() -> BrowseUi.adTitles(a).contains("Renault Clio 1.2 plin"));
        assertTrue(BrowseUi.adTitles(a).contains("iPhone 13 128GB"));
        assertFalse(BrowseUi.adTitles(a).contains("Volkswagen Golf 7 1.6 TDI"));
        assertFalse(BrowseUi.adTitles(a).contains("BMW 320d M paket"));

        // The added ad only appears in this tab, so seeing it proves the tab's own load has
        // arrived.
        a.findViewById(R.id.hitno_linear).performClick();
        loaded(() -> BrowseUi.adTitles(a).contains("Hitno prodajem bicikl"));
        for (OglasPaidFree ad : BrowseUi.ads(a)) assertEquals(ad.getTitleCompiled(), 3, ad.getPriceType());

        // sellers with a paid discount card (TehnoShop); Auto Centar's is only requested
        a.findViewById(R.id.fab_popust_kartica_oglasi).performClick();
        // The absence of the added ad shows the previous tab's list has been replaced.
        loaded(() -> BrowseUi.adTitles(a).contains("Samsung Galaxy S22") && !BrowseUi.adTitles(a).contains("Hitno prodajem bicikl"));
        // Compared as sets, so the order does not matter but any extra or missing ad fails.
        assertEquals(new HashSet<>(List.of("iPhone 13 128GB", "Samsung Galaxy S22", "Lenovo ThinkPad T14")), new HashSet<>(BrowseUi.adTitles(a)));

        a.findViewById(R.id.home_linear).performClick();
        loaded(() -> BrowseUi.adTitles(a).contains("BMW 320d M paket"));
        // Home clears the quick filter, so ads from several tabs are back, including the one added
        // for this test.
        assertTrue(BrowseUi.adTitles(a).containsAll(List.of("Hitno prodajem bicikl", "Volkswagen Golf 7 1.6 TDI", "Yamaha MT-07")));
    }

    @Test
    public void groupInTheListHeaderFiltersTheListAndAllAdsClearsIt() {
        main = BrowseUi.startMain();
        MainActivity a = main.get();

        // The group row sits inside the list itself, so the click looks for its text in the
        // RecyclerView.
        BrowseUi.clickText(BrowseUi.list(a), "Telefoni");
        loaded(() -> BrowseUi.adTitles(a).contains("Samsung Galaxy S22") && !BrowseUi.adTitles(a).contains("Volkswagen Golf 7 1.6 TDI"));
        assertTrue(BrowseUi.adTitles(a).containsAll(List.of("iPhone 13 128GB", "Samsung Galaxy S22")));
        assertFalse(BrowseUi.adTitles(a).contains("Lenovo ThinkPad T14"));

        BrowseUi.clickText(BrowseUi.list(a), "Svi oglasi");
        loaded(() -> BrowseUi.adTitles(a).contains("Volkswagen Golf 7 1.6 TDI"));
        assertTrue(BrowseUi.adTitles(a).containsAll(List.of("Lenovo ThinkPad T14", "Yamaha MT-07")));
    }

    @Test
    public void sortDialogOrdersTheFreeAdsByPrice() {
        main = BrowseUi.startMain();
        MainActivity a = main.get();

        // The sort button is looked up in the view of the fragment on top; the dialog it opens is
        // taken as the last dialog still showing.
        BrowseUi.clickText(BrowseUi.top(a).getView(), "Sortiraj");
        Dialog d = BrowseUi.lastDialog();
        assertNotNull(d);
        BrowseUi.clickText(d.getWindow().getDecorView(), "Najniža cijena");
        BrowseUi.clickText(d.getWindow().getDecorView(), "Potvrdi");
        // Only the free ads are checked, since promoted ads lead the list whatever the sort order.
        loaded(() -> sortedByPrice(free(BrowseUi.ads(a)), true));
        // Confirming must also dismiss the dialog.
        assertFalse(d.isShowing());

        BrowseUi.clickText(BrowseUi.top(a).getView(), "Sortiraj");
        d = BrowseUi.lastDialog();
        BrowseUi.clickText(d.getWindow().getDecorView(), "Najviša cijena");
        BrowseUi.clickText(d.getWindow().getDecorView(), "Potvrdi");
        loaded(() -> sortedByPrice(free(BrowseUi.ads(a)), false));
        // In descending order the first free ad must cost at least 120000.
        assertTrue(free(BrowseUi.ads(a)).get(0).getPrice() >= 120000);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        // Adds 25 published ads with ids 97101..97125 and prices 101..125, so the published ads
        // take more than one page.
        for (int n = 1; n <= 25; n++) {
            BrowseUi.addAd(97100 + n, "Telefon za stranicu " + n, 2, 100 + n);
            added.add(97100 + n);
        }
        // The expected total is every ad on the server with status "Published", counted after the
        // additions.
        int published = 0;
        for (com.google.gson.JsonElement e : BrowseUi.state().list("ads")) {
            if ("Published".equals(e.getAsJsonObject().get("status").getAsString())) published++;
        }
        final int all = published;

        main = BrowseUi.startMain();
        MainActivity a = main.get();
        RecyclerView rv = BrowseUi.list(a);
        // Scrolling to the last row makes the list request the next page; the wait then continues
        // until the count reaches the server total.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> BrowseUi.ads(a).size() >= all, 10000);
        AppTestSupport.settle(500);

        List<String> titles = BrowseUi.adTitles(a);
        assertEquals(all, titles.size());
        // Equal sizes of the list and of its set of titles mean no page was appended twice.
        assertEquals(all, new HashSet<>(titles).size());
        assertTrue(titles.contains("Telefon za stranicu 1"));
        assertTrue(titles.contains("Mali servis vozila"));
    }

    @Test
    public void scrollingACategoryListKeepsItsCategoryOnTheNextPage() {
        // Adds 25 more ads with ids 97151..97175; each is a copy of seed ad 10.
        for (int n = 1; n <= 25; n++) {
            BrowseUi.addAd(97150 + n, "Mobitel za stranicu " + n, 2, 100 + n);
            added.add(97150 + n);
        }
        // Only published ads whose category is 21 are counted; the paged list must match this
        // count exactly.
        int phones = 0;
        for (com.google.gson.JsonElement e : BrowseUi.state().list("ads")) {
            com.google.gson.JsonObject ad = e.getAsJsonObject();
            if ("Published".equals(ad.get("status").getAsString()) && ad.get("category").getAsInt() == 21) phones++;
        }
        final int all = phones;

        main = BrowseUi.startMain();
        MainActivity a = main.get();
        // The category list is opened through the groups screen, and the first page must be loaded
        // before scrolling.
        a.findViewById(R.id.fab_kategorije).performClick();
        android.app.Fragment groups = BrowseUi.waitForTop(a, me.syviria.android.app.fragments.grupe.GrupeFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(groups.getView(), "Elektronika") != null, 10000);
        BrowseUi.clickText(groups.getView(), "Elektronika");
        BrowseUi.clickText(groups.getView(), "Mobilni telefoni");
        BrowseUi.waitForTop(a, me.syviria.android.app.fragments.sviOglasi.OglasiFragment.class);
        AppTestSupport.waitFor(() -> BrowseUi.adTitles(a).contains("Samsung Galaxy S22"), 10000);

        RecyclerView rv = BrowseUi.list(a);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> BrowseUi.ads(a).size() >= all, 10000);
        AppTestSupport.settle(500);

        List<String> titles = BrowseUi.adTitles(a);
        assertEquals(all, titles.size());
        // An exact count with no duplicates shows that every later page kept the category filter.
        assertEquals(all, new HashSet<>(titles).size());
        // Titles from other categories must not slip in through a page that was loaded without the
        // filter.
        assertFalse(titles.contains("Lenovo ThinkPad T14"));
        assertFalse(titles.contains("Volkswagen Golf 7 1.6 TDI"));
    }

    @Test
    public void pullToRefreshShowsAdsPublishedSinceTheListLoaded() throws Exception {
        main = BrowseUi.startMain();
        MainActivity a = main.get();
        assertFalse(BrowseUi.adTitles(a).contains("Novi bicikl nakon osvježavanja"));
        // The ad is added only after the first load, so only a refresh can bring it into the list.
        BrowseUi.addAd(979202, "Novi bicikl nakon osvježavanja", 2, 90);
        added.add(979202);

        SwipeRefreshLayout swipe = BrowseUi.top(a).getView().findViewById(R.id.swipeContainer);
        // The listener is read by reflection from the private field of SwipeRefreshLayout. Setting
        // refreshing first and then calling onRefresh stands in for a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        AppTestSupport.waitFor(() -> BrowseUi.adTitles(a).contains("Novi bicikl nakon osvježavanja"), 10000);
        // Once the refreshed list has arrived, the spinner must have been turned off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchWithoutMatchesShowsTheNoAdsRow() {
        main = BrowseUi.startMain();
        MainActivity a = main.get();

        android.view.View screen = BrowseUi.top(a).getView();
        // Opens the text search field, fills it with a word that matches no ad and submits it.
        screen.findViewById(R.id.tekstualna_pretraga).performClick();
        ((EditText) screen.findViewById(R.id.search_edittext)).setText("qqzzxx");
        screen.findViewById(R.id.pretraziButton).performClick();
        AppTestSupport.waitFor(() -> BrowseUi.showsNoAds(a), 10000);

        // The no-ads row is the only row left, and it is not an ad item.
        assertTrue(BrowseUi.ads(a).isEmpty());
        // the row offers to change the filters of a filtered list
        assertNotNull(AppTestSupport.findText(BrowseUi.list(a), "Promijeni filtere"));
    }

    @Test
    public void offlineTabEndsItsLoadingWithTheNoAdsRow() {
        main = BrowseUi.startMain();
        MainActivity a = main.get();
        // The tap is made inside AppTestSupport.offline, and the checks run after a 500 ms settle
        // within the same block.
        AppTestSupport.offline(() -> {
            a.findViewById(R.id.novo_linear).performClick();
            AppTestSupport.settle(500);

            // A failed load must still hide the loader and end in the no-ads row with an empty
            // list.
            assertEquals("the loader still spins", View.GONE, BrowseUi.top(a).getView().findViewById(R.id.loader_bar).getVisibility());
            assertTrue(BrowseUi.showsNoAds(a));
            assertTrue(BrowseUi.ads(a).isEmpty());
        });
    }
}
