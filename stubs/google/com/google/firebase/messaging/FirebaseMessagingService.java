/*
 * Stand-in for Firebase Cloud Messaging (not rebuilt here): the service the host delivers push
 * messages to. Nothing delivers here; a caller hands a RemoteMessage to onMessageReceived as the
 * Firebase host would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
