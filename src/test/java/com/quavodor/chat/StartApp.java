/*
 * Launches the app's launcher activity against the test server and follows each activity it
 * starts, up to ten hops, building every one by hand. Between hops the main looper idles for 1.5 s
 * so server answers can land. The last activity is the one reported. printTexts then walks its
 * view tree depth first and prints each visible text, or the hint when the text is empty. The
 * whole window is drawn into a bitmap and written as a PNG.
 */
package com.quavodor.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: launches the manifest's MAIN/LAUNCHER activity in Robolectric (the app's host)
 * through the application class, against the stand-in server, follows the screens it opens, prints the
 * screen it lands on with its texts and saves a picture of it as target/start-screen.png.
 * Run it with: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Points the app's requests at the test server before any activity runs, so the first
        // screen's calls reach it.
        TestServer.start();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launch intent is the one the package manager builds from the manifest's
        // MAIN/LAUNCHER entry, so the test names no activity class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The ten-hop cap ends the walk even if screens keep forwarding to one another.
        for (int i = 0; i < 10; i++) {
            // The condition is never true, so each call idles for the full 1500 ms and then
            // returns false; it is used only as a timed wait.
            TestServer.idleUntil(() -> false, 1500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops at the first screen that starts nothing, or that starts an intent with no
            // explicit component, because a class name is needed to build it.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        TestServer.idleUntil(() -> false, 1500);
        System.out.println("Screen: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a width or height of zero, so an unmeasured window still gets a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates target/ if it is missing, so the FileOutputStream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextInputLayout's floating hint is printed in brackets, apart from its EditText's own
        // text.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint. For example, a blank email box with hint
            // "Email" prints "  Email".
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
