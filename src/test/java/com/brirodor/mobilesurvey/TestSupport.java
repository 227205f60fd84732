package com.brirodor.mobilesurvey;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import surveyserver.SurveyServer;

/** Shared by the tests: the server stand-in on the port the app is pointed at, and waiting. */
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
}
