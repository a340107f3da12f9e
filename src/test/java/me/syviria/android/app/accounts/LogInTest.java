/*
 * Covers log-in by SMS code through the real screens against the shared local API server: the
 * signed-out main screen's account row opens the phone screen, a local number is sent, the code is
 * read from the server's SMS outbox and typed back. A known number lands on the main screen signed
 * in; a new number goes on to choosing a profile type; a wrong code keeps the code step open. The
 * package-level helpers are reused by the business log-in tests.
 */
package me.syviria.android.app.accounts;

import static me.syviria.android.app.AppTestSupport.settle;
import static me.syviria.android.app.AppTestSupport.smsCode;
import static me.syviria.android.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import me.syviria.android.app.activity.registracija.IzaberiteVrstuProfilaActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.managers.StorageManager;

/** Log in by phone and SMS code, from the drawer's account row of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		AppTestSupport.startServer();
	}

	/** Main screen, signed out: the account row opens the phone screen, with +382 chosen from /country/list. */
	static VerifikacijaNalogaActivity openPhoneScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main screen's first replies arrive before the row is clicked.
		settle(300);
		main.findViewById(R.id.userll).performClick();
		// The click starts the phone screen at once, so the intent is taken here without waiting.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VerifikacijaNalogaActivity.class.getName(), next.getComponent().getClassName());
		VerifikacijaNalogaActivity screen = Robolectric.buildActivity(VerifikacijaNalogaActivity.class, next).setup().get();
		TextView code = screen.findViewById(R.id.spnPozivniBroj);
		// The dial code is filled in only once the country list reply has been handled on the main
		// looper.
		waitFor(() -> "+382".equals(code.getText().toString()), 10000);
		return screen;
	}

	/** Types the local number, asks for a code and waits until the code step shows. */
	static void requestCode(VerifikacijaNalogaActivity screen, String localPhone) {
		((EditText) screen.findViewById(R.id.etBrojTelefona)).setText(localPhone);
		screen.findViewById(R.id.btnPosaljiKod).performClick();
		// The code step shows only after the server has answered the send request.
		waitFor(() -> screen.findViewById(R.id.llUnosKoda).getVisibility() == View.VISIBLE, 10000);
	}

	static void typeCode(VerifikacijaNalogaActivity screen, String code) {
		((EditText) screen.findViewById(R.id.etKod)).setText(code);
		screen.findViewById(R.id.btnPotvrdiKod).performClick();
	}

	@Test
	public void knownUserSignsInWithSmsCode() {
		VerifikacijaNalogaActivity screen = openPhoneScreen();
		requestCode(screen, "67111222");
		// The outbox is keyed by the full number; smsCode matches on its ending.
		typeCode(screen, smsCode("38267111222"));
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("marko", StorageManager.getInstance().getUserData().getUsername());
		// Signed in means a token was saved too, not only the user.
		assertFalse(StorageManager.getInstance().getToken().isEmpty());
	}

	@Test
	public void newNumberGoesOnToRegistration() {
		VerifikacijaNalogaActivity screen = openPhoneScreen();
		requestCode(screen, "67900101");
		// Read now, before the resend, so the two can be compared.
		String code = smsCode("38267900101");
		// asked again within the minute: no new code, the one sent is still the one to type
		screen.findViewById(R.id.btnPosaljiPonovo).performClick();
		waitFor(() -> screen.getString(R.string.verifikacija_kod_vec_poslat).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(code, smsCode("38267900101"));
		typeCode(screen, code);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);

		Intent next = shadowOf(screen).getNextStartedActivity();
		// A new number is not signed in; it is sent to pick a profile type.
		assertEquals(IzaberiteVrstuProfilaActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(StorageManager.getInstance().isUserLoggedIn());
	}

	@Test
	public void wrongCodeIsRefused() {
		VerifikacijaNalogaActivity screen = openPhoneScreen();
		requestCode(screen, "67900102");
		String right = smsCode("38267900102");
		// Always differs from the right code: if the sent code is "000000", "111111" is typed
		// instead.
		typeCode(screen, right.equals("000000") ? "111111" : "000000");
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& screen.getString(R.string.verifikacija_pogresan_kod).equals(ShadowToast.getTextOfLatestToast()), 10000);

		// The code step stays open so another code can be tried.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llUnosKoda).getVisibility());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(StorageManager.getInstance().isUserLoggedIn());
	}
}
