/*
 * Collects paging and optional grouping values through setters for Gson to write as the request
 * body; nothing can be read back.
 */
package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /ads/listFavourites (user, token, status, page, limit) and of /smsAd/list (page, limit
 * and the optional type, group and parentCategory). Unset optional fields are not sent.
 */
public class SacuvaniOglasiRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * page and limit are primitives, so they are always written: a request that never calls
     * setPage or setLimit sends 0 for each, unlike the boxed fields.
     */
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("limit")
    @Expose
    private int limit;
    /**
     * Unlike page and limit, type, group and parentCategory are boxed, so each of these three can
     * be left null.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("group")
    @Expose
    private Integer group;
    @SerializedName("parentCategory")
    @Expose
    private Integer parentCategory;

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setParentCategory(Integer parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
