/*
 * Robolectric tests of the main screen over a seeded database with two single-text questions
 * added. They cover the survey and group lists and which surveys can be started, the toast after a
 * finished survey, logout back to the Form, resuming or discarding a survey left part-way, and the
 * pending-update notice that forces a new login.
 */
package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.seed();
        // Type 7 opens SingleTextActivity; two questions give the "out of 2" titles checked below.
        TestSupport.question(db, 1, 7, "", 1, 0, "0");
        TestSupport.question(db, 2, 7, "", 1, 0, "0");
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view from the list's adapter, so row text can be read without laying
        // out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenListsSurveysAndGroupsAndStartsOnlyActiveSurveys() {
        // V3 ends today, written in the same MM/dd/yyyy form as the other dates, so the test
        // checks that the last day still counts as active.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        db.createVersions(new Versions("V3", "Survey Ending Today", "01/01/2024", today));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView surveys = (ListView) main.findViewById(R.id.listviewSurveys);
        ListView groups = (ListView) main.findViewById(R.id.listviewGroups);
        assertEquals("Shop Survey", rowText(surveys, 0, R.id.listTitle));
        // Detail text is the start and end date joined by a dash, as the seeded survey stores
        // them.
        assertEquals("01/01/2024-12/31/2099", rowText(surveys, 0, R.id.listDetail));
        assertEquals("Retail", rowText(groups, 0, R.id.listTitle));
        assertEquals("Shops and markets", rowText(groups, 0, R.id.listDetail));

        TestSupport.tap(groups, 0);
        assertEquals("Choosen Group ID G1", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(surveys, 1);
        // Row 1 is refused as not active, while row 2, ending today, and row 0 both open the
        // survey's location step first.
        assertEquals("Survey is not active!", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(surveys, 2);
        assertEquals("Survey Location", TestSupport.open(ListActivity.class).getTitle().toString());
        TestSupport.tap(surveys, 0);
        assertEquals("Survey Location", TestSupport.open(ListActivity.class).getTitle().toString());
    }

    @Test
    public void finishedSurveyIsAnnounced() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("submit_survey", 1);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("Survey is finished!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutOpensFormWithTheEmailFilledIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.actionLogout);

        assertFalse(new SessionManager(main).isLoggedIn());
        assertTrue(main.isFinishing());
        Form form = TestSupport.open(Form.class);
        assertEquals("surveyor1@example.com", ((EditText) form.findViewById(R.id.usernameEdit)).getText().toString());
    }

    @Test
    public void unfinishedSurveyCanBeResumed() {
        leaveSurveyAtQuestion2();

        // The resume dialog is raised in onCreate, so pressing Yes right after setup continues
        // where Back left off.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        SingleTextActivity question = TestSupport.open(SingleTextActivity.class);
        // Question 1 was answered, so resuming lands on question 2.
        assertEquals("Question 2 (out of 2)", question.getTitle().toString());
    }

    @Test
    public void unfinishedSurveyCanBeDiscarded() {
        leaveSurveyAtQuestion2();
        // Only question 1's answer exists before discarding; No must delete it and end the survey
        // session.
        assertEquals(1, db.getAnswersCount());

        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, db.getAnswersCount());
        assertFalse(new SurveySessionManager(RuntimeEnvironment.getApplication()).isNotFinished());
    }

    /** Takes survey V1 at location L1 through question 1, then leaves it with Back at question 2. */
    private void leaveSurveyAtQuestion2() {
        TestSupport.startAt(db, 1);
        SingleTextActivity first = TestSupport.open(SingleTextActivity.class);
        ((EditText) first.findViewById(R.id.singleTextAnswerText)).setText("Ani");
        shadowOf(first).clickMenuItem(R.id.actionNextSingleText);
        SingleTextActivity second = TestSupport.open(SingleTextActivity.class);
        // Back asks before leaving; Yes must leave the survey saved as unfinished and close the
        // question screen.
        second.onBackPressed();
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
    }

    @Test
    public void pendingUpdatesAreShownAndLeadToLoginAgain() {
        NotificationSessionManager notifications = new NotificationSessionManager(RuntimeEnvironment.getApplication());
        notifications.createNotificationSession(4);

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the stored update status, here 4, in brackets.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("(4)"));
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);

        // OK clears the status and logs out, which opens the Form.
        assertNull(notifications.getUpdateStatus());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        TestSupport.open(Form.class);
    }
}
