/*
 * Holds one AccommodationUnit and exposes it read-only through its getter.
 */
package me.syviria.android.app.fragments.accommodationUnits;

public class AccommodationUnitAddResponse {

    public AccommodationUnit getAccommodationUnit() {
        return accommodationUnit;
    }

    AccommodationUnit accommodationUnit;
}
