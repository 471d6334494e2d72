package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the leaderboards API: scores are kept on the client's stand-in server. */
public class Leaderboards {
    /** The leaderboards screen. */
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    /** Submits a score to a leaderboard. */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        List<Long> scores = client.server.scores.get(leaderboardId);
        if (scores == null) {
            scores = new ArrayList<Long>();
            client.server.scores.put(leaderboardId, scores);
        }
        scores.add(score);
    }
}
