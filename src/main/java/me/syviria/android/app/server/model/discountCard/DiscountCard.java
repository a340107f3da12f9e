/*
 * A plain Gson model holding three strings under the JSON keys activated, name and number, with an
 * empty constructor and plain accessors. It implements Serializable, so a whole card can be passed
 * where Java serialization is used.
 */
package me.syviria.android.app.server.model.discountCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountCard implements Serializable {
    /**
     * Kept as text; nothing here turns it into a boolean.
     */
    @Expose
    @SerializedName("activated")
    String activated;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("number")
    String number;

    public DiscountCard() {
    }

    public String getActivated() {
        return activated;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
