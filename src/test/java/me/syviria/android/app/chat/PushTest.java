/*
 * Feeds data-only push messages straight into a CloudMessagingService set up by Robolectric, then
 * inspects what follows. It looks at system notifications recorded by the shadow
 * NotificationManager, their actions and tap intents, in-app popups, and message or notification
 * flags in server state. A tap is reproduced by pulling the saved Intent out of a PendingIntent
 * and starting MainActivity with it, or by sending an action's PendingIntent directly. setUp puts
 * the app in the background by default, so a push becomes a system notification unless a test
 * brings the app forward. Seeded conversations and notifications use fixed ids and are cleared
 * before and after each test.
 */
package me.syviria.android.app.chat;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.chat.ChatUi.GORAN;
import static me.syviria.android.app.chat.ChatUi.GORAN_PHONE;
import static me.syviria.android.app.chat.ChatUi.VESNA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.chat.conversation.MessagesFragment;
import me.syviria.android.app.fragments.chat.list.ChatListFragment;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragment;
import me.syviria.android.app.fragments.notifications.NotificationFragment;
import me.syviria.android.app.fragments.notifications.NotificationsFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.managers.CloudMessagingService;

/**
 * Push messages as the host delivers them to CloudMessagingService.onMessageReceived: a chat
 * message, a rejected ad and a plain notification become system notifications whose taps go
 * Splash -> Main -> Utils.handleIntent; the chat one's "Označi kao pročitano" action reaches
 * ChatReceiver. The tests' own users Goran (receiver) and Vesna (sender).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		ChatUi.ownUsers();
		ChatUi.clearOwnData();
		// unless a test brings the app forward, it is in the background when the push arrives
		ChatUi.appInBackground();
	}

	@After
	public void tearDown() {
		ChatUi.clearOwnData();
	}

	/**
	 * Shadow of the application's NotificationManager. getAllNotifications lists only what is
	 * currently posted, so a cancelled notification drops out of it.
	 */
	private static ShadowNotificationManager notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Takes key/value pairs in order. Because the loop stops at i + 1 < length, a trailing key
	 * without a value is dropped silently. A fresh service is set up for each push, and the settle
	 * of 200 gives work posted from onMessageReceived a chance to run.
	 */
	private static void push(String... kv) {
		RemoteMessage.Builder b = new RemoteMessage.Builder("app");
		for (int i = 0; i + 1 < kv.length; i += 2) b.addData(kv[i], kv[i + 1]);
		Robolectric.setupService(CloudMessagingService.class).onMessageReceived(b.build());
		AppTestSupport.settle(200);
	}

	private static Notification only() {
		List<Notification> all = notifications().getAllNotifications();
		// Exactly one notification must be posted, so every caller also checks that no duplicate
		// or extra one was created.
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static String title(Notification n) {
		// String.valueOf turns a missing title into the text "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static Notification.Action action(Notification n, String title) {
		// The label is compared with contentEquals because the action title is a CharSequence. A
		// null actions array, or no match, yields null.
		if (n.actions != null) for (Notification.Action a : n.actions) if (title.contentEquals(a.title)) return a;
		return null;
	}

	/** The intent a tap on this pending intent starts. */
	private static Intent tapped(PendingIntent pi) {
		// The shadow keeps the intent the pending intent was built with, so a test can launch that
		// intent itself.
		return shadowOf(pi).getSavedIntent();
	}

	private static void pushChat(int conversation, int messageId, String text) {
		// Every chat push carries the same action and sender title. The ids are sent as strings
		// because push data holds only strings.
		push("action", "me.oglasi.actions.chat.received", "title", "Vesna", "message", text,
				"conversationId", String.valueOf(conversation), "messageId", String.valueOf(messageId));
	}

	@Test
	public void chatPushPostsANotificationWhoseActionMarksTheConversationRead() throws Exception {
		ChatUi.conversation(9501, VESNA, GORAN, "Stiže li poruka?");
		AppTestSupport.signIn(GORAN_PHONE);

		pushChat(9501, 95010, "Stiže li poruka?");
		Notification n = only();
		assertEquals("Vesna", title(n));
		// The push alone must mark the message received on the server, while the next line checks
		// it is still unread.
		waitFor(() -> ChatUi.message(9501, 0).get("received").getAsBoolean(), 10000);
		assertFalse(ChatUi.message(9501, 0).get("read").getAsBoolean());

		Notification.Action markRead = action(n, "Označi kao pročitano");
		assertNotNull(markRead);
		// Sending the action's pending intent runs its target directly. Afterwards the message
		// must become read and the notification must be gone.
		markRead.actionIntent.send();
		waitFor(() -> ChatUi.message(9501, 0).get("read").getAsBoolean(), 10000);
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void tappingAChatNotificationOpensTheConversation() {
		ChatUi.conversation(9502, VESNA, GORAN, "Otvori me iz obavještenja");
		AppTestSupport.signIn(GORAN_PHONE);
		pushChat(9502, 95020, "Otvori me iz obavještenja");

		// Launching Main with the tap's saved intent mimics a user tapping the notification.
		MainActivity main = ChatUi.startMain(tapped(only().contentIntent));
		MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
		ChatUi.waitForRow((RecyclerView) messages.getView().findViewById(R.id.poruke_recycler), "Otvori me iz obavještenja");
		// Showing the conversation marks its message read on the server.
		waitFor(() -> ChatUi.message(9502, 0).get("read").getAsBoolean(), 10000);
	}

	@Test
	public void rejectedAdPushOffersEditingTheAdAmongTheRejectedOnes() {
		AppTestSupport.signIn(GORAN_PHONE);
		// The seo and edit fields come with the rejection; with edit set to true, the notification
		// offers the edit action beside the call action.
		push("action", "me.oglasi.actions.rejected", "title", "Oglas odbijen", "message", "Slike ne prikazuju artikal.",
				"seo", "bicikl-9511", "edit", "true");
		Notification n = only();
		assertEquals("Oglas odbijen", title(n));
		assertNotNull(action(n, "Pozovi administratora"));
		Notification.Action edit = action(n, "Izmijeni oglas");
		assertNotNull(edit);

		// The edit action leads to the user's own ads list.
		MainActivity main = ChatUi.startMain(tapped(edit.actionIntent));
		ChatUi.waitForTop(main, MojiOglasiFragment.class);
	}

	@Test
	public void notificationPushOpensThatNotification() {
		ChatUi.notification(9521, GORAN, "Paket ističe", "Vaš paket ističe za 5 dana.", false);
		AppTestSupport.signIn(GORAN_PHONE);
		push("action", "me.oglasi.actions.notifications", "title", "Paket ističe", "message", "Vaš paket ističe za 5 dana.",
				"backendId", "9521");

		// The backendId ties the push to seeded notification 9521, so the tap opens that
		// notification and marks it read on the server.
		MainActivity main = ChatUi.startMain(tapped(only().contentIntent));
		NotificationFragment one = ChatUi.waitForTop(main, NotificationFragment.class);
		assertEquals("Paket ističe", ChatUi.text(one.getView(), R.id.notifikacija_naslov));
		waitFor(() -> ChatUi.state().find("notifications", 9521).get("read").getAsBoolean(), 10000);
	}

	@Test
	public void inTheForegroundTheOpenConversationTakesItsPushAndOthersPopUp() {
		ChatUi.conversation(9504, VESNA, GORAN, "Prva poruka");
		ChatUi.startProcess();
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		RecyclerView rows = chats.getView().findViewById(R.id.chat_list_recycler);
		ChatUi.waitForRow(rows, "Vesna");
		ChatUi.row(rows, "Vesna").performClick();
		MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
		RecyclerView poruke = messages.getView().findViewById(R.id.poruke_recycler);
		ChatUi.waitForRow(poruke, "Prva poruka");

		// Vesna writes again; the push for this conversation reloads it in place
		ChatUi.addMessage(9504, 95041, VESNA, "Druga poruka");
		// The message is added on the server before the push, so the in-place reload has something
		// new to show. No system notification may appear while this conversation is open.
		pushChat(9504, 95041, "Druga poruka");
		ChatUi.waitForRow(poruke, "Druga poruka");
		assertTrue(notifications().getAllNotifications().isEmpty());

		// a push for another conversation shows the in-app popup
		ChatUi.conversation(9505, VESNA, GORAN, "Iz drugog razgovora");
		pushChat(9505, 95050, "Iz drugog razgovora");
		// Robolectric records the most recent popup window. The push for the other conversation
		// must produce one that shows the message body, still without a system notification.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		assertEquals("Iz drugog razgovora", ChatUi.text(popup.getContentView(), R.id.body));
		assertTrue(notifications().getAllNotifications().isEmpty());

		// tapping the popup opens that conversation
		popup.getContentView().performClick();
		// The new top must be a different MessagesFragment instance with its view created, so the
		// wait cannot end on the conversation that was already open.
		AppTestSupport.waitFor(() -> ChatUi.top(main) instanceof MessagesFragment && ChatUi.top(main) != messages
				&& ChatUi.top(main).getView() != null, 10000);
		ChatUi.waitForRow((RecyclerView) ChatUi.top(main).getView().findViewById(R.id.poruke_recycler), "Iz drugog razgovora");
	}

	@Test
	public void signedOutDeviceGetsAPlainNotificationAndNoReceipt() {
		ChatUi.conversation(9503, VESNA, GORAN, "Niko nije prijavljen");
		ChatUi.signOut();
		pushChat(9503, 95030, "Niko nije prijavljen");
		Notification n = only();
		assertEquals("Vesna", title(n));
		// When signed out, the notification has no actions array at all. After a settle of 500,
		// the message is still not received on the server.
		assertNull(n.actions);
		AppTestSupport.settle(500);
		assertFalse(ChatUi.message(9503, 0).get("received").getAsBoolean());

		// its tap just opens the app on the ads list
		MainActivity main = ChatUi.startMain(tapped(n.contentIntent));
		ChatUi.waitForTop(main, OglasiFragment.class);
	}

	@Test
	public void pushWithoutAnActionIsShownInTheBackgroundAndInTheForeground() {
		AppTestSupport.signIn(GORAN_PHONE);
		// A push with no action key still posts a notification while the app is in the background.
		push("title", "Obavještenje bez akcije", "message", "Samo tekst.");
		assertEquals("Obavještenje bez akcije", title(only()));

		// the same push with the ads list open: its listener takes it and the in-app popup shows it
		MainActivity main = ChatUi.startMain();
		ChatUi.waitForTop(main, OglasiFragment.class);
		// The app moves to the foreground only after the ads list is on top. The second push then
		// shows as a popup, and only() confirms the first notification is still the single one
		// posted.
		ChatUi.appInForeground();
		push("title", "Drugo bez akcije", "message", "Opet samo tekst.");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		assertEquals("Opet samo tekst.", ChatUi.text(popup.getContentView(), R.id.body));
		assertEquals("Obavještenje bez akcije", title(only()));
	}

	@Test
	public void splashStartedWithAnActionButNoExtrasOpensMain() {
		AppTestSupport.signIn(GORAN_PHONE);
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction("me.oglasi.actions.notifications");
		// throughSplash returns the intent Splash starts next. It must target Main and keep the
		// action even though the launch carried no extras.
		Intent next = ChatUi.throughSplash(launch);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("me.oglasi.actions.notifications", next.getAction());

		// MainActivity takes the action and opens the notifications list
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ChatUi.waitForTop(main, NotificationsFragment.class);
	}

	@Test
	public void pushWithoutTitleShowsNothing() {
		AppTestSupport.signIn(GORAN_PHONE);
		// A push with an action and a message but no title must post nothing.
		push("action", "me.oglasi.actions.notifications", "message", "bez naslova");
		assertTrue(notifications().getAllNotifications().isEmpty());
	}
}
