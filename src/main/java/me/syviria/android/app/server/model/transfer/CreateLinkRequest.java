package me.syviria.android.app.server.model.transfer;

import java.util.List;

/**
 * Body of /transfer/createLink: the amount to pay, the order reference and extra order data as
 * "key_value" strings (phone_..., packageName_..., adCode_...).
 */
public class CreateLinkRequest {
    private double price;
    private String orderId;
    private List<String> data;

    public CreateLinkRequest(double price, String orderId, List<String> data) {
        this.price = price;
        this.orderId = orderId;
        this.data = data;
    }
}
