/*
 * Holds the body of a user request that Gson maps to the JSON keys named in @SerializedName. It
 * carries personal details, credentials, a Firebase id, a token, a user package, and separate
 * lists of addresses and phones to add or to update. Callers fill only the parts they need through
 * the setters and leave the rest unset.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class RegistrujSeRequest {

    /**
     * The add and update lists start null, and Gson omits null fields by default, so a list never
     * set is absent from the JSON rather than sent empty.
     */
    @SerializedName("addressesAdd")
    @Expose
    private List<AddressesAdd> addressesAdd = null;
    @SerializedName("addressesUpdate")
    @Expose
    private List<AddressesAdd> addressesUpdate = null;
    /**
     * A primitive, so it is always written, as false when never set.
     */
    @SerializedName("allowMessages")
    @Expose
    private boolean allowMessages;
    @SerializedName("birthday")
    Date birthday;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firebaseId")
    @Expose
    private String firebaseId;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("phonesAdd")
    @Expose
    private List<Phone> phonesAdd = null;
    @SerializedName("phonesUpdate")
    @Expose
    private List<Phone> phonesUpdate = null;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * type and user are boxed, so they can stay null and be dropped from the output.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("user")
    @Expose
    private Integer user;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userPackage")
    @Expose
    private UserPackage userPackage;

    public List<AddressesAdd> getAddressesAdd() {
        return addressesAdd;
    }

    public List<AddressesAdd> getAddressesUpdate() {
        return addressesUpdate;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getGender() {
        return gender;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public List<Phone> getPhonesAdd() {
        return phonesAdd;
    }

    public List<Phone> getPhonesUpdate() {
        return phonesUpdate;
    }

    public String getSurname() {
        return surname;
    }

    public String getToken() {
        return token;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Unboxes user, so user must be set first; while it is null this call throws
     * NullPointerException.
     */
    public int getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public UserPackage getUserPackage() {
        return userPackage;
    }

    public boolean isAllowMessages() {
        return allowMessages;
    }

    public void setAddressesAdd(List<AddressesAdd> addressesAdd) {
        this.addressesAdd = addressesAdd;
    }

    public void setAddressesUpdate(List<AddressesAdd> addressesUpdate) {
        this.addressesUpdate = addressesUpdate;
    }

    public void setAllowMessages(boolean allowMessages) {
        this.allowMessages = allowMessages;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhonesAdd(List<Phone> phonesAdd) {
        this.phonesAdd = phonesAdd;
    }

    public void setPhonesUpdate(List<Phone> phonesUpdate) {
        this.phonesUpdate = phonesUpdate;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Both overloads write the same field. An int argument such as 5 picks this one and is boxed,
     * while a null or Integer argument picks the overload below.
     */
    public void setUser(int user) {
        this.user = user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPackage(UserPackage userPackage) {
        this.userPackage = userPackage;
    }
}
