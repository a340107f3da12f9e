/*
 * Runs chat scenarios between the two users made by ChatUi.ownUsers. Each test puts conversations
 * straight into the server state, signs in by phone number to choose which user the app acts as,
 * starts MainActivity through the splash, and then checks both the screens and the stored
 * conversation objects. setUp and tearDown both clear every conversation and notification of the
 * two users, so fixed ids such as 9301 never clash between tests. Tests that need an ad add a copy
 * and remove it in a finally block. Screen updates arrive asynchronously, so checks poll with
 * waitFor or ChatUi.waitForRow for up to 10 s.
 */
package me.syviria.android.app.chat;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.chat.ChatUi.GORAN;
import static me.syviria.android.app.chat.ChatUi.GORAN_PHONE;
import static me.syviria.android.app.chat.ChatUi.VESNA;
import static me.syviria.android.app.chat.ChatUi.VESNA_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import me.syviria.android.app.fragments.chat.conversation.MessagesFragment;
import me.syviria.android.app.fragments.chat.list.ChatListFragment;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;

/**
 * Chat list (drawer "Moje poruke") and conversations between the tests' own users Goran and
 * Vesna, against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		AppTestSupport.freshStart();
		// ownUsers adds each user only if no user with that id exists yet, so calling it before
		// every test does not duplicate them.
		ChatUi.ownUsers();
		ChatUi.clearOwnData();
	}

	@After
	public void tearDown() {
		// Clearing afterwards as well leaves no chat data of these users in the shared server
		// state for the tests that run next.
		ChatUi.clearOwnData();
	}

	private static RecyclerView list(ChatListFragment f) {
		return f.getView().findViewById(R.id.chat_list_recycler);
	}

	@Test
	public void drawerOpensTheChatListWithTheUnreadBadge() {
		// Creates one unread message from VESNA to GORAN, so GORAN's drawer badge should read "1"
		// once the count arrives.
		ChatUi.conversation(9301, VESNA, GORAN, "Je li bicikl još na prodaju?");
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		waitFor(() -> "1".equals(ChatUi.text(main.getWindow().getDecorView(), R.id.bubble_notifikacija_moje_poruke)), 10000);

		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(chats), "Vesna");
		View row = ChatUi.row(list(chats), "Vesna");
		assertEquals("Je li bicikl još na prodaju?", ChatUi.text(row, R.id.chat_item_poruka));
		// The row shows the last message as its preview and an unread count of one.
		assertEquals("1", ChatUi.text(row, R.id.chat_item_neprocitano));
	}

	@Test
	public void conversationFromTheListIsReadRepliedAndShownToTheOtherUser() {
		ChatUi.conversation(9302, VESNA, GORAN, "Može li dogovor oko cijene?");
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(chats), "Vesna");
		ChatUi.row(list(chats), "Vesna").performClick();

		MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
		RecyclerView poruke = messages.getView().findViewById(R.id.poruke_recycler);
		ChatUi.waitForRow(poruke, "Može li dogovor oko cijene?");
		assertEquals("Vesna", ChatUi.text(messages.getView(), R.id.poruke_korisnik));
		// opening it marks Vesna's message read and the drawer's count drops
		waitFor(() -> ChatUi.message(9302, 0).get("read").getAsBoolean(), 10000);
		// The badge reaching 0 shows the app refreshed the drawer count after reading, not just
		// the server's read flag.
		waitFor(() -> "0".equals(ChatUi.text(main.getWindow().getDecorView(), R.id.bubble_notifikacija_moje_poruke)), 10000);

		((EditText) messages.getView().findViewById(R.id.poruke_tekst)).setText("Može, javite se sutra.");
		messages.getView().findViewById(R.id.poruke_posalji).performClick();
		ChatUi.waitForRow(poruke, "Može, javite se sutra.");
		// A successful send clears the input field.
		assertEquals("", ChatUi.text(messages.getView(), R.id.poruke_tekst));
		assertEquals(2, ChatUi.serverConversation(9302).getAsJsonArray("messages").size());
		// The server now holds two messages, and the reply at index 1 is from GORAN.
		assertEquals(GORAN, ChatUi.message(9302, 1).get("user").getAsInt());

		// Vesna sees the reply in the same conversation
		ChatUi.signOut();
		AppTestSupport.signIn(VESNA_PHONE);
		// A second MainActivity, started through the splash while acting as VESNA. Her row's
		// preview is the reply, and the opened conversation holds both messages.
		MainActivity hers = ChatUi.startMain();
		ChatListFragment herChats = ChatUi.openFromDrawer(hers, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(herChats), "Goran");
		assertEquals("Može, javite se sutra.", ChatUi.text(ChatUi.row(list(herChats), "Goran"), R.id.chat_item_poruka));
		ChatUi.row(list(herChats), "Goran").performClick();
		MessagesFragment herMessages = ChatUi.waitForTop(hers, MessagesFragment.class);
		RecyclerView herPoruke = herMessages.getView().findViewById(R.id.poruke_recycler);
		ChatUi.waitForRow(herPoruke, "Može, javite se sutra.");
		assertTrue(ChatUi.hasRow(herPoruke, "Može li dogovor oko cijene?"));
	}

	@Test
	public void messageTheSellerStartsAConversationWithTheFirstMessage() {
		// Ad 9311 is owned by VESNA. The finally block removes it whether or not the test passes.
		ChatUi.addAd(9311, "Bicikl za razgovor", VESNA);
		try {
			AppTestSupport.signIn(GORAN_PHONE);
			MainActivity main = ChatUi.startMain();
			PregledOglasaFragment ad = ChatUi.openAd(main, "Bicikl za razgovor");
			ad.getView().findViewById(R.id.sendMessage).performClick();

			MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
			assertEquals("Vesna", ChatUi.text(messages.getView(), R.id.poruke_korisnik));
			assertEquals(View.VISIBLE, messages.getView().findViewById(R.id.poruke_prazno).getVisibility());
			// Opening the message screen alone creates nothing on the server. The conversation
			// only appears with the first send.
			assertNull("no conversation before the first message", ChatUi.between(GORAN, VESNA));

			((EditText) messages.getView().findViewById(R.id.poruke_tekst)).setText("Zdravo, je li bicikl dostupan?");
			messages.getView().findViewById(R.id.poruke_posalji).performClick();
			RecyclerView poruke = messages.getView().findViewById(R.id.poruke_recycler);
			ChatUi.waitForRow(poruke, "Zdravo, je li bicikl dostupan?");
			JsonObject c = ChatUi.between(GORAN, VESNA);
			assertNotNull(c);
			// The first send creates the conversation and ties it to the ad it was started from.
			assertEquals(9311, c.get("ad").getAsInt());

			// the second message goes to the same conversation
			((EditText) messages.getView().findViewById(R.id.poruke_tekst)).setText("Mogu doći danas.");
			messages.getView().findViewById(R.id.poruke_posalji).performClick();
			ChatUi.waitForRow(poruke, "Mogu doći danas.");
			// c is the object held in the server state list, so it already shows the second
			// message without a fresh lookup. countBetween returning 1 shows that no second
			// conversation was made.
			assertEquals(2, c.getAsJsonArray("messages").size());
			assertEquals(1, ChatUi.countBetween(GORAN, VESNA));
		} finally {
			ChatUi.removeAd(9311);
		}
	}

	@Test
	public void messageTheSellerReopensAnExistingConversation() {
		// ChatUi.conversation stores ad as null. This test shows the app reuses the existing
		// conversation between the two users even though it is not tied to the ad being viewed.
		ChatUi.conversation(9303, GORAN, VESNA, "Pitao sam već za bicikl.");
		ChatUi.addAd(9312, "Drugi bicikl za razgovor", VESNA);
		try {
			AppTestSupport.signIn(GORAN_PHONE);
			MainActivity main = ChatUi.startMain();
			PregledOglasaFragment ad = ChatUi.openAd(main, "Drugi bicikl za razgovor");
			ad.getView().findViewById(R.id.sendMessage).performClick();

			MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
			RecyclerView poruke = messages.getView().findViewById(R.id.poruke_recycler);
			ChatUi.waitForRow(poruke, "Pitao sam već za bicikl.");
			((EditText) messages.getView().findViewById(R.id.poruke_tekst)).setText("I za ovaj drugi?");
			messages.getView().findViewById(R.id.poruke_posalji).performClick();
			ChatUi.waitForRow(poruke, "I za ovaj drugi?");
			// The new message joins conversation 9303, and the pair still has only one
			// conversation.
			assertEquals(2, ChatUi.serverConversation(9303).getAsJsonArray("messages").size());
			assertEquals(1, ChatUi.countBetween(GORAN, VESNA));
		} finally {
			ChatUi.removeAd(9312);
		}
	}

	@Test
	public void sellerWhoTakesNoMessagesHasNoMessageButton() {
		ChatUi.addAd(9313, "Bicikl bez poruka", VESNA);
		// User objects stay in the server state across tests, so the finally block sets
		// allowMessages back to true.
		ChatUi.state().user(VESNA).addProperty("allowMessages", false);
		try {
			AppTestSupport.signIn(GORAN_PHONE);
			MainActivity main = ChatUi.startMain();
			PregledOglasaFragment ad = ChatUi.openAd(main, "Bicikl bez poruka");
			assertEquals(View.GONE, ad.getView().findViewById(R.id.sendMessage).getVisibility());
		} finally {
			ChatUi.state().user(VESNA).addProperty("allowMessages", true);
			ChatUi.removeAd(9313);
		}
	}

	@Test
	public void deletingAConversationTakesItOffTheListAndTheCount() {
		ChatUi.conversation(9304, VESNA, GORAN, "Poruka za brisanje");
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(chats), "Vesna");
		ChatUi.row(list(chats), "Vesna").findViewById(R.id.chat_item_obrisi).performClick();
		// confirm clicks the positive button of the latest yes/no dialog.
		ChatUi.confirm();

		waitFor(() -> chats.getView().findViewById(R.id.chat_list_prazno).getVisibility() == View.VISIBLE, 10000);
		// Deleting only records GORAN in _deletedBy, so the conversation stays on the server while
		// his list shows its empty view.
		assertTrue(ChatUi.contains(ChatUi.serverConversation(9304).getAsJsonArray("_deletedBy"), GORAN));
		// The deleted conversation's unread message no longer counts, so the badge drops from 1 to
		// 0.
		waitFor(() -> "0".equals(ChatUi.text(main.getWindow().getDecorView(), R.id.bubble_notifikacija_moje_poruke)), 10000);
	}

	@Test
	public void blockingAConversationHidesTheInputUntilUnblocked() {
		ChatUi.conversation(9305, VESNA, GORAN, "Poruka za blokiranje");
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(chats), "Vesna");
		ChatUi.row(list(chats), "Vesna").findViewById(R.id.chat_item_blokiraj).performClick();
		ChatUi.confirm();

		// Once blocked, the row shows "Blokirano" and its button switches to "Odblokiraj".
		ChatUi.waitForRow(list(chats), "Blokirano");
		View row = ChatUi.row(list(chats), "Vesna");
		assertEquals("Odblokiraj", ChatUi.text(row, R.id.chat_item_blokiraj));
		// The server records GORAN in the conversation's _blockedBy list.
		assertTrue(ChatUi.contains(ChatUi.serverConversation(9305).getAsJsonArray("_blockedBy"), GORAN));

		row.performClick();
		MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
		ChatUi.waitForRow((RecyclerView) messages.getView().findViewById(R.id.poruke_recycler), "Poruka za blokiranje");
		// In a blocked conversation the input area is hidden and the blocked notice is shown
		// instead.
		assertEquals(View.GONE, messages.getView().findViewById(R.id.poruke_unos).getVisibility());
		assertEquals(View.VISIBLE, messages.getView().findViewById(R.id.poruke_blokirano).getVisibility());

		// Back returns to the list, where the same button now unblocks the conversation.
		main.onBackPressed();
		ChatListFragment again = ChatUi.waitForTop(main, ChatListFragment.class);
		ChatUi.waitForRow(list(again), "Blokirano");
		ChatUi.row(list(again), "Vesna").findViewById(R.id.chat_item_blokiraj).performClick();
		ChatUi.confirm();
		// The row's preview changes from the blocked label back to the last message, and
		// _blockedBy becomes empty on the server.
		ChatUi.waitForRow(list(again), "Poruka za blokiranje");
		assertEquals(0, ChatUi.serverConversation(9305).getAsJsonArray("_blockedBy").size());
	}

	@Test
	public void ownMessagesShowWhetherTheOtherReceivedOrReadThem() {
		ChatUi.conversation(9306, GORAN, VESNA, "Pročitaćeš ovo");
		// Message 0 is set to both received and read, and message 1 only to received. The time
		// label of each of GORAN's own messages then ends in its state: "Pročitano" for the first
		// and "Primljeno" for the second.
		ChatUi.message(9306, 0).addProperty("received", true);
		ChatUi.message(9306, 0).addProperty("read", true);
		ChatUi.addMessage(9306, 93061, GORAN, "A ovo tek stiže");
		ChatUi.message(9306, 1).addProperty("received", true);
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(chats), "Vesna");
		ChatUi.row(list(chats), "Vesna").performClick();
		MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
		RecyclerView poruke = messages.getView().findViewById(R.id.poruke_recycler);
		ChatUi.waitForRow(poruke, "A ovo tek stiže");
		assertTrue(ChatUi.text(ChatUi.row(poruke, "Pročitaćeš ovo"), R.id.poruka_vrijeme).endsWith("Pročitano"));
		assertTrue(ChatUi.text(ChatUi.row(poruke, "A ovo tek stiže"), R.id.poruka_vrijeme).endsWith("Primljeno"));
	}

	@Test
	public void messageNotSentOfflineOrRefusedByTheServerIsKeptWithAWarning() {
		ChatUi.conversation(9307, VESNA, GORAN, "Javi se");
		AppTestSupport.signIn(GORAN_PHONE);
		MainActivity main = ChatUi.startMain();
		ChatListFragment chats = ChatUi.openFromDrawer(main, R.id.moje_poruke_relative, ChatListFragment.class);
		ChatUi.waitForRow(list(chats), "Vesna");
		ChatUi.row(list(chats), "Vesna").performClick();
		MessagesFragment messages = ChatUi.waitForTop(main, MessagesFragment.class);
		ChatUi.waitForRow((RecyclerView) messages.getView().findViewById(R.id.poruke_recycler), "Javi se");

		// offline nothing is sent, and the send button comes back
		AppTestSupport.offline(() -> {
			((EditText) messages.getView().findViewById(R.id.poruke_tekst)).setText("Bez mreže");
			messages.getView().findViewById(R.id.poruke_posalji).performClick();
			// With no network, sending fails with this toast and nothing is stored.
			waitFor(() -> "Poruka nije poslata. Pokušajte ponovo.".equals(ShadowToast.getTextOfLatestToast()), 10000);
			// The send button is enabled again after the failure, so the user can retry.
			assertTrue(messages.getView().findViewById(R.id.poruke_posalji).isEnabled());
		});
		// Clears toasts so the next wait cannot match the toast left by the offline attempt.
		ShadowToast.reset();

		// meanwhile Vesna blocks the conversation
		ChatUi.serverConversation(9307).getAsJsonArray("_blockedBy").add(VESNA);
		((EditText) messages.getView().findViewById(R.id.poruke_tekst)).setText("Evo me");
		// VESNA was added to _blockedBy directly in the server state, so the server refuses this
		// send while the screen still shows the input.
		messages.getView().findViewById(R.id.poruke_posalji).performClick();
		waitFor(() -> "Poruka nije poslata. Pokušajte ponovo.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("Evo me", ChatUi.text(messages.getView(), R.id.poruke_tekst));
		assertTrue(messages.getView().findViewById(R.id.poruke_posalji).isEnabled());
		// After the refusal the typed text stays in the field, the button is enabled again, and
		// the server still holds only the original message.
		assertEquals(1, ChatUi.serverConversation(9307).getAsJsonArray("messages").size());
	}
}
