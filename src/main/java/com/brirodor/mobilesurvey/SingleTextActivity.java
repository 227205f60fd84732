/*
 * Shows one text-entry survey question and checks the answer before handing it to Holder. onCreate
 * reads the question, its type, whether it is required, and its limits and skip rule from the
 * Intent extras. The action-bar Next item runs checkReqAndSkip, which calls checkEmpty to rebuild
 * the shared fields answer and valid from the input field. It then either shows a Toast, asks
 * whether to discard the answer, or moves on through Holder with or without a skip. The back
 * button asks before saving the survey state through Holder.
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
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SingleTextActivity extends ActionBarActivity {

	TextView question, hint;
	EditText single;
	String answerRes;
	/**
	 * Value handed to Holder; checkEmpty resets it to empty on every call and fills it only when
	 * the input passes validation.
	 */
	private String answer;
	int prev;
	/**
	 * type picks the validation: 1 is a number in range, 2 an e-mail, 3 a phone number, and any
	 * other value is free text; req 1 marks the question required; can_skip 1 turns on the rule
	 * held in skip_to.
	 */
	private int num, type, req;
	/**
	 * Inclusive bounds, read from the "answers" extra only when type is 1.
	 */
	private int limitMin, limitMax;
	/**
	 * Holds "kind^threshold^target"; checkReqAndSkip splits it at the last '^' into the comparison
	 * part and the question number to jump to.
	 */
	private String skip_to;
	private int can_skip;
	/**
	 * Set by checkEmpty; it keeps its old value when the field is empty or the type is free text,
	 * but every reader tests empty first.
	 */
	private boolean valid = false;

	/**
	 * Instantiating one of specified question: single line text
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_text);

		// For example, num 3 and all 10 give the title "Question 3 (out of 10)"; missing extras
		// show 0.
		setTitle("Question " + getIntent().getIntExtra("num", 0) + " (out of "
				+ getIntent().getIntExtra("all", 0) + ")");

		question = (TextView) findViewById(R.id.singleTextQuestionText);
		hint = (TextView) findViewById(R.id.singleTextDetailText);
		single = (EditText) findViewById(R.id.singleTextAnswerText);
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		type = getIntent().getIntExtra("type", 0);
		// A missing "req" extra defaults to 1, so the question counts as required.
		req = getIntent().getIntExtra("req", 1);
		num = getIntent().getIntExtra("num", -1);
		can_skip = getIntent().getIntExtra("can_skip", 0);
		skip_to = getIntent().getStringExtra("skip_to");
		answerRes = "";
		prev = getIntent().getIntExtra("prev", 0);
		answerRes = getIntent().getStringExtra("answer_res");

		question.setText(getIntent().getStringExtra("question"));
		if (req == 1)
			hint.setText(getIntent().getStringExtra("hint")
					+ "\n[required question - wajib dijawab]");
		else
			hint.setText(getIntent().getStringExtra("hint"));

		if (type == 1) { // number
			System.out.println("do1");
			single.setInputType(InputType.TYPE_CLASS_NUMBER);
			System.out.println("do2");
			// "answers" must be "min^max", for example "1^100" gives limits 1 to 100; a missing or
			// non-numeric part throws while the activity starts.
			String[] answer = getIntent().getStringExtra("answers").split("\\^");
			limitMin = Integer.parseInt(answer[0]);
			limitMax = Integer.parseInt(answer[1]);
			System.out.println("Answers: " + answer[0] + "-" + answer[1]);
			System.out.println("do3");
			System.out.println("do4");
		} else if (type == 2) // email
			single.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		else if (type == 3) // phone
			single.setInputType(InputType.TYPE_CLASS_PHONE);
		answer = "";
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed by back or an outside tap; Yes saves the survey state
		// through Holder, No just closes it.
		builder.setMessage("Survey is not finished! Do you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Holder.saveSurveyState(SingleTextActivity.this);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_single_text, menu);
		// Each menu title is wrapped in an 18dip AbsoluteSizeSpan, so the action-bar text matches
		// the 18sp question text.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			SpannableString s = new SpannableString(menu.getItem(i).getTitle()
					.toString());
			int len = s.length();
			s.setSpan(new AbsoluteSizeSpan(18, true), 0, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			item.setTitle(s);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		if (item.getItemId() == R.id.actionNextSingleText)
			next();
		// The super result is returned even after next() has handled the item.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Goes back at once when the field is empty; otherwise asks first, and Yes drops the answer
	 * and calls submit(-1).
	 */
	public void prev() {
		if (checkEmpty())
			Holder.prev(this);
		else
			// if answer isn't empty
			alertDiscardMessage(-1);
	}

	public void next() {
		checkReqAndSkip();
	}

	/**
	 * Returns true only when the field is empty; otherwise it validates the text for the current
	 * type, sets valid, and copies the text into answer only if it passes.
	 */
	private boolean checkEmpty() {
		boolean result = false;
		answer = "";
		if (!single.getText().toString().isEmpty()) {
			if (type == 1) { // check if number is in range
				// The stored answer is the parsed value written out again, so "007" is stored as
				// "7". A number too long for an int is out of range too.
				try {
					int inputNumber = Integer.parseInt(single.getText().toString());
					// Bounds are inclusive: with limits 1 and 100, input "100" is valid and "101"
					// is not.
					if (inputNumber >= limitMin && inputNumber <= limitMax) {
						valid = true;
						answer = Integer.toString(inputNumber);
					} else
						valid = false;
				} catch (NumberFormatException e) {
					valid = false;
				}
			} else if (type == 2) { // check if email is valid
				// matches() needs the whole text to fit the pattern, so extra text around an
				// address fails.
				if (Patterns.EMAIL_ADDRESS.matcher(single.getText().toString())
						.matches()) {
					valid = true;
					answer = single.getText().toString();
				} else
					valid = false;
			} else if (type == 3) { // check if phone is valid
				if (Patterns.PHONE.matcher(single.getText().toString())
						.matches()) {
					valid = true;
					answer = single.getText().toString();
				} else
					valid = false;
			} else
				answer = single.getText().toString();
		} else
			result = true;
		return result;
	}

	private void checkReqAndSkip() {
		// Must run first: the branches below read the answer and valid values it has just rebuilt.
		boolean empty = checkEmpty();

		if (type == 1) {
			String sf = "";
			int st = -10;
			if (can_skip == 1) {
				// For example, skip_to "3^50^7" gives sf "3^50" and st 7; st stays -10 when
				// skipping is off.
				sf = skip_to.substring(0, skip_to.lastIndexOf("^"));
				st = Integer.parseInt(skip_to.substring(skip_to
						.lastIndexOf("^") + 1));
				System.out.println("sf: " + sf + " st: " + st
						+ " skippedAnswer: " + sf);
			}

			// A required question stays on screen with a Toast until the input is filled in and
			// valid.
			if (req == 1) {
				if (empty)
					Toast.makeText(
							getApplicationContext(),
							"Please input answer completely. This is required question.",
							Toast.LENGTH_LONG).show();
				else if (!valid)
					Toast.makeText(
							getApplicationContext(),
							"Please input number limit correctly. Limit is between "
									+ limitMin + " to " + limitMax + ".",
							Toast.LENGTH_LONG).show();
				else {
					if (can_skip == 1)
						submitAnswerAndSkip(sf, st);
					else
						submitAnswer();
				}
			} else {
				// An optional question moves on only with a valid answer; an empty or invalid one
				// asks whether to discard it and go forward.
				if (!empty && valid) {
					if (can_skip == 1)
						submitAnswerAndSkip(sf, st);
					else
						submitAnswer();
				} else
					alertDiscardMessage(1);
			}
		} else if (type == 2) {
			if (req == 1) {
				if (empty)
					Toast.makeText(
							getApplicationContext(),
							"Please input answer completely. This is required question.",
							Toast.LENGTH_LONG).show();
				else if (!valid)
					Toast.makeText(getApplicationContext(),
							"Please input e-mail format correctly.",
							Toast.LENGTH_LONG).show();
				else
					submitAnswer();
			} else {
				if (!empty && valid)
					submitAnswer();
				else
					alertDiscardMessage(1);
			}
		} else if (type == 3) {
			if (req == 1) {
				if (empty)
					Toast.makeText(
							getApplicationContext(),
							"Please input answer completely. This is required question.",
							Toast.LENGTH_LONG).show();
				else if (!valid)
					Toast.makeText(getApplicationContext(),
							"Please input phone number correctly.",
							Toast.LENGTH_LONG).show();
				else
					submitAnswer();
			} else {
				if (!empty && valid)
					submitAnswer();
				else
					alertDiscardMessage(1);
			}
		} else {
			// Free text has no validation, so any non-empty input is submitted as typed.
			if (req == 1) {
				if (empty)
					Toast.makeText(
							getApplicationContext(),
							"Please input answer completely. This is required question.",
							Toast.LENGTH_LONG).show();
				else {
					submitAnswer();
				}
			} else {
				if (!empty) {
					submitAnswer();
				} else
					alertDiscardMessage(1);
			}
		}
	}

	/**
	 * _to is passed to submit: 1 goes to the next question and -1 to the previous one.
	 */
	public void alertDiscardMessage(int _to) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Answer not completed. Discard answer?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The answer is cleared before moving, and submit hands no answer
								// to Holder.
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

	/**
	 * _sf is "kind^threshold", and answer is already a valid integer string here. For example,
	 * with "3^50", st 7 and answer "60", 60 > 50, so Holder jumps to question 7 with the answer;
	 * with "40" it moves on normally.
	 */
	public void submitAnswerAndSkip(String _sf, int _st) {
		System.out.println("answer: " + answer + " _sf: " + _sf + " st: "
				+ _st);
		String[] limit = _sf.split("\\^");
		// Kind 1 skips when the answer is below the threshold, 2 when it equals it, 3 when it is
		// above it.
		if (Integer.parseInt(limit[0]) == 1) // less than
		{
			if (Integer.parseInt(answer) < Integer.parseInt(limit[1]))
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			else
				submitAnswer();
		} else if (Integer.parseInt(limit[0]) == 2) // equals
		{
			if (Integer.parseInt(answer) == Integer.parseInt(limit[1]))
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			else
				submitAnswer();
		} else if (Integer.parseInt(limit[0]) == 3) // greater than
		{
			if (Integer.parseInt(answer) > Integer.parseInt(limit[1]))
				Holder.nextWithSkipAndAnswer(this, answer, _st);
			else
				submitAnswer();
		}
	}

	public void submitAnswer() {
		Holder.nextWithAnswer(this, answer);
	}

	public void submit(int _to) {
		// Any _to other than 1 or -1 does nothing.
		if (_to == 1)
			Holder.next(this);
		else if (_to == -1)
			Holder.prev(this);
	}
}
