/*
 * Handles incoming Google Cloud Messaging intents on the service's worker thread and turns them
 * into notifications. Send-error and deleted-message types post a notification directly; regular
 * messages wait about 25 seconds, then map the integer in "key1" to a survey update notice, or to
 * a phone confirmation when it is -1. Update notices are posted only while SessionManager reports
 * a login and open MainActivity; the confirmation is posted regardless and opens Form. Both paths
 * hand the notice code to NotificationSessionManager and post under one notification id, so a
 * newer notice replaces the previous one. The receiver's wake lock is released once the intent is
 * processed.
 */
package com.brirodor.mobilesurvey;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService{
    /**
     * Shared by both posting methods, so only the latest notification stays visible.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private String title;
    private String text;
    NotificationCompat.Builder builder;
    SessionManager session;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * IntentService runs this off the main thread, one intent at a time, so the sleeps below do
     * not block the UI.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        System.out.println("in here");

        
        // Empty extras skip all handling, but the wake lock is still released at the end.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message
             * type is ignored.
             * */
        	System.out.println("extra exist");
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Error", "Send error: " + extras.toString(),0);
                System.out.println("error");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted", "Deleted messages on server: " + extras.toString(),0);
                System.out.println("delete message");
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 5; i++) {
                    try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
                // Post notification of received message.
                
                System.out.println("Key 1: "+extras.getString("key1"));
                // Codes 1 to 7 each post an update notice carrying the same code as its
                // notification session id; -1 uses key2 as the title and key3 as the message of a
                // confirmation; any other code posts a generic notice with id 0.
                if(Integer.parseInt(extras.getString("key1")) == 1) { //survey version update
	                sendNotification("New Survey Version Update!", "Open this to update survey data.",1);
	                System.out.println("send notification 1");
                } else if(Integer.parseInt(extras.getString("key1")) == 2){ //survey location update
                	sendNotification("New Survey Location Update!", "Open this to update survey data.",2);
                	System.out.println("send notification 2");
	            } else if(Integer.parseInt(extras.getString("key1")) == 3){ //survey group update
	            	sendNotification("New Survey Group Update!", "Open this to update survey data.",3);
	            	System.out.println("send notification 3");
	            } else if(Integer.parseInt(extras.getString("key1")) == 4){ //survey question update
            		sendNotification("New Survey Question Update!", "Open this to update survey data.",4);
            		System.out.println("send notification 4");
            	} else if(Integer.parseInt(extras.getString("key1")) == 5){ //new survey group
	            	sendNotification("New Survey Group!", "Open this to update survey data.",5);
	            	System.out.println("send notification 5");
	            } else if(Integer.parseInt(extras.getString("key1")) == 6){ //update survey questions 
            		sendNotification("Survey Question Update!", "Open this to update survey data.",6);
            		System.out.println("send notification 6");
            	} else if(Integer.parseInt(extras.getString("key1")) == 7){ //update survey groups
	            	sendNotification("Survey Group Update!", "Open this to update survey data.",7);
	            	System.out.println("send notification 7");
	            } else if(Integer.parseInt(extras.getString("key1")) == -1){
	            	confirmPhone(extras.getString("key2"), extras.getString("key3"), -1);
	            } else{ //other notification
	            	sendNotification("Other Notification", "Notification",0);
	            }               
                
                System.out.println("receive"+extras.getString("key1")); 
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void confirmPhone(String _title, String _msg, int _id) 
    {
    	System.out.println("confirm notified");
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, Form.class);
        NotificationSessionManager notifMgr = new NotificationSessionManager(getApplicationContext());
        // The code is recorded through NotificationSessionManager before the notification is
        // posted.
        notifMgr.createNotificationSession(_id);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and updates
        // its extras instead of making another.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Falls back to the default ringtone and then the alarm sound when no notification sound
        // is set.
        Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(notifSound == null)
        	notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if(notifSound == null)
        	notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        title = _title;
        text = _msg;
        // The vibration pattern starts after 200 ms, then alternates 200 ms on and off.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setVibrate(new long[]{ 200, 200, 200, 200, 200 })
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                          R.drawable.ic_profile))
                .setSmallIcon(R.drawable.ic_launcher)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setSound(notifSound);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
    
    /**
     * Posts only while SessionManager reports a login, opening MainActivity; otherwise the notice
     * is dropped and only logged.
     */
    private void sendNotification(String _title, String _msg, int _id) {
		session = new SessionManager(getApplicationContext());
		System.out.println("dothis");
		System.out.println(session.isLoggedIn());
		if(session.isLoggedIn()){
			System.out.println("logged in and notified");
			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(this, MainActivity.class);
			NotificationSessionManager notifMgr = new NotificationSessionManager(getApplicationContext());
			notifMgr.createNotificationSession(_id);
	
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if(notifSound == null)
				notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if(notifSound == null)
				notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	        
			title = _title;
			text = _msg;
		    NotificationCompat.Builder mBuilder =
		            new NotificationCompat.Builder(this)
		            .setContentIntent(contentIntent)
		            .setDefaults(Notification.DEFAULT_LIGHTS)
					.setAutoCancel(true)        	
	                .setVibrate(new long[]{ 200, 200, 200, 200, 200 })
	                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
	                                          R.drawable.ic_profile))
					.setSmallIcon(R.drawable.ic_launcher)
					.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
					.setContentText(text)
					.setSound(notifSound);
					
		    // Reusing NOTIFICATION_ID replaces any notice already shown by this service.
		    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		} else
			System.out.println("notify cancelled - device not logged in");
	}
}
