/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
 * served here): the service the library calls with a new registration token and with each
 * message it receives. Nothing connects to Firebase; whoever plays the library calls the two
 * hooks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A message arrived for this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The library issued a new registration token for this app. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
