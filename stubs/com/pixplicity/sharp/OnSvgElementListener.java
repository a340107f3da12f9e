/*
 * Stand-in for com.pixplicity.sharp.OnSvgElementListener (the Sharp SVG library, not served by any
 * registry here). Written for this app; see Sharp for how the calls are made.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OnSvgElementListener {

    /** Before anything is drawn; bounds is the drawing area. */
    void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds);

    /** After everything is drawn. */
    void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds);

    /**
     * Before one shape is drawn. The paint may be changed (it is this shape's own copy). Return the
     * element to draw it, or null to leave it out.
     */
    <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF elementBounds,
                       @NonNull Canvas canvas, @Nullable RectF canvasBounds, @Nullable Paint paint);

    /** After one shape is drawn. */
    <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas,
                               @Nullable Paint paint);
}
