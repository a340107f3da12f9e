package me.syviria.android.app.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of the category and group nodes shown as tiles: id, title and the svg icon.
 * selected is screen state only. Subclasses keep their own "icon" field, so this class must not
 * declare one.
 */
public abstract class TitleIcon implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("iconSvg")
    @Expose
    private String iconSvg;

    private boolean selected;

    public String getIconSvg() {
        return iconSvg;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
