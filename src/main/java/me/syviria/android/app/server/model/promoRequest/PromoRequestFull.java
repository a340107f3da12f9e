package me.syviria.android.app.server.model.promoRequest;

/**
 * Body of /promoRequest/list: the user whose promotion requests are listed. Nothing in the app
 * calls that endpoint yet.
 */
public class PromoRequestFull {
    private Integer userId;
    private String token;

    public PromoRequestFull(Integer userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
