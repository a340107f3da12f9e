package me.syviria.android.app.server.model.cart;

/**
 * One line of the cart: id is the cart line's own id, ad the id of the ad it holds. price is the
 * unit price, so a line costs price * amount.
 */
public class CartItem {
    int id;
    int ad;
    int amount;
    double price;
    String title;
    String image;
    String seo;

    public CartItem() {
    }

    /**
     * A copy, so the amount can be changed without touching the stored cart.
     */
    public CartItem(CartItem item) {
        this.id = item.id;
        this.ad = item.ad;
        this.amount = item.amount;
        this.price = item.price;
        this.title = item.title;
        this.image = item.image;
        this.seo = item.seo;
    }

    public int getAd() {
        return ad;
    }

    public int getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public String getSeo() {
        return seo;
    }

    public String getTitle() {
        return title;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
