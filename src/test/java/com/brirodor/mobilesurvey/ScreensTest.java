/*
 * Checks two screen layouts and one input filter under Robolectric: the login form's hints and
 * button, the radio screen's ten labelled buttons, and whether EditTextRange keeps or drops sample
 * keystrokes.
 */
package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void formShowsTheLoginScreen() {
        // setup() runs the whole start-up lifecycle and makes the window visible, so the views
        // exist and isShown can be true.
        Form form = Robolectric.buildActivity(Form.class).setup().get();
        assertEquals("E-mail", ((EditText) form.findViewById(R.id.usernameEdit)).getHint().toString());
        assertEquals("Password", ((EditText) form.findViewById(R.id.passwordEdit)).getHint().toString());
        assertTrue(form.findViewById(R.id.loginButton).isShown());
    }

    @Test
    public void radioActivityShowsTenRadioButtons() {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.rGroup);
        assertEquals(10, group.getChildCount());
        for (int i = 0; i < 10; i++) {
            // The buttons are expected in layout order, labelled RadioButton1 to RadioButton10.
            assertEquals("RadioButton" + (i + 1), ((RadioButton) group.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void editTextRangeLetsOnlyNumbersInRangeThrough() {
        EditTextRange range = new EditTextRange(1, 50);
        // An InputFilter returns null to keep the typed text and "" to drop it; typing "2" after
        // "4" gives 42, which is inside 1..50, so it is kept.
        assertNull(range.filter("2", 0, 1, new SpannedString("4"), 1, 1));
        // Typing "9" after "5" gives 59, which is above 50, so it is dropped.
        assertEquals("", range.filter("9", 0, 1, new SpannedString("5"), 1, 1));
        // A non-digit typed into an empty field is dropped.
        assertEquals("", range.filter("a", 0, 1, new SpannedString(""), 0, 0));
        // A first digit below the minimum (1, with a range of 10..50) is expected to be kept.
        assertNull(new EditTextRange(10, 50).filter("1", 0, 1, new SpannedString(""), 0, 0));
    }
}
