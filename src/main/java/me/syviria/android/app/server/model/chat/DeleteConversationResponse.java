package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.StatusResponse;

/**
 * Reply of /chat/deleteConversation: only a status.
 */
public class DeleteConversationResponse extends StatusResponse {
}
