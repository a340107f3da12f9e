package me.syviria.android.app.accounts;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.State;
import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.managers.CloudMessagingService;
import me.syviria.android.app.managers.StorageManager;

/** Log out from the drawer: confirm, the push id is removed at the server, the device forgets the user. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

	private State state;

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		state = AppTestSupport.startServer().getState();
	}

	@Test
	public void logOutFromDrawer() {
		AppTestSupport.signIn("68222333");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsonArray pushIds = state.userByPhone("38268222333").getAsJsonArray("_firebaseIds");
		// the device's push token arrives (no push service here): the app registers it for the user
		String pushId = "push-token-logout-test";
		Robolectric.setupService(CloudMessagingService.class).onNewToken(pushId);
		waitFor(() -> pushIds.contains(new JsonPrimitive(pushId)), 10000);
		// and keeps it with the stored user once the server's reply arrives
		waitFor(() -> StorageManager.getInstance().getUserData().getFirebaseIds() != null
				&& StorageManager.getInstance().getUserData().getFirebaseIds().contains(pushId), 10000);

		main.findViewById(R.id.izloguj_se_relative).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.prijavi_se_btn).performClick();

		assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(StorageManager.getInstance().isUserLoggedIn());
		waitFor(() -> !pushIds.contains(new JsonPrimitive(pushId)), 10000);
	}
}
