/*
 * Tests that ScreenRecorder reports video capture state to the engine. The state comes from the
 * capturing and overlayVisible fields of the PlayServer behind the located client, and it reaches
 * the engine only once that client is connected. The tests also check that the capture widget
 * opens for a result and that cleanup stops overlay state reports.
 */
package com.zf.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zf.Engine;
import com.zf.GameActivity;
import com.zf.socialgamingnetwork.ZGooglePlayServices;
import com.zf3.core.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    private GameActivity activity;
    private PlayServer server;

    @Before
    public void start() {
        activity = Engine.start().get();
        server = ServiceLocator.getInstance().getService(GoogleApiClient.class).server;
    }

    private void signIn() {
        ServiceLocator.getInstance().getService(ZGooglePlayServices.class).signInButtonPressed();
    }

    @Test
    public void captureStateReachesEngineOnceTheClientIsConnected() throws Exception {
        server.capturing = true;
        server.overlayVisible = true;
        // The client is not yet connected, so building a recorder while capturing sends no
        // stateChanged line.
        new ScreenRecorder();
        Engine.drainGlThread();
        assertFalse(Engine.output().contains("ScreenRecorder.stateChanged"));

        // Sign-in happens with both flags still on and yields 2. The next two recorders then yield
        // 1 (overlay only) and 0 (neither), in that order.
        signIn();
        server.capturing = false;
        new ScreenRecorder();
        server.overlayVisible = false;
        new ScreenRecorder();
        Engine.drainGlThread();
        assertTrue(Engine.output(), Engine.output().contains("ScreenRecorder.stateChanged 2\n"
                + "ScreenRecorder.stateChanged 1\nScreenRecorder.stateChanged 0\n"));
    }

    @Test
    public void widgetOpensForResultAndCleanupStopsOverlayReports() throws Exception {
        signIn();
        ScreenRecorder recorder = new ScreenRecorder();
        recorder.showWidget();
        ShadowActivity.IntentForResult widget = shadowOf(activity).getNextStartedActivityForResult();
        // The capture widget is started for a result with request code 10001.
        assertEquals(10001, widget.requestCode);

        server.changeOverlayState(4);
        // State 4, sent before cleanup, reaches the engine, while state 3, sent after it, does
        // not.
        recorder.cleanup();
        server.changeOverlayState(3);
        Engine.drainGlThread();
        assertTrue(Engine.output().contains("ScreenRecorder.stateChanged 4\n"));
        assertFalse(Engine.output().contains("ScreenRecorder.stateChanged 3\n"));
    }
}
