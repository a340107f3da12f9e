/*
 * Gson target for a reply holding an ad, two Integer status codes and a nested user record with an
 * id, phone strings and a token, on top of whatever ErrorModel contributes.
 */
package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.ErrorModel;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;

public class DodajOglasResponse extends ErrorModel {

    @Expose
    @SerializedName("ad")
    private Ad ad;
    /**
     * Boxed, so it stays null rather than 0 when the key is missing; the same holds for
     * userStatus.
     */
    @Expose
    @SerializedName("adStatus")
    private Integer adStatus;
    private String token;
    @Expose
    @SerializedName("user")
    private SimpleUser user;
    @Expose
    @SerializedName("userStatus")
    private Integer userStatus;

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public Integer getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(Integer adStatus) {
        this.adStatus = adStatus;
    }

    public String getToken() {
        return token;
    }

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing instance, as in
     * response.new SimpleUser().
     */
    public class SimpleUser {
        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("phones")
        private List<String> phones;
        @Expose
        @SerializedName("token")
        private String token;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public List<String> getPhones() {
            return phones;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
