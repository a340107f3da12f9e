/*
 * Holds one category record as it arrives in JSON: Gson binds each annotated field to the key
 * named in its @SerializedName, and a client-side selection flag sits beside them that no JSON key
 * covers. Data comes in through Gson or the setters and goes out through the getters, toChild and
 * toString. No method validates values, derives one field from another or keeps fields in step.
 * The parts of the payload whose shape varies are held as Object, and the class is Serializable so
 * whole instances can go through Java serialization.
 */
package me.syviria.android.app.server.model.kategorije;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson writes the fields directly, not through the setters, so a name like getParent for a boolean
 * does not affect the mapping. A key that is missing from the JSON, or present as null, leaves
 * primitive fields at false or 0 and reference fields at null.
 */
public class GlavnaKategorija implements Serializable {

        /**
         * Set to null here, so when the JSON lacks this key getChildren returns null rather than
         * an empty list, and callers must check before they iterate.
         */
        @SerializedName("children")
        @Expose
        private List<Child> children = null;
        /**
         * Object fields take whatever JSON shape arrives. With Gson's default handling, objects
         * become maps, arrays become lists and every number becomes a Double, so readers must cast
         * and check the runtime type.
         */
        @SerializedName("compatibilityBrandsQuantity")
        @Expose
        private Object compatibilityBrandsQuantity;
        /**
         * Each element is typed only at runtime, in the same way as the plain Object fields.
         */
        @SerializedName("compatibilityCategories")
        @Expose
        private List<Object> compatibilityCategories = null;
        @SerializedName("compatibilityModelsQuantity")
        @Expose
        private Object compatibilityModelsQuantity;
        @SerializedName("compatibilityUniversality")
        @Expose
        private Object compatibilityUniversality;
        @SerializedName("compatibilityYears")
        @Expose
        private Object compatibilityYears;
        @SerializedName("condition")
        @Expose
        private boolean condition;
        /**
         * Kept as the raw JSON string and never parsed as a date here, so whatever format the
         * server sends is stored unchanged; the same holds for updatedAt.
         */
        @SerializedName("createdAt")
        @Expose
        private String createdAt;
        /**
         * Gson fails the whole parse if an int field like this one receives a fractional or
         * non-numeric JSON value.
         */
        @SerializedName("group")
        @Expose
        private int group;
        @SerializedName("hideIcon")
        @Expose
        private boolean hideIcon;
        @SerializedName("icon")
        @Expose
        private String icon;
        @SerializedName("iconSvg")
        @Expose
        private String iconSvg;
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("meta")
        @Expose
        private Object meta;
        @SerializedName("online")
        @Expose
        private boolean online;
        @SerializedName("parent")
        @Expose
        private boolean parent;
        @SerializedName("registrationSpecification")
        @Expose
        private Object registrationSpecification;
        /**
         * A String field takes JSON strings, numbers and booleans as text. Gson fails the parse if
         * this key holds an object or array, which the Object fields would accept.
         */
        @SerializedName("requiredAdOptions")
        @Expose
        private String requiredAdOptions;
        @SerializedName("seo")
        @Expose
        private String seo;
        @SerializedName("shortTitle")
        @Expose
        private String shortTitle;
        @SerializedName("similarSpecification1")
        @Expose
        private Object similarSpecification1;
        @SerializedName("similarSpecification2")
        @Expose
        private Object similarSpecification2;
        @SerializedName("specsShown")
        @Expose
        private boolean specsShown;
        @SerializedName("swappPresence")
        @Expose
        private boolean swappPresence;
        @SerializedName("swappSpecification1")
        @Expose
        private Object swappSpecification1;
        @SerializedName("swappSpecification2")
        @Expose
        private Object swappSpecification2;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("titleSpecification1")
        @Expose
        private int titleSpecification1;
        @SerializedName("titleSpecification2")
        @Expose
        private Object titleSpecification2;
        @SerializedName("updatedAt")
        @Expose
        private String updatedAt;
        /**
         * Unlike the int fields weightInGroup and weightInParent, this float accepts fractional
         * values such as 2.5.
         */
        @SerializedName("weight")
        @Expose
        private float weight;
        @SerializedName("weightInGroup")
        @Expose
        private int weightInGroup;
        @SerializedName("weightInParent")
        @Expose
        private int weightInParent;

        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Only this setter changes the selection flag. No other method in the class reads or
         * resets it.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public List<Child> getChildren() {
            return children;
        }

        public void setChildren(List<Child> children) {
            this.children = children;
        }

        public Object getCompatibilityBrandsQuantity() {
            return compatibilityBrandsQuantity;
        }

        public void setCompatibilityBrandsQuantity(Object compatibilityBrandsQuantity) {
            this.compatibilityBrandsQuantity = compatibilityBrandsQuantity;
        }

        public List<Object> getCompatibilityCategories() {
            return compatibilityCategories;
        }

        public void setCompatibilityCategories(List<Object> compatibilityCategories) {
            this.compatibilityCategories = compatibilityCategories;
        }

        public Object getCompatibilityModelsQuantity() {
            return compatibilityModelsQuantity;
        }

        public void setCompatibilityModelsQuantity(Object compatibilityModelsQuantity) {
            this.compatibilityModelsQuantity = compatibilityModelsQuantity;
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

        public boolean isCondition() {
            return condition;
        }

        public void setCondition(boolean condition) {
            this.condition = condition;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public boolean isHideIcon() {
            return hideIcon;
        }

        public void setHideIcon(boolean hideIcon) {
            this.hideIcon = hideIcon;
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getMeta() {
            return meta;
        }

        public void setMeta(Object meta) {
            this.meta = meta;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public boolean getParent() {
            return parent;
        }

        public void setParent(boolean parent) {
            this.parent = parent;
        }

        public Object getRegistrationSpecification() {
            return registrationSpecification;
        }

        public void setRegistrationSpecification(Object registrationSpecification) {
            this.registrationSpecification = registrationSpecification;
        }

        public String getRequiredAdOptions() {
            return requiredAdOptions;
        }

        public void setRequiredAdOptions(String requiredAdOptions) {
            this.requiredAdOptions = requiredAdOptions;
        }

        public String getSeo() {
            return seo;
        }

        public void setSeo(String seo) {
            this.seo = seo;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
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

        public boolean isSpecsShown() {
            return specsShown;
        }

        public void setSpecsShown(boolean specsShown) {
            this.specsShown = specsShown;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTitleSpecification1() {
            return titleSpecification1;
        }

        public void setTitleSpecification1(int titleSpecification1) {
            this.titleSpecification1 = titleSpecification1;
        }

        public Object getTitleSpecification2() {
            return titleSpecification2;
        }

        public void setTitleSpecification2(Object titleSpecification2) {
            this.titleSpecification2 = titleSpecification2;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public int getWeightInGroup() {
            return weightInGroup;
        }

        public void setWeightInGroup(int weightInGroup) {
            this.weightInGroup = weightInGroup;
        }

        public int getWeightInParent() {
            return weightInParent;
        }

        public void setWeightInParent(int weightInParent) {
            this.weightInParent = weightInParent;
        }

        /**
         * Builds a Child from title, seo and id alone. Every other field, including children and
         * isChecked, is left out, so the result cannot be turned back into a full category. The
         * values are handed over at the time of the call, so later setter calls on this object do
         * not reach the Child. A null title or seo is passed on as null. For example, a category
         * with id 5 passes 5, its title and its seo to the new Child's setters.
         */
        public Child toChild() {
            Child c = new Child();
            c.setTitle(title);
            c.setSeo(seo);
            c.setId(id);
            return c;
        }

        @NonNull
        @Override
        public String toString() {
            // Never returns null: a missing title gives an empty string, which keeps the @NonNull
            // contract. A null title yields "", and a title Auto yields Auto.
            return title == null ? "" : title;
        }

}
