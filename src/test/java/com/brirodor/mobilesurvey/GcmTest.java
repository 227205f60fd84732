/*
 * Robolectric tests that push fake GCM broadcasts through the receiver and GcmIntentService and
 * inspect the notifications posted. They expect a survey update to be notified, to open
 * MainActivity and to be recorded in NotificationSessionManager only while someone is logged in. A
 * "key1" of -1 is expected to post a phone confirmation with the sent title and text that opens
 * the Form, and deleted-message and send-error types to get their own titles.
 */
package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages; a plain GCM message takes GcmIntentService about 25 s. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a message as GCM delivers it and runs the service that the receiver started. */
    private List<Notification> receive(Intent message) {
        // Uses the action GCM delivers with, so the broadcast reaches the receiver that listens
        // for it.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // Runs the queued broadcast on the main looper; without this no service would have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built and
        // onHandleIntent called directly with the same intent.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Class name of the activity that tapping the notification would open.
     */
    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * A stored login session is what lets an update be posted; the logged-out test leaves it out.
     */
    private void logIn() {
        new SessionManager(app).createLoginSession("surveyor1", "Sari", "surveyor1@example.com", "0812",
                "02:00:00:00:00:00", "token", "SurveyWiFi");
    }

    @Test
    public void surveyUpdateIsNotifiedAndRecorded() {
        logIn();
        List<Notification> posted = receive(new Intent().putExtra("key1", "4"));

        assertEquals(1, posted.size());
        assertEquals("New Survey Question Update!", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), opens(posted.get(0)));
        assertEquals("4", new NotificationSessionManager(app).getUpdateStatus());
    }

    @Test
    public void updateIsDroppedWhenLoggedOut() {
        // With nobody logged in, the update posts nothing and leaves no status behind.
        assertTrue(receive(new Intent().putExtra("key1", "2")).isEmpty());
        assertNull(new NotificationSessionManager(app).getUpdateStatus());
    }

    @Test
    public void phoneConfirmationShowsItsTitleAndTextAndOpensForm() {
        List<Notification> posted = receive(new Intent().putExtra("key1", "-1")
                .putExtra("key2", "Confirm").putExtra("key3", "Your phone"));

        assertEquals("Confirm", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Your phone", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(Form.class.getName(), opens(posted.get(0)));
    }

    @Test
    public void deletedAndSendErrorNoticesGetTheirOwnTitles() {
        logIn();
        assertEquals("Deleted", shadowOf(receive(new Intent().putExtra("message_type", "deleted_messages")
                .putExtra("key1", "1")).get(0)).getContentTitle().toString());
        assertEquals("Error", shadowOf(receive(new Intent().putExtra("message_type", "send_error")
                .putExtra("key1", "1")).get(0)).getContentTitle().toString());
    }
}
