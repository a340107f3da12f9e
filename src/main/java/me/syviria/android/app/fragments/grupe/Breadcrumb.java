/*
 * Holds one navigation trail: a parent category, a subcategory, an optional specification with its
 * chosen value, and an optional city. The class is Serializable and renders the trail as text
 * through toString.
 */
package me.syviria.android.app.fragments.grupe;

import java.io.Serializable;

import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;

public class Breadcrumb implements Serializable {
    GlavnaKategorija parentCategory;
    Child category;
    Specification specification;
    String value;
    City city;

    /**
     * Builds an empty trail to be filled through the setters; parentCategory and category must be
     * set before toString is called.
     */
    public Breadcrumb() {
    }

    /**
     * Stores every part as given, and any of them may be null here.
     */
    public Breadcrumb(GlavnaKategorija parentCategory, Child category,
                      Specification specification, String value, City city) {
        this.parentCategory = parentCategory;
        this.category = category;
        this.specification = specification;
        this.value = value;
        this.city = city;
    }

    public Child getCategory() {
        return category;
    }

    public City getCity() {
        return city;
    }

    public GlavnaKategorija getParentCategory() {
        return parentCategory;
    }

    public Specification getSpecification() {
        return specification;
    }

    public String getValue() {
        return value;
    }

    public void setCategory(Child category) {
        this.category = category;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setParentCategory(GlavnaKategorija parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Joins the parts with "  >  ", and the value and city are added only when non-null. For
     * example, titles "A" and "B", value "v" and city "C" give "A  >  B  >  v  >  C". Without the
     * value and city, the result is "A  >  B". The specification is never printed, and a null
     * parentCategory or category throws NullPointerException.
     */
    @Override
    public String toString() {
        return parentCategory.getTitle() +
                "  >  " + category.getTitle() +
                (value == null ? "" : "  >  " + value) +
                (city != null ? "  >  " + city.getName() : "");
    }
}
