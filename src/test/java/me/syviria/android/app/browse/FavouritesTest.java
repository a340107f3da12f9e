/*
 * Tests saving and unsaving ads and sellers: the heart on a list cell and the buttons on the ad
 * detail for a signed-in user, and the heart for a signed-out user. The saved state is checked on
 * the server user's "_favAds" and "_favUsers" lists, on the app's StorageManager sets and on the
 * heart colour or button label. Before each change the detail test finishes pending calls, because
 * every change starts a reload of the saved sets.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.JsonObject;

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
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.managers.StorageManager;

/**
 * Job: favourite ads and sellers — the heart on a list cell and the save buttons of the detail,
 * through /ads/addToFavourites, /ads/removeFromFavourites, /user/addToFavourites and
 * /user/removeFromFavourites; signed in only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FavouritesTest {

    /**
     * Id of the ad saved and unsaved in these tests.
     */
    private static final int YAMAHA = 7;
    /**
     * Id of the seed user whose ad is opened and who is saved as a seller.
     */
    private static final int ANA = 2;

    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // Lets the background reloads of saved ads and user data arrive before the screen is
        // destroyed.
        BrowseUi.close(main);
    }

    /** Signs in the browse tests' own user with no saved ads or sellers. */
    private static JsonObject signedInWithoutFavourites() {
        // The server lists are cleared before sign-in, so the user signs in with no saved ads or
        // sellers.
        JsonObject me = BrowseUi.withoutFavourites();
        BrowseUi.signIn();
        return me;
    }

    @Test
    public void listHeartSavesAndUnsavesTheAd() {
        JsonObject me = signedInWithoutFavourites();
        main = BrowseUi.startMain();
        // adCell scrolls the ad's row into view, so the heart belongs to a laid-out cell.
        TextView heart = BrowseUi.adCell(main.get(), "Yamaha MT-07").findViewById(R.id.sacuvaj_u_favorite);

        heart.performClick();
        // The server list is checked first, then the heart must take the saved colour.
        AppTestSupport.waitFor(() -> BrowseUi.contains(me, "_favAds", YAMAHA), 10000);
        assertEquals(Color.parseColor("#f00000"), heart.getCurrentTextColor());

        heart.performClick();
        AppTestSupport.waitFor(() -> !BrowseUi.contains(me, "_favAds", YAMAHA), 10000);
        // After the second click the id leaves the server list and the heart returns to the
        // unsaved colour.
        assertEquals(Color.parseColor("#33ffffff"), heart.getCurrentTextColor());
    }

    @Test
    public void detailSavesAndUnsavesTheAdAndItsSeller() {
        JsonObject me = signedInWithoutFavourites();
        main = BrowseUi.startMain();
        PregledOglasaFragment d = AdDetailTest.open(main.get(), "Yamaha MT-07");

        // each change reloads the saved sets from the server; a reload still on the way from an
        // earlier step would overwrite the one this step waits for
        AppTestSupport.finishCalls();
        // Saving is confirmed on the server, by the changed label and by the app's own saved set.
        BrowseUi.clickText(d.getView(), "Sačuvaj oglas");
        AppTestSupport.waitFor(() -> BrowseUi.contains(me, "_favAds", YAMAHA), 10000);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(d.getView(), "Oglas je sačuvan") != null, 10000);
        // the saved set comes back from the server, so the heart now removes it
        AppTestSupport.waitFor(() -> StorageManager.getInstance().getFavoriteAds().contains(YAMAHA), 10000);
        // This click must remove the save, and it only does so once the set reloaded from the
        // server holds the ad.
        d.getView().findViewById(R.id.sacuvajOglasSlika).performClick();
        AppTestSupport.waitFor(() -> !BrowseUi.contains(me, "_favAds", YAMAHA), 10000);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(d.getView(), "Sačuvaj oglas") != null, 10000);

        AppTestSupport.finishCalls();
        // The seller is saved through the detail's seller button and is checked on the server
        // list, on the label and on the app's saved users.
        BrowseUi.clickText(d.getView(), "Sačuvaj korisnika");
        AppTestSupport.waitFor(() -> BrowseUi.contains(me, "_favUsers", ANA), 10000);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(d.getView(), "Prodavac je sačuvan") != null, 10000);
        AppTestSupport.waitFor(() -> StorageManager.getInstance().getFavoriteUsers().contains(ANA), 10000);
        // Clicking the saved label unsaves the seller; the label that returns is "Sačuvaj
        // prodavca", not the "Sačuvaj korisnika" first clicked.
        BrowseUi.clickText(d.getView(), "Prodavac je sačuvan");
        AppTestSupport.waitFor(() -> !BrowseUi.contains(me, "_favUsers", ANA), 10000);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(d.getView(), "Sačuvaj prodavca") != null, 10000);
    }

    @Test
    public void signedOutHeartAsksToSignInAndSavesNothing() {
        // No sign-in step here, so the user is signed out when the heart is clicked.
        main = BrowseUi.startMain();
        TextView heart = BrowseUi.adCell(main.get(), "Yamaha MT-07").findViewById(R.id.sacuvaj_u_favorite);

        heart.performClick();
        AppTestSupport.settle(300);

        // The heart must start the phone verification screen instead of saving.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VerifikacijaNalogaActivity.class.getName(), next.getComponent().getClassName());
        // The heart keeps its unsaved colour, the user stays signed out and the app's saved ads
        // set stays empty.
        assertEquals(Color.parseColor("#33ffffff"), heart.getCurrentTextColor());
        assertFalse(StorageManager.getInstance().isUserLoggedIn());
        assertTrue(StorageManager.getInstance().getFavoriteAds().isEmpty());
    }
}
