/*
 * Gson target whose "userTypes" array becomes a list of UserType records; null when the key is
 * absent.
 */
package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /usertype/list.
 */
public class UserTypeResponse {

    @SerializedName("userTypes")
    @Expose
    private List<UserType> userTypes;

    public List<UserType> getUserTypes() {
        return userTypes;
    }
}
