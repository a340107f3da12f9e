/*
 * Carries search filter criteria as a Serializable bean: single ids for brand, category, place,
 * product and service, their list forms, price range and type, specification and equipment
 * choices, paging, sort and user data. Callers fill it through setters and read it back through
 * getters. reset clears the narrowing criteria but keeps category, parent category, group, full
 * text, status, order, sort, paging, the lowered-price, new24 and discount-card flags, user id,
 * token, type and categorySeo, so one instance can be reused for a new search. Ten int getters map
 * a null field to 0, while getLimit and getPage unbox without a check.
 */
package me.syviria.android.app.server.model.pretraga;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.server.model.OglasResponse.Compatibility;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.sacuvanePretrage.SortBy;

/**
 * Java serialization writes every non-transient field, including the lists and the Compatibility,
 * SwappAddAd and SortBy objects, so serializing succeeds only while each object those fields hold
 * is itself serializable.
 */
public class DinamickiFilterRequest implements Serializable {
    /**
     * Single ids are nullable Integer so an unset criterion stays null; the int getters for
     * several of them turn that null into 0.
     */
    private Integer brand;
    private Integer category;
    private Integer city;
    private Integer group;
    private Integer specification;
    private Integer location;
    /**
     * List forms sit beside single ids (locations and location, cities and city, brands and brand,
     * products and product), and reset nulls both forms of each.
     */
    private List<Integer> locations;
    private List<Integer> cities;
    private String condition;
    private String fullText;
    private String status;
    private String order;
    private String swapp;
    private Boolean loweredPrice;
    private Boolean new24;
    private Boolean discountCard;
    private List<Integer> price;
    private Integer priceType;
    private List<SpecificationRequest> specifications;
    private List<Integer> equipment;
    private Integer limit;
    private Integer page;
    private List<Integer> products;
    private List<Integer> brands;
    private Integer country;
    private Integer region;
    private Integer product;
    private Integer service;
    private Integer serviceType;

    private Integer adUser;
    private SortBy sortBy;

    private Integer userType;
    private Integer userId;
    private String token;
    private SwappAddAd swapps;
    private String type;
    private String changeSwapp;
    private Integer parentCategory;

    /**
     * groupTitle and categorySeo have no access modifier, so other classes in this package can
     * read and write them without the accessors.
     */
    String groupTitle;
    private Compatibility compatibility;

    private Boolean isBuying;
    String categorySeo;

    /**
     * Makes twenty-six setter calls, each passing null; lists are replaced by null rather than
     * cleared, so a list a caller still holds keeps its elements. Afterwards getCity, getCountry,
     * getRegion, getLocation, getService, getServiceType, getSpecification, getUserType, getAdUser
     * and getPriceType all return 0.
     */
    public void reset() {
        setCity(null);
        setCondition(null);
        setPriceType(null);
        setAdUser(null);
        setBrand(null);
        setSwapps(null);
        setSwapp(null);
        setProduct(null);
        setService(null);
        setServiceType(null);
        setCountry(null);
        setRegion(null);
        setLocation(null);

        setCities(null);
        setLocations(null);
        setPrice(null);
        setSpecifications(null);
        setEquipment(null);
        setProducts(null);
        setBrands(null);
        setUserType(null);
        setSpecification(null);
        setChangeSwapp(null);
        setCompatibility(null);
        setGroupTitle(null);
        setIsBuying(null);
    }

    /**
     * Maps null to 0, so an unset user and an explicit 0 look the same; after reset this returns
     * 0, after setAdUser(12) it returns 12.
     */
    public int getAdUser() {
        return adUser == null ? 0 : adUser;
    }

    public Integer getBrand() {
        return brand;
    }

    public List<Integer> getBrands() {
        return brands;
    }

    public Integer getCategory() {
        return category;
    }

    public String getCategorySeo() { return categorySeo; }

    public String getChangeSwapp() {
        return changeSwapp;
    }

    public List<Integer> getCities() {
        return cities;
    }

    public int getCity() {
        return city == null ? 0 : city;
    }

    public Compatibility getCompatibility() {
        return compatibility;
    }

    public String getCondition() {
        return condition;
    }

    public int getCountry() {
        return country == null ? 0 : country;
    }

    public Boolean getDiscountCard() {
        return discountCard;
    }

    public List<Integer> getEquipment() {
        return equipment;
    }

    public String getFullText() {
        return fullText;
    }

    public Integer getGroup() {
        return group;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public Boolean getIsBuying() {
        return isBuying;
    }

    /**
     * Unboxes limit with no null check, so calling this before setLimit throws
     * NullPointerException.
     */
    public int getLimit() {
        return limit;
    }

    public int getLocation() {
        return location == null ? 0 : location;
    }

    public List<Integer> getLocations() {
        return locations;
    }

    public Boolean getLoweredPrice() {
        return loweredPrice;
    }

    public Boolean getNew24() {
        return new24;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Unboxes page with no null check, so calling this before setPage throws NullPointerException.
     */
    public int getPage() {
        return page;
    }

    public Integer getParentCategory() {
        return parentCategory;
    }

    public List<Integer> getPrice() {
        return price;
    }

    /**
     * reset sets priceType to null, so this returns 0 after a reset until
     * setPriceType is called with a non-null value.
     */
    public int getPriceType() {
        return priceType == null ? 0 : priceType;
    }

    public Integer getProduct() {
        return product;
    }

    public List<Integer> getProducts() {
        return products;
    }

    public int getRegion() {
        return region == null ? 0 : region;
    }

    public int getService() {
        return service == null ? 0 : service;
    }

    public int getServiceType() {
        return serviceType == null ? 0 : serviceType;
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public int getSpecification() {
        return specification == null ? 0 : specification;
    }

    public List<SpecificationRequest> getSpecifications() {
        return specifications;
    }

    public String getStatus() {
        return status;
    }

    public String getSwapp() {
        return swapp;
    }

    public SwappAddAd getSwapps() {
        return swapps;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public Integer getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType == null ? 0 : userType;
    }

    /**
     * Unboxes loweredPrice, so it throws NullPointerException while the field is null;
     * getLoweredPrice returns the nullable Boolean instead.
     */
    public boolean isLoweredPrice() {
        return loweredPrice;
    }

    /**
     * Same unboxing as isLoweredPrice: a null new24 throws here, while getNew24 returns null.
     */
    public boolean isNew24() {
        return new24;
    }

    /**
     * Passing null makes getAdUser return 0 again.
     */
    public void setAdUser(Integer adUser) {
        this.adUser = adUser;
    }

    public void setBrand(Integer brand) {
        this.brand = brand;
    }

    public void setBrands(List<Integer> brands) {
        this.brands = brands;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCategorySeo(String categorySeo) { this.categorySeo = categorySeo; }

    public void setChangeSwapp(String changeSwapp) {
        this.changeSwapp = changeSwapp;
    }

    public void setCities(List<Integer> cities) {
        this.cities = cities;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setCompatibility(Compatibility compatibility) {
        this.compatibility = compatibility;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public void setDiscountCard(Boolean discountCard) {
        this.discountCard = discountCard;
    }

    public void setEquipment(List<Integer> equipment) {
        this.equipment = equipment;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setIsBuying(Boolean isBuying) {
        this.isBuying = isBuying;
    }

    /**
     * Takes an int and autoboxes it, so after this call getLimit no longer throws, and no setter
     * can put limit back to null.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setLocations(List<Integer> locations) {
        this.locations = locations;
    }

    public void setLoweredPrice(Boolean loweredPrice) {
        this.loweredPrice = loweredPrice;
    }

    public void setNew24(Boolean new24) {
        this.new24 = new24;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setParentCategory(Integer parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setPrice(List<Integer> price) {
        this.price = price;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public void setProduct(Integer product) {
        this.product = product;
    }

    public void setProducts(List<Integer> products) {
        this.products = products;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public void setService(Integer service) {
        this.service = service;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }

    public void setSpecification(Integer specification) {
        this.specification = specification;
    }

    public void setSpecifications(List<SpecificationRequest> specifications) {
        this.specifications = specifications;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwapp(String swapp) {
        this.swapp = swapp;
    }

    public void setSwapps(SwappAddAd swapps) {
        this.swapps = swapps;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * userId is left untouched by reset, unlike userType.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
