/*
 * Request payload that carries every AccommodationUnit field, plus token, user id and ad values
 * that the caller sets after create.
 */
package me.syviria.android.app.fragments.accommodationUnits;

public class AccommodationUnitAddRequest extends AccommodationUnit {
    String token;
    int userId;
    int ad;

    /**
     * Copies each field except version through the setters; token, userId and ad keep their
     * defaults of null, 0 and 0 until the caller sets them.
     */
    public static AccommodationUnitAddRequest create(AccommodationUnit unit) {
        AccommodationUnitAddRequest request = new AccommodationUnitAddRequest();

        request.setId(unit.getId());
        request.setEmail(unit.getEmail());
        request.setImage(unit.getImage());
        request.setNumberOfPeople(unit.getNumberOfPeople());
        request.setPricePer(unit.getPricePer());
        request.setPrice(unit.getPrice());
        request.setPriceOnRequest(unit.isPriceOnRequest());
        request.setTitle(unit.getTitle());

        return request;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
