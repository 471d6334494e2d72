/*
 * Launches the game activity through Engine.start and checks three things: its content view's
 * first child is a GLSurfaceView, ServiceLocator returns the same activity, and ThreadManager's
 * native thread runs tasks.
 */
package com.zf;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.zf3.core.ServiceLocator;
import com.zf3.threads.ThreadManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void startShowsGlViewRegistersServicesAndRunsOnGlThread() throws Exception {
        Activity activity = Engine.start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
        assertSame(activity, ServiceLocator.getInstance().getActivity());

        final AtomicReference<String> thread = new AtomicReference<String>();
        final CountDownLatch ran = new CountDownLatch(1);
        // The task records the name of the thread it runs on, and the latch lets the test wait up
        // to five seconds for it.
        ServiceLocator.getInstance().getService(ThreadManager.class).runOnNativeThread(() -> {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The test expects a thread name starting with GLThread, which shows the task ran on the
        // GL view's render thread.
        assertTrue(thread.get(), thread.get().startsWith("GLThread"));
    }
}
