package me.syviria.android.app.server.model.sacuvanePretrage;

import java.io.Serializable;

/**
 * Sort order of an ad search: by a field ("activated" or "price") or by a specification id, in
 * "asc" or "desc" order. Sent inside DinamickiFilterRequest, so it is Serializable.
 */
public class SortBy implements Serializable {
    private String by;
    private String order;
    private Integer specification;

    public void setBy(String by) {
        this.by = by;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSpecification(Integer specification) {
        this.specification = specification;
    }
}
