/*
 * Adds one conversation id to the user id and token held by BaseRequest, so a single body shape
 * serves all three endpoints.
 */
package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /chat/deleteConversation, /chat/blockConversation and /chat/markAsRead.
 */
public class DeleteConversationRequest extends BaseRequest {
    Integer conversationId;

    /**
     * The conversation id is fixed here and has no setter, so each conversation needs its own
     * request.
     */
    public DeleteConversationRequest(Integer userId, String token, Integer conversationId) {
        super(userId, token);
        this.conversationId = conversationId;
    }

    public Integer getConversationId() {
        return conversationId;
    }
}
