/*
 * Holds one ad as Gson parses it from a JSON object. Each annotated field maps to the key named in
 * its @SerializedName, and nested objects such as Listing, Brand, Product, Category, City and the
 * Specification lists are parsed into their own classes. The getters and setters only read or
 * replace a field reference, with no checks, defaults or copying. A few fields carry no annotation
 * and take their values from setters, or from a same-named JSON key when Gson is not limited to
 * @Expose fields. Unlike ListingRoot and Specification, this class does not implement
 * Serializable.
 */
package me.syviria.android.app.server.model.OglasResponse.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.AdCompatibility;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;

public class OglasPaidFree {
    /**
     * Primitive int: a missing "id" key, or a JSON null, leaves 0, so an id of 0 cannot be told
     * apart from an absent one.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Only a numeric user id, not a nested object; an absent key gives 0.
     */
    @SerializedName("user")
    @Expose
    private int user;
    /**
     * Same Listing type that ListingRoot wraps, parsed independently here.
     */
    @SerializedName("listing")
    @Expose
    private Listing listing;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("seo")
    @Expose
    private String seo;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("activated")
    @Expose
    private String activated;
    /**
     * Timestamps such as createdAt, refreshed and activated are kept as the raw JSON strings, and
     * no date parsing happens in this class.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("refreshed")
    @Expose
    private String refreshed;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("views")
    @Expose
    private int views;
    /**
     * Primitive double: an absent price reads as 0.0. Nothing here checks priceOnRequest before a
     * caller reads it.
     */
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("priceType")
    @Expose
    private int priceType;
    /**
     * Also primitive, so a missing oldPrice is 0.0, the same as an explicit zero.
     */
    @SerializedName("oldPrice")
    @Expose
    private double oldPrice;
    @SerializedName("priceOnRequest")
    @Expose
    private boolean priceOnRequest;
    @SerializedName("brand")
    @Expose
    private Brand brand;
    @SerializedName("product")
    @Expose
    private Product product;
    /**
     * tehnicki, polisa and drzavno are boxed Double, so a missing key gives null rather than 0. A
     * caller that unboxes one, for example in arithmetic, throws NullPointerException on null.
     */
    @SerializedName("tehnicki")
    @Expose
    private Double tehnicki;
    @SerializedName("polisa")
    @Expose
    private Double polisa;
    @SerializedName("drzavno")
    @Expose
    private Double drzavno;
    /**
     * Boxed Boolean: an absent key gives null, and writing if (getAutoRefresh()) would throw on
     * null.
     */
    @SerializedName("autoRefresh")
    @Expose
    private Boolean autoRefresh;
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;
    /**
     * The null initializer matches the default, so when "media" is absent the list stays null and
     * callers must check before iterating.
     */
    @SerializedName("media")
    @Expose
    private List<Medium> media = null;
    /**
     * specifications and allSpecifications are separate lists; nothing here keeps one a subset of
     * the other, and both are null when their keys are absent.
     */
    @SerializedName("specifications")
    @Expose
    private List<Specification> specifications = null;
    @SerializedName("allSpecifications")
    @Expose
    private List<Specification> allSpecifications;
    @SerializedName("category")
    @Expose
    private Category category;
    /**
     * actualCategory and actualProduct are parsed independently of category and product; no rule
     * here ties the pairs together.
     */
    @SerializedName("actualCategory")
    @Expose
    private Category actualCategory;
    @SerializedName("actualProduct")
    @Expose
    private Product actualProduct;
    @SerializedName("city")
    @Expose
    private City city;
    /**
     * The optional prices and costs below are boxed Double, so each can be null when the server
     * omits it.
     */
    @SerializedName("discount")
    @Expose
    private Double discount;
    @SerializedName("priceMonthly")
    @Expose
    private Double priceMonthly;
    @SerializedName("registrationCost")
    @Expose
    private Double registrationCost;
    /**
     * Nothing here checks that priceFrom is at most priceTo; both are stored as received.
     */
    @SerializedName("priceTo")
    @Expose
    private Double priceTo;
    @SerializedName("priceDaily")
    @Expose
    private Double priceDaily;
    @SerializedName("priceFrom")
    @Expose
    private Double priceFrom;
    @SerializedName("categoryTitle")
    @Expose
    private String categoryTitle;
    @SerializedName("titleCompiled")
    @Expose
    private String titleCompiled;
    @SerializedName("listingActivated")
    @Expose
    private String listingActivated;
    @SerializedName("listingExpiration")
    @Expose
    private String listingExpiration;
    @SerializedName("listingStatus")
    @Expose
    private String listingStatus;
    /**
     * Null when "compatibilities" is absent; compatibilitiesCount is a separate field and is not
     * derived from this list's size.
     */
    @SerializedName("compatibilities")
    @Expose
    private List<AdCompatibility> compatibilities = null;
    String unitOfMeasure;
    @SerializedName("labelDescription")
    @Expose
    private String labelDescription;
    @SerializedName("service")
    @Expose
    private Service service;
    @SerializedName("serviceType")
    @Expose
    private ServiceType serviceType;
    @SerializedName("listingDuration")
    @Expose
    private String listingDuration;
    /**
     * The three count fields are boxed Integer values read from JSON. They are not computed from
     * compatibilityBrands or compatibilities, so they can differ from those lists' sizes.
     */
    @SerializedName("compatibilityBrandsCount")
    @Expose
    private Integer compatibilityBrandsCount;
    @SerializedName("compatibilityBrands")
    @Expose
    private List<Brand> compatibilityBrands;
    @SerializedName("compatibilityProductCount")
    @Expose
    private Integer compatibilityProductCount;
    @SerializedName("compatibilitiesCount")
    @Expose
    private Integer compatibilitiesCount;

    /**
     * Returns whatever was parsed or set, possibly null.
     */
    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }



    /**
     * No annotation, so it stays null after parsing unless a same-named key is read or
     * setPriceSpecification is called.
     */
    private Specification priceSpecification;
    /**
     * A separate flag that is not derived from priceSpecification; setting one never changes the
     * other, so callers must keep them consistent.
     */
    private boolean hasPriceSpecification;
    /**
     * Unannotated primitive int; it is 0 until a setter or a same-named JSON key fills it.
     */
    private int ukupnoArtikal;

    /**
     * Package-private boolean; false until setBuying is called or a same-named key is parsed.
     */
    boolean isBuying;

    /**
     * Unannotated list, null until setPhones stores one.
     */
    private List<Phone> phones = null;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSeo() {
        return seo;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRefreshed() {
        return refreshed;
    }

    public void setRefreshed(String refreshed) {
        this.refreshed = refreshed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * Returns 0.0 both for a zero price and for an absent one.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public boolean isPriceOnRequest() {
        return priceOnRequest;
    }

    public void setPriceOnRequest(boolean priceOnRequest) {
        this.priceOnRequest = priceOnRequest;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * May return null, and auto-unboxing the result in a caller then throws NullPointerException.
     */
    public Double getTehnicki() {
        return tehnicki;
    }

    public void setTehnicki(Double tehnicki) {
        this.tehnicki = tehnicki;
    }

    public Double getPolisa() {
        return polisa;
    }

    public void setPolisa(Double polisa) {
        this.polisa = polisa;
    }

    public Double getDrzavno() {
        return drzavno;
    }

    public void setDrzavno(Double drzavno) {
        this.drzavno = drzavno;
    }

    /**
     * Returns the boxed value; callers should compare with Boolean.TRUE.equals(...) to treat null
     * as false.
     */
    public Boolean getAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(Boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public List<Medium> getMedia() {
        return media;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getMedia.
     */
    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public List<Specification> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<Specification> specifications) {
        this.specifications = specifications;
    }

    public List<Specification> getAllSpecifications() {
        return allSpecifications;
    }

    public void setAllSpecifications(List<Specification> allSpecifications) {
        this.allSpecifications = allSpecifications;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Category getActualCategory() {
        return actualCategory;
    }

    public void setActualCategory(Category actualCategory) {
        this.actualCategory = actualCategory;
    }

    public Product getActualProduct() {
        return actualProduct;
    }

    public void setActualProduct(Product actualProduct) {
        this.actualProduct = actualProduct;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getPriceMonthly() {
        return priceMonthly;
    }

    public void setPriceMonthly(Double priceMonthly) {
        this.priceMonthly = priceMonthly;
    }

    public Double getRegistrationCost() {
        return registrationCost;
    }

    public void setRegistrationCost(Double registrationCost) {
        this.registrationCost = registrationCost;
    }

    public Double getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(Double priceTo) {
        this.priceTo = priceTo;
    }

    public Double getPriceDaily() {
        return priceDaily;
    }

    public void setPriceDaily(Double priceDaily) {
        this.priceDaily = priceDaily;
    }

    public Double getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(Double priceFrom) {
        this.priceFrom = priceFrom;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTitleCompiled() {
        return titleCompiled;
    }

    public void setTitleCompiled(String titleCompiled) {
        this.titleCompiled = titleCompiled;
    }

    public String getListingActivated() {
        return listingActivated;
    }

    public void setListingActivated(String listingActivated) {
        this.listingActivated = listingActivated;
    }

    public String getListingExpiration() {
        return listingExpiration;
    }

    public void setListingExpiration(String listingExpiration) {
        this.listingExpiration = listingExpiration;
    }

    public String getListingStatus() {
        return listingStatus;
    }

    public void setListingStatus(String listingStatus) {
        this.listingStatus = listingStatus;
    }


    public String getLabelDescription() {
        return labelDescription;
    }

    public void setLabelDescription(String labelDescription) {
        this.labelDescription = labelDescription;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getListingDuration() {
        return listingDuration;
    }

    public void setListingDuration(String listingDuration) {
        this.listingDuration = listingDuration;
    }

    /**
     * Returns null until a value is set, whatever isHasPriceSpecification reports.
     */
    public Specification getPriceSpecification() {
        return priceSpecification;
    }

    public void setPriceSpecification(Specification priceSpecification) {
        this.priceSpecification = priceSpecification;
    }

    /**
     * Under the bean naming rule, this getter exposes a property called hasPriceSpecification.
     */
    public boolean isHasPriceSpecification() {
        return hasPriceSpecification;
    }

    public void setHasPriceSpecification(boolean hasPriceSpecification) {
        this.hasPriceSpecification = hasPriceSpecification;
    }

    public int getUkupnoArtikal() {
        return ukupnoArtikal;
    }

    public void setUkupnoArtikal(int ukupnoArtikal) {
        this.ukupnoArtikal = ukupnoArtikal;
    }

    public Integer getCompatibilityBrandsCount() {
        return compatibilityBrandsCount;
    }

    public void setCompatibilityBrandsCount(Integer compatibilityBrandsCount) {
        this.compatibilityBrandsCount = compatibilityBrandsCount;
    }

    public Integer getCompatibilityProductCount() {
        return compatibilityProductCount;
    }

    public void setCompatibilityProductCount(Integer compatibilityProductCount) {
        this.compatibilityProductCount = compatibilityProductCount;
    }

    public List<Brand> getCompatibilityBrands() {
        return compatibilityBrands;
    }

    public void setCompatibilityBrands(List<Brand> compatibilityBrands) {
        this.compatibilityBrands = compatibilityBrands;
    }

    /**
     * Reads the isBuying field. Because the setter is named setBuying, bean-style tools see a
     * property called buying.
     */
    public boolean isBuying() {
        return isBuying;
    }

    public void setBuying(boolean buying) {
        isBuying = buying;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    /**
     * Null when the key was absent, so check before calling size() or iterating.
     */
    public List<AdCompatibility> getCompatibilities() {
        return compatibilities;
    }

    public void setCompatibilities(List<AdCompatibility> compatibilities) {
        this.compatibilities = compatibilities;
    }

    /**
     * May be null and may differ from getCompatibilities().size(), since both come from the JSON
     * separately.
     */
    public Integer getCompatibilitiesCount() {
        return compatibilitiesCount;
    }

    public void setCompatibilitiesCount(Integer compatibilitiesCount) {
        this.compatibilitiesCount = compatibilitiesCount;
    }
}
