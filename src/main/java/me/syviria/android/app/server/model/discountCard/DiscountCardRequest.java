package me.syviria.android.app.server.model.discountCard;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /discountcard/get: the signed-in user's card.
 */
public class DiscountCardRequest extends BaseRequest {

    public DiscountCardRequest(Integer userId, String token) {
        super(userId, token);
    }
}
