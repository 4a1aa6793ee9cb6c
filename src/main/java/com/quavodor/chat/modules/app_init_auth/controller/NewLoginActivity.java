/*
 * Runs email or mobile plus password login. onCreate starts a country lookup, reads the flow_type
 * and showBackNavigation extras and prefills the login id from an "email" extra. login checks that
 * both fields are filled, shows progress and calls AuthManager.doLogin under the tag "LOGIN". On
 * success the shared NewProfileData gets the password and an international flag, is saved and
 * logged to analytics. navigationFlow then decides between returning RESULT_OK and handing off to
 * AppNavigationManager. A not-found account opens OptionsOnFailedLoginFragment, whose sign-up
 * callback, like the sign-up button, opens SelectGradeActivity.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.exception.AppErrorCodes;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.validator.FormValidatorBuilder;
import com.quavodor.chat.modules.account.model.data.CountryData;
import com.quavodor.chat.modules.account.model.manager.AccountManager;
import com.quavodor.chat.modules.account.model.parser.UserApiParser;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.chat.utils.SharedPrefUtils;
import com.webengage.sdk.android.WebEngage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NewLoginActivity extends BaseActivity implements OnAPIResponseListener, OptionsOnFailedLoginFragment.CallBack {

    private EditText etLoginId;
    private EditText etPassword;
    private TextInputLayout tiLayoutLoginId;
    private TextInputLayout tiLayoutPassword;
    private TextView tvForgotPassword;
    /**
     * Stays null when no extras are passed, and can be null when the "email" key is missing.
     */
    private String passedEmail;

    // 1: return result to caller after login, 0: navigate onwards for the logged-in user
    private int navigationFlow = 1;
    private boolean showBackNavigation = false;
    /**
     * Stays true unless the country lookup reports another two-letter code; whatever it holds when
     * the login response arrives is what gets saved.
     */
    private boolean isCurrentCountryIndia = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = 1;
        super.onCreate(savedInstanceState);

        // The result arrives through the anonymous listener below, not through this activity's own
        // callbacks. The lookup's failures are ignored, so the default country flag simply
        // remains.
        initCountry();
        initNavigationFlow();
        setContentView(R.layout.activity_new_login);
        Utils.hideKeyboardOnLoadingScreen(this);

        initUi();
        initToolbar();
        makeStatusBarDim();

        if (getIntent().getExtras() != null) {
            passedEmail = getIntent().getExtras().getString("email");
        }

        if (passedEmail != null && !passedEmail.equals("")) {
            etLoginId.setText(passedEmail);
        }

    }

    private void initCountry() {
        new AccountManager(new UserApiParser(), new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData data, String tag) {
                if (data == null || !data.isSucceeded()) {
                    return;
                }
                CountryData countryData = (CountryData) data;
                String countryCode = countryData.getCountryCode();
                // Only a non-empty code of exactly two characters changes the flag. "IN" or "in"
                // gives true and "US" gives false, while "IND" or an empty code leaves it
                // unchanged.
                if (!TextUtils.isEmpty(countryCode)) {
                    if (countryCode.length() == 2) {

                        if (countryCode.equalsIgnoreCase("in")) {
                            isCurrentCountryIndia = true;
                        } else {
                            isCurrentCountryIndia = false;
                        }

                    }
                }
            }

            @Override
            public void onAPIParsingException(JSONException e, String requestTag) {

            }

            @Override
            public void onInternalServerError(String errorMessage, String requestTag) {

            }
        }).getCurrentCountryDetail("current_country_detail");
    }

    private void initNavigationFlow() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "flow_type" is missing. Extras without that key therefore
            // select 0 (navigate onwards), while no extras at all keep the default of 1.
            navigationFlow = extras.getInt("flow_type");
            showBackNavigation = extras.getBoolean("showBackNavigation", false);
        }
    }

    public void forgotPassword(View view) {
        Bundle extras = new Bundle();
        // Passes the trimmed login id, even if it holds a mobile number, and the reset screen
        // prefills its field with it.
        extras.putString("email", etLoginId.getText().toString().trim());
        openActivity(NewForgotPasswordActivity.class, extras);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back arrow and its finish handler exist only when the extra asked for them;
        // otherwise the toolbar has no navigation icon.
        if(showBackNavigation) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView signUp = findViewById(R.id.buttonSignUp);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSelectGradeActivity();
            }
        });
    }

    public void initUi() {
        etLoginId = findViewById(R.id.etLoginId);
        etPassword = findViewById(R.id.etPassword);

        tiLayoutLoginId = findViewById(R.id.tiLayoutLoginId);
        tiLayoutPassword = findViewById(R.id.tiLayoutPassword);

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login(null);
                }
                return false;
            }
        });
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        SpannableString spannableString = new SpannableString("Forgot password?");
        // The span covers indexes 0 to 16, which is the whole 16-character "Forgot password?", so
        // the full link is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, 16, 0);
        tvForgotPassword.setText(spannableString);
    }

    public void login(View view) {
        Utils.hideKeyboardOnLeavingScreen(NewLoginActivity.this, etPassword);
        // The && short-circuits, so a blank login id stops the check before the password is looked
        // at and only the first error is shown.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etLoginId, "Email/mobile can not be blank", tiLayoutLoginId)
                && FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etPassword, "Password can not be blank", tiLayoutPassword)) {
            String loginId = etLoginId.getText().toString().trim();
            // Trimmed here, and trimmed again at the same spot when saved to the profile, so both
            // sides see the same value.
            String password = etPassword.getText().toString().trim();
            showProgressDialog(this);
            new AuthManager(new AuthParser(), this).doLogin("LOGIN", loginId, password);
        }
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {
        hideProgressDialog();
        if (data == null || !data.isSucceeded()) {

            // 10001: no account exists for the given login id
            if (data != null && data.getErrorCode() == AppErrorCodes.USER_ACCOUNT_NOT_FOUND) {
                showOptionsForUserAccountNotFound();
            } else {
                handleCommonErrors(data);
            }
            return;
        }

        switch (tag) {
            case "LOGIN":
                // The profile object lives in the application and is shared with other screens.
                // Fields set here are written out by updateUserProfile before navigation reads
                // them.
                NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();
                newProfileData.setPassword(etPassword.getText().toString().trim());
                newProfileData.setInternationalUser(!isCurrentCountryIndia);

                new AuthManager().updateUserProfile(newProfileData);
                Bundle bundle = new Bundle();
                bundle.putString("method", "Normal Login");
                // A login analytics event is sent with the method "Normal Login" before the screen
                // navigates away or closes.
                sendFireBaseAnalyticsEvent("login", bundle);
                handleLoginResponse();
                break;
        }
    }

    private void showScreenForOtherUsers() {
        NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();
        newProfileData.setProfileDetailFetched(false);
        new AuthManager().updateUserProfile(QuavodorApplication.getInstance().getNewProfileData());
        openActivity(BlockerActivity.class);
        finish();
    }

    private void clearSession() {

        new AuthManager().updateAllProfileLoggedOut();
        new AuthManager(new AuthParser(), this).logout("LOGOUT");

    }

    private void handleLoginResponse() {

        QuavodorApplication.getInstance().getNewProfileData();

            // Values other than 0 and 1 do nothing, leaving the login screen open after a
            // successful login.
            if (navigationFlow == 1) {
                setResult(RESULT_OK);
                finish();
            } else if (navigationFlow == 0) {
                navigateForLoggedInUser();
            }

    }

    private void logoutOnError() {
        new AuthManager().updateAllProfileLoggedOut();
        new AuthManager(new AuthParser(), this).logout("LOGOUT");
    }

    @Override
    protected void onStart() {
        super.onStart();
        WebEngage.get().analytics().screenNavigated("Login");
    }

    private void navigateForLoggedInUser() {

        NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();

            // Navigation is started before the analytics event is built, and the event is still
            // sent afterwards.
            new AppNavigationManager().navigate(this, newProfileData);
        Map<String, Object> properties = new HashMap<>();
        properties.put("UserId", QuavodorApplication.getInstance().getLoggedInUserId());
        String referrerString = SharedPrefUtils.getReferrerString(this);

        // The install referrer is added only when one is stored, so the event always carries
        // UserId and sometimes the referrer.
        if (!TextUtils.isEmpty(referrerString)) {
            properties.put("Install Referrer", referrerString);
        }
        Utils.trackWebEngageEvent("Login", properties);
    }

    @Override
    public void onInternalServerError(String errorMsg, String tag) {
        hideProgressDialog();
        showLongToast(errorMsg);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressDialog();
        showLongToast(e.getMessage());
    }

    private void showOptionsForUserAccountNotFound() {
        // Shown as a dialog fragment tagged "dialog", with this activity as its callback so a
        // sign-up choice lands in onSignUpOptionSelection.
        OptionsOnFailedLoginFragment optionsOnFailedLoginFragment = OptionsOnFailedLoginFragment.newInstance();
        optionsOnFailedLoginFragment.setCallBack(this);
        optionsOnFailedLoginFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSignUpOptionSelection() {
        navigateToSelectGradeActivity();
    }

    private void navigateToSelectGradeActivity() {
        Bundle extras = new Bundle();
        // Sign-up always starts with flow_type 0 and board id 1, whether it comes from the button
        // or the failed-login dialog.
        extras.putInt("flow_type", 0);
        extras.putInt("selectedBoardId", 1);
        openActivity(SelectGradeActivity.class, extras);
    }
}
