/*
 * Robolectric tests of the rules shared by the question screens; each test builds questions on a
 * seeded database with TestSupport.question and starts the survey at a chosen question with
 * TestSupport.startAt. They check that required screens refuse to advance, that skip rules jump
 * only on whole-option matches, that text fields use a text keyboard, that empty optional answers
 * are dropped only after confirming, and that number ranges and e-mail formats are enforced.
 */
package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the question screens rest on: required, skip, discard and input checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Exact toast text shared by every required screen left without an answer.
     */
    private static final String REQUIRED = "Please input answer completely. This is required question.";

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.seed();
    }

    /**
     * No queued activity start means the question screen stayed put after Next.
     */
    private static void assertNothingStarted() {
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void requiredQuestionsStayOnScreenUntilAnswered() {
        // Types 1, 16, 15 and 18 open the radio, location, photo and rating screens, each left
        // unanswered.
        TestSupport.question(db, 1, 1, "2^Yes^No", 1, 0, "0");
        TestSupport.question(db, 2, 16, "", 1, 0, "0");
        TestSupport.question(db, 3, 15, "1^1", 1, 0, "0");
        TestSupport.question(db, 4, 18, "0", 1, 0, "0");

        TestSupport.startAt(db, 1);
        shadowOf(TestSupport.open(RadioButtonActivity.class)).clickMenuItem(R.id.actionNextRadio);
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
        assertNothingStarted();

        TestSupport.startAt(db, 2);
        shadowOf(TestSupport.open(LocationActivity.class)).clickMenuItem(R.id.actionNextLocation);
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
        assertNothingStarted();

        TestSupport.startAt(db, 3);
        shadowOf(TestSupport.open(PhotoActivity.class)).clickMenuItem(R.id.actionRadioOptNext);
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
        assertNothingStarted();

        TestSupport.startAt(db, 4);
        shadowOf(TestSupport.open(RatingActivity.class)).clickMenuItem(R.id.actionNextRating);
        assertEquals(REQUIRED, ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
        // No refused screen may store an answer.
        assertEquals(0, db.getAnswersCount());
    }

    @Test
    public void skipRuleJumpsToItsTarget() {
        // The option string gives the count and then the options; with rule "3^3", choosing option
        // 3 (rb[2]) must jump past question 2 to question 3.
        TestSupport.question(db, 1, 1, "3^Red^Green^Blue", 1, 1, "3^3");
        TestSupport.question(db, 2, 7, "", 1, 0, "0");
        TestSupport.question(db, 3, 7, "", 1, 0, "0");

        TestSupport.startAt(db, 1);
        RadioButtonActivity colour = TestSupport.open(RadioButtonActivity.class);
        colour.rb[2].setChecked(true);
        shadowOf(colour).clickMenuItem(R.id.actionNextRadio);
        assertEquals("Question 3 (out of 3)", TestSupport.open(SingleTextActivity.class).getTitle().toString());
        // Radio answers are stored as the 1-based option number, not its label.
        assertEquals("3", db.getAnswers("Q1", "V1", "surveyor1", "L1").getAnswer());
    }

    @Test
    public void skipRulesMatchWholeOptionsOnly() {
        // Twelve options allow the two-digit numbers 10, 11 and 12, so a rule on 1 or 2 must not
        // fire on them.
        String twelve = "12^a^b^c^d^e^f^g^h^i^j^k^l";
        TestSupport.question(db, 1, 1, twelve, 1, 1, "1^9");
        TestSupport.question(db, 2, 2, twelve, 1, 1, "2^9");
        TestSupport.question(db, 3, 3, "10^a^b^c^d^e^f^g^h^i^j", 1, 1, "1^9");
        TestSupport.question(db, 4, 4, "3^a^b^c", 1, 1, "2^9");
        for (int num = 5; num <= 9; num++) {
            TestSupport.question(db, num, 7, "", 1, 0, "0");
        }

        TestSupport.startAt(db, 1);
        RadioButtonActivity radio = TestSupport.open(RadioButtonActivity.class);
        // rb[9] is option 10, which starts with 1 but must not match rule "1^9", so the flow goes
        // on to question 2.
        radio.rb[9].setChecked(true);
        shadowOf(radio).clickMenuItem(R.id.actionNextRadio);
        RadioButtonOptActivity radioOpt = TestSupport.open(RadioButtonOptActivity.class);
        // rb[11] is option 12, which contains a 2 yet must not match "2^9".
        radioOpt.rb[11].setChecked(true);
        shadowOf(radioOpt).clickMenuItem(R.id.actionNextRadioOpt);
        CheckBoxActivity checkBox = TestSupport.open(CheckBoxActivity.class);
        // cb[9] is option 10 of ten check boxes and must not trigger "1^9".
        checkBox.cb[9].setChecked(true);
        shadowOf(checkBox).clickMenuItem(R.id.actionNextCheckBox);
        CheckBoxOptActivity checkBoxOpt = TestSupport.open(CheckBoxOptActivity.class);
        // The "other" box and its text give "4^2 shops": option 4 is the slot after a, b and c,
        // and the 2 in the text must not match rule "2^9".
        checkBoxOpt.other.setChecked(true);
        checkBoxOpt.answerText.setText("2 shops");
        shadowOf(checkBoxOpt).clickMenuItem(R.id.actionNextCheckBoxOpt);
        // Since no rule fired, the flow reaches question 5, the first single-text question.
        assertEquals("Question 5 (out of 9)", TestSupport.open(SingleTextActivity.class).getTitle().toString());
        assertEquals("4^2 shops", db.getAnswers("Q4", "V1", "surveyor1", "L1").getAnswer());
    }

    @Test
    public void textFieldsOfferATextKeyboard() {
        TestSupport.question(db, 1, 19, "5^1~Name^2~Address^3~City^4~Region^5~E-mail", 1, 0, "0");
        TestSupport.startAt(db, 1);
        for (EditText field : TestSupport.open(ContactActivity.class).et) {
            // Masking keeps only the input class, so flags such as capitalisation do not affect
            // the check.
            assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        }
        // The MultipleTextActivity built with "type" 2 must also give its first field a text
        // keyboard.
        Intent emails = new Intent(RuntimeEnvironment.getApplication(), MultipleTextActivity.class).putExtra("type", 2);
        EditText email = Robolectric.buildActivity(MultipleTextActivity.class, emails).setup().get().multiple1;
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void emptyOptionalAnswerIsDiscardedOnlyAfterAsking() {
        TestSupport.question(db, 1, 7, "", 0, 0, "0");
        TestSupport.question(db, 2, 7, "", 0, 0, "0");

        TestSupport.startAt(db, 1);
        // Next on an empty optional answer asks first and starts nothing until Yes is pressed.
        shadowOf(TestSupport.open(SingleTextActivity.class)).clickMenuItem(R.id.actionNextSingleText);
        assertEquals("Answer not completed. Discard answer?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNothingStarted();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Question 2 (out of 2)", TestSupport.open(SingleTextActivity.class).getTitle().toString());
        assertEquals(0, db.getAnswersCount());
    }

    @Test
    public void numberAndEmailAnswersAreChecked() {
        // "1^100" sets the range quoted in the toast, 1 to 100.
        TestSupport.question(db, 1, 6, "1^100", 1, 0, "0");
        TestSupport.question(db, 2, 10, "", 1, 0, "0");

        TestSupport.startAt(db, 1);
        SingleTextActivity number = TestSupport.open(SingleTextActivity.class);
        number.single.setText("150");
        shadowOf(number).clickMenuItem(R.id.actionNextSingleText);
        assertEquals("Please input number limit correctly. Limit is between 1 to 100.", ShadowToast.getTextOfLatestToast());
        // Eleven digits exceed the int range, yet the answer must get the same range message
        // rather than fail.
        number.single.setText("99999999999");
        shadowOf(number).clickMenuItem(R.id.actionNextSingleText);
        assertEquals("Please input number limit correctly. Limit is between 1 to 100.", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();

        TestSupport.startAt(db, 2);
        SingleTextActivity email = TestSupport.open(SingleTextActivity.class);
        email.single.setText("ani-at-example");
        shadowOf(email).clickMenuItem(R.id.actionNextSingleText);
        assertEquals("Please input e-mail format correctly.", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
        // Neither rejected answer may be stored.
        assertEquals(0, db.getAnswersCount());
    }
}
