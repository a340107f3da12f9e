/*
 * Carries a brand id and a product id, and Gson reads and writes each under its own JSON key.
 */
package me.syviria.android.app.server.model.autofillSpecifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutofillSpecificationsRequest implements Serializable {

    @Expose
    @SerializedName("brand")
    int brand;

    @Expose
    @SerializedName("product")
    int product;

    /**
     * Both fields are primitive ints, so an object built here holds 0 for each until the setters
     * run, rather than being empty.
     */
    public AutofillSpecificationsRequest() {
    }

    public AutofillSpecificationsRequest(int brand, int product) {
        this.brand = brand;
        this.product = product;
    }

    public int getBrand() {
        return brand;
    }

    public int getProduct() {
        return product;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setProduct(int product) {
        this.product = product;
    }
}
