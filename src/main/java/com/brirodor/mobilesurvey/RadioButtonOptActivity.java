/*
 * Shows a single-choice question that ends with a free-text "Other" option and submits the result
 * through Holder. Listed options are numbered from 1, and Other takes count+1, so with four
 * options it is 5. The text box is visible only while Other is checked. When Other is picked,
 * checkEmpty extends the answer to "<number>^<typed text>", such as "5^abc". Next runs
 * checkReqAndSkip, which submits with or without a skip target from skip_to, and Back asks before
 * calling Holder.saveSurveyState.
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
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class RadioButtonOptActivity extends ActionBarActivity {

    /**
     * Other is kept apart from rb, has no answerN extra, and always carries the fixed label
     * "Other".
     */
    RadioButton other;
    TextView question, hint;
    RadioGroup group;
    RadioButton[] rb;
    EditText answerText;
    private int count; //count==jumlah button yang akan dibuat

    private String answer;// jawaban untuk single choice
    private int req, num, can_skip;
    private String skip_to;

    String answerRes;
    int prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_button_opt);
        setTitle("Question "+getIntent().getIntExtra("num",0)+" (out of "+getIntent().getIntExtra("all",0)+")");
        question = (TextView) findViewById(R.id.radioOptQuestionText);
        hint = (TextView) findViewById(R.id.radioOptDetailText);
        group = (RadioGroup) findViewById(R.id.radioGroupOpt);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        answerText = (EditText) findViewById(R.id.radioButtonOptText);
        answer = "";

        req = getIntent().getIntExtra("req", 1);
        num = getIntent().getIntExtra("num", -1);
        can_skip = getIntent().getIntExtra("can_skip", 0);
        skip_to = getIntent().getStringExtra("skip_to");
        answerRes = ""; prev = getIntent().getIntExtra("prev", 0);
        answerRes = getIntent().getStringExtra("answer_res");

        count =	getIntent().getIntExtra("count",1);
        // The loop fills indexes 0 to count-1 only; the listener's scan of rb stops at count, and
        // Other is checked through its own field.
        rb = new RadioButton[count+1];
        for (int i=0; i<count; i++){
            rb[i] = new RadioButton(this);
            group.addView(rb[i]);
            String text = getIntent().getStringExtra("answer"+(i+1));
            rb[i].setText(text);
        }
        // Other is added after the listed options, so it appears last, and its number count+1
        // follows on from the last option's.
        other = new RadioButton(this);
        group.addView(other);
        other.setText("Other");
        question.setText(getIntent().getStringExtra("question"));

        if (req==1){
            hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");
        } else {
            hint.setText(getIntent().getStringExtra("hint"));
        }

        // INVISIBLE keeps the box's space in the layout while hiding it until Other is checked.
        answerText.setVisibility(View.INVISIBLE);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A listed pick sets its number, and the Other check then overrides it. With four
                // options, picking Other sets "5" and shows the box; any other pick hides the box
                // again without clearing its text.
                for (int i=0; i<count; i++){
                    if (rb[i].isChecked()){
                        answer = Integer.toString(i+1);
                    }
                }
                if (other.isChecked()){
                    answer = Integer.toString(count+1);
                    answerText.setVisibility(View.VISIBLE);
                } else answerText.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_radio_button_opt, menu);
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
        if (item.getItemId() == R.id.actionNextRadioOpt) {
            nextQuestion();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Holder.saveSurveyState(RadioButtonOptActivity.this);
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
     * There is no first-question check here. checkEmpty runs first and may extend answer with the
     * typed text; an empty result goes back at once, and anything else asks to discard first.
     */
    public void prevQuestion(){
        if(checkEmpty()){
            Holder.prev(RadioButtonOptActivity.this);
        } else {
            alertDiscardMessage(-1);
        }
    }

    public void nextQuestion(){
        checkReqAndSkip();
    }

    /**
     * Empty means nothing is picked, or Other is picked with a blank box. The check also rewrites
     * answer: with count 4, "5" and typed "abc" become "5^abc", which submitAnswerAndSkip later
     * splits at the caret.
     */
    private boolean checkEmpty(){
        boolean empty = false;
        // "Other" selected: append the typed text to the answer
        if (answer.equals(Integer.toString(count+1))){
            String temp = answerText.getText().toString();
            if (!temp.isEmpty()){
                answer = answer + "^" +answerText.getText();
            } else {
                empty = true;
            }
        } else {
            if(answer.isEmpty()){
                empty = true;
            }
        }
        return empty;
    }
    /**
     * checkEmpty must run first, because it finishes building answer. Then an empty required
     * answer only shows a toast, an empty optional one opens the discard dialog towards the next
     * question, and a filled one is submitted, through the skip check when can_skip is 1.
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
            // Splitting at the last caret gives "3^8" as sf "3" and st 8. With four options, a
            // skip on Other is written "5^8".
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
     * On Yes, answer is cleared, typed text included, and _to picks the direction: 1 goes to
     * Holder.next and -1 to Holder.prev. No only closes the dialog.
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
     * A match sends the full answer, typed text included, with _st as the skip target; anything
     * else goes on as a plain next step.
     */
    public void submitAnswerAndSkip(String _sf, int _st){
        System.out.println("answer: "+answer+" _sf: "+_sf+" st: "+_st);
        // Whole-option match on the picked option, typed text left out: sf "2" matches "2" but not
        // "12" or "5^a2".
        if (answer.split("\\^")[0].equals(_sf)){
            Holder.nextWithSkipAndAnswer(RadioButtonOptActivity.this, answer, _st);
        } else {
            submitAnswer();
        }
    }

    public void submitAnswer(){
        Holder.nextWithAnswer(RadioButtonOptActivity.this, answer);
    }

    /**
     * Any _to other than 1 or -1 does nothing.
     */
    public void submit(int _to){
        if(_to==1) Holder.next(RadioButtonOptActivity.this);
        else if(_to==-1) Holder.prev(RadioButtonOptActivity.this);
    }
}
