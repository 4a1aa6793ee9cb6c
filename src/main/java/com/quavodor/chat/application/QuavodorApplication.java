package com.quavodor.chat.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evernote.android.job.JobManager;
import com.quavodor.chat.modules.doubts.controller.ConnectivitySyncCallback;
import com.quavodor.chat.application.analytics.mnAnalytics.MnActivityLifecycleCallbacks;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.database.FrameworkORMDatabaseHelper;
import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.utils.SharedPrefUtils;
import com.webengage.sdk.android.WebEngage;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * The application: one instance reached through getInstance. It holds the shared request queue,
 * image loader and database helper, and answers who is logged in from the stored preferences and
 * the NewProfileData table.
 */
public class QuavodorApplication extends Application {
    private static final String TAG = "QuavodorApplication";
    private static QuavodorApplication instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private FrameworkORMDatabaseHelper helper;
    private Handler mainHandler;

    public static QuavodorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new MnActivityLifecycleCallbacks());
        JobManager.create(this).addJobCreator(new QuavodorJobCreator());
        ConnectivitySyncCallback.register(this);
    }

    /**
     * The id stored at login, or -1 (CommonConstants.USER_NOT_LOGGED_IN_FLAG) when nobody is
     * logged in.
     */
    public int getLoggedInUserId() {
        return SharedPrefUtils.getLoggedInUser();
    }

    /**
     * The logged-in user's row of the NewProfileData table, read afresh on every call; null when
     * nobody is logged in or the profile is not stored yet.
     */
    public NewProfileData getNewProfileData() {
        int userId = getLoggedInUserId();
        if (userId == CommonConstants.USER_NOT_LOGGED_IN_FLAG) {
            return null;
        }
        try {
            return getHelper().getProfileDataDao().queryForId(userId);
        } catch (SQLException e) {
            MLog.e(TAG, "profile can not be read: " + e.getMessage());
        }
        return null;
    }

    /**
     * The course the user works in: the selected one, else the default one, else the course the
     * app fetches at sign-in.
     */
    public String getCourseId() {
        String courseId = SharedPrefUtils.getSelectedCourseId();
        if (TextUtils.isEmpty(courseId) || "0".equals(courseId)) {
            courseId = SharedPrefUtils.getDefaultCourseId();
        }
        if (TextUtils.isEmpty(courseId) || "0".equals(courseId)) {
            courseId = String.valueOf(CommonConstants.NEET_ANATOMY_COURSE_ID);
        }
        return courseId;
    }

    public synchronized FrameworkORMDatabaseHelper getHelper() {
        if (helper == null) {
            helper = FrameworkORMDatabaseHelper.getHelper(getApplicationContext());
        }
        return helper;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Loads images through the shared queue with a small in-memory cache. Each URL goes through
     * WebService.resolveUrl, like every other request.
     */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSizeKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            }) {
                @Override
                protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, String cacheKey) {
                    return super.makeImageRequest(WebService.resolveUrl(requestUrl), maxWidth, maxHeight,
                            scaleType, cacheKey);
                }
            };
        }
        return imageLoader;
    }

    /**
     * The session cookie that WebService stored from the server's last Set-Cookie, or null when
     * there is no session.
     */
    public Cookie getCooKie() {
        byte[] stored = SharedPrefUtils.getCookieObject(getApplicationContext());
        if (stored == null || stored.length == 0) {
            return null;
        }
        String pair = new String(stored, StandardCharsets.UTF_8);
        int equals = pair.indexOf('=');
        if (equals <= 0) {
            return null;
        }
        return new BasicClientCookie(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The server announced new content: the stored profile is marked not fetched, so the next
     * start goes through the post-sign-in fetch of profile, courses, subjects and textbooks again.
     */
    public void refreshContent() {
        NewProfileData profile = getNewProfileData();
        if (profile == null) {
            return;
        }
        profile.setProfileDetailFetched(false);
        try {
            getHelper().getProfileDataDao().update(profile);
        } catch (SQLException e) {
            MLog.e(TAG, "profile can not be updated: " + e.getMessage());
        }
    }

    /** Tells the analytics service who the logged-in user is. */
    public void initWebEngageUser() {
        int userId = getLoggedInUserId();
        if (userId != CommonConstants.USER_NOT_LOGGED_IN_FLAG) {
            WebEngage.get().user().login(String.valueOf(userId));
        }
    }

    public boolean getDebuggingStatus() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
