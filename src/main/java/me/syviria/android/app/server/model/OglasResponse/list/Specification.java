/*
 * Describes one specification of an ad as Gson parses it from JSON: its type, title, option lists,
 * current and default value, dependency settings and an optional Range. Gson builds it through the
 * implicit no-argument constructor, so the field initializers run first. That is why dependents
 * and values start as empty ArrayLists and stay non-null when their keys are absent, while every
 * other list starts null. The accessors only read or replace fields, with no checks or copying.
 */
package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.sacuvanePretrage.Range;

public class Specification implements Serializable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Primitive int, so an absent key reads as 0.
     */
    @SerializedName("weightCatalog")
    @Expose
    private int weightCatalog;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * options and optionsIcon are separate lists, and nothing here keeps their sizes equal or
     * their entries paired.
     */
    @SerializedName("options")
    @Expose
    private List<String> options = null;
    @SerializedName("optionsIcon")
    @Expose
    private List<String> optionsIcon = null;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("iconSvg")
    @Expose
    private String iconSvg;
    @SerializedName("hint")
    @Expose
    private String hint;
    /**
     * The value is kept as a string whatever the spec type. Any numeric reading uses measure and
     * numberFormat, which are also plain strings here.
     */
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;
    /**
     * Primitive int: a missing or null key leaves 0.
     */
    @SerializedName("dependent")
    @Expose
    private int dependent;
    /**
     * Boxed Double, so a missing ratio is null rather than 0.0 and must be checked before
     * unboxing.
     */
    @SerializedName("dependentRatio")
    @Expose
    private Double dependentRatio;
    @SerializedName("dependentType")
    @Expose
    private String dependentType;
    @SerializedName("dependentValues")
    @Expose
    private List<String> dependentValues = null;
    /**
     * Starts empty so a missing key still yields a usable list. An explicit JSON null still
     * replaces it with null, because Gson writes null into non-primitive fields.
     */
    @SerializedName("dependents")
    @Expose
    private List<SpecificationDepend> dependents = new ArrayList<>();
    @SerializedName("allowedCharacters")
    @Expose
    private List<String> allowedCharacters = null;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("placeholder")
    @Expose
    private String placeholder;
    /**
     * Like dependents, this list starts empty and stays non-null only while the JSON omits the
     * key, not when it sends null.
     */
    @SerializedName("values")
    @Expose
    private List<String> values = new ArrayList<>();

    @SerializedName("measure")
    @Expose
    private String measure;
    @SerializedName("numberFormat")
    @Expose
    private String numberFormat;

    String groupName;

    /**
     * Null when the JSON has no "range" object.
     */
    @SerializedName("range")
    @Expose
    private Range range;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeightCatalog() {
        return weightCatalog;
    }

    public void setWeightCatalog(int weightCatalog) {
        this.weightCatalog = weightCatalog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<String> getOptionsIcon() {
        return optionsIcon;
    }

    public void setOptionsIcon(List<String> optionsIcon) {
        this.optionsIcon = optionsIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconSvg() {
        return iconSvg;
    }

    public void setIconSvg(String iconSvg) {
        this.iconSvg = iconSvg;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDependent() {
        return dependent;
    }

    public void setDependent(int dependent) {
        this.dependent = dependent;
    }

    public Double getDependentRatio() {
        return dependentRatio;
    }

    public void setDependentRatio(Double dependentRatio) {
        this.dependentRatio = dependentRatio;
    }

    public String getDependentType() {
        return dependentType;
    }

    public void setDependentType(String dependentType) {
        this.dependentType = dependentType;
    }

    public List<String> getDependentValues() {
        return dependentValues;
    }

    public void setDependentValues(List<String> dependentValues) {
        this.dependentValues = dependentValues;
    }

    public List<String> getAllowedCharacters() {
        return allowedCharacters;
    }

    public void setAllowedCharacters(List<String> allowedCharacters) {
        this.allowedCharacters = allowedCharacters;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Returns the live list, so adding to the result changes this Specification.
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * Passing null here removes the non-null guarantee the initializer gives.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<SpecificationDepend> getDependents() {
        return dependents;
    }

    /**
     * Stores the given list reference; passing null makes getDependents return null.
     */
    public void setDependents(List<SpecificationDepend> dependents) {
        this.dependents = dependents;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }


    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
