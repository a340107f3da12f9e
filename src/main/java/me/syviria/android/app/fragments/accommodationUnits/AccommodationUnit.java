/*
 * Mutable data holder for one accommodation unit; AccommodationUnitViewHolder reads it to fill a
 * list row, and AccommodationUnitAddRequest.create copies it field by field.
 */
package me.syviria.android.app.fragments.accommodationUnits;

public class AccommodationUnit {

    Integer id;
    /**
     * Boxed, so it can be null; the view holder unboxes it whenever priceOnRequest is false and
     * pricePer is perPerson or perNight, and that unboxing throws on null.
     */
    Double price;
    boolean priceOnRequest;
    /**
     * Matched case-insensitively against perPerson and perNight when shown; any other value, null
     * included, leaves the price blank.
     */
    String pricePer;
    String image;
    String title;
    int numberOfPeople;
    String email;
    /**
     * Starts at 0, and AccommodationUnitAddRequest.create does not copy it, so a request built
     * from a unit keeps 0.
     */
    int version = 0;

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public Double getPrice() {
        return price;
    }

    public String getPricePer() {
        return pricePer;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public boolean isPriceOnRequest() {
        return priceOnRequest;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceOnRequest(boolean priceOnRequest) {
        this.priceOnRequest = priceOnRequest;
    }

    public void setPricePer(String pricePer) {
        this.pricePer = pricePer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
