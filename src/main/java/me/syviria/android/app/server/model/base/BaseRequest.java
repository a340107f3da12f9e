package me.syviria.android.app.server.model.base;

/**
 * The user id and token that every signed-in call sends. Requests that carry more extend this
 * class, so their JSON holds userId and token beside their own fields.
 */
public class BaseRequest {
    Integer userId;
    String token;

    public BaseRequest() {
    }

    public BaseRequest(Integer userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
