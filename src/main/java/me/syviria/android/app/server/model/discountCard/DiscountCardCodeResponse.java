/*
 * Holds the single code string read from the reply.
 */
package me.syviria.android.app.server.model.discountCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of /discountcard/generateCode: the generated code.
 */
public class DiscountCardCodeResponse {
    @Expose
    @SerializedName("code")
    String code;

    public String getCode() {
        return code;
    }
}
