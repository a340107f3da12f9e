/*
 * End-to-end registration through the app's own screens. openForm requests and types the SMS code
 * on the phone screen from LogInTest, and builds the profile-type activity from the intent that
 * screen started. It then taps the tile with the given title and builds the profile form from the
 * next intent. Each test fills the form and presses finish. A refused form must show its toast,
 * start nothing and leave the server user without a username; an accepted one must start the next
 * activity and store its fields on the server. register and pick are package-visible and reused by
 * MojProfilTest.
 */
package me.syviria.android.app.accounts;

import static me.syviria.android.app.AppTestSupport.settle;
import static me.syviria.android.app.AppTestSupport.smsCode;
import static me.syviria.android.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.State;
import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.activity.registracija.IzaberiteVrstuProfilaActivity;
import me.syviria.android.app.activity.registracija.PopuniProfilActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.views.PopupTextView;

/** Register: a new number, then the profile type, then the profile form sent to /user/update. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private State state;

	@Before
	public void setUp() {
		// Each test uses its own phone number (67900201 to 67900205), so a registration in one
		// test cannot meet a user made by another.
		AppTestSupport.freshStart();
		state = AppTestSupport.startServer().getState();
	}

	/** New number through the SMS screen, then the tapped profile type: the form it opens. */
	private static PopuniProfilActivity openForm(String localPhone, String typeName) {
		VerifikacijaNalogaActivity phone = LogInTest.openPhoneScreen();
		LogInTest.requestCode(phone, localPhone);
		LogInTest.typeCode(phone, smsCode("382" + localPhone));
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// take it on the next line.
		waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null, 10000);

		IzaberiteVrstuProfilaActivity types = Robolectric.buildActivity(IzaberiteVrstuProfilaActivity.class,
				shadowOf(phone).getNextStartedActivity()).setup().get();
		RecyclerView grid = types.findViewById(R.id.lista);
		waitFor(() -> grid.getAdapter() != null, 10000);
		// The grid is measured and laid out at a fixed 1080 x 4000 so that RecyclerView creates
		// child views; without layout there would be no children to search by title.
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 4000);
		// Every tile whose title equals typeName is clicked. The intent taken next must open the
		// profile form.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (typeName.equals(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
				grid.getChildAt(i).findViewById(R.id.main).performClick();
			}
		}
		Intent next = shadowOf(types).getNextStartedActivity();
		assertEquals(PopuniProfilActivity.class.getName(), next.getComponent().getClassName());
		PopuniProfilActivity form = Robolectric.buildActivity(PopuniProfilActivity.class, next).setup().get();
		PopupTextView city = form.findViewById(R.id.spnGrad);
		// the country of the calling code is preselected, and its cities arrive
		waitFor(() -> city.getItems() != null && city.getItems().size() > 1, 10000);
		return form;
	}

	/**
	 * Selects the first item whose wrapped object satisfies the predicate; if none does, an
	 * AssertionError ends the test.
	 */
	static void pick(PopupTextView popup, Predicate<Object> which) {
		List<ObjectItem> items = popup.getItems();
		for (int i = 0; i < items.size(); i++) {
			if (which.test(items.get(i).item)) {
				popup.select(i);
				return;
			}
		}
		throw new AssertionError("no such item");
	}

	private static void pickPlace(PopuniProfilActivity form, int cityId, int locationId) {
		pick(form.findViewById(R.id.spnGrad), o -> o instanceof City && ((City) o).getId() == cityId);
		PopupTextView location = form.findViewById(R.id.spnGLokacija);
		// Choosing a city reloads the location popup, so the wait needs more than one item before
		// a location can be picked.
		waitFor(() -> location.getItems() != null && location.getItems().size() > 1, 10000);
		pick(location, o -> o instanceof Lokacija && ((Lokacija) o).getId() == locationId);
	}

	private static void type(PopuniProfilActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Registers a private user ("Korisnik") through the app: phone, code, type, form; password
	 * tajna123, Budva / Stari grad. Returns the form screen, which has started MainActivity.
	 */
	static PopuniProfilActivity register(String localPhone, String name) {
		// Fixed inputs for a private user: male, city 3 with location 5, an e-mail built from the
		// phone, and password tajna123.
		PopuniProfilActivity form = openForm(localPhone, "Korisnik");
		type(form, R.id.etIme, name);
		type(form, R.id.etPrezime, "Jovanović");
		form.findViewById(R.id.ivMuski).performClick();
		pickPlace(form, 3, 5);
		type(form, R.id.etEmail, "korisnik" + localPhone + "@example.com");
		type(form, R.id.etSifra, "tajna123");
		type(form, R.id.etPonoviteSifru, "tajna123");
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		// The started activity is only peeked, so a caller can still take and check it, as
		// newUserRegistersAndLandsSignedIn does.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
		return form;
	}

	@Test
	public void newUserRegistersAndLandsSignedIn() {
		PopuniProfilActivity form = register("67900201", "Jovan");

		assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StorageManager.getInstance().isUserLoggedIn());
		JsonObject user = state.userByPhone("38267900201");
		// The username saved in the app must match the one the server gave the new user.
		assertEquals(user.get("username").getAsString(), StorageManager.getInstance().getUserData().getUsername());
		// Choosing the "Korisnik" tile stores user type 1.
		assertEquals(1, user.get("type").getAsInt());
		assertEquals("Jovanović", user.get("surname").getAsString());
		assertEquals("tajna123", user.get("_password").getAsString());
		JsonObject address = user.getAsJsonArray("userAddresses").get(0).getAsJsonObject();
		assertEquals(3, address.get("city").getAsInt());
		assertEquals(5, address.get("location").getAsInt());
	}

	@Test
	public void businessRegistersWithSubTypeAndStreet() {
		PopuniProfilActivity form = openForm("67900203", "Prodavci vozila");
		type(form, R.id.etIme, "Auto Jovan");
		// The sub-type popup entry with id 41 is stored as the user's type, as checked at the end.
		pick(form.findViewById(R.id.spnDjelatnost), o -> o instanceof UserType && ((UserType) o).getId() == 41);
		pickPlace(form, 1, 1);
		type(form, R.id.etSifra, "salon123");
		type(form, R.id.etPonoviteSifru, "salon123");

		// a business must give its street
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		// Checked at once: the missing street is caught before any request.
		assertEquals(form.getString(R.string.informacije_unesite_ulicu_i_broj), ShadowToast.getTextOfLatestToast());

		type(form, R.id.etUlicaBroj, "Cetinjski put 5");
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);

		assertTrue(StorageManager.getInstance().isUserLoggedIn());
		JsonObject user = state.userByPhone("38267900203");
		assertEquals(41, user.get("type").getAsInt());
		assertEquals("salon123", user.get("_password").getAsString());
		assertEquals("Cetinjski put 5", user.getAsJsonArray("userAddresses").get(0).getAsJsonObject().get("street").getAsString());
	}

	@Test
	public void businessWithoutSubTypeIsRefused() {
		PopuniProfilActivity form = openForm("67900205", "Prodavci vozila");
		// "Prodavci vozila" has sub-types, so their popup is shown
		assertEquals(View.VISIBLE, form.findViewById(R.id.djelatnost).getVisibility());
		type(form, R.id.etIme, "Auto Marko");
		type(form, R.id.etUlicaBroj, "Njegoševa 2");
		pickPlace(form, 1, 1);
		type(form, R.id.etSifra, "salon123");
		type(form, R.id.etPonoviteSifru, "salon123");

		// the sub-type popup left on "Izaberi"
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		assertEquals("Izaberite djelatnost", ShadowToast.getTextOfLatestToast());
		// After 500 ms for any stray request, no activity may have started and the server user
		// must still have no username and no type.
		settle(500);
		assertNull(shadowOf(form).getNextStartedActivity());
		JsonObject user = state.userByPhone("38267900205");
		assertTrue(user.get("username") == null || user.get("username").isJsonNull());
		assertNull(user.get("type"));

		// With the sub-type set, the same form is accepted and type 41 is stored.
		pick(form.findViewById(R.id.spnDjelatnost), o -> o instanceof UserType && ((UserType) o).getId() == 41);
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
		assertEquals(41, state.userByPhone("38267900205").get("type").getAsInt());
	}

	@Test
	public void refusedPasswordIsNotSentAgainOnceCleared() {
		PopuniProfilActivity form = openForm("67900204", "Korisnik");
		type(form, R.id.etIme, "Petar");
		type(form, R.id.etPrezime, "Petrović");
		form.findViewById(R.id.ivMuski).performClick();
		pickPlace(form, 1, 1);
		type(form, R.id.etEmail, "petar@example.com");
		// the server wants at least 6 characters
		type(form, R.id.etSifra, "abc");
		type(form, R.id.etPonoviteSifru, "abc");
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		waitFor(() -> "proverite podatke".equals(ShadowToast.getTextOfLatestToast()), 10000);

		// without a password the same form goes through
		type(form, R.id.etSifra, "");
		type(form, R.id.etPonoviteSifru, "");
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
		// No "_password" on the server shows that the refused password was not resent with the
		// second, empty submission.
		assertNull(state.userByPhone("38267900204").get("_password"));
	}

	@Test
	public void incompleteFormIsRefused() {
		PopuniProfilActivity form = openForm("67900202", "Korisnik");
		type(form, R.id.etIme, "Milica");
		form.findViewById(R.id.ivZenski).performClick();

		// the city popup left untouched
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		// Each fix in this test lets the next check show its message: first the untouched city.
		assertEquals(form.getString(R.string.registracija_usesite_grad), ShadowToast.getTextOfLatestToast());

		// passwords that differ
		pickPlace(form, 1, 2);
		type(form, R.id.etSifra, "tajna123");
		type(form, R.id.etPonoviteSifru, "tajna124");
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		// With a city and location chosen, differing passwords are refused without a request.
		assertEquals(form.getString(R.string.registracija_sifre_se_ne_poklapaju), ShadowToast.getTextOfLatestToast());

		// the country put back to "Izaberi"
		((PopupTextView) form.findViewById(R.id.spnDrzava)).select(0);
		form.findViewById(R.id.btnZavrsiRegistraciju).performClick();
		// Passwords still differ here, yet the country message appears, so the country is checked
		// before the password match.
		assertEquals(form.getString(R.string.registracija_usesite_drzava), ShadowToast.getTextOfLatestToast());

		// After 500 ms nothing has started and the user is still without a username, so none of
		// the three attempts registered.
		settle(500);
		assertNull(shadowOf(form).getNextStartedActivity());
		JsonElement username = state.userByPhone("38267900202").get("username");
		assertTrue(username == null || username.isJsonNull());
	}
}
