/*
 * Drives the business log-in through the app's own screens against the shared local API server:
 * the signed-out phone screen from LogInTest takes a number, hands it on to the password screen
 * with the full number as an extra, and a typed password either opens the main screen and stores
 * the user or is refused with a toast. Each test starts from a fresh install.
 */
package me.syviria.android.app.accounts;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.activity.registracija.BusinessUserLoginActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.managers.StorageManager;

/** Business log-in: /auth/sms answers status 1 for a number that signs in with a password. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLogInTest {

	@Before
	public void setUp() {
		// Goes before the server is started so that an earlier test's pending calls finish and
		// their effects are wiped before this test sets anything up.
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
	}

	/** The phone screen hands a business number (Nekretnine Budva) on to the password screen. */
	private static BusinessUserLoginActivity openPasswordScreen() {
		VerifikacijaNalogaActivity phone = LogInTest.openPhoneScreen();
		((EditText) phone.findViewById(R.id.etBrojTelefona)).setText("69444555");
		phone.findViewById(R.id.btnPosaljiKod).performClick();
		// Peeking leaves the intent in place, so the next line can still take it.
		waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null, 10000);
		Intent next = shadowOf(phone).getNextStartedActivity();
		assertEquals(BusinessUserLoginActivity.class.getName(), next.getComponent().getClassName());
		// The typed local number comes back with the country code in front: "69444555" becomes
		// "38269444555".
		assertEquals("38269444555", next.getStringExtra("broj_telefona"));
		return Robolectric.buildActivity(BusinessUserLoginActivity.class, next).setup().get();
	}

	private static void typePassword(BusinessUserLoginActivity screen, String password) {
		((EditText) screen.findViewById(R.id.etUnesiSifru)).setText(password);
		screen.findViewById(R.id.btnPrijaviteSe).performClick();
	}

	@Test
	public void businessUserSignsInWithPassword() {
		BusinessUserLoginActivity screen = openPasswordScreen();
		assertEquals("Nekretnine Budva (nekretninebudva)", ((TextView) screen.findViewById(R.id.korisnik)).getText().toString());

		typePassword(screen, "nekretnine1");
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("nekretninebudva", StorageManager.getInstance().getUserData().getUsername());
	}

	@Test
	public void shortOrWrongPasswordIsRefused() {
		BusinessUserLoginActivity screen = openPasswordScreen();

		// Four characters; the toast is read with no wait, so this refusal has to happen on the
		// click itself, before any network call.
		typePassword(screen, "nek1");
		assertEquals(screen.getString(R.string.promena_6_character), ShadowToast.getTextOfLatestToast());

		typePassword(screen, "nekretnine2");
		// This refusal comes from the server's reply, so the test runs the main looper until the
		// toast text matches.
		waitFor(() -> screen.getString(R.string.nesipravan_broj_sifra).equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Nothing was opened, and the user is not stored.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(StorageManager.getInstance().isUserLoggedIn());
	}
}
