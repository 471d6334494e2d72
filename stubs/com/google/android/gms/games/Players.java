package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for the players API, on the client's stand-in server. */
public class Players {
    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.server.playerId();
    }
}
