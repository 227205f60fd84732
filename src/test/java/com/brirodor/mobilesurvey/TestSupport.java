package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.util.function.BooleanSupplier;

import surveyserver.SurveyServer;

/**
 * Shared by the tests: the server stand-in on the port the app is pointed at, waiting, survey data
 * stored as the app stores it, and opening the screen that the app started last.
 */
final class TestSupport {

    private TestSupport() {
    }

    static SurveyServer startServer() throws Exception {
        return SurveyServer.start("stubs/server/survey-data.json", URI.create(Form.mainURL).getPort());
    }

    /** Runs the main looper, with short sleeps for AsyncTask threads, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** A logged-in surveyor with an active survey V1 (no questions yet), an expired V2, a group and a location. */
    static DatabaseHelper seed() {
        Context context = RuntimeEnvironment.getApplication();
        new SessionManager(context).createLoginSession("surveyor1", "Sari Surveyor", "surveyor1@example.com",
                "081200000001", "02:00:00:00:00:00", "token", "SurveyWiFi");
        DatabaseHelper db = new DatabaseHelper(context);
        db.createVersions(new Versions("V1", "Shop Survey", "01/01/2024", "12/31/2099"));
        db.createVersions(new Versions("V2", "Market Survey 2020", "01/01/2020", "12/31/2020"));
        db.createGroups(new Groups("G1", "Retail", "Shops and markets"));
        db.createLocations(new Locations(1, "L1", "Toko Maju", "Corner shop", "0221234567", 107.6, -6.9,
                "C_01", "Bandung", "Jawa Barat", 0));
        db.createProvinces(new Provinces("P_01", "Jawa Barat"));
        db.createCities(new Cities("C_01", "P_01", "Bandung"));
        return db;
    }

    /** Question number num of V1, of type QT_type. */
    static void question(DatabaseHelper db, int num, int type, String answer, int req, int canSkip, String skipTo) {
        db.createQuestions(new Questions("Q" + num, "V1", "QT_" + type, "Question text " + num, "Hint " + num,
                answer, canSkip, skipTo, req, num));
    }

    /** Starts survey V1 at location L1 and goes straight to question num, as a chosen location's skip does. */
    static void startAt(DatabaseHelper db, int num) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Holder(db, "V1", main);
        Holder.next(main);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Holder.nextWithSkipAndAnswer(main, "1", num);
    }

    /** Taps the list's row at position, as a finger does. */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Presses a button of the dialog shown last. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the app started last, checking that it is of the given class. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
