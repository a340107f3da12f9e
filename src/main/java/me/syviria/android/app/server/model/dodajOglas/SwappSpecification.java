package me.syviria.android.app.server.model.dodajOglas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A specification a category offers for swap wishes, with its options.
 */
public class SwappSpecification implements Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("options")
    private List<String> options;

    public Integer getId() {
        return id;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The id as text, which is how a category's swap specification reads when it holds only the
     * id.
     */
    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
