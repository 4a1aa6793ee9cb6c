/*
 * Composer holds the settings, capture ties them to a view, and into does the work: it renders the
 * view into a full-size bitmap on the calling thread, then blurs it either right there or on one
 * background thread shared by all callers, and sets the result. Calls run in the order with,
 * settings, capture, into; the view is read only in into.
 */
package com.quavodor.chat.application.widgets.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs what a view shows into an ImageView:
 * {@code Blurry.with(ctx).radius(25).sampling(5).color(tint).async().capture(view).into(imageView)}.
 * The capture is scaled down by the sampling factor, box-blurred three times with the radius (close
 * to a Gaussian blur), tinted with the colour, and set as the image view's bitmap.
 */
public final class Blurry {

    /**
     * A single thread, so asynchronous blurs from every screen wait in a queue and run one at a
     * time in the order into submitted them.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Blurry() {
    }

    public static Composer with(Context context) {
        return new Composer();
    }

    public static class Composer {
        private int radius = 25;
        private int sampling = 1;
        /**
         * Zero, the default, is a fully transparent colour and makes blur skip the tint step.
         */
        private int color;
        private boolean async;

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            // Clamped to at least 1 so the divisions in blur never divide by zero.
            this.sampling = Math.max(1, sampling);
            return this;
        }

        /** A colour drawn over the blur; its alpha sets how strongly. */
        public Composer color(int color) {
            this.color = color;
            return this;
        }

        /** Blur off the main thread; the result is set on the main thread. */
        public Composer async() {
            this.async = true;
            return this;
        }

        public ImageComposer capture(View view) {
            return new ImageComposer(this, view);
        }
    }

    public static class ImageComposer {
        private final Composer composer;
        private final View view;

        ImageComposer(Composer composer, View view) {
            this.composer = composer;
            this.view = view;
        }

        public void into(final ImageView target) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // Not laid out yet: capture once it is.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view still has no size after this one post, the request is
                        // dropped and the image view keeps what it had.
                        if (view.getWidth() > 0 && view.getHeight() > 0) {
                            into(target);
                        }
                    }
                });
                return;
            }
            final Bitmap captured = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(captured));
            if (!composer.async) {
                target.setImageBitmap(blur(captured, composer));
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurred = blur(captured, composer);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(blurred);
                        }
                    });
                }
            });
        }
    }

    static Bitmap blur(Bitmap source, Composer composer) {
        // Example: a 1080 by 1920 capture with sampling 5 becomes 216 by 384; the max keeps at
        // least one pixel per side.
        int w = Math.max(1, source.getWidth() / composer.sampling);
        int h = Math.max(1, source.getHeight() / composer.sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius shrinks with the picture: 25 with sampling 5 gives 5, and the max keeps it at
        // least 1.
        int r = Math.max(1, composer.radius / composer.sampling);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        if (composer.color != 0) {
            Paint paint = new Paint();
            // SRC_ATOP paints the colour only over existing pixels and keeps their alpha, so
            // transparent areas stay transparent.
            paint.setColorFilter(new PorterDuffColorFilter(composer.color, PorterDuff.Mode.SRC_ATOP));
            Bitmap tinted = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(tinted).drawBitmap(out, 0, 0, paint);
            out = tinted;
        }
        return out;
    }

    /** One running-average pass along rows (horizontal) or columns, each channel apart. */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                // The line is copied first because px is overwritten as the window slides, while
                // the window must still read unblurred values.
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            int a = 0, red = 0, g = 0, b = 0;
            int window = 2 * r + 1;
            // Builds the sum for position 0, with indexes outside the line clamped to its ends:
            // for r 2 it adds entries 0, 0, 0, 1 and 2.
            for (int i = -r; i <= r; i++) {
                int c = line[Math.max(0, Math.min(len - 1, i))];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                px[horizontal ? l * w + i : i * w + l] =
                        ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // After writing position i the window slides right: entry i-r leaves and entry
                // i+r+1 enters, both clamped; for r 2 and i 0 it drops entry 0 and adds entry 3.
                int out = line[Math.max(0, i - r)];
                int in = line[Math.min(len - 1, i + r + 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
