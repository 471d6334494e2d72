/*
 * Sends install-referrer broadcasts to the app's InstallReceiver and reads back what it stored. A
 * broadcast with no referrer gives empty UTM params. A referrer query keeps only its utm_ keys as
 * params and stores its other key in the CATS preferences.
 */
package com.zf.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    private static void broadcast(Context context, String referrer) {
        // setPackage limits delivery to this app's own receivers.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        context.sendBroadcast(intent);
        // Idling the main looper runs the receiver before broadcast returns, so the reads that
        // follow see its writes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerIsStoredAndItsUtmParamsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        broadcast(context, null);
        assertTrue(new InstallReceiver().getUtmParams(context).isEmpty());

        broadcast(context, "x?utm_source=a&utm_medium=b&other=c");
        // Map equality compares entries only, so a TreeMap can stand against whatever map
        // getUtmParams returns.
        Map<String, String> expected = new TreeMap<String, String>();
        expected.put("utm_medium", "b");
        expected.put("utm_source", "a");
        assertEquals(expected, new InstallReceiver().getUtmParams(context));
        // The non-utm key "other" is expected in the CATS preferences with its value "c".
        assertEquals("c", context.getSharedPreferences("CATS", Context.MODE_PRIVATE).getString("other", ""));
    }
}
