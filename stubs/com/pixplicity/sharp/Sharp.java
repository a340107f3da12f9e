/*
 * Stand-in for com.pixplicity.sharp.Sharp (the Sharp SVG library, not served by any registry
 * here). A small working replacement with only the members this app calls: the SVG is parsed and
 * drawn by AndroidSVG (com.caverock.androidsvg), into a bitmap that is shown as a Drawable. The
 * element listener is called for every shape AndroidSVG draws, with a copy of its paint.
 */
package com.pixplicity.sharp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class Sharp {

    /** Size used when the SVG gives neither a width/height nor a viewBox. */
    private static final int FALLBACK_SIZE = 256;
    /** Longest side of the bitmap, to bound memory for very large documents. */
    private static final int MAX_SIZE = 2048;

    private final SVG svg;
    private OnSvgElementListener onElementListener;

    private Sharp(SVG svg) {
        this.svg = svg;
    }

    /**
     * Reads and parses the whole stream now, so the caller may close it right after this call.
     *
     * @throws SharpParseException when the text is not a usable SVG document
     */
    public static Sharp loadInputStream(InputStream inputStream) {
        try {
            return new Sharp(SVG.getFromInputStream(inputStream));
        } catch (SVGParseException e) {
            throw new SharpParseException("SVG could not be parsed", e);
        }
    }

    public Sharp setOnElementListener(OnSvgElementListener onElementListener) {
        this.onElementListener = onElementListener;
        return this;
    }

    /**
     * Draws the SVG now (on the calling thread) and shows it in the view on the main thread: as the
     * image of an ImageView, else as the view's background.
     */
    public void into(View view) {
        Drawable drawable = getDrawable(view);
        Runnable show = () -> {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private Drawable getDrawable(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        float width = svg.getDocumentWidth();
        float height = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        if ((width <= 0 || height <= 0) && viewBox != null) {
            width = viewBox.width();
            height = viewBox.height();
        }
        if (width <= 0 || height <= 0) {
            width = FALLBACK_SIZE;
            height = FALLBACK_SIZE;
        }
        width *= density;
        height *= density;
        float scale = Math.min(1f, MAX_SIZE / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        RectF bounds = new RectF(0, 0, w, h);
        Canvas canvas = onElementListener != null
                ? new ListenerCanvas(bitmap, onElementListener, bounds)
                : new Canvas(bitmap);
        if (onElementListener != null) {
            onElementListener.onSvgStart(canvas, bounds);
        }
        svg.renderToCanvas(canvas, RenderOptions.create().viewPort(0, 0, w, h));
        if (onElementListener != null) {
            onElementListener.onSvgEnd(canvas, bounds);
        }
        return new BitmapDrawable(view.getResources(), bitmap);
    }

    /** A canvas that lets the listener see, change or skip each shape before it is drawn. */
    private static final class ListenerCanvas extends Canvas {
        private final OnSvgElementListener listener;
        private final RectF canvasBounds;

        ListenerCanvas(Bitmap bitmap, OnSvgElementListener listener, RectF canvasBounds) {
            super(bitmap);
            this.listener = listener;
            this.canvasBounds = canvasBounds;
        }

        @Override
        public void drawPath(@NonNull Path path, @NonNull Paint paint) {
            Paint own = new Paint(paint);
            RectF elementBounds = new RectF();
            path.computeBounds(elementBounds, true);
            Path element = listener.onSvgElement(null, path, elementBounds, this, canvasBounds, own);
            if (element == null) {
                return;
            }
            super.drawPath(element, own);
            listener.onSvgElementDrawn(null, element, this, own);
        }
    }

    /** Thrown by loadInputStream for text that is not a usable SVG document. */
    public static class SharpParseException extends RuntimeException {
        public SharpParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
