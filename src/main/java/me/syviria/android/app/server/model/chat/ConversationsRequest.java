/*
 * Carries nothing of its own: the user id and token go straight to BaseRequest, which holds them.
 */
package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /chat/listConversations.
 */
public class ConversationsRequest extends BaseRequest {

    public ConversationsRequest(Integer userId, String token) {
        super(userId, token);
    }
}
