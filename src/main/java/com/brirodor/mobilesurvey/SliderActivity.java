/*
 * Shows one survey question answered with a SeekBar that steps from a minimum toward a maximum in
 * fixed increments. onCreate reads the question, its limits and its skip rule from the Intent
 * extras, and sets up a listener that turns the bar position into a value. The value becomes the
 * shared answer only when the user lifts their finger. The Next item then checks whether the
 * question is required and hands the answer to Holder, skipping ahead when the rule matches. Back
 * and discard dialogs also route through Holder.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class SliderActivity extends ActionBarActivity {
    

    TextView question, hint;
    private TextView textViewMin, textViewMax, textViewResult;
    private SeekBar seekBar;
    String answerRes;
    private String answer;
    int prev;
    private int num, req;
    /**
     * range is the step size; the slider values are min, min+range, min+2*range and so on.
     */
    private int min, max, range;
    private String skip_to;
    /**
     * 1 turns on the "kind^threshold^target" rule in skip_to.
     */
    private int can_skip;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        
        setTitle("Question "+getIntent().getIntExtra("num",0)+" (out of "+getIntent().getIntExtra("all",0)+")");
        
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        textViewMin = (TextView)findViewById(R.id.textViewMin);
        textViewMax = (TextView)findViewById(R.id.textViewMax);
        textViewResult = (TextView)findViewById(R.id.textViewResult);
        question = (TextView)findViewById(R.id.sliderQuestionText);
        hint = (TextView)findViewById(R.id.sliderDetailText);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        
        // Missing extras default to required, a 0 to 10 scale and a step of 2.
        req = getIntent().getIntExtra("req", 1);
        num = getIntent().getIntExtra("num",-1);
        can_skip = getIntent().getIntExtra("can_skip",0);
        skip_to = getIntent().getStringExtra("skip_to");
        answerRes = "";
        prev = getIntent().getIntExtra("prev", 0);
        answerRes = getIntent().getStringExtra("answer_res");
        
        min = getIntent().getIntExtra("min", 0);
        max = getIntent().getIntExtra("max", 10);
        range = getIntent().getIntExtra("range", 2);
        question.setText(getIntent().getStringExtra("question"));
        if(req==1)
            hint.setText(getIntent().getStringExtra("hint")+"\n[required question - wajib dijawab]");
        else
            hint.setText(getIntent().getStringExtra("hint"));
        textViewMin.setText(Integer.toString(min)); 
        textViewMax.setText(Integer.toString(max));
        // The answer stays empty until the slider is released, so an untouched slider counts as
        // unanswered.
        answer = "";
        
        // number of steps between min and max
        int val = (max - min) / range;
        // Integer division: min 0, max 10 and range 3 give 3 steps, so the top value is 9, not 10.
        // A range of 0 throws ArithmeticException here.
        seekBar.setMax(val);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {   
            
            // Starts at min, so a release without movement still records min.
            float progress =  min;
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textViewResult.setText("Result: " + progress);
                // Float.toString gives a string such as "6.0", which is what Holder receives.
                answer = Float.toString(progress);
            }
         
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
         
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            	// For example, min 0, range 2 and bar position 3 give 6.0.
            	progress =   min + range *  progresValue;
            }
        });    
    }
    
    @Override
    public void onBackPressed() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// The dialog cannot be dismissed by back or an outside tap; Yes saves the survey state
    	// through Holder, No just closes it.
    	builder.setMessage("Survey is not finished! Do you want to exit?")
    	       .setCancelable(false)
    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	           @Override
    			public void onClick(DialogInterface dialog, int id) {
    	        	   Holder.saveSurveyState(SliderActivity.this);
    	           }
    	       })
    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	           @Override
    			public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
     
    /**
     * Goes back at once when nothing was chosen; otherwise asks first, and Yes drops the answer
     * and goes back.
     */
    public void prevQuestion() {
    	if(checkEmpty())
			Holder.prev(this);
		else // if answer isn't empty
			alertDiscardMessage(-1);
    }
    
    public void nextQuestion() {
    	checkReqAndSkip();
    }
    
    /**
     * Tests only the stored answer, which is set on release, not the bar position.
     */
    private boolean checkEmpty() {
		return (answer.isEmpty());
	}
    
    private void checkReqAndSkip() {
    	boolean empty = checkEmpty();
    	String sf = "";
    	int st = -10;
    	if(can_skip == 1) {
			// For example, skip_to "1^5^9" gives sf "1^5" and st 9.
			sf = skip_to.substring(0, skip_to.lastIndexOf("^"));
			st = Integer.parseInt(skip_to.substring(skip_to.lastIndexOf("^")+1));
			System.out.println("sf: " + sf + " st: " + st);
		}
    	
    	// A required question shows a Toast until the slider has been moved; an optional empty one
    	// asks whether to move on without an answer.
    	if(req==1) {
    		if(empty)
    			Toast.makeText(getApplicationContext(), "Please slide to input answer. This is required question.", Toast.LENGTH_LONG).show();
    		else {
    			if(can_skip == 1)
	    			submitAnswerAndSkip(sf, st);
	    		else 
	    			submitAnswer();
			}
    	}
    	else {
    		if(!empty) {
    			if(can_skip == 1)
	    			submitAnswerAndSkip(sf, st);
	    		else 
	    			submitAnswer();
			}
    		else
    			alertDiscardMessage(1);
    	}
    }
    
    /**
     * _to is passed to submit: 1 goes forward and -1 goes back. Yes clears the answer first.
     */
    public void alertDiscardMessage(int _to)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Answer is empty. Discard answer?")
    	       .setCancelable(false)
    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	           @Override
    			public void onClick(DialogInterface dialog, int id) {
    				answer = "";
    				submit(_to);
    	           }
    	       })
    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	           @Override
    			public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
	}
    
    public void submitAnswerAndSkip(String _sf, int _st) {
		System.out.println("answer: " + answer + " _sf: " + _sf + " _st: " + _st);
		// Both sides are compared as floats, so answer "4.0" with "1^5" is below 5 and jumps to
		// _st.
		String[] skipfrom = _sf.split("\\^");
		int choice = Integer.parseInt(skipfrom[0]);
		
		if(choice == 1) {
			if(Float.parseFloat(answer) < Float.parseFloat(skipfrom[1]))
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			else
				submitAnswer();
		}
		else if(choice == 2) {
			// Equality works for whole steps: Float.parseFloat("6.0") equals
			// Float.parseFloat("6").
			if(Float.parseFloat(answer) == Float.parseFloat(skipfrom[1]))
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			else
				submitAnswer();
		}
		else if(choice == 3) {
			if(Float.parseFloat(answer) > Float.parseFloat(skipfrom[1]))
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			else
				submitAnswer();
		}
		else
			submitAnswer();
	}
 	
    public void submitAnswer() {
    	Holder.nextWithAnswer(this, answer);
    }
    
	/**
	 * Any _to other than 1 or -1 does nothing.
	 */
	public void submit(int _to) {
		if(_to == 1)
			Holder.next(this);
		else if(_to == -1)
			Holder.prev(this);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slider, menu);
        // Each menu title gets an 18dip AbsoluteSizeSpan to match the 18sp question text.
        for(int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
			int len = s.length();
			s.setSpan(new AbsoluteSizeSpan(18, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			item.setTitle(s);
		}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if(item.getItemId()==R.id.actionNextSlider)
        	nextQuestion();
        // The super result is returned even after nextQuestion has run.
        return super.onOptionsItemSelected(item);
    }

}
