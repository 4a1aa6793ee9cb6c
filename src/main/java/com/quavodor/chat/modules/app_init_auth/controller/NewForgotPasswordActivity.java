/*
 * Lets a user ask for a password reset by email. onCreate fills the field from an "email" extra.
 * forgotPassword runs from the keyboard's Done action and through its public View signature, and
 * its View parameter is never read. It validates the address, shows a progress dialog and sends
 * the trimmed text through AuthManager under the tag "forgot_password_tag". Each of the three
 * listener callbacks hides the dialog before anything else; on success the server's message is
 * toasted and the screen closes. A separate path reads the device's account emails, asking for
 * GET_ACCOUNTS first when it is not held, and fills the field directly or offers a pick list.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.controller.UserPermission;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.validator.FormValidatorBuilder;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.webengage.sdk.android.WebEngage;

import java.util.ArrayList;

import org.json.JSONException;

public class NewForgotPasswordActivity extends BaseActivity implements OnAPIResponseListener, BaseActivity.PermissionListener {

    private EditText etEmail;
    private TextInputLayout tilEmail;
    /**
     * Starts empty, but getString returns null when extras exist without an "email" key, so the
     * value can still end up null.
     */
    private String passedEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so anything the base class does with it during its own
        // onCreate already sees 1.
        selectedTheme = 1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_forgot_password);
        initViews();
        initToolbar();
        makeStatusBarDim();

        if (getIntent().getExtras() != null) {
            passedEmail = getIntent().getExtras().getString("email");
        }

        // Guards setEmailAddress, which calls length() on its argument and would fail on null.
        if (passedEmail != null && !passedEmail.equals("")) {
            setEmailAddress(passedEmail);
        }
    }

    private void initViews() {
        etEmail = findViewById(R.id.etEmail);
        tilEmail = findViewById(R.id.tilEmail);

        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, and it passes a null view. Returning false keeps
                // the default editor-action handling in place as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    forgotPassword(null);
                }
                return false;
            }
        });
    }

    private void readAllEmailAddressFromPhone() {
        // When the permission is already held, the accounts are read straight away and the picker
        // may appear. Otherwise the reason is shown first, and the reply comes back through
        // permissionGranted or one of the two denial callbacks.
        if (checkPermission(Manifest.permission.GET_ACCOUNTS)) {
            readUsersEmailAddress(true);
        } else {
            UserPermission userPermission = new UserPermission();
            userPermission.setRequestMessage("To auto fill your email address allow app to read your contacts");
            // request tag 3 identifies the accounts permission in the permission callbacks
            userPermission.setPermissionGrantListener(this).setManifestPermission(Manifest.permission.GET_ACCOUNTS).setPermissionRequestTag(3);
            showPermissionReason(userPermission);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WebEngage.get().analytics().screenNavigated("Forgot Password");
    }

    /**
     * One account fills the field directly. Two or more open the pick list only when
     * showDefaultEmailDialog is true. Zero accounts change nothing, so the field keeps whatever it
     * held.
     */
    private void readUsersEmailAddress(boolean showDefaultEmailDialog) {
        ArrayList<String> emailAddressList = Utils.getGoogleAccountEmails(this);
        if (emailAddressList.size() == 1) {
            setEmailAddress(emailAddressList.get(0));
        } else if (emailAddressList.size() > 1 && showDefaultEmailDialog) {
            showAllGoogleAccountEmailList(emailAddressList);
        }
    }

    private void setEmailAddress(String s) {
        etEmail.setText(s);
        // Puts the cursor after the last character. For a 13-character address the selection lands
        // at 13.
        etEmail.setSelection(s.length());
    }

    private void showAllGoogleAccountEmailList(ArrayList<String> emailAddressList) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the view is later handed to the dialog as its custom
        // content.
        View popupView = layoutInflater.inflate(R.layout.e_email_pop_up_item, null);

        LinearLayout linearLayout = popupView.findViewById(R.id.container);

        MaterialStyledDialog.Builder emailDialogBuilder = new MaterialStyledDialog.Builder(this)
                .setIcon(new IconicsDrawable(this).icon(MaterialDesignIconic.Icon.gmi_email).color(Color.WHITE))
                .withDialogAnimation(true)
                .setHeaderColor(R.color.color_primary)
                .setTitle("Please select your registered email")
                .setNegativeText("Fill manually")
                .withDarkerOverlay(true);


        // The dialog is built before the click listener is created so the listener can capture it
        // and dismiss it once a row is tapped.
        final MaterialStyledDialog finalEmailDialog = emailDialogBuilder.build();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is attached only to TextViews made by
                // getTextViewForEmail.
                TextView tvEmail = (TextView) v;
                String email = tvEmail.getText().toString().trim();

                setEmailAddress(email);

                finalEmailDialog.dismiss();
            }
        };

        // Adds one row per address, in list order, so the rows appear in the order Utils returned
        // them.
        for (String s : emailAddressList) {
            TextView tvEmailItem = getTextViewForEmail();
            tvEmailItem.setText(s);
            tvEmailItem.setOnClickListener(onClickListener);
            linearLayout.addView(tvEmailItem);
        }
        finalEmailDialog.getBuilder().setCustomView(popupView, 20, 20, 20, 20).build().show();
    }

    /**
     * Each row fills the width, shows a single line cut off with an ellipsis at the end, and uses
     * 16sp text with equal padding on all sides.
     */
    private TextView getTextViewForEmail() {
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        int padding = getResources().getDimensionPixelOffset(R.dimen.mn_16dp);
        textView.setPadding(padding, padding, padding, padding);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Forgot password");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
    }

    public void forgotPassword(View view) {
        // The keyboard is hidden before validation, so it is gone whether or not a request
        // follows.
        Utils.hideKeyboardOnLeavingScreen(NewForgotPasswordActivity.this, etEmail);
        boolean isValid = FormValidatorBuilder.buildAppFormValidator(this).isEmailIdValid(etEmail, tilEmail);
        // Only a valid address sends a request; an invalid one leaves the screen as is with no
        // progress dialog.
        if (isValid) {
            showProgressDialog(this);

            new AuthManager(new AuthParser(), this).forgotPassword("forgot_password_tag", etEmail.getText().toString().trim());
        }
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {
        hideProgressDialog();
        // A null or unsuccessful result goes to the shared error handling and returns before the
        // tag switch, so the screen stays open.
        if (data == null || !data.isSucceeded()) {
            handleCommonErrors(data);
            return;
        }

        switch (tag) {
            case "forgot_password_tag":
                // For this tag the payload is read as a String, which is the message shown to the
                // user before the screen closes.
                String response = (String) data.getData();
                showLongToast(response);
                finish();
                break;
        }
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

    @Override
    public void permissionGranted(int requestCode) {
        // Code 3 is the only code handled, so other grants are ignored. After a grant the accounts
        // are read and the pick list may appear.
        if (requestCode == 3) {
            readUsersEmailAddress(true);
        }
    }

    /**
     * A plain denial does nothing, and the field is left for manual entry.
     */
    @Override
    public void permissionDenied(int requestCode) {

    }

    @Override
    public void permissionDeniedAndToldToNeverAsk(int requestCode) {
        // After a never-ask denial the permission can no longer be requested in-app, so the user
        // is sent to the app's info screen instead.
        if (requestCode == 3) {
            openAppInfoActivity();
        }
    }
}
