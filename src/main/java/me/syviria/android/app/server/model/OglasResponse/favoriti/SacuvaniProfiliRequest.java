/*
 * Carries the user, paging and type values that Gson writes as the request body; it has setters
 * only, no getters.
 */
package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /user/listFavourites. type is a user type id; 0 means all types.
 */
public class SacuvaniProfiliRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * page, limit and type are primitives, so each is always sent; a type that is never set stays
     * 0, which asks for every user type.
     */
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("limit")
    @Expose
    private int limit;
    @SerializedName("type")
    @Expose
    private int type;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
