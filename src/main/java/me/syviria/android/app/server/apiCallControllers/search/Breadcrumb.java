package me.syviria.android.app.server.apiCallControllers.search;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One step of a search hit's path (parentCategory, group, subCategory, brand, product, ...). It is
 * the breadcrumb of fragments.sviOglasi (type, id, title) plus the seo the server sends with it.
 * A hit built from typed text has a single breadcrumb of type "saved".
 */
public class Breadcrumb extends me.syviria.android.app.fragments.sviOglasi.Breadcrumb {

    private static final String TYPE_SAVED = "saved";

    @SerializedName("seo")
    @Expose
    String seo;

    /**
     * A recent text search: type "saved", no id, the text as the title.
     */
    public Breadcrumb(String title) {
        super(TYPE_SAVED, null, title);
    }

    public String getSeo() {
        return seo;
    }

    /**
     * Equal when type, id, title and seo match, so SearchHit.equals can tell repeated recent
     * searches apart.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Breadcrumb)) return false;
        Breadcrumb other = (Breadcrumb) obj;
        return Objects.equals(getType(), other.getType())
                && Objects.equals(getId(), other.getId())
                && Objects.equals(getTitle(), other.getTitle())
                && Objects.equals(seo, other.seo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), getId(), getTitle(), seo);
    }
}
