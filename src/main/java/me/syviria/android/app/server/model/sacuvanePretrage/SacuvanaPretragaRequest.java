package me.syviria.android.app.server.model.sacuvanePretrage;

/**
 * Body of /savedSearch/remove: the logged-in user and the id of the saved search to delete.
 */
public class SacuvanaPretragaRequest {
    private Integer userId;
    private String token;
    private int id;

    public SacuvanaPretragaRequest(Integer userId, String token, int id) {
        this.userId = userId;
        this.token = token;
        this.id = id;
    }
}
