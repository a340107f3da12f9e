package me.syviria.android.app.server.model.pretraga;

import java.io.Serializable;

/**
 * Range bound of a specification filter. A bound left null is not sent.
 */
public class RangeRequest implements Serializable {
    private Integer from;
    private Integer to;

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setTo(Integer to) {
        this.to = to;
    }
}
