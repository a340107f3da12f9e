/*
 * Carries a user id and token for a history query, either for one entry by item id or for a page
 * of entries by page and limit. Each constructor fills only its own fields and leaves the others
 * null, so a request built for one mode never carries the other mode's values.
 */
package me.syviria.android.app.server.model.cart;

public class HistoryItemsRequest {
    int userId;
    String token;
    Integer item;
    Integer page;
    Integer limit;

    public HistoryItemsRequest() {
    }

    public HistoryItemsRequest(int userId, String token, int item) {
        this.userId = userId;
        this.token = token;
        this.item = item;
    }

    /**
     * For example, new HistoryItemsRequest(7, token, 2, 20) gives page 2, limit 20 and a null
     * item.
     */
    public HistoryItemsRequest(int userId, String token, int page, int limit) {
        this.userId = userId;
        this.token = token;
        this.page = page;
        this.limit = limit;
    }

    public Integer getItem() {
        return item;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getPage() {
        return page;
    }

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public void setItem(Integer item) {
        this.item = item;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
