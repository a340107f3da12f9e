/*
 * Covers three ways of creating or changing an ad through the real screens against the test API
 * server. A signed-in user posts a new laptop ad, the same user edits an ad seeded for the test,
 * and a guest posts after confirming a phone number with an SMS code. Each test reaches the form
 * through AdFormScreens, fills rows by their labels and submits. It then reads the server's ads
 * list and checks the stored fields. Every test starts from a fresh app state, and the main
 * activity is destroyed after it.
 */
package me.syviria.android.app.postad;

import static me.syviria.android.app.postad.AdFormScreens.clickText;
import static me.syviria.android.app.postad.AdFormScreens.pick;
import static me.syviria.android.app.postad.AdFormScreens.serverAd;
import static me.syviria.android.app.postad.AdFormScreens.texts;
import static me.syviria.android.app.postad.AdFormScreens.top;
import static me.syviria.android.app.postad.AdFormScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragment;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.views.PopupTextView;

/**
 * Posting an ad through the real screens against the API server: category, images, the form of
 * that category, submit, then my ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAdTest {

	@Before
	public void freshStart() {
		AppTestSupport.freshStart();
	}

	@After
	public void closeScreens() {
		AdFormScreens.closeMain();
	}

	@Test
	public void postAdFromDrawerShowsItInMyAdsAndOnServer() throws Exception {
		MainActivity main = AdFormScreens.openMain("67111222");
		// Seed user signed in by SMS, laptops category, two images picked before the form.
		View form = AdFormScreens.openAddForm(main, "Elektronika", "Laptopovi", 2);

		// The image count text confirms that both picked images reached the form.
		assertTrue(texts(main).contains("Dodali ste 2 fotografija"));
		// the free listing is preselected in the package grid
		assertTrue(texts(main).contains("Izabrano"));
		// the location comes from the profile's address; picking another city loads its locations
		assertEquals("Podgorica", AdFormScreens.spinner(form, "Grad").getText().toString());
		assertEquals("Centar", AdFormScreens.spinner(form, "Lokacija").getText().toString());
		// The city is chosen under its region header; the location list then reloads for that
		// city, so the test waits for more than two entries before choosing one.
		pick(form, "Grad", "Primorski region", "Budva");
		AppTestSupport.waitFor(() -> AdFormScreens.spinner(form, "Lokacija").getItems().size() > 2, 5000);
		pick(form, "Lokacija", "Rozino");
		pick(form, "Proizvođač", "Lenovo");
		pick(form, "Stanje", "Polovno");
		type(form, "Cijena", "650");
		pick(form, "Tip cijene", "Fiksna");
		type(form, "Naslov oglasa", "Lenovo ThinkPad X1 Carbon");
		type(form, "Opis oglasa", "Očuvan laptop, baterija drži 6 sati.");
		clickText(form, "Pošalji oglas");

		// Submitting leads to my ads; waiting until the title is listed there ensures the server
		// has stored the ad before its copy is read.
		AppTestSupport.waitFor(() -> top(main) instanceof MojiOglasiFragment && texts(main).contains("Lenovo ThinkPad X1 Carbon"), 15000);
		JsonObject ad = serverAd("Lenovo ThinkPad X1 Carbon");
		assertNotNull(ad);
		// Each id here is what the server stored for the choices above: owner, category, brand,
		// city, location and the preselected free listing.
		assertEquals(1, ad.get("_user").getAsInt());
		assertEquals(22, ad.get("category").getAsInt());
		assertEquals(9, ad.get("brand").getAsInt());
		// The condition picked as Polovno is stored as the text used.
		assertEquals("used", ad.get("condition").getAsString());
		assertEquals(650, ad.get("price").getAsDouble(), 0);
		assertEquals(3, ad.get("city").getAsInt());
		assertEquals(6, ad.get("location").getAsInt());
		assertEquals(1, ad.get("listing").getAsInt());
		// Both picked images were uploaded as the ad's media.
		assertEquals(2, ad.getAsJsonArray("media").size());
	}

	@Test
	public void editAdFromMyAdsChangesTitleAndPriceOnServer() throws Exception {
		// an ad of Marko's own, made for this test
		JsonArray ads = AppTestSupport.startServer().getState().list("ads");
		// The new id is one more than the largest present, so it cannot clash with a seeded ad.
		int id = 0;
		for (int i = 0; i < ads.size(); i++) {
			id = Math.max(id, ads.get(i).getAsJsonObject().get("id").getAsInt());
		}
		id++;
		// UTC timestamps in ISO form with milliseconds fixed at zero, so createdAt and activated
		// read as the current moment.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.ROOT);
		iso.setTimeZone(TimeZone.getTimeZone("GMT"));
		String now = iso.format(new Date());
		// seo and code include the id to keep them unique; the one specification value and the one
		// media entry give the form something to prefill.
		ads.add(JsonParser.parseString("{\"id\": " + id + ", \"_user\": 1, \"category\": 22, \"title\": \"Lenovo ThinkPad T14 Gen 2\","
				+ " \"seo\": \"lenovo-thinkpad-t14-gen-2-" + id + "\", \"code\": \"SY" + id + "\", \"status\": \"Published\", \"price\": 700,"
				+ " \"oldPrice\": null, \"priceType\": 1, \"priceOnRequest\": false, \"condition\": \"used\", \"description\": \"Radni laptop.\","
				+ " \"country\": 1, \"region\": 1, \"city\": 1, \"location\": 1, \"specifications\": [{\"id\": 202, \"value\": \"16 GB\"}],"
				+ " \"equipment\": [], \"media\": [{\"id\": 9001, \"fd\": \"ads/ad11.jpg\", \"title\": null, \"main\": true, \"priority\": 1, \"visible\": true}],"
				+ " \"createdAt\": \"" + now + "\", \"activated\": \"" + now + "\", \"refreshed\": null, \"views\": 0, \"deliver\": false, \"amount\": 1,"
				+ " \"autoRefresh\": false, \"swapp\": \"No\", \"swapps\": [], \"compatibilities\": [], \"isBuying\": false, \"listing\": 1,"
				+ " \"listingStatus\": \"Free\", \"duration\": 90, \"accommodationUnits\": [], \"brand\": 9, \"product\": 11}").getAsJsonObject());

		MainActivity main = AdFormScreens.openMain("67111222");
		// Opens my ads from the drawer.
		main.findViewById(R.id.moji_oglasi_relative).performClick();
		// the ad's row, wherever it is in the list (ads posted in the same second keep the server's order)
		View[] item = new View[1];
		// item is a one-slot array so that the lambda can keep the row it finds; listRow scrolls
		// through the list because rows off screen are not bound.
		AppTestSupport.waitFor(() -> top(main) instanceof MojiOglasiFragment && top(main).getView() != null
				&& (item[0] = AdFormScreens.listRow(top(main).getView().findViewById(R.id.lista_mojih_oglasa), "Lenovo ThinkPad T14 Gen 2")) != null, 10000);
		// The edit button on that row opens the form for this ad.
		item[0].findViewById(R.id.izmijeni).performClick();

		// the form is filled from the ad 1.5 s after it is built
		AppTestSupport.waitFor(() -> top(main) instanceof DodajNoviOglasFragment && AppTestSupport.findText(top(main).getView(), "Lenovo ThinkPad T14 Gen 2") != null, 10000);
		View form = top(main).getView();
		// The extra settle after the title appears lets the rest of the delayed fill arrive before
		// the fields are read.
		AppTestSupport.settle(500);
		assertEquals("Lenovo ThinkPad T14 Gen 2", AdFormScreens.input(form, "Naslov oglasa").getText().toString());
		assertEquals("700", AdFormScreens.input(form, "Cijena").getText().toString());
		assertEquals("Lenovo", AdFormScreens.spinner(form, "Proizvođač").getText().toString());
		assertEquals("16 GB", AdFormScreens.spinner(form, "RAM").getText().toString());
		// The ad's single media entry counts as one picture on the form.
		assertTrue(texts(main).contains("Dodali ste 1 fotografiju"));

		type(form, "Naslov oglasa", "Lenovo ThinkPad T14 Gen 2 32GB");
		type(form, "Cijena", "640");
		// Only the title and the price change; everything else must come back as it was.
		clickText(form, "Sačuvaj izmjene");

		// find returns the server's own object for this id, so the wait sees the saved update
		// without fetching it again.
		JsonObject ad = AppTestSupport.startServer().getState().find("ads", id);
		AppTestSupport.waitFor(() -> "Lenovo ThinkPad T14 Gen 2 32GB".equals(ad.get("title").getAsString()), 10000);
		assertEquals(640, ad.get("price").getAsDouble(), 0);
		assertEquals(22, ad.get("category").getAsInt());
		// Category, media and the single specification keep their values through the save.
		assertEquals(1, ad.getAsJsonArray("media").size());
		assertEquals("16 GB", ad.getAsJsonArray("specifications").get(0).getAsJsonObject().get("value").getAsString());
	}

	@Test
	public void guestPostsWithSmsCodeAndComesBackSignedIn() throws Exception {
		MainActivity main = AdFormScreens.openMainAsGuest();
		View form = AdFormScreens.openAddForm(main, "Elektronika", "Laptopovi", 1);
		pick(form, "Proizvođač", "Lenovo");
		pick(form, "Stanje", "Polovno");
		// Country, city and location are picked by hand here, unlike the signed-in test where they
		// came from the profile.
		pick(form, "Država", "Crna Gora");
		pick(form, "Grad", "Centralni region", "Podgorica");
		pick(form, "Lokacija", "Zabjelo");
		type(form, "Cijena", "300");
		pick(form, "Tip cijene", "Fiksna");
		type(form, "Naslov oglasa", "Lenovo IdeaPad 3 od gosta");
		type(form, "Opis oglasa", "Prodajem bez naloga.");
		// the guest's own data: name, address and phone
		((EditText) form.findViewById(R.id.user_ime)).setText("Petar");
		// The guest's own address uses separate selectors found by id, passed to the overload of
		// pick that takes a selector directly.
		pick((PopupTextView) form.findViewById(R.id.user_drzava), "Crna Gora");
		pick((PopupTextView) form.findViewById(R.id.user_grad), "Centralni region", "Podgorica");
		pick((PopupTextView) form.findViewById(R.id.user_lokacija), "Zabjelo");
		((EditText) form.findViewById(R.id.user_telefon)).setText("69555777");
		clickText(form, "Pošalji oglas");

		// the first submit asks for a code and shows the code dialog
		AppTestSupport.waitFor(() -> AppTestSupport.smsCode("69555777") != null, 10000);
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		assertNotNull(AppTestSupport.findText(codeDialog.getWindow().getDecorView(), "Verifikacija broja"));
		assertNull(serverAd("Lenovo IdeaPad 3 od gosta"));
		// a wrong code is refused: the reason is shown and nothing is posted
		String code = AppTestSupport.smsCode("69555777");
		((EditText) codeDialog.findViewById(R.id.user_kod)).setText(code.equals("000000") ? "111111" : "000000");
		// Typing in the code field is enough to send it, with no button press. The wrong code is
		// chosen so that it always differs from the real one, and the refusal toast follows.
		AppTestSupport.waitFor(() -> "Broj telefona nije potvrđen. Potvrdite broj kodom iz SMS poruke.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(serverAd("Lenovo IdeaPad 3 od gosta"));
		((EditText) codeDialog.findViewById(R.id.user_kod)).setText(code);

		// six digits send the ad with the new user; the app restarts signed in as that user
		AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		// After the right code the app starts SplashActivity again, and a stored token shows the
		// new user stays signed in.
		assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(StorageManager.getInstance().getToken());
		JsonObject ad = serverAd("Lenovo IdeaPad 3 od gosta");
		assertNotNull(ad);
		// The server keys the new user by the typed local number with a prefix in front of it.
		JsonObject user = AppTestSupport.startServer().getState().userByPhone("38269555777");
		// The ad belongs to the user created from the guest's data, with the name typed in the
		// form.
		assertEquals(user.get("id").getAsInt(), ad.get("_user").getAsInt());
		assertEquals("Petar", user.get("name").getAsString());
		// Location 3 is the server's id for the location picked on the ad.
		assertEquals(3, ad.get("location").getAsInt());
	}
}
