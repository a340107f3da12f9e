/*
 * Describes the type attached to a User, as Gson reads it from JSON. It holds display names in
 * singular and plural (name, namePlu), matching seo and seoPlu strings, an icon, a description, a
 * numeric weight and a visibleGarage flag. It is Serializable so it can travel with a serialized
 * User.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type implements Serializable {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * JSON key "id" lands in typeId, so getId and getTypeId read this one field, and setId and
     * setTypeId write it.
     */
    @SerializedName("id")
    @Expose
    private int typeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("namePlu")
    @Expose
    private String namePlu;
    private Object parent;
    @SerializedName("seo")
    @Expose
    private String seo;
    @SerializedName("seoPlu")
    @Expose
    private String seoPlu;
    @SerializedName("visibleGarage")
    @Expose
    private boolean visibleGarage;
    /**
     * A primitive, so it is 0 when the key is missing.
     */
    @SerializedName("weight")
    @Expose
    private int weight;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getNamePlu() {
        return namePlu;
    }

    public Object getParent() {
        return parent;
    }

    public String getSeo() {
        return seo;
    }

    public String getSeoPlu() {
        return seoPlu;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isVisibleGarage() {
        return visibleGarage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.typeId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePlu(String namePlu) {
        this.namePlu = namePlu;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setSeoPlu(String seoPlu) {
        this.seoPlu = seoPlu;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setVisibleGarage(boolean visibleGarage) {
        this.visibleGarage = visibleGarage;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
