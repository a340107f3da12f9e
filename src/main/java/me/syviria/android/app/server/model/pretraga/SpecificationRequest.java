package me.syviria.android.app.server.model.pretraga;

import java.io.Serializable;
import java.util.List;

/**
 * One specification criterion of a search: the specification id and exactly one of value (select),
 * values (multiselect) or range.
 */
public class SpecificationRequest implements Serializable {
    private int id;
    private String value;
    private List<String> values;
    private RangeRequest range;

    public void setId(int id) {
        this.id = id;
    }

    public void setRange(RangeRequest range) {
        this.range = range;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
