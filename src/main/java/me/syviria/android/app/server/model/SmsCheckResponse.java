package me.syviria.android.app.server.model;

import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;

/**
 * Reply of /auth/verifySmsCode. Same shape as the registration reply: status, error, and for an
 * accepted code the token and the user.
 */
public class SmsCheckResponse extends RegistrujSeResponse {
}
