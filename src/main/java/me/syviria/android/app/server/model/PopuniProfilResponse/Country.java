package me.syviria.android.app.server.model.PopuniProfilResponse;

/**
 * Body of the city lists (/city/listByCountry, /city/listByCountryWithinRegions). It is the
 * RegistracijaKorisnika.Country record; only the id is needed.
 */
public class Country extends me.syviria.android.app.server.model.RegistracijaKorisnika.Country {

    public Country() {
    }

    public Country(int id) {
        setId(id);
    }
}
