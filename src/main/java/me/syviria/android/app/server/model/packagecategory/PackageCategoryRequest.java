package me.syviria.android.app.server.model.packagecategory;

import com.google.gson.annotations.SerializedName;

/**
 * Body of /packagecategory/getByPackage. "package" is a Java keyword, so the field is named pck as
 * in PackageCategoryResponse.PackageCategory.
 */
public class PackageCategoryRequest {

    @SerializedName("package")
    int pck;

    public PackageCategoryRequest(int pck) {
        this.pck = pck;
    }
}
