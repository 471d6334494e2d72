package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the achievements API: each call acts on the client's stand-in server.
 */
public class Achievements {
    private static final Status OK = new Status(0);
    private static final Status UNKNOWN_ACHIEVEMENT = new Status(3001);

    /** Loaded achievements. */
    public static class LoadAchievementsResult implements Result {
        private final Status status;
        private final AchievementBuffer buffer;

        public LoadAchievementsResult(Status status, AchievementBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public AchievementBuffer getAchievements() {
            return buffer;
        }

        public void release() {
            buffer.release();
        }
    }

    /** An updated achievement. */
    public static class UpdateAchievementResult implements Result {
        private final Status status;

        public UpdateAchievementResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    /** The achievements screen. */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    /** Loads every achievement. */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        // Never checks that the client is connected, unlike the library, which throws
        // IllegalStateException; forceReload is ignored, since the in-memory achievements are
        // always read.
        List<Achievement> items = new ArrayList<Achievement>();
        for (PlayServer.Achievement achievement : client.server.achievements.values()) {
            items.add(new Achievement(achievement));
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(OK, new AchievementBuffer(items)));
    }

    /** Increments an achievement by steps; it unlocks at its total. */
    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int steps) {
        PlayServer.Achievement achievement = client.server.achievements.get(id);
        if (achievement == null) {
            return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(UNKNOWN_ACHIEVEMENT));
        }
        // Steps are added whatever the achievement's type, where the library rejects increments of
        // a non-incremental achievement with an error status.
        achievement.currentSteps = Math.min(achievement.totalSteps, achievement.currentSteps + steps);
        achievement.unlocked = achievement.currentSteps == achievement.totalSteps;
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(OK));
    }

    /** Unlocks an achievement. */
    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        PlayServer.Achievement achievement = client.server.achievements.get(id);
        if (achievement == null) {
            return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(UNKNOWN_ACHIEVEMENT));
        }
        achievement.unlocked = true;
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(OK));
    }
}
