package me.syviria.android.app.server.model.cart;

import java.util.List;

/**
 * Reply of every /cart call except the history ones: the whole cart, grouped by seller.
 */
public class CartResponse {
    List<CartResponseItem> items;

    public List<CartResponseItem> getItems() {
        return items;
    }
}
