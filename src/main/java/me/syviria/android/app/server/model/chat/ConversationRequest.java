package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /chat/getConversation: a conversation is named either by its id or by the other user
 * (user).
 */
public class ConversationRequest extends BaseRequest {
    Integer id;
    Integer user;

    public ConversationRequest(Integer userId, String token) {
        super(userId, token);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUser(Integer user) {
        this.user = user;
    }
}
