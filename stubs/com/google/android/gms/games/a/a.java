package com.google.android.gms.games.a;

import com.google.android.gms.PlayServer;

/**
 * Stand-in: an achievement as loaded. c() id, d() type (0 standard, 1 incremental), i() total
 * steps, l() state (0 unlocked, 1 locked), m() current steps.
 */
public class a {
    private final String id;
    private final int type;
    private final int totalSteps;
    private final int state;
    private final int currentSteps;

    public a(PlayServer.Achievement achievement) {
        this.id = achievement.id;
        this.type = achievement.type;
        this.totalSteps = achievement.totalSteps;
        this.state = achievement.unlocked ? 0 : 1;
        this.currentSteps = achievement.currentSteps;
    }

    public String c() {
        return id;
    }

    public int d() {
        return type;
    }

    public int i() {
        return totalSteps;
    }

    public int l() {
        return state;
    }

    public int m() {
        return currentSteps;
    }
}
