/*
 * Keeps an unfinished-survey flag, along with the version id, qv_num and location id, in a private
 * SharedPreferences file. createSurveySession sets them all, and isNotFinished and
 * getSurveyDetails read them back. sessionContinued and finishSession clear every stored key.
 * checkSurveySession sends the user to MainActivity when no unfinished survey is marked.
 */
package com.brirodor.mobilesurvey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SurveySessionManager {
	public static final String KEY_V_ID = "v_id";
	public static final String KEY_QV_NUM = "qv_num";
	public static final String KEY_LOC_ID = "loc_id";
	private static final String PREFERENCES_NAME = "SurveyPreferences";
	private static final String IS_NOT_FINISHED = "IsNotFinished";
	
	Context mContext;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	DatabaseHelper db;

	public SurveySessionManager(Context context) {
		db = new DatabaseHelper(context);
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_NAME,
				PRIVATE_MODE);
		mEditor = mSharedPreferences.edit();
		mEditor.apply();
	}

	public void createSurveySession(String _vid, String _qvnum, String _locid) {
		// commit() writes synchronously, so a later read sees the new session right away.
		mEditor.putBoolean(IS_NOT_FINISHED, true);
		mEditor.putString(KEY_V_ID, _vid);
		mEditor.putString(KEY_QV_NUM, _qvnum);
		mEditor.putString(KEY_LOC_ID, _locid);
		mEditor.commit();
	}

	public void checkSurveySession() {
		if (!isNotFinished()) {
			Intent i = new Intent(mContext, MainActivity.class);
			// NEW_TASK allows starting an activity from a non-activity Context; CLEAR_TOP removes
			// any activities above an existing MainActivity.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	public HashMap<String, String> getSurveyDetails() {
		HashMap<String, String> survey = new HashMap<String, String>();
		// Keys that were never set, or were cleared, map to null.
		survey.put(KEY_V_ID, mSharedPreferences.getString(KEY_V_ID, null));
		survey.put(KEY_QV_NUM, mSharedPreferences.getString(KEY_QV_NUM, null));
		survey.put(KEY_LOC_ID, mSharedPreferences.getString(KEY_LOC_ID, null));
		return survey;
	}

	public void sessionContinued() {
		// clear() removes every key in this preferences file, including the unfinished flag, so
		// isNotFinished then returns false.
		mEditor.clear();
		mEditor.commit();
	}

	public void finishSession() {
		sessionContinued();
	}

	public boolean isNotFinished() {
		return mSharedPreferences.getBoolean(IS_NOT_FINISHED, false);
	}
}
