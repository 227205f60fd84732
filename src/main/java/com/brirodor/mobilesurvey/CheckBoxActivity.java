/*
 * Shows one multiple-choice survey question described by the launching Intent, with one check box
 * per option extra, and turns the ticked boxes into a "^"-joined answer string. The Next action
 * item runs checkReqAndSkip, which rebuilds the answer through checkEmpty, enforces the required
 * flag and hands the answer to Holder, either plainly or with a skip target when every skip
 * trigger is ticked. An empty optional answer, or going back through prevQuestion with boxes
 * ticked, first asks in a dialog and clears the answer before moving. The answer field is shared
 * state that is current only right after checkEmpty runs.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class CheckBoxActivity extends ActionBarActivity {

	TextView question;
	TextView hint;
	
	LinearLayout ll_check_box;
	/**
	 * 1 marks a required question; a missing extra defaults to 1, so the question is then treated
	 * as required.
	 */
	private int req;
	private int num;
	private String skip_to;
	/**
	 * 1 means skip_to must be parsed into triggers and a target; any other value, including the
	 * default 0, disables skipping.
	 */
	private int can_skip;
	/**
	 * Rebuilt from the check boxes by every checkEmpty call; holds the 1-based indexes of ticked
	 * boxes joined by "^".
	 */
	private String answer;
	private int count;
	
	String answerRes;
	int prev;
	
	/**
	 * Entry a shows option extra "answer" + (a+1), so its 1-based index a+1 is what goes into the
	 * answer.
	 */
	CheckBox[] cb;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_box);

		// Read question data from the intent
		Intent intent = getIntent();
		// Both counts default to 0, so missing extras give the title "Question 0 (out of 0)".
		setTitle("Question " + intent.getIntExtra("num", 0) + " (out of " + intent.getIntExtra("all", 0) + ")");
		question = (TextView) findViewById(R.id.checkboxQuestionText);
		hint = (TextView) findViewById(R.id.checkboxDetailText);
		
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		
		req = intent.getIntExtra("req", 1);
		num = intent.getIntExtra("num", -1);
		can_skip = intent.getIntExtra("can_skip", 0);
		skip_to = intent.getStringExtra("skip_to");
		answerRes = "";
		
		prev = intent.getIntExtra("prev", 0);
		
		answerRes = intent.getStringExtra("answer_res");
		count = intent.getIntExtra("count", 1);
		
		ll_check_box = (LinearLayout) findViewById(R.id.ll_check_box);
		
		// count defaults to 1 and fixes how many boxes exist and how many checkEmpty scans; a
		// count of 0 builds no boxes, so the answer is always empty.
		cb = new CheckBox[count];
		for(int a = 0; a < count; a++) {
			cb[a] = new CheckBox(this);
			ll_check_box.addView(cb[a]);
			String res = intent.getStringExtra("answer" + (a+1));
			cb[a].setText(res);
		}
		
		question.setText(intent.getStringExtra("question"));
		
		// Required questions get the bilingual marker appended after the hint text on a new line.
		if(req == 1) {
			hint.setText(intent.getStringExtra("hint") + "\n[required question - wajib dijawab]");
		} else {
			hint.setText(intent.getStringExtra("hint"));
		}
		answer = "";
	}
	
	@Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only Yes or No can close the dialog.
        builder.setMessage("Survey is not finished! Do you want to exit?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   // Yes passes this activity to Holder.saveSurveyState; nothing in this
                	   // handler finishes the activity itself.
                	   Holder.saveSurveyState(CheckBoxActivity.this);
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
    	// checkEmpty true means no box is ticked, so going back loses nothing; otherwise the
    	// dialog asks first, and -1 makes submit call Holder.prev.
    	if(checkEmpty()) {
    		Holder.prev(this);
    	} else {
    		alertDiscardMessage(-1) ;
    	}
		
    }
	
	public void nextQuestion() {
		checkReqAndSkip();
	}
	
	// Builds the answer as "^"-separated 1-based indexes of the checked boxes
	private boolean checkEmpty() {
		boolean res = false;
		// Reset first so repeated calls never append to an earlier result; for example ticking
		// boxes 2 and 4 of five gives "2^4", and ticking none gives "" and returns true.
		answer = "";
		for(int a = 0; a < count; a++){
			if(cb[a].isChecked()) {
				if(!answer.isEmpty())
					answer += "^";
				answer += Integer.toString(a+1);
            }
		}
		
		res = answer.isEmpty();
		
		return res;
	}
	
	private void checkReqAndSkip() {
		boolean empty = checkEmpty();

		// skip_to holds the triggering answers and the target, all separated by "^"
		String[] sf = new String[] {""};
        // Placeholder target; it reaches submitAnswerAndSkip only when can_skip is 1, and then it
        // has been replaced by the parsed target.
        int st = -10;
        if(can_skip == 1) {
        	// Everything before the last "^" is the trigger list and the part after it is the
        	// target; for example "1^3^7" gives triggers ["1","3"] and target 7.
        	String f = skip_to.substring(0, skip_to.lastIndexOf("^"));
        	sf = f.split("\\^");
        	st = Integer.parseInt(skip_to.substring(skip_to.lastIndexOf("^") + 1));
        	System.out.println("sf: " + f + " st: " + st + " skippedAnswer: " + sf);
        }
		if(req == 1) { // Required
			// A required question with nothing ticked only shows a toast and stays on this screen.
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
				// An optional question left empty asks first; 1 makes submit call Holder.next
				// without an answer.
				alertDiscardMessage(1);
			}
		}
	}
	
public void alertDiscardMessage(final int _to) {
		
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer is empty. Discard answer?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   // Clearing here keeps the discarded selection out of the answer field after
                	   // the dialog.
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
	 * Jumps to _st only if every trigger is found in the answer. Otherwise it goes on normally.
	 * Triggers are matched as whole indexes, so trigger 1 does not match a ticked 10.
	 */
	public void submitAnswerAndSkip(String[] _sf, int _st) {
		boolean contains = true;
		System.out.println("answer: " + answer + " _sf: " + _sf + " _st: " + _st);
		// Example: answer "1^10" splits into ["1","10"], so trigger "1" matches and the skip
		// happens; with triggers ["1","3"], "3" is absent and the answer is submitted normally.
		for (int a = 0; a < _sf.length; a++) {
	        if(Arrays.asList(answer.split("\\^")).contains(_sf[a]) == false)
	        	contains = false;
	    }
		if(contains)
			Holder.nextWithSkipAndAnswer(this, answer, _st);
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
		getMenuInflater().inflate(R.menu.menu_check_box, menu);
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
		
		if (item.getItemId() == R.id.actionNextCheckBox) {
			nextQuestion();
		}
		
		// The Next click is still passed on to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

}
