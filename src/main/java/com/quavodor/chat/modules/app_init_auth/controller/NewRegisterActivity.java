/*
 * Checks the four form fields in order, then sends a "REGISTER" request through AuthManager with
 * the board and grade ids read from the intent. The reply arrives in onAPIResponse. An
 * already-registered error opens the options dialog, and any other failure goes to
 * handleCommonErrors. On success the typed password is added to the application's profile, the
 * profile is saved, and AppNavigationManager routes the user. The dialog's two callbacks open
 * login or password recovery and pass along the email typed here.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;

import org.json.JSONException;

/**
 * Creates an account for the grade and board passed in ("selectedGradeId", "selectedBoardId"),
 * signs it in and goes on like a login. An address already registered offers login or password
 * recovery through OptionsOnFailedRegistrationFragment.
 */
public class NewRegisterActivity extends BaseActivity implements OnAPIResponseListener, OptionsOnFailedRegistrationFragment.CallBack {

    private EditText etName;
    private EditText etEmail;
    private EditText etMobile;
    private EditText etPassword;
    private TextInputLayout tilName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilMobile;
    private TextInputLayout tilPassword;
    /**
     * Both ids stay 0 when the intent has no extras or lacks a key, because Bundle.getInt defaults
     * to 0, and 0 is then sent to the server.
     */
    private int selectedGradeId;
    private int selectedBoardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // runs its own onCreate.
        selectedTheme = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedGradeId = extras.getInt("selectedGradeId");
            selectedBoardId = extras.getInt("selectedBoardId");
        }
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        tilName = findViewById(R.id.tilName);
        tilEmail = findViewById(R.id.tilEmail);
        tilMobile = findViewById(R.id.tilMobile);
        tilPassword = findViewById(R.id.tilPassword);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Sign up");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        makeStatusBarDim();
    }

    /**
     * The View parameter fits a layout onClick handler. The && chain stops at the first failing
     * check, so later fields are only validated once the earlier ones pass. A new validator is
     * built for each check. The progress dialog shown here stays up until one of the listener
     * callbacks hides it.
     */
    public void register(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etPassword);
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etName, "Name can not be blank", tilName)
                && FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etEmail, tilEmail)
                && FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etMobile, "Mobile can not be blank", tilMobile)
                && FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etPassword, "Password can not be blank", tilPassword)) {
            showProgressDialog(this);
            // AuthManager.register takes the board id before the grade id. The "REGISTER" tag is
            // what AuthParser matches to parse the returned profile and save it as the logged-in
            // user.
            new AuthManager(new AuthParser(), this).register("REGISTER", text(etName), text(etEmail), text(etMobile),
                    text(etPassword), selectedBoardId, selectedGradeId);
        }
    }

    /**
     * Trims surrounding spaces, so a field of only spaces becomes empty. The same trimmed values
     * are sent to the server and later reused for the stored password and the forwarded email.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {
        hideProgressDialog();
        // A null response counts as a failure; it skips the already-registered check and goes
        // straight to handleCommonErrors.
        if (data == null || !data.isSucceeded()) {
            if (data != null && (data.getErrorCode() == AppErrorCodes.USER_ACCOUNT_ALREADY_EXIST
                    || data.getErrorCode() == AppErrorCodes.ERROR_CODE_EMAIL_ALREADY_REGISTERED)) {
                OptionsOnFailedRegistrationFragment fragment = OptionsOnFailedRegistrationFragment.newInstance();
                fragment.setCallBack(this);
                fragment.show(getSupportFragmentManager(), "dialog");
            } else {
                handleCommonErrors(data);
            }
            return;
        }
        // The profile comes from the application rather than from data. The password typed here is
        // put on it and saved with createOrUpdate, and navigation then follows the same rules the
        // splash screen uses.
        NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();
        newProfileData.setPassword(text(etPassword));
        new AuthManager().updateUserProfile(newProfileData);
        new AppNavigationManager().navigate(this, newProfileData);
    }

    /**
     * flow_type 0 is the same value AppNavigationManager sends when it opens the login screen.
     */
    @Override
    public void onLoginOptionSelection() {
        Bundle extras = new Bundle();
        extras.putString("email", text(etEmail));
        extras.putInt("flow_type", 0);
        extras.putBoolean("showBackNavigation", true);
        openActivity(NewLoginActivity.class, extras);
    }

    @Override
    public void onRecoverPasswordOptionSelection() {
        Bundle extras = new Bundle();
        extras.putString("email", text(etEmail));
        openActivity(NewForgotPasswordActivity.class, extras);
    }

    @Override
    public void onInternalServerError(String errorMsg, String tag) {
        // Every failure callback hides the dialog shown in register before it reports, so the form
        // is usable again.
        hideProgressDialog();
        showLongToast(errorMsg);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressDialog();
        showLongToast(e.getMessage());
    }
}
