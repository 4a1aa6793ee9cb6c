/*
 * Collects a pin code while the profile is being set up, has the server validate it, then saves it
 * to the profile. savePinCode runs from the Done key or a view click. It checks the length
 * locally, then sends a validation request tagged "validate_pincode". When onAPIResponse gets true
 * for that tag, savePinCodeOnServer sends an update tagged "UPDATE_PROFILE_VALUE". On success, the
 * pin is copied into the shared NewProfileData, handed to AuthManager.updateUserProfile, and the
 * screen finishes with RESULT_OK. Back presses are ignored, so that success path is the only way
 * this code closes the screen.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.account.model.manager.AccountManager;
import com.quavodor.chat.modules.account.model.parser.UserApiParser;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PinCodeActivity extends BaseActivity implements OnAPIResponseListener {
    EditText etPinCode;
    TextInputLayout tilPinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is in place while the base class's onCreate
        // runs.
        selectedTheme = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincode);

        etPinCode = findViewById(R.id.etPinCode);
        tilPinCode = findViewById(R.id.tilPinCode);

        initToolbar();
        makeStatusBarDim();

        etPinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    savePinCode(null);
                }

                // Returning false leaves the editor's default Done handling in place after the
                // save attempt.
                return false;
            }
        });

        etPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears any error from the last check as soon as the user types.
                tilPinCode.setErrorEnabled(false);
                tilPinCode.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Empty body: back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pin Code");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
    }

    /**
     * Takes a View so it can serve as a click handler; the Done-key path passes null, and the
     * parameter is not read.
     */
    public void savePinCode(View view) {
        Utils.hideKeyboardOnLeavingScreen(this, etPinCode);
        // Trimmed before checking, so " 123456 " counts as six characters.
        String pincode = etPinCode.getText().toString().trim();

        if(isPinCodeValid(pincode)) {
            showProgressDialog(this);
            new AccountManager(new UserApiParser(),this)
                    .validatePinCode("validate_pincode",pincode);
        }
    }

    private boolean isPinCodeValid(String pinCode) {
        // Checks only for emptiness and a length of exactly 6. For example, "" gets "Enter pin
        // code" and "12345" gets the length message.
        if(TextUtils.isEmpty(pinCode) || pinCode.length() != 6) {
            if(TextUtils.isEmpty(pinCode)) {
                tilPinCode.setError("Enter pin code");
            } else {
                tilPinCode.setError("Pin code must be 6 digits long");
            }

            return false;
        }

        return true;
    }

    @Override
    public void onAPIResponse(AppData appData, String identifier) {
        hideProgressDialog();

        if (appData != null && appData.isSucceeded()) {
            switch (identifier) {
                case "UPDATE_PROFILE_VALUE":
                    // For this tag the data is unboxed as a boolean; false leaves the screen open
                    // with no message.
                    if((boolean)appData.getData()) {
                        NewProfileData profileData = QuavodorApplication.getInstance().
                                getNewProfileData();
                        // The pin is read from the field again, so the stored value is whatever
                        // the field holds when this response arrives.
                        profileData.setPinCode(etPinCode.getText().toString().trim());
                        new AuthManager().updateUserProfile(profileData);

                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
                case "validate_pincode":
                    // Null data is ignored silently; only an explicit false shows the invalid-pin
                    // error.
                    if(appData.getData()!=null) {
                        boolean isValidPinCode = (boolean) appData.getData();
                        if (isValidPinCode) {
                            savePinCodeOnServer();
                        } else {
                            tilPinCode.setError("Invalid area pin code");
                            etPinCode.requestFocus();
                        }
                    }
                    break;
            }
        } else {
            // A null or unsuccessful response goes to the base class's shared error handling for
            // either tag.
            handleCommonErrors(appData);
        }
    }

    private void savePinCodeOnServer() {
        Map<String, String> params = new HashMap<>();
        // Nested form-style key naming the profile's pincode field.
        params.put("data[profile][pincode]",etPinCode.getText().toString().trim());

        AuthManager authManager = new AuthManager(new AuthParser(), this);
        // The user id comes from the application-wide NewProfileData, which must already hold it
        // from earlier sign-up steps.
        NewProfileData profileData = QuavodorApplication.getInstance().getNewProfileData();

        // Shown again because onAPIResponse hid the dialog for the validation reply before calling
        // this method.
        showProgressDialog(this);
        authManager.updateProfileValue("UPDATE_PROFILE_VALUE", profileData.getUserId(), params);
    }

    @Override
    public void onInternalServerError(String message, String requestType) {
        hideProgressDialog();

        showLongToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException e, String identifier) {
        hideProgressDialog();

        showLongToast(e.getMessage());
    }
}
