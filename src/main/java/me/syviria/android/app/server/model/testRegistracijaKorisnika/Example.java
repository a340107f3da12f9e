package me.syviria.android.app.server.model.testRegistracijaKorisnika;

import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;

/**
 * The registration reply as LocalDataRegistration keeps it (its registrujSeResponse field). It is
 * the same thing as RegistrujSeResponse.
 */
public class Example extends RegistrujSeResponse {
}
