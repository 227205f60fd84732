/*
 * Presents one survey question with up to five text fields, reading the question, hint, input
 * type, field count and required flag from the launching intent. Pressing Next runs
 * checkReqAndSkip. That calls checkEmpty, which joins the filled fields into a "^"-separated
 * answer and reports whether any shown field is empty. The result goes to Holder.nextWithAnswer,
 * to a discard dialog, or to a toast. Back-navigation and exit also go through Holder, so Holder
 * owns the survey position and saved state.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MultipleTextActivity extends ActionBarActivity {

    private int num;
    /**
     * Static, so one value is shared by every instance of this activity, and each onCreate
     * overwrites it from its own intent; showed and type are read by checkEmpty and onCreate.
     */
    private static int showed;
    private static int type;
    private String answer;
    private int req;
    TextView question;
    TextView hint;
    EditText multiple1;
    EditText multiple2;
    EditText multiple3;
    EditText multiple4;
    EditText multiple5;
    private int can_skip;
    private String skip_to;
    String answerRes;
    int prev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_text);
        //Change Action Bar Name
        setTitle("Question " + getIntent().getIntExtra("num",0) + " (out of " + getIntent().getIntExtra("all",0) + ")");
        // Question and Hint
        question = (TextView) findViewById(R.id.multipleTextQuestionText);
        hint = (TextView) findViewById(R.id.multipleTextDetailText);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        multiple1 = (EditText) findViewById(R.id.multipleTextAnswer1Text);
        multiple2 = (EditText) findViewById(R.id.multipleTextAnswer2Text);
        multiple3 = (EditText) findViewById(R.id.multipleTextAnswer3Text);
        multiple4 = (EditText) findViewById(R.id.multipleTextAnswer4Text);
        multiple5 = (EditText) findViewById(R.id.multipleTextAnswer5Text);

        type = getIntent().getIntExtra("type",0);
        showed = getIntent().getIntExtra("showed",1);
        // A missing "req" extra defaults to 1, so the question is treated as required unless the
        // caller says otherwise.
        req = getIntent().getIntExtra("req",1);
        num = getIntent().getIntExtra("num", -1);
        can_skip = getIntent().getIntExtra("can_skip", 0);
        skip_to = getIntent().getStringExtra("skip_to");
        answerRes = ""; prev = getIntent().getIntExtra("prev",0);
        answerRes = getIntent().getStringExtra("answer_res");

        answer = "";
        question.setText(getIntent().getStringExtra("question"));
        // Required questions get an extra marker line appended to the hint text.
        if(req == 1) hint.setText(getIntent().getStringExtra("hint") + "\n[required question - wajib dijawab]");
        else hint.setText(getIntent().getStringExtra("hint"));

        // type picks the keyboard for all five fields: 1 is digits, 2 is email text, 3 is phone;
        // any other value keeps the input type from the layout.
        if(type == 1) {
            multiple1.setInputType(InputType.TYPE_CLASS_NUMBER);
            multiple2.setInputType(InputType.TYPE_CLASS_NUMBER);
            multiple3.setInputType(InputType.TYPE_CLASS_NUMBER);
            multiple4.setInputType(InputType.TYPE_CLASS_NUMBER);
            multiple5.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if(type == 2){
            multiple1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            multiple2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            multiple3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            multiple4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            multiple5.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else if(type == 3){
            multiple1.setInputType(InputType.TYPE_CLASS_PHONE);
            multiple2.setInputType(InputType.TYPE_CLASS_PHONE);
            multiple3.setInputType(InputType.TYPE_CLASS_PHONE);
            multiple4.setInputType(InputType.TYPE_CLASS_PHONE);
            multiple5.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Field 1 is left as laid out, and field n becomes visible once showed reaches n. For
        // example, showed 3 reveals fields 2 and 3, and any value of 5 or more reveals all of
        // them.
        if(showed >= 2) multiple2.setVisibility(View.VISIBLE);
        if(showed >= 3) multiple3.setVisibility(View.VISIBLE);
        if(showed >= 4) multiple4.setVisibility(View.VISIBLE);
        if(showed >= 5) multiple5.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Save your vars here
                                Holder.saveSurveyState(MultipleTextActivity.this);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_multiple_text, menu);
        // Rewraps every menu title in an 18dip AbsoluteSizeSpan covering the whole title, so
        // action bar labels share one size.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new AbsoluteSizeSpan(18, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spanString);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Next item is handled here; every other id falls through to the default
        // handling.
        if (id == R.id.actionNextMultipleText) {
            next();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When every shown field is filled, the user is asked before the answer is dropped and the
     * survey moves back (_to -1). Otherwise it moves back at once with no prompt.
     */
    public void prev()
    {
        if(!checkEmpty()) {
            alertDiscardMessage(-1);
        }
        else {
            Holder.prev(MultipleTextActivity.this);
        }
    }

    public void next()
    {
        checkReqAndSkip();
    }

    /**
     * Returns true when any shown field is empty and false only when all are filled, building
     * answer as a side effect. With showed 3 and inputs "a","b","c" the result is "a^b^c" and
     * false. With "a","","c" it returns true and answer stays "a", because the early return stops
     * the join.
     */
    private boolean checkEmpty() {
        boolean check = true;
        answer = "";
        answer += multiple1.getText();
        // An empty first field ends the check with an empty answer, so the later fields are never
        // read.
        if (answer.isEmpty()) return check;
        check = false;
        if (showed >= 2) {
            if (multiple2.getText().toString().isEmpty()) return true;
            if (!answer.isEmpty()) answer += "^";
            check = false;
            answer += multiple2.getText();
        }
        if (showed >= 3) {
            if (multiple3.getText().toString().isEmpty()) return true;
            if (!answer.isEmpty()) answer += "^";
            check = false;
            answer += multiple3.getText();
        }
        if (showed >= 4) {
            if (multiple4.getText().toString().isEmpty()) return true;
            if (!answer.isEmpty()) answer += "^";
            check = false;
            answer += multiple4.getText();
        }
        if (showed >= 5) {
            if (multiple5.getText().toString().isEmpty()) return true;
            if (!answer.isEmpty()) answer += "^";
            check = false;
            answer += multiple5.getText();
        }
        return check;
    }

    /**
     * A required question with any empty field only shows a toast and stays on screen. A fully
     * filled answer is always submitted. An optional question with an empty field asks to discard
     * and move forward.
     */
    private void checkReqAndSkip()
    {
        boolean check = checkEmpty();
        if(req == 1) {
            if(check) {
                // Not complete
                Toast.makeText(getApplicationContext(),"Please input answer completely. This is required question.",Toast.LENGTH_LONG).show();
            }
            else {
                submitAnswer();
            }
        }
        else {
            // Not required
            if(!check) {
                submitAnswer();
            }
            else {
                alertDiscardMessage(1);
            }
        }
    }

    /**
     * _to is 1 to go forward or -1 to go back. Yes empties answer first so the partial join from
     * checkEmpty is not kept, then calls submit.
     */
    public void alertDiscardMessage(final int _to)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer not completed. Discard answer?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                answer = "";
                                submit(_to);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void submitAnswer() {
        // Relies on checkEmpty having just built answer; it carries the "^"-joined text of the
        // shown fields.
        Holder.nextWithAnswer(this, answer);
    }

    public void submit(final int _to)
    {
        // Any _to other than 1 or -1 does nothing, leaving the user on this question.
        if (_to == 1) Holder.next(MultipleTextActivity.this);
        else if (_to == -1) Holder.prev(MultipleTextActivity.this);
    }
}
