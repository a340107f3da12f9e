/*
 * Holds a reply that can carry one BoughtItem, a list of them, or both, along with a count.
 */
package me.syviria.android.app.server.model.boughtItems;

import java.util.List;

public class BoughtItemsResponse {
    /**
     * The count is stored as given and never derived from items, so it need not equal
     * items.size().
     */
    int count;
    BoughtItem item;
    List<BoughtItem> items;


    public int getCount() {
        return count;
    }

    public BoughtItem getItem() {
        return item;
    }

    public List<BoughtItem> getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItem(BoughtItem item) {
        this.item = item;
    }

    public void setItems(List<BoughtItem> items) {
        this.items = items;
    }
}
