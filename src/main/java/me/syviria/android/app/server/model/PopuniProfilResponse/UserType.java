package me.syviria.android.app.server.model.PopuniProfilResponse;

/**
 * Body of /package/listByUserType. It is the server.model.UserType record; only the id is needed.
 */
public class UserType extends me.syviria.android.app.server.model.UserType {

    public UserType() {
    }

    public UserType(int id) {
        setId(id);
    }
}
