/*
 * Checks that FormValidatorBuilder's blank and email rules set the failing rule's message as the
 * error and clear it when the input passes. When a TextInputLayout is passed, the error goes to
 * the layout; when null is passed, it goes to the EditText itself.
 */
package com.quavodor.chat.application.validator;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorBuilderTest {

    @Test
    public void rulesFailWithTheirMessageAndPassingClearsIt() {
        // TextInputLayout needs a context with the app theme to resolve its styled attributes, so
        // the application is wrapped in AppTheme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FormValidatorBuilder validator = FormValidatorBuilder.buildAppFormValidator(context);
        TextInputLayout layout = new TextInputLayout(context);
        EditText field = new TextInputEditText(context);
        layout.addView(field);

        // A value of only spaces counts as blank.
        field.setText("   ");
        assertFalse(validator.isNotBlank(field, "Name can not be blank", layout));
        // getError returns a CharSequence, so it is turned into a String before comparing.
        assertEquals("Name can not be blank", String.valueOf(layout.getError()));
        field.setText("Asha");
        assertTrue(validator.isNotBlank(field, "Name can not be blank", layout));
        assertNull(layout.getError());

        field.setText("");
        assertFalse(validator.isEmailIdValid(field, layout));
        assertEquals(FormValidatorBuilder.EMAIL_BLANK_MESSAGE, String.valueOf(layout.getError()));
        // A domain with no dot fails as invalid rather than blank, so the invalid message replaces
        // the earlier one.
        field.setText("asha@example");
        assertFalse(validator.isEmailIdValid(field, layout));
        assertEquals(FormValidatorBuilder.EMAIL_INVALID_MESSAGE, String.valueOf(layout.getError()));
        // Leading and trailing spaces are allowed in a valid address.
        field.setText(" asha@example.com ");
        assertTrue(validator.isEmailIdValid(field, layout));
        assertNull(layout.getError());

        EditText bare = new EditText(context);
        // With a null layout the error is placed on the EditText.
        assertFalse(validator.isNotBlank(bare, "Password can not be blank", null));
        assertEquals("Password can not be blank", String.valueOf(bare.getError()));
    }
}
