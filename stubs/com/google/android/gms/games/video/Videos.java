package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for the video capture API, on the capture state of the client's stand-in server.
 */
public class Videos {
    public interface CaptureOverlayStateListener {
        void onCaptureOverlayStateChanged(int overlayState);
    }

    public static class CaptureState {
        private final boolean capturing;
        private final boolean overlayVisible;

        CaptureState(boolean capturing, boolean overlayVisible) {
            this.capturing = capturing;
            this.overlayVisible = overlayVisible;
        }

        public boolean isCapturing() {
            return capturing;
        }

        public boolean isOverlayVisible() {
            return overlayVisible;
        }
    }

    public static class CaptureStateResult {
        private final CaptureState state;

        CaptureStateResult(CaptureState state) {
            this.state = state;
        }

        public CaptureState getCaptureState() {
            return state;
        }
    }

    /**
     * The client is ignored and a fixed intent is built, unlike the library, which gets this
     * intent from the games service.
     */
    public Intent getCaptureOverlayIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY");
    }

    public PendingResult<CaptureStateResult> getCaptureState(GoogleApiClient client) {
        PlayServer server = client.server;
        return new PendingResult<CaptureStateResult>(
                new CaptureStateResult(new CaptureState(server.capturing, server.overlayVisible)));
    }

    public boolean isCaptureSupported(GoogleApiClient client) {
        return client.server.captureSupported;
    }

    public void unregisterCaptureOverlayStateChangedListener(GoogleApiClient client) {
        client.server.overlayListener = null;
    }

    public void registerCaptureOverlayStateChangedListener(GoogleApiClient client, CaptureOverlayStateListener listener) {
        client.server.overlayListener = listener;
    }
}
