/*
 * Shows one survey question whose answer is a date, a time, a date and a time, two dates or two
 * times, chosen by the "type" extra. The answer is built up as text in static fields, so the
 * static date and time picker fragments can extend it and refresh the result view after each pick.
 * Dates are written as yyyy-MM-dd, times as HH:mm, and two parts are joined by a single space. The
 * action bar's next item checks that the answer is complete and then either hands it to Holder or
 * asks whether to discard it. Back asks whether to leave and, on yes, saves the survey state
 * through Holder.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/*
 * id type
 * 0 = date, 1 = time, 2 = dateTime, 3 = 2 dates, 4 = 2 times
 * */
public class DateTimeInputActivity extends ActionBarActivity {
	//INT
	static int type = 2;
	/**
	 * req equal to 1 marks the question as required, which both the hint text and checkReqAndSkip
	 * test.
	 */
	private int req, can_skip, num;
	int prev;
	
	//TEXTVIEW
	TextView question, hint;
	/**
	 * Static so the picker fragments, which hold no reference to this activity, can show the
	 * updated answer.
	 */
	static TextView result;
	
	//BUTTON
	static Button datetime, datetime1;
	
	//STRING
	private static String answer;
	private String skip_to;
	String answerRes;
	
	/**
	 * Set by a button's listener just before its picker opens, so the fragment callbacks for types
	 * 3 and 4 know which slot, 1 or 2, the pick belongs to.
	 */
	private static int clicked;
	/** The button (1 or 2) whose value is the lone one while only one of types 3 and 4 is picked. */
	private static int loneSlot;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_time_input);
		// Both numbers default to 0 when the extras are missing.
		setTitle("Question "+getIntent().getIntExtra("num", 0)+" (out of "+getIntent().getIntExtra("all", 0)+")");
		
		question = (TextView) findViewById(R.id.datetimeInputQuestionText);
		hint = (TextView) findViewById(R.id.datetimeInputDetailText);
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		result = (TextView) findViewById(R.id.datetimeInputResult);
		datetime = (Button) findViewById(R.id.datetimeInputTextView);
		datetime1 = (Button) findViewById(R.id.datetimeInputTextView1);
		datetime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		datetime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				
		// A missing type extra falls back to 2, a date plus a time.
		type = getIntent().getIntExtra("type", 2);
		req = getIntent().getIntExtra("req", 1);
		num = getIntent().getIntExtra("num", -1);
		can_skip = getIntent().getIntExtra("can_skip", 0);
		skip_to = getIntent().getStringExtra("skip_to");
		answerRes = "";
		
		prev = getIntent().getIntExtra("prev", 0);		
		answerRes = getIntent().getStringExtra("answer_res");
		question.setText(getIntent().getStringExtra("question"));
		// Required questions get a marker line added under the hint.
		if(req == 1){
			hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");				
		} else {
			hint.setText(getIntent().getStringExtra("hint"));
		}
						
		clicked = 0;
		
		// Each type wires the buttons to pickers; a type outside 0 to 4 gets no listener, so
		// nothing can be picked.
		if(type == 0){ //date
			datetime.setText("TOUCH HERE TO INPUT DATE");
			
			datetime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDatePickerDialog(v);
				}
			});
		} else if(type == 1){ //time
			datetime.setText("TOUCH HERE TO INPUT TIME");
			datetime.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					showTimePickerDialog(v);
				}
			});
		} else if(type == 2){ //date time
			// The second button is made visible only for the two-part types 2, 3 and 4.
			datetime1.setVisibility(View.VISIBLE);
			datetime.setText("TOUCH HERE TO INPUT DATE");
			datetime1.setText("TOUCH HERE TO INPUT TIME");
			
			datetime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDatePickerDialog(v);
				}
			});
			datetime1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTimePickerDialog(v);
				}
			});
		} else if(type == 3){ //2 date pick
			datetime1.setVisibility(View.VISIBLE);
			datetime.setText("TOUCH HERE TO INPUT DATE 1");
			datetime1.setText("TOUCH HERE TO INPUT DATE 2");
			datetime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clicked = 1;
					showDatePickerDialog(v);
				}
			});
			datetime1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clicked = 2;
					showDatePickerDialog(v);
				}
			});
		} else if(type == 4){ //2 time pick
			datetime1.setVisibility(View.VISIBLE);
			datetime.setText("TOUCH HERE TO INPUT TIME 1");
			datetime1.setText("TOUCH HERE TO INPUT TIME 2");
			datetime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clicked = 1;
					showTimePickerDialog(v);
				}
			});
			datetime1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clicked = 2;
					showTimePickerDialog(v);
				}
			});
		}

		// answer is static and outlives this instance. Clearing it here stops the previous
		// question's value from being extended or submitted as this one's; a recreated screen
		// (after a rotation) keeps what was picked.
		if(savedInstanceState == null) answer = "";

	}

    /**
     * The system's default back handling is not called, so back alone never closes the screen;
     * only Yes acts, by saving the survey state.
     */
    @Override
    public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Survey is not finished! Do you want to exit?")
        .setCancelable(false)
        .setPositiveButton("Yes",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
				Holder.saveSurveyState(DateTimeInputActivity.this);
            }
        })
        .setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Static nested fragment, as the framework needs to recreate dialog fragments; it reaches the
	 * activity's state only through the static fields.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current time as the default values for the picker
	        final Calendar c = Calendar.getInstance();
	        // The picker always opens at the current time, not at a time already picked.
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);

	        // Create a new instance of TimePickerDialog and return it
	        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	    }

	    /**
	     * Pads both parts to two digits, so hour 9 and minute 5 give "09:05"; for type 1 each pick
	     * simply replaces the answer.
	     */
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	String sMin = Integer.toString(minute); 
			String sHour = Integer.toString(hourOfDay); 
			if(hourOfDay<10) sHour = "0"+sHour;
			if(minute<10) sMin = "0"+sMin;
			
			if(type == 1)
		    	answer = sHour+":"+sMin;
			else if(type == 2){
				// For type 2 the shape of the current answer decides what a time pick changes.
				if(answer.isEmpty())
		    		answer = sHour+":"+sMin;
		    	else if(answer.contains(":")){
					// A 5-character answer is a lone time and is replaced; a longer one is
					// "yyyy-MM-dd HH:mm", so its first 10 characters, the date, are kept and the
					// time after it is replaced.
					if(answer.length() == 5)
						answer = sHour+":"+sMin;
					else if(answer.length() > 5)
						answer = answer.substring(0,10)+" "+sHour+":"+sMin;
				} else {
					// The answer holds only a date, so the time is appended after a space.
					answer = answer+" "+sHour+":"+sMin;
				}		    		
			} else if(type == 4){
		    	// answer holds one time (5 chars) or two joined by a space (11 = 5+1+5). Button 1
		    	// sets the first slot and button 2 the second. A lone time is kept alone whichever
		    	// button was used, and loneSlot says which slot it fills.
		    	if(answer.isEmpty()) {
		    		answer = sHour+":"+sMin;
		    		loneSlot = clicked;
		    	} else if(answer.contains(":")){
					if(answer.length() == 5){
						// Example: button 2 first picks 14:30, giving "14:30" with loneSlot 2;
						// button 1 then picks 08:00, and since the lone time belongs to slot 2 the
						// answer becomes "08:00 14:30".
						if(clicked == 1)
							answer = loneSlot == 2 ? sHour+":"+sMin+" "+answer : sHour+":"+sMin;
						else if(clicked == 2)
							answer = loneSlot == 2 ? sHour+":"+sMin : answer+" "+sHour+":"+sMin;
					} else if(answer.length() == 11){
						// Both times are present; button 1 keeps the text after the space and
						// replaces the first time, and button 2 keeps the text before it and
						// replaces the second.
						if(clicked == 1){
							String temp = answer.substring(answer.lastIndexOf(" ")+1);
							answer = sHour+":"+sMin;
							answer = answer+" "+temp;
						} else if(clicked == 2){
							String temp = answer.substring(0,answer.lastIndexOf(" "));
							answer = temp+" "+sHour+":"+sMin;
						}
					}
				} else
					Toast.makeText(getActivity(), "Error!", Toast.LENGTH_LONG).show();
			}
	    	
			// The result view is refreshed after every pick, whatever the type.
			result.setText("Answer: \n"+answer);
	    }
	}
	
	/**
	 * Mirrors TimePickerFragment for dates: type 0 replaces, type 2 merges with a time, type 3
	 * fills two slots.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current date as the default date in the picker
	        final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        // Calendar.MONTH counts from 0, which is why onDateSet adds 1 before formatting.
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);

	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Day 7 and month index 2 become "07" and "03", so dates always take 10 characters.
			String sDay = Integer.toString(day); 
			String sMonth = Integer.toString(month+1); 
			String sYear = Integer.toString(year); 
			if(day<10) sDay = "0"+sDay;
			if(month+1<10) sMonth = "0"+sMonth;
			
			if(type == 0) //date
				answer = sYear+"-"+sMonth+"-"+sDay;
			else if(type == 2){
				// In type 2 a date-only answer (10 characters) is replaced; with a time already
				// present, characters 11 to 16, the "HH:mm", are kept after the new date.
				if(answer.isEmpty())
		    		answer = sYear+"-"+sMonth+"-"+sDay;
				else if(answer.contains("-")){
					if(answer.length() == 10)
						answer = sYear+"-"+sMonth+"-"+sDay;
					else if(answer.length() > 10)
						answer = sYear+"-"+sMonth+"-"+sDay+" "+answer.substring(11,16);
				} else {
					// The answer holds only a time, so the date is put in front of it.
					String temp = answer;
					answer = sYear+"-"+sMonth+"-"+sDay;
					answer = answer+" "+temp;
				}		    		
			} else if(type == 3){
				// Type 3 follows the type 4 rules above, with 10-character dates and a full pair
				// of 21 characters (10 + 1 + 10).
				if(answer.isEmpty()) {
		    		answer = sYear+"-"+sMonth+"-"+sDay;
		    		loneSlot = clicked;
		    	} else if(answer.contains("-")){
					if(answer.length() == 10){
						if(clicked == 1)
							answer = loneSlot == 2 ? sYear+"-"+sMonth+"-"+sDay+" "+answer : sYear+"-"+sMonth+"-"+sDay;
						else if(clicked == 2)
							answer = loneSlot == 2 ? sYear+"-"+sMonth+"-"+sDay : answer+" "+sYear+"-"+sMonth+"-"+sDay;
					} else if(answer.length() == 21){
						if(clicked == 1){
							String temp = answer.substring(answer.lastIndexOf(" ")+1);
							answer = sYear+"-"+sMonth+"-"+sDay;
							answer = answer+" "+temp;
						} else if(clicked == 2){
							String temp = answer.substring(0,answer.lastIndexOf(" "));
							answer = temp+" "+sYear+"-"+sMonth+"-"+sDay;
						}
					}
				} else
					Toast.makeText(getActivity(), "Error!", Toast.LENGTH_LONG).show();
			}
			
			result.setText("Answer: \n"+answer);
		}
	}
	
	/**
	 * Each click builds a fresh picker fragment under the "datePicker" tag.
	 */
	public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }
	
	public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_date_time_input, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The next item runs the completeness check; the call to super still follows.
		if (id == R.id.actionNextDateTimeInput) {
			next();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void prev(){
		if(checkEmpty())
			Holder.prev(DateTimeInputActivity.this);
		else
			alertDiscardMessage(-1);
	}
	
	private void next(){
		checkReqAndSkip();
	}
	
	/**
	 * Returns true when the answer is incomplete for its type: for type 2 both a '-' and a ':' are
	 * needed, so "09:05" alone still counts as empty.
	 */
	private boolean checkEmpty(){
		boolean empty = true;
		if(!answer.isEmpty()){
			if(type == 0){ //date
				empty = answer.contains("-") ? false : true;
			} else if(type == 1){ //time
				empty = answer.contains(":") ? false : true;
			} else if(type == 2){ //date time
				empty = (answer.contains("-") && answer.contains(":")) ? false : true;
			} else if(type == 3){ //2 date pick
				// Two dates are complete only at exactly 21 characters; a single date (10) counts
				// as empty.
				empty = answer.length() == 21 ? false : true;
			} else if(type == 4){ //2 time pick
				empty = answer.length() == 11 ? false : true;
			}
		}
		return empty;
	}
	
	/**
	 * A required, incomplete answer only shows a toast and stays on the question; an optional,
	 * incomplete one asks whether to discard it and move forward.
	 */
	private void checkReqAndSkip(){
		boolean empty = checkEmpty();
		if (req == 1) {
			if (empty) {
				Toast.makeText(getApplicationContext(),"Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
			} else {
				submitAnswer();
			}
		} else {
			if (!empty) {
				submitAnswer();
			} else {
				alertDiscardMessage(1);
			}
		}
	}
	
	/**
	 * _to is passed to submit on Yes: 1 moves forward and -1 moves back. The answer is cleared
	 * first so nothing partial is kept.
	 */
	public void alertDiscardMessage(final int _to){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer not completed. Discard answer?")
        .setCancelable(false)
        .setPositiveButton("Yes",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
            	answer = "";
            	submit(_to);
            }
        })
        .setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * Hands the current answer text to Holder, which moves on to the following question.
	 */
	public void submitAnswer() {
		Holder.nextWithAnswer(DateTimeInputActivity.this, answer);
	}

	/**
	 * Moves on without an answer; any value other than 1 or -1 does nothing.
	 */
	public void submit(int _to) {
		if (_to == 1)
			Holder.next(DateTimeInputActivity.this);
		else if (_to == -1)
			Holder.prev(DateTimeInputActivity.this);
	}
}
