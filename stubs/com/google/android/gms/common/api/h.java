package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for the Play services client under the short name the game calls; it is a
 * GoogleApiClient, so both kinds of caller reach one object.
 */
public class h extends GoogleApiClient {
    /** Connection callbacks: a(int) suspended, a(Bundle) connected. */
    public interface b {
        void a(int cause);

        void a(Bundle connectionHint);
    }

    public void a(final b callbacks) {
        a(new ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                callbacks.a(connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                callbacks.a(cause);
            }
        });
    }
}
