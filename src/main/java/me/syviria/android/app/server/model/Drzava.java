package me.syviria.android.app.server.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A country of the /country/list reply. The id is text. parent, when set, is the 1-based position
 * of the parent country in the same list, also as text. A country can carry sub-countries in
 * countries. isParent is set by the app on countries that have children.
 */
public class Drzava implements Serializable, Comparable<Drzava> {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("abrCode")
    @Expose
    private String abrCode;
    @SerializedName("domain")
    @Expose
    private String domain;
    /**
     * Either one code such as "382" or a JSON array of codes such as "[\"1\",\"1684\"]".
     */
    @SerializedName("dialCode")
    @Expose
    private String dialCode;
    @SerializedName("flag")
    @Expose
    private String flag;
    @SerializedName("parent")
    @Expose
    private String parent;
    @SerializedName("countries")
    @Expose
    private List<Drzava> countries;

    public boolean isParent;

    public String getAbrCode() {
        return abrCode;
    }

    public List<Drzava> getCountries() {
        return countries;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public void setAbrCode(String abrCode) {
        this.abrCode = abrCode;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by name; a null name sorts first.
     */
    @Override
    public int compareTo(@NonNull Drzava drzava) {
        if (name == null) return drzava.name == null ? 0 : -1;
        if (drzava.name == null) return 1;
        return name.compareTo(drzava.name);
    }

    @NonNull
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
