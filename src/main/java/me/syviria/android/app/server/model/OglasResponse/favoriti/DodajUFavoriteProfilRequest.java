package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /user/addToFavourites and /user/removeFromFavourites: the logged-in user and the user
 * to save or drop.
 */
public class DodajUFavoriteProfilRequest {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("userToAddId")
    @Expose
    private Integer userToAddId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserToAddId(Integer userToAddId) {
        this.userToAddId = userToAddId;
    }
}
