/*
 * Replacement of Volley's NetworkImageView (com.android.volley:volley 1.2.1 is served, but its
 * class has no ResponseObserver). This compiled class takes the library's place. Only the members
 * this app calls, written from its callers: an ImageView that loads its URL through Volley's
 * ImageLoader once it knows its size, shows the default image meanwhile and on failure, and tells
 * an optional ResponseObserver how the load ended.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {

    /** Told once per load whether the image arrived. */
    public interface ResponseObserver {
        void onError();

        void onSuccess();
    }

    private String url;
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer container;
    private int defaultImageResId;
    private ResponseObserver responseObserver;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        this.responseObserver = observer;
    }

    public void setDefaultImageResId(int resId) {
        this.defaultImageResId = resId;
        if (container == null || container.getBitmap() == null) {
            showDefault();
        }
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        load(false);
    }

    private void load(final boolean inLayout) {
        int width = getWidth();
        int height = getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        boolean wrapWidth = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean wrapHeight = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Until the view is measured the load waits for onLayout, unless it wraps its content.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            cancel();
            if (defaultImageResId == 0) {
                setImageBitmap(null);
            }
            showDefault();
            return;
        }
        if (container != null && url.equals(container.getRequestUrl())) {
            return;
        }
        cancel();
        showDefault();
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        container = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (isImmediate && inLayout) {
                    // Setting the bitmap inside onLayout would ask for a layout during layout.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    if (responseObserver != null) {
                        responseObserver.onSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showDefault();
                if (responseObserver != null) {
                    responseObserver.onError();
                }
            }
        }, maxWidth, maxHeight, getScaleType());
    }

    private void cancel() {
        if (container != null) {
            container.cancelRequest();
            container = null;
        }
    }

    private void showDefault() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        load(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
