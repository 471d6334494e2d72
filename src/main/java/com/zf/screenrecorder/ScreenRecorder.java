/*
 * Connects Google Play Games video capture to native code. The constructor takes the activity,
 * thread manager and API client from the service locator and, once the client is connected,
 * registers the overlay listener and queries the current capture state on the UI thread. Both
 * overlay changes and the queried state go through postStateChanged, which calls the native
 * stateChanged on the native thread. showWidget opens the capture overlay, and cleanup removes the
 * connection callbacks and the overlay listener.
 */
package com.zf.screenrecorder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.video.Videos;
import com.zf3.core.ServiceLocator;
import com.zf3.threads.ThreadManager;

public class ScreenRecorder
{
    // ==============================================================================
    // Section - Static Constants
    // ==============================================================================

    private static final int WIDGET_REQUEST_CODE
            = 10001;

    /**
     * State 0, reported when the client is neither capturing nor showing the overlay.
     */
    private static final int NO_STATE
            = 0;

    // ==============================================================================
    // Section - Members
    // ==============================================================================

    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        // Each connection, including a reconnect, runs the listener and state-query setup again.
        @Override
        public void onConnected(Bundle bundle) {
            onApiClientConnected();
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    /**
     * Forwards the overlay state value unchanged to native code.
     */
    private final Videos.CaptureOverlayStateListener widgetCallbacks = new Videos.CaptureOverlayStateListener() {

        @Override
        public void onCaptureOverlayStateChanged(int widgetState) {
            postStateChanged(widgetState);
        }
    };

    /**
     * Maps the queried capture state to 0, 1 or 2. Capturing takes precedence, so a result that is
     * both capturing and overlay-visible reports 2.
     */
    private final ResultCallback<Videos.CaptureStateResult> resultCallbacks = new ResultCallback<Videos.CaptureStateResult>() {

        @Override
        public void onResult(Videos.CaptureStateResult result) {
            int state = NO_STATE;

            if (result.getCaptureState().isCapturing()) {
                state = 2;
            } else if (result.getCaptureState().isOverlayVisible()) {
                state = 1;
            }

            postStateChanged(state);
        }
    };

    /**
     * All three are fetched once in the constructor, so the service locator must already hold them
     * when this class is created.
     */
    private final Activity activity;
    private final ThreadManager threadRunner;
    private final GoogleApiClient apiClient;

    /// Constructor

    public ScreenRecorder() {
        activity = ServiceLocator.getInstance().getActivity();
        threadRunner = ServiceLocator.getInstance().getService(ThreadManager.class);
        apiClient = ServiceLocator.getInstance().getService(GoogleApiClient.class);

        // Setup can run twice, once from the onConnected callback and once from the direct call
        // below when the client is connected. Each run registers the listener and result callback
        // again.
        apiClient.registerConnectionCallbacks(connectionCallbacks);

        if (apiClient.isConnected()) {
            onApiClientConnected();
        }
    }

    // ==============================================================================
    // Section - Handle State Changes
    // ==============================================================================

    private void postStateChanged(final int state) {
        // Callbacks arrive on Android threads, so the native call is moved to the native thread.
        threadRunner.runOnNativeThread(new Runnable() {

            @Override
            public void run() {
                stateChanged(state);
            }
        });
    }

    private native void stateChanged(int state);

    // ==============================================================================
    // Section - Public Methods
    // ==============================================================================

    public void cleanup() {
        // Connection callbacks are removed first so a later reconnect does not register the
        // overlay listener again; the listener itself is removed on the UI thread.
        apiClient.unregisterConnectionCallbacks(connectionCallbacks);
        threadRunner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (apiClient.isConnected() && isWidgetBasedControlAvailable()) {
                        Games.Videos.unregisterCaptureOverlayStateChangedListener(apiClient);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires API 21. It also returns true when the client is not connected, which is why the
     * callers check isConnected() themselves. An exception yields false.
     */
    public boolean isWidgetBasedControlAvailable() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!apiClient.isConnected() || Games.Videos.isCaptureSupported(apiClient)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Public, so callers can also trigger setup; registration and the state query run only while
     * connected and capture is supported.
     */
    public void onApiClientConnected() {
        threadRunner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (apiClient.isConnected() && isWidgetBasedControlAvailable()) {
                        Games.Videos.registerCaptureOverlayStateChangedListener(apiClient, widgetCallbacks);
                        Games.Videos.getCaptureState(apiClient).setResultCallback(resultCallbacks);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Silently does nothing when the client is disconnected or capture is unsupported; any result
     * for WIDGET_REQUEST_CODE goes to the activity.
     */
    public void showWidget() {
        threadRunner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (apiClient.isConnected() && isWidgetBasedControlAvailable()) {
                        activity.startActivityForResult(Games.Videos.getCaptureOverlayIntent(apiClient), WIDGET_REQUEST_CODE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
