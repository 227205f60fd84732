/*
 * Tracks pending notification ids in a private SharedPreferences file as a boolean flag plus one
 * "^"-joined string. createNotificationSession sets the flag and appends ids, and
 * completeNotification wipes the file. checkNotified opens MainActivity only when the flag is
 * unset. One editor is created in the constructor and reused by every write.
 */
package com.brirodor.mobilesurvey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NotificationSessionManager {
    // Shared preferences file name
    private static final String PREFERENCES_NAME = "NotificationsPreferences";

    private static final String IS_NOTIFICATION = "IsNotification";

    public static final String KEY_UPDATE = "updates";

    SharedPreferences mSharedPreferences;

    SharedPreferences.Editor mEditor;

    Context mContext;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public NotificationSessionManager(Context context){
        this.mContext = context;
        this.mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, PRIVATE_MODE);
        this.mEditor = mSharedPreferences.edit();
        mEditor.apply();
    }

    /**
     * The first call stores the id alone; later calls append to it. For example, ids 5 then 7
     * leave "5^7". The flag stays set until completeNotification.
     */
    public void createNotificationSession(int notification){
        if(isNotified()){
            String notifTemp = mSharedPreferences.getString(KEY_UPDATE, null);
            mEditor.remove(KEY_UPDATE);
            mEditor.commit();
            notifTemp = notifTemp + "^" + Integer.toString(notification);
            mEditor.putString(KEY_UPDATE, notifTemp);
            mEditor.commit();
            System.out.println("notifTemp: " +notifTemp);
        } else {
            mEditor.putBoolean(IS_NOTIFICATION, true);
            mEditor.putString(KEY_UPDATE,Integer.toString(notification));
            mEditor.commit();
            System.out.println("notification: " +notification);
        }

    }

    public void checkNotified(){
        if(!this.isNotified()){
            Intent i = new Intent(mContext,MainActivity.class);

            //Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    public void completeNotification(){
        // Clearing drops every key, including the flag, so isNotified returns false and
        // getUpdateStatus returns null afterwards.
        mEditor.clear();
        mEditor.commit();
    }

    public boolean isNotified(){
        return mSharedPreferences.getBoolean(IS_NOTIFICATION, false);
    }

    public String getUpdateStatus(){
        return mSharedPreferences.getString(KEY_UPDATE, null);
    }
}
