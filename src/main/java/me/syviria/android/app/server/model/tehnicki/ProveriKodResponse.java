package me.syviria.android.app.server.model.tehnicki;

import me.syviria.android.app.server.model.base.StatusResponse;

/**
 * Reply of /auth/justVerifySmsCode: only a status, as StatusResponse.
 */
public class ProveriKodResponse extends StatusResponse {
}
