package me.syviria.android.app.server.model.sacuvaniProfili;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

/**
 * Reply of /user/listFavourites: one page of the users the logged-in user saved.
 */
public class SacuvaniProfiliResponse {

    @SerializedName("favouriteUsers")
    @Expose
    private List<User> favouriteUsers;

    public List<User> getFavouriteUsers() {
        return favouriteUsers;
    }
}
