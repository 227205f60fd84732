/*
 * Shows a multiple-choice survey question like the plain check box screen, plus an extra "Other"
 * box whose free-text field appears only while it is ticked. The Next action runs checkReqAndSkip,
 * which rebuilds the answer through checkEmpty, enforces the required flag and hands the answer to
 * Holder, with a skip target when every trigger index is ticked. In the answer, "Other" counts as
 * option count+1 and is followed by its typed text, and ticking it without text marks the answer
 * incomplete. Incomplete optional answers, and going back with a complete answer, ask in a dialog
 * that clears the answer before moving.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

public class CheckBoxOptActivity extends ActionBarActivity {

	TextView question;
	TextView hint;
	
	LinearLayout ll_check_box_opt;
	private int req;
	private int num;
	private String skip_to;
	private int can_skip;
	private String answer;
	private int count;
	
	String answerRes;
	int prev;
	
	CheckBox[] cb;
	/**
	 * Kept apart from cb; its index in the answer is count+1, one past the last regular option.
	 */
	CheckBox other;
	/**
	 * Free text for "Other"; its content is appended to the answer after Other's index.
	 */
	EditText answerText;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_box_opt);

		// Read question data from the intent
		Intent intent = getIntent();
		setTitle("Question " + intent.getIntExtra("num", 0) + " (out of " + intent.getIntExtra("all", 0) + ")");
		question = (TextView) findViewById(R.id.checkboxOptQuestionText);
		hint = (TextView) findViewById(R.id.checkboxOptDetailText);
		
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		
		answerText = (EditText) findViewById(R.id.checkboxOptText);
		
		req = intent.getIntExtra("req", 1);
		num = intent.getIntExtra("num", -1);
		can_skip = intent.getIntExtra("can_skip", 0);
		skip_to = intent.getStringExtra("skip_to");
		answerRes = "";
		
		prev = intent.getIntExtra("prev", 0);
		
		answerRes = intent.getStringExtra("answer_res");
		count = intent.getIntExtra("count", 1);
		
		ll_check_box_opt = (LinearLayout) findViewById(R.id.ll_check_box_opt);
		
		// Sized count+1, but only the first count slots get boxes and checkEmpty reads only those;
		// "Other" lives in its own field.
		cb = new CheckBox[count+1];
		for(int a = 0; a < count; a++) {
			cb[a] = new CheckBox(this);
			ll_check_box_opt.addView(cb[a]);
			String res = intent.getStringExtra("answer" + (a+1));
			cb[a].setText(res);
		}
		
		other = new CheckBox(this);
		ll_check_box_opt.addView(other);
		other.setText("Other");
		
		question.setText(intent.getStringExtra("question"));
		
		if(req == 1) {
			hint.setText(intent.getStringExtra("hint") + "\n[required question - wajib dijawab]");
		} else {
			hint.setText(intent.getStringExtra("hint"));
		}
		// INVISIBLE keeps the field's layout space while hiding it, so ticking "Other" does not
		// shift the views below.
		answerText.setVisibility(View.INVISIBLE);
		// Show the free-text field only while "Other" is checked
		other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {
	            // Reads other.isChecked() instead of the isChecked parameter; both give the same
	            // state inside this listener.
	            if(other.isChecked()) { 
	            	answerText.setVisibility(View.VISIBLE);
                } else if(other.isChecked() == false) {
                	answerText.setVisibility(View.INVISIBLE);
                }
	         }
	    });
		
		answer = "";
	}
	
	@Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   Holder.saveSurveyState(CheckBoxOptActivity.this);
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   @SuppressWarnings("deprecation")
				public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                   }
               });
        final AlertDialog alert = builder.create();
        alert.show();
    }
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    public void prevQuestion() {
    	// checkEmpty is also true when "Other" is ticked without text, so going back then skips
    	// the dialog even with other boxes ticked.
    	if(checkEmpty()) {
    		Holder.prev(this);
    	} else {
    		alertDiscardMessage(-1) ;
    	}
		
    }
	
	public void nextQuestion() {
		checkReqAndSkip();
	}
	
	// Builds the answer from checked indexes; "Other" adds its index and the typed text
	private boolean checkEmpty() {
		boolean res = false;
		answer = "";
		for(int a = 0; a < count; a++){
			if(cb[a].isChecked()) {
				if(!answer.isEmpty())
					answer += "^";
				answer += Integer.toString(a+1);
            }
		}
		
		// Example with count 3: ticking box 1 and "Other" with text "cat" gives "1^4^cat"; "Other"
		// without text gives "1^4" and returns true, so the answer counts as incomplete.
		if(other.isChecked()) {
			if(!answer.isEmpty())
				answer += "^";
			answer += Integer.toString(count+1);
			if(!answerText.getText().toString().isEmpty()) {
				answer += "^";
				answer += answerText.getText().toString();
            } else res = true;
        } else if(answer.isEmpty()){
        	res = true;
        }
		return res;
	}
	
	private void checkReqAndSkip() {
		boolean empty = checkEmpty();

		// skip_to holds the triggering answers and the target, all separated by "^"
		String[] sf = new String[] {""};
        int st = -10;
        if(can_skip == 1) {
        	// Everything before the last "^" is the trigger list and the part after it is the
        	// target; for example "2^4^9" gives triggers ["2","4"] and target 9.
        	String f = skip_to.substring(0, skip_to.lastIndexOf("^"));
        	sf = f.split("\\^");
        	st = Integer.parseInt(skip_to.substring(skip_to.lastIndexOf("^") + 1));
        	System.out.println("sf: " + f + " st: " + st + " skippedAnswer: " + sf);
        }
		if(req == 1) { // Required
			// Covers both no box ticked and "Other" ticked without text.
			if(empty)
				Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
			else {
				if(can_skip == 1) {
					submitAnswerAndSkip(sf, st);
				} else {
					submitAnswer();
				}
			}
		} else { // Not required
			if(!empty) {
				if(can_skip == 1) {
					submitAnswerAndSkip(sf, st);
				} else {
					submitAnswer();
				}
			} else {
				// Yes in this dialog clears the answer and calls Holder.next without it.
				alertDiscardMessage(1);
			}
		}
	}
	
public void alertDiscardMessage(final int _to) {
		
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer not completed. Discard answer?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   // Clearing here keeps the discarded selection and text out of the answer
                	   // field after the dialog.
                	   answer = "";
                	   submit(_to);
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   @SuppressWarnings("deprecation")
				public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                   }
               });
        final AlertDialog alert = builder.create();
        alert.show();
    }
		
	/**
	 * Triggers are matched as whole ticked indexes. The typed "Other" text, the last part of the
	 * answer, is left out, so no trigger can match inside it.
	 */
	public void submitAnswerAndSkip(String[] _sf, int st) {
		boolean contains = true;
		System.out.println("answer: " + answer + " _sf: " + _sf + " st: " + st);
		// Rebuilds exactly the tail checkEmpty appended, "^" plus the text, and is empty when
		// "Other" is unticked or has no text.
		String typed = other.isChecked() && !answerText.getText().toString().isEmpty() ? "^" + answerText.getText() : "";
		// Cutting by length removes the typed text whole even if it contains "^"; for example
		// "1^4^a^2" with text "a^2" leaves "1^4", so the ticked list is ["1","4"].
		List<String> ticked = Arrays.asList(answer.substring(0, answer.length() - typed.length()).split("\\^"));
		for (int a = 0; a < _sf.length; a++) {
	        if(ticked.contains(_sf[a]) == false)
	        	contains = false;
	    }
		if(contains)
			Holder.nextWithSkipAndAnswer(this, answer, st);
		else
			submitAnswer();
	}
	
	public void submitAnswer() {
        Holder.nextWithAnswer(this, answer);
	}
	
	public void submit(int _to) {
		
		// 1 moves forward, -1 moves back; any other value does nothing.
		if(_to == 1)
			Holder.next(this);
		else if(_to == -1)
			Holder.prev(this);
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_check_box_opt, menu);
		// Each menu title is rewrapped with an 18 dp size span, since AbsoluteSizeSpan(18, true)
		// measures in density-independent pixels.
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
		// Handle action bar item clicks here.
		
		if (item.getItemId() == R.id.actionNextCheckBoxOpt) {
			nextQuestion();
		}
		
		// The Next click is still passed on to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

}
