/*
 * Wraps the list of category groups from a JSON response. Each Group adds its categories, two
 * display flags, an icon, a parent category id, seo and a weight to what TitleIcon provides. copy
 * gives callers their own list, which they can reorder or filter without changing this response's
 * list.
 */
package me.syviria.android.app.server.model.kategorije;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.TitleIcon;

public class GrupeResponse {

    @SerializedName("groups")
    @Expose
    List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * Makes a shallow copy: the new list is separate but holds the same Group objects, so editing
     * a Group through the copy also changes it here. A null groups becomes an empty list, so the
     * copy's getGroups never returns null. For example, if three groups are copied and one is
     * removed from the copy, three remain here.
     */
    public GrupeResponse copy() {
        GrupeResponse response = new GrupeResponse();
        response.groups = groups == null ? new ArrayList<>() : new ArrayList<>(groups);
        return response;
    }

    public static class Group extends TitleIcon {
        @SerializedName("categories")
        List<Child> categories;
        @SerializedName("showCategoriesAsDropdown")
        boolean showCategoriesAsDropdown;
        @SerializedName("showFilter")
        boolean showFilter;

        @SerializedName("icon")
        @Expose
        private String icon;

        @SerializedName("parentCategory")
        @Expose
        private int parentCategory;

        @SerializedName("seo")
        @Expose
        String seo;

        @SerializedName("weight")
        @Expose
        int weight;

        public List<Child> getCategories() {
            return categories;
        }

        public void setCategories(List<Child> categories) {
            this.categories = categories;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getParentCategory() {
            return parentCategory;
        }

        public void setParentCategory(int parentCategory) {
            this.parentCategory = parentCategory;
        }

        public String getSeo() {
            return seo;
        }

        public void setSeo(String seo) {
            this.seo = seo;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public boolean isShowCategoriesAsDropdown() {
            return showCategoriesAsDropdown;
        }

        public void setShowCategoriesAsDropdown(boolean showCategoriesAsDropdown) {
            this.showCategoriesAsDropdown = showCategoriesAsDropdown;
        }

        public boolean isShowFilter() {
            return showFilter;
        }

        public void setShowFilter(boolean showFilter) {
            this.showFilter = showFilter;
        }

        @NonNull
        @Override
        public String toString() {
            // Falls back to an empty string when the inherited title is null, so the @NonNull
            // contract holds.
            return getTitle() == null ? "" : getTitle();
        }
    }
}
