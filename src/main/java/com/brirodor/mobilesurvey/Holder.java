/*
 * Drives one survey run as a state machine held in static fields. A question index moves from the
 * location steps (-2 location list, -1 location screen, 0 new-location form) through questions 1
 * to questionCount, and moving past questionCount ends the run. nextWithAnswer,
 * nextWithSkipAndAnswer, next and prev each take the current activity. They store any answer or
 * location through DatabaseHelper, move the index, then call changeQuestion or finishSurvey.
 * changeQuestion loads the question row, picks a screen class and its extras from the question's
 * type number, starts that screen and finishes the caller. Because all state is static, a
 * constructor must run first to set db, versionID and the counters, and every later call works on
 * that shared state.
 */
package com.brirodor.mobilesurvey;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Instances hold only the SessionManager. Constructing one resets the shared static navigation
 * state, so creating a second Holder part way through a run restarts it for every static caller.
 */
public class Holder {

    /**
     * Number of questions in the current version, taken from getQuestionsCount and cast to int.
     * Any index above it ends the survey.
     */
    public static int questionCount;
    /**
     * questionIndex is -3 before start, -2 to 0 on the location steps and 1 to questionCount on
     * questions. l_id is the numeric location key. new_location becomes 1 once the add-new path is
     * taken at the list. skip_to and prev are per-screen flags that changeQuestion resets after
     * each screen.
     */
    private static int questionIndex = -3, l_id, new_location, skip_to = -10, prev = 0;
    /**
     * versionID, loc_id, question_id and username go into every stored answer. The loc_ fields
     * collect the GPS and new-location answers until createLocations writes them as one row.
     */
    private static String versionID, loc_id, question_id, username, datetime, loc_name, loc_desc, loc_phone,
            loc_cid, loc_cname, loc_pname, question_answer = "";
    /**
     * Set at the -1 step and read when step 0 builds the Locations row, so they only hold fresh
     * coordinates if -1 ran first. Otherwise they keep their last values, which the fresh-run
     * constructor sets to 0.
     */
    private static double loc_longitude, loc_latitude;
    /**
     * Recreated from the application context before each use rather than kept tied to one
     * activity.
     */
    static SurveySessionManager ss;
    /**
     * Set by both constructors. The navigation methods read questions, answers and locations
     * through it, so calling them before any constructor throws NullPointerException.
     */
    static DatabaseHelper db;

    /**
     * Used only inside the constructors, to read the logged-in user name.
     */
    SessionManager session;
    /**
     * Resumes a saved run at a stored question number and location. It leaves the loc_ detail
     * fields as they are.
     */
    public Holder(DatabaseHelper _db, String _vid, String _qvnum, String _locid, Activity _act) {

        ss = new SurveySessionManager(_act.getApplicationContext());

        ss.sessionContinued();

        // Stored one below _qvnum so that a single next() lands on the saved question. For
        // example, "4" gives 3, and next() raises it to 4. A non-numeric value throws
        // NumberFormatException.
        questionIndex = Integer.parseInt(_qvnum) - 1;

        db = _db;
        versionID = _vid;
        loc_id = _locid;
        // The survey ends as soon as the index passes this count.
        questionCount = (int) db.getQuestionsCount(_vid);

        // The fields are static, so flags left over from an earlier run are cleared here.
        skip_to = -10;
        prev = 0;
        question_answer = "";

        session = new SessionManager(_act);
        // Read from SessionManager's user details map; it is stored with every answer.
        username = session.getUserDetails().get(SessionManager.KEY_USERNAME);

        // new_location 0 and l_id -1 mean no location has been picked in this run yet. question_id
        // stays empty until changeQuestion loads a question.
        new_location = 0;
        l_id = -1;
        question_id = "";

        System.out.println("holder question id: " + question_id + "holder version id: " + versionID + "holder username: " + username + "holder loc id: " + loc_id);
    }

    /**
     * Starts a fresh run. Index -3 sits just below the location list, so the first next() call
     * shows the list at -2.
     */
    public Holder(DatabaseHelper _db, String _vid, Activity _act) {

        questionIndex = -3;

        db = _db;
        versionID = _vid;
        questionCount = (int) db.getQuestionsCount(_vid);

        skip_to = -10;
        prev = 0;
        question_answer = "";

        session = new SessionManager(_act);
        // checkLogin runs here, unlike in the resume constructor, before the user name is read.
        session.checkLogin();
        username = session.getUserDetails().get(SessionManager.KEY_USERNAME);

        new_location = 0;
        l_id = -1;
        question_id = "";

        System.out.println("holder question id: " + question_id + "holder version id: " + versionID + "holder username: " + username + "holder l id: " + l_id + "holder loc new: " + new_location);

        // Location details are cleared only on a fresh run; a resumed run keeps whatever the
        // static fields held.
        loc_id = "";
        loc_name = "";
        loc_desc = "";
        loc_phone = "";
        loc_longitude = 0;
        loc_latitude = 0;
        loc_cid = "";
        loc_cname = "";
        loc_pname = "";
    }

    /**
     * Stores progress and closes the activity. Only question steps (index above 0) are saved. At a
     * location step the activity simply finishes and nothing is stored.
     */
    public static void saveSurveyState(Activity activity) {

        if(questionIndex > 0) {
            ss = new SurveySessionManager(activity.getApplicationContext());

            // An unfinished stored session is ended first, so the new record holds the current
            // version, index and location.
            if(ss.isNotFinished()) {
                ss.finishSession();
            }
            // loc_id is saved next to the index so that a resumed run keeps answering for the same
            // location.
            ss.createSurveySession(versionID, Integer.toString(questionIndex), loc_id);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    /**
     * Like nextWithAnswer, but it jumps to _skip_to instead of the next index. At the location
     * list (-2) the answer is parsed as a number and mapped to a location ID rather than stored as
     * an answer.
     */
    public static void nextWithSkipAndAnswer(Activity activity, String _answer, int _skip_to) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted with pattern yyyy-MM-dd HH:mm:ss in the default time zone; the value is stored
        // with the answer row.
        datetime = sdf.format(date);

        System.out.println("holder datetime nwsa: " + datetime);
        System.out.println("holder answer: " + _answer);
        System.out.println("holder skip_to: " + _skip_to);

        question_answer = _answer;


        // On this path steps -1 and 0 are jumped over, so new_location stays 0 and no Locations
        // row is created. A non-numeric answer throws NumberFormatException.
        if(questionIndex == -2) {
            //location answer
            l_id = Integer.parseInt(question_answer);
            // From here on, loc_id keys every answer of this run.
            loc_id = db.getLocationID(l_id);

            System.out.println("Next 1 Answer: ");
            System.out.println("LID: " + l_id + " - Loc ID: " + loc_id);
        }
        else {
            //normal question
            System.out.println("q_id: " + question_id + " \n" +
                    "v_id: " + versionID + " \n" +
                    "username: " + username + " \n" +
                    "loc_id: " + loc_id + " \n" +
                    "answer: " + question_answer + " \n" +
                    "datetime: " + datetime);

            // Saved under the question_id that the last changeQuestion loaded.
            Answers a = new Answers(question_id, versionID, username, loc_id,
                    question_answer, datetime, 0);
            db.createAnswers(a);
        }

        // The index is replaced, not incremented. Skipping to 7 from question 3 makes question 7
        // the next screen, and questions 4 to 6 get no answer rows. A target above questionCount
        // ends the survey.
        questionIndex = _skip_to;

        System.out.println("Question index next: " + questionIndex);

        if(questionIndex > questionCount) {
            System.out.println("Question count next: " + questionCount);
            finishSurvey(activity);
        } else {
            changeQuestion(activity);
        }
    }

    /**
     * Stores the answer of the current step, then moves to the next index. Location steps are
     * handled inline: -2 marks the add-new path, -1 keeps the coordinates and 0 creates the
     * location. Any positive index saves an Answers row.
     */
    public static void nextWithAnswer(Activity activity, String _answer) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        datetime = sdf.format(date);

        System.out.println("holder datetime nwa: " + datetime);
        System.out.println("holder answer: " + _answer);

        question_answer = _answer;

        if(questionIndex == -2) {
            //location answer -> choose list / new location
            System.out.println("answer -2: " + question_answer);
            // This flag is written into the new Locations row, and it decides whether prev() from
            // question 1 returns to the form or to the list.
            new_location = 1;
        }
        else if(questionIndex == -1) {
            //location answer -> get GPS
            System.out.println("answer -1: " + question_answer);
            // The answer is "latitude^longitude"; the caret is escaped because split takes a
            // regex. For example, "-6.2^106.8" gives latitude -6.2 and longitude 106.8. Fewer than
            // two parts throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException.
            String[] LatLng = question_answer.split("\\^");

            loc_latitude = Double.parseDouble(LatLng[0]);
            loc_longitude = Double.parseDouble(LatLng[1]);
        }

        else if(questionIndex == 0) {
            //location answer -> new location input
            System.out.println("answer 0: " + question_answer);

            // Expects five caret-separated parts in the order loc_name, loc_desc, loc_phone,
            // loc_pname, loc_cname, as in "Shop^Corner^555^P^C". Fewer parts throws
            // ArrayIndexOutOfBoundsException.
            String[] result = question_answer.split("\\^");

            loc_name = result[0];
            loc_desc = result[1];
            loc_phone = result[2];
            loc_pname = result[3];
            loc_cname = result[4];
            // The city ID is looked up from the typed city name, not entered directly.
            loc_cid = db.getCityIDbyName(loc_cname);

            // The new key is one past getMaxID, so 41 gives 42. Both l_id and the string loc_id
            // take this value, so every answer of the run points at the new row.
            int maxLID = db.getMaxID() + 1;
            l_id = maxLID;
            loc_id = Integer.toString(maxLID);

            System.out.println("l_id: " + l_id + " \n" +
                    "loc_id: " + loc_id + " \n" +
                    "loc_name: " + loc_name + " \n" +
                    "loc_desc: " + loc_desc + " \n" +
                    "loc_phone: " + loc_phone + " \n" +
                    "loc_long: " + loc_longitude + " \n" +
                    "loc_lat: " + loc_latitude + " \n" +
                    "loc_cid: " + loc_cid + " \n" +
                    "loc_cname: " + loc_cname + " \n" +
                    "loc_pname: " + loc_pname);

            // The coordinates come from the -1 step, which runs just before this one when moving
            // forward.
            Locations l = new Locations(
                    l_id, loc_id, loc_name, loc_desc, loc_phone, loc_longitude, loc_latitude,
                    loc_cid, loc_cname, loc_pname, new_location);

            db.createLocations(l);
        }
        else {
            //normal question
            System.out.println("q_id: " + question_id + " \n" +
                    "v_id: " + versionID + " \n" +
                    "username: " + username + " \n" +
                    "loc_id: " + loc_id + " \n" +
                    "answer: " + question_answer + " \n" +
                    "datetime: " + datetime);

            Answers a = new Answers(question_id, versionID, username, loc_id,
                    question_answer, datetime, 0);
            db.createAnswers(a);

        }

        // Every branch, location steps included, advances by one: -2 to -1, -1 to 0, and 0 to the
        // first question.
        questionIndex++;

        System.out.println("Question index next: " + questionIndex);

        // With questionCount 10, answering question 10 gives index 11, which ends the survey
        // instead of loading a question.
        if(questionIndex > questionCount) {
            System.out.println("Question count next: " + questionCount);
            finishSurvey(activity);
        } else {
            changeQuestion(activity);
        }
    }

    /**
     * Advances without storing anything. From the fresh-run start of -3 this reaches the location
     * list at -2. After the resume constructor it reaches the saved question.
     */
    public static void next(Activity activity) {
        questionIndex++;
        System.out.println("Question index next: " + questionIndex);
        if(questionIndex > questionCount) {
            System.out.println("Question count next: " + questionCount);
            finishSurvey(activity);
        } else {
            changeQuestion(activity);
        }
    }

    /**
     * Ends the stored session so there is nothing left to resume. It then opens MainActivity with
     * submit_survey set to 1 and closes the current screen.
     */
    public static void finishSurvey(Activity activity) {
        ss = new SurveySessionManager(activity.getApplicationContext());
        ss.finishSession();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("submit_survey", 1);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Steps back one question. Setting prev to 1 makes changeQuestion fetch the stored answer for
     * that question. Back from the first question at a location chosen from the list goes to that
     * list, not to the new-location form.
     */
    public static void prev(Activity activity) {
        questionIndex--;
        System.out.println("Question index prev: " + questionIndex);
        // For example, from question 1 with new_location 0 the index becomes -2. With new_location
        // 1 it stays 0 (the form), and one more step back reaches -1.
        if(questionIndex < 1) {
            if(new_location == 0) questionIndex = -2;
        }
        prev = 1;
        changeQuestion(activity);
    }

    /**
     * Shows the screen for questionIndex. Positive indexes load a question row and choose an
     * activity by its type. Indexes 0, -1 and -2 build the fixed location screens. The calling
     * activity is finished in both branches, so question screens do not stack up.
     */
    public static void changeQuestion(Activity activity) {

        System.out.println("Question index start: " + questionIndex);

        if(questionIndex > 0) {
            // Fetched by version and index; question_id keeps the row's ID for the answer stored
            // on the way forward.
            Questions q = db.getQuestions(versionID, questionIndex);
            question_id = q.getID();
            // QTID holds the type number after an underscore, so a value like "x_5" gives type 5.
            // A QTID with no underscore throws ArrayIndexOutOfBoundsException.
            String[] resString = q.getQTID().split("_");
            int qtype = Integer.parseInt(resString[1]);

            System.out.println("qListSize: " + questionCount);
            System.out.println("resString: " + resString);
            System.out.println("resInt: " + qtype);
            System.out.println("Q: " + q.getQuestion() + " QTID: " + q.getQTID() + " H: " +
                    q.getHint() + " A: " + q.getAnswer() + " CS: " + q.getQVCanSkip() + " ST: " + q.getQVSkipTo()
                    + " Req: " + q.getQVReq() + " Num: " + q.getQVNum());

            String answerRes = "";

            // The stored answer is loaded only after prev(), so going back shows what was entered.
            // Otherwise answer_res is sent empty.
            if (prev == 1) {
                Answers a = db.getAnswers(question_id, versionID, username, loc_id);
                answerRes = a.getAnswer();
            }

            // Each branch sends the same base extras (question, hint, req, num, can_skip, skip_to,
            // prev, answer_res, all) and adds its own. Only the screen class and those extra
            // fields differ.
            if (qtype == 1) {
                Intent intent = new Intent(activity, RadioButtonActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                // Options are stored as a count followed by the values. For example,
                // "3^Red^Green^Blue" gives count 3 and extras answer1 to answer3. A count larger
                // than the number of values throws ArrayIndexOutOfBoundsException.
                String[] answer = q.getAnswer().split("\\^");
                int count = Integer.parseInt(answer[0]);
                intent.putExtra("count", count);

                for (int i = 1; i <= count; i++) {
                    intent.putExtra("answer" + i, answer[i]);
                }

                intent.putExtra("all", questionCount);
                System.out.println("qtype 1 run");
                activity.startActivity(intent);
            } else if (qtype == 2) {
                // Same option layout and extras as type 1, sent to RadioButtonOptActivity.
                Intent intent = new Intent(activity, RadioButtonOptActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                String[] answer = q.getAnswer().split("\\^");
                int count = Integer.parseInt(answer[0]);
                intent.putExtra("count", count);

                for (int i = 1; i <= count; i++) {
                    intent.putExtra("answer" + i, answer[i]);
                }

                intent.putExtra("all", questionCount);
                System.out.println("qtype 2 run");
                activity.startActivity(intent);
            } else if (qtype == 3) {
                // Same count-then-values option layout, sent to CheckBoxActivity.
                Intent intent = new Intent(activity, CheckBoxActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                String[] answer = q.getAnswer().split("\\^");
                int count = Integer.parseInt(answer[0]);
                intent.putExtra("count", count);

                for (int i = 1; i <= count; i++) {
                    intent.putExtra("answer" + i, answer[i]);
                }

                intent.putExtra("all", questionCount);
                System.out.println("qtype 3 run");
                activity.startActivity(intent);
            } else if (qtype == 4) {
                // Same option layout again, sent to CheckBoxOptActivity; type 21 below builds
                // identical extras.
                Intent intent = new Intent(activity, CheckBoxOptActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                String[] answer = q.getAnswer().split("\\^");
                int count = Integer.parseInt(answer[0]);
                intent.putExtra("count", count);

                for (int i = 1; i <= count; i++) {
                    intent.putExtra("answer" + i, answer[i]);
                }

                intent.putExtra("all", questionCount);
                System.out.println("qtype 4 run");
                activity.startActivity(intent);
            } else if (qtype == 5) {
                Intent intent = new Intent(activity, ListActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                String[] answer = q.getAnswer().split("\\^");
                // Unlike the option types, the whole split list goes as one string list, with no
                // leading count and no per-option keys.
                ArrayList<String> answers = new ArrayList<>(Arrays.asList(answer));
                intent.putStringArrayListExtra("answers", answers);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 5 run");
                activity.startActivity(intent);
            } else if (qtype == 6) {
                Intent intent = new Intent(activity, SingleTextActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                // Type 6 alone also passes the raw answer string under answers. The
                // SingleTextActivity cases (6, 7, 9, 10, 20) otherwise differ only by the type
                // extra, which type 9 does not send.
                intent.putExtra("answers", q.getAnswer());
                intent.putExtra("type", 1);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 6 run");
                activity.startActivity(intent);
            } else if (qtype == 7) {
                Intent intent = new Intent(activity, SingleTextActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 0);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 7 run");
                activity.startActivity(intent);
            } else if (qtype == 8) {
                Intent intent = new Intent(activity, MultipleTextActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 0);
                // Here the answer column holds a plain integer, sent as showed; a non-number
                // throws NumberFormatException.
                intent.putExtra("showed", Integer.parseInt(q.getAnswer()));
                intent.putExtra("all", questionCount);
                System.out.println("qtype 8 run");
                activity.startActivity(intent);
            } else if (qtype == 9) {
                Intent intent = new Intent(activity, SingleTextActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 9 run");
                activity.startActivity(intent);
            } else if (qtype == 10) {
                Intent intent = new Intent(activity, SingleTextActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 2);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 10 run");
                activity.startActivity(intent);
            } else if (qtype == 11) {
                //time
                Intent intent = new Intent(activity, DateTimeInputActivity.class);
                // Types 11, 12, 13, 22 and 23 all use DateTimeInputActivity and differ only by the
                // type extra, from 0 to 4.
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 0);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 11 run");
                activity.startActivity(intent);
            } else if (qtype == 12) {
                //date
                Intent intent = new Intent(activity, DateTimeInputActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 1);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 12 run");
                activity.startActivity(intent);
            } else if (qtype == 13) {
                //datetime
                Intent intent = new Intent(activity, DateTimeInputActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 2);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 13 run");
                activity.startActivity(intent);
            } else if (qtype == 14) {
                Intent intent = new Intent(activity, SliderActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                // The answer holds three integers, so "0^100^5" gives min 0, max 100 and range 5.
                // Missing parts throw ArrayIndexOutOfBoundsException.
                String[] minMaxRange = q.getAnswer().split("\\^");
                int min = Integer.parseInt(minMaxRange[0]);
                int max = Integer.parseInt(minMaxRange[1]);
                int range = Integer.parseInt(minMaxRange[2]);
                intent.putExtra("min", min);
                intent.putExtra("max", max);
                intent.putExtra("range", range);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 14 run");
                activity.startActivity(intent);
            } else if (qtype == 15) {
                Intent intent = new Intent(activity, PhotoActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                // Only the first two integers are read, so "1^3" gives min 1 and max 3.
                String[] minMaxRange = q.getAnswer().split("\\^");
                int min = Integer.parseInt(minMaxRange[0]);
                int max = Integer.parseInt(minMaxRange[1]);
                intent.putExtra("min", min);
                intent.putExtra("max", max);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 15 run");
                activity.startActivity(intent);
            } else if (qtype == 16) {
                Intent intent = new Intent(activity, LocationActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 16 run");
                activity.startActivity(intent);
            } else if (qtype == 17) {
                Intent intent = new Intent(activity, YesNoActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 17 run");
                activity.startActivity(intent);
            } else if (qtype == 18) {
                Intent intent = new Intent(activity, RatingActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                // The answer column is parsed as a float and sent as answer, so "5" becomes 5.0f.
                intent.putExtra("answer", Float.parseFloat(q.getAnswer()));
                intent.putExtra("all", questionCount);
                System.out.println("qtype 18 run");
                activity.startActivity(intent);
            } else if (qtype == 19) {
                Intent intent = new Intent(activity, ContactActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                // Contact options use the same count-then-values layout as types 1 to 4.
                String[] answer = q.getAnswer().split("\\^");
                int count = Integer.parseInt(answer[0]);
                intent.putExtra("count", count);

                for (int i = 1; i <= count; i++) {
                    intent.putExtra("answer" + i, answer[i]);
                }

                intent.putExtra("all", questionCount);
                System.out.println("qtype 19 run");
                activity.startActivity(intent);
            } else if (qtype == 20) {
                Intent intent = new Intent(activity, SingleTextActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 3);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 20 run");
                activity.startActivity(intent);
            } else if (qtype == 21) {
                Intent intent = new Intent(activity, CheckBoxOptActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);

                String[] answer = q.getAnswer().split("\\^");
                int count = Integer.parseInt(answer[0]);
                intent.putExtra("count", count);

                for (int i = 1; i <= count; i++) {
                    intent.putExtra("answer" + i, answer[i]);
                }

                intent.putExtra("all", questionCount);
                System.out.println("qtype 20 run");
                activity.startActivity(intent);
            } else if (qtype == 22) {
                Intent intent = new Intent(activity, DateTimeInputActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 3);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 22 run");
                activity.startActivity(intent);
            } else if(qtype == 23) {
                Intent intent = new Intent(activity, DateTimeInputActivity.class);
                intent.putExtra("question", q.getQuestion());
                intent.putExtra("hint", q.getHint());
                intent.putExtra("req", q.getQVReq());
                intent.putExtra("num", q.getQVNum());
                intent.putExtra("can_skip", q.getQVCanSkip());
                intent.putExtra("skip_to", q.getQVSkipTo());
                intent.putExtra("prev", 1);
                intent.putExtra("answer_res", answerRes);
                intent.putExtra("type", 4);
                intent.putExtra("all", questionCount);
                System.out.println("qtype 23 run");
                activity.startActivity(intent);
            }

            // The flags are cleared only after the screen has been started, so the prev value read
            // above applies to this screen alone.
            skip_to = -10;
            prev = 0;
            question_answer = "";

            // The session is rewritten with the index just shown, so the stored index follows the
            // last question opened.
            ss = new SurveySessionManager(activity.getApplicationContext());

            ss.createSurveySession(versionID, Integer.toString(questionIndex), loc_id);

            activity.finish();
        }
        else {
            // For indexes of 0 and below, the index itself selects the fixed location screen;
            // indexes below -2 start no screen.
            int qtype = questionIndex;

            if(qtype == -2) {
                // These texts are fixed because location steps have no question row.
                String question = "Please choose survey location from list below! (If location not exist, please choose Add New Location)";
                String hint = "Make sure location is not existed before choosing Add New Location";
                Intent intent = new Intent(activity, ListActivity.class);
                intent.putExtra("question", question);
                intent.putExtra("hint", hint);
                intent.putExtra("req", 1);
                intent.putExtra("num", -2);
                intent.putExtra("can_skip", 1);
                // The list screen gets can_skip 1 and skip_to "1^1". The map and form screens get
                // can_skip 0 and skip_to "0".
                intent.putExtra("skip_to", "1^1");

                // The options are all stored location names, copied into an ArrayList because
                // putStringArrayListExtra needs one.
                ArrayList<String> answers = new ArrayList<>(db.getAllLocationsName());
                intent.putStringArrayListExtra("answers", answers);
                intent.putExtra("all", questionCount);
                System.out.println("qtype -2 run");
                activity.startActivity(intent);
            }
            else if(qtype == -1) {
                //location answer -> get GPS
                String question = "Please choose survey location from map below!";
                String hint = "Use GPS for current location";
                Intent intent = new Intent(activity, LocationActivity.class);
                intent.putExtra("question", question);
                intent.putExtra("hint", hint);
                intent.putExtra("req", 1);
                intent.putExtra("num", -1);
                intent.putExtra("can_skip", 0);
                intent.putExtra("skip_to", "0");
                intent.putExtra("all", questionCount);
                System.out.println("qtype -1 run");
                activity.startActivity(intent);
            }

            else if(qtype == 0) {
                //location answer -> new location input
                String question = "Please input new location data!";
                String hint = "Location data must be correct";
                Intent intent = new Intent(activity, LocQuestionActivity.class);
                intent.putExtra("question", question);
                intent.putExtra("hint", hint);
                intent.putExtra("req", 1);
                intent.putExtra("num", 0);
                intent.putExtra("can_skip", 0);
                intent.putExtra("skip_to", "0");
                intent.putExtra("all", questionCount);
                System.out.println("qtype 0 run");
                activity.startActivity(intent);
            }
            // No session is written for location steps. This matches saveSurveyState, which stores
            // nothing at index 0 or below.
            skip_to = -10;
            prev = 0;
            question_answer = "";

            activity.finish();
        }

    }

}
