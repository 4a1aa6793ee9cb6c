/*
 * Holds the URL list and one current index; show(index) is the only place that changes the index,
 * and each call clamps it, updates the counter and the buttons, cancels the load still pending and
 * starts a new one. The index is saved with the instance state so the same picture comes back
 * after a rotation. onDestroy cancels any load still pending.
 */
package com.quavodor.chat.application.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.widgets.TouchImageView;

import java.util.ArrayList;

/**
 * Shows the pictures whose URLs come in the extra "imageUrls" (an ArrayList of String), one at a
 * time with pinch zoom, loaded through the app's image loader. Previous / Next step through them.
 * Without any URL the screen closes at once.
 */
public class ImageViewerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URLS = "imageUrls";
    private static final String STATE_POSITION = "position";
    /** Pictures are decoded at most this many pixels on a side. */
    private static final int MAX_SIDE = 2048;

    private ArrayList<String> imageUrls;
    private int position;
    private TouchImageView ivImage;
    private ProgressBar progressBar;
    private TextView tvCount;
    private Button btnPrevious;
    private Button btnNext;
    private ImageLoader.ImageContainer request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // Finishing before setContentView means the views are never looked up and show never runs
        // on an empty list, where size() - 1 would be -1.
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_image_viewer);
        ivImage = findViewById(R.id.ivViewerImage);
        progressBar = findViewById(R.id.pbViewerImage);
        tvCount = findViewById(R.id.tvViewerCount);
        btnPrevious = findViewById(R.id.btnViewerPrevious);
        btnNext = findViewById(R.id.btnViewerNext);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(position - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(position + 1);
            }
        });
        // With one picture both buttons would be disabled anyway, so the whole navigation row is
        // hidden.
        if (imageUrls.size() == 1) {
            findViewById(R.id.viewerNavigation).setVisibility(View.GONE);
        }
        // A restored position is clamped by show like any other, so a stale index can't go past
        // the list.
        show(savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION, 0) : 0);
    }

    private void show(int index) {
        // Clamps into 0..size-1; with 3 URLs, show(-1) gives 0 and show(5) gives 2, so the button
        // handlers need no bounds check of their own.
        position = Math.max(0, Math.min(imageUrls.size() - 1, index));
        tvCount.setText(getString(R.string.image_viewer_count, position + 1, imageUrls.size()));
        btnPrevious.setEnabled(position > 0);
        btnNext.setEnabled(position < imageUrls.size() - 1);
        // Cancelling the earlier load keeps a slow earlier picture from landing on top of the one
        // now chosen.
        if (request != null) {
            request.cancelRequest();
        }
        // Clears the previous picture so it is not left on screen under the spinner while the next
        // one loads.
        ivImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        request = QuavodorApplication.getInstance().getImageLoader().get(imageUrls.get(position),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        // Volley's ImageLoader may call onResponse first with isImmediate true and
                        // a null bitmap when the picture is not cached; the spinner stays until a
                        // later call brings the bitmap.
                        if (bitmap != null) {
                            ivImage.setImageBitmap(bitmap);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the image stays empty, but Previous and Next still work.
                        progressBar.setVisibility(View.GONE);
                        showLongToast(getString(R.string.image_viewer_failed));
                    }
                }, MAX_SIDE, MAX_SIDE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate after the activity is recreated.
        outState.putInt(STATE_POSITION, position);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early because there were no URLs.
        if (request != null) {
            request.cancelRequest();
        }
        super.onDestroy();
    }
}
