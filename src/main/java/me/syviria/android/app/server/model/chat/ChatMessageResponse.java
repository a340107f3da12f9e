package me.syviria.android.app.server.model.chat;

/**
 * Reply of /chat/sendMessage and /chat/sendImage: the stored message and the id of its
 * conversation (new when the message started one).
 */
public class ChatMessageResponse {
    Integer conversationId;
    Conversation.Message message;

    public Integer getConversationId() {
        return conversationId;
    }

    public Conversation.Message getMessage() {
        return message;
    }
}
