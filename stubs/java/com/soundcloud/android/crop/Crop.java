/*
 * Replacement of android-crop's Crop (com.soundcloud.android:android-crop), whose served versions
 * lack the calls this app makes. Only those members, written from the app's callers: it starts
 * CropImageActivity (this package; declared in the app's manifest) on a source picture, and reads
 * the result: the output Uri on RESULT_OK, or on RESULT_ERROR the exception in the "SizeError" extra.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ERROR = "SizeError";
    static final String EXTRA_DONT_DRAW_CIRCLE = "dontDrawCircle";

    private final Intent intent = new Intent();

    public Crop(Uri source) {
        intent.setData(source);
    }

    public Crop output(Uri output) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** true hides the round guide drawn inside the crop frame. */
    public Crop dontDrawCircle(boolean dontDraw) {
        intent.putExtra(EXTRA_DONT_DRAW_CIRCLE, dontDraw);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
