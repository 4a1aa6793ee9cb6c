/*
 * Runs the home screen by building one feed list from five course requests that loadFeed fires
 * together. Each answer arrives in onAPIResponse, which stores its piece under the request tag and
 * rebuilds the whole feed from everything stored so far, so cards fill in whatever order the
 * answers come in. The bottom navigation only switches visibility between the feed list, the
 * subjects grid and a fragment container. Profile row taps come back through
 * ProfileFragmentCallback, where logout and error reports start their own requests that answer to
 * this same listener. A logout that fails on the server still signs the user out on the device.
 */
package com.quavodor.chat.modules.dashboard.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.RequestTagConstants;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.chat.modules.dashboard.adapters.DashboardAdapter;
import com.quavodor.chat.modules.dashboard.adapters.SubjectAdapter;
import com.quavodor.chat.modules.ana.fragments.AnaDashboardFragment;
import com.quavodor.chat.modules.dashboard.fragments.ProfileFragment;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;
import com.quavodor.chat.modules.dashboard.model.data.AttendanceData;
import com.quavodor.chat.modules.dashboard.model.data.ProfileItem;
import com.quavodor.chat.modules.dashboard.model.manager.DashboardManager;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.dashboard.model.parser.DashboardParser;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.data.Subject;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;
import com.quavodor.chat.modules.live_class.utils.LiveClassUtils;
import com.quavodor.chat.utils.SharedPrefUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The home screen. A bottom navigation switches between the feed (ongoing or next class,
 * subjects, what next, attendance), the subjects' live classes and the profile. Other pages are
 * hosted through showFragment.
 */
public class DashboardActivity extends BaseActivity implements OnAPIResponseListener,
        ProfileFragment.ProfileFragmentCallback, ServerTimerHelper.OnServerTimeSyncListener {

    /**
     * These tags route each answer in onAPIResponse, where they are also switch labels, so their
     * values must differ from each other and from the logout and feedback tags.
     */
    public static final String TAG_CURRENT_CLASS = "get_current_running_live_class_request_tag";
    public static final String TAG_UPCOMING_CLASSES = "all_upcoming_live_class_request_tag";
    public static final String TAG_MONTH_ATTENDANCE = "get_current_month_attendance";
    public static final String TAG_TILL_DATE_ATTENDANCE = "GET_CURRENT_MONTH_ATTENDANCE_TILLDATE_TAG";
    public static final String TAG_TOTAL_ATTENDANCE = "attendence_request_tilldate_tag";
    /**
     * Passed to AuthManager.logout so its answer can be recognised here; success, failure, server
     * error and parse failure under this tag all end in logoutLocally.
     */
    private static final String TAG_LOGOUT = RequestTagConstants.LOGOUT;
    private static final String TAG_FEEDBACK = RequestTagConstants.REQ_TAG_FEEDBACK;

    private RecyclerView rvDashboard;
    private RecyclerView rvSubjects;
    private View flFragmentContainer;
    private ProgressBar progressBar;
    private BottomNavigationView bottomNavigation;

    /**
     * Handed to the adapter when it is created; buildFeed clears and refills this same object in
     * place instead of assigning a new list.
     */
    private final ArrayList<AppData> dashboardItems = new ArrayList<>();
    /**
     * Loaded once in onCreate for the current course, then shared by the subjects grid and the
     * feed's subject cards.
     */
    private final ArrayList<Subject> subjects = new ArrayList<>();
    private DashboardAdapter dashboardAdapter;

    /**
     * Null until the current-class request returns a non-empty list; while it is set, it takes the
     * top card in place of the next session.
     */
    private LiveClassData ongoingClass;
    /**
     * Sorted by start time, earliest first, once received, so index 0 is always the next session.
     */
    private ArrayList<LiveClassData> upcomingClasses = new ArrayList<>();
    /**
     * Each attendance map stays null until its own request succeeds; the attendance card appears
     * only once all three are non-null.
     */
    private LinkedHashMap<String, AttendanceData> monthAttendance;
    private LinkedHashMap<String, AttendanceData> tillDateAttendance;
    private LinkedHashMap<String, AttendanceData> totalAttendance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        rvDashboard = findViewById(R.id.rvDashboard);
        rvSubjects = findViewById(R.id.rvSubjects);
        flFragmentContainer = findViewById(R.id.flFragmentContainer);
        progressBar = findViewById(R.id.progressBar);
        bottomNavigation = findViewById(R.id.bottomNavigation);

        rvDashboard.setLayoutManager(new LinearLayoutManager(this));
        dashboardAdapter = new DashboardAdapter(rvDashboard, this, dashboardItems);
        rvDashboard.setAdapter(dashboardAdapter);

        // Subjects are read before loadFeed runs, so the first buildFeed already lists them;
        // nothing shown here fetches them again.
        subjects.addAll(new LiveClassManager().getSubjectsForCourse(QuavodorApplication.getInstance().getCourseId()));
        rvSubjects.setLayoutManager(new GridLayoutManager(this, 2));
        rvSubjects.setAdapter(new SubjectAdapter(this, subjects));

        // The listener returns whatever onNavigationItem returns, so a tap on an unknown item id
        // is not shown as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return onNavigationItem(item.getItemId());
            }
        });

        // Countdowns start from the server's clock: once it is known, the cards are bound again.
        ServerTimerHelper.getInstance().getCurrentTimeInMillis(this);
        // Shows progress, lays out the subjects-only feed, then sends the requests.
        loadFeed();
    }

    /** Shows the page of a bottom navigation item; false for an item this screen does not know. */
    protected boolean onNavigationItem(int itemId) {
        if (itemId == R.id.nav_home) {
            showPage(rvDashboard);
        } else if (itemId == R.id.nav_live_classes) {
            showPage(rvSubjects);
        } else if (itemId == R.id.nav_profile) {
            showFragment(ProfileFragment.newInstance());
        } else if (itemId == R.id.nav_ana || itemId == R.id.nav_questions) {
            // Both items open the same fragment class; the flag is true only for the questions
            // item.
            showFragment(AnaDashboardFragment.newInstance(itemId == R.id.nav_questions));
        } else {
            return false;
        }
        return true;
    }

    /** Puts a page fragment in the container above the bottom navigation. */
    public void showFragment(Fragment fragment) {
        // replace drops any fragment already in the container, so only one page fragment is held
        // at a time; commitAllowingStateLoss lets the swap run even after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.flFragmentContainer, fragment).commitAllowingStateLoss();
        showPage(flFragmentContainer);
    }

    private void showPage(View page) {
        // Exactly one of the three pages is visible; any view other than these three hides all of
        // them.
        rvDashboard.setVisibility(page == rvDashboard ? View.VISIBLE : View.GONE);
        rvSubjects.setVisibility(page == rvSubjects ? View.VISIBLE : View.GONE);
        flFragmentContainer.setVisibility(page == flFragmentContainer ? View.VISIBLE : View.GONE);
    }

    private void loadFeed() {
        String courseId = QuavodorApplication.getInstance().getCourseId();
        showProgressBar(progressBar);
        // The feed is built first from the state already held, so subjects show while the requests
        // are pending.
        buildFeed();
        // Each request gets its own manager, and every answer returns under its own tag; since
        // buildFeed copes with any mix of arrived pieces, the answers may come back in any order.
        new LiveClassManager(new LiveClassParser(), this).getCurrentRunningClass(TAG_CURRENT_CLASS, courseId);
        new LiveClassManager(new LiveClassParser(), this).getWhatNextDetails(TAG_UPCOMING_CLASSES, courseId, "");
        new LiveClassManager(new LiveClassParser(), this).getCurrentMonthAttendance(TAG_MONTH_ATTENDANCE, courseId, "");
        new LiveClassManager(new LiveClassParser(), this).fetchAttendanceTillDate(TAG_TILL_DATE_ATTENDANCE, courseId, "");
        new LiveClassManager(new LiveClassParser(), this).fetchTotalAttendance(TAG_TOTAL_ATTENDANCE, courseId, "");
    }

    /** Lays out the feed from what has arrived so far. */
    private void buildFeed() {
        dashboardItems.clear();
        // The copy lets the next session be removed below without taking it out of upcomingClasses
        // for later rebuilds.
        ArrayList<LiveClassData> whatNext = new ArrayList<>(upcomingClasses);
        // For the top card, a running class wins; otherwise the earliest upcoming class is shown
        // and left out of the what-next list. Example: with no running class and upcoming A at
        // 9:00 and B at 11:00, A becomes NEXT_SESSION and only B is listed under what next.
        if (ongoingClass != null) {
            ongoingClass.setMnCardType(DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS);
            dashboardItems.add(ongoingClass);
        } else if (!whatNext.isEmpty()) {
            LiveClassData nextSession = whatNext.remove(0);
            nextSession.setMnCardType(DASHBOARD_ITEM_TYPE.NEXT_SESSION);
            dashboardItems.add(nextSession);
        }
        // The subject header is always added, even when the subject list is empty.
        dashboardItems.add(header(DASHBOARD_ITEM_TYPE.SUBJECT_HEADER));
        for (Subject subject : subjects) {
            subject.setMnCardType(DASHBOARD_ITEM_TYPE.SUBJECT);
            dashboardItems.add(subject);
        }
        // The what-next header is added only if classes remain after the next session was taken
        // out.
        if (!whatNext.isEmpty()) {
            dashboardItems.add(header(DASHBOARD_ITEM_TYPE.WHAT_NEXT_HEADER));
            for (LiveClassData liveClassData : whatNext) {
                liveClassData.setMnCardType(DASHBOARD_ITEM_TYPE.WHAT_NEXT);
                dashboardItems.add(liveClassData);
            }
        }
        // The card is added only when all three maps are present, so partial attendance is never
        // shown.
        if (monthAttendance != null && tillDateAttendance != null && totalAttendance != null) {
            AttendanceData attendanceData = new AttendanceData();
            attendanceData.setCurrentMonthAttendanceDataHashMap(monthAttendance);
            attendanceData.setCurrentMonthAttendanceTillDateDataHashMap(tillDateAttendance);
            attendanceData.setTotalAttendanceDataHashMap(totalAttendance);
            attendanceData.setMnCardType(DASHBOARD_ITEM_TYPE.ATTENDANCE);
            dashboardItems.add(header(DASHBOARD_ITEM_TYPE.ATTENDANCE_HEADER));
            dashboardItems.add(attendanceData);
        }
        // A full rebind, since any section may have changed size.
        dashboardAdapter.notifyDataSetChanged();
    }

    /**
     * A placeholder row whose only content is its card type.
     */
    private AppData header(int type) {
        AppData header = new AppData();
        header.setMnCardType(type);
        return header;
    }

    /**
     * The subjects' attendance rows with a "total" entry added, summed over those rows.
     */
    static LinkedHashMap<String, AttendanceData> withTotal(Object data) {
        // Rows keep the order in which they are read from the input, with "total" put last.
        LinkedHashMap<String, AttendanceData> attendance = new LinkedHashMap<>();
        AttendanceData total = new AttendanceData();
        total.setSubjectId("total");
        // Anything that is not a Map, null included, yields a map holding only the fresh total
        // row.
        if (data instanceof Map) {
            for (Object value : ((Map<?, ?>) data).values()) {
                // Every value must be an AttendanceData, or this cast throws ClassCastException.
                AttendanceData row = (AttendanceData) value;
                // A total row sent by the server is skipped, in any letter case, and replaced by
                // the sum below. Example: maths 3 attended, 1 missed, 4 total and physics 2, 2, 4
                // give a total row of 5, 3, 8.
                if ("total".equalsIgnoreCase(row.getSubjectId())) continue;
                // Rows with the same subject id overwrite each other in the map, but each one is
                // still added into the sum.
                attendance.put(row.getSubjectId(), row);
                total.setAttendedClasses(total.getAttendedClasses() + row.getAttendedClasses());
                total.setNotAttendedClasses(total.getNotAttendedClasses() + row.getNotAttendedClasses());
                total.setTotalClasses(total.getTotalClasses() + row.getTotalClasses());
            }
        }
        attendance.put("total", total);
        return attendance;
    }

    @Override
    public void onTimeSync(long currentTimeInMillis) {
        // The synced time is not kept here; rebinding lets every card redraw against it.
        dashboardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // The progress bar is hidden on the first answer of any request, even while others are
        // still pending.
        hideProgressBar(progressBar);
        // A null answer is dropped without a rebuild.
        if (appData == null) return;
        if (!appData.isSucceeded()) {
            // A failed logout still clears the session on the device; other failures go to the
            // base class's common error handling.
            if (TAG_LOGOUT.equals(requestTag)) logoutLocally();
            else handleCommonErrors(appData);
            return;
        }
        // Cases that break go on to the rebuild below; logout, feedback and unknown tags return
        // without touching the feed.
        switch (requestTag) {
            case TAG_CURRENT_CLASS: {
                // The cast is unchecked, so this tag's parser must deliver a list of
                // LiveClassData. Only the first entry is used, and a null or empty list clears the
                // ongoing card.
                ArrayList<LiveClassData> classes = (ArrayList<LiveClassData>) appData.getData();
                ongoingClass = classes != null && !classes.isEmpty() ? classes.get(0) : null;
                break;
            }
            case TAG_UPCOMING_CLASSES: {
                ArrayList<LiveClassData> classes = (ArrayList<LiveClassData>) appData.getData();
                // A null list becomes empty so the sort and buildFeed can still run.
                upcomingClasses = classes != null ? classes : new ArrayList<LiveClassData>();
                Collections.sort(upcomingClasses, new Comparator<LiveClassData>() {
                    @Override
                    public int compare(LiveClassData first, LiveClassData second) {
                        return Long.compare(first.getStartTime(), second.getStartTime());
                    }
                });
                // Called only after sorting, so it receives the classes earliest first.
                LiveClassUtils.scheduleLiveClassCalls(upcomingClasses);
                break;
            }
            case TAG_MONTH_ATTENDANCE:
                // Each attendance answer is stored with its total recomputed by withTotal.
                monthAttendance = withTotal(appData.getData());
                break;
            case TAG_TILL_DATE_ATTENDANCE:
                tillDateAttendance = withTotal(appData.getData());
                break;
            case TAG_TOTAL_ATTENDANCE:
                totalAttendance = withTotal(appData.getData());
                break;
            case TAG_LOGOUT:
                logoutLocally();
                return;
            case TAG_FEEDBACK:
                showLongToast(getString(R.string.feedback_thanks));
                return;
            default:
                return;
        }
        buildFeed();
    }

    @Override
    public void onInternalServerError(String error, String requestTag) {
        hideProgressBar(progressBar);
        // As with failed answers, an error on logout still signs out locally; other errors show
        // the raw error text.
        if (TAG_LOGOUT.equals(requestTag)) logoutLocally();
        else showShortToast(error);
    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        hideProgressBar(progressBar);
        if (TAG_LOGOUT.equals(requestTag)) logoutLocally();
        else showShortToast(exception.getMessage());
    }

    @Override
    public void onProfileItemClick(ProfileItem item) {
        // Any other item id, such as the profile header row, does nothing.
        switch (item.id) {
            case ProfileItem.ID.PROFILE_MENU_ITEM_REPORT_AN_ERROR:
                showReportErrorDialog();
                break;
            case ProfileItem.ID.PROFILE_MENU_ITEM_LOG_OUT:
                showProgressBar(progressBar);
                // Progress stays up until the logout answer, error or parse failure arrives, and
                // each of those paths ends in logoutLocally.
                new AuthManager(new AuthParser(), this).logout(TAG_LOGOUT);
                break;
        }
    }

    private void showReportErrorDialog() {
        final EditText etMessage = new EditText(this);
        etMessage.setId(R.id.etReportError);
        etMessage.setHint(R.string.report_error_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.profile_report_an_error)
                .setView(etMessage)
                .setPositiveButton(R.string.report_error_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so whitespace-only input counts as empty and shows
                        // the toast instead of sending. The dialog closes either way, as the
                        // positive button dismisses it.
                        String message = etMessage.getText().toString().trim();
                        if (TextUtils.isEmpty(message)) {
                            showShortToast(getString(R.string.report_error_empty));
                            return;
                        }
                        // The answer comes back under TAG_FEEDBACK and only shows a thank-you
                        // toast; the feed is not rebuilt.
                        new DashboardManager(new DashboardParser(), DashboardActivity.this).sendFeedback(TAG_FEEDBACK, message);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Ends the session on this device, whatever the server answered, and goes to the login. */
    private void logoutLocally() {
        // The stored profiles, preferences, cookie and live-class content are cleared before
        // navigation, so the next screen finds no stored session.
        new AuthManager().updateAllProfileLoggedOut();
        SharedPrefUtils.removeSharedPref();
        SharedPrefUtils.writeCookieObject(null, getApplicationContext());
        new LiveClassManager().clearContent();
        new AppNavigationManager().navigate(this, null);
    }
}
