/*
 * Holds either one HistoryItem or a list of HistoryListItem values. The two have different types,
 * and either may be null.
 */
package me.syviria.android.app.server.model.cart;

import java.util.List;

public class HistoryItemsResponse {
    HistoryItem item;
    List<HistoryListItem> items;


    public HistoryItem getItem() {
        return item;
    }

    public List<HistoryListItem> getItems() {
        return items;
    }

    public void setItem(HistoryItem item) {
        this.item = item;
    }

    public void setItems(List<HistoryListItem> items) {
        this.items = items;
    }
}
