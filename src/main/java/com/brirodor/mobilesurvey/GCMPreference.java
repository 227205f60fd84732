/*
 * Reads and writes a single registration id string in a private shared-preferences file.
 */
package com.brirodor.mobilesurvey;

import android.content.Context;
import android.content.SharedPreferences;

class GCMPreference {
	/**
	 * Store registration status in Shared Prefs
	 */
	private static final String PREFERENCE_NAME = "GCM_name";
	private static final String PROPERTY_REG_ID = "GCM_regId";

	static String getRegistrationId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no id has been stored yet.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		return registrationId;
	}

	static void setRegistrationId(Context context, String regId)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}
}
