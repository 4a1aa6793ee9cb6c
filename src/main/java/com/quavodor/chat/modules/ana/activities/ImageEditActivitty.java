/*
 * Shows an image from the path in the imagePath extra, scaled down to the screen, and lets the
 * user rotate it in 90-degree steps, crop it and save it. The rotation lives only on the
 * ImageView: saving and cropping both draw the view into a bitmap and bake that rotation in with
 * rotateBitmap before writing a JPEG to image_edit.png under the app's external files directory.
 * Cropping hands that file to the Crop library, whose result returns through onActivityResult and
 * is turned back by the view's rotation, shown, and written to the same file on a background
 * thread. Closing or saving finishes with a Result extra.
 */
package com.quavodor.chat.modules.ana.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEditActivitty extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_EDIT_IMAGE = 1012;
    private ImageView imgvCloseIcon;
    private ImageView ivSave;
    private ImageView ivToEdit;
    private String imagePath;
    private ImageView ivRotateLeft;
    private ImageView ivRotateRight;
    private ImageView ivCrop;
    private Button btnGenerateKey;
    private ProgressBar progressBar;
    /**
     * Holds the last cropped bitmap; it is set in handleCrop and read by the background write that
     * handleCrop starts.
     */
    Bitmap selectedBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenMode();
        initializeUi();
        // getIntentData must run after initializeUi, which finds the views, and before
        // setListenerss, which decodes imagePath into ivToEdit.
        getIntentData();
        setListenerss();
    }

    private void setListenerss() {
        imgvCloseIcon.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivRotateLeft.setOnClickListener(this);
        ivRotateRight.setOnClickListener(this);
        ivCrop.setOnClickListener(this);
        // The screen size in pixels is the downsampling target, so large photos are not decoded at
        // full size.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Bitmap sampledBitmap = decodeSampledBitmapFromPath(imagePath, width ,height);
        ivToEdit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivToEdit.setImageBitmap(sampledBitmap);
    }

    private void initializeUi() {
        changeScreenOrientationForTablet10Inch(this);
        setContentView(R.layout.activity_image_edit);
        imgvCloseIcon = findViewById(R.id.ivClose);
        ivSave = findViewById(R.id.ivSave);
        ivToEdit = findViewById(R.id.ivToEdit);
        ivRotateLeft = findViewById(R.id.ivleftRotate);
        ivRotateRight = findViewById(R.id.ivRightRotate);
        ivCrop = findViewById(R.id.ivCrop);
    }

    private void getIntentData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            imagePath = data.getString("imagePath");
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only reads the image size into
     * options, which calculateInSampleSize turns into a sample factor, and the second decodes the
     * pixels at that factor.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return (BitmapFactory.decodeFile(path, options));
    }

    /**
     * The factor stays 1 unless the image is larger than the target on either side; then the
     * image's shorter side is divided by the matching target side and rounded. Example: 4000x3000
     * against 1080x1920 has width greater than height, so round(3000/1920) = round(1.5625) = 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a new bitmap rotated by degree, with filtering on; a turn of 90 or -90 swaps the
     * width and height.
     */
    public static Bitmap rotateBitmap(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private void gotoCropActivity(String imagePath) {
        Uri sourceUri = Uri.fromFile(new File(imagePath));
        // The crop result goes to a file named cropped in the app cache directory, and
        // Crop.REQUEST_CROP is the request code that onActivityResult checks for.
        Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(sourceUri).output(destUri).dontDrawCircle(true).start(this, Crop.REQUEST_CROP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose: {
                onResultBack(false);
            }
            break;
            case R.id.ivSave: {
                // The view draws itself without its own rotation, so the capture is turned by that
                // rotation to match the screen; onResultBack receives whether the file was
                // written.
                Bitmap bitmap = takeScreenshot(ivToEdit);
                bitmap = rotateBitmap(bitmap, ivToEdit.getRotation());
                onResultBack(saveImage(bitmap));
            }
            break;
            case R.id.ivleftRotate: {
                // Rotation accumulates without wrapping, e.g. three left turns give -270, which
                // rotateBitmap renders the same as 90.
                ivToEdit.setRotation(ivToEdit.getRotation() - 90);
            }
            break;
            case R.id.ivRightRotate: {
                ivToEdit.setRotation(ivToEdit.getRotation() + 90);
                ivToEdit.invalidate();
            }
            break;
            case R.id.ivCrop: {
                // The rotated capture is written to the temp file first, and that file's path
                // becomes the crop source.
                Bitmap croppedBitmap = takeScreenshot(ivToEdit);
                croppedBitmap = rotateBitmap(croppedBitmap, ivToEdit.getRotation());
                saveImage(croppedBitmap);
                String path = getTempFile().getPath();
                gotoCropActivity(path);
            }
            break;
        }
    }

    private void onResultBack(boolean response) {
        Intent intent = new Intent(this, AnAPostActivity.class);
        // RESULT_OK is sent in both cases; "Result" tells the caller whether the image was saved
        // (true) or closed or not written (false).
        intent.putExtra("Result", response);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Draws the view into an RGB_565 bitmap of the view's size, so any transparency is lost; an
     * exception, such as one from a zero-sized view, leaves the result null.
     */
    public Bitmap takeScreenshot(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Returns whether the image was written. Synchronized, so a save does not write the file while
     * the write after a crop still runs.
     */
    public synchronized boolean saveImage(Bitmap imageBitmap) {
        // Writes a JPEG at quality 90 into the file named image_edit.png, replacing its contents;
        // the result is the return value of compress, and any exception gives false.
        File file = getTempFile();
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            boolean written = imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One shared path, used by save, as the crop source, and by the write that follows a crop.
     */
    private File getTempFile() {
        return new File(getExternalFilesDir(null), "image_edit.png");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Crop.REQUEST_CROP results are handled: RESULT_OK without data does nothing, and
        // RESULT_ERROR shows the message of the SizeError extra.
        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    handleCrop(resultCode, data);
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                Exception sizeError = (Exception) data.getSerializableExtra("SizeError");
                String error = sizeError.getMessage();
                showLongToast(error);
            }
        }
    }


    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // A failed load leaves null, not the previous crop.
            selectedBitmap = null;
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                // The view still applies its rotation when drawing, while the cropped image
                // already has that rotation baked in, so turning it by the negative angle keeps it
                // shown the same way.
                selectedBitmap = rotateBitmap(selectedBitmap,-ivToEdit.getRotation());

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (selectedBitmap != null) {
                // The file write runs on its own thread while the view is updated at once on the
                // calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(selectedBitmap);
                    }
                }).start();
                ivToEdit.setImageBitmap(selectedBitmap);
            } else {
                showLongToast("problem in image cropping");
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            showLongToast(Crop.getError(result).getMessage());
        }
    }

    /**
     * Writes bitmap as a PNG at quality 100 to destinationPath and returns that path in every
     * case, with any exception caught and ignored.
     */
    private String saveToFile(String destinationPath, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(destinationPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
        }
        return destinationPath;
    }
}
