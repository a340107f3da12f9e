/*
 * Models one ad as a mutable bean that Gson fills from JSON and that Java object streams can write
 * because it is Serializable. Each annotated field takes the JSON key named in its
 * @SerializedName, so matching a renamed key is done in the annotation rather than on the field. A
 * few fields carry no annotations and are filled only through their setters, or by a key of the
 * same name when Gson is not limited to @Expose fields. Every getter returns its field as stored
 * and every setter overwrites it. Nothing is copied, validated or derived, so any rule linking
 * prices, statuses or titles lives in the callers.
 */
package me.syviria.android.app.server.model.OglasResponse.favoriti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.OglasResponse.AdsSwapps;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.newCompatibilities.NewCompatibilities;
import me.syviria.android.app.server.model.prodavnice.Location;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;

/**
 * Java serialization writes every non-transient field, so each type referenced here, and each
 * element in its lists, must itself be Serializable, or writing an Ad throws
 * NotSerializableException. No serialVersionUID is declared, so the JVM derives one from the class
 * shape. Adding or removing a field therefore makes Ad bytes written earlier unreadable.
 */
public class Ad implements Serializable {

    @SerializedName("activated")
    @Expose
    private String activated;
    @SerializedName("category")
    @Expose
    private Category category;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("country")
    @Expose
    private Drzava country;

    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Primitive fields such as deliver, duration, listing, priceType and amount stay false or 0
     * when the key is absent or null, because Gson leaves primitives untouched in that case. For
     * example, a payload without priceType yields getPriceType() == 0, the same as an explicit 0.
     */
    @SerializedName("deliver")
    @Expose
    private boolean deliver;
    /**
     * Money fields use boxed Double so that an absent or null key stays null instead of 0.0.
     * Unboxing, as in double d = getDiscount(), then throws NullPointerException.
     */
    @SerializedName("discount")
    @Expose
    private Double discount;
    @SerializedName("duration")
    @Expose
    private int duration;

    @Expose
    @SerializedName("id")
    private int id;
    /**
     * label is typed Object, so Gson picks the runtime type from the JSON shape: a string gives
     * String, a number gives Double, an object gives a map and an array gives a list. Callers must
     * check the type before casting.
     */
    @SerializedName("label")
    @Expose
    private Object label;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("listing")
    @Expose
    private int listing;
    @SerializedName("listingActivated")
    @Expose
    private String listingActivated;
    @SerializedName("listingStatus")
    @Expose
    private String listingStatus;

    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("oldPrice")
    @Expose
    private Double oldPrice;
    @SerializedName("price")
    @Expose
    private Double price;
    /**
     * priceFrom and priceTo are stored independently; this class does not check that priceFrom is
     * at most priceTo.
     */
    @SerializedName("priceFrom")
    @Expose
    private Double priceFrom;
    @SerializedName("priceMonthly")
    @Expose
    private Double priceMonthly;
    @SerializedName("priceDaily")
    @Expose
    private Double priceDaily;
    /**
     * priceOnRequest is kept beside the numeric price fields with no coupling here, so setting it
     * true does not clear price, and setting a price does not clear it.
     */
    @SerializedName("priceOnRequest")
    @Expose
    private boolean priceOnRequest;
    @SerializedName("pricePeriod")
    @Expose
    private String pricePeriod;
    @SerializedName("priceTo")
    @Expose
    private Double priceTo;
    @SerializedName("priceType")
    @Expose
    private int priceType;

    @SerializedName("refreshed")
    @Expose
    private String refreshed;

    /**
     * registrationCost is also an untyped Object and follows the same Gson rules as label, so a
     * numeric cost arrives as Double, not Integer.
     */
    @SerializedName("registrationCost")
    @Expose
    private Object registrationCost;
    @SerializedName("seo")
    @Expose
    private String seo;

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("swapp")
    @Expose
    private String swapp;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("titleCompiled")
    @Expose
    private String titleCompiled;
    /**
     * The JSON key youtubeURL is bound to the field videoUrl. Renaming the field keeps the
     * binding, but changing the annotation breaks it.
     */
    @SerializedName("youtubeURL")
    @Expose
    private String videoUrl;
    @SerializedName("myImportCode")
    @Expose
    private String myImportCode;
    @SerializedName("partnerWebpage")
    @Expose
    private String partnerWebpage;
    @SerializedName("partnerPhone")
    @Expose
    private String partnerPhone;
    /**
     * This flag is only stored; titleCompiled is never recomputed from title here, whatever its
     * value.
     */
    @SerializedName("useTitleForCompiledTitle")
    @Expose
    private boolean useTitleForCompiledTitle;
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * View is used unqualified with no import, so it resolves to a type in this same package.
     */
    @SerializedName("views")
    @Expose
    private List<View> views = null;
    @SerializedName("equipment")
    @Expose
    private List<Equipment> equipment = null;
    @SerializedName("adsSpecifications")
    @Expose
    private List<Adsspecification> adsspecifications = null;
    @SerializedName("adsSwapps")
    @Expose
    private List<AdsSwapps> adsSwapps = null;
    @SerializedName("media")
    @Expose
    private List<Medium> media = null;

    /**
     * Unlike the other lists, mediaMeta starts as an empty ArrayList, so getMediaMeta() returns an
     * empty list rather than null when the payload lacks the key. An explicit JSON null still
     * replaces it with null.
     */
    @SerializedName("mediaMeta")
    @Expose
    private List<Medium> mediaMeta = new ArrayList<>();
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    Agent agent;
    @SerializedName("brand")
    @Expose
    private Brand brand;
    List<AccommodationUnit> accommodationUnits;

    private String closerLocation;
    String unitOfMeasure;

    @SerializedName("service")
    @Expose
    private Service service;
    @SerializedName("serviceType")
    @Expose
    private ServiceType serviceType;
    @SerializedName("product")
    @Expose
    private Product product;
    @SerializedName("location")
    @Expose
    private Location location;
    @SerializedName("city")
    @Expose
    private City city;
    @SerializedName("region")
    @Expose
    private Region region;
    @SerializedName("amount")
    @Expose
    private int amount;

    /**
     * compatibilities and compatibilitiesNew are separate lists with different element types,
     * bound to two keys; nothing here merges or converts one into the other.
     */
    @SerializedName("compatibilities")
    @Expose
    private List<CompatibilityAddAd> compatibilities;
    @SerializedName("compatibilitiesNew")
    @Expose
    private List<NewCompatibilities> compatibilitiesNew;

    /**
     * isBuying has no annotation and its accessors are isBuying() and setBuying(). Bean-style
     * tools therefore see a property named buying, while Gson, which matches field names, would
     * use the key isBuying.
     */
    boolean isBuying;


    /**
     * Each list getter returns the stored list itself, not a copy, so adding to or clearing the
     * returned list changes this Ad. A null result means the list was never set or was set to
     * null.
     */
    public List<AccommodationUnit> getAccommodationUnits() {
        return accommodationUnits;
    }

    public String getActivated() {
        return activated;
    }

    public List<AdsSwapps> getAdsSwapps() {
        return adsSwapps;
    }

    public List<Adsspecification> getAdsspecifications() {
        return adsspecifications;
    }

    public Agent getAgent() {
        return agent;
    }

    public int getAmount() {
        return amount;
    }

    public Brand getBrand() {
        return brand;
    }

    public Category getCategory() {
        return category;
    }

    public City getCity() {
        return city;
    }

    public String getCloserLocation() {
        return closerLocation;
    }

    public String getCode() {
        return code;
    }

    public List<CompatibilityAddAd> getCompatibilities() {
        return compatibilities;
    }

    public List<NewCompatibilities> getCompatibilitiesNew() {
        return compatibilitiesNew;
    }

    public String getCondition() {
        return condition;
    }

    public Drzava getCountry() {
        return country;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public Double getDiscount() {
        return discount;
    }

    public int getDuration() {
        return duration;
    }

    public List<Equipment> getEquipment() {
        return equipment;
    }

    public int getId() {
        return id;
    }

    public Object getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }

    public int getListing() {
        return listing;
    }

    public String getListingActivated() {
        return listingActivated;
    }

    public String getListingStatus() {
        return listingStatus;
    }

    public Location getLocation() {
        return location;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public List<Medium> getMediaMeta() {
        return mediaMeta;
    }

    public String getNote() {
        return note;
    }

    public Double getOldPrice() {
        return oldPrice;
    }

    /**
     * May return null; compare with null before arithmetic or formatting rather than unboxing.
     */
    public Double getPrice() {
        return price;
    }

    public Double getPriceDaily() {
        return priceDaily;
    }

    public Double getPriceFrom() {
        return priceFrom;
    }

    public Double getPriceMonthly() {
        return priceMonthly;
    }

    public String getPricePeriod() {
        return pricePeriod;
    }

    public Double getPriceTo() {
        return priceTo;
    }

    public int getPriceType() {
        return priceType;
    }

    public Product getProduct() {
        return product;
    }

    public String getRefreshed() {
        return refreshed;
    }

    public Region getRegion() {
        return region;
    }

    public Object getRegistrationCost() {
        return registrationCost;
    }

    public String getSeo() {
        return seo;
    }

    public Service getService() {
        return service;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }

    public String getSwapp() {
        return swapp;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleCompiled() {
        return titleCompiled;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getMyImportCode() {
        return myImportCode;
    }

    public String getPartnerWebpage() {
        return partnerWebpage;
    }

    public String getPartnerPhone() {
        return partnerPhone;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public User getUser() {
        return user;
    }

    public List<View> getViews() {
        return views;
    }

    public boolean isBuying() {
        return isBuying;
    }

    public boolean isDeliver() {
        return deliver;
    }

    public boolean isPriceOnRequest() {
        return priceOnRequest;
    }

    public boolean isUseTitleForCompiledTitle() {
        return useTitleForCompiledTitle;
    }

    /**
     * Setters store the given reference as is, including null, so later changes to the caller's
     * list also show up in this Ad.
     */
    public void setAccommodationUnits(List<AccommodationUnit> accommodationUnits) {
        this.accommodationUnits = accommodationUnits;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public void setAdsSwapps(List<AdsSwapps> adsSwapps) {
        this.adsSwapps = adsSwapps;
    }

    public void setAdsspecifications(List<Adsspecification> adsspecifications) {
        this.adsspecifications = adsspecifications;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * Writes the isBuying field; the setter name drops the is prefix to pair with the isBuying()
     * getter.
     */
    public void setBuying(boolean buying) {
        isBuying = buying;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCloserLocation(String closerLocation) {
        this.closerLocation = closerLocation;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompatibilities(List<CompatibilityAddAd> compatibilities) {
        this.compatibilities = compatibilities;
    }

    public void setCompatibilitiesNew(List<NewCompatibilities> compatibilitiesNew) {
        this.compatibilitiesNew = compatibilitiesNew;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCountry(Drzava country) {
        this.country = country;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeliver(boolean deliver) {
        this.deliver = deliver;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEquipment(List<Equipment> equipment) {
        this.equipment = equipment;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accepts any object, so readers of getLabel must handle whatever type is stored here, not
     * only the types Gson produces.
     */
    public void setLabel(Object label) {
        this.label = label;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setListing(int listing) {
        this.listing = listing;
    }

    public void setListingActivated(String listingActivated) {
        this.listingActivated = listingActivated;
    }

    public void setListingStatus(String listingStatus) {
        this.listingStatus = listingStatus;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    /**
     * Passing null removes the empty-list default, so getMediaMeta can then return null.
     */
    public void setMediaMeta(List<Medium> mediaMeta) {
        this.mediaMeta = mediaMeta;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOldPrice(Double oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * null is allowed and means no price; priceOnRequest, priceFrom and priceTo are left as they
     * were.
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceDaily(Double priceDaily) {
        this.priceDaily = priceDaily;
    }

    public void setPriceFrom(Double priceFrom) {
        this.priceFrom = priceFrom;
    }

    public void setPriceMonthly(Double priceMonthly) {
        this.priceMonthly = priceMonthly;
    }

    public void setPriceOnRequest(boolean priceOnRequest) {
        this.priceOnRequest = priceOnRequest;
    }

    public void setPricePeriod(String pricePeriod) {
        this.pricePeriod = pricePeriod;
    }

    public void setPriceTo(Double priceTo) {
        this.priceTo = priceTo;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setRefreshed(String refreshed) {
        this.refreshed = refreshed;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setRegistrationCost(Object registrationCost) {
        this.registrationCost = registrationCost;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwapp(String swapp) {
        this.swapp = swapp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only overwrites the stored compiled title; title and useTitleForCompiledTitle are not
     * consulted.
     */
    public void setTitleCompiled(String titleCompiled) {
        this.titleCompiled = titleCompiled;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUseTitleForCompiledTitle(boolean useTitleForCompiledTitle) {
        this.useTitleForCompiledTitle = useTitleForCompiledTitle;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Replaces the views list; passing null makes getViews return null again.
     */
    public void setViews(List<View> views) {
        this.views = views;
    }
}
