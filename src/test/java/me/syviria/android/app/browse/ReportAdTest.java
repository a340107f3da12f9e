/*
 * Reports an ad from its detail screen and checks the result in the server's reports list.
 * openReport reaches the form through AdDetailTest.open and the report link, and it returns only
 * once the loader bar is no longer visible. reportsBy counts matching records, so the assertions
 * measure a change relative to the count taken before acting, not an absolute number.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pregledOglasa.prijavaOglasa.PrijavaOglasaFragment;

/**
 * Job: report an ad from its detail (PrijavaOglasaFragment: types from /adsReportType/list, the
 * report through /adsReport/add); signed in only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ReportAdTest {

    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        BrowseUi.close(main);
    }

    /**
     * Counts stored reports by one user on one ad. A null type counts every type; otherwise only
     * records whose type string equals it are counted. For example, ("Prevara") counts only
     * reports of that type.
     */
    private static int reportsBy(int user, int ad, String type) {
        int n = 0;
        for (JsonElement e : BrowseUi.state().list("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user").getAsInt() == user && r.get("ad").getAsInt() == ad && (type == null || type.equals(r.get("type").getAsString()))) n++;
        }
        return n;
    }

    private PrijavaOglasaFragment openReport() {
        PregledOglasaFragment d = AdDetailTest.open(main.get(), "Tesla Model 3 Long Range");
        BrowseUi.clickText(d.getView(), "Prijavi oglas");
        PrijavaOglasaFragment r = BrowseUi.waitForTop(main.get(), PrijavaOglasaFragment.class);
        // Waits up to 10 s for the loader to stop being visible, so the caller's tap on the type
        // picker finds the form fully loaded.
        AppTestSupport.waitFor(() -> r.getView().findViewById(R.id.loader_bar).getVisibility() != android.view.View.VISIBLE, 10000);
        return r;
    }

    @Test
    public void reportWithTypeAndCommentIsSentAndGoesBack() {
        BrowseUi.signIn();
        main = BrowseUi.startMain();
        // The test relies on the Tesla title opening ad id 5: one report on that detail must raise
        // this count by exactly one.
        int before = reportsBy(BrowseUi.USER_ID, 5, "Prevara");
        PrijavaOglasaFragment r = openReport();
        assertNotNull(AppTestSupport.findText(r.getView(), "Tesla Model 3 Long Range"));

        r.getView().findViewById(R.id.tip_prijave_spn).performClick();
        Dialog types = BrowseUi.lastDialog();
        assertNotNull(types);
        BrowseUi.clickText(types.getWindow().getDecorView(), "Prevara");
        ((EditText) r.getView().findViewById(R.id.komentar_edit)).setText("Traži uplatu unaprijed");
        r.getView().findViewById(R.id.posalji_btn).performClick();

        // The toast is the screen's only sign that the server accepted the report. After it, the
        // count has grown by one and the newest record carries the typed comment.
        AppTestSupport.waitFor(() -> "Prijava poslata.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before + 1, reportsBy(BrowseUi.USER_ID, 5, "Prevara"));
        JsonArray reports = BrowseUi.state().list("reports");
        assertEquals("Traži uplatu unaprijed", reports.get(reports.size() - 1).getAsJsonObject().get("comment").getAsString());
        // After a successful send the app goes back to the ad detail.
        BrowseUi.waitForTop(main.get(), PregledOglasaFragment.class);
    }

    @Test
    public void reportNeedsATypeAndASignedInUser() {
        main = BrowseUi.startMain();
        PregledOglasaFragment d = AdDetailTest.open(main.get(), "Tesla Model 3 Long Range");
        BrowseUi.clickText(d.getView(), "Prijavi oglas");
        // When signed out, the report link starts the account verification activity instead of the
        // form, and the detail stays on top.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VerifikacijaNalogaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BrowseUi.top(main.get()) instanceof PregledOglasaFragment);
        // The signed-out activity is closed here. The second half starts a fresh MainActivity
        // after signing in, which tearDown closes.
        BrowseUi.close(main);

        BrowseUi.signIn();
        main = BrowseUi.startMain();
        int before = BrowseUi.state().list("reports").size();
        PrijavaOglasaFragment r = openReport();
        // Sending with neither a type nor a comment is refused on the device. A toast asks to fill
        // all fields, no report reaches the server and the form stays open.
        r.getView().findViewById(R.id.posalji_btn).performClick();
        // There is no state change to poll for, so the test settles for 500 ms before reading the
        // latest toast.
        AppTestSupport.settle(500);
        assertEquals("Popunite sva polja da bi ste poslali prijavu.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BrowseUi.state().list("reports").size());
        assertTrue(BrowseUi.top(main.get()) instanceof PrijavaOglasaFragment);
    }
}
