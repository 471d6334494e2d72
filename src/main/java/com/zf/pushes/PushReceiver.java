package com.zf.pushes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives each push that GoogleCloudMessagingService broadcasts and shows it as a notification.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ZPushes.sendNotification(context, intent.getExtras());
    }
}
