/*
 * Common base for the app's screens. onCreate applies the subclass's theme choice before the
 * window is built, and onDestroy closes the shared progress dialog. handleCommonErrors maps a
 * failed AppData's error code to an action through getErrorAction, and that action can log the
 * user out and restart the task. Permission requests follow a fixed path: showPermissionReason
 * stores the request under its tag, may show a reason dialog, asks the system with the tag as
 * request code, and onRequestPermissionsResult uses that code to find the request and tell its
 * listener the outcome. The rest are window, navigation, toast and animation helpers used by
 * subclasses.
 */
package com.quavodor.chat.application.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.exception.AppErrorCodes;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.utils.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: theme choice, progress, toasts and popups, navigation, the common
 * handling of server error codes, runtime permissions and a few window and animation helpers.
 */
public class BaseActivity extends AppCompatActivity {
    /** Set by a subclass before super.onCreate: 1 selects the theme without an action bar. */
    protected int selectedTheme = 0;

    /**
     * Created on first use and then reused, so repeated show calls never stack dialogs.
     */
    private ProgressDialog progressDialog;
    /**
     * Keyed by the permission request tag, which is also the request code given to the system, so
     * onRequestPermissionsResult can find the matching request.
     */
    private final SparseArray<UserPermission> pendingPermissions = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window. A subclass therefore has
        // to set selectedTheme in a field initializer or before calling super.
        if (selectedTheme == 1) {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the window it was shown in.
        hideProgressDialog();
        super.onDestroy();
    }

    // ---- window ----

    /** Dims the status and navigation bars. */
    public void makeStatusBarDim() {
        // Sets only this flag, which clears any other system UI flags set on the decor view
        // before.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /** Hides the title and the status bar; call before setContentView. */
    public void makeScreenFullScreen() {
        // Android throws if a window feature is requested after content has been added, which is
        // why this must come before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Hides the action bar, the status bar and the navigation bar. */
    public void setFullScreenMode() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With the sticky immersive flag, a swipe shows the bars only for a moment and they hide
        // again on their own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** True on an extra-large (10-inch class) screen. */
    public boolean checkIsTablet10Inch() {
        // The mask keeps only the size bits of screenLayout and drops the other bits such as the
        // long-screen flag, so the comparison sees the size class alone.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** Turns a 10-inch tablet to landscape; other devices keep their orientation. */
    public void changeScreenOrientationForTablet10Inch(Activity activity) {
        if (checkIsTablet10Inch()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /** Shows the Up arrow on the action bar; screens with their own toolbar override it. */
    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    // ---- progress, toasts, popups ----

    public void showProgressDialog(Context context) {
        // A finishing activity gets no new dialog, since its window is about to go away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // The context is used only on the first call; later calls reuse the dialog built from
            // it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showPopupMessage(String message, String title, String buttonText) {
        showPopupMessage(message, title, buttonText, null);
    }

    public void showPopupMessage(String message, String title, String buttonText,
            DialogInterface.OnClickListener onClickListener) {
        if (isFinishing()) {
            return;
        }
        // The dialog can be cancelled only when there is no listener, so a popup whose button
        // carries an action cannot be dismissed with Back without running that action.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(onClickListener == null)
                .setPositiveButton(buttonText, onClickListener)
                .show();
    }

    // ---- errors ----

    /**
     * The common reaction to a failed AppData, chosen by its error code: a session that is gone
     * logs the user out, a refused request shows a popup or closes the screen, anything else
     * shows its message. A null AppData shows the general error.
     */
    public void handleCommonErrors(AppData appData) {
        if (appData == null) {
            showLongToast(CommonConstants.SOMETHING_WENT_WRONG_MESSAGE);
            return;
        }
        // A missing message falls back to the general error text, so every branch that shows a
        // message has something to show.
        String message = TextUtils.isEmpty(appData.getErrorMessage())
                ? CommonConstants.SOMETHING_WENT_WRONG_MESSAGE : appData.getErrorMessage();
        // For example, an AppData with code UNAUTHORIZED_ACCESS maps to
        // SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY: the message is shown, then the screen closes.
        switch (getErrorAction(appData)) {
            case AppErrorCodes.DO_NOTHING:
                break;
            case AppErrorCodes.LOG_OUT_USER:
                showLongToast(message);
                logOutUser();
                break;
            case AppErrorCodes.SHOW_POPUP_MESSAGE:
                showPopupMessage(message, "Alert", "Ok");
                break;
            case AppErrorCodes.SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY:
                showLongToast(message);
                finish();
                break;
            case AppErrorCodes.SHOW_TOAST_MESSAGE:
            default:
                showLongToast(message);
                break;
        }
    }

    private int getErrorAction(AppData appData) {
        // A succeeded AppData maps to DO_NOTHING, so calling handleCommonErrors after a success
        // shows nothing.
        if (appData.isSucceeded()) {
            return AppErrorCodes.DO_NOTHING;
        }
        switch (appData.getErrorCode()) {
            case AppErrorCodes.USER_SESSION_EXPIRED:
            case AppErrorCodes.USER_NOT_LOGGED_IN:
            case AppErrorCodes.USER_NOT_LOGGED_IN_2:
            case AppErrorCodes.USER_SESSION_DOES_NOT_EXIST:
            case AppErrorCodes.UNAUTHORIZED_ACCESS_INVALID_USER_ID:
                return AppErrorCodes.LOG_OUT_USER;
            case AppErrorCodes.UNAUTHORIZED_ACCESS_USER_API:
            case AppErrorCodes.NOT_AUTHORIZED_MSG_ERROR_CODE:
                return AppErrorCodes.SHOW_POPUP_MESSAGE;
            case AppErrorCodes.UNAUTHORIZED_ACCESS:
                return AppErrorCodes.SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY;
            // Any code not listed above, including 0, only shows the message.
            default:
                return AppErrorCodes.SHOW_TOAST_MESSAGE;
        }
    }

    /** Forgets the user and the session, then starts the app afresh at its launcher. */
    private void logOutUser() {
        // All stored login state is wiped before the launcher starts, so the new task begins with
        // no session.
        new AuthManager().updateAllProfileLoggedOut();
        SharedPrefUtils.removeSharedPref();
        SharedPrefUtils.writeCookieObject(null, getApplicationContext());
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null) {
            // The clear-task flag removes every screen of the current task; finish below still
            // closes this screen when no launch intent was found.
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launcher);
        }
        finish();
    }

    // ---- navigation ----

    public void openActivity(Class<?> activityClass) {
        openActivity(activityClass, null);
    }

    public void openActivity(Class<?> activityClass, Bundle extras) {
        startActivity(buildIntent(activityClass, extras));
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> activityClass, Bundle extras, int requestCode) {
        startActivityForResult(buildIntent(activityClass, extras), requestCode);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Opens the screen as the only one of a new task. */
    public void openActivityClearTask(Class<?> activityClass, Bundle extras) {
        Intent intent = buildIntent(activityClass, extras);
        // This screen and every other screen of the task are removed, so Back cannot return to
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private Intent buildIntent(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    // ---- analytics ----

    /** Sends an analytics event with the bundle's values as its attributes. */
    public void sendFireBaseAnalyticsEvent(String eventName, Bundle params) {
        // Values keep their Bundle types when copied into the attribute map; a null bundle sends
        // the event with no attributes.
        Map<String, Object> attributes = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                attributes.put(key, params.get(key));
            }
        }
        Utils.trackWebEngageEvent(eventName, attributes);
    }

    // ---- permissions ----

    public boolean checkPermission(String manifestPermission) {
        return ContextCompat.checkSelfPermission(this, manifestPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permission; when the system says the user should first be told why, the
     * request message is shown before asking.
     */
    public void showPermissionReason(final UserPermission userPermission) {
        // Stored before asking so that the result callback can find the request; a request with
        // the same tag replaces the one stored before.
        pendingPermissions.put(userPermission.getPermissionRequestTag(), userPermission);
        // The system returns true here only after an earlier denial without "don't ask again".
        // With no message to show, the request goes straight to the system.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, userPermission.getManifestPermission())
                && !TextUtils.isEmpty(userPermission.getRequestMessage())) {
            new AlertDialog.Builder(this)
                    .setMessage(userPermission.getRequestMessage())
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission(userPermission);
                        }
                    })
                    .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining in the app's own dialog ends the request here and reports
                            // a plain denial; the system is never asked.
                            pendingPermissions.remove(userPermission.getPermissionRequestTag());
                            if (userPermission.getPermissionGrantListener() != null) {
                                userPermission.getPermissionGrantListener()
                                        .permissionDenied(userPermission.getPermissionRequestTag());
                            }
                        }
                    })
                    .show();
        } else {
            requestPermission(userPermission);
        }
    }

    private void requestPermission(UserPermission userPermission) {
        ActivityCompat.requestPermissions(this, new String[]{userPermission.getManifestPermission()},
                userPermission.getPermissionRequestTag());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request codes not stored by showPermissionReason are ignored.
        UserPermission userPermission = pendingPermissions.get(requestCode);
        if (userPermission == null) {
            return;
        }
        pendingPermissions.remove(requestCode);
        PermissionListener listener = userPermission.getPermissionGrantListener();
        if (listener == null) {
            return;
        }
        // Only the first result is checked, since each request asks for one permission. An empty
        // array, which comes with an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.permissionGranted(requestCode);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, userPermission.getManifestPermission())) {
            listener.permissionDeniedAndToldToNeverAsk(requestCode);
        } else {
            listener.permissionDenied(requestCode);
        }
    }

    /** Opens the system's settings page of this app (to grant a permission by hand). */
    public void openAppInfoActivity() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    // ---- animations ----

    /** Fades and slides the card in. */
    public void animateCard(View view) {
        view.setAlpha(0f);
        // 24 dp in pixels; at density 2.0 the card starts 48 px lower.
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
        view.animate().alpha(1f).translationY(0f).setDuration(300).start();
    }

    /** Lets the list's rows come in one after another. */
    public void animateRecyclerView(RecyclerView recyclerView) {
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(0f, 1f));
        animation.addAnimation(new TranslateAnimation(0, 0,
                recyclerView.getResources().getDisplayMetrics().density * 24, 0));
        animation.setDuration(300);
        // A delay of 0.15 of the 300 ms animation starts each row 45 ms after the one before it.
        recyclerView.setLayoutAnimation(new LayoutAnimationController(animation, 0.15f));
        // The animation runs on the list's next layout pass, not right away.
        recyclerView.scheduleLayoutAnimation();
    }

    /** Hears the outcome of a request made with showPermissionReason, by its request tag. */
    public interface PermissionListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        /**
         * Called when the system will not show its permission dialog for this permission again.
         */
        void permissionDeniedAndToldToNeverAsk(int requestCode);
    }
}
