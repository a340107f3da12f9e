package me.syviria.android.app.server.model.discountCard;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /discountcard/generateCode: a new code for the signed-in user's card.
 */
public class DiscountCardCodeRequest extends BaseRequest {

    public DiscountCardCodeRequest(Integer userId, String token) {
        super(userId, token);
    }
}
