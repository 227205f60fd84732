/*
 * Shows one single-choice survey question and hands the picked option to Holder for navigation.
 * The prompt, hint, options and flags all come from Intent extras. onCreate builds one RadioButton
 * per "answerN" extra, and a group listener keeps answer as the 1-based number of the checked
 * option, or empty. The Next menu item runs checkReqAndSkip, which blocks an empty required
 * answer, offers to discard an empty optional one, and submits a filled one either plainly or with
 * a skip target parsed from skip_to. Back asks before calling Holder.saveSurveyState.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class RadioButtonActivity extends ActionBarActivity {

    TextView question, hint;
    RadioGroup group;
    RadioButton[] rb;
    private int count; //count==jumlah button yang akan dibuat

    private String answer;// jawaban untuk single choice
    /**
     * req and can_skip act as flags that are on only when equal to 1; num is this question's
     * position and is checked against 1 in prevQuestion.
     */
    private int req, num, can_skip;
    private String skip_to;

    String answerRes;
    int prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_button);
        // The num and all extras build the title, so num 3 and all 10 give "Question 3 (out of
        // 10)"; a missing extra shows 0.
        setTitle("Question "+getIntent().getIntExtra("num",0)+" (out of "+getIntent().getIntExtra("all",0)+")");
        question = (TextView) findViewById(R.id.radioQuestionText);
        hint = (TextView) findViewById(R.id.radioDetailText);
        group = (RadioGroup) findViewById(R.id.radioGroup);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // Without a req extra the question counts as required; without can_skip it never skips,
        // and skip_to is then never read.
        req = getIntent().getIntExtra("req", 1);
        num = getIntent().getIntExtra("num", -1);
        can_skip = getIntent().getIntExtra("can_skip", 0);
        skip_to = getIntent().getStringExtra("skip_to");
        answerRes = ""; prev = getIntent().getIntExtra("prev", 0);
        answerRes = getIntent().getStringExtra("answer_res");

        count =	getIntent().getIntExtra("count",1);
        // Button i shows extra "answer(i+1)", so option numbers match the extra names and start at
        // 1.
        rb = new RadioButton[count];
        for (int i=0; i<count; i++){
            rb[i] = new RadioButton(this);
            group.addView(rb[i]);
            String text = getIntent().getStringExtra("answer"+(i+1));
            rb[i].setText(text);
        }
        question.setText(getIntent().getStringExtra("question"));

        if (req==1){
            hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");
        } else {
            hint.setText(getIntent().getStringExtra("hint"));
        }
        answer = "";
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons get no setId, so the checked one is found by scanning indexes, not
                // by checkedId; picking the third button sets answer to "3".
                for (int i=0; i<count; i++){
                    if (rb[i].isChecked()){
                        answer = Integer.toString(i+1);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_radio_button, menu);
        for(int i=0; i<menu.size(); i++){
            final MenuItem item = menu.getItem(i);
            // Each title is rewrapped with an 18 dip size span over its whole text, alongside the
            // 18 sp question and hint.
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new AbsoluteSizeSpan(18,true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spanString);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionNextRadio) {
            nextQuestion();
        }
        // Only the Next item is acted on; every item still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed()
    {
        // super.onBackPressed is never called, so Back alone does not close the screen; only Yes
        // acts, through Holder.saveSurveyState.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Holder.saveSurveyState(RadioButtonActivity.this);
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

    public void prevQuestion(){
        // On the first question nothing moves. Otherwise an empty answer goes back at once after a
        // notice, and a chosen one needs the discard dialog first.
        if(num==1){
            Toast.makeText(getApplicationContext(), "This is the first question!", Toast.LENGTH_LONG).show();
        }else{
            if(checkEmpty()){
                Toast.makeText(getApplicationContext(), "Answer is Empty!", Toast.LENGTH_LONG).show();
                Holder.prev(RadioButtonActivity.this);
            } else {
                alertDiscardMessage(-1);
            }
        }
    }

    public void nextQuestion(){
        checkReqAndSkip();
    }

    private boolean checkEmpty(){
        return answer.isEmpty();
    }
    /**
     * An empty required answer only shows a toast and stays. An empty optional one opens the
     * discard dialog towards the next question. A filled answer is submitted, through the skip
     * check when can_skip is 1.
     */
    private void checkReqAndSkip(){

        boolean empty = checkEmpty();
        String sf = "";
        // These keep "" and -10 only when can_skip is not 1, and then neither reaches a submit
        // call.
        int st = -10;

        if (can_skip==1){

            // skip_to: <skip-from answer>^<target question>
            sf = skip_to.substring(0, skip_to.lastIndexOf("^"));
            // Splitting at the last caret puts everything before it in sf and the number after it
            // in st, so "2^5" gives sf "2" and st 5.
            st = Integer.parseInt(skip_to.substring(skip_to.lastIndexOf("^")+1));

            System.out.println("sf: "+sf+" st: "+st+" skippedAnswer: "+sf);
        }

        if (req==1) {
            if (empty){
                Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
            } else {
                if(can_skip==1){
                    submitAnswerAndSkip(sf, st);
                } else {
                    submitAnswer();
                }
            }
        } else {
            if (!empty){
                if (can_skip==1) {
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
     * Holder.prev. No only closes the dialog.
     */
    public void alertDiscardMessage(final int _to){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer not completed. Discard answer?")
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
     * A choice equal to _sf is sent with _st as the skip target; any other choice is submitted as
     * a plain next step.
     */
    public void submitAnswerAndSkip(String _sf, int _st){
        System.out.println("answer: "+answer+" _sf: "+_sf+" st: "+_st);
        // Whole-option match: sf "1" matches answer "1" but not "10" or "12".
        if (answer.equals(_sf)){
            Holder.nextWithSkipAndAnswer(RadioButtonActivity.this, answer, _st);
        } else {
            submitAnswer();
        }
    }

    public void submitAnswer(){
        Holder.nextWithAnswer(RadioButtonActivity.this, answer);
    }

    /**
     * Any _to other than 1 or -1 does nothing.
     */
    public void submit(int _to){
        if(_to==1) Holder.next(RadioButtonActivity.this);
        else if(_to==-1) Holder.prev(RadioButtonActivity.this);
    }
}
