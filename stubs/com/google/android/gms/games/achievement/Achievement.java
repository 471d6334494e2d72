package com.google.android.gms.games.achievement;

import com.google.android.gms.PlayServer;

/**
 * Stand-in: an achievement as loaded.
 */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private final int type;
    private final int totalSteps;
    private final int state;
    private final int currentSteps;

    public Achievement(PlayServer.Achievement achievement) {
        this.id = achievement.id;
        this.type = achievement.type;
        this.totalSteps = achievement.totalSteps;
        // Play services also have a hidden state, but this stub gives only unlocked or revealed.
        this.state = achievement.unlocked ? STATE_UNLOCKED : STATE_REVEALED;
        this.currentSteps = achievement.currentSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
