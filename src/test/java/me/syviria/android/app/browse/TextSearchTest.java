/*
 * Drives text search from the drawer against the API server. It types into the search field, then
 * reads either the suggestion/history list or the ads list that opens. type sets the text and
 * settles, so the screen's reaction to the change has run before any check. waitForOnly waits for
 * the expected title and then checks that none of five other known titles is listed, so a search
 * that returns everything fails. Within one test, recent searches survive closing and reopening
 * the screen until the clear-history row is tapped.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.fragments.pretraga.TekstualnaPretragaFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;

/**
 * Job: text search from the drawer (TekstualnaPretragaFragment) — suggestions from
 * /elastic/searchCBP from three characters, a suggestion or the typed text opens the ads list,
 * recent searches, and saving the search (/savedSearch/add) when signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TextSearchTest {

    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        BrowseUi.close(main);
    }

    private TekstualnaPretragaFragment openSearch() {
        BrowseUi.openDrawerItem(main.get(), R.id.tekstualnaPretraga);
        return BrowseUi.waitForTop(main.get(), TekstualnaPretragaFragment.class);
    }

    private static void type(TekstualnaPretragaFragment s, String text) {
        ((EditText) s.getView().findViewById(R.id.search_edittext)).setText(text);
        // Lets the text-change handling run for 300 ms before the caller inspects the list.
        AppTestSupport.settle(300);
    }

    /** Waits for the list to show the ad and none of the others the search must leave out. */
    private void waitForOnly(String title) {
        AppTestSupport.waitFor(() -> BrowseUi.adTitles(main.get()).contains(title), 10000);
        List<String> titles = BrowseUi.adTitles(main.get());
        for (String other : List.of("Volkswagen Golf 7 1.6 TDI", "Renault Clio 1.2 plin", "iPhone 13 128GB", "Yamaha MT-07", "Tesla Model 3 Long Range")) {
            // The expected title itself is skipped, and any failure message names the title that
            // should not be there.
            if (!other.equals(title)) assertFalse(other, titles.contains(other));
        }
    }

    /**
     * The history list shows both suggestions and recent searches, so zero adapter items means the
     * list shows nothing at all.
     */
    private static int rows(TekstualnaPretragaFragment s) {
        return ((RecyclerView) s.getView().findViewById(R.id.history)).getAdapter().getItemCount();
    }

    @Test
    public void suggestionFromThreeCharactersOpensItsAds() {
        main = BrowseUi.startMain();
        TekstualnaPretragaFragment s = openSearch();

        type(s, "ya");
        // Two characters produce no suggestions. At three ("yam") the server is asked and category
        // paths ending in Yamaha appear.
        assertEquals(0, rows(s));
        type(s, "yam");
        AppTestSupport.waitFor(() -> AppTestSupport.findText(s.getView(), "Vozila > Motocikli > Motocikli > Yamaha") != null, 10000);
        assertNotNull(AppTestSupport.findText(s.getView(), "Vozila > Motocikli > Motocikli > Yamaha > MT-07"));

        // Tapping the category suggestion opens the ads list filtered to it, so only the Yamaha ad
        // may remain.
        BrowseUi.clickText(s.getView(), "Vozila > Motocikli > Motocikli > Yamaha");
        BrowseUi.waitForTop(main.get(), OglasiFragment.class);
        waitForOnly("Yamaha MT-07");
    }

    @Test
    public void typedSearchOpensTheListAndIsKeptAmongRecentSearches() {
        main = BrowseUi.startMain();
        TekstualnaPretragaFragment s = openSearch();
        type(s, "tesla");
        // Here the typed text itself is searched with the search button, not a suggestion.
        s.getView().findViewById(R.id.pretraziButton).performClick();
        BrowseUi.waitForTop(main.get(), OglasiFragment.class);
        waitForOnly("Tesla Model 3 Long Range");

        // Reopening search shows "tesla" as a recent search, plus the row that clears the history.
        TekstualnaPretragaFragment again = openSearch();
        // the recent search and the row that clears the history
        assertNotNull(AppTestSupport.findText(again.getView(), "tesla"));
        assertNotNull(AppTestSupport.findText(again.getView(), "Izbriši istoriju"));
        // Tapping the recent entry repeats the same search and gives the same single result.
        BrowseUi.clickText(again.getView(), "tesla");
        BrowseUi.waitForTop(main.get(), OglasiFragment.class);
        waitForOnly("Tesla Model 3 Long Range");

        TekstualnaPretragaFragment third = openSearch();
        BrowseUi.clickText(third.getView(), "Izbriši istoriju");
        // Clearing empties the list at once. The next open still does not show "tesla", so the
        // clearing outlasts the screen.
        assertEquals(0, rows(third));
        assertNull(AppTestSupport.findText(openSearch().getView(), "tesla"));
    }

    @Test
    public void saveSearchSignedInStoresItOnTheServer() {
        BrowseUi.signIn();
        main = BrowseUi.startMain();
        TekstualnaPretragaFragment s = openSearch();
        type(s, "honda cb");
        // The user is signed in, so saving goes to the server instead of asking to sign in.
        s.getView().findViewById(R.id.sacuvajButton).performClick();

        AppTestSupport.waitFor(() -> "Pretraga sačuvana".equals(ShadowToast.getTextOfLatestToast()), 10000);
        boolean saved = false;
        for (JsonElement e : BrowseUi.state().list("savedSearches")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject req = x.getAsJsonObject("_request");
            // Matches any saved search of this user whose request fullText is "honda cb". The |=
            // keeps the flag true once a match is found, so other saved searches cannot unset it.
            saved |= x.get("_user").getAsInt() == BrowseUi.USER_ID && req.has("fullText") && "honda cb".equals(req.get("fullText").getAsString());
        }
        assertTrue(saved);
    }

    @Test
    public void savingSignedOutAsksToSignInAndShortTextIsRefused() {
        main = BrowseUi.startMain();
        TekstualnaPretragaFragment s = openSearch();
        int before = BrowseUi.state().list("savedSearches").size();

        type(s, "a");
        s.getView().findViewById(R.id.pretraziButton).performClick();
        AppTestSupport.settle(300);
        // A single character is refused with a toast asking for at least 2, and the search screen
        // stays on top.
        assertEquals("Pretraga mora imati najmanje 2 karaktera", ShadowToast.getTextOfLatestToast());
        assertTrue(BrowseUi.top(main.get()) instanceof TekstualnaPretragaFragment);

        type(s, "honda");
        s.getView().findViewById(R.id.sacuvajButton).performClick();
        AppTestSupport.settle(500);
        // When signed out, saving starts the verification activity instead. No saved search is
        // added and the ads list does not open.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VerifikacijaNalogaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before, BrowseUi.state().list("savedSearches").size());
        assertFalse(BrowseUi.top(main.get()) instanceof OglasiFragment);
    }
}
