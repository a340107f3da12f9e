package me.syviria.android.app.server.model.chat;

import me.syviria.android.app.server.model.base.BaseRequest;

/**
 * Body of /chat/markAsReceived: the message that reached this device.
 */
public class MarkAsReceivedRequest extends BaseRequest {
    Integer messageId;

    public MarkAsReceivedRequest(Integer userId, String token, Integer messageId) {
        super(userId, token);
        this.messageId = messageId;
    }

    public Integer getMessageId() {
        return messageId;
    }
}
