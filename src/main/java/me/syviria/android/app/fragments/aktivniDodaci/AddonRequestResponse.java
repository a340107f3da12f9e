package me.syviria.android.app.fragments.aktivniDodaci;

import me.syviria.android.app.server.model.base.StatusResponse;

/**
 * Reply of addonsRequest/add (asking for an add-on): only a status, as StatusResponse.
 */
public class AddonRequestResponse extends StatusResponse {
}
