package com.zf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zf3.core.ServiceLocator;
import com.zf3.threads.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game activity as Android would and records what the engine stand-in prints.
 */
public class Engine {
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static ActivityController<GameActivity> start() {
        return start(null);
    }

    /** Starts the game activity with the given intent (null: a plain launch). */
    public static ActivityController<GameActivity> start(Intent intent) {
        synchronized (out) {
            out.reset();
        }
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                synchronized (out) {
                    super.println(line);
                }
            }
        });
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** Waits until everything queued on the GL thread so far has run. */
    public static void drainGlThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ServiceLocator.getInstance().getService(ThreadManager.class).runOnNativeThread(done::countDown);
        assertTrue("GL thread stalled", done.await(5, TimeUnit.SECONDS));
    }

    public static String output() {
        synchronized (out) {
            return out.toString();
        }
    }

    /** How often the engine printed the line since the last start. */
    public static int count(String line) {
        return output().split(line, -1).length - 1;
    }
}
