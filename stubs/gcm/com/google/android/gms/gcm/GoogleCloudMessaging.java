/*
 * Stand-in for the Google Cloud Messaging client, which no package registry serves. It holds only
 * the members that the app calls. register hands out a registration id made on this device for
 * this app instance; no message ever comes from Google's servers.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;
    private final Context context;
    private String registrationId;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /** The id for this app instance, made on the first call; the sender ids are not checked. */
    public synchronized String register(String... senderIds) {
        if (registrationId == null) {
            registrationId = context.getPackageName() + ":" + UUID.randomUUID();
        }
        return registrationId;
    }

    /**
     * GCM delivers messages as com.google.android.c2dm.intent.RECEIVE broadcasts; the extra
     * "message_type" names a deleted or send-error notice, and a plain message has none.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
