/*
 * Holds a Gson-mapped list of User objects from the "users" key and a separate "usersCount" value;
 * the getters and setters pass both through unchanged.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

public class ListaUseraResponse {

    /**
     * Stays null when the key is absent, and usersCount is never checked against this list's size.
     */
    @SerializedName("users")
    @Expose
    private List<User> users = null;
    @SerializedName("usersCount")
    @Expose
    private Integer usersCount;

    public List<User> getUsers() {
        return users;
    }

    public Integer getUsersCount() {
        return usersCount;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setUsersCount(Integer usersCount) {
        this.usersCount = usersCount;
    }

}
