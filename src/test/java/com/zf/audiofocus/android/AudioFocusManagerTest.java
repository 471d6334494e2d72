/*
 * Checks that AudioFocusManager takes focus in the background, that the engine prints its state
 * changes once the GL thread drains, that transient loss and abandonFocus update its state, and
 * that it leaves the event bus when the activity is destroyed.
 */
package com.zf.audiofocus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.zf.Engine;
import com.zf.GameActivity;
import com.zf3.core.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    @Test
    public void focusStatesReachEngineOnGlThreadUntilActivityIsDestroyed() throws Exception {
        ActivityController<GameActivity> controller = Engine.start();
        AudioFocusManager manager = new AudioFocusManager(42);
        manager.setRequestingPeriod(10);
        manager.keepRequestFocus();
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for at most five seconds, because focus is taken off the test thread.
        while (manager.getState() != AudioFocusManager.State.HAS_FOCUS && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(AudioFocusManager.State.HAS_FOCUS, manager.getState());
        // State changes reach the engine through the GL thread, so the output is read only after
        // it drains.
        Engine.drainGlThread();
        // The two state lines for id 42 must appear next to each other and in this order.
        assertTrue(Engine.output(), Engine.output().contains("AudioFocusManager.onStateChanged 42 1\n"
                + "AudioFocusManager.onStateChanged 42 2\n"));

        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        // Sends the transient-loss change through the focus listener recorded by the shadow
        // AudioManager, as the system would.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(AudioFocusManager.State.NO_FOCUS_TRANSIENT, manager.getState());
        manager.abandonFocus();
        assertEquals(AudioFocusManager.State.NO_FOCUS, manager.getState());

        assertTrue(ServiceLocator.getInstance().getEventBus().isRegistered(manager));
        // Running the full teardown ending in destroy must unregister the manager from the shared
        // bus.
        controller.pause().stop().destroy();
        assertFalse(ServiceLocator.getInstance().getEventBus().isRegistered(manager));
    }
}
