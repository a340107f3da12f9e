/*
 * Signs in as TehnoShop with a password, opens bought items from the drawer, and checks order rows
 * and status tabs against the server's "orders" list. setUp copies the server data and tearDown
 * restores it, so status changes and new orders stay within one test. openAsTehnoShop sets main,
 * screen and list, which the tests read afterwards. buyerOrderReachesSeller runs a buyer session
 * first and then calls it, so the seller's sign-in replaces the buyer's.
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
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.boughtItems.BoughtItemsFragment;
import me.syviria.android.app.fragments.cart.CartFragment;

/**
 * Bought items (drawer "Prodati artikli"): the orders a seller received, by status, and the
 * seller's status changes. Seed: order N000001 of Ana to TehnoShop, pending.
 */
@RunWith(RobolectricTestRunner.class)
public class BoughtItemsTest {

	/**
	 * Code of seed order 1, the order every test looks for.
	 */
	private static final String ORDER = "N000001";

	private MainActivity main;
	private View screen;
	private RecyclerView list;

	@Before
	public void setUp() {
		MineUi.saveServer();
	}

	@After
	public void tearDown() {
		MineUi.restoreServer();
	}

	private void openAsTehnoShop() {
		MineUi.signInWithPassword(MineUi.TEHNO, MineUi.TEHNO_PASS);
		main = MineUi.startMain();
		screen = MineUi.openFromDrawer(main, R.id.bought_items_relative, BoughtItemsFragment.class).getView();
		// The orders list uses the id R.id.cart on this screen.
		list = screen.findViewById(R.id.cart);
	}

	private static String orderStatus(int id) {
		// Reads the status of the order with this id straight from the server.
		return state().find("orders", id).get("status").getAsString();
	}

	@Test
	public void sellerSendsPendingOrder() {
		openAsTehnoShop();
		waitForRow(list, ORDER);
		View order = row(list, ORDER);
		assertEquals("Ana Anić", buyerName(order));
		assertEquals("Crna Gora, Budva", text(order, R.id.location));
		assertEquals("Mediteranska 10", text(order, R.id.street));
		assertEquals("Na čekanju", text(order, R.id.status));

		// Send moves the order from "Na čekanju" to "Poslato", so it leaves the pending tab and
		// shows up under tab_poslato.
		order.findViewById(R.id.send).performClick();
		waitFor(() -> "Poslato".equals(orderStatus(1)), 10000);
		assertFalse(hasRow(list, ORDER));

		screen.findViewById(R.id.tab_poslato).performClick();
		waitForRow(list, ORDER);
		assertEquals("Poslato", text(row(list, ORDER), R.id.status));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void buyerOrderReachesSeller() {
		// Marko orders one Lenovo ThinkPad T14 (ad 11) from TehnoShop through his cart
		JsonObject line = new JsonObject();
		line.addProperty("id", 5101);
		line.addProperty("ad", 11);
		line.addProperty("amount", 1);
		// The line goes straight into user 1's "_cart" on the server, where the cart screen reads
		// it when it opens.
		state().user(1).getAsJsonArray("_cart").add(line);
		MineUi.signIn(MineUi.MARKO);
		MainActivity buyer = MineUi.startMain();
		View cart = MineUi.openFromDrawer(buyer, R.id.cart_relative, CartFragment.class).getView();
		waitForRow(cart.findViewById(R.id.list), "Lenovo ThinkPad T14");
		cart.findViewById(R.id.buy).performClick();
		Dialog address = lastDialog();
		// Waits until the address dialog has chosen the location "Centar", so the order is placed
		// with a location.
		waitFor(() -> "Centar".equals(text(address.getWindow().getDecorView(), R.id.location)), 10000);
		// The new order is appended, so it sits at index before.
		int before = state().list("orders").size();
		address.findViewById(R.id.buy).performClick();
		waitFor(() -> state().list("orders").size() == before + 1, 10000);
		// The order code is made by the server, so the test reads it back to find the seller's
		// row.
		String code = state().list("orders").get(before).getAsJsonObject().get("code").getAsString();

		// TehnoShop sees it among its pending orders, and the drawer counts both
		openAsTehnoShop();
		waitForRow(list, code);
		assertTrue(buyerName(row(list, code)).startsWith("Marko"));
		// The new order and the seed order are both pending, which is why the drawer bubble shows
		// 2.
		assertTrue(hasRow(list, ORDER));
		assertEquals("2", ((TextView) MineUi.drawerView(main, R.id.bubble_notifikacija_bought_items)).getText().toString());
	}

	@Test
	public void deliveredOrderCannotGoBack() {
		// The status is set on the server before the screen opens, so the delivered tab loads the
		// order already delivered.
		state().find("orders", 1).addProperty("status", "Dostavljeno");
		openAsTehnoShop();
		screen.findViewById(R.id.tab_dostavljeno).performClick();
		waitForRow(list, ORDER);

		// Sending a delivered order is refused by the server; the checks below confirm that
		// neither the row nor the record changed.
		row(list, ORDER).findViewById(R.id.send).performClick();
		// refused by the server: the row comes back on this tab, still delivered
		waitForRow(list, ORDER);
		assertEquals("Dostavljeno", text(row(list, ORDER), R.id.status));
		assertEquals("Dostavljeno", orderStatus(1));

		// the delivered tab, loaded again, still holds it
		screen.findViewById(R.id.tab_na_cekanju).performClick();
		MineUi.settleFor(300);
		screen.findViewById(R.id.tab_dostavljeno).performClick();
		waitForRow(list, ORDER);
	}

	private static String buyerName(View order) {
		// Trimmed so the equality and startsWith checks ignore any spaces around the name.
		return text(order, R.id.name).trim();
	}
}
