package me.syviria.android.app.server.model.boughtItems;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of the /boughtitems calls. A single order is named by item (get, and update with status);
 * the list is paged by page and limit and filtered by status. Fields a call does not set stay
 * null and are left out of the JSON.
 */
public class BoughtItemsRequest extends BaseRequest {
    Integer item;
    Integer page;
    Integer limit;
    String status;

    public BoughtItemsRequest(Integer userId, String token) {
        super(userId, token);
    }

    public BoughtItemsRequest(Integer userId, String token, int item) {
        super(userId, token);
        this.item = item;
    }

    public BoughtItemsRequest(Integer userId, String token, int page, int limit, String status) {
        super(userId, token);
        this.page = page;
        this.limit = limit;
        this.status = status;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
