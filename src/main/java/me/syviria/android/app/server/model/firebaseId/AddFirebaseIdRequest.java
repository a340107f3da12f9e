/*
 * Joins the device push token to the user id and token kept in BaseRequest; the same body is used
 * to add and to remove it.
 */
package me.syviria.android.app.server.model.firebaseId;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /user/addFirebaseId and /user/removeFirebaseId: the device's push token.
 */
public class AddFirebaseIdRequest extends BaseRequest {
    String firebaseId;

    /**
     * The push token can only be set here, so a changed token needs a fresh request.
     */
    public AddFirebaseIdRequest(Integer userId, String token, String firebaseId) {
        super(userId, token);
        this.firebaseId = firebaseId;
    }

    public String getFirebaseId() {
        return firebaseId;
    }
}
