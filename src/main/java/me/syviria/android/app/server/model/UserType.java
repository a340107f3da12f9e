package me.syviria.android.app.server.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.RegistracijaKorisnika.Type;

/**
 * A profile type of /usertype/list. It is the user's Type record (id, name, description, icon,
 * parent, weight, seo, seoPlu, namePlu) plus the svg icon and the sub-types.
 */
public class UserType extends Type {

    @SerializedName("iconSvg")
    @Expose
    private String iconSvg;
    @SerializedName("children")
    @Expose
    private List<UserType> children;

    public List<UserType> getChildren() {
        return children;
    }

    public String getIconSvg() {
        return iconSvg;
    }

    public void setChildren(List<UserType> children) {
        this.children = children;
    }

    public void setIconSvg(String iconSvg) {
        this.iconSvg = iconSvg;
    }

    @NonNull
    @Override
    public String toString() {
        return getName() == null ? "" : getName();
    }
}
