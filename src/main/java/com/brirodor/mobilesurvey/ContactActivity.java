/*
 * Shows a contact-details form in which each "answerN" Intent extra gives an input-type code and a
 * label, building a label and a text field for each one. The Next action runs next(), which calls
 * isEmpty to rebuild the answer from the filled fields joined by "^", then enforces the required
 * flag and passes the answer to Holder.nextWithAnswer. On an optional question, a blank field
 * leads to a dialog that can discard the answer and move on through Holder.next. The back button
 * asks before calling Holder.saveSurveyState.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ContactActivity extends ActionBarActivity {

	TextView question;
	TextView hint;
	
	LinearLayout ll_contact;
	private int req;
	private int num;
	private String skip_to;
	private int can_skip;
	private String answer;
	private int count;
	
	String answerRes;
	int prev;
	
	/**
	 * Parallel arrays: tv[a] is the label and et[a] the input for field a+1.
	 */
	EditText[] et;
	TextView[] tv;
	String[] types;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		// Read question data from the intent
		Intent i = getIntent();
		setTitle("Question " + i.getIntExtra("num", 0) + " (out of " + i.getIntExtra("all", 0) + ")");
		question = (TextView) findViewById(R.id.contactQuestionText);
		hint = (TextView) findViewById(R.id.contactDetailText);
		
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		
		req = i.getIntExtra("req", 1);
		num = i.getIntExtra("num", -1);
		can_skip = i.getIntExtra("can_skip", 0);
		skip_to = i.getStringExtra("skip_to");
		answerRes = "";
		
		prev = i.getIntExtra("prev", 0);
		
		answerRes = i.getStringExtra("answer_res");
		count = i.getIntExtra("count", 1);
		
		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		
		types = i.getStringArrayExtra("answer");
		tv = new TextView[count];
		et = new EditText[count];
		for(int a = 0; a < count; a++) {
			// Each field is "<type>~<label>"
			String[] ans = i.getStringExtra("answer" + (a+1)).split("\\~");
			int IntRes = Integer.parseInt(ans[0]);
			
			System.out.println("IntRes " + a + ": " + IntRes);
			
			tv[a] = new TextView(this);
			et[a] = new EditText(this);
			String res = ans[1];
			tv[a].setText(res);
			// Codes 1, 2 and 5 pick the name, postal-address and email text variations, codes 6
			// and 9 pick a phone keypad, and codes 3, 4, 7 and 8 pick plain text; any other code
			// keeps the EditText's default input type.
			if(IntRes == 1) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			} else if(IntRes == 2) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			} else if(IntRes == 3) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT);
			} else if(IntRes == 4) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT);
			} else if(IntRes == 5) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			} else if(IntRes == 6) {
				et[a].setInputType(InputType.TYPE_CLASS_PHONE);
			} else if(IntRes == 7) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT);
			} else if(IntRes == 8) {
				et[a].setInputType(InputType.TYPE_CLASS_TEXT);
			} else if(IntRes == 9) {
				et[a].setInputType(InputType.TYPE_CLASS_PHONE);
			}
			// Each label is added directly before its field, so the two stay adjacent in the
			// layout.
			ll_contact.addView(tv[a]);
			ll_contact.addView(et[a]);
		}
		
		question.setText(i.getStringExtra("question"));
		
		if(req == 1) {
			hint.setText(i.getStringExtra("hint") + "\n[required question - wajib dijawab]");
		} else {
			hint.setText(i.getStringExtra("hint"));
		}
		answer = "";
	}
	
	@Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   Holder.saveSurveyState(ContactActivity.this);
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
    
    private void prev() {
    	// isEmpty is true when any field is blank, so going back skips the dialog unless every
    	// field is filled.
    	if (isEmpty()) {
    		Holder.prev(this);
    	} else {
    		alertDiscardMessage(-1);
    	}
		
    }
	
	private void next() {
		if(req == 1) {
			// A required question moves on only when every field has text.
			if(!isEmpty()) {
				submitAnswer();
			} else {
				Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
			}
		} else { // Not required
			if(isEmpty()) {
				// On an optional question, one blank field is enough to show the dialog, and Yes
				// discards the filled fields too.
				alertDiscardMessage(1);
			} else {
				submitAnswer();
			}
		}
	}
	
	// Joins the filled fields with "^"; true if any field is empty
	private boolean isEmpty() {
		boolean res = false;
		// Example with three fields "Ann", "" and "555": the answer becomes "Ann^555" and the
		// method returns true; blank fields leave no placeholder, so later values shift position
		// in the answer.
		answer = "";
		for(int a = 0; a < count; a++){
			System.out.println("checked-" + a + ": " + et[a].getText().toString() + " - " + et[a].getText().toString().isEmpty());
			if(et[a].getText().toString().isEmpty()) {
				res = true;
            } else {
            	if(!answer.isEmpty())
    				answer += "^";
            	answer += et[a].getText().toString();
            }
		}
		
		return res;
	}
	
	public void alertDiscardMessage(final int _to) {
		
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer is empty. Discard answer?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                	   // Clearing here keeps the discarded field values out of the answer field
                	   // after the dialog.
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
		getMenuInflater().inflate(R.menu.menu_contact, menu);
		// Unlike the check box screens, menu titles keep their default size here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		
		if (item.getItemId() == R.id.actionNextContact) {
			next();
		}
		
		// The Next click is still passed on to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

}
