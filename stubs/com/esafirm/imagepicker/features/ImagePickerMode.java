/*
 * Stand-in for com.esafirm.imagepicker.features.ImagePickerMode (esafirm android-image-picker, not
 * served by any registry here): pick one image (SINGLE) or several (MULTIPLE).
 */
package com.esafirm.imagepicker.features;

public enum ImagePickerMode {
    SINGLE,
    MULTIPLE
}
