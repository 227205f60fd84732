/*
 * Collects a new survey location as one answer: name, description, optional phone, and a province
 * and city picked from spinners filled from DatabaseHelper. Choosing a province turns its position
 * into a two-digit code and reloads the city spinner with that province's cities. The Next menu
 * item runs checkReqAndSkip, where checkEmpty joins the fields into a caret-separated answer. The
 * result goes to Holder either with that answer or, for a discarded optional answer, without one.
 * Back asks for confirmation and then saves the survey state through Holder.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LocQuestionActivity extends ActionBarActivity {

	TextView question;
	TextView hint;
	EditText locName;
	EditText locDesc;
	EditText locPhone;
	Spinner province;
	
	/**
	 * This is static, so one helper is shared by all instances and replaced on each onCreate; it
	 * is built on the application context rather than the activity.
	 */
	private static DatabaseHelper db;
	
	Spinner city;
	private String answer;
	
	private int req;
	private int num;
	private int can_skip;
	private String skip_to;
	
	String answerRes;
	private int provinceChanged = 0;
	private int cityChanged = 0;
	
	int prev;
	private boolean first = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_question);
		setTitle("Survey Location");
		
		question = (TextView) findViewById(R.id.locQuestionQuestionText);
		hint = (TextView) findViewById(R.id.locQuestionDetailText);
		
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		locName = (EditText) findViewById(R.id.locQuestionName);
		locDesc = (EditText) findViewById(R.id.locQuestionDesc);
		locPhone = (EditText) findViewById(R.id.locQuestionPhone);
		province = (Spinner) findViewById(R.id.locQuestionProvince);
		city = (Spinner) findViewById(R.id.locQuestionCity);
		
		answer = "";
		
		db = new DatabaseHelper(getApplicationContext());
		
		req = getIntent().getIntExtra("req", 1);
		num = getIntent().getIntExtra("num", -1);
		can_skip = getIntent().getIntExtra("can_skip", 0);
		skip_to = getIntent().getStringExtra("skip_to");
		
		answerRes = "";
		prev = getIntent().getIntExtra("prev", 0);
		answerRes = getIntent().getStringExtra("answer_res");
		
		question.setText(getIntent().getStringExtra("question"));
		if(req == 1) {
			hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");
		}
		else {
			hint.setText(getIntent().getStringExtra("hint"));
		}
		
		// The selected position, not the name, is turned into the province code below, so the
		// order of this list decides which cities load.
		ArrayList<String> provinceAnswer = new ArrayList<String>(db.getAllProvincesName());
		
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, provinceAnswer);
		province.setAdapter(provinceAdapter);
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	provinceChanged = 1;
		    	System.out.println("Selected position: "+position);
		    	// province codes are two digits, zero-padded
		    	String pos = "0"+(position+1);
		    	
		    	System.out.println("Length: "+pos.length());
		    	// Keeping the last two characters pads single digits: position 0 gives "01", and
		    	// position 11 gives "012" and then "12".
		    	pos = pos.substring(pos.length()-2);
		    	System.out.println("Substr: "+pos);
		    	
		    	// The city lookup key is "P_" plus the code, for example "P_01" for the first
		    	// province.
		    	setCityItem(pos);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
	}
	
	@Override
    public void onBackPressed() {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage("Survey is not finished! Do you want to exit?")
                  .setCancelable(false)
                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                          Holder.saveSurveyState(LocQuestionActivity.this);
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
	
	public void setCityItem(String _pos) {
    	// A fresh adapter and listener replace the previous ones each time, so the city list
    	// matches the latest province choice.
    	ArrayList<String> cityAnswer = new ArrayList<String>(db.getAllCitiesName("P_"+_pos));
    	ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, cityAnswer);
		cityAdapter.notifyDataSetChanged();
    	
		city.setAdapter(cityAdapter);
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	cityChanged = 1;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_loc_question, menu);
		return true;
	}
	
	private boolean checkEmpty() {
		// Name, description and both spinner choices are needed; the spinners must have a selected
		// item, since toString is called on it.
		if(locName.getText().toString().isEmpty() || locDesc.getText().toString().isEmpty()
				|| province.getSelectedItem().toString().isEmpty() || city.getSelectedItem().toString().isEmpty()) {
			return true;
		}
		else {
			// Phone is optional and stands as "-" when empty, so that slot is never blank: name
			// "Shop", description "Corner", no phone, province "P" and city "C" give
			// "Shop^Corner^-^P^C".
			if(locPhone.getText().toString().isEmpty()) {
				answer = locName.getText().toString()+"^"+locDesc.getText().toString()+"^-^"
						+province.getSelectedItem().toString()+"^"+city.getSelectedItem().toString();
			}
			else {
				answer = locName.getText().toString()+"^"+locDesc.getText().toString()+"^"+locPhone.getText().toString()+"^"
						+province.getSelectedItem().toString()+"^"+city.getSelectedItem().toString();
			}
			// The answer is rebuilt only when all needed fields are filled; otherwise it keeps its
			// earlier value.
			return false;
		}
	}
	
	/**
	 * There is no skip handling here: complete input always goes to submitAnswer, and incomplete
	 * input either stays with a toast or is discarded.
	 */
	private void checkReqAndSkip() {
		boolean empty = checkEmpty();
		
		//required question
		if(req == 1) {
			// if empty
			if(empty) {
				Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
			}
			else {
				submitAnswer();
			}
		}
		// not required question
		else {
			if(empty) {
				// Yes clears the answer and moves on through submit without one; No leaves the
				// user on this screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("Answer not completed. Discard answer?")
		                .setCancelable(false)
		                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        answer = "";
		                        submit();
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
			else {
				submitAnswer();
			}
		}
	}
	
	public void submitAnswer() {
		// The toast shows the joined answer before Holder moves to the next question.
		Toast.makeText(getApplicationContext(), "Answer: "+answer, Toast.LENGTH_LONG).show();
		Holder.nextWithAnswer(this, answer);
	}
	
	public void submit() {
		// Moves to the next question without an answer, after a toast.
		Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
		Holder.next(this);
	}
	
	private void next() {
		checkReqAndSkip();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Next item is handled; every selection still reaches the superclass.
		if (item.getItemId() == R.id.actionNextLocQuestion) {
			next();
		}
		
		return super.onOptionsItemSelected(item);
	}

}
