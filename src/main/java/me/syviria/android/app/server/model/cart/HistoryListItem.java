package me.syviria.android.app.server.model.cart;

/**
 * One row of the order history (/cart/listHistory). The full order, with its lines and address,
 * is the HistoryItem loaded by id.
 */
public class HistoryListItem {
    int id;
    String createdAt;
    double price;
    String sellers;

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getSellers() {
        return sellers;
    }
}
