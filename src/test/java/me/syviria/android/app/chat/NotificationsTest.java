/*
 * Seeds two notifications for the signed-in test user, 9401 already read and 9402 unread, then
 * checks through the drawer that the list, the single-notification view, the read flag stored on
 * the server and the unread badge stay in step. setUp signs in before it starts MainActivity.
 * setUp and tearDown both clear the user's own data, so the fixed ids start from the same state on
 * each run.
 */
package me.syviria.android.app.chat;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.chat.ChatUi.GORAN;
import static me.syviria.android.app.chat.ChatUi.GORAN_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.notifications.NotificationFragment;
import me.syviria.android.app.fragments.notifications.NotificationsFragment;

/**
 * Notifications (drawer "Notifikacije"): the list, opening one, read/unread and the drawer's
 * count of unread ones, for the tests' own user Goran against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * Created in setUp after sign-in, so each test gets an activity that already belongs to the
	 * signed-in user.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		ChatUi.ownUsers();
		ChatUi.clearOwnData();
		ChatUi.notification(9401, GORAN, "Dobrodošli", "Hvala što koristite aplikaciju.", true);
		ChatUi.notification(9402, GORAN, "Oglas odobren", "Vaš oglas Bicikl je objavljen.", false);
		AppTestSupport.signIn(GORAN_PHONE);
		main = ChatUi.startMain();
	}

	@After
	public void tearDown() {
		ChatUi.clearOwnData();
	}

	/**
	 * Looked up from the window's decor view because the badge sits in the drawer, not in a
	 * fragment; it returns the unread count as text.
	 */
	private String badge() {
		return ChatUi.text(main.getWindow().getDecorView(), R.id.bubble_notifikacija_notifications);
	}

	/**
	 * Reads the flag from server state, not from the UI, so a test can tell that a change was
	 * saved and not just drawn.
	 */
	private static boolean read(int id) {
		return ChatUi.state().find("notifications", id).get("read").getAsBoolean();
	}

	@Test
	public void drawerListsNotificationsAndOpeningOneMarksItRead() {
		// With one unread notification seeded, the badge must read 1 before anything is opened.
		waitFor(() -> "1".equals(badge()), 10000);
		NotificationsFragment list = ChatUi.openFromDrawer(main, R.id.notifications_relative, NotificationsFragment.class);
		RecyclerView rv = list.getView().findViewById(R.id.notifikacije_recycler);
		ChatUi.waitForRow(rv, "Oglas odobren");
		assertTrue(ChatUi.hasRow(rv, "Dobrodošli"));
		// The unread marker on that row shows the list reflects the seeded flag.
		assertEquals(View.VISIBLE, ChatUi.row(rv, "Oglas odobren").findViewById(R.id.notifikacija_item_neprocitana).getVisibility());

		ChatUi.row(rv, "Oglas odobren").performClick();
		NotificationFragment one = ChatUi.waitForTop(main, NotificationFragment.class);
		assertEquals("Oglas odobren", ChatUi.text(one.getView(), R.id.notifikacija_naslov));
		assertEquals("Vaš oglas Bicikl je objavljen.", ChatUi.text(one.getView(), R.id.notifikacija_poruka));
		// Opening the notification must set read on the server and then drop the badge from 1 to
		// 0.
		waitFor(() -> read(9402), 10000);
		waitFor(() -> "0".equals(badge()), 10000);
	}

	@Test
	public void longPressTogglesReadAndUnread() {
		NotificationsFragment list = ChatUi.openFromDrawer(main, R.id.notifications_relative, NotificationsFragment.class);
		RecyclerView rv = list.getView().findViewById(R.id.notifikacije_recycler);
		ChatUi.waitForRow(rv, "Dobrodošli");

		// A long press on the read notification turns it unread, raising the badge from 1 to 2;
		// the second long press below brings it back to 1.
		ChatUi.row(rv, "Dobrodošli").performLongClick();
		waitFor(() -> !read(9401) && "2".equals(badge()), 10000);
		waitFor(() -> ChatUi.row(rv, "Dobrodošli").findViewById(R.id.notifikacija_item_neprocitana).getVisibility() == View.VISIBLE, 10000);

		ChatUi.row(rv, "Dobrodošli").performLongClick();
		waitFor(() -> read(9401) && "1".equals(badge()), 10000);
		// The other notification stays unread throughout, so the toggle changes only the pressed
		// row.
		assertFalse(read(9402));
	}
}
