/*
 * Pairs one seller's User record with that seller's cart lines; setItems replaces the whole line
 * list, while user is only set by Gson.
 */
package me.syviria.android.app.server.model.cart;

import java.util.List;

import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

/**
 * The cart lines of one seller.
 */
public class CartResponseItem {
    User user;
    List<CartItem> items;

    public List<CartItem> getItems() {
        return items;
    }

    public User getUser() {
        return user;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }
}
