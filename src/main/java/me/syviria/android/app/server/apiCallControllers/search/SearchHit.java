/*
 * Gson model of one search result: a title and an ordered list of breadcrumbs. The lookups walk
 * the list and compare each breadcrumb's getType() with the wire string of a BreadcrumbType.
 * equals compares the title and then the breadcrumbs pairwise in order. hashCode uses only the
 * title, which stays consistent because equal hits share a title.
 */
package me.syviria.android.app.server.apiCallControllers.search;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchHit {

    @SerializedName("title")
    @Expose
    String title;

    @SerializedName("breadcrumbs")
    @Expose
    List<Breadcrumb> breadcrumbs;

    /**
     * Starts with an empty title and an empty list, so a field missing from the JSON keeps these
     * values instead of null.
     */
    public SearchHit() {
        this.title = "";
        this.breadcrumbs = new ArrayList<>();
    }

    /**
     * Builds a hit whose only breadcrumb is made from the same title. For example, new
     * SearchHit("Shoes") has one breadcrumb built from "Shoes".
     */
    public SearchHit(String title) {
        this.title = title;
        this.breadcrumbs = new ArrayList<>();
        breadcrumbs.add(new Breadcrumb(title));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;
        SearchHit searchHit = (SearchHit) obj;
        if (!searchHit.getTitle().equals(this.getTitle()))
            return false;

        if (searchHit.getBreadcrumbs().size() != this.getBreadcrumbs().size())
            return false;
        // The sizes already matched, so indexing both lists by i stays in range. A difference in
        // order alone makes the hits unequal.
        for (int i = 0; i < searchHit.getBreadcrumbs().size(); i++) {
            if (!searchHit.getBreadcrumbs().get(i).equals(this.getBreadcrumbs().get(i)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return title != null ? title.hashCode() : 0;
    }

    public enum BreadcrumbType {
        PARENT_CATEGORY("parentCategory"),
        GROUP("group"),
        SUB_CATEGORY("subCategory"),
        BRAND("brand"),
        PRODUCT("product");

        /**
         * Wire value matched against Breadcrumb.getType(), for example "subCategory" for
         * SUB_CATEGORY.
         */
        String type;

        BreadcrumbType(String type) {
            this.type = type;
        }
    }

    /**
     * Returns the first breadcrumb whose type matches, or null when none does or the list is
     * empty.
     */
    public Breadcrumb getBreadcrumbByType(BreadcrumbType breadcrumbType) {
        Breadcrumb ret = null;
        for (Breadcrumb breadcrumb : breadcrumbs) {
            if (breadcrumbType.type.equals(breadcrumb.getType())) {
                ret = breadcrumb;
                break;
            }
        }
        return ret;
    }

    /**
     * Same scan as getBreadcrumbByType but returns the seo field. It yields null when no type
     * matches, or when the matching crumb has no seo.
     */
    public String getBreadcrumbSeoByType(BreadcrumbType breadcrumbType) {
        String ret = null;
        for (Breadcrumb breadcrumb : breadcrumbs) {
            if (breadcrumbType.type.equals(breadcrumb.getType())) {
                ret = breadcrumb.seo;
                break;
            }
        }
        return ret;
    }


    public List<Breadcrumb> getBreadcrumbs() {
        return breadcrumbs;
    }

    public String getTitle() {
        return title;
    }

    public void setBreadcrumbs(List<Breadcrumb> breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
