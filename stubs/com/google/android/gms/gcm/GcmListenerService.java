package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the push library's listener service. The push host starts it with a message in
 * the intent's extras ("from" names the sender); the extras are handed to onMessageReceived.
 */
public abstract class GcmListenerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        onMessageReceived(extras.getString("from"), extras);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessageReceived(String from, Bundle extras);

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String errorCode) {
    }

    public void onDeletedMessages() {
    }
}
