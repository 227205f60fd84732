/*
 * Runs the app's survey flow end to end under Robolectric. Each test seeds the database, adds
 * questions of chosen types to survey V1, starts from the main screen or a Holder, and moves on by
 * clicking each screen's Next menu item. Every screen is built from the intent that the previous
 * step started, so screens must be opened in exactly the order the app starts them. At the end the
 * answers stored in the database are compared with expected strings.
 */
package com.brirodor.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * The database is seeded again before each test, so every test starts with the same surveyor,
     * surveys and location.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = TestSupport.seed();
    }

    /** Taps survey V1 on the main screen and chooses the existing location L1. */
    private void startAtExistingLocation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView surveys = (ListView) main.findViewById(R.id.listviewSurveys);
        TestSupport.tap(surveys, 0);
        ListActivity locations = TestSupport.open(ListActivity.class);
        // Position 1 picks the seeded location; in the new-location test, position 0 starts the
        // new-location path instead.
        select(locations.list, 1);
        // Next on the location list starts the first question screen, which the caller then opens.
        shadowOf(locations).clickMenuItem(R.id.actionNextList);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The listener is called directly so that the screen reacts to the choice at once, rather
        // than when the Spinner would report it after layout.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Opens the next screen, checking that it shows question num of all. */
    private static <T extends Activity> T question(Class<T> type, int num, int all) {
        T screen = TestSupport.open(type);
        // For example, the second of two questions must be titled "Question 2 (out of 2)".
        assertEquals("Question " + num + " (out of " + all + ")", screen.getTitle().toString());
        // TestSupport.question stores the text "Question text " plus the number, so this finds
        // that question on the screen.
        assertTrue(shows(screen.findViewById(android.R.id.content), "Question text " + num));
        return screen;
    }

    /**
     * Searches depth first and stops at the first TextView whose whole text equals the string;
     * visibility is not checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The position that the GPS last reported. */
    private static void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Sets the GPS provider's last known location, which the location screens are expected to
        // report.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void next(Activity screen, int item) {
        // Runs the activity's options-item handler for that menu id, as a tap on the action bar
        // item would.
        shadowOf(screen).clickMenuItem(item);
    }

    private List<String> storedAnswers() {
        List<String> answers = new ArrayList<>();
        for (Answers a : db.getAllAnswers()) {
            // Entries read like "Q1=2", in the order that getAllAnswers returns them.
            answers.add(a.getQID() + "=" + a.getAnswer());
        }
        return answers;
    }

    @Test
    public void surveyAtAnExistingLocationStoresTheAnswersAndReturnsToMain() {
        // The arguments after the number are type, answer field, required, can-skip and skip
        // target. Here Q1 is a required QT_1 with three choices, and Q2 is a required QT_7 shown
        // as a single text field.
        TestSupport.question(db, 1, 1, "3^Red^Green^Blue", 1, 0, "0");
        TestSupport.question(db, 2, 7, "", 1, 0, "0");
        startAtExistingLocation();

        RadioButtonActivity colour = question(RadioButtonActivity.class, 1, 2);
        // The second button is stored as "2", its 1-based position.
        colour.rb[1].setChecked(true);
        next(colour, R.id.actionNextRadio);
        SingleTextActivity name = question(SingleTextActivity.class, 2, 2);
        name.single.setText("Ani");
        next(name, R.id.actionNextSingleText);

        // After the last Next, the app is expected to go back to MainActivity with submit_survey
        // set to 1.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("submit_survey", 0));
        assertEquals(List.of("Q1=2", "Q2=Ani"), storedAnswers());
        // The same answer is also found by question, survey, surveyor and location.
        Answers first = db.getAnswers("Q1", "V1", "surveyor1", "L1");
        assertEquals("2", first.getAnswer());
    }

    @Test
    public void surveyAtANewLocationStoresTheGpsFixAndTheLocationForm() {
        TestSupport.question(db, 1, 7, "", 1, 0, "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Holder is made directly instead of by tapping the survey list; Holder.next then
        // starts the location list.
        new Holder(db, "V1", main);
        Holder.next(main);
        ListActivity locations = TestSupport.open(ListActivity.class);
        // Position 0 starts the new-location path, which first asks for confirmation in a dialog.
        select(locations.list, 0);
        next(locations, R.id.actionNextList);
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);

        // The fix is stored before the location screen is built; its coordinates are expected on
        // the new location below.
        gpsFix(-6.2, 106.8);
        LocationActivity gps = TestSupport.open(LocationActivity.class);
        assertEquals("Survey Location", gps.getTitle().toString());
        next(gps, R.id.actionNextLocation);

        LocQuestionActivity form = TestSupport.open(LocQuestionActivity.class);
        form.locName.setText("Warung Baru");
        form.locDesc.setText("Food stall");
        // Position 0 in each spinner is the only seeded province and city, Jawa Barat and C_01.
        select(form.province, 0);
        select(form.city, 0);
        next(form, R.id.actionNextLocQuestion);

        // The seeded location has id 1, so the one made here is expected to have id "2".
        Locations created = db.getLocations("2");
        assertEquals("Warung Baru", created.getName());
        // No phone number is typed, so a "-" placeholder is expected.
        assertEquals("-", created.getPhone());
        assertEquals("C_01", created.getCID());
        assertEquals("Jawa Barat", created.getPName());
        assertEquals(-6.2, created.getLatitude(), 1e-9);
        assertEquals(106.8, created.getLongitude(), 1e-9);
        // The new-location flag is 1, unlike the 0 of the seeded location.
        assertEquals(1, created.getNewLoc());
        SingleTextActivity first = question(SingleTextActivity.class, 1, 1);
        first.single.setText("Ani");
        next(first, R.id.actionNextSingleText);
        // The answer is tied to the new location rather than to L1.
        assertEquals("2", db.getAllAnswers().get(0).getLocID());
    }

    @Test
    public void backFromTheFirstQuestionReturnsToTheLocationList() {
        TestSupport.question(db, 1, 7, "", 1, 0, "0");
        startAtExistingLocation();
        // Going back from the first question is expected to reopen the location list, titled
        // "Survey Location".
        question(SingleTextActivity.class, 1, 1).prev();
        assertEquals("Survey Location", TestSupport.open(ListActivity.class).getTitle().toString());
    }

    /**
     * Months are 0-based as in DatePicker, so 2024, 0, 5 is stored as "2024-01-05".
     */
    private static void pick(View button, int year, int month, int day) {
        button.performClick();
        // The click shows the picker; idling the main looper lets the dialog appear before it is
        // read as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(year, month, day);
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Sets a time in the same way; 9, 7 is stored as "09:07".
     */
    private static void pick(View button, int hour, int minute) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateTime(hour, minute);
        TestSupport.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void everyQuestionTypeShowsItsQuestionAndStoresTheAnswer() {
        // The array is indexed by question type, so fields[0] is never read. Each question number
        // equals its type, which makes Q1 a QT_1 and Q23 a QT_23, and none of them is required.
        String[] fields = {"", "3^Red^Green^Blue", "2^Bus^Car", "3^Tea^Coffee^Juice", "2^Newspaper^Radio",
                "Jakarta^Bandung^Surabaya", "1^100", "", "3", "", "", "", "", "", "0^10^1", "1^1", "", "", "5",
                "2^1~Name^6~Phone", "", "3^Price^Quality^Service", "", ""};
        for (int type = 1; type <= 23; type++) {
            TestSupport.question(db, type, type, fields[type], 0, 0, "0");
        }
        startAtExistingLocation();

        RadioButtonActivity radio = question(RadioButtonActivity.class, 1, 23);
        // Checking the first button stores "1".
        radio.rb[0].setChecked(true);
        next(radio, R.id.actionNextRadio);
        RadioButtonOptActivity radioOpt = question(RadioButtonOptActivity.class, 2, 23);
        radioOpt.rb[1].setChecked(true);
        next(radioOpt, R.id.actionNextRadioOpt);
        CheckBoxActivity checkBox = question(CheckBoxActivity.class, 3, 23);
        // The checked boxes are stored as their positions joined with "^", here "1^3".
        checkBox.cb[0].setChecked(true);
        checkBox.cb[2].setChecked(true);
        next(checkBox, R.id.actionNextCheckBox);
        CheckBoxOptActivity checkBoxOpt = question(CheckBoxOptActivity.class, 4, 23);
        checkBoxOpt.cb[1].setChecked(true);
        next(checkBoxOpt, R.id.actionNextCheckBoxOpt);
        ListActivity list = question(ListActivity.class, 5, 23);
        // Position 2 is expected to store "2".
        select(list.list, 2);
        next(list, R.id.actionNextList);
        for (int num = 6; num <= 7; num++) {
            SingleTextActivity text = question(SingleTextActivity.class, num, 23);
            // Q6 and Q7 both use the single-text screen; Q6 gets "42" and Q7 gets "Ani".
            text.single.setText(num == 6 ? "42" : "Ani");
            next(text, R.id.actionNextSingleText);
        }
        MultipleTextActivity multiple = question(MultipleTextActivity.class, 8, 23);
        // The three entries are joined with "^" into one answer.
        multiple.multiple1.setText("Toko A");
        multiple.multiple2.setText("Toko B");
        multiple.multiple3.setText("Toko C");
        next(multiple, R.id.actionNextMultipleText);
        for (int num = 9; num <= 10; num++) {
            SingleTextActivity text = question(SingleTextActivity.class, num, 23);
            text.single.setText(num == 9 ? "Close to home" : "ani@example.com");
            next(text, R.id.actionNextSingleText);
        }
        // QT_11 takes a date, QT_12 a time and QT_13 both, the last stored as "2024-01-05 09:07".
        DateTimeInputActivity date = question(DateTimeInputActivity.class, 11, 23);
        pick(date.datetime, 2024, 0, 5);
        next(date, R.id.actionNextDateTimeInput);
        DateTimeInputActivity time = question(DateTimeInputActivity.class, 12, 23);
        pick(time.datetime, 9, 7);
        next(time, R.id.actionNextDateTimeInput);
        DateTimeInputActivity dateTime = question(DateTimeInputActivity.class, 13, 23);
        pick(dateTime.datetime, 2024, 0, 5);
        pick(dateTime.datetime1, 9, 7);
        next(dateTime, R.id.actionNextDateTimeInput);
        SliderActivity slider = question(SliderActivity.class, 14, 23);
        SeekBar seekBar = (SeekBar) slider.findViewById(R.id.seekBar);
        seekBar.setProgress(7);
        // setProgress does not call onStopTrackingTouch, which only a touch fires, so the test
        // calls it by hand; the answer is stored as "7.0".
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        next(slider, R.id.actionNextSlider);

        PhotoActivity photo = question(PhotoActivity.class, 15, 23);
        // A camera activity is registered so that the ACTION_IMAGE_CAPTURE intent resolves through
        // the package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // MediaScanner is installed at the media authority to answer the platform's scan call for
        // the photo file.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        photo.button.performClick();
        Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The intent started for a result is answered with RESULT_OK and no data.
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);
        // The photo screen's Next item uses the id actionRadioOptNext.
        next(photo, R.id.actionRadioOptNext);

        // The fix is stored as latitude then longitude: "-6.9^107.6".
        gpsFix(-6.9, 107.6);
        LocationActivity location = question(LocationActivity.class, 16, 23);
        next(location, R.id.actionNextLocation);
        YesNoActivity yesNo = question(YesNoActivity.class, 17, 23);
        // The Yes and No labels come from the screen itself, since this question's answer field is
        // empty.
        assertEquals("No", yesNo.rb[1].getText().toString());
        yesNo.rb[0].setChecked(true);
        next(yesNo, R.id.actionNextRadio);
        RatingActivity rating = question(RatingActivity.class, 18, 23);
        // The rating is stored as a float: "4.0".
        rating.ratingBar.setRating(4);
        next(rating, R.id.actionNextRating);
        ContactActivity contact = question(ContactActivity.class, 19, 23);
        contact.et[0].setText("Ani");
        contact.et[1].setText("0812");
        next(contact, R.id.actionNextContact);
        SingleTextActivity phone = question(SingleTextActivity.class, 20, 23);
        phone.single.setText("081234567");
        next(phone, R.id.actionNextSingleText);
        // Type 21 also uses the optional check-box screen; checking the third box stores "3".
        CheckBoxOptActivity advanced = question(CheckBoxOptActivity.class, 21, 23);
        advanced.cb[2].setChecked(true);
        next(advanced, R.id.actionNextCheckBoxOpt);
        DateTimeInputActivity twoDates = question(DateTimeInputActivity.class, 22, 23);
        // The end date is picked before the start date, yet the answer is expected as start then
        // end: "2024-01-05 2024-02-06".
        pick(twoDates.datetime1, 2024, 1, 6);
        pick(twoDates.datetime, 2024, 0, 5);
        next(twoDates, R.id.actionNextDateTimeInput);
        DateTimeInputActivity twoTimes = question(DateTimeInputActivity.class, 23, 23);
        // The same holds for times, giving "09:07 10:08".
        pick(twoTimes.datetime1, 10, 8);
        pick(twoTimes.datetime, 9, 7);
        next(twoTimes, R.id.actionNextDateTimeInput);

        // Checks that the app went back to MainActivity, and consumes that intent.
        TestSupport.open(MainActivity.class);
        List<String> answers = storedAnswers();
        assertEquals(List.of("Q1=1", "Q2=2", "Q3=1^3", "Q4=2", "Q5=2", "Q6=42", "Q7=Ani",
                "Q8=Toko A^Toko B^Toko C", "Q9=Close to home", "Q10=ani@example.com", "Q11=2024-01-05",
                "Q12=09:07", "Q13=2024-01-05 09:07", "Q14=7.0"), answers.subList(0, 14));
        // The photo's file name is not fixed, so the test only checks for an absolute path ending
        // in ".jpg".
        assertTrue(answers.get(14).startsWith("Q15=/") && answers.get(14).endsWith(".jpg"));
        assertEquals(List.of("Q16=-6.9^107.6", "Q17=1", "Q18=4.0", "Q19=Ani^0812", "Q20=081234567", "Q21=3",
                "Q22=2024-01-05 2024-02-06", "Q23=09:07 10:08"), answers.subList(15, 23));
    }

    /**
     * The device's media provider, which Robolectric lacks: starting the camera with a file
     * (targetSdk below 30) has the platform scan it first; the file keeps its own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns the file's own Uri under EXTRA_STREAM for the path given; the method name and
         * extras are not used.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Query, insert, update, delete and getType do nothing here, returning null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
