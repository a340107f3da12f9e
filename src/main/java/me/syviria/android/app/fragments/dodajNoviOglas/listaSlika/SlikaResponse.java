package me.syviria.android.app.fragments.dodajNoviOglas.listaSlika;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of an image upload (/ads/uploadImage, /accommodationUnit/uploadImage): the stored path of
 * each uploaded image, in upload order. Callers read the field directly.
 */
public class SlikaResponse {

    @SerializedName("slike")
    @Expose
    public List<String> slike;
}
