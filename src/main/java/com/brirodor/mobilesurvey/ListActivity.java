/*
 * Shows one survey question whose answers are offered in a spinner, taking the question, hint,
 * required flag, skip rule and answer options from the launching intent. The Next menu item runs
 * checkReqAndSkip, which has checkEmpty store the chosen position in answer. It then either
 * refuses to go on, asks whether to discard, or hands the answer to Holder, jumping to another
 * question when the skip rule matches. The changed flag, set by the spinner listener, records that
 * a selection event has happened. Back asks for confirmation and then saves the survey state
 * through Holder.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ListActivity extends ActionBarActivity {

	TextView question;
	TextView hint;
	Spinner list;
	
	private String answer;
	
	private int req;
	private int num;
	private int can_skip;
	private String skip_to;
	private int changed;
	
	String answerRes;
	
	int prev;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		changed = 0;
		
		question = (TextView) findViewById(R.id.listQuestionText);
		hint = (TextView) findViewById(R.id.listDetailText);
		list = (Spinner) findViewById(R.id.listSpinner);
		
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		// Missing extras fall back to required (req 1), no number (-1) and no skip (can_skip 0).
		req = getIntent().getIntExtra("req", 1);
		num = getIntent().getIntExtra("num", -1);
		can_skip = getIntent().getIntExtra("can_skip", 0);
		skip_to = getIntent().getStringExtra("skip_to");
		
		answerRes = "";
		prev = getIntent().getIntExtra("prev", 0);
		answerRes = getIntent().getStringExtra("answer_res");
		
		// A num of -2 marks the location question; otherwise the title reads, for example,
		// "Question 3 (out of 10)" from the num and all extras.
		if(num == -2) {
			setTitle("Survey Location");
		}
		else {
			setTitle("Question "+getIntent().getIntExtra("num", 0)+" (out of "+getIntent().getIntExtra("all", 0)+")");
		}
		
		question.setText(getIntent().getStringExtra("question"));
		if(req == 1) {
			hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");
		}
		else {
			hint.setText(getIntent().getStringExtra("hint"));
		}
		
		// The intent must carry the answers extra, since copying a null list throws
		// NullPointerException.
		ArrayList<String> answers = new ArrayList<String>(getIntent().getStringArrayListExtra("answers"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, answers);
		list.setAdapter(adapter);
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	changed = 1;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
		answer = "";
	}
	
	@Override
    public void onBackPressed() {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          // The dialog cannot be dismissed by back or by an outside tap, so one of the two buttons
          // must be pressed; only Yes saves state.
          builder.setMessage("Survey is not finished! Do you want to exit?")
                  .setCancelable(false)
                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                          Holder.saveSurveyState(ListActivity.this);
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
	public void onStop() {
		// Each lifecycle callback below shows a toast naming itself before deferring to the
		// superclass.
		Toast.makeText(getApplicationContext(), "onStopCalled", Toast.LENGTH_LONG).show();
		super.onStop();
	}
	
	@Override
	public void onPause() {
		Toast.makeText(getApplicationContext(), "onPauseCalled", Toast.LENGTH_LONG).show();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		Toast.makeText(getApplicationContext(), "onDestroyCalled", Toast.LENGTH_LONG).show();
		super.onDestroy();
	}
	
	public void prevQuestion() {
		if(checkEmpty()) {
			Holder.prev(this);
		}
		else {
			alertDiscardMessage(-1);
		}
	}
	
	public void nextQuestion() {
		checkReqAndSkip();
	}
	
	private boolean checkEmpty() {
		// The answer is the zero-based spinner position as text, so the third option gives "2",
		// not the option's label.
		answer = Integer.toString(list.getSelectedItemPosition());
		if(answer.isEmpty()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private void checkReqAndSkip() {
		boolean empty = checkEmpty();
		
		// These are placeholder values; they are read only on the can_skip path, where both come
		// from skip_to.
		int sf = -10;
		int st = -10;
		if(can_skip == 1) {
			// skip_to has the form "option^target", split on the last caret: "3^7" gives sf 3 and
			// st 7.
			sf = Integer.parseInt(skip_to.substring(0, skip_to.lastIndexOf("^")));
			st = Integer.parseInt(skip_to.substring(skip_to.lastIndexOf("^") + 1));
			
			System.out.println("sf: "+sf+" st: "+st);
		}
		
		//required question
		if(req == 1) {
			// if empty or didn't change
			if(empty || changed == 0) {
				Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
			}
			else {
				// skip
				if(can_skip == 1) {
					submitAnswerAndSkip(sf, st);
				}
				else {
					submitAnswer();
				}
			}
		}
		// not required question
		else {
			// An optional question with nothing chosen asks to discard, and Yes moves forward
			// through submit(1).
			if(empty || changed != 1) {
				alertDiscardMessage(1);
			}
			else {
				if(can_skip == 1) {
					submitAnswerAndSkip(sf, st);
				}
				else {
					submitAnswer();
				}
			}
		}
	}
	
	/**
	 * _to picks the move after discarding: 1 goes to the next question, -1 to the previous one,
	 * and any other value clears the answer without moving.
	 */
	public void alertDiscardMessage(final int _to) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Answer is empty. Discard answer?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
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
	
	public void submitAnswerAndSkip(int _sf, int _st) {
		// sf is one-based, so it is lowered to match the zero-based answer. With skip_to "3^7" and
		// the third option chosen, answer "2" equals 2 and the survey jumps to question 7.
		_sf = _sf-1;
		System.out.println("answer: "+answer+" _sf: "+_sf+" st: "+_st);
		// The location question reverses the rule: the matching option asks about adding a new
		// location, and any other option jumps to st.
		if(num == -2) {
			System.out.println("Num: -2");
			if (Integer.parseInt(answer) == _sf) {
				alertNewLocation();
			} else {
				System.out.println("Answer: "+answer+" - Skip To: "+_st);
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			}
		}
		else {
			// parseInt needs a numeric answer, which checkEmpty provides by storing the position.
			if(Integer.parseInt(answer) == _sf) {
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			}
			else {
				submitAnswer();
			}
		}
	}
	
	public void submitAnswer() {
		Holder.nextWithAnswer(this, answer);
	}
	
	public void submit(int _to) {
		if(_to == 1) {
			Holder.next(this);
		}
		else if(_to == -1) {
			Holder.prev(this);
		}
	}
	
	/**
	 * Yes submits the answer to the next question in order, without the skip; No only closes the
	 * dialog and stays on this question.
	 */
	private void alertNewLocation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to add a new location?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Holder.nextWithAnswer(ListActivity.this, answer);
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
		getMenuInflater().inflate(R.menu.menu_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Next item is handled here; every selection is still passed to the superclass.
		if (item.getItemId() == R.id.actionNextList) {
			nextQuestion();
		}
		
		return super.onOptionsItemSelected(item);
	}

}
