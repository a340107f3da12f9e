/*
 * Holds a seo string, an id and a token; these fields carry no @Expose, so a Gson instance that
 * requires @Expose would skip them.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.SerializedName;

public class FilterRequestSeo {

    @SerializedName("seo")
    String seo;
    @SerializedName("id")
    Integer id;
    @SerializedName("token")
    String token;

    public Integer getId() {
        return id;
    }

    public String getSeo() {
        return seo;
    }

    public String getToken() {
        return token;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
