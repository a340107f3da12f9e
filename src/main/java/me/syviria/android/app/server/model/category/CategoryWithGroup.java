/*
 * Represents one category as Gson maps it from JSON. On top of what TitleIcon holds, it adds
 * display names, weights, parent and group links, URL steps, compatibility and specification
 * settings, and flags. Every field carries @Expose and @SerializedName with its own name, so it is
 * read and written under that key even when Gson excludes fields that lack @Expose. Nothing is
 * derived: getters return stored values and setters overwrite them. Copies come from clone, and
 * toString gives a label that falls back to an empty string.
 */
package me.syviria.android.app.server.model.category;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;

public class CategoryWithGroup extends TitleIcon implements Cloneable {

    /**
     * Delegates to super.clone(). Because the class implements Cloneable, Object.clone copies it
     * field by field without throwing, unless TitleIcon overrides clone. That copy is shallow, so
     * the groups, urlSteps and similarWords lists and all Object-typed values are shared with the
     * original, and changing one list changes both.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Expose
    @SerializedName("shortTitle")
    private String shortTitle;
    @Expose
    @SerializedName("seo")
    private String seo;
    /**
     * weight and the two weight fields below are boxed Doubles, so a missing JSON key leaves them
     * null. The primitive booleans and ints, such as parent, group and compatibilityCount, fall
     * back to false or 0 and cannot show that a key was absent.
     */
    @Expose
    @SerializedName("weight")
    private Double weight;
    @Expose
    @SerializedName("parent")
    private boolean parent;
    /**
     * group holds a single int, separate from the groups list, and the class keeps no link between
     * them.
     */
    @Expose
    @SerializedName("group")
    private int group;
    /**
     * groups and urlSteps are public and typed as LinkedList. Gson therefore builds LinkedList
     * instances for them, and other code can read or replace them without going through the
     * accessors.
     */
    @Expose
    @SerializedName("groups")
    public LinkedList<GrupeResponse.Group> groups;
    @Expose
    @SerializedName("urlSteps")
    public LinkedList<String> urlSteps;
    /**
     * createdAt and updatedAt stay raw strings, with no date parsing done here.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;
    @Expose
    @SerializedName("nextSelect")
    private String nextSelect;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("meta")
    private String meta;
    @Expose
    @SerializedName("condition")
    private boolean condition;
    @Expose
    @SerializedName("fillerText")
    private String fillerText;
    @Expose
    @SerializedName("weightInParent")
    private Double weightInParent;
    @Expose
    @SerializedName("weightInGroup")
    private Double weightInGroup;
    @Expose
    @SerializedName("compatibilityCount")
    private int compatibilityCount;
    /**
     * The Object-typed fields have no fixed type. Gson fills them with whatever the JSON holds,
     * such as a String, a Double for any number, a Boolean, a list or a map, so callers must check
     * the runtime type before casting.
     */
    @Expose
    @SerializedName("compatibilityBrandsQuantity")
    private Object compatibilityBrandsQuantity;
    @Expose
    @SerializedName("compatibilityUniversality")
    private Object compatibilityUniversality;
    @Expose
    @SerializedName("compatibilityYears")
    private Object compatibilityYears;
    @Expose
    @SerializedName("compatibilityModelsQuantity")
    private Object compatibilityModelsQuantity;
    @Expose
    @SerializedName("swappPresence")
    private boolean swappPresence;
    @Expose
    @SerializedName("swappSpecification1")
    private Object swappSpecification1;
    @Expose
    @SerializedName("swappSpecification2")
    private Object swappSpecification2;
    @Expose
    @SerializedName("similarSpecification1")
    private Object similarSpecification1;
    @Expose
    @SerializedName("similarSpecification2")
    private Object similarSpecification2;
    /**
     * similarWords is declared as a plain List, so Gson fills it with its default list type, in
     * the order of the JSON array.
     */
    @Expose
    @SerializedName("similarWords")
    private List<String> similarWords;
    @Expose
    @SerializedName("requiredAdOptions")
    private String requiredAdOptions;
    @Expose
    @SerializedName("online")
    private boolean online;
    @Expose
    @SerializedName("titleSpecification1")
    private Object titleSpecification1;
    @Expose
    @SerializedName("titleSpecification2")
    private Object titleSpecification2;
    @Expose
    @SerializedName("registrationSpecification")
    private Object registrationSpecification;
    @Expose
    @SerializedName("specsShown")
    private boolean specsShown;
    @Expose
    @SerializedName("hideIcon")
    private boolean hideIcon;
    public String getCreatedAt() {
        return createdAt;
    }

    public String getSeo() {
        return seo;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getNextSelect() {
        return nextSelect;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public boolean isCondition() {
        return condition;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    public String getFillerText() {
        return fillerText;
    }

    public void setFillerText(String fillerText) {
        this.fillerText = fillerText;
    }

    public Double getWeightInParent() {
        return weightInParent;
    }

    public void setWeightInParent(Double weightInParent) {
        this.weightInParent = weightInParent;
    }

    public Double getWeightInGroup() {
        return weightInGroup;
    }

    public void setWeightInGroup(Double weightInGroup) {
        this.weightInGroup = weightInGroup;
    }

    public int getCompatibilityCount() {
        return compatibilityCount;
    }

    public void setCompatibilityCount(int compatibilityCount) {
        this.compatibilityCount = compatibilityCount;
    }

    /**
     * Returns the value exactly as stored. For example, a JSON 3 arrives as the Double 3.0, not as
     * an Integer.
     */
    public Object getCompatibilityBrandsQuantity() {
        return compatibilityBrandsQuantity;
    }

    public void setCompatibilityBrandsQuantity(Object compatibilityBrandsQuantity) {
        this.compatibilityBrandsQuantity = compatibilityBrandsQuantity;
    }

    public Object getCompatibilityUniversality() {
        return compatibilityUniversality;
    }

    public void setCompatibilityUniversality(Object compatibilityUniversality) {
        this.compatibilityUniversality = compatibilityUniversality;
    }

    public Object getCompatibilityYears() {
        return compatibilityYears;
    }

    public void setCompatibilityYears(Object compatibilityYears) {
        this.compatibilityYears = compatibilityYears;
    }

    public Object getCompatibilityModelsQuantity() {
        return compatibilityModelsQuantity;
    }

    public void setCompatibilityModelsQuantity(Object compatibilityModelsQuantity) {
        this.compatibilityModelsQuantity = compatibilityModelsQuantity;
    }

    public boolean isSwappPresence() {
        return swappPresence;
    }

    public void setSwappPresence(boolean swappPresence) {
        this.swappPresence = swappPresence;
    }

    public Object getSwappSpecification1() {
        return swappSpecification1;
    }

    public void setSwappSpecification1(Object swappSpecification1) {
        this.swappSpecification1 = swappSpecification1;
    }

    public Object getSwappSpecification2() {
        return swappSpecification2;
    }

    public void setSwappSpecification2(Object swappSpecification2) {
        this.swappSpecification2 = swappSpecification2;
    }

    public Object getSimilarSpecification1() {
        return similarSpecification1;
    }

    public void setSimilarSpecification1(Object similarSpecification1) {
        this.similarSpecification1 = similarSpecification1;
    }

    public Object getSimilarSpecification2() {
        return similarSpecification2;
    }

    public void setSimilarSpecification2(Object similarSpecification2) {
        this.similarSpecification2 = similarSpecification2;
    }

    public List<String> getSimilarWords() {
        return similarWords;
    }

    public void setSimilarWords(List<String> similarWords) {
        this.similarWords = similarWords;
    }

    public String getRequiredAdOptions() {
        return requiredAdOptions;
    }

    public void setRequiredAdOptions(String requiredAdOptions) {
        this.requiredAdOptions = requiredAdOptions;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Object getTitleSpecification1() {
        return titleSpecification1;
    }

    public void setTitleSpecification1(Object titleSpecification1) {
        this.titleSpecification1 = titleSpecification1;
    }

    public Object getTitleSpecification2() {
        return titleSpecification2;
    }

    public void setTitleSpecification2(Object titleSpecification2) {
        this.titleSpecification2 = titleSpecification2;
    }

    public Object getRegistrationSpecification() {
        return registrationSpecification;
    }

    public void setRegistrationSpecification(Object registrationSpecification) {
        this.registrationSpecification = registrationSpecification;
    }

    public boolean isSpecsShown() {
        return specsShown;
    }

    public void setSpecsShown(boolean specsShown) {
        this.specsShown = specsShown;
    }

    public boolean isHideIcon() {
        return hideIcon;
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Returns the live list, not a copy, so edits made through it change this object.
     */
    public LinkedList<String> getUrlSteps() {
        return urlSteps;
    }

    public void setUrlSteps(LinkedList<String> urlSteps) {
        this.urlSteps = urlSteps;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here and in any clone
     * that shares it.
     */
    public void setGroups(LinkedList<GrupeResponse.Group> groups) {
        this.groups = groups;
    }

    public LinkedList<GrupeResponse.Group> getGroups() {
        return groups;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setNextSelect(String nextSelect) {
        this.nextSelect = nextSelect;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    /**
     * Returns null when the JSON had no shortTitle; toString does not use this value.
     */
    public String getShortTitle() {
        return shortTitle;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    @NonNull
    @Override
    public String toString() {
        return getTitle() != null ? getTitle() : "";
    }
}
