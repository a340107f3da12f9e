package me.syviria.android.app.server.model.OglasResponse.list;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A model (product) of a brand; brand is the brand id, series an optional series name. checked, header and the brand parent
 * fields are list state set by the app when models of several brands share one list.
 */
public class Product implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("brand")
    @Expose
    private int brand;
    @SerializedName("series")
    @Expose
    private String series;

    private boolean checked;
    private boolean header;
    private String brandParentName;
    private int brandParentId;

    public int getBrand() {
        return brand;
    }

    public String getBrandParentName() {
        return brandParentName;
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getSeries() {
        return series;
    }

    public void setBrandParentId(int brandParentId) {
        this.brandParentId = brandParentId;
    }

    public void setBrandParentName(String brandParentName) {
        this.brandParentName = brandParentName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @NonNull
    @Override
    public String toString() {
        return model == null ? "" : model;
    }
}
