package me.syviria.android.app.server.model.cart;

/**
 * A local row after one seller's cart lines: that seller's total.
 */
public class UserPrice {
    int userId;
    double price;

    public UserPrice(int userId, double price) {
        this.userId = userId;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public int getUserId() {
        return userId;
    }
}
