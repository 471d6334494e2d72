package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.a.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the games API under the short names the game calls: n players, h achievements,
 * j leaderboards. Each call acts on the client's stand-in server.
 */
public final class d_2 {
    public static final Players n = new Players();
    public static final Achievements h = new Achievements();
    public static final Leaderboards j = new Leaderboards();

    private static final Status OK = new Status(0);
    private static final Status UNKNOWN_ACHIEVEMENT = new Status(3001);

    public static class Players {
        /** The signed-in player's id. */
        public String a(GoogleApiClient client) {
            return client.server.playerId();
        }
    }

    public static class Achievements {
        /** The achievements screen. */
        public Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /** Loads every achievement. */
        public PendingResult<e.a> a(GoogleApiClient client, boolean forceReload) {
            List<com.google.android.gms.games.a.a> items = new ArrayList<com.google.android.gms.games.a.a>();
            for (PlayServer.Achievement achievement : client.server.achievements.values()) {
                items.add(new com.google.android.gms.games.a.a(achievement));
            }
            return new PendingResult<e.a>(new e.a(OK, new com.google.android.gms.games.a.b(items)));
        }

        /** Increments an achievement by steps; it unlocks at its total. */
        public PendingResult<e.b> b(GoogleApiClient client, String id, int steps) {
            PlayServer.Achievement achievement = client.server.achievements.get(id);
            if (achievement == null) {
                return new PendingResult<e.b>(new e.b(UNKNOWN_ACHIEVEMENT));
            }
            achievement.currentSteps = Math.min(achievement.totalSteps, achievement.currentSteps + steps);
            achievement.unlocked = achievement.currentSteps == achievement.totalSteps;
            return new PendingResult<e.b>(new e.b(OK));
        }

        /** Unlocks an achievement. */
        public PendingResult<e.b> d(GoogleApiClient client, String id) {
            PlayServer.Achievement achievement = client.server.achievements.get(id);
            if (achievement == null) {
                return new PendingResult<e.b>(new e.b(UNKNOWN_ACHIEVEMENT));
            }
            achievement.unlocked = true;
            return new PendingResult<e.b>(new e.b(OK));
        }
    }

    public static class Leaderboards {
        /** The leaderboards screen. */
        public Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        /** Submits a score to a leaderboard. */
        public void a(GoogleApiClient client, String leaderboardId, long score) {
            List<Long> scores = client.server.scores.get(leaderboardId);
            if (scores == null) {
                scores = new ArrayList<Long>();
                client.server.scores.put(leaderboardId, scores);
            }
            scores.add(score);
        }
    }
}
