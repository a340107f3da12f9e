/*
 * Drives the registration calculator through MainActivity under Robolectric and checks what
 * reaches the API server's "formRequests" list. setUp records that list's size after a fresh
 * start, and tearDown trims everything past it, so each test's count checks see only its own sends
 * and nothing leaks into the next test. The helpers find an input by the label just before it
 * inside R.id.tehnicki_polja. A test must call loaded first, which waits until that container has
 * been filled.
 */
package me.syviria.android.app.chat;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.chat.ChatUi.GORAN;
import static me.syviria.android.app.chat.ChatUi.GORAN_PHONE;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.tehnickiPregled.TehnickiPregledFragment;

/**
 * Vehicle registration calculator (drawer "Tehnički pregled", links registracija-vozila and
 * forma/{id}): the form comes from /form/getFormBySeo and a filled form goes to /form/add, where
 * the API server keeps it in "formRequests".
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationCalculatorTest {

	/**
	 * Size of formRequests when the test began; the count assertions and tearDown measure against
	 * it.
	 */
	private int requestsBefore;

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		ChatUi.ownUsers();
		// The baseline is read after the fresh start and the user setup, so nothing those steps
		// add is trimmed later.
		requestsBefore = requests().size();
	}

	@After
	public void tearDown() {
		// Removes from the end only, down to the baseline; e.g. a baseline of 4 and a list of 5
		// drops index 4 and stops.
		JsonArray all = requests();
		while (all.size() > requestsBefore) all.remove(all.size() - 1);
	}

	private static JsonArray requests() {
		// tearDown removes entries from the array returned here, so it must be the array held in
		// the server state.
		return ChatUi.state().list("formRequests");
	}

	private static TehnickiPregledFragment loaded(MainActivity main) {
		TehnickiPregledFragment calc = ChatUi.waitForTop(main, TehnickiPregledFragment.class);
		// An empty container means the form has not been built yet; waiting up to 10 s for its
		// first child lets input find the labels.
		waitFor(() -> fields(calc).getChildCount() > 0, 10000);
		return calc;
	}

	private static ViewGroup fields(TehnickiPregledFragment calc) {
		return calc.getView().findViewById(R.id.tehnicki_polja);
	}

	/** The input right after the label with this text (a required field's label ends in " *"). */
	private static View input(TehnickiPregledFragment calc, String label) {
		ViewGroup g = fields(calc);
		// Stops one short of the end because the input is the child after its label, so a label in
		// the last position is never matched.
		for (int i = 0; i + 1 < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// EditText is itself a TextView, so it is excluded to match labels only; stripping "
			// *" lets callers pass a required field's bare name, e.g. "Gorivo *" matches "Gorivo".
			if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().replace(" *", "").equals(label)) {
				return g.getChildAt(i + 1);
			}
		}
		// Lists the texts on screen so a failure shows which labels were actually there.
		throw new AssertionError("no field " + label + " in " + AppTestSupport.visibleTexts(g));
	}

	private static void type(TehnickiPregledFragment calc, String label, String text) {
		((EditText) input(calc, label)).setText(text);
	}

	private static void choose(TehnickiPregledFragment calc, String label, String option) {
		Spinner s = (Spinner) input(calc, label);
		for (int i = 0; i < s.getCount(); i++) {
			// Compares the option with the adapter item itself, so a match needs the spinner's
			// items to be these strings.
			if (option.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	private static String message(TehnickiPregledFragment calc) {
		return ChatUi.text(calc.getView(), R.id.tehnicki_poruka);
	}

	@Test
	public void drawerOpensTheCalculatorAndSendsTheFilledForm() {
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatUi.openFromDrawer(main, R.id.tehnickiPregled, TehnickiPregledFragment.class);
		TehnickiPregledFragment calc = loaded(main);
		// Signed in as Goran, the test fills fuel, year, power and phone; the server stores each
		// label as a key, the phone under "phone", and Goran's id under "_user".
		choose(calc, "Gorivo", "Dizel");
		type(calc, "Godište", "2015");
		type(calc, "Snaga motora", "85");
		type(calc, "Broj telefona", "067123456");
		calc.getView().findViewById(R.id.tehnicki_posalji).performClick();

		// The success message is the signal that sending finished; reading formRequests only after
		// it keeps the count check from running ahead of the send.
		waitFor(() -> "Zahtjev je poslat.".equals(message(calc)), 10000);
		assertEquals(requestsBefore + 1, requests().size());
		JsonObject sent = requests().get(requests().size() - 1).getAsJsonObject();
		assertEquals("Dizel", sent.get("Gorivo").getAsString());
		assertEquals("2015", sent.get("Godište").getAsString());
		assertEquals("85", sent.get("Snaga motora").getAsString());
		assertEquals("067123456", sent.get("phone").getAsString());
		assertEquals(GORAN, sent.get("_user").getAsInt());
	}

	@Test
	public void missingRequiredFieldIsNotSent() {
		// No sign-in, and only fuel and year are filled, leaving power and phone empty, so the
		// click must end in a toast and add nothing.
		MainActivity main = ChatUi.startMain();
		ChatUi.openFromDrawer(main, R.id.tehnickiPregled, TehnickiPregledFragment.class);
		TehnickiPregledFragment calc = loaded(main);
		choose(calc, "Gorivo", "Benzin");
		type(calc, "Godište", "2010");
		calc.getView().findViewById(R.id.tehnicki_posalji).performClick();
		// A fixed pause, because a refused send shows no on-screen message to wait for; 500 ms
		// leaves room for any request to reach the server.
		AppTestSupport.settle(500);
		assertEquals("Popunite obavezna polja.", ShadowToast.getTextOfLatestToast());
		assertEquals(requestsBefore, requests().size());
	}

	@Test
	public void formLinkOpensTheFormByIdAndAnUnknownOneSaysSo() {
		// Reads the real id of the form stored under "registracija-vozila", so the link points at
		// a form that exists.
		int id = ChatUi.form("registracija-vozila").get("id").getAsInt();
		MainActivity main = ChatUi.startMain();
		// Hands the link straight to MainActivity, as if it had arrived from Firebase Dynamic
		// Links, with a forma/{id} path.
		main.checkDynamicLinks(new PendingDynamicLinkData(Uri.parse("https://classifieds.example/forma/" + id), System.currentTimeMillis()));
		TehnickiPregledFragment calc = loaded(main);
		// input throws when there is no "Gorivo" label, so this line asserts that the form's
		// fields were built.
		input(calc, "Gorivo");

		// Leaves the first calculator before the second link, so the fragment checked next is the
		// one that link opens.
		main.onBackPressed();
		AppTestSupport.settle(300);
		// The test treats 999 as an id with no form behind it.
		main.checkDynamicLinks(new PendingDynamicLinkData(Uri.parse("https://classifieds.example/forma/999"), System.currentTimeMillis()));
		TehnickiPregledFragment none = ChatUi.waitForTop(main, TehnickiPregledFragment.class);
		waitFor(() -> "Forma trenutno nije dostupna.".equals(message(none)), 10000);
		// An unavailable form shows only the message and builds no fields.
		assertEquals(0, fields(none).getChildCount());
	}
}
