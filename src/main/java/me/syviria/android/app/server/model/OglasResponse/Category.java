/*
 * Holds one category as Gson reads it from JSON: its fields, filters, sortings, compatibility
 * settings and many loosely typed specification references, read and changed through plain getters
 * and setters. Several values are typed as Object because the JSON may carry either a bare number
 * or a nested object. The price and swap specification getters turn the nested-object form into
 * typed objects on demand, through a JSON round trip with one shared static Gson instance. A copy
 * constructor duplicates an instance by sharing references, and toString gives the title for
 * display and never returns null.
 */
package me.syviria.android.app.server.model.OglasResponse;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.dodajOglas.SwappSpecification;

/**
 * Gson fills instances through the public no-argument constructor, so any key missing from the
 * JSON leaves its field at its initial value: null for objects, lists and boxed types, 0 for int
 * and false for boolean.
 */
public class Category implements Serializable, PretragaPoKategorijiFragment.ParentObject {

    /**
     * Starts as null, not as an empty list, so callers must tell a missing list apart from an
     * empty one.
     */
    @Expose
    @SerializedName("fields")
    private List<Field> fields = null;
    /**
     * The element type is Object, so Gson fills each element with whatever the JSON holds: a map
     * for a nested object, a Double for a number.
     */
    @Expose
    @SerializedName("specifications")
    private List<Object> specifications = null;
    @Expose
    @SerializedName("filters")
    private List<Filter> filters = null;
    @Expose
    @SerializedName("sortings")
    private List<Sorting> sortings = null;
    @Expose
    @SerializedName("group")
    private int group;
    /**
     * Declared as Object, so a numeric id arrives as a Double and a nested object arrives as a
     * map; callers must check the runtime type before using it.
     */
    @Expose
    @SerializedName("parent")
    private Object parent;
    private Object priceSpecification;
    @Expose
    @SerializedName("titleSpecification1")
    private int titleSpecification1;
    @Expose
    @SerializedName("titleSpecification2")
    private Object titleSpecification2;
    @Expose
    @SerializedName("similarSpecification1")
    private Object similarSpecification1;
    @Expose
    @SerializedName("similarSpecification2")
    private Object similarSpecification2;
    @Expose
    @SerializedName("registrationSpecification")
    private Object registrationSpecification;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("weight")
    private Object weight;
    @Expose
    @SerializedName("weightInParent")
    private Object weightInParent;
    @Expose
    @SerializedName("weightInGroup")
    private Object weightInGroup;
    @Expose
    @SerializedName("seo")
    private String seo;
    @Expose
    @SerializedName("meta")
    private String meta;
    @Expose
    @SerializedName("shortTitle")
    private String shortTitle;
    @Expose
    @SerializedName("requiredAdOptions")
    private String requiredAdOptions;
    @Expose
    @SerializedName("condition")
    private boolean condition;
    @Expose
    @SerializedName("pricePeriod")
    private boolean pricePeriod;
    private boolean canBuy;
    private String buyFieldName;
    private boolean hasPriceSpecification;
    @Expose
    @SerializedName("online")
    private boolean online;
    private boolean hasCloserLocation;
    @Expose
    @SerializedName("hideIcon")
    private boolean hideIcon;
    @Expose
    @SerializedName("specsShown")
    private boolean specsShown;
    /**
     * Boxed, so it stays null when the key is missing; unboxing it without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("iconCount")
    private Integer iconCount;
    @Expose
    @SerializedName("swappPresence")
    private boolean swappPresence;
    private boolean hasAgents;
    private boolean tourism;
    /**
     * Boxed Boolean with three states: true, false, or null when the key is missing.
     */
    @Expose
    @SerializedName("compatibilityUniversality")
    private Boolean compatibilityUniversality;
    @Expose
    @SerializedName("compatibilityBrandsQuantity")
    private int compatibilityBrandsQuantity;
    @Expose
    @SerializedName("compatibilityModelsQuantity")
    private int compatibilityModelsQuantity;
    @Expose
    @SerializedName("compatibilityYears")
    private boolean compatibilityYears;
    @Expose
    @SerializedName("compatibilityCategories")
    private List<CompatibilityCategory> compatibilityCategories;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("createdAt")
    private Object createdAt;
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;
    @Expose
    @SerializedName("swappSpecification1")
    private Object swappSpecification1;
    @Expose
    @SerializedName("swappSpecification2")
    private Object swappSpecification2;
    @Expose
    @SerializedName("fillerText")
    private String fillerText;
    @Expose
    @SerializedName("compatibilityCount")
    private int compatibilityCount;
    @Expose
    @SerializedName("compatibilityTitle")
    private String compatibilityTitle;
    /**
     * Boxed like compatibilityUniversality, so null means the JSON did not supply the value.
     */
    @Expose
    @SerializedName("hasNoPrice")
    private Boolean hasNoPrice;
    @Expose
    @SerializedName("hasShortForm")
    private boolean hasShortForm;
    /**
     * Static, so Gson leaves it out by default and Java serialization does not store it; it serves
     * only the JSON round trips in the typed getters.
     */
    private static Gson GSON = new Gson();

    /**
     * Gson uses this constructor when it builds an instance, so the field initializers run and the
     * list fields start as null.
     */
    public Category() {
    }

    /**
     * Copies references, not contents, so the copy shares its lists and nested objects with the
     * source: a list changed through one instance is changed for both. The unannotated fields
     * (priceSpecification, canBuy, buyFieldName, hasPriceSpecification, hasCloserLocation,
     * hasAgents and tourism) are not copied and keep their defaults. A null argument throws
     * NullPointerException on the first read.
     */
    public Category(Category category) {
        this.fields = category.fields;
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
        this.pricePeriod = category.pricePeriod;
        this.online = category.online;
        this.hideIcon = category.hideIcon;
        this.specsShown = category.specsShown;
        this.iconCount = category.iconCount;
        this.swappPresence = category.swappPresence;
        this.compatibilityUniversality = category.compatibilityUniversality;
        this.compatibilityBrandsQuantity = category.compatibilityBrandsQuantity;
        this.compatibilityModelsQuantity = category.compatibilityModelsQuantity;
        this.compatibilityYears = category.compatibilityYears;
        this.compatibilityCategories = category.compatibilityCategories;
        this.id = category.id;
        this.createdAt = category.createdAt;
        this.updatedAt = category.updatedAt;
        // Copied as stored, so a parsed map stays a map and is converted only when a getter reads
        // it.
        this.swappSpecification1 = category.swappSpecification1;
        this.swappSpecification2 = category.swappSpecification2;
        this.fillerText = category.fillerText;
        this.compatibilityCount = category.compatibilityCount;
        this.compatibilityTitle = category.compatibilityTitle;
        this.hasNoPrice = category.hasNoPrice;
        this.hasShortForm = category.hasShortForm;
    }

    public String getBuyFieldName() {
        return buyFieldName;
    }

    public int getCompatibilityBrandsQuantity() {
        return compatibilityBrandsQuantity;
    }

    public List<CompatibilityCategory> getCompatibilityCategories() {
        return compatibilityCategories;
    }

    public int getCompatibilityCount() {
        return compatibilityCount;
    }

    public int getCompatibilityModelsQuantity() {
        return compatibilityModelsQuantity;
    }

    public String getCompatibilityTitle() {
        return compatibilityTitle;
    }

    /**
     * Returns null when the JSON had no such key, so check for null before unboxing.
     */
    public Boolean getCompatibilityUniversality() {
        return compatibilityUniversality;
    }

    public boolean getCompatibilityYears() {
        return compatibilityYears;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getFillerText() {
        return fillerText;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public int getGroup() {
        return group;
    }

    public Boolean getHasNoPrice() {
        return hasNoPrice;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getIconCount() {
        return iconCount;
    }

    public int getId() {
        return id;
    }

    public String getMeta() {
        return meta;
    }

    public Object getParent() {
        return parent;
    }

    /**
     * Builds a new Specification on every call by writing the raw value back to JSON and parsing
     * that as Specification, so changes to the result are not stored back. Example:
     * {"priceSpecification": 12} is parsed into the Object field as the Double 12.0, which is a
     * Number, so the method returns null. {"priceSpecification": {"id": 12}} arrives as a map and
     * comes back as a Specification.
     */
    public Specification getPriceSpecification() {
        // A bare number is only a reference, not a full specification object
        if (priceSpecification != null && !(priceSpecification instanceof Number)) {
            return GSON.fromJson(GSON.toJson(priceSpecification), Specification.class);
        } else {
            // Reached both for null and for a numeric reference, so a caller cannot tell these two
            // cases apart from the result.
            return null;
        }
    }

    public Object getRegistrationSpecification() {
        return registrationSpecification;
    }

    public String getRequiredAdOptions() {
        return requiredAdOptions;
    }

    public String getSeo() {
        return seo;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public Object getSimilarSpecification1() {
        return similarSpecification1;
    }

    public Object getSimilarSpecification2() {
        return similarSpecification2;
    }

    public List<Sorting> getSortings() {
        return sortings;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this category; its
     * elements stay untyped as described at the field.
     */
    public List<Object> getSpecifications() {
        return specifications;
    }

    /**
     * Returns the SwappSpecification stored through the setter. A value Gson parsed into this
     * Object field is a map, which is converted into a new SwappSpecification on every call.
     */
    public SwappSpecification getSwappSpecification1() {
        // An instance stored through the setter is returned as is, so changes to it last; a
        // converted map gives a fresh copy on each call, so changes to that copy are lost. Any
        // other value, such as a number, string or null, gives null.
        if (swappSpecification1 instanceof SwappSpecification) {
            return (SwappSpecification) swappSpecification1;
        } else if (swappSpecification1 instanceof Map) {
            return GSON.fromJson(GSON.toJson(swappSpecification1), SwappSpecification.class);
        } else {
            return null;
        }
    }

    /**
     * Same rule as getSwappSpecification1: parsed map data is converted here.
     */
    public SwappSpecification getSwappSpecification2() {
        // Reads only swappSpecification2, so the two fields can hold different forms at once, for
        // example a stored instance in one and a parsed map in the other.
        if (swappSpecification2 instanceof SwappSpecification) {
            return (SwappSpecification) swappSpecification2;
        } else if (swappSpecification2 instanceof Map) {
            return GSON.fromJson(GSON.toJson(swappSpecification2), SwappSpecification.class);
        } else {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSpecification1() {
        return titleSpecification1;
    }

    public Object getTitleSpecification2() {
        return titleSpecification2;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Object getWeight() {
        return weight;
    }

    public Object getWeightInGroup() {
        return weightInGroup;
    }

    public Object getWeightInParent() {
        return weightInParent;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public boolean isCondition() {
        return condition;
    }

    public boolean isHasAgents() {
        return hasAgents;
    }

    public boolean isHasCloserLocation() {
        return hasCloserLocation;
    }

    /**
     * Set apart from priceSpecification, so this flag and the result of getPriceSpecification can
     * disagree; neither method reads the other.
     */
    public boolean isHasPriceSpecification() {
        return hasPriceSpecification;
    }

    public boolean isHasShortForm() {
        return hasShortForm;
    }

    public boolean isHideIcon() {
        return hideIcon;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isPricePeriod() {
        return pricePeriod;
    }

    public boolean isSpecsShown() {
        return specsShown;
    }

    public boolean isSwappPresence() {
        return swappPresence;
    }

    public boolean isTourism() {
        return tourism;
    }

    public void setBuyFieldName(String buyFieldName) {
        this.buyFieldName = buyFieldName;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public void setCompatibilityBrandsQuantity(int compatibilityBrandsQuantity) {
        this.compatibilityBrandsQuantity = compatibilityBrandsQuantity;
    }

    public void setCompatibilityCategories(List<CompatibilityCategory> compatibilityCategories) {
        this.compatibilityCategories = compatibilityCategories;
    }

    public void setCompatibilityCount(int compatibilityCount) {
        this.compatibilityCount = compatibilityCount;
    }

    public void setCompatibilityModelsQuantity(int compatibilityModelsQuantity) {
        this.compatibilityModelsQuantity = compatibilityModelsQuantity;
    }

    public void setCompatibilityTitle(String compatibilityTitle) {
        this.compatibilityTitle = compatibilityTitle;
    }

    public void setCompatibilityUniversality(Boolean compatibilityUniversality) {
        this.compatibilityUniversality = compatibilityUniversality;
    }

    public void setCompatibilityYears(boolean compatibilityYears) {
        this.compatibilityYears = compatibilityYears;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setFillerText(String fillerText) {
        this.fillerText = fillerText;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHasAgents(boolean hasAgents) {
        this.hasAgents = hasAgents;
    }

    public void setHasCloserLocation(boolean hasCloserLocation) {
        this.hasCloserLocation = hasCloserLocation;
    }

    public void setHasNoPrice(Boolean hasNoPrice) {
        this.hasNoPrice = hasNoPrice;
    }

    public void setHasPriceSpecification(boolean hasPriceSpecification) {
        this.hasPriceSpecification = hasPriceSpecification;
    }

    public void setHasShortForm(boolean hasShortForm) {
        this.hasShortForm = hasShortForm;
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconCount(Integer iconCount) {
        this.iconCount = iconCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public void setPricePeriod(boolean pricePeriod) {
        this.pricePeriod = pricePeriod;
    }

    /**
     * Takes any Object. A Specification stored here is still rebuilt through JSON by the getter,
     * and a Number makes the getter return null.
     */
    public void setPriceSpecification(Object priceSpecification) {
        this.priceSpecification = priceSpecification;
    }

    public void setRegistrationSpecification(Object registrationSpecification) {
        this.registrationSpecification = registrationSpecification;
    }

    public void setRequiredAdOptions(String requiredAdOptions) {
        this.requiredAdOptions = requiredAdOptions;
    }

    public void setSeo(String seo) {
        this.seo = seo;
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

    public void setSortings(List<Sorting> sortings) {
        this.sortings = sortings;
    }

    public void setSpecifications(List<Object> specifications) {
        this.specifications = specifications;
    }

    public void setSpecsShown(boolean specsShown) {
        this.specsShown = specsShown;
    }

    public void setSwappPresence(boolean swappPresence) {
        this.swappPresence = swappPresence;
    }

    /**
     * The instanceof check is false for null, so passing null keeps the stored value and this
     * setter cannot clear the field.
     */
    public void setSwappSpecification1(SwappSpecification swappSpecification1) {
        if (swappSpecification1 instanceof SwappSpecification) {
            this.swappSpecification1 = swappSpecification1;
        }
    }

    /**
     * Follows the same null rule as setSwappSpecification1: null is ignored and the old value
     * stays.
     */
    public void setSwappSpecification2(SwappSpecification swappSpecification2) {
        if (swappSpecification2 instanceof SwappSpecification) {
            this.swappSpecification2 = swappSpecification2;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored as a primitive int, unlike titleSpecification2, so the value 0 also stands for a key
     * missing from the JSON.
     */
    public void setTitleSpecification1(int titleSpecification1) {
        this.titleSpecification1 = titleSpecification1;
    }

    /**
     * Takes any Object, so this field may hold a number, a map or anything else a caller passes
     * in.
     */
    public void setTitleSpecification2(Object titleSpecification2) {
        this.titleSpecification2 = titleSpecification2;
    }

    public void setTourism(boolean tourism) {
        this.tourism = tourism;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The weights are kept untyped, so a parsed number reaches callers as a Double, not an
     * Integer.
     */
    public void setWeight(Object weight) {
        this.weight = weight;
    }

    public void setWeightInGroup(Object weightInGroup) {
        this.weightInGroup = weightInGroup;
    }

    public void setWeightInParent(Object weightInParent) {
        this.weightInParent = weightInParent;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns an empty string instead of null, so callers that print the category never get
        // the text "null".
        if (title == null) return "";
        return title;
    }
}
