/*
 * Robolectric tests for the profile screens opened from the drawer of MainActivity: basic
 * information, home address, contact data with an SMS-verified new phone, password change and
 * settings. setUp restarts the app and the server, registers the phone through
 * RegistrationTest.register when the server has no username for it, and otherwise signs in. It
 * then starts MainActivity and waits until the stored drawer counters belong to that user. Each
 * test opens one screen with open(), drives its views, waits for a toast and checks the server
 * record through me(). Values are chosen to differ from what is stored, so a test passes whether
 * or not earlier tests already changed the record.
 */
package me.syviria.android.app.accounts;

import static me.syviria.android.app.AppTestSupport.smsCode;
import static me.syviria.android.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import me.syviria.android.app.fragments.mojProfil.KontaktPodaciFragment;
import me.syviria.android.app.fragments.mojProfil.MojaAdresaFragment;
import me.syviria.android.app.fragments.mojProfil.OsnovneInformacijeFragment;
import me.syviria.android.app.fragments.podesavanja.PodesavanjaFragment;
import me.syviria.android.app.fragments.promenaLozinke.PromenaLozinkeFragment;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.views.PopupTextView;

/**
 * My profile, opened from the drawer's "moj profil" rows, for a private user of these tests'
 * own (registered through the app on first use, password tajna123, Budva / Stari grad).
 */
@RunWith(RobolectricTestRunner.class)
public class MojProfilTest {

	/**
	 * Local digits as typed into the app; the server keys its users by "382" + PHONE.
	 */
	private static final String PHONE = "67900301";

	/**
	 * Server state of the run, read directly so that assertions see what the app's requests
	 * stored.
	 */
	private State state;
	private MainActivity main;

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		state = AppTestSupport.startServer().getState();
		// userByPhone is called twice so that an unknown number (null record) gives a null
		// username instead of a failing get.
		JsonElement username = state.userByPhone("382" + PHONE) == null ? null : state.userByPhone("382" + PHONE).get("username");
		// A record without a username, or with a JSON null one, counts as not yet registered, so
		// the full registration runs.
		if (username == null || username.isJsonNull()) {
			RegistrationTest.register(PHONE, "Profil");
		} else {
			AppTestSupport.signIn(PHONE);
		}
		// The activity is built only after registration or sign-in, so it starts with a signed-in
		// user.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the signed-in user's data and counters are reloaded (the profile screens read them)
		waitFor(() -> StorageManager.getInstance().getDrawerProfileCounters() != null
				&& StorageManager.getInstance().getDrawerProfileCounters().getUser().getId() == me().get("id").getAsInt(), 10000);
	}

	/**
	 * Looked up anew on each call, so a check made after a save reads the record as the server now
	 * holds it.
	 */
	private JsonObject me() {
		return state.userByPhone("382" + PHONE);
	}

	/** Clicks a drawer row and returns the fragment it shows. */
	private <T extends Fragment> T open(int row, Class<T> type) {
		main.findViewById(row).performClick();
		// The wait passes only when the container holds a fragment of the wanted type whose view
		// already exists, since the callers use getView() at once; it waits up to 10000 ms.
		waitFor(() -> type.isInstance(main.getFragmentManager().findFragmentById(R.id.main_fragment_container))
				&& main.getFragmentManager().findFragmentById(R.id.main_fragment_container).getView() != null, 10000);
		return type.cast(main.getFragmentManager().findFragmentById(R.id.main_fragment_container));
	}

	/**
	 * Sets the field's text in one step, without key events.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Polls for up to 10000 ms until the most recent toast has exactly this text; used where the
	 * toast follows a server reply.
	 */
	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void basicInformationSaved() {
		View v = open(R.id.osnovne_info_linear, OsnovneInformacijeFragment.class).getView();
		// Before anything is typed, the name field must already hold the name from the server
		// record.
		assertEquals(me().get("name").getAsString(), ((EditText) v.findViewById(R.id.etIme)).getText().toString());

		type(v, R.id.etIme, "Petar");
		type(v, R.id.etPrezime, "Petrović");
		// Tapping the female icon is expected to store gender "f", as the last assertion checks.
		v.findViewById(R.id.ivZenski).performClick();
		v.findViewById(R.id.btnSacuvaj).performClick();
		// The success toast marks the end of the save, so the record is read only after it.
		waitForToast(main.getString(R.string.informacije_uspesno_su_sacuvani_podaci));

		assertEquals("Petar", me().get("name").getAsString());
		assertEquals("Petrović", me().get("surname").getAsString());
		assertEquals("f", me().get("gender").getAsString());
	}

	@Test
	public void addressSaved() {
		View v = open(R.id.adresa_stanovanja_linear, MojaAdresaFragment.class).getView();
		PopupTextView city = v.findViewById(R.id.spnGrad);
		PopupTextView location = v.findViewById(R.id.spnLokacija);
		// the stored address is preselected down to the location
		waitFor(() -> location.getSelectedItem() != null && location.getSelectedItem().item instanceof Lokacija, 10000);

		// Choosing city 1 reloads the location popup. The wait passes once the entry after index 0
		// is location 1, which tells the new city's list apart from the old one.
		RegistrationTest.pick(city, o -> o instanceof City && ((City) o).getId() == 1);
		waitFor(() -> location.getItems().size() > 1 && location.getItems().get(1).item instanceof Lokacija
				&& ((Lokacija) location.getItems().get(1).item).getId() == 1, 10000);
		RegistrationTest.pick(location, o -> o instanceof Lokacija && ((Lokacija) o).getId() == 3);
		type(v, R.id.etUlicaBroj, "Bulevar 1");
		v.findViewById(R.id.btnSacuvaj).performClick();
		waitForToast(main.getString(R.string.informacije_uspesno_su_sacuvani_podaci));

		JsonArray addresses = me().getAsJsonArray("userAddresses");
		// The save keeps a single address, replacing the stored one instead of adding a second.
		assertEquals(1, addresses.size());
		JsonObject address = addresses.get(0).getAsJsonObject();
		assertEquals(1, address.get("city").getAsInt());
		assertEquals(3, address.get("location").getAsInt());
		assertEquals("Bulevar 1", address.get("street").getAsString());
	}

	@Test
	public void newCityWithoutItsLocationIsNotSaved() {
		View v = open(R.id.adresa_stanovanja_linear, MojaAdresaFragment.class).getView();
		PopupTextView city = v.findViewById(R.id.spnGrad);
		PopupTextView location = v.findViewById(R.id.spnLokacija);
		waitFor(() -> location.getSelectedItem() != null && location.getSelectedItem().item instanceof Lokacija, 10000);
		String stored = me().getAsJsonArray("userAddresses").toString();
		// Picks a city other than the stored one: 4 when the stored city is 2, else 2. For
		// example, a stored city 3 gives 2.
		int other = me().getAsJsonArray("userAddresses").get(0).getAsJsonObject().get("city").getAsInt() == 2 ? 4 : 2;

		// saved at once: the new city's locations (a reply on the main looper) have not arrived yet
		RegistrationTest.pick(city, o -> o instanceof City && ((City) o).getId() == other);
		v.findViewById(R.id.btnSacuvaj).performClick();
		// Read without waiting: the refusal toast is shown within the click, before any request is
		// made.
		assertEquals(main.getString(R.string.registracija_usesite_lokacija), ShadowToast.getTextOfLatestToast());

		// Lets pending calls finish, including the late location reply. The address list must then
		// equal its text from before the save, so nothing was sent.
		AppTestSupport.finishCalls();
		assertEquals(stored, me().getAsJsonArray("userAddresses").toString());
	}

	@Test
	public void contactDataWithVerifiedNewPhone() {
		View v = open(R.id.kontakt_podaci_linear, KontaktPodaciFragment.class).getView();
		PopupTextView code = v.findViewById(R.id.spnPozivniBroj);
		// The calling code popup must show +382 before a number is typed.
		waitFor(() -> "+382".equals(code.getText().toString()), 10000);
		// Builds a number the user does not have yet: with one phone stored it is 38267900303. The
		// field gets it without the leading "382".
		String newPhone = "38267900" + (302 + me().getAsJsonArray("phones").size());

		type(v, R.id.etNoviBroj, newPhone.substring(3));
		v.findViewById(R.id.btnPosaljiKod).performClick();
		// The code entry appears once the send request has been answered.
		waitFor(() -> v.findViewById(R.id.llKod).getVisibility() == View.VISIBLE, 10000);
		// a wrong code is refused and adds no row
		LinearLayout rows = v.findViewById(R.id.llTelefoni);
		int before = rows.getChildCount();
		// Whichever of the two six-digit strings differs from the code the server sent, so the
		// code typed is wrong in every case.
		type(v, R.id.etKod, smsCode(newPhone).equals("000000") ? "111111" : "000000");
		v.findViewById(R.id.btnPotvrdiKod).performClick();
		waitForToast(main.getString(R.string.verifikacija_pogresan_kod));
		assertEquals(before, rows.getChildCount());

		type(v, R.id.etKod, smsCode(newPhone));
		v.findViewById(R.id.btnPotvrdiKod).performClick();
		// The right code adds exactly one row, at index before, which the next line uses.
		waitFor(() -> rows.getChildCount() == before + 1, 10000);
		// the new number is shown on WhatsApp too
		((CheckBox) rows.getChildAt(before).findViewById(R.id.cbWhatsapp)).setChecked(true);
		type(v, R.id.etEmail, "novi" + PHONE + "@example.com");
		v.findViewById(R.id.btnSacuvaj).performClick();
		waitForToast(main.getString(R.string.informacije_uspesno_su_sacuvani_podaci));

		assertEquals("novi" + PHONE + "@example.com", me().getAsJsonObject("email").get("email").getAsString());
		JsonObject added = null;
		// Searches the server's phones for the new number so that its WhatsApp flag can be
		// checked.
		for (JsonElement p : me().getAsJsonArray("phones")) {
			if (newPhone.equals(p.getAsJsonObject().get("phone").getAsString())) added = p.getAsJsonObject();
		}
		assertTrue(added.get("whatsapp").getAsBoolean());
	}

	@Test
	public void passwordChanged() {
		View v = open(R.id.promjena_sifre_linear, PromenaLozinkeFragment.class).getView();
		// "_password" holds the server's stored password. The new one switches between two values,
		// so it differs from the current one on every run.
		String old = me().get("_password").getAsString();
		String neu = old.equals("nova1234") ? "nova5678" : "nova1234";

		type(v, R.id.etStaraLozinka, old);
		type(v, R.id.etNovaLozinka, neu);
		type(v, R.id.etPonoviLozinku, neu);
		v.findViewById(R.id.btnSacuvaj).performClick();
		waitForToast(main.getString(R.string.promena_lozinke_uspesno));
		assertEquals(neu, me().get("_password").getAsString());
	}

	@Test
	public void shortNewOrWrongOldPasswordRefused() {
		View v = open(R.id.promjena_sifre_linear, PromenaLozinkeFragment.class).getView();
		String current = me().get("_password").getAsString();

		type(v, R.id.etStaraLozinka, current);
		type(v, R.id.etNovaLozinka, "abc12");
		type(v, R.id.etPonoviLozinku, "abc12");
		v.findViewById(R.id.btnSacuvaj).performClick();
		// Checked without waiting: a five-character password is refused before any request.
		assertEquals(main.getString(R.string.promena_6_character), ShadowToast.getTextOfLatestToast());

		type(v, R.id.etStaraLozinka, "pogresna1");
		type(v, R.id.etNovaLozinka, "abcdef12");
		type(v, R.id.etPonoviLozinku, "abcdef12");
		v.findViewById(R.id.btnSacuvaj).performClick();
		// A wrong old password is refused by the server, so this toast has to be awaited.
		waitForToast(main.getString(R.string.promena_lozinke_pogresna_stara));

		// Neither refused attempt changed the stored password.
		assertEquals(current, me().get("_password").getAsString());
	}

	@Test
	public void settingsNotificationsAndMessages() {
		View v = open(R.id.podesavanja_linear, PodesavanjaFragment.class).getView();
		CheckBox notifications = v.findViewById(R.id.dopusti_notifikacije_cb);
		CheckBox messages = v.findViewById(R.id.allow_messages_cb);
		boolean allowed = me().get("allowMessages").getAsBoolean();
		assertEquals(allowed, messages.isChecked());

		// Notifications are a local setting: the click changes StorageManager at once, with no
		// wait.
		boolean notify = StorageManager.getInstance().areNotificationsAllowed();
		assertEquals(notify, notifications.isChecked());
		notifications.performClick();
		assertEquals(!notify, StorageManager.getInstance().areNotificationsAllowed());
		messages.performClick();
		// The messages setting goes to the server, so the test waits until allowMessages flips;
		// the box must then differ from its first state.
		waitFor(() -> me().get("allowMessages").getAsBoolean() != allowed, 10000);
		assertFalse(messages.isChecked() == allowed);
	}
}
