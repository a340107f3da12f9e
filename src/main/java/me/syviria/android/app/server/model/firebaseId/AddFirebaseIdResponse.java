package me.syviria.android.app.server.model.firebaseId;

import me.syviria.android.app.server.model.base.StatusResponse;

/**
 * Reply of /user/addFirebaseId and /user/removeFirebaseId: only a status.
 */
public class AddFirebaseIdResponse extends StatusResponse {
}
