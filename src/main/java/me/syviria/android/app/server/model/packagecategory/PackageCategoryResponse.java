/*
 * Maps a JSON response whose results list pairs each package id with a category and an ad limit.
 * Category carries only online, parent and title. Both nested types are inner classes, so creating
 * one outside deserialization needs an enclosing response instance, as in response.new
 * PackageCategory().
 */
package me.syviria.android.app.server.model.packagecategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PackageCategoryResponse implements Serializable {

    @SerializedName("results")
    @Expose
    List<PackageCategory> results;

    public List<PackageCategory> getResults() {
        return results;
    }

    public void setResults(List<PackageCategory> results) {
        this.results = results;
    }

    public class Category implements Serializable {

        @SerializedName("online")
        @Expose
        boolean online;

        @SerializedName("parent")
        @Expose
        boolean parent;

        @SerializedName("title")
        @Expose
        String title;

        public boolean getParent() {
            return parent;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setParent(boolean parent) {
            this.parent = parent;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class PackageCategory implements Serializable {

        @SerializedName("adLimit")
        @Expose
        int adLimit;

        /**
         * Null when the JSON leaves this key out, so check it before calling its getters.
         */
        @SerializedName("category")
        @Expose
        Category category;

        /**
         * Named pck because package is a reserved word in Java; the annotation still binds it to
         * the JSON key package.
         */
        @SerializedName("package")
        @Expose
        int pck;

        public int getAdLimit() {
            return adLimit;
        }

        public Category getCategory() {
            return category;
        }

        public int getPck() {
            return pck;
        }

        public void setAdLimit(int adLimit) {
            this.adLimit = adLimit;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public void setPck(int pck) {
            this.pck = pck;
        }
    }
}
