/*
 * Robolectric tests that drive the login Form against a local SurveyServer started for each test
 * and stopped afterwards. A successful login is expected to download the survey tables, store the
 * session and a GCM registration id, clear pending update notices and open MainActivity. Other
 * tests cover a second login, a wrong password, replacing another registered device, input and
 * network errors, and skipping the Form when already logged in.
 */
package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import surveyserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SurveyServer server;
    private Form form;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps what one test leaves on the server from reaching the next.
        server = TestSupport.startServer();
        form = Robolectric.buildActivity(Form.class).setup().get();
    }

    @After
    public void tearDown() {
        // loginErrorsAreReported stops the server itself and nulls the field, so it is not stopped
        // twice.
        if (server != null) {
            server.stop();
        }
    }

    private void login(String mail, String pass) {
        ((EditText) form.findViewById(R.id.usernameEdit)).setText(mail);
        ((EditText) form.findViewById(R.id.passwordEdit)).setText(pass);
        form.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Login completes asynchronously, so this polls until the Form has started an activity; the
     * one-element array lets the lambda hand the intent back.
     */
    private Intent waitForMainActivity() throws InterruptedException {
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Waits until the latest dialog is showing a message with the given start, then returns the
     * whole message.
     */
    private String waitForMessage(String start) throws InterruptedException {
        TestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && String.valueOf(shadowOf(dialog).getMessage()).startsWith(start);
        });
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void loginDownloadsSurveyDataAndOpensMainActivity() throws Exception {
        NotificationSessionManager notifications = new NotificationSessionManager(form);
        // A pending update notice is stored first so the test can check that a fresh login clears
        // it.
        notifications.createNotificationSession(5);
        login("surveyor1@example.com", "secret1");
        Intent main = waitForMainActivity();

        assertEquals("com.brirodor.mobilesurvey.MainActivity", main.getAction());
        assertTrue(form.isFinishing());
        SessionManager session = new SessionManager(form);
        assertTrue(session.isLoggedIn());
        assertEquals("surveyor1", session.getUserDetails().get(SessionManager.KEY_USERNAME));
        DatabaseHelper db = new DatabaseHelper(form);
        // Each count must equal what the test server sends, so these change whenever its data
        // does.
        assertEquals(2, db.getVersionsCount());
        assertEquals(25, db.getQuestionsCount());
        assertEquals(2, db.getGroupsCount());
        assertEquals(2, db.getLocationsCount());
        assertEquals(2, db.getProvincesCount());
        assertEquals(3, db.getCitiesCount());
        assertTrue(!GCMPreference.getRegistrationId(form).isEmpty());
        assertFalse(notifications.isNotified());
        // The session token must never appear in a toast.
        assertFalse(ShadowToast.showedToast("Token: " + session.getUserDetails().get(SessionManager.KEY_TOKEN)));
        // Opening MainActivity after login must raise no dialog of its own: the latest dialog is
        // still the login one, which also shows the update notice was cleared.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void secondLoginConfirmsTheStoredGcmId() throws Exception {
        login("surveyor1@example.com", "secret1");
        waitForMainActivity();
        String regId = GCMPreference.getRegistrationId(form);
        new SessionManager(form).logoutUser("surveyor1");
        // Drains the started-activity queue so the next wait sees only the second login's start.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // drop the Form that logging out opened
        }

        // this time on Wi-Fi, on a device that has no mobile network at all
        ConnectivityManager network = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info and Wi-Fi connected, login must still find a connection.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        form = Robolectric.buildActivity(Form.class).setup().get();
        login("surveyor1@example.com", "secret1");
        waitForMainActivity();
        // The second login confirms the existing GCM id instead of registering a new one, so the
        // stored id is unchanged.
        assertEquals("GCM Confirmation Success!", ShadowToast.getTextOfLatestToast());
        assertEquals(regId, GCMPreference.getRegistrationId(form));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("surveyor1@example.com", "wrong");
        assertEquals("Message: Wrong e-mail or password!", waitForMessage("Message:"));
        assertTrue(!new SessionManager(form).isLoggedIn());
    }

    @Test
    public void anotherDeviceCanBeReplacedAndThenLogsIn() throws Exception {
        login("surveyor2@example.com", "secret2");
        waitForMessage("Other device has been registered");
        // Confirming the replacement runs behind a progress dialog; the next login succeeds only
        // once that dialog has closed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.waitFor(() -> !progress.isShowing());

        login("surveyor2@example.com", "secret2");
        assertEquals("com.brirodor.mobilesurvey.MainActivity", waitForMainActivity().getAction());
    }

    @Test
    public void loginErrorsAreReported() throws Exception {
        login("surveyor1@example.com", " ");
        // A blank password is caught before any request, and the toast text is matched exactly,
        // spaces included.
        assertEquals(" Please enter email and password! ", ShadowToast.getTextOfLatestToast());

        login("surveyor3@example.com", "secret3");
        // For this account the server's message is shown, ending with the device's MAC address as
        // the app reports it.
        assertTrue(waitForMessage("Message:").endsWith("Your Mac-Address: 02:00:00:00:00:00"));

        server.stop();
        server = null;
        login("surveyor1@example.com", "secret1");
        // With the server stopped, the request cannot connect, which the Form reports as an
        // unreachable host.
        TestSupport.waitFor(() -> "Destination host unreachable!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedInUserSkipsTheLoginScreen() {
        // An existing session alone makes the Form start MainActivity and finish without showing
        // the login fields.
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession("surveyor1", "Sari", "surveyor1@example.com", "0812", "02:00:00:00:00:00", "t", "SurveyWiFi");
        Form skipped = Robolectric.buildActivity(Form.class).setup().get();
        Intent next = shadowOf(skipped).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.brirodor.mobilesurvey.MainActivity", next.getAction());
        assertTrue(skipped.isFinishing());
    }
}
