package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /chat/sendMessage. A message into an existing conversation names it by conversationId;
 * the first message to someone leaves it null and names the receiver (user) and, when it starts
 * from an ad, that ad.
 */
public class ChatMessageRequest extends BaseRequest {
    Integer conversationId;
    Integer user;
    Integer ad;
    String message;

    public ChatMessageRequest(Integer userId, String token) {
        super(userId, token);
    }

    public Integer getAd() {
        return ad;
    }

    public Integer getConversationId() {
        return conversationId;
    }

    public String getMessage() {
        return message;
    }

    public Integer getUser() {
        return user;
    }

    public void setAd(Integer ad) {
        this.ad = ad;
    }

    public void setConversationId(Integer conversationId) {
        this.conversationId = conversationId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser(Integer user) {
        this.user = user;
    }
}
