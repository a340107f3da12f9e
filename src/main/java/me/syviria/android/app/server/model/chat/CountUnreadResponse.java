package me.syviria.android.app.server.model.chat;

/**
 * Reply of /chat/countUnread: the number of unread messages.
 */
public class CountUnreadResponse {
    Integer count;

    public Integer getCount() {
        return count;
    }
}
