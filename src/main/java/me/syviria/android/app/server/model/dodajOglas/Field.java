/*
 * Describes one form field delivered by Gson: its type, group, position and required flag, several
 * optional lists of choices, an optional specification and a list of selected integer values.
 * Fields nest through their own fields list, so one Field can head a tree. Natural ordering
 * follows position, so sorting a list of Fields lays them out in ascending position. Three
 * members, categoryId, dependents and oldRequired, carry no Gson annotations, unlike the rest.
 */
package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.ListingRoot;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.prodavnice.Service;

public class Field implements Serializable, Comparable<Field> {
    @Expose
    @SerializedName("brands")
    private List<Brand> brands;
    @Expose
    @SerializedName("categories")
    private List<Category> categories;
    /**
     * Primitive, so it reads 0 until setCategoryId runs.
     */
    private int categoryId;
    @Expose
    @SerializedName("countries")
    private List<Drzava> countries;
    /**
     * Package-private and unannotated, so code in this package can replace the list directly,
     * bypassing setDependents.
     */
    List<SpecificationDepend> dependents;
    @Expose
    @SerializedName("equipment")
    private List<EquipmentModel> equipment;
    /**
     * Children of the same type. When the key is not sent this list is null, so walk it with a
     * null check.
     */
    @Expose
    @SerializedName("fields")
    private List<Field> fields;
    @Expose
    @SerializedName("group")
    private String group;
    @Expose
    @SerializedName("listings")
    private List<ListingRoot> listings;
    /**
     * Boxed and null until setOldRequired is called, which lets a caller tell an unset value from
     * a stored false; getOldRequired can therefore return null.
     */
    private Boolean oldRequired;
    @Expose
    @SerializedName("options")
    private List<String> options;
    /**
     * A missing key deserializes as 0, so such a field sorts ahead of any with a positive
     * position.
     */
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("required")
    private boolean required;
    @Expose
    @SerializedName("services")
    private List<Service> services;
    @Expose
    @SerializedName("specification")
    private Specification specification;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("values")
    private List<Integer> values;

    /**
     * Integer.compare avoids the overflow that subtracting positions could cause; positions 3 and
     * 7 give a negative result, placing 3 first. Equal positions give 0, so a stable sort such as
     * Collections.sort keeps their received order. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(Field field) {
        return Integer.compare(this.position, field.position);
    }

    public List<Brand> getBrands() {
        return this.brands;
    }

    public List<Category> getCategories() {
        return this.categories;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public List<Drzava> getCountries() {
        return this.countries;
    }

    public List<SpecificationDepend> getDependents() {
        return this.dependents;
    }

    public List<EquipmentModel> getEquipment() {
        return this.equipment;
    }

    public List<Field> getFields() {
        return this.fields;
    }

    public String getGroup() {
        return this.group;
    }

    public List<ListingRoot> getListings() {
        return this.listings;
    }

    /**
     * Unboxing this into a boolean without a null check throws NullPointerException when nothing
     * has been set.
     */
    public Boolean getOldRequired() {
        return this.oldRequired;
    }

    public List<String> getOptions() {
        return this.options;
    }

    public int getPosition() {
        return this.position;
    }

    public List<Service> getServices() {
        return this.services;
    }

    public Specification getSpecification() {
        return this.specification;
    }

    public String getType() {
        return this.type;
    }

    public List<Integer> getValues() {
        return this.values;
    }

    public boolean isRequired() {
        return this.required;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCountries(List<Drzava> countries) {
        this.countries = countries;
    }

    public void setDependents(List<SpecificationDepend> dependents) {
        this.dependents = dependents;
    }

    public void setEquipment(List<EquipmentModel> equipment) {
        this.equipment = equipment;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setListings(List<ListingRoot> listings) {
        this.listings = listings;
    }

    public void setOldRequired(Boolean oldRequired) {
        this.oldRequired = oldRequired;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public void setSpecification(Specification specification) {
        this.specification = specification;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }
}
