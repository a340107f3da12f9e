/*
 * Drives the promote-online screen inside MainActivity under Robolectric, then checks both what
 * the screen shows and the server-side lists it changes. Each test starts after
 * AppTestSupport.freshStart and closes the activity in tearDown. searchPhone is the shared path
 * for two of the tests: it starts the app, opens the drawer row, picks a country from the
 * call-number popup and types the local number. Answers from the server arrive asynchronously, so
 * each check first polls with waitFor for up to 10 seconds.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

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
import me.syviria.android.app.fragments.promoOnline.PromoOnlineFragment;
import me.syviria.android.app.fragments.transfer.TransferFragment;
import me.syviria.android.app.fragments.webview.WebViewFragment;
import me.syviria.android.app.views.PopupTextView;

/**
 * Job: promote an ad online from the drawer (PromoOnlineFragment): country and phone list the
 * phone's ads with their packages (/ads/listAdsWithPromos), a package gives a payment link
 * (/transfer/createLink) opened in WebViewFragment, and the payment result page opens
 * TransferFragment with /transfer/get — which the API server reports unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PromoOnlineTest {

    /**
     * JUnit makes a new instance for each test, so this field is null until a test calls
     * startMain, and tearDown receives whatever was set or null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        // The tests read counts such as the size of the transfers list before they act, rather
        // than assuming a fixed starting number.
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        BrowseUi.close(main);
    }

    private PromoOnlineFragment searchPhone(String phone) {
        main = BrowseUi.startMain();
        BrowseUi.openDrawerItem(main.get(), R.id.promo_online_relative);
        PromoOnlineFragment p = BrowseUi.waitForTop(main.get(), PromoOnlineFragment.class);
        PopupTextView callNumber = p.getView().findViewById(R.id.callNumber);
        // The popup can only offer countries once its items have loaded, so this waits up to 10000
        // ms for a non-empty item list before opening it.
        AppTestSupport.waitFor(() -> callNumber.getItems() != null && !callNumber.getItems().isEmpty(), 10000);
        callNumber.performClick();
        Dialog countries = BrowseUi.lastDialog();
        BrowseUi.clickText(countries.getWindow().getDecorView(), "Crna Gora");
        // Choosing the country row "Crna Gora" has to close the dialog, and it sets the prefix.
        // The local number "68222333" typed next later appears in the transfer data as
        // phone_38268222333.
        assertFalse(countries.isShowing());
        ((EditText) p.getView().findViewById(R.id.phoneNumber)).setText(phone);
        return p;
    }

    /**
     * Builds a minimal main-frame GET request for a URL. This lets the test call the web view
     * client's shouldInterceptRequest directly, because the Robolectric WebView loads no real
     * pages.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void packageOfAnAdOpensItsPaymentLinkAndTheResultStaysUnpaid() {
        // The count taken before searching lets the test prove that exactly one transfer is added,
        // whatever earlier runs left behind.
        int before = BrowseUi.state().list("transfers").size();
        PromoOnlineFragment p = searchPhone("68222333");
        // Waits for the first ad of this phone, then checks that a second ad of the same phone is
        // listed and that the Audi ad is not.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(p.getView(), "Renault Clio 1.2 plin") != null, 10000);
        assertNotNull(AppTestSupport.findText(p.getView(), "Yamaha MT-07"));
        assertTrue(AppTestSupport.findText(p.getView(), "Audi A4 2.0 TDI") == null);

        // the "Istaknuti oglas" package of the Renault's row
        View row = AppTestSupport.findText(p.getView(), "Renault Clio 1.2 plin");
        while (AppTestSupport.findText(row, "Istaknuti oglas") == null) row = (View) row.getParent();
        // The same climb as above goes from the package label up to the card that holds "Izaberi".
        // This way the click lands on the button of this ad's package and not on one belonging to
        // another package or another row.
        View card = AppTestSupport.findText(row, "Istaknuti oglas");
        while (AppTestSupport.findText(card, "Izaberi") == null) card = (View) card.getParent();
        BrowseUi.clickText(card, "Izaberi");

        WebViewFragment w = BrowseUi.waitForTop(main.get(), WebViewFragment.class);
        JsonArray transfers = BrowseUi.state().list("transfers");
        // Choosing a package stores one new transfer on the server before the web view is shown.
        assertEquals(before + 1, transfers.size());
        JsonObject t = transfers.get(transfers.size() - 1).getAsJsonObject();
        // The data array holds the full phone (prefix 382 plus 68222333), the chosen package name
        // and the ad code, compared through Gson's compact toString.
        assertEquals("[\"phone_38268222333\",\"packageName_Istaknuti oglas\",\"adCode_SY000004\"]", t.get("data").toString());
        WebView web = (WebView) w.getView();
        // The web view must load exactly the URL the server stored for this transfer.
        assertEquals(t.get("url").getAsString(), shadowOf(web).getLastLoadedUrl());

        // the payment page returns to its result page, which the web view hands to the app
        String result = "https://listings.example/trans-" + t.get("orderId").getAsString();
        // The result URL ends in the transfer's orderId. Handing it to the client's
        // shouldInterceptRequest makes the app open TransferFragment, which then shows the unpaid
        // message.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, get(result));
        TransferFragment r = BrowseUi.waitForTop(main.get(), TransferFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(r.getView(), "Plaćanje nije izvršeno.") != null, 10000);
        assertFalse(t.get("paid").getAsBoolean());
    }

    @Test
    public void signedInUsersPhoneIsFilledInAndSearched() {
        // Creates the test's own user and an ad with id 979304 owned by it. The finally block
        // removes the ad even when an assertion fails.
        BrowseUi.ownUser();
        BrowseUi.addAd(979304, "Moj oglas za promociju", BrowseUi.USER_ID, 150);
        try {
            BrowseUi.signIn();
            main = BrowseUi.startMain();
            BrowseUi.openDrawerItem(main.get(), R.id.promo_online_relative);
            PromoOnlineFragment p = BrowseUi.waitForTop(main.get(), PromoOnlineFragment.class);

            AppTestSupport.waitFor(() -> AppTestSupport.findText(p.getView(), "Moj oglas za promociju") != null, 10000);
            // Once signed in, the screen fills in the user's phone and the +382 country code
            // without any typing, and lists that user's ad on its own.
            assertEquals(BrowseUi.PHONE, ((EditText) p.getView().findViewById(R.id.phoneNumber)).getText().toString());
            assertEquals("+382", ((PopupTextView) p.getView().findViewById(R.id.callNumber)).getText().toString());
        } finally {
            BrowseUi.removeAd(979304);
        }
    }

    @Test
    public void aPhoneWithoutAdsShowsNoAds() {
        // This number is expected to have no ads. The test waits for the noAds view and also
        // checks that the list is GONE, not just empty.
        PromoOnlineFragment p = searchPhone("20999888");
        AppTestSupport.waitFor(() -> p.getView().findViewById(R.id.noAds).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, p.getView().findViewById(R.id.promoList).getVisibility());
    }
}
