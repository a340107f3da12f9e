/*
 * Stand-in for com.esafirm.imagepicker.features.ImagePickerConfig (esafirm android-image-picker,
 * not served by any registry here). A small working replacement: the picker's settings, passed to
 * ImagePickerActivity as the extra named "ImagePickerConfig" (the class's simple name).
 */
package com.esafirm.imagepicker.features;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the picker's settings, with defaults of MULTIPLE mode, a black arrow and a limit of
 * Integer.MAX_VALUE, and carries them across a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order. The mode travels as its enum ordinal, so reordering the
 * ImagePickerMode constants changes what a written parcel reads back as.
 */
public class ImagePickerConfig implements Parcelable {

    private ImagePickerMode mode = ImagePickerMode.MULTIPLE;
    private String folderTitle;
    private String imageTitle;
    private int arrowColor = Color.BLACK;
    private boolean includeVideo;
    private int limit = Integer.MAX_VALUE;
    private boolean showCamera;

    public ImagePickerConfig() {
    }

    protected ImagePickerConfig(Parcel in) {
        mode = ImagePickerMode.values()[in.readInt()];
        folderTitle = in.readString();
        imageTitle = in.readString();
        arrowColor = in.readInt();
        includeVideo = in.readInt() != 0;
        limit = in.readInt();
        showCamera = in.readInt() != 0;
    }

    public ImagePickerMode getMode() {
        return mode;
    }

    public void setMode(ImagePickerMode mode) {
        this.mode = mode;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
    }

    public boolean isIncludeVideo() {
        return includeVideo;
    }

    /** Kept for the caller; this picker lists images only. */
    public void setIncludeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /** Kept for the caller; this picker offers no camera tile. */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode.ordinal());
        dest.writeString(folderTitle);
        dest.writeString(imageTitle);
        dest.writeInt(arrowColor);
        dest.writeInt(includeVideo ? 1 : 0);
        dest.writeInt(limit);
        dest.writeInt(showCamera ? 1 : 0);
    }

    public static final Creator<ImagePickerConfig> CREATOR = new Creator<ImagePickerConfig>() {
        @Override
        public ImagePickerConfig createFromParcel(Parcel in) {
            return new ImagePickerConfig(in);
        }

        @Override
        public ImagePickerConfig[] newArray(int size) {
            return new ImagePickerConfig[size];
        }
    };
}
