package me.syviria.android.app.server.model.chat;

/**
 * Reply of /chat/getConversation. conversation is null when the two users have none yet.
 */
public class ConversationResponse {
    Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }
}
