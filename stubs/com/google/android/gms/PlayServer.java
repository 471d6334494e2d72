package com.google.android.gms;

import com.google.android.gms.games.video.Videos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play services' server, which cannot be had here: the people, achievements,
 * leaderboards, saved games and video capture, in memory; people and achievements are read from
 * play-services-data.txt. Each client has its own.
 */
public class PlayServer {
    public static class Achievement {
        public final String id;
        public final int type;
        public final int totalSteps;
        public int currentSteps;
        public boolean unlocked;

        Achievement(String id, int type, int totalSteps) {
            this.id = id;
            this.type = type;
            this.totalSteps = totalSteps;
        }
    }

    public final List<String[]> people = new ArrayList<String[]>();
    public final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
    public final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();
    /** Saved games by name, as this device last committed them. */
    public final Map<String, byte[]> snapshots = new HashMap<String, byte[]>();
    /** Versions that another device stored (a test puts them): the next open is a conflict. */
    public final Map<String, byte[]> otherDeviceSnapshots = new HashMap<String, byte[]>();
    /** Video capture: a test sets the state, and changeOverlayState tells the listener. */
    public boolean captureSupported = true;
    public boolean capturing;
    public boolean overlayVisible;
    public Videos.CaptureOverlayStateListener overlayListener;
    private Boolean nextConnectFailure;

    public PlayServer() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlayServer.class.getResourceAsStream("/play-services-data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (f[0].equals("person")) {
                    people.add(f);
                } else if (f[0].equals("achievement")) {
                    achievements.put(f[1], new Achievement(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3])));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String playerId() {
        return people.get(0)[1];
    }

    /** A test's own call: the overlay changed, as the player would change it. */
    public void changeOverlayState(int overlayState) {
        if (overlayListener != null) {
            overlayListener.onCaptureOverlayStateChanged(overlayState);
        }
    }

    /** A test's own call: the next connect fails, with or without a resolution. */
    public void failNextConnect(boolean withResolution) {
        nextConnectFailure = withResolution;
    }

    /** Returns the failure set for this connect (true: it has a resolution), or null. */
    public Boolean takeConnectFailure() {
        Boolean failure = nextConnectFailure;
        nextConnectFailure = null;
        return failure;
    }
}
