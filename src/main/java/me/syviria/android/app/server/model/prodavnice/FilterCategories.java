/*
 * Models a category definition that Gson reads from JSON, with each field mapped to the key named
 * in its @SerializedName. Loosely typed keys are kept as Object or List<Object>, so Gson fills
 * them with its generic values (maps, lists, strings, Double for numbers, booleans) and callers
 * must cast. The only constructor copies another instance field by field, and FilterResponse.copy
 * uses it to duplicate a response's category. Each getter and setter reads or replaces a single
 * field with no checks.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No no-argument constructor is declared, so code can't write new FilterCategories(); instances
 * come from deserialization or from copying an existing one.
 */
public class FilterCategories {

    /**
     * The three lists are typed List<Object>, so their elements arrive as Gson's generic JSON
     * values; an absent key leaves the field null rather than an empty list.
     */
    @SerializedName("specifications")
    @Expose
    private List<Object> specifications = null;
    @SerializedName("filters")
    @Expose
    private List<Object> filters = null;
    @SerializedName("sortings")
    @Expose
    private List<Object> sortings = null;
    @SerializedName("group")
    @Expose
    private Integer group;
    /**
     * parent is a primitive boolean, so an absent or null key leaves it false, while the Boolean
     * fields further down stay null in that case.
     */
    @SerializedName("parent")
    @Expose
    private boolean parent;
    /**
     * The specification, weight, meta and compatibility fields are declared Object, so they hold
     * whatever JSON type arrives; under Gson's default handling numbers become Double, so a weight
     * of 3 reads back as 3.0.
     */
    @SerializedName("titleSpecification1")
    @Expose
    private Object titleSpecification1;
    @SerializedName("titleSpecification2")
    @Expose
    private Object titleSpecification2;
    @SerializedName("similarSpecification1")
    @Expose
    private Object similarSpecification1;
    @SerializedName("similarSpecification2")
    @Expose
    private Object similarSpecification2;
    @SerializedName("registrationSpecification")
    @Expose
    private Object registrationSpecification;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("weight")
    @Expose
    private Object weight;
    @SerializedName("weightInParent")
    @Expose
    private Object weightInParent;
    @SerializedName("weightInGroup")
    @Expose
    private Object weightInGroup;
    @SerializedName("seo")
    @Expose
    private String seo;
    @SerializedName("meta")
    @Expose
    private Object meta;
    @SerializedName("shortTitle")
    @Expose
    private Object shortTitle;
    @SerializedName("requiredAdOptions")
    @Expose
    private Object requiredAdOptions;
    /**
     * These Boolean flags stay null when their key is missing, so unboxing one directly, as in if
     * (getOnline()), throws NullPointerException in that case.
     */
    @SerializedName("condition")
    @Expose
    private Boolean condition;
    @SerializedName("online")
    @Expose
    private Boolean online;
    @SerializedName("hideIcon")
    @Expose
    private Boolean hideIcon;
    @SerializedName("specsShown")
    @Expose
    private Boolean specsShown;
    @SerializedName("swappPresence")
    @Expose
    private Boolean swappPresence;
    @SerializedName("compatibilityUniversality")
    @Expose
    private Object compatibilityUniversality;
    @SerializedName("compatibilityBrandsQuantity")
    @Expose
    private Object compatibilityBrandsQuantity;
    @SerializedName("compatibilityModelsQuantity")
    @Expose
    private Object compatibilityModelsQuantity;
    @SerializedName("compatibilityYears")
    @Expose
    private Object compatibilityYears;
    /**
     * Integer rather than int, so a missing id shows up as null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * createdAt is Object while updatedAt is String, so these two date-named fields can come back
     * as different Java types and need separate handling.
     */
    @SerializedName("createdAt")
    @Expose
    private Object createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;

    /**
     * Copies every field reference from category, giving a shallow copy: the lists and Object
     * fields are shared, so copy.getFilters().add(x) also shows up in category.getFilters(). A
     * null argument throws NullPointerException on the first field read, which is why
     * FilterResponse.copy checks for null before calling this.
     */
    public FilterCategories (FilterCategories category) {

        this.specifications = category.specifications;
        this.filters = category.filters;
        this.sortings = category.sortings;
        this.group = category.group;
        this.parent = category.parent;
        this.titleSpecification1 = category.titleSpecification1;
        this.titleSpecification2 = category.titleSpecification2;
        this.similarSpecification1 = category.similarSpecification1;
        this.similarSpecification2 = category.similarSpecification2;
        this.registrationSpecification = category.registrationSpecification;
        this.title = category.title;
        this.icon = category.icon;
        this.weight = category.weight;
        this.weightInParent = category.weightInParent;
        this.weightInGroup = category.weightInGroup;
        this.seo = category.seo;
        this.meta = category.meta;
        this.shortTitle = category.shortTitle;
        this.requiredAdOptions = category.requiredAdOptions;
        this.condition = category.condition;
        this.online = category.online;
        this.hideIcon = category.hideIcon;
        this.specsShown = category.specsShown;
        this.swappPresence = category.swappPresence;
        this.compatibilityUniversality = category.compatibilityUniversality;
        this.compatibilityBrandsQuantity = category.compatibilityBrandsQuantity;
        this.compatibilityModelsQuantity = category.compatibilityModelsQuantity;
        this.compatibilityYears = category.compatibilityYears;
        this.id = category.id;
        this.createdAt = category.createdAt;
        this.updatedAt = category.updatedAt;
    }

    public Object getCompatibilityBrandsQuantity() {
        return compatibilityBrandsQuantity;
    }

    public Object getCompatibilityModelsQuantity() {
        return compatibilityModelsQuantity;
    }

    public Object getCompatibilityUniversality() {
        return compatibilityUniversality;
    }

    public Object getCompatibilityYears() {
        return compatibilityYears;
    }

    public Boolean getCondition() {
        return condition;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public List<Object> getFilters() {
        return filters;
    }

    public Integer getGroup() {
        return group;
    }

    public Boolean getHideIcon() {
        return hideIcon;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public Object getMeta() {
        return meta;
    }

    public Boolean getOnline() {
        return online;
    }

    /**
     * Returns the primitive, so unlike the Boolean getters here it never yields null.
     */
    public boolean getParent() {
        return parent;
    }

    public Object getRegistrationSpecification() {
        return registrationSpecification;
    }

    public Object getRequiredAdOptions() {
        return requiredAdOptions;
    }

    public String getSeo() {
        return seo;
    }

    public Object getShortTitle() {
        return shortTitle;
    }

    public Object getSimilarSpecification1() {
        return similarSpecification1;
    }

    public Object getSimilarSpecification2() {
        return similarSpecification2;
    }

    public List<Object> getSortings() {
        return sortings;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object and any copy
     * that shares the list.
     */
    public List<Object> getSpecifications() {
        return specifications;
    }

    public Boolean getSpecsShown() {
        return specsShown;
    }

    public Boolean getSwappPresence() {
        return swappPresence;
    }

    public String getTitle() {
        return title;
    }

    public Object getTitleSpecification1() {
        return titleSpecification1;
    }

    public Object getTitleSpecification2() {
        return titleSpecification2;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Callers needing a number should cast to Number rather than Integer, because Gson stores JSON
     * numbers in an Object field as Double.
     */
    public Object getWeight() {
        return weight;
    }

    public Object getWeightInGroup() {
        return weightInGroup;
    }

    public Object getWeightInParent() {
        return weightInParent;
    }

    public void setCompatibilityBrandsQuantity(Object compatibilityBrandsQuantity) {
        this.compatibilityBrandsQuantity = compatibilityBrandsQuantity;
    }

    public void setCompatibilityModelsQuantity(Object compatibilityModelsQuantity) {
        this.compatibilityModelsQuantity = compatibilityModelsQuantity;
    }

    public void setCompatibilityUniversality(Object compatibilityUniversality) {
        this.compatibilityUniversality = compatibilityUniversality;
    }

    public void setCompatibilityYears(Object compatibilityYears) {
        this.compatibilityYears = compatibilityYears;
    }

    public void setCondition(Boolean condition) {
        this.condition = condition;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Stores the caller's list by reference, so later edits by the caller show through this
     * object.
     */
    public void setFilters(List<Object> filters) {
        this.filters = filters;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setHideIcon(Boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    /**
     * Takes a primitive, so parent can't be reset to an unknown state the way the Boolean fields
     * can be set to null.
     */
    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setRegistrationSpecification(Object registrationSpecification) {
        this.registrationSpecification = registrationSpecification;
    }

    public void setRequiredAdOptions(Object requiredAdOptions) {
        this.requiredAdOptions = requiredAdOptions;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setShortTitle(Object shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSimilarSpecification1(Object similarSpecification1) {
        this.similarSpecification1 = similarSpecification1;
    }

    public void setSimilarSpecification2(Object similarSpecification2) {
        this.similarSpecification2 = similarSpecification2;
    }

    public void setSortings(List<Object> sortings) {
        this.sortings = sortings;
    }

    public void setSpecifications(List<Object> specifications) {
        this.specifications = specifications;
    }

    public void setSpecsShown(Boolean specsShown) {
        this.specsShown = specsShown;
    }

    public void setSwappPresence(Boolean swappPresence) {
        this.swappPresence = swappPresence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSpecification1(Object titleSpecification1) {
        this.titleSpecification1 = titleSpecification1;
    }

    public void setTitleSpecification2(Object titleSpecification2) {
        this.titleSpecification2 = titleSpecification2;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWeight(Object weight) {
        this.weight = weight;
    }

    public void setWeightInGroup(Object weightInGroup) {
        this.weightInGroup = weightInGroup;
    }

    /**
     * Accepts any Object with no type check, so a value that isn't a Number would make a Number
     * cast on getWeightInParent fail.
     */
    public void setWeightInParent(Object weightInParent) {
        this.weightInParent = weightInParent;
    }
}
