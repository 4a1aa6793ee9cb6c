/*
 * Drives the sign-in screens under Robolectric against TestServer, starting each flow from the
 * launcher intent or from the screen the previous step started. setUp calls freshInstall before
 * every test, which starts the server and empties the profile, board and grade tables. The launch
 * helper then replays the splash screen and returns the intent it routed to. Requests made outside
 * the UI go through call, and next screens through nextStarted; both wait on TestServer.idleUntil
 * for up to 10 s, so the assertions after them see the server's answer already applied.
 */
package com.quavodor.chat.modules.app_init_auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.database.FrameworkORMDatabaseHelper;
import com.quavodor.chat.modules.app_init_auth.controller.NewForgotPasswordActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewLoginActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewPostAuthActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewRegisterActivity;
import com.quavodor.chat.modules.app_init_auth.controller.PinCodeActivity;
import com.quavodor.chat.modules.app_init_auth.controller.SelectBoardActivity;
import com.quavodor.chat.modules.app_init_auth.controller.SelectGradeActivity;
import com.quavodor.chat.modules.app_init_auth.controller.SplashActivity;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.EMAIL;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.PASSWORD;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.call;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.newEmail;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.nextStarted;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.open;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in flows, each from where the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowsTest {

    /**
     * Runs before every test, so each one starts with no stored profile, board or grade rows; a
     * test that needs a signed-in user logs in or registers itself.
     */
    @Before
    public void setUp() throws Exception {
        SignInTestSupport.freshInstall();
    }

    /**
     * Opens SplashActivity with the intent the launcher would send and returns the intent it
     * started. The splash must already be finishing once setup returns, so routing is expected to
     * happen during creation and not after a server round trip.
     */
    private static Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(SplashActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Logs in through AuthManager directly instead of the login screen. call leaves its answer
     * null after a parsing error, a server error or a timeout, so a failed login shows up here as
     * a NullPointerException rather than a false assertion.
     */
    private static void logIn() {
        assertTrue(call(l -> new AuthManager(new AuthParser(), l).doLogin("LOGIN", EMAIL, PASSWORD)).isSucceeded());
    }

    /**
     * Walks the splash routing through three states: no user goes to login, a user whose profile
     * details are not yet fetched goes to post-auth, and a fully fetched profile goes to the
     * dashboard.
     */
    @Test
    public void launcherRoutesByLoginState() {
        Intent start = launch();
        assertEquals(NewLoginActivity.class.getName(), start.getComponent().getClassName());
        // The default of 1 makes this fail if the extra is missing, so it proves the login screen
        // gets flow_type set to 0 explicitly.
        assertEquals(0, start.getIntExtra("flow_type", 1));

        logIn();
        assertEquals(NewPostAuthActivity.class.getName(), launch().getComponent().getClassName());

        // The flag is saved through updateUserProfile before relaunching, so the next splash reads
        // the profile as fully fetched and skips post-auth.
        NewProfileData profile = QuavodorApplication.getInstance().getNewProfileData();
        profile.setProfileDetailFetched(true);
        new AuthManager().updateUserProfile(profile);
        assertEquals(DashboardActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheProfileAndGoesOn() {
        // Fills both fields and taps the button as a user would; the login answer arrives
        // asynchronously, so nextStarted waits for the next screen.
        NewLoginActivity login = open(NewLoginActivity.class, launch());
        ((EditText) login.findViewById(R.id.etLoginId)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.buttonLogin).performClick();

        assertEquals(NewPostAuthActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The user id 1001 and the name come from the server's account for EMAIL; the password
        // typed in is kept locally with the profile, and a session cookie is set.
        QuavodorApplication app = QuavodorApplication.getInstance();
        assertEquals(1001, app.getLoggedInUserId());
        assertEquals("Asha Verma", app.getNewProfileData().getFullName());
        assertEquals(PASSWORD, app.getNewProfileData().getPassword());
        assertNotNull(app.getCooKie());
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndCloses() {
        NewLoginActivity login = open(NewLoginActivity.class, launch());
        ((EditText) login.findViewById(R.id.etLoginId)).setText(EMAIL);
        // The login id typed on the login screen is carried into the forgot-password screen, as
        // the next assertion checks.
        login.findViewById(R.id.tvForgotPassword).performClick();
        NewForgotPasswordActivity forgot = open(NewForgotPasswordActivity.class, nextStarted(login));
        assertEquals(EMAIL, ((EditText) forgot.findViewById(R.id.etEmail)).getText().toString());

        forgot.findViewById(R.id.buttonSubmit).performClick();
        // The screen finishes only after the server answers, so waiting on isFinishing first makes
        // the latest toast the server's message, which includes the email.
        assertTrue(TestServer.idleUntil(forgot::isFinishing, 10000));
        assertEquals("A link to reset your password has been sent to " + EMAIL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpFromGradeToRegisteredAccount() throws Exception {
        NewLoginActivity login = open(NewLoginActivity.class, launch());
        login.findViewById(R.id.buttonSignUp).performClick();
        Intent toGrades = nextStarted(login);
        SelectGradeActivity grades = open(SelectGradeActivity.class, toGrades);
        RecyclerView gradeList = grades.findViewById(R.id.rvGrade);
        // The grade adapter is set only once the grade list has arrived, so the rows are counted
        // only after waiting for it.
        assertTrue(TestServer.idleUntil(() -> gradeList.getAdapter() != null, 10000));
        assertEquals(4, gradeList.getAdapter().getItemCount());
        // Row 2 is the grade with id 12 under board 1, as the extras checked next show.
        tapRow(gradeList, 2);

        Intent toRegister = nextStarted(grades);
        assertEquals(12, toRegister.getIntExtra("selectedGradeId", 0));
        assertEquals(1, toRegister.getIntExtra("selectedBoardId", 0));
        NewRegisterActivity register = open(NewRegisterActivity.class, toRegister);
        // A fresh address on each run, so no account from an earlier run already uses it. The
        // mobile number is 9 followed by nanoTime modulo 10^9, e.g. 123456789012 gives 9456789012;
        // the remainder is not zero-padded, so it can be shorter.
        String email = newEmail();
        ((EditText) register.findViewById(R.id.etName)).setText("Ravi Kumar");
        ((EditText) register.findViewById(R.id.etEmail)).setText(email);
        ((EditText) register.findViewById(R.id.etMobile)).setText("9" + (System.nanoTime() % 1000000000L));
        ((EditText) register.findViewById(R.id.etPassword)).setText("secret9");
        register.findViewById(R.id.buttonRegister).performClick();

        // The stored profile must carry the email typed in, the grade and board ids from the
        // intent extras, and the password.
        assertEquals(NewPostAuthActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        NewProfileData profile = QuavodorApplication.getInstance().getNewProfileData();
        assertEquals(email, profile.getEmail());
        assertEquals(12, profile.getGradeId());
        assertEquals(1, profile.getBoardId());
        assertEquals("secret9", profile.getPassword());
        // the grades are cached: the next visit lists them at once
        assertNotNull(((RecyclerView) open(SelectGradeActivity.class, toGrades).findViewById(R.id.rvGrade)).getAdapter());

        // Board selection is opened directly with flow_type 0; row 1 is board id 2, and choosing
        // it leads to grade selection with that board id.
        SelectBoardActivity boards = open(SelectBoardActivity.class, new Intent().putExtra("flow_type", 0));
        RecyclerView boardList = boards.findViewById(R.id.rvBoards);
        assertTrue(TestServer.idleUntil(() -> boardList.getAdapter() != null, 10000));
        assertEquals(3, boardList.getAdapter().getItemCount());
        tapRow(boardList, 1);
        Intent next = nextStarted(boards);
        assertEquals(SelectGradeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("selectedBoardId", 0));
    }

    /**
     * Logs in as one user, then registers a second, which changes the signed-in user. Formatting
     * API_FIND_FRNDS_FROM_SOCIAL_MEDIA with each id must give that id's search URL, so the
     * constant is filled per call and holds no fixed user.
     */
    @Test
    public void userUrlNamesWhoeverIsSignedInNow() {
        logIn();
        int first = QuavodorApplication.getInstance().getLoggedInUserId();
        String email = newEmail();
        assertTrue(call(l -> new AuthManager(new AuthParser(), l)
                .register("REGISTER", "Meera Das", email, "", "pass12", 1, 11)).isSucceeded());
        for (int user : new int[]{first, QuavodorApplication.getInstance().getLoggedInUserId()}) {
            assertEquals(CommonConstants.LIVE_SERVER + "/userapi/users/" + user + "/search",
                    String.format(CommonConstants.API_FIND_FRNDS_FROM_SOCIAL_MEDIA, user));
        }
    }

    @Test
    public void pinCodeAskedAfterSignInIsSavedOnServerAndLocally() {
        String email = newEmail();
        // Registering signs the new user in; marking the profile fetched and saving it makes the
        // next splash go past post-auth.
        assertTrue(call(l -> new AuthManager(new AuthParser(), l)
                .register("REGISTER", "Meera Das", email, "", "pass12", 1, 11)).isSucceeded());
        NewProfileData profile = QuavodorApplication.getInstance().getNewProfileData();
        profile.setProfileDetailFetched(true);
        new AuthManager().updateUserProfile(profile);

        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(SplashActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // the dashboard with the pin code screen on top (Robolectric lists the last one first)
        Intent toPin = shadowOf(splash).getNextStartedActivity();
        // The splash starts two screens. Robolectric hands back the pin code screen first and the
        // dashboard second.
        assertEquals(PinCodeActivity.class.getName(), toPin.getComponent().getClassName());
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        PinCodeActivity pin = open(PinCodeActivity.class, toPin);
        ((EditText) pin.findViewById(R.id.etPinCode)).setText("400001");
        pin.findViewById(R.id.buttonSave).performClick();

        // Waits until the pin screen closes after the server saves the pin, then checks that it
        // closed with RESULT_OK and that the profile kept the pin locally.
        assertTrue(TestServer.idleUntil(pin::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals("400001", QuavodorApplication.getInstance().getNewProfileData().getPinCode());
        String onServer = null;
        // Scans the server's stored users for the registered email and reads its pincode. If no
        // user matches, onServer stays null and the assertion fails.
        for (JsonElement user : TestServer.start().store().data("auth").getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equals(email)) {
                onServer = user.getAsJsonObject().get("pincode").getAsString();
            }
        }
        assertEquals("400001", onServer);
    }

    /**
     * After login, post-auth must fetch the profile details, course 314, three subjects and four
     * textbooks, store them all, and then open the dashboard.
     */
    @Test
    public void postAuthFetchesAndStoresThenOpensDashboard() throws Exception {
        logIn();
        NewPostAuthActivity postAuth = open(NewPostAuthActivity.class, new Intent());

        assertEquals(DashboardActivity.class.getName(), nextStarted(postAuth).getComponent().getClassName());
        assertTrue(QuavodorApplication.getInstance().getNewProfileData().isProfileDetailFetched());
        FrameworkORMDatabaseHelper db = QuavodorApplication.getInstance().getHelper();
        assertNotNull(db.getCourseDataDao().queryForId(314));
        assertEquals(3, db.getSubjectDao().countOf());
        assertEquals(4, db.getTextbookDao().countOf());

        // once its last user closes the helper, the next screen gets an open one
        Context context = RuntimeEnvironment.getApplication();
        // close is called until isOpen reports false, however many holders had opened the helper.
        // getHelper must then hand back an open helper that can still be queried.
        FrameworkORMDatabaseHelper closed = FrameworkORMDatabaseHelper.getHelper(context);
        while (closed.isOpen()) {
            closed.close();
        }
        FrameworkORMDatabaseHelper reopened = FrameworkORMDatabaseHelper.getHelper(context);
        assertTrue(reopened.isOpen());
        // countOf is never negative; the check only proves a query on the reopened helper runs
        // without throwing.
        assertTrue(reopened.getProfileDataDao().countOf() >= 0);
    }
}
