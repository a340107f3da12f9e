/*
 * Exercises the add-ad flow against the test API server through the helpers in AdFormScreens. Each
 * test signs in as a seed user, walks from the drawer to the form of a category and fills its rows
 * by their labels. It then checks the latest toast, the top fragment and the server's ads list.
 * App state is reset before each test and the main activity is destroyed after it, so the form's
 * static state does not carry over. The test that adds ads to the server list removes them in a
 * finally block, so later tests see the seeded list.
 */
package me.syviria.android.app.postad;

import static me.syviria.android.app.postad.AdFormScreens.clickText;
import static me.syviria.android.app.AppTestSupport.findText;
import static me.syviria.android.app.postad.AdFormScreens.input;
import static me.syviria.android.app.postad.AdFormScreens.pick;
import static me.syviria.android.app.postad.AdFormScreens.serverAd;
import static me.syviria.android.app.postad.AdFormScreens.serverAdCount;
import static me.syviria.android.app.postad.AdFormScreens.spinner;
import static me.syviria.android.app.postad.AdFormScreens.texts;
import static me.syviria.android.app.postad.AdFormScreens.top;
import static me.syviria.android.app.postad.AdFormScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragment;

/**
 * The rules the add-ad form rests on: the package check before the form, required fields, the
 * phone-model autofill and the accommodation units of a tourism category.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormRulesTest {

	@Before
	public void freshStart() {
		AppTestSupport.freshStart();
	}

	@After
	public void closeScreens() {
		AdFormScreens.closeMain();
	}

	@Test
	public void expiredPackageGetsPopupInsteadOfCategories() {
		// seed user 9 (Auto Otpad Stari): its only package expired 30 days ago
		MainActivity main = AdFormScreens.openMainWithPassword("69000111", "istekao12");
		// Without an active package, the add-ad button should raise a popup instead of opening the
		// group list; the pause lets the package check finish and the dialog show.
		main.findViewById(R.id.dodaj_oglas).performClick();
		AppTestSupport.settle(500);

		// Checking the popup's text tells it apart from any other dialog, and the top fragment
		// must not have become the group list.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertNotNull(findText(popup.getWindow().getDecorView(), "Aktivirajte paket!"));
		assertFalse(top(main) instanceof GrupeFragment);
	}

	@Test
	public void emptyRequiredTitleBlocksSubmit() throws Exception {
		// Signed-in seed user with one image; every required field but the title is filled, so the
		// title alone has to block sending.
		MainActivity main = AdFormScreens.openMain("67111222");
		View form = AdFormScreens.openAddForm(main, "Elektronika", "Laptopovi", 1);
		pick(form, "Proizvođač", "Apple");
		pick(form, "Stanje", "Novo");
		type(form, "Cijena", "900");
		pick(form, "Tip cijene", "Fiksna");
		type(form, "Opis oglasa", "Bez naslova.");
		// Ad count taken just before submit; the same count afterwards means nothing was created.
		int ads = serverAdCount();

		clickText(form, "Pošalji oglas");
		// A fixed wait instead of a condition, because the expected outcome is that nothing
		// changes.
		AppTestSupport.settle(2000);

		assertEquals("Polja sa * su obavezna.", ShadowToast.getTextOfLatestToast());
		assertTrue(top(main) instanceof DodajNoviOglasFragment);
		assertEquals(ads, serverAdCount());
		// the empty title's row is marked: white label on the red row
		TextView label = (TextView) findText(form, "Naslov oglasa");
		// The label's current color is the only sign of the marking checked here.
		assertEquals(Color.WHITE, label.getCurrentTextColor());
	}

	@Test
	public void refusalOverPackageLimitShowsReasonAndKeepsForm() throws Exception {
		// Ana's free package allows 2 ads under Poslovi; two paused ones of hers fill it
		JsonArray ads = AppTestSupport.startServer().getState().list("ads");
		// The filler ads are kept in a list so that the finally block can remove exactly them and
		// the test can change their status in place.
		List<JsonElement> filler = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// Two ads with ids from 9200 up, owned by user 2 in category 51 with status Paused;
			// the loop index in the title keeps them apart.
			filler.add(JsonParser.parseString("{\"id\": " + (9200 + i) + ", \"_user\": 2, \"category\": 51, \"title\": \"Pauziran posao " + i
					+ "\", \"status\": \"Paused\", \"price\": 0, \"city\": 1, \"media\": [], \"specifications\": []}"));
		}
		// Added straight to the server's ads array, so the server's later answers include them
		// without a restart.
		filler.forEach(ads::add);
		try {
			MainActivity main = AdFormScreens.openMain("68222333");
			// A null category stands for a group of one category, whose form opens at once; no
			// images are picked.
			View form = AdFormScreens.openAddForm(main, "Poslovi", null, 0);
			pick(form, "Vrsta posla", "Trgovina");
			pick(form, "Tip oglasa", "Nudim posao");
			type(form, "Cijena", "700");
			pick(form, "Tip cijene", "Fiksna");
			type(form, "Naslov oglasa", "Prodavac u butiku");
			type(form, "Opis oglasa", "Puno radno vrijeme.");
			clickText(form, "Pošalji oglas");
			// Waits for any toast, then settles so the form finishes reacting to the refusal
			// before the checks.
			AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			AppTestSupport.settle(500);

			assertEquals("Dostigli ste limit oglasa u ovoj kategoriji za vaš paket.", ShadowToast.getTextOfLatestToast());
			assertTrue(top(main) instanceof DodajNoviOglasFragment);
			// No ad with the new title reached the server.
			assertNull(serverAd("Prodavac u butiku"));
			// the submit button is usable again
			assertTrue(findText(form, "Pošalji oglas").isClickable());

			// a sold ad no longer counts: with one of them sold the same form posts the ad
			filler.get(0).getAsJsonObject().addProperty("status", "Sold");
			// The status is changed on the server's own JsonObject, so the same form can submit
			// again without being reopened; one sold ad and one paused ad leave room under a limit
			// of 2.
			clickText(form, "Pošalji oglas");
			AppTestSupport.waitFor(() -> top(main) instanceof MojiOglasiFragment && texts(main).contains("Prodavac u butiku"), 15000);
			// The posted ad is added to filler so that the finally block removes it as well,
			// leaving the seeded ads unchanged.
			filler.add(serverAd("Prodavac u butiku"));
		} finally {
			// Runs even when an assertion fails, so a failed run does not leave the category limit
			// filled for later tests.
			filler.forEach(ads::remove);
		}
	}

	@Test
	public void imagesEditedFromFormComeBackToTheSameForm() throws Exception {
		MainActivity main = AdFormScreens.openMain("67111222");
		// Two images are picked before the form opens, and one more is added from the form.
		View form = AdFormScreens.openAddForm(main, "Elektronika", "Laptopovi", 2);
		type(form, "Naslov oglasa", "MacBook Air M1 sa tri slike");

		// The form hands over to the image list; after one more pick, continuing should return to
		// this same form instead of a new one.
		clickText(form, "Izmijeni slike");
		AppTestSupport.waitFor(() -> top(main) instanceof ListaSlikaFragment, 5000);
		AdFormScreens.pickImages(main, 1);
		top(main).getView().findViewById(R.id.lista_slika_nastavi).performClick();

		// only the new image is uploaded; the open form shows all three and keeps what was typed
		AppTestSupport.waitFor(() -> top(main) instanceof DodajNoviOglasFragment && texts(main).contains("Dodali ste 3 fotografija"), 10000);
		// The title typed before the detour is still there, which shows the form instance was
		// kept.
		assertEquals("MacBook Air M1 sa tri slike", input(form, "Naslov oglasa").getText().toString());
		pick(form, "Proizvođač", "Apple");
		pick(form, "Stanje", "Polovno");
		type(form, "Cijena", "800");
		pick(form, "Tip cijene", "Fiksna");
		type(form, "Opis oglasa", "Kao nov.");
		clickText(form, "Pošalji oglas");
		AppTestSupport.waitFor(() -> top(main) instanceof MojiOglasiFragment, 15000);
		// Three media on the server: the two first images plus the one added later.
		assertEquals(3, serverAd("MacBook Air M1 sa tri slike").getAsJsonArray("media").size());
	}

	@Test
	public void phoneModelFillsItsSpecifications() throws Exception {
		MainActivity main = AdFormScreens.openMain("67111222");
		// Phones category, opened with no images.
		View form = AdFormScreens.openAddForm(main, "Elektronika", "Mobilni telefoni", 0);
		pick(form, "Proizvođač", "Apple");
		// The model list is filled only after the maker is chosen, so the test waits until it has
		// more than one entry.
		AppTestSupport.waitFor(() -> spinner(form, "Model").getItems().size() > 1, 5000);
		pick(form, "Model", "iPhone 13");

		// Choosing the model fills the memory, RAM and screen rows later; contentEquals compares
		// the CharSequence from getText directly, and the other rows are read once memory is set.
		AppTestSupport.waitFor(() -> "128 GB".contentEquals(spinner(form, "Memorija").getText()), 5000);
		assertEquals("4 GB", spinner(form, "RAM").getText().toString());
		assertEquals("6.1", input(form, "Dijagonala ekrana").getText().toString());
	}

	@Test
	public void tourismAdCarriesItsAccommodationUnit() throws Exception {
		MainActivity main = AdFormScreens.openMain("67111222");
		// Tourism category with one image; its form has the accommodation units row.
		View form = AdFormScreens.openAddForm(main, "Nekretnine", "Apartmani za odmor", 1);

		clickText(form, "Uredi smještajne jedinice");
		// Each click opens a new dialog, so the latest dialog is fetched again every time: the
		// units list first, then the unit editor.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dodaj jedinicu");
		Dialog unit = ShadowDialog.getLatestDialog();
		((EditText) unit.findViewById(R.id.title)).setText("Studio sa terasom");
		((EditText) unit.findViewById(R.id.numberOfPeople)).setText("3");
		((EditText) unit.findViewById(R.id.email)).setText("marko@example.com");
		((EditText) unit.findViewById(R.id.price)).setText("45");
		// Saving the unit should bring back the units list with the new title in it.
		clickText(unit.getWindow().getDecorView(), "Sačuvaj");
		// saving reopens the list of units
		Dialog list = ShadowDialog.getLatestDialog();
		assertNotNull(findText(list.getWindow().getDecorView(), "Studio sa terasom"));
		list.findViewById(R.id.closeIcon).performClick();
		// After the units list is closed, the form's row shows how many units were added.
		assertEquals("1 smještajnih jedinica", ((TextView) form.findViewById(R.id.smjestaj_spinner)).getText().toString());

		type(form, "Cijena", "45");
		pick(form, "Tip cijene", "Fiksna");
		type(form, "Naslov oglasa", "Apartman Zabjelo sa terasom");
		type(form, "Opis oglasa", "Studio za 3 osobe, 5 minuta od centra.");
		clickText(form, "Pošalji oglas");

		AppTestSupport.waitFor(() -> top(main) instanceof MojiOglasiFragment, 15000);
		JsonObject ad = serverAd("Apartman Zabjelo sa terasom");
		assertNotNull(ad);
		// ad is the server's own object, so polling it sees units that are stored after the ad
		// itself.
		AppTestSupport.waitFor(() -> ad.getAsJsonArray("accommodationUnits").size() == 1, 5000);
		JsonObject saved = ad.getAsJsonArray("accommodationUnits").get(0).getAsJsonObject();
		assertEquals("Studio sa terasom", saved.get("title").getAsString());
		assertEquals(3, saved.get("numberOfPeople").getAsInt());
		// Compared as a double with zero tolerance: the 45 typed in the editor must come back
		// exactly.
		assertEquals(45, saved.get("price").getAsDouble(), 0);
	}
}
