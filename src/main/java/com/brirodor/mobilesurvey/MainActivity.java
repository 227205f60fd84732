/*
 * Entry screen after login: it checks the session, toasts when opened after a submitted survey,
 * and may then raise two dialogs. An unfinished survey kept by SurveySessionManager can be resumed
 * by rebuilding Holder at the saved version, question number and location, or discarded by
 * deleting its stored answers and ending that session. A pending update notice, once acknowledged,
 * is cleared and the user is logged out so the data is downloaded at the next login.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Main screen: the survey list and the group list. It offers to resume an unfinished survey and
 * tells of pending updates, which are downloaded by logging in again.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Set in onCreate before any dialog can call logout(), which reads the username from it.
	 */
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		session = new SessionManager(getApplicationContext());
		session.checkLogin();

		if (getIntent().getIntExtra("submit_survey", 0) == 1) {
			Toast.makeText(getApplicationContext(), "Survey is finished!", Toast.LENGTH_LONG).show();
		}

		final SurveySessionManager ss = new SurveySessionManager(getApplicationContext());
		if (ss.isNotFinished()) {
			final HashMap<String, String> survey = ss.getSurveyDetails();
			final DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			new AlertDialog.Builder(this)
					.setMessage("You have an unfinished survey. Do you want to continue it?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Holder has to be rebuilt from the saved version, question number and
							// location before Holder.next can continue from that point.
							new Holder(db, survey.get(SurveySessionManager.KEY_V_ID),
									survey.get(SurveySessionManager.KEY_QV_NUM),
									survey.get(SurveySessionManager.KEY_LOC_ID), MainActivity.this);
							Holder.next(MainActivity.this);
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Drops the answers already saved for that version and location, then
							// ends the survey session so the offer is not raised again on the next
							// start.
							db.deleteUnfinishedAnswers(survey.get(SurveySessionManager.KEY_V_ID),
									survey.get(SurveySessionManager.KEY_LOC_ID));
							ss.finishSession();
						}
					})
					.create().show();
		}

		final NotificationSessionManager notifMgr = new NotificationSessionManager(getApplicationContext());
		if (notifMgr.isNotified()) {
			new AlertDialog.Builder(this)
					.setMessage("Survey data has been updated (" + notifMgr.getUpdateStatus()
							+ "). Please log in again to download it.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							notifMgr.completeNotification();
							logout();
						}
					})
					.create().show();
		}
	}

	private void logout() {
		session.logoutUser(session.getUserDetails().get(SessionManager.KEY_USERNAME));
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionLogout) {
			logout();
		}
		return super.onOptionsItemSelected(item);
	}
}
