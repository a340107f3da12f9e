/*
 * Holds the filter values of a request: numeric ids, page and limit, free text, a list of type ids
 * and a list of Specification id/value pairs. Gson maps the annotated fields to their keys. The
 * copy constructor duplicates the scalar values but shares the two lists. equals and hashCode both
 * cover the same thirteen values, so requests with identical filters compare and hash alike.
 */
package me.syviria.android.app.server.model.prodavnice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ListaKorisnikaPoTipuRequest {
    @SerializedName("category")
    @Expose
    private Integer category;
    @SerializedName("country")
    @Expose
    private Integer country;
    @SerializedName("city")
    @Expose
    private Integer city;
    @SerializedName("location")
    @Expose
    private Integer location;
    @SerializedName("service")
    @Expose
    private Integer service;
    @SerializedName("serviceType")
    @Expose
    private Integer serviceType;
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("parentCategory")
    @Expose
    private Integer parentCategory;
    @SerializedName("fullText")
    @Expose
    private String fullText;

    private List<Integer> types;
    private List<Specification> specifications;


    /**
     * Leaves every field null; callers set only the values they need.
     */
    public ListaKorisnikaPoTipuRequest() {}

    /**
     * The Integer and String values are immutable, so only types and specifications end up shared
     * with the source, and editing either list changes both requests. A null request throws
     * NullPointerException.
     */
    public ListaKorisnikaPoTipuRequest(ListaKorisnikaPoTipuRequest request) {
        this.category = request.category;
        this.country = request.country;
        this.city = request.city;
        this.location = request.location;
        this.service = request.service;
        this.serviceType = request.serviceType;
        this.type = request.type;
        this.page = request.page;
        this.limit = request.limit;
        this.parentCategory = request.parentCategory;
        this.fullText = request.fullText;
        this.types = request.types;
        this.specifications = request.specifications;
    }

    /**
     * Equal only when the classes match exactly and all thirteen values match by Objects.equals,
     * where two nulls count as equal. Specification doesn't override equals, so two lists each
     * holding a separate new Specification(5, "red") are unequal, while a copy sharing the same
     * list is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListaKorisnikaPoTipuRequest request = (ListaKorisnikaPoTipuRequest) o;
        // The negated OR chain is the same as ANDing every match, and evaluation stops at the
        // first field that differs.
        return !(!Objects.equals(this.getCategory(), request.getCategory())
                || !Objects.equals(this.getCountry(), request.getCountry())
                || !Objects.equals(this.getCity(), request.getCity())
                || !Objects.equals(this.getLocation(), request.getLocation())
                || !Objects.equals(this.getService(), request.getService())
                || !Objects.equals(this.getServiceType(), request.getServiceType())
                || !Objects.equals(this.getType(), request.getType())
                || !Objects.equals(this.getPage(), request.getPage())
                || !Objects.equals(this.getLimit(), request.getLimit())
                || !Objects.equals(this.getParentCategory(), request.getParentCategory())
                || !Objects.equals(this.getFullText(), request.getFullText())
                || !Objects.equals(this.getTypes(), request.getTypes())
                || !Objects.equals(this.getSpecifications(), request.getSpecifications()));
    }

    public Integer getCategory() {
        return category;
    }

    public Integer getCity() {
        return city;
    }

    public Integer getCountry() {
        return country;
    }

    public String getFullText() {
        return fullText;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getLocation() {
        return location;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getParentCategory() {
        return parentCategory;
    }

    public Integer getService() {
        return service;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public List<Specification> getSpecifications() {
        return specifications;
    }

    public Integer getType() {
        return type;
    }

    public List<Integer> getTypes() {
        return types;
    }

    /**
     * Hashes the same values equals compares, so equal requests get equal hash codes; any setter
     * call changes the hash, so a request must not be modified while it is a HashMap key or
     * HashSet element.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                this.getCategory(),
                this.getCountry(),
                this.getCity(),
                this.getLocation(),
                this.getService(),
                this.getServiceType(),
                this.getType(),
                this.getPage(),
                this.getLimit(),
                this.getParentCategory(),
                this.getFullText(),
                this.getTypes(),
                this.getSpecifications()
        );
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public void setCountry(Integer country) {
        this.country = country;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setParentCategory(Integer parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setService(Integer service) {
        this.service = service;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Stores the list by reference, so later edits to it change the results of equals and
     * hashCode.
     */
    public void setSpecifications(List<Specification> specifications) {
        this.specifications = specifications;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    /**
     * Pairs a numeric id with a string value; there are no setters, and the package-private fields
     * can be changed only by code in this package.
     */
    public static class Specification {
        int id;
        String value;

        public Specification(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
