/*
 * Plain mutable holder for data gathered during registration: country code and id, phone number,
 * the registration response as an Example, UserInfo and an int user status. It does no validation
 * and no persistence, so fields stay null, or 0 for the status, until a setter is called.
 */
package me.syviria.android.app.server.model;

import me.syviria.android.app.server.model.testRegistracijaKorisnika.Example;

public class LocalDataRegistration {
    private String countryCode;
    private String countryId;
    private String phoneNumber;
    /**
     * Holds the server response object directly. Anyone who keeps this holder shares the same
     * Example instance.
     */
    private Example registrujSeResponse;

    private UserInfo userInfo;

    /**
     * A primitive, so it reads 0 until setUserStatus is called. The code here gives no meaning to
     * particular values.
     */
    private int userStatus;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Example getRegistrujSeResponse() {
        return registrujSeResponse;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRegistrujSeResponse(Example registrujSeResponse) {
        this.registrujSeResponse = registrujSeResponse;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
