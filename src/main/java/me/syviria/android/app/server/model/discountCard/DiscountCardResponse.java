package me.syviria.android.app.server.model.discountCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /discountcard/get. discountCard is null when the user has no card.
 */
public class DiscountCardResponse {
    @Expose
    @SerializedName("discountCard")
    DiscountCard discountCard;

    public DiscountCard getDiscountCard() {
        return discountCard;
    }
}
