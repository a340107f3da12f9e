package me.syviria.android.app.server.model.promenaLozinke;

/**
 * Body of /user/changePass: the logged-in user, the current password and the new one.
 */
public class PromenaLozinkeRequest {
    private Integer userId;
    private String token;
    private String oldPassword;
    private String newPassword;

    public PromenaLozinkeRequest(Integer userId, String token, String oldPassword, String newPassword) {
        this.userId = userId;
        this.token = token;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
