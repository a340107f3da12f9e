/*
 * Drives the cart as seed users and checks the screen against each user's "_cart" array and the
 * "orders" list on the API server. setUp copies the server data and resets
 * Changable.blockAdOpening; tearDown restores the copy, so cart lines, orders and stock changed by
 * one test don't reach another. Tests place lines with inCart before openCart, because the screen
 * reads the cart when it opens, and amountInCart reads quantities back from the server. openCart
 * sets main, screen and list for the steps that follow.
 */
package me.syviria.android.app.mine;

import static me.syviria.android.app.AppTestSupport.waitFor;
import static me.syviria.android.app.mine.MineUi.hasRow;
import static me.syviria.android.app.mine.MineUi.lastDialog;
import static me.syviria.android.app.mine.MineUi.row;
import static me.syviria.android.app.mine.MineUi.state;
import static me.syviria.android.app.mine.MineUi.text;
import static me.syviria.android.app.mine.MineUi.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.constants.Changable;
import me.syviria.android.app.fragments.cart.CartFragment;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavnicaDetaljiFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavniceFragment;

/**
 * The cart (drawer "Korpa"): adding an ad with delivery from its page, quantities, removing,
 * ordering to a delivery address, and the order history. Marko (Podgorica, Centar) buys from
 * TehnoShop: Samsung Galaxy S22 (ad 9, 520 €, 3 in stock) and iPhone 13 (ad 8, 650 €).
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Title shown on the rows of ad 9.
	 */
	private static final String S22 = "Samsung Galaxy S22";

	private MainActivity main;
	private RecyclerView list;
	private View screen;

	@Before
	public void setUp() {
		MineUi.saveServer();
		// a fresh app process starts with ad pages unblocked
		Changable.blockAdOpening = false;
	}

	@After
	public void tearDown() {
		MineUi.restoreServer();
	}

	private static JsonArray cartOf(int userId) {
		// inCart adds lines to the array returned here, and amountInCart reads from it.
		return state().user(userId).getAsJsonArray("_cart");
	}

	/** Puts a line in a user's cart on the server, as an earlier visit would have left it. */
	private static void inCart(int userId, int lineId, int adId, int amount) {
		// A cart line holds its own id, the ad's id and the quantity.
		JsonObject line = new JsonObject();
		line.addProperty("id", lineId);
		line.addProperty("ad", adId);
		line.addProperty("amount", amount);
		cartOf(userId).add(line);
	}

	/**
	 * Returns Integer so that null can mean "no line for this ad"; the first matching line wins.
	 */
	private static Integer amountInCart(int userId, int adId) {
		for (JsonElement e : cartOf(userId)) {
			if (e.getAsJsonObject().get("ad").getAsInt() == adId) return e.getAsJsonObject().get("amount").getAsInt();
		}
		return null;
	}

	private void openCart(String phone) {
		// Signing in comes before startMain because the splash loads the signed-in user's data.
		MineUi.signIn(phone);
		main = MineUi.startMain();
		screen = MineUi.openFromDrawer(main, R.id.cart_relative, CartFragment.class).getView();
		list = screen.findViewById(R.id.list);
	}

	@Test
	public void addFromAdPageAndChangeQuantity() {
		MineUi.signIn(MineUi.MARKO);
		main = MineUi.startMain();
		// Reaches the ad the way a user does: shop list, then shop page, then ad page.
		ProdavniceFragment shops = MineUi.openFromDrawer(main, R.id.webProdavnica, ProdavniceFragment.class);
		RecyclerView shopList = shops.getView().findViewById(R.id.rv_lista_prodavnica);
		waitForRow(shopList, "TehnoShop");
		// clickText taps the nearest parent that takes clicks, which is what opens the shop.
		MineUi.clickText(row(shopList, "TehnoShop"), "TehnoShop");
		RecyclerView ads = MineUi.waitForTop(main, ProdavnicaDetaljiFragment.class).getView().findViewById(R.id.lista_oglasa);
		waitForRow(ads, S22);
		row(ads, S22).findViewById(R.id.main).performClick();
		View adPage = MineUi.waitForTop(main, PregledOglasaFragment.class).getView();

		// sold out meanwhile: nothing goes into the cart
		MineUi.ad(9).addProperty("amount", 0);
		adPage.findViewById(R.id.addToBasketLL).performClick();
		// A fixed pause, because a refused add gives no signal to wait for.
		MineUi.settleFor(500);
		assertNull(amountInCart(1, 9));
		MineUi.ad(9).addProperty("amount", 3);
		adPage.findViewById(R.id.addToBasketLL).performClick();
		// The quantity dialog appears after a successful add; by then the first add has already
		// stored quantity 1 on the server.
		waitFor(() -> lastDialog() != null && lastDialog().findViewById(R.id.amount) != null, 10000);
		Dialog amount = lastDialog();
		assertEquals(Integer.valueOf(1), amountInCart(1, 9));
		assertEquals("1", text(amount.getWindow().getDecorView(), R.id.amount));
		// Increase changes only the dialog's number; save is what sends 2 to the server.
		amount.findViewById(R.id.increase).performClick();
		assertEquals("2", text(amount.getWindow().getDecorView(), R.id.amount));
		amount.findViewById(R.id.save).performClick();
		waitFor(() -> Integer.valueOf(2).equals(amountInCart(1, 9)), 10000);

		MineUi.drawerView(main, R.id.cart_relative).performClick();
		list = MineUi.waitForTop(main, CartFragment.class).getView().findViewById(R.id.list);
		waitForRow(list, S22);
		assertEquals("2", text(row(list, S22), R.id.cart_kolicina));
		// The cart rows include a header naming the seller.
		assertTrue(hasRow(list, "TehnoShop"));

		// Each tap waits for the server before the next, so the quantities go 2, 3, 2, 3 in order.
		row(list, S22).findViewById(R.id.cart_vise).performClick();
		waitFor(() -> Integer.valueOf(3).equals(amountInCart(1, 9)), 10000);
		row(list, S22).findViewById(R.id.cart_manje).performClick();
		waitFor(() -> Integer.valueOf(2).equals(amountInCart(1, 9)), 10000);
		// no more than the 3 in stock
		row(list, S22).findViewById(R.id.cart_vise).performClick();
		waitFor(() -> Integer.valueOf(3).equals(amountInCart(1, 9)), 10000);
		// At 3 of the 3 in stock, this tap asks for 4.
		row(list, S22).findViewById(R.id.cart_vise).performClick();
		// refused by the server: the user is told, and the row shows the server's amount again
		MineUi.waitForToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
		// The row returns to the server's 3 after showing the toast.
		waitFor(() -> "3".equals(text(row(list, S22), R.id.cart_kolicina)), 10000);
		assertEquals(Integer.valueOf(3), amountInCart(1, 9));
	}

	@Test
	public void removeTakesLineOutOfCart() {
		// One line with quantity 1, so removing it leaves the cart empty.
		inCart(1, 5001, 9, 1);
		openCart(MineUi.MARKO);
		waitForRow(list, S22);

		row(list, S22).findViewById(R.id.cart_ukloni).performClick();
		// The server cart empties first, then the screen shows its empty view.
		waitFor(() -> cartOf(1).size() == 0, 10000);
		waitFor(() -> screen.findViewById(R.id.empty).isShown(), 10000);
		assertFalse(hasRow(list, S22));
	}

	@Test
	public void buyOrdersToDeliveryAddress() {
		// Quantity 2 against the stock of 3, so the order leaves 1 in stock.
		inCart(1, 5001, 9, 2);
		openCart(MineUi.MARKO);
		waitForRow(list, S22);
		int ordersBefore = state().list("orders").size();

		screen.findViewById(R.id.buy).performClick();
		Dialog address = lastDialog();
		// The dialog that has a street field is the delivery address dialog.
		assertNotNull(address.findViewById(R.id.street));
		// Marko's address is chosen for him: Crna Gora, Podgorica, Centar
		waitFor(() -> "Centar".equals(text(address.getWindow().getDecorView(), R.id.location)), 10000);
		// The city comes from Marko's saved address together with the location.
		assertEquals("Podgorica", text(address.getWindow().getDecorView(), R.id.city));
		((EditText) address.findViewById(R.id.street)).setText("Bulevar Svetog Petra Cetinjskog 1");
		address.findViewById(R.id.buy).performClick();

		// The new order is appended at index ordersBefore.
		waitFor(() -> state().list("orders").size() == ordersBefore + 1, 10000);
		JsonObject order = state().list("orders").get(ordersBefore).getAsJsonObject();
		assertEquals(6, order.get("_seller").getAsInt());
		// The buyer is user 1, the same id whose cart Marko sees.
		assertEquals(1, order.get("_buyer").getAsInt());
		assertEquals("Na čekanju", order.get("status").getAsString());
		assertEquals("Bulevar Svetog Petra Cetinjskog 1", order.get("street").getAsString());
		assertEquals(1, order.get("location").getAsInt());
		// Stock falls by the ordered quantity: 3 - 2 = 1.
		assertEquals(1, MineUi.ad(9).get("amount").getAsInt());
		// Ordering empties the cart and replaces the list with this message.
		waitFor(() -> "Naručili ste sve proizvode u korpi".equals(text(screen, R.id.empty)) && screen.findViewById(R.id.empty).isShown(), 10000);
		assertEquals(0, cartOf(1).size());
	}

	@Test
	public void historyShowsPastOrder() {
		// Ana (seed user 2) ordered a Samsung Galaxy S22 from TehnoShop yesterday
		openCart("68222333");
		// The history tab lists past orders, one row per seller, with each order's total.
		screen.findViewById(R.id.tab_history).performClick();
		waitForRow(list, "TehnoShop");
		assertTrue(hasRow(list, "520€"));

		// the next history page, asked for while scrolling, comes in first
		MineUi.settleFor(500);
		// Tapping the seller's row opens that order's lines and address.
		MineUi.clickText(row(list, "TehnoShop"), "TehnoShop");
		waitForRow(list, S22);
		assertTrue(hasRow(list, "Mediteranska 10, Stari grad, Budva, Crna Gora"));
		// With an order open, the buy button shows its total instead of offering to order.
		assertEquals("Ukupno: 520€", text(screen, R.id.buy));
		// an old order's lines cannot be changed
		assertFalse(row(list, S22).findViewById(R.id.cart_vise).isShown());

		// back closes the order and shows the history again
		main.onBackPressed();
		// A short pause for the back press to close the order view.
		MineUi.settleFor(200);
		assertTrue(screen.isShown());
		assertFalse(hasRow(list, S22));
		assertTrue(hasRow(list, "TehnoShop"));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void orderNeedsLocation() {
		inCart(1, 5001, 9, 1);
		// Marko's saved address has no location to choose for him
		state().user(1).getAsJsonArray("userAddresses").get(0).getAsJsonObject().remove("location");
		openCart(MineUi.MARKO);
		waitForRow(list, S22);
		int ordersBefore = state().list("orders").size();

		screen.findViewById(R.id.buy).performClick();
		Dialog address = lastDialog();
		// Waits until the location dropdown has its items, so the failure comes from nothing being
		// chosen and not from an empty list.
		waitFor(() -> ((me.syviria.android.app.views.PopupTextView) address.findViewById(R.id.location)).getItems().size() > 1, 10000);
		address.findViewById(R.id.buy).performClick();
		MineUi.waitForToast("Morate izabrati lokaciju");
		MineUi.settleFor(300);
		// A refused order adds nothing to orders and leaves the cart line in place.
		assertEquals(ordersBefore, state().list("orders").size());
		assertEquals(1, cartOf(1).size());
	}

	@Test
	public void orderFromOneSellerKeepsTheOthersLines() {
		inCart(1, 5001, 9, 1);   // TehnoShop, 520 €
		inCart(1, 5002, 6, 2);   // Djelovi Mont, 2 x 120 €
		openCart(MineUi.MARKO);
		// Waits for the second seller's line, so both sellers' lines are on screen.
		waitForRow(list, "Far za Golf 7 lijevi");
		// The drawer bubble counts lines, not quantities: 2 lines although 3 items.
		assertEquals("2", ((android.widget.TextView) MineUi.drawerView(main, R.id.bubble_notifikacija_cart)).getText().toString());
		// The total over all sellers: 520 + 2 × 120 = 760.
		assertEquals("NARUČI SVE: 760€", text(screen, R.id.buy));
		assertTrue(hasRow(list, "Ukupno: 520€"));
		int ordersBefore = state().list("orders").size();

		// The row showing "Ukupno: 240€" is the second seller's, and its button orders from that
		// seller alone.
		row(list, "Ukupno: 240€").findViewById(R.id.cart_naruci_od_prodavca).performClick();
		Dialog address = lastDialog();
		// The dialog's button shows only that seller's total, 240, without the euro sign.
		assertEquals("NARUČI: 240", text(address.getWindow().getDecorView(), R.id.buy));
		waitFor(() -> "Centar".equals(text(address.getWindow().getDecorView(), R.id.location)), 10000);
		address.findViewById(R.id.buy).performClick();

		waitFor(() -> state().list("orders").size() == ordersBefore + 1, 10000);
		// The new order goes to seller 7, the seller of ad 6.
		assertEquals(7, state().list("orders").get(ordersBefore).getAsJsonObject().get("_seller").getAsInt());
		// Only the ordered seller's line leaves the cart; the ad 9 line keeps its quantity of 1.
		assertEquals(Integer.valueOf(1), amountInCart(1, 9));
		assertEquals(null, amountInCart(1, 6));
		waitFor(() -> !hasRow(list, "Far za Golf 7 lijevi"), 10000);
		assertTrue(hasRow(list, S22));
		// The grand total drops to the remaining 520.
		assertEquals("NARUČI SVE: 520€", text(screen, R.id.buy));
	}
}
