package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.StatusResponse;

/**
 * Reply of /chat/blockConversation, /chat/markAsRead and /chat/markAsReceived: a status, and for
 * blocking whether the conversation is now blocked.
 */
public class BlockConversationResponse extends StatusResponse {
    Boolean blocked;

    public Boolean getBlocked() {
        return blocked;
    }
}
