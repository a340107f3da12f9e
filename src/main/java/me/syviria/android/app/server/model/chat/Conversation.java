package me.syviria.android.app.server.model.chat;

import java.io.Serializable;
import java.util.List;

/**
 * A conversation with one other user. A conversation not yet on the server has id -1. unread is
 * the number of messages the signed-in user has not read. Serializable, because it travels in
 * fragment arguments and inside a User.
 */
public class Conversation implements Serializable {
    int id;
    User user;
    List<Message> messages;
    int unread;
    boolean blocked;
    String updatedAt;

    public int getId() {
        return id;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getUnread() {
        return unread;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public User getUser() {
        return user;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The other user of the conversation.
     */
    public static class User implements Serializable {
        Integer id;
        String name;
        String username;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * One message. user is the id of its sender; image is set for an image message.
     */
    public static class Message implements Serializable {
        int id;
        Integer user;
        String message;
        String image;
        String createdAt;
        boolean received;
        boolean read;

        public String getCreatedAt() {
            return createdAt;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getMessage() {
            return message;
        }

        public Integer getUser() {
            return user;
        }

        public boolean isRead() {
            return read;
        }

        public boolean isReceived() {
            return received;
        }
    }
}
