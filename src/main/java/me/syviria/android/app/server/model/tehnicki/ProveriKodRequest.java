package me.syviria.android.app.server.model.tehnicki;

/**
 * Body of /auth/justVerifySmsCode: checks an SMS code sent to a phone without logging in.
 */
public class ProveriKodRequest {
    private String phone;
    private String code;

    public ProveriKodRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
