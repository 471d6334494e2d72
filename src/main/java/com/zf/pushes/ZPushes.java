/*
 * Builds and shows a system notification from a push bundle, but only while the app is not
 * resumed. sendNotification reads the title, custom data, message text, code, id and channel
 * through tolerant lookup helpers that fall back to defaults. It then puts those values into the
 * app's launch intent and posts the notification under a per-bundle id. The lifecycle callbacks
 * toggle the static appIsRunning flag that sendNotification checks first. Native code reads the
 * static push fields through the getters.
 */
package com.zf.pushes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zeptolab.cats_SP.google.R;
import com.zf.log.ZLog;
import com.zf.LifecycleListener;

public class ZPushes implements LifecycleListener
{
    // ============================================================================
    // Section - Constants
    // ============================================================================

    public static final String CHANNEL_NAME_KEY
            = "channelName";

    public static final String CHANNEL_ID_KEY
            = "channel";

    public static final String SOUNDS_KEY
            = "playSounds";

    private static final String TAG
            = "ZPushes";

    private static final String DEFAULT_CHANNEL_ID
            = "default";

    private static final String DEFAULT_CHANNEL_NAME
            = "default";

    public enum PushType {
		None,
		Local,
		Remote
	}
    
    /**
     * Set by zOnResume and cleared by zOnPause and zOnDestroy; while it is true, sendNotification
     * shows nothing.
     */
    private static boolean appIsRunning = false;
    private static final Integer pCodeLength = 5;
    /**
     * Read through the getters below; of these fields, only pushCustomData is written in this
     * class, by sendNotification.
     */
    public static int pushType = PushType.None.ordinal();
    public static int pushId = 0;
    public static String pushTitle = "";
    public static String pushMessage = "";
    public static String pushCustomData = ""; 

    public static native void pushRegIdReceived(String s);
    public static native void remoteNotificationReceived(boolean inFront);
    
    /**
     * Returns the application label, or "(unknown)" when the package's own info cannot be found.
     */
    private static String getApplicationName(Context context) {
	    PackageManager pm = context.getPackageManager();
	    ApplicationInfo ai;
	    try {
	        ai = pm.getApplicationInfo( context.getPackageName(), 0 );
	    } catch (PackageManager.NameNotFoundException e) {
	        ai = null;
	    }
	    return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
	}

    public static void sendNotification(Context context, Bundle bundle) {

        // A push that arrives while the app is resumed produces no notification.
        if (appIsRunning) {
            return;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long now = System.currentTimeMillis();
        CharSequence title = lookForKey(bundle, "title");
        pushCustomData = lookForKey(bundle, "customData").toString();
        
        // lookForKey returns "" rather than null when the key is missing, so an absent title falls
        // back to the application label.
        if (title == null || title.length() == 0) {
            title = getApplicationName(context);
        }
        
        CharSequence msg = getMessageText(bundle);
        
        Intent intent = getLaunchIntent(context);
        // getCode yields "" unless the bundle has a "p" value longer than five characters.
        intent.putExtra("p", getCode(bundle));
        intent.putExtra("requestCode", bundle.getInt("requestCode", -1));
        // A bundle without "pushType" is treated as a remote push.
        intent.putExtra("pushType", bundle.getInt("pushType", PushType.Remote.ordinal()));
        intent.putExtra("isPush", bundle.getBoolean("isPush", true));
        intent.putExtra("title", title);
        intent.putExtra("message", msg);

        // The same id serves as the PendingIntent request code and the notification id. Bundles
        // without "uniqueID" all use 1, so each one replaces the previous notification, and
        // FLAG_UPDATE_CURRENT refreshes the extras of the pending intent already stored under that
        // id.
        int uniqueId = getUniqueId(bundle);
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getChannelId(bundle);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);


        notificationBuilder.setSmallIcon(R.drawable.icon_notif);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setTicker(msg);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setWhen(now);
        notificationBuilder.setAutoCancel(true);

        // Lights are always requested; sound is left out only when "playSounds" is present and
        // false.
        notificationBuilder.setDefaults(shouldPlaySounds(bundle)
                ? Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS
                : Notification.DEFAULT_LIGHTS);

        // On Android O and later, the channel is created before every notify, so a notification
        // never refers to a channel that does not exist yet.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getChannelName(bundle, context, channelId);
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            nm.createNotificationChannel(notificationChannel);
        }

        nm.notify(uniqueId, notificationBuilder.build());
    }

    /**
     * Returns true when the key is absent or the lookup throws, so sound is on by default.
     */
    private static boolean shouldPlaySounds(Bundle bundle) {
        try {
            if (bundle.keySet().contains(SOUNDS_KEY))
                return bundle.getBoolean(SOUNDS_KEY);
            else
                return true;
        }
        catch (Exception ex) {
            return true;
        }
    }

    /**
     * Returns 1 when "uniqueID" is absent, which makes all such notifications share one slot.
     */
    private static int getUniqueId(Bundle bundle) {
        if (bundle.containsKey("uniqueID"))
            return bundle.getInt("uniqueID");

        return 1;
    }

    /**
     * Falls back to "default" when the channel key is missing or reading it throws.
     */
    private static String getChannelId(Bundle bundle) {
        try {
            return bundle.getString(CHANNEL_ID_KEY, DEFAULT_CHANNEL_ID) != null
                    ? bundle.getString(CHANNEL_ID_KEY, DEFAULT_CHANNEL_ID)
                    : DEFAULT_CHANNEL_ID;
        }
        catch (Exception ex) {
            return DEFAULT_CHANNEL_ID;
        }
    }

    /**
     * Resolution order: the "channelName" extra, then a string resource named after the channel
     * id, then the id itself. For example, channel "news" with no name extra uses R.string.news if
     * that resource exists, otherwise "news". Any exception along the way also yields the id.
     */
    private static String getChannelName(Bundle bundle, Context context, String channelId) {
        String channelName;
        try {
            channelName = bundle.getString(CHANNEL_NAME_KEY);

            if (channelName == null) {
                int resId = context.getResources().getIdentifier(channelId, "string", context.getPackageName());

                if (resId != 0) {
                    channelName = context.getResources().getString(resId);
                }
            }
        }
        catch (Exception ex) {
            channelName = channelId;
        }

        if (channelName == null) {
            channelName = channelId;
        }

        return channelName;
    }

    /**
     * Matches the key "p" in any case. A value is kept only if it is longer than pCodeLength:
     * "abc123" (6) is kept, "abcde" (5) is dropped. A null value throws NullPointerException and
     * resets the result to "".
     */
    private static CharSequence getCode(Bundle bundle) {
        CharSequence pcode = "";
        try {
            for(String key : bundle.keySet()){
                if(key.compareToIgnoreCase("p") == 0 && bundle.getString(key).length() > pCodeLength) {
                	pcode = bundle.getString(key);
                }
            }
        }
        catch (NullPointerException e)
        {
            pcode = "";
        }
        return pcode;
    }

    /**
     * Returns the first key matching stringKey in any case that holds a non-empty string, or "" if
     * none does.
     */
    private static CharSequence lookForKey(Bundle bundle, String stringKey) {
        try {
            for (String key : bundle.keySet()) {
                if (key.compareToIgnoreCase(stringKey) == 0) {
                    String str = bundle.getString(key);
                    if (str != null && str.length() > 0) {
                        return str;
                    }
                }
            }
        } catch (NullPointerException ex) {
        }
        return "";
    }

    /**
     * Keys are checked in the bundle's iteration order, so whichever of "payload", "message" or
     * "content" comes first wins, not a fixed priority. "payload" must be non-empty to count,
     * while "message" and "content" accept an empty string.
     */
    private static CharSequence getMessageText(Bundle bundle) {
        CharSequence msg = "";
        try {
            for(String key : bundle.keySet()){
                if(key.compareToIgnoreCase("payload") == 0) {
                    String payload = bundle.getString(key);

                    if(payload != null && payload.length() > 0) {
                        ZLog.debug(TAG, String.format("onMessage: %s = %s", key, payload));
                        msg = payload;
                        return msg;
                    }

                    continue;
                }
                if(key.compareToIgnoreCase("message") == 0) {
                	String str = bundle.getString(key);
                	if(str != null) {
                		msg = str;
                		return msg;
                	}
                	continue;
                }
                if(key.compareToIgnoreCase("content") == 0) {
                	String str = bundle.getString(key);
                	if(str != null) {
                		msg = str;
                		return msg;
                	}
                	continue;
                }
            }
        }
        catch (NullPointerException e)
        {
        }
        return msg;
    }
    
    private static Intent getLaunchIntent(Context context) {
    	return context.getPackageManager().
					getLaunchIntentForPackage(context.getPackageName());
    }
    
    public static int getPushId() {
        return pushId;
    }

    public static String getPushCustomData() {
        return pushCustomData;
    }

    public static int getPushType() {
        return pushType;
    }

    /**
     * With these three callbacks, notifications are shown only between a pause or destroy and the
     * next resume.
     */
    @Override
    public void zOnDestroy(){
    	appIsRunning = false;
    }

    @Override
    public void zOnPause(){
        appIsRunning = false;
    }

    @Override
    public void zOnResume(){
        appIsRunning = true;
    }

}
