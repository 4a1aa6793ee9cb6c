/*
 * Checks the error paths of sign-in, registration, password recovery, pin code and the course
 * check after sign-in, each test starting from a fresh install. The tests drive the real
 * activities against the stub server, typing into fields through type and reading TextInputLayout
 * errors through error. They wait with TestServer.idleUntil for replies that arrive
 * asynchronously. Where a test changes the server's store or routes, it restores them in a finally
 * block so later tests start from the same data.
 */
package com.quavodor.chat.modules.app_init_auth;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.modules.app_init_auth.controller.NewForgotPasswordActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewLoginActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewPostAuthActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewRegisterActivity;
import com.quavodor.chat.modules.app_init_auth.controller.OopsActivity;
import com.quavodor.chat.modules.app_init_auth.controller.OptionsOnFailedLoginFragment;
import com.quavodor.chat.modules.app_init_auth.controller.OptionsOnFailedRegistrationFragment;
import com.quavodor.chat.modules.app_init_auth.controller.PinCodeActivity;
import com.quavodor.chat.modules.app_init_auth.controller.SelectGradeActivity;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.stubserver.Reply;
import com.quavodor.stubserver.StubServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.EMAIL;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.PASSWORD;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.call;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.nextStarted;
import static com.quavodor.chat.modules.app_init_auth.SignInTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The error paths and rules the sign-in flows rest on, grouped by screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInErrorPathsTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins from SignInTestSupport.freshInstall, so the signed-in state checked at
        // its end comes from that test alone.
        SignInTestSupport.freshInstall();
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Returns the error shown under the given TextInputLayout, or null when none is set.
     */
    private static CharSequence error(android.app.Activity screen, int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    @Test
    public void loginRejectsBlankFieldsWrongPasswordAndOffersSignUpForUnknownAccount() {
        NewLoginActivity login = open(NewLoginActivity.class, new Intent().putExtra("flow_type", 0));
        // With both fields blank only the id error is asserted; the password check is reached once
        // an id is typed.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Email/mobile can not be blank", error(login, R.id.tiLayoutLoginId));
        type(login, R.id.etLoginId, EMAIL);
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Password can not be blank", error(login, R.id.tiLayoutPassword));

        type(login, R.id.etPassword, "wrong-password");
        login.findViewById(R.id.buttonLogin).performClick();
        // The toast is polled because it appears only after the server's reply.
        assertTrue(TestServer.idleUntil(() -> "The password you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The user id stays -1 and no screen is started, so a wrong password signs nobody in.
        assertEquals(-1, QuavodorApplication.getInstance().getLoggedInUserId());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.etLoginId, "nobody@example.com");
        login.findViewById(R.id.buttonLogin).performClick();
        // An unknown account opens a bottom sheet tagged "dialog" instead of a toast.
        assertTrue(TestServer.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000));
        OptionsOnFailedLoginFragment sheet = (OptionsOnFailedLoginFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
        sheet.getDialog().findViewById(R.id.tvRegister).performClick();
        Intent toGrades = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectGradeActivity.class.getName(), toGrades.getComponent().getClassName());
        // The defaults differ from the expected values, 1 against 0 here and 0 against 1 below, so
        // a missing extra fails the check.
        assertEquals(0, toGrades.getIntExtra("flow_type", 1));
        assertEquals(1, toGrades.getIntExtra("selectedBoardId", 0));
    }

    @Test
    public void countryLookupMarksUsersOutsideIndiaInternational() throws Exception {
        JsonObject location = TestServer.start().store().data("auth").getAsJsonObject("ipLocation");
        // The stub server's IP lookup is made to answer AE, a country other than IN.
        location.addProperty("country_code", "AE");
        try {
            NewLoginActivity login = open(NewLoginActivity.class, new Intent().putExtra("flow_type", 0));
            Field india = NewLoginActivity.class.getDeclaredField("isCurrentCountryIndia");
            india.setAccessible(true);
            // The private isCurrentCountryIndia flag is polled until the lookup reply has cleared
            // it; the lambda cannot throw the checked IllegalAccessException, so it is wrapped.
            assertTrue(TestServer.idleUntil(() -> {
                try {
                    return !india.getBoolean(login);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }, 10000));
            type(login, R.id.etLoginId, EMAIL);
            type(login, R.id.etPassword, PASSWORD);
            login.findViewById(R.id.buttonLogin).performClick();
            // With the flag false, a correct sign-in must go to NewPostAuthActivity and leave the
            // profile marked international.
            assertEquals(NewPostAuthActivity.class.getName(), nextStarted(login).getComponent().getClassName());
            assertTrue(QuavodorApplication.getInstance().getNewProfileData().isInternationalUser());
        } finally {
            // The country is set back to IN even when an assertion fails, so the change does not
            // reach later tests.
            location.addProperty("country_code", "IN");
        }
    }

    @Test
    public void registeringAnAddressTwiceOffersLoginOrPasswordRecoveryWithTheAddress() {
        NewRegisterActivity register = open(NewRegisterActivity.class,
                new Intent().putExtra("selectedGradeId", 11).putExtra("selectedBoardId", 1));
        register.findViewById(R.id.buttonRegister).performClick();
        // Submitting the empty form must at least mark the name field; the exact text is not
        // checked.
        assertNotNull(error(register, R.id.tilName));

        type(register, R.id.etName, "Asha V");
        // EMAIL is the address other tests sign in with, so each register attempt here is for an
        // address already held.
        type(register, R.id.etEmail, EMAIL);
        type(register, R.id.etMobile, "9000000001");
        type(register, R.id.etPassword, "another1");
        // The same form is submitted once per option, checking that each sheet option opens its
        // screen carrying the typed address.
        for (int option : new int[]{R.id.tvLogin, R.id.tvRecoverPassword}) {
            register.findViewById(R.id.buttonRegister).performClick();
            assertTrue(TestServer.idleUntil(() -> {
                OptionsOnFailedRegistrationFragment sheet = (OptionsOnFailedRegistrationFragment)
                        register.getSupportFragmentManager().findFragmentByTag("dialog");
                return sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing();
            }, 10000));
            ((OptionsOnFailedRegistrationFragment) register.getSupportFragmentManager().findFragmentByTag("dialog"))
                    .getDialog().findViewById(option).performClick();
            Intent next = shadowOf(register).getNextStartedActivity();
            assertEquals((option == R.id.tvLogin ? NewLoginActivity.class : NewForgotPasswordActivity.class).getName(),
                    next.getComponent().getClassName());
            assertEquals(EMAIL, next.getStringExtra("email"));
            // Waits for the dismissed sheet to go so the next round finds the new sheet rather
            // than this one; the wait's result is not checked.
            TestServer.idleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("dialog") == null, 5000);
        }
        // Neither attempt signed anyone in.
        assertEquals(-1, QuavodorApplication.getInstance().getLoggedInUserId());
    }

    @Test
    public void forgotPasswordRejectsAnInvalidOrUnknownAddress() {
        NewForgotPasswordActivity forgot = open(NewForgotPasswordActivity.class, new Intent().putExtra("email", "not-an-address"));
        // Submitting with the intent's "not-an-address" must show the format error on the field.
        forgot.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please enter a valid email address", error(forgot, R.id.tilEmail));

        type(forgot, R.id.etEmail, "nobody@example.com");
        forgot.findViewById(R.id.buttonSubmit).performClick();
        // A well-formed but unknown address reaches the server, whose message names the address in
        // a toast while the screen stays open.
        assertTrue(TestServer.idleUntil(() -> ("No account found with the email nobody@example.com").equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void pinCodeRejectsEmptyShortAndUnknownCodes() {
        // Signs in directly through AuthManager so the pin screen has a signed-in user without
        // going through the login screen.
        assertTrue(call(l -> new AuthManager(new AuthParser(), l).doLogin("LOGIN", EMAIL, PASSWORD)).isSucceeded());
        PinCodeActivity pin = open(PinCodeActivity.class, new Intent());
        pin.findViewById(R.id.buttonSave).performClick();
        assertEquals("Enter pin code", error(pin, R.id.tilPinCode));
        // Four digits passes the empty check but fails the six-digit length check.
        type(pin, R.id.etPinCode, "1100");
        pin.findViewById(R.id.buttonSave).performClick();
        assertEquals("Pin code must be 6 digits long", error(pin, R.id.tilPinCode));
        type(pin, R.id.etPinCode, "999999");
        pin.findViewById(R.id.buttonSave).performClick();
        // 999999 has six digits, so the rejection comes from the server and shows under the field
        // only after its reply.
        assertTrue(TestServer.idleUntil(() -> "Invalid area pin code".equals(String.valueOf(error(pin, R.id.tilPinCode))), 10000));
        assertFalse(pin.isFinishing());
        // The profile keeps its stored pin code 110001, so a rejected code changes nothing.
        assertEquals("110001", QuavodorApplication.getInstance().getNewProfileData().getPinCode());
    }

    @Test
    public void failedCoursesCallOpensOopsWithTheServersMessage_noCoursesGoesOnToTheDashboard() throws Exception {
        assertTrue(call(l -> new AuthManager(new AuthParser(), l).doLogin("LOGIN", EMAIL, PASSWORD)).isSucceeded());
        JsonObject data = TestServer.start().store().data("auth");
        JsonArray courses = data.getAsJsonArray("courses");
        // The stored course list is emptied, so the courses call fails and the server's message
        // must reach OopsActivity.
        data.add("courses", new JsonArray());
        try {
            NewPostAuthActivity postAuth = open(NewPostAuthActivity.class, new Intent());
            // The post-auth screen starts the next screen and finishes itself; the Oops screen is
            // then opened with that same intent.
            Intent toOops = nextStarted(postAuth);
            assertTrue(postAuth.isFinishing());
            OopsActivity oops = open(OopsActivity.class, toOops);
            assertEquals("Course 314 is not available right now", ((TextView) oops.findViewById(R.id.txtErrorMsg)).getText().toString());
            oops.findViewById(R.id.tvClose).performClick();
            assertTrue(oops.isFinishing());
        } finally {
            // The original array is put back even when an assertion fails.
            data.add("courses", courses);
        }

        // a courses answer that lists none goes on to the dashboard
        StubServer server = TestServer.start();
        // A route override makes the courses reply a success (status 1) with an empty data list,
        // unlike the failure above.
        server.route("/contentapi/v1/courses", req -> Reply.json("{\"status\":1,\"data\":[]}"));
        try {
            NewPostAuthActivity postAuth = open(NewPostAuthActivity.class, new Intent());
            assertEquals(DashboardActivity.class.getName(), nextStarted(postAuth).getComponent().getClassName());
        } finally {
            // AuthRoutes.register is called through reflection on the same server to register the
            // auth routes again, ending the override for later tests.
            ReflectionHelpers.callStaticMethod(Class.forName("com.quavodor.stubserver.AuthRoutes"), "register",
                    ReflectionHelpers.ClassParameter.from(StubServer.class, server));
        }
    }
}
