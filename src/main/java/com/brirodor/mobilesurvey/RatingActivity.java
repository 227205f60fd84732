/*
 * Shows a rating-bar question and submits the rating to Holder as a string such as "3.5". The bar
 * starts from the float "answer" extra. checkEmpty both copies the bar into answer and treats 0 as
 * no answer, so it must run before any submit. When can_skip is 1, skip_to holds an operator code,
 * a threshold and a target question, and submitAnswerAndSkip compares the rating to the threshold
 * to choose between a skip and a plain next step. Back asks before calling Holder.saveSurveyState.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public class RatingActivity extends ActionBarActivity {

    TextView question, hint;
    RatingBar ratingBar;

    private String answer;
    private int req, num, can_skip;
    private String skip_to;

    String answerRes;
    int prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        // The num and all extras build the title, so num 3 and all 10 give "Question 3 (out of
        // 10)".
        setTitle("Question "+getIntent().getIntExtra("num",0)+" (out of "+getIntent().getIntExtra("all",0)+")");
        question = (TextView) findViewById(R.id.ratingQuestionText);
        hint = (TextView) findViewById(R.id.ratingDetailText);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Without a req extra the question counts as required; without can_skip, skip_to is never
        // parsed.
        req = getIntent().getIntExtra("req", 1);
        num = getIntent().getIntExtra("num", -1);
        can_skip = getIntent().getIntExtra("can_skip", 0);
        skip_to = getIntent().getStringExtra("skip_to");
        answerRes = ""; prev = getIntent().getIntExtra("prev", 0);
        answerRes = getIntent().getStringExtra("answer_res");

        question.setText(getIntent().getStringExtra("question"));

        if (req==1){
            hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");
        } else {
            hint.setText(getIntent().getStringExtra("hint"));
        }
        // A rating from the extra is shown again; with no extra the bar starts at 0, which
        // checkEmpty counts as empty.
        ratingBar.setRating(getIntent().getFloatExtra("answer", 0));

        // answer stays empty until checkEmpty reads the bar.
        answer = "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rating, menu);
        for(int i=0; i<menu.size(); i++){
            final MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new AbsoluteSizeSpan(18,true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spanString);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionNextRating) {
            // Only the Next item is acted on; the superclass result is returned for every item.
            nextQuestion();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed()
    {
        // super.onBackPressed is never called, so only Yes acts, through Holder.saveSurveyState.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Holder.saveSurveyState(RatingActivity.this);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * An untouched bar goes back at once; a rating asks before discarding.
     */
    public void prevQuestion(){
        if(checkEmpty()){
            Holder.prev(RatingActivity.this);
        } else {
            alertDiscardMessage(-1);
        }
    }

    public void nextQuestion(){
        checkReqAndSkip();
    }

    /**
     * Sets answer as a side effect before returning: four stars give "4.0", and half a star more
     * gives "4.5". submitAnswerAndSkip parses that string back with Float.parseFloat.
     */
    private boolean checkEmpty(){
        // A bar left at 0 is no answer, so "0.0" is never submitted as one.
        answer = Float.toString(ratingBar.getRating());
        return ratingBar.getRating() == 0;
    }

    /**
     * A bar at 0 blocks a required question with a toast, or offers the discard dialog towards the
     * next question on an optional one. Any other rating is submitted, through the skip check when
     * can_skip is 1.
     */
    private void checkReqAndSkip(){
        boolean empty = checkEmpty();
        String sf = "";
        int st = -10;

        if (can_skip==1){
            // skip_to: <operator>^<value>^<target question>
            sf = skip_to.substring(0, skip_to.lastIndexOf("^"));
            // Only the last caret is split here, so sf keeps both leading parts: "1^3.0^7" gives
            // sf "1^3.0" and st 7.
            st = Integer.parseInt(skip_to.substring(skip_to.lastIndexOf("^")+1));

            System.out.println("sf: "+sf+" st: "+st);
        }

        if (req==1) {
            if (empty){
                Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
            } else {
                if (can_skip==1){
                    submitAnswerAndSkip(sf, st);
                } else {
                    submitAnswer();
                }
            }
        } else {
            if (!empty){
                if (can_skip==1){
                    submitAnswerAndSkip(sf, st);
                } else {
                    submitAnswer();
                }
            } else {
                alertDiscardMessage(1);
            }
        }
    }

    /**
     * On Yes, answer is cleared and _to picks the direction: 1 goes to Holder.next and -1 to
     * Holder.prev.
     */
    public void alertDiscardMessage(final int _to){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer is empty. Discard answer?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        answer = "";
                        submit(_to);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Operator 1 skips below the threshold, 2 on equality and 3 above it; any other code submits
     * plainly. With sf "1^3.0" and st 7, a rating of "2.5" goes to Holder.nextWithSkipAndAnswer
     * with 7, while "3.0" goes through submitAnswer.
     */
    public void submitAnswerAndSkip(String _sf, int _st){
        System.out.println("answer: "+answer+" _sf: "+_sf+" _st: "+_st);
        String[] skipfrom = _sf.split("\\^");
        int choice = Integer.parseInt(skipfrom[0]);
        if (choice==1){         //<
            if(Float.parseFloat(answer) < Float.parseFloat(skipfrom[1])){
                Holder.nextWithSkipAndAnswer(RatingActivity.this, answer, _st);
            } else {
                submitAnswer();
            }
        } else if (choice==2){  //=
            if(Float.parseFloat(answer) == Float.parseFloat(skipfrom[1])){
                Holder.nextWithSkipAndAnswer(RatingActivity.this, answer, _st);
            } else {
                submitAnswer();
            }
        } else if (choice==3) { //>
            if (Float.parseFloat(answer) > Float.parseFloat(skipfrom[1])) {
                Holder.nextWithSkipAndAnswer(RatingActivity.this, answer, _st);
            } else {
                submitAnswer();
            }
        } else {
            submitAnswer();
        }
    }

    public void submitAnswer(){
        Holder.nextWithAnswer(RatingActivity.this, answer);
    }

    /**
     * Any _to other than 1 or -1 does nothing.
     */
    public void submit(int _to){
        if(_to==1) Holder.next(RatingActivity.this);
        else if(_to==-1) Holder.prev(RatingActivity.this);
    }
}
