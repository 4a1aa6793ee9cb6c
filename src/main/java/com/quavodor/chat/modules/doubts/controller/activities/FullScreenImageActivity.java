/*
 * Shows one image full screen beneath a transparent toolbar with an up button, and keeps that
 * toolbar in step with the system bars. The showUi and hideUi helpers set the decor view's system
 * UI flags, or the window fullscreen flag below Jelly Bean. Focus changes call these helpers
 * together with showing or hiding the action bar. A visibility listener brings the action bar back
 * whenever the system restores its own bars.
 */
package com.quavodor.chat.modules.doubts.controller.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.widgets.TouchImageView;

public class FullScreenImageActivity extends BaseActivity {

    /**
     * Zoomable image view taken from the layout.
     */
    TouchImageView mediaImageView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image_full_screen);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("Image Viewer");
        setSupportActionBar(toolbar);
        // The transparent background lets the image show through the toolbar; getSupportActionBar
        // is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        // Starts with the bars visible but laid out over the content, so toggling them later does
        // not resize the image area.
        showUi();
        mediaImageView = (TouchImageView) findViewById(R.id.full_screen_image);
        ProgressBar fullImageProgressBar = findViewById(R.id.full_screen_progress_bar);
        fullImageProgressBar.setVisibility(View.VISIBLE);
        // The system UI visibility listener API exists from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The system clears the hide flags when the user touches the screen.
                            // This brings the action bar back at the same moment so both bars
                            // return together; the layout flags stay set, so only FULLSCREEN counts.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                getSupportActionBar().show();
                            }
                        }
                    });
        }
        fullImageProgressBar.setVisibility(View.GONE);
    }

    /**
     * Flips the action bar and the system bars together and does nothing when there is no action
     * bar. When hiding it removes the bar first and then the system UI; when showing it restores
     * the system UI first and then the bar.
     */
    private void toggleActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (bar.isShowing()) {
                bar.hide();
                hideUi();
            } else {
                showUi();
                bar.show();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus shows both the system bars and the action bar, and losing focus hides
        // both.
        if (hasFocus) {
            showUi();
            getSupportActionBar().show();
        } else {
            hideUi();
            getSupportActionBar().hide();
        }
    }

    /**
     * From Jelly Bean on, LAYOUT_STABLE, LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION draw the
     * content behind the bars while leaving them visible. Older versions clear the window's
     * FLAG_FULLSCREEN instead.
     */
    private void showUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Adds FULLSCREEN and HIDE_NAVIGATION to the same layout flags so the status and navigation
     * bars are actually hidden; the listener set in onCreate reacts when the system clears
     * FULLSCREEN again.
     */
    private void hideUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
