package com.quavodor.chat.application.validator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Checks form fields and shows the problem on the field's TextInputLayout. Each check returns
 * true when the field passes, clearing an earlier error.
 */
public class FormValidatorBuilder {
    public static final String EMAIL_BLANK_MESSAGE = "Email can not be blank";
    public static final String EMAIL_INVALID_MESSAGE = "Please enter a valid email address";

    private FormValidatorBuilder() {
    }

    /** The validator for a screen's form. */
    public static FormValidatorBuilder buildAppFormValidator(Context context) {
        return new FormValidatorBuilder();
    }

    /** Fails on an empty or whitespace-only field, showing errorMessage. */
    public boolean isNotBlank(EditText editText, String errorMessage, TextInputLayout layout) {
        if (TextUtils.isEmpty(text(editText))) {
            return fail(editText, layout, errorMessage);
        }
        return pass(layout);
    }

    /** Fails on a blank field or one that is not an email address. */
    public boolean isEmailIdValid(EditText editText, TextInputLayout layout) {
        String email = text(editText);
        if (TextUtils.isEmpty(email)) {
            return fail(editText, layout, EMAIL_BLANK_MESSAGE);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return fail(editText, layout, EMAIL_INVALID_MESSAGE);
        }
        return pass(layout);
    }

    private static String text(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    private boolean fail(EditText editText, TextInputLayout layout, String message) {
        if (layout != null) {
            layout.setErrorEnabled(true);
            layout.setError(message);
        } else {
            editText.setError(message);
        }
        editText.requestFocus();
        return false;
    }

    private boolean pass(TextInputLayout layout) {
        if (layout != null) {
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
        return true;
    }
}
