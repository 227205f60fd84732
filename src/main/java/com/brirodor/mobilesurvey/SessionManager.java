/*
 * Keeps the logged-in user's details in a private SharedPreferences file, "LoginPreferences", and
 * opens the Form activity when there is no session or on logout. createLoginSession stores seven
 * fields plus a login flag. isLoggedIn and checkLogin read the flag, getUserDetails reads the
 * fields back, and logoutUser wipes them all. Every instance opens the same file, so a session
 * written through one is seen by all.
 */
package com.brirodor.mobilesurvey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	private static final String PREFERENCES_NAME = "LoginPreferences";
	private static final String IS_LOGIN = "IsLoggedIn";
	
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";
    
    public static final String KEY_MAC = "mac";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SSID = "ssid";
    

	Context mContext;
	
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	
	public SessionManager(Context context) {
		this.mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, PRIVATE_MODE);
		mEditor = mSharedPreferences.edit();
		// The editor stays in mEditor and is reused by createLoginSession and logoutUser.
		mEditor.apply();
	}
	
	public void createLoginSession(String uname, String name, String email, String phone, String mac, String token,String ssid){   
		mEditor.putBoolean(IS_LOGIN, true);
		mEditor.putString(KEY_USERNAME, uname);
		mEditor.putString(KEY_NAME, name);
		mEditor.putString(KEY_EMAIL, email);
		mEditor.putString(KEY_PHONE, phone);
		mEditor.putString(KEY_MAC, mac);
		mEditor.putString(KEY_TOKEN, token);
		mEditor.putString(KEY_SSID, ssid);
		
		// commit writes synchronously, so the flag and details are stored before the method
		// returns.
		mEditor.commit();
	}
	
	public void checkLogin(){
		// Nothing happens when the flag is set; only a missing or false flag opens Form.
		if(!this.isLoggedIn()){
			Intent intent = new Intent(mContext, Form.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	public HashMap<String, String> getUserDetails(){
		HashMap<String, String> user = new HashMap<String, String>();
		
		// Keys never stored map to null, so the returned map always holds all seven keys.
		user.put(KEY_USERNAME, mSharedPreferences.getString(KEY_USERNAME, null));
		user.put(KEY_NAME, mSharedPreferences.getString(KEY_NAME, null));
		user.put(KEY_EMAIL, mSharedPreferences.getString(KEY_EMAIL, null));
		user.put(KEY_PHONE, mSharedPreferences.getString(KEY_PHONE, null));
		user.put(KEY_MAC, mSharedPreferences.getString(KEY_MAC, null));
		user.put(KEY_TOKEN, mSharedPreferences.getString(KEY_TOKEN, null));
		user.put(KEY_SSID, mSharedPreferences.getString(KEY_SSID, null));
		return user;
	}
	
	public void logoutUser(String uname){
		// read the e-mail before the preferences are cleared
		String mail = mSharedPreferences.getString(KEY_EMAIL, null);
		// clear also removes IS_LOGIN, so isLoggedIn returns false afterwards.
		mEditor.clear();
		mEditor.commit();
		Intent logOut = new Intent(mContext, Form.class);
		// The saved e-mail, null if none was stored, reaches Form as the "mail" extra.
		logOut.putExtra("mail", mail);
		logOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		logOut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(logOut);
	}
	
	public boolean isLoggedIn(){
		return  mSharedPreferences.getBoolean(IS_LOGIN, false);
	}
	
}
