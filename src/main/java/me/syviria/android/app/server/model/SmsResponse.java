package me.syviria.android.app.server.model;

import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;

/**
 * Reply of /auth/sms. It is the registration reply shape, so callers may read it as a
 * RegistrujSeResponse. The response code is its status: 0 or 2 code sent, -1 a code was already
 * sent in the last minute, 1 the number is already in use.
 */
public class SmsResponse extends RegistrujSeResponse {

    public int getResponseCode() {
        return getStatus();
    }
}
