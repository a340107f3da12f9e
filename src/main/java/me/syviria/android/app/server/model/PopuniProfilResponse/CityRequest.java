/*
 * Carries a city id and an optional category; city is a primitive int that defaults to 0, while
 * category can stay null.
 */
package me.syviria.android.app.server.model.PopuniProfilResponse;

public class CityRequest {
    private int city;

    private Integer category;

    public Integer getCategory() {
        return category;
    }

    public int getCity() {
        return city;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCity(int city) {
        this.city = city;
    }
}
