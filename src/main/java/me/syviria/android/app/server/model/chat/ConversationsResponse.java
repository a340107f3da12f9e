/*
 * Gson fills the list from the reply's "conversations" key, and getConversations returns that same
 * list.
 */
package me.syviria.android.app.server.model.chat;

import java.util.List;

/**
 * Reply of /chat/listConversations.
 */
public class ConversationsResponse {
    List<Conversation> conversations;

    public List<Conversation> getConversations() {
        return conversations;
    }
}
