/*
 * Carries one search in two shapes: fields filled by Gson from the saved-search JSON, and four
 * fields the app fills through setters. Apart from those four, only category and fullText can be
 * set after deserialization, and every other mapped field keeps what the reply held. Getters hand
 * out the stored references, so changing a returned list changes this object.
 */
package me.syviria.android.app.server.model.sacuvanePretrage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.AdsSwapps;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;

/**
 * A search to run or that was saved. The annotated fields are what /savedSearch/list returns for a
 * saved search (the stored criteria expanded to whole objects). The others are set by the app when
 * it hands a search to the ads list: the filter request to send, and the shop, parent category and
 * group the search is limited to. Passed in a Bundle, so it is Serializable.
 */
public class SacuvanaPretraga implements Serializable {

    /**
     * The saved search's server id, the value SacuvanaPretragaRequest sends to delete it. It is 0
     * when the object was built in the app, since no setter writes it.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Kept as the raw text the server sent; nothing here parses it.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("fullText")
    @Expose
    private String fullText;
    /**
     * Both a single brand and a brand list are mapped, as with product and products below. Each
     * stays null when its key is missing.
     */
    @SerializedName("brand")
    @Expose
    private Brand brand;
    @SerializedName("brands")
    @Expose
    private List<Brand> brands;
    @SerializedName("product")
    @Expose
    private Product product;
    @SerializedName("products")
    @Expose
    private List<Product> products;
    @SerializedName("specifications")
    @Expose
    private List<SpecificationSavedSearch> specifications;
    @SerializedName("equipment")
    @Expose
    private List<Equipment> equipment;
    @SerializedName("city")
    @Expose
    private City city;
    /**
     * [from, to]; either bound may be null.
     */
    @SerializedName("price")
    @Expose
    private List<Integer> price;
    @SerializedName("swapps")
    @Expose
    private AdsSwapps swapps;
    /**
     * "No", "Yes", "Cheaper", "Same" or "Expensive".
     */
    @SerializedName("swapp")
    @Expose
    private String swapp;
    /**
     * The expanded form of SortBy: the specification arrives as a whole object rather than the id
     * that SortBy sends.
     */
    @SerializedName("sortBy")
    @Expose
    private SortByResponse sortBy;

    private DinamickiFilterRequest dinamickiFilterRequest;
    private User prodavnica;
    private CategoryWithGroup parentCategory;
    private GrupeResponse.Group group;

    public Brand getBrand() {
        return brand;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public Category getCategory() {
        return category;
    }

    public City getCity() {
        return city;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public DinamickiFilterRequest getDinamickiFilterRequest() {
        return dinamickiFilterRequest;
    }

    public List<Equipment> getEquipment() {
        return equipment;
    }

    public String getFullText() {
        return fullText;
    }

    public GrupeResponse.Group getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public CategoryWithGroup getParentCategory() {
        return parentCategory;
    }

    public List<Integer> getPrice() {
        return price;
    }

    public User getProdavnica() {
        return prodavnica;
    }

    public Product getProduct() {
        return product;
    }

    public List<Product> getProducts() {
        return products;
    }

    public SortByResponse getSortBy() {
        return sortBy;
    }

    public List<SpecificationSavedSearch> getSpecifications() {
        return specifications;
    }

    public String getSwapp() {
        return swapp;
    }

    public AdsSwapps getSwapps() {
        return swapps;
    }

    /**
     * This and setFullText are the only setters for reply fields, so a search built in the app can
     * state its category and text.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    public void setDinamickiFilterRequest(DinamickiFilterRequest dinamickiFilterRequest) {
        this.dinamickiFilterRequest = dinamickiFilterRequest;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setGroup(GrupeResponse.Group group) {
        this.group = group;
    }

    public void setParentCategory(CategoryWithGroup parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setProdavnica(User prodavnica) {
        this.prodavnica = prodavnica;
    }
}
