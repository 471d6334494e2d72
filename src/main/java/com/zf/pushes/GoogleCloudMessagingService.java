/*
 * Relays each incoming GCM message to this app's own broadcast receivers. onMessageReceived copies
 * the message extras into an intent with a fixed action. broadcastToReceivers then resolves that
 * intent through the package manager and sends one explicit copy to each matching receiver. Sent,
 * send-error and deleted-message events are ignored.
 */
package com.zf.pushes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class GoogleCloudMessagingService extends GcmListenerService {

    private static void broadcastToReceivers(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();

        for (ResolveInfo r : packageManager.queryBroadcastReceivers(intent, 0)) {
            // Receivers in other packages that match the action are skipped, so the extras are
            // delivered only inside this app.
            if (!context.getPackageName().equals(r.activityInfo.applicationInfo.packageName)) {
                continue;
            }
            // A fresh copy per receiver gives each broadcast its own explicit component instead of
            // changing the shared intent.
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(new ComponentName(
                    r.activityInfo.applicationInfo.packageName,
                    r.activityInfo.name
            ));
            context.sendBroadcast(explicitIntent);
        }
    }

    @Override
    public void onMessageReceived(String message, Bundle extras) {
        Intent i = new Intent();
        i.setAction("com.zf3.notifications.REMOTE_MESSAGE_RECEIVED");
        i.putExtras(extras);

        broadcastToReceivers(this, i);
    }

    @Override
    public void onMessageSent(String msgId) {
        // nop
    }

    @Override
    public void onSendError(String msgId, String errorCode) {
        // nop
    }

    @Override
    public void onDeletedMessages() {
        // nop
    }
}
