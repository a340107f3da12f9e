/*
 * Models a user account as Gson reads it from JSON, with each annotated field bound to its key. It
 * covers profile text, flags, lists of media, packages, phones, addresses, add-ons and brands, and
 * nested email, logo, type and ad category or service objects. A few public fields (conversations,
 * discountCard and four counters) carry no Gson annotations, so a default Gson matches them by
 * name and one limited to @Expose fields skips them. The copy constructor duplicates the object
 * field by field and shares every reference. Java serialization of a User succeeds only if every
 * referenced object is serializable too.
 */
package me.syviria.android.app.server.model.RegistracijaKorisnika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.chat.Conversation;
import me.syviria.android.app.server.model.discountCard.DiscountCard;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.prodavnice.AdsCategories;
import me.syviria.android.app.server.model.prodavnice.AdsServices;

public class User implements Serializable {

    /**
     * The list fields start null and stay null when their key is missing from the JSON.
     */
    @SerializedName("media")
    @Expose
    private List<Medium> media = null;
    @SerializedName("packages")
    @Expose
    private List<Package> packages = null;
    /**
     * A primitive, so an absent key reads as 0.
     */
    @SerializedName("auth")
    @Expose
    private int auth;
    @SerializedName("type")
    @Expose
    private Type type;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept as the raw JSON string with no parsing here, unlike the Date in RegistrujSeRequest.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("approved")
    @Expose
    private boolean approved;
    @SerializedName("seo")
    @Expose
    private String seo;
    @SerializedName("premium")
    @Expose
    private boolean premium;
    @SerializedName("adsRefresh")
    @Expose
    private boolean adsRefresh;
    @SerializedName("statistics")
    @Expose
    private boolean statistics;
    /**
     * Arrives as a string rather than a boolean, so any check on it must compare text.
     */
    @SerializedName("active")
    @Expose
    private String active;
    @SerializedName("blocked")
    @Expose
    private boolean blocked;
    /**
     * JSON key "id" fills userId. It is boxed, so it is null when the key is absent.
     */
    @SerializedName("id")
    @Expose
    private Integer userId;
    @SerializedName("phones")
    @Expose
    private List<Phone> phones = null;
    @SerializedName("email")
    @Expose
    private Email email;
    @SerializedName("userAddresses")
    @Expose
    private List<UserAddress> userAddresses;
    @SerializedName("logo")
    @Expose
    private UserLogo logo;
    @SerializedName("emailVerified")
    @Expose
    private boolean emailVerified;
    @SerializedName("adsCategories")
    @Expose
    private AdsCategories adsCategories;
    @SerializedName("adsServices")
    @Expose
    private AdsServices adsServices;
    @SerializedName("activeAddons")
    @Expose
    private List<Addon> activeAddons;
    @SerializedName("pendingAddons")
    @Expose
    private List<Addon> pendingAddons;

    @SerializedName("brands")
    @Expose
    private List<Brand> brands;
    /**
     * Boxed Boolean, unlike the primitive flags above, so a missing key leaves null rather than
     * false.
     */
    @SerializedName("allowMessages")
    @Expose
    private Boolean allowMessages;
    @SerializedName("firebaseIds")
    @Expose
    List<String> firebaseIds;
    public List<Conversation> conversations;

    public DiscountCard discountCard;

    /**
     * These counters default to 0 until something assigns them, either through the setters or
     * directly, since they are public.
     */
    public int userAds;
    public int favoriteAds;
    public int favoriteUsers;
    public int savedSearches;

    /**
     * Gson uses a no-argument constructor when one exists, so the field initializers above run
     * before the JSON values are applied.
     */
    public User(){}

    /**
     * Shallow copy: lists and nested objects are shared, so adding to u.getPhones() also changes
     * the copy's phones. allowMessages, firebaseIds and conversations are not assigned, so the
     * copy starts with them null. A null u throws NullPointerException on the first field read.
     */
    public User(User u){
        this.media = u.media;
        this.packages = u.packages;
        this.auth = u.auth;
        this.type = u.type;
        this.name = u.name;
        this.surname = u.surname;
        this.username = u.username;
        this.gender = u.gender;
        this.birthday = u.birthday;
        this.description = u.description;
        this.approved = u.approved;
        this.seo = u.seo;
        this.premium = u.premium;
        this.adsRefresh = u.adsRefresh;
        this.statistics = u.statistics;
        this.active = u.active;
        this.blocked = u.blocked;
        this.userId = u.userId;
        this.phones = u.phones;
        this.email = u.email;
        this.userAddresses = u.userAddresses;
        this.logo = u.logo;
        this.emailVerified = u.emailVerified;
        this.adsCategories = u.adsCategories;
        this.adsServices = u.adsServices;
        this.activeAddons = u.activeAddons;
        this.pendingAddons = u.pendingAddons;
        this.brands = u.brands;
        this.discountCard = u.discountCard;
        this.userAds = u.userAds;
        this.favoriteAds = u.favoriteAds;
        this.favoriteUsers = u.favoriteUsers;
        this.savedSearches = u.savedSearches;
    }

    public String getActive() {
        return active;
    }

    public List<Addon> getActiveAddons() {
        return activeAddons;
    }

    public AdsCategories getAdsCategories() {
        return adsCategories;
    }

    public AdsServices getAdsServices() {
        return adsServices;
    }

    /**
     * Returns the boxed value, which may be null; assigning it to a plain boolean then throws
     * NullPointerException.
     */
    public Boolean getAllowMessages() {
        return allowMessages;
    }

    public int getAuth() {
        return auth;
    }

    public String getBirthday() {
        return birthday;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public String getDescription() {
        return description;
    }

    public DiscountCard getDiscountCard() {
        return discountCard;
    }

    public Email getEmail() {
        return email;
    }

    public int getFavoriteAds() {
        return favoriteAds;
    }

    public int getFavoriteUsers() {
        return favoriteUsers;
    }

    public List<String> getFirebaseIds() {
        return firebaseIds;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns userId boxed, so it is null for a user parsed without an "id" key.
     */
    public Integer getId() {
        return userId;
    }

    public UserLogo getLogo() {
        return logo;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public List<Addon> getPendingAddons() {
        return pendingAddons;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public int getSavedSearches() {
        return savedSearches;
    }

    public String getSeo() {
        return seo;
    }

    public String getSurname() {
        return surname;
    }

    public Type getType() {
        return type;
    }

    public List<UserAddress> getUserAddresses() {
        return userAddresses;
    }

    public int getUserAds() {
        return userAds;
    }

    /**
     * Unboxes userId, so for a user parsed without an "id" key this throws NullPointerException;
     * getId is the null-tolerant reader of the same field.
     */
    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAdsRefresh() {
        return adsRefresh;
    }

    /**
     * Returns the same field as getAllowMessages, boxed and possibly null.
     */
    public Boolean isAllowMessages() {
        return allowMessages;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isStatistics() {
        return statistics;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setActiveAddons(List<Addon> activeAddons) {
        this.activeAddons = activeAddons;
    }

    public void setAdsCategories(AdsCategories adsCategories) {
        this.adsCategories = adsCategories;
    }

    public void setAdsRefresh(boolean adsRefresh) {
        this.adsRefresh = adsRefresh;
    }

    public void setAdsServices(AdsServices adsServices) {
        this.adsServices = adsServices;
    }

    public void setAllowMessages(Boolean allowMessages) {
        this.allowMessages = allowMessages;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    /**
     * Nothing in the JSON mapping fills conversations, so it stays null until set here or assigned
     * directly.
     */
    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountCard(DiscountCard discountCard) {
        this.discountCard = discountCard;
    }

    public void setEmail(Email email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFavoriteAds(int favoriteAds) {
        this.favoriteAds = favoriteAds;
    }

    public void setFavoriteUsers(int favoriteUsers) {
        this.favoriteUsers = favoriteUsers;
    }

    public void setFirebaseIds(List<String> firebaseIds) {
        this.firebaseIds = firebaseIds;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * setId and setUserId both write userId; this one accepts null and so can clear it.
     */
    public void setId(Integer userId) {
        this.userId = userId;
    }

    public void setLogo(UserLogo logo) {
        this.logo = logo;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public void setPendingAddons(List<Addon> pendingAddons) {
        this.pendingAddons = pendingAddons;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setSavedSearches(int savedSearches) {
        this.savedSearches = savedSearches;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setStatistics(boolean statistics) {
        this.statistics = statistics;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUserAddresses(List<UserAddress> userAddresses) {
        this.userAddresses = userAddresses;
    }

    public void setUserAds(int userAds) {
        this.userAds = userAds;
    }

    /**
     * The int is boxed into the same userId field that setId writes, so for example setUserId(42)
     * makes getId() return 42.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
