/*
 * Checks the Kotlin FieldValidator companion functions on plain EditText views. A phone number
 * passes in the +237… and 00237… forms and fails in local form or empty. A multi-field check fails
 * at the first blank field and marks only that field. Failures are read back as the view's error
 * text and compared with the app's string resources.
 */
package com.cybetec.comicapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.cybetec.comicapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FieldValidatorTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private EditText field(String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        return editText;
    }

    @Test
    public void phoneNumberMustBeInInternationalForm() {
        assertTrue(FieldValidator.Companion.validatePhonenumberTextField(context, field("+237699123456")));
        assertTrue(FieldValidator.Companion.validatePhonenumberTextField(context, field("00237699123456")));

        EditText local = field("699123456");
        assertFalse(FieldValidator.Companion.validatePhonenumberTextField(context, local));
        // A failing check must also leave the phone error message on the field.
        assertEquals(context.getString(R.string.string_error_phone_field), local.getError().toString());

        EditText blank = field("");
        assertFalse(FieldValidator.Companion.validatePhonenumberTextField(context, blank));
    }

    @Test
    public void multiFieldCheckStopsAtTheFirstBlankField() {
        // A single space counts as blank. The third field is empty too, yet it must keep no error,
        // because checking stops at the second field.
        EditText filled = field("Ada"), blank = field(" "), after = field("");
        assertFalse(FieldValidator.Companion.validateMultiTextField(context, filled, blank, after));
        assertNull(filled.getError());
        assertEquals(context.getString(R.string.string_error_field), blank.getError().toString());
        assertNull(after.getError());
    }
}
