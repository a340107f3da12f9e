/*
 * Holds one category record as Gson delivers it: flags, timestamps, text, a few lists and many
 * loosely typed Object values. These sit on top of the id and title it reads through the inherited
 * getId() and getTitle(). Natural ordering sorts records by title, toString yields that title or
 * an empty string, and toCategory copies a chosen subset into a new Category. Two members,
 * searchSpecifications and titleKategorijeHeader, carry no Gson annotations, unlike the others.
 */
package me.syviria.android.app.server.model.kategorije;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.server.model.prodavnice.Service;

/**
 * Being Comparable on title lets Collections.sort order a List<Child> without a separate
 * comparator.
 */
public class Child extends TitleIcon implements Comparable<Child> {

    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives: a number becomes a Double, text
     * a String, an object a LinkedTreeMap and an array an ArrayList. Callers must check the
     * runtime type before casting, and the same applies to every other Object field below.
     */
    @Expose
    @SerializedName("compatibilityBrandsQuantity")
    private Object compatibilityBrandsQuantity;
    /**
     * Primitive, so a missing key yields 0; toCategory passes it on.
     */
    @Expose
    @SerializedName("compatibilityCount")
    private int compatibilityCount;
    @Expose
    @SerializedName("compatibilityModelsQuantity")
    private Object compatibilityModelsQuantity;
    @Expose
    @SerializedName("compatibilityUniversality")
    private Object compatibilityUniversality;
    @Expose
    @SerializedName("compatibilityYears")
    private Object compatibilityYears;
    /**
     * Like the other primitive booleans here, a missing key yields false, so absence cannot be
     * told apart from an explicit false.
     */
    @Expose
    @SerializedName("condition")
    private boolean condition;
    /**
     * Both timestamps stay as the raw strings received; nothing in this class parses them.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("fillerText")
    private String fillerText;
    /**
     * An int here, copied into the Category by toCategory.
     */
    @Expose
    @SerializedName("group")
    private int group;
    @Expose
    @SerializedName("hideIcon")
    private boolean hideIcon;
    /**
     * getIcon returns this field, and toCategory forwards it to the new Category.
     */
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("meta")
    private Object meta;
    @Expose
    @SerializedName("nextSelect")
    private String nextSelect;
    /**
     * Public as well as reachable through getNextSpec and setNextSpec, so other code may assign it
     * directly without the setter.
     */
    @Expose
    @SerializedName("nextSpec")
    public Specification nextSpec;
    @Expose
    @SerializedName("online")
    private boolean online;
    @Expose
    @SerializedName("parent")
    private boolean parent;
    @Expose
    @SerializedName("parentCategory")
    private int parentCategory;
    @Expose
    @SerializedName("registrationSpecification")
    private Object registrationSpecification;
    /**
     * Kept as one string and passed unchanged to the Category by toCategory.
     */
    @Expose
    @SerializedName("requiredAdOptions")
    private String requiredAdOptions;
    public List<Specification> searchSpecifications;
    @Expose
    @SerializedName("seo")
    private String seo;
    /**
     * Public like nextSpec and urlSteps, so it can be replaced without setServices; toCategory
     * does not copy it.
     */
    @Expose
    @SerializedName("services")
    public List<Service> services;
    @Expose
    @SerializedName("shortTitle")
    private String shortTitle;
    @Expose
    @SerializedName("similarSpecification1")
    private Object similarSpecification1;
    @Expose
    @SerializedName("similarSpecification2")
    private Object similarSpecification2;
    /**
     * Holds the strings in JSON array order, and is null when the key is absent.
     */
    @Expose
    @SerializedName("similarWords")
    private List<String> similarWords;
    @Expose
    @SerializedName("specsShown")
    private boolean specsShown;
    @Expose
    @SerializedName("swappPresence")
    private boolean swappPresence;
    @Expose
    @SerializedName("swappSpecification1")
    private Object swappSpecification1;
    @Expose
    @SerializedName("swappSpecification2")
    private Object swappSpecification2;
    private String titleKategorijeHeader;
    @Expose
    @SerializedName("titleSpecification1")
    private Object titleSpecification1;
    @Expose
    @SerializedName("titleSpecification2")
    private Object titleSpecification2;
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;
    /**
     * Declared as LinkedList, so Gson creates a LinkedList for the JSON array and fills it in
     * array order; getUrlSteps hands out this same list.
     */
    @Expose
    @SerializedName("urlSteps")
    public LinkedList<String> urlSteps;
    /**
     * toCategory passes it to Category.setWeight without conversion, whatever runtime type Gson
     * gave it.
     */
    @Expose
    @SerializedName("weight")
    private Object weight;
    @Expose
    @SerializedName("weightInGroup")
    private Object weightInGroup;
    @Expose
    @SerializedName("weightInParent")
    private Object weightInParent;

    /**
     * Compares titles with String.compareTo, which is case-sensitive and orders by UTF-16 code
     * unit, so "Zebra" sorts before "apple". A null title on either side throws
     * NullPointerException, unlike toString, which tolerates null.
     */
    @Override
    public int compareTo(@NonNull Child child) {
        return getTitle().compareTo(child.getTitle());
    }

    public Object getCompatibilityBrandsQuantity() {
        return this.compatibilityBrandsQuantity;
    }

    public int getCompatibilityCount() {
        return this.compatibilityCount;
    }

    public Object getCompatibilityModelsQuantity() {
        return this.compatibilityModelsQuantity;
    }

    public Object getCompatibilityUniversality() {
        return this.compatibilityUniversality;
    }

    public Object getCompatibilityYears() {
        return this.compatibilityYears;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getFillerText() {
        return this.fillerText;
    }

    public int getGroup() {
        return this.group;
    }

    public String getIcon() {
        return this.icon;
    }

    public Object getMeta() {
        return this.meta;
    }

    public String getNextSelect() {
        return this.nextSelect;
    }

    public Specification getNextSpec() {
        return this.nextSpec;
    }

    public boolean getParent() {
        return this.parent;
    }

    public int getParentCategory() {
        return this.parentCategory;
    }

    public Object getRegistrationSpecification() {
        return this.registrationSpecification;
    }

    public String getRequiredAdOptions() {
        return this.requiredAdOptions;
    }

    /**
     * Returns the stored list itself, so edits made through it change this Child.
     */
    public List<Specification> getSearchSpecifications() {
        return this.searchSpecifications;
    }

    public String getSeo() {
        return this.seo;
    }

    public List<Service> getServices() {
        return this.services;
    }

    public String getShortTitle() {
        return this.shortTitle;
    }

    public Object getSimilarSpecification1() {
        return this.similarSpecification1;
    }

    public Object getSimilarSpecification2() {
        return this.similarSpecification2;
    }

    public List<String> getSimilarWords() {
        return this.similarWords;
    }

    public Object getSwappSpecification1() {
        return this.swappSpecification1;
    }

    public Object getSwappSpecification2() {
        return this.swappSpecification2;
    }

    public String getTitleKategorijeHeader() {
        return this.titleKategorijeHeader;
    }

    public Object getTitleSpecification1() {
        return this.titleSpecification1;
    }

    public Object getTitleSpecification2() {
        return this.titleSpecification2;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Returns the live LinkedList, not a copy; adding or removing steps through it alters this
     * Child.
     */
    public LinkedList<String> getUrlSteps() {
        return this.urlSteps;
    }

    public Object getWeight() {
        return this.weight;
    }

    public Object getWeightInGroup() {
        return this.weightInGroup;
    }

    public Object getWeightInParent() {
        return this.weightInParent;
    }

    public boolean isCondition() {
        return this.condition;
    }

    public boolean isHideIcon() {
        return this.hideIcon;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isSpecsShown() {
        return this.specsShown;
    }

    public boolean isSwappPresence() {
        return this.swappPresence;
    }

    public void setCompatibilityBrandsQuantity(Object compatibilityBrandsQuantity) {
        this.compatibilityBrandsQuantity = compatibilityBrandsQuantity;
    }

    public void setCompatibilityCount(int compatibilityCount) {
        this.compatibilityCount = compatibilityCount;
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

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFillerText(String fillerText) {
        this.fillerText = fillerText;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public void setNextSelect(String nextSelect) {
        this.nextSelect = nextSelect;
    }

    public void setNextSpec(Specification nextSpec) {
        this.nextSpec = nextSpec;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setParentCategory(int parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setRegistrationSpecification(Object registrationSpecification) {
        this.registrationSpecification = registrationSpecification;
    }

    public void setRequiredAdOptions(String requiredAdOptions) {
        this.requiredAdOptions = requiredAdOptions;
    }

    public void setSearchSpecifications(List<Specification> searchSpecifications) {
        this.searchSpecifications = searchSpecifications;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSimilarSpecification1(Object similarSpecification1) {
        this.similarSpecification1 = similarSpecification1;
    }

    public void setSimilarSpecification2(Object similarSpecification2) {
        this.similarSpecification2 = similarSpecification2;
    }

    public void setSimilarWords(List<String> similarWords) {
        this.similarWords = similarWords;
    }

    public void setSpecsShown(boolean specsShown) {
        this.specsShown = specsShown;
    }

    public void setSwappPresence(boolean swappPresence) {
        this.swappPresence = swappPresence;
    }

    public void setSwappSpecification1(Object swappSpecification1) {
        this.swappSpecification1 = swappSpecification1;
    }

    public void setSwappSpecification2(Object swappSpecification2) {
        this.swappSpecification2 = swappSpecification2;
    }

    public void setTitleKategorijeHeader(String titleKategorijeHeader) {
        this.titleKategorijeHeader = titleKategorijeHeader;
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

    public void setUrlSteps(LinkedList<String> urlSteps) {
        this.urlSteps = urlSteps;
    }

    public void setWeight(Object weight) {
        this.weight = weight;
    }

    public void setWeightInGroup(Object weightInGroup) {
        this.weightInGroup = weightInGroup;
    }

    public void setWeightInParent(Object weightInParent) {
        this.weightInParent = weightInParent;
    }

    /**
     * Builds a fresh Category from nine values: id and title through the inherited getters, plus
     * seo, requiredAdOptions, group, icon, weight, fillerText and compatibilityCount. Lists such
     * as services, urlSteps and the specifications, and every boolean flag, are not copied.
     */
    public Category toCategory() {
        Category category = new Category();
        // getId() and getTitle() are not declared in this class, so these two values come from the
        // superclass chain.
        category.setId(getId());
        category.setSeo(getSeo());
        category.setRequiredAdOptions(getRequiredAdOptions());
        category.setGroup(getGroup());
        category.setTitle(getTitle());
        category.setIcon(getIcon());
        category.setWeight(getWeight());
        category.setFillerText(getFillerText());
        category.setCompatibilityCount(getCompatibilityCount());
        return category;
    }

    @Override
    @NonNull
    public String toString() {
        // Falls back to an empty string so a null title never prints as "null" and the @NonNull
        // return holds.
        return getTitle() == null ? "" : getTitle();
    }

}
