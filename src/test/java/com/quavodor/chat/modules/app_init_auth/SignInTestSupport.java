package com.quavodor.chat.modules.app_init_auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.table.TableUtils;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;
import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;

import org.json.JSONException;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the sign-in tests: a clean local store, screens opened the way the app opens them. */
final class SignInTestSupport {
    static final String EMAIL = "asha@example.com";
    static final String PASSWORD = "learn123";
    private static int registrations;

    private SignInTestSupport() {
    }

    /** Starts the stand-in server and empties the local tables the sign-in flows fill. */
    static void freshInstall() throws Exception {
        TestServer.start();
        QuavodorApplication app = QuavodorApplication.getInstance();
        for (Class<?> table : new Class<?>[]{NewProfileData.class, BoardData.class, GradeData.class}) {
            TableUtils.clearTable(app.getHelper().getConnectionSource(), table);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts, waiting for server answers up to 10 s. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** Sends one request through the app's managers and waits for its parsed answer. */
    static AppData call(Consumer<OnAPIResponseListener> request) {
        AppData[] answer = new AppData[1];
        boolean[] done = new boolean[1];
        request.accept(new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String requestTag) {
                answer[0] = appData;
                done[0] = true;
            }

            @Override
            public void onAPIParsingException(JSONException e, String requestTag) {
                done[0] = true;
            }

            @Override
            public void onInternalServerError(String errorMessage, String requestTag) {
                done[0] = true;
            }
        });
        TestServer.idleUntil(() -> done[0], 10000);
        return answer[0];
    }

    /** Lays the list out and taps its row at position, as a user would. */
    static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** An address no account uses yet. */
    static String newEmail() {
        return "new" + System.nanoTime() + "." + (++registrations) + "@example.com";
    }
}
