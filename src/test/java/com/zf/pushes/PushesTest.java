/*
 * Tests the push path. A push intent starts GoogleCloudMessagingService, which posts a
 * notification through ZPushes. The notification's content intent launches GameActivity with the
 * push extras, and starting the engine with that intent hands the push to the engine.
 * Notifications are read through Robolectric's ShadowNotificationManager. Most tests pause the
 * game first, because nothing is posted while it is in front.
 */
package com.zf.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zf.Engine;
import com.zf.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow keeps each posted notification under its id, which lets tests fetch it with
     * getNotification.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private static CharSequence text(Notification n, String key) {
        // Notification.Builder stores the title and text in the notification's extras, so they are
        // read from there.
        return n.extras.getCharSequence(key);
    }

    /** The push host starts the push service with the push as its extras. */
    private void receive(Intent push) {
        // create followed by startCommand runs the service's onCreate and onStartCommand with the
        // push intent, as if the system had delivered it.
        Robolectric.buildService(GoogleCloudMessagingService.class, push).create().startCommand(0, 1);
        // Idling the main looper runs any work the service posted there, before the test looks for
        // the notification.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushBecomesNotificationThatLaunchesTheApp() {
        // The activity is started and then paused so that the game is not in front; otherwise
        // nothing would be posted.
        Engine.start().pause();
        receive(new Intent(context, GoogleCloudMessagingService.class)
                .putExtra("title", "Hello").putExtra("message", "World")
                .putExtra("channel", "news").putExtra("channelName", "News")
                .putExtra("uniqueID", 7).putExtra("playSounds", false).putExtra("p", "abcdef"));

        Notification n = notifications.getNotification(7);
        assertEquals("news", n.getChannelId());
        assertEquals("News", manager.getNotificationChannel("news").getName());
        assertEquals("Hello", text(n, Notification.EXTRA_TITLE));
        assertEquals("World", text(n, Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("abcdef", launch.getStringExtra("p"));
        assertEquals("Hello", launch.getCharSequenceExtra("title"));
        assertEquals("World", launch.getCharSequenceExtra("message"));
    }

    @Test
    public void tappedNotificationHandsThePushToTheEngine() throws Exception {
        Engine.start().pause();
        receive(new Intent(context, GoogleCloudMessagingService.class)
                .putExtra("title", "Gift").putExtra("message", "Open me").putExtra("requestCode", 5));
        // No uniqueID was given, so the notification has id 1. Starting the engine with its saved
        // launch intent stands for tapping the notification.
        Engine.start(shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent());
        Engine.drainGlThread();
        assertEquals(ZPushes.PushType.Remote.ordinal(), ZPushes.getPushType());
        assertEquals(5, ZPushes.getPushId());
        assertEquals("Gift", ZPushes.pushTitle);
        assertEquals("Open me", ZPushes.pushMessage);
        // The engine is told about the remote push exactly once.
        assertEquals(1, Engine.count("ZPushes.remoteNotificationReceived false\n"));

        // A start without the push intent leaves the static ZPushes fields holding the last push,
        // but no new remoteNotificationReceived line appears.
        Engine.start();
        Engine.drainGlThread();
        assertEquals(5, ZPushes.getPushId());
        assertEquals("Gift", ZPushes.pushTitle);
        assertEquals(0, Engine.count("ZPushes.remoteNotificationReceived"));
    }

    @Test
    public void missingTitleAndIdFallBackAndPayloadWinsOverMessage() {
        Engine.start().pause();
        Bundle first = new Bundle();
        first.putString("message", "plain");
        first.putString("payload", "rich");
        // With no title, id or channel in the bundle, id 1, the app name and channel "default" are
        // used, and "payload" is preferred over "message" as the text.
        ZPushes.sendNotification(context, first);
        assertEquals("rich", text(notifications.getNotification(1), Notification.EXTRA_TEXT));
        Bundle second = new Bundle();
        second.putString("message", "second");
        // This push also falls back to id 1, so it replaces the first notification and only one
        // remains.
        ZPushes.sendNotification(context, second);

        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(1);
        assertEquals(context.getString(com.zeptolab.cats_SP.google.R.string.app_name), text(n, Notification.EXTRA_TITLE));
        assertEquals("second", text(n, Notification.EXTRA_TEXT));
        assertEquals("default", n.getChannelId());
    }

    @Test
    public void nothingIsPostedWhileTheGameIsInFront() {
        ActivityController<GameActivity> game = Engine.start();
        Bundle push = new Bundle();
        push.putString("message", "hi");
        ZPushes.sendNotification(context, push);
        // While the activity is resumed, nothing is posted under id 1. After pause, the same
        // bundle is posted.
        assertNull(notifications.getNotification(1));

        game.pause();
        ZPushes.sendNotification(context, push);
        assertEquals("hi", text(notifications.getNotification(1), Notification.EXTRA_TEXT));
    }
}
