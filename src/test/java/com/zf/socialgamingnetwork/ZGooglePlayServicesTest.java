/*
 * Tests the Play Games wrapper against the in-memory PlayServer of the located GoogleApiClient.
 * The sign-in button toggles the connection, and engine callbacks are checked in Engine.output()
 * after the GL thread is drained. Names map to server ids by their last part: for example
 * "x.y.first_win" becomes achievement "ach_first_win" and is reported to the engine as
 * "first_win". Activity results drive both the sign-in resolution and sign-out.
 */
package com.zf.socialgamingnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zf.Engine;
import com.zf.GameActivity;
import com.zf3.core.ServiceLocator;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZGooglePlayServicesTest {
    private ActivityController<GameActivity> game;
    private ZGooglePlayServices play;
    private GoogleApiClient client;

    @Before
    public void start() {
        game = Engine.start();
        play = ServiceLocator.getInstance().getService(ZGooglePlayServices.class);
        client = ServiceLocator.getInstance().getService(GoogleApiClient.class);
    }

    /**
     * Reads the server's own achievement record, so the tests see what was stored rather than what
     * the wrapper returns.
     */
    private PlayServer.Achievement achievement(String id) {
        return client.server.achievements.get(id);
    }

    @Test
    public void signInButtonSignsInThenOut() throws Exception {
        play.signInButtonPressed();
        assertTrue(client.isConnected() && play.isPlayerLoggedIn());
        assertEquals("p100", play.playerId());
        // Both achievements in the server data are locked after sign-in, so the count is 2.
        assertEquals(2, play.getLockedAchievementsCount());
        Engine.drainGlThread();
        assertEquals(1, Engine.count("ZGooglePlayServices.nativeScorerSignedIn\n"));

        play.signInButtonPressed();
        assertFalse(client.isConnected() || play.isPlayerLoggedIn());
        // Signed out, the locked count is -1 rather than 0.
        assertEquals(-1, play.getLockedAchievementsCount());
        Engine.drainGlThread();
        assertEquals(1, Engine.count("ZGooglePlayServices.nativeScorerSignedOut\n"));
    }

    @Test
    public void achievementReportsReachServerAndEngineByName() throws Exception {
        // While signed out, each report returns false and the server is left unchanged.
        assertFalse(play.reportAchievementUnlock("x.y.first_win"));
        assertFalse(play.reportAchievementValue("x.y.collector", 3));
        assertFalse(play.reportAchievementPercent("x.y.collector", 50));
        assertFalse(achievement("ach_first_win").unlocked);
        assertEquals(0, achievement("ach_collector").currentSteps);

        play.signInButtonPressed();
        assertTrue(play.reportAchievementUnlock("x.y.first_win"));
        assertTrue(achievement("ach_first_win").unlocked);
        assertTrue(play.reportAchievementValue("x.y.collector", 3));
        assertEquals(3, achievement("ach_collector").currentSteps);
        assertTrue(play.reportAchievementPercent("x.y.collector", 50));
        assertEquals(5, achievement("ach_collector").currentSteps);
        // An unknown name returns false. Only first_win was unlocked, so the locked count drops
        // from 2 to 1.
        assertFalse(play.reportAchievementUnlock("x.y.no_such_name"));
        assertEquals(1, play.getLockedAchievementsCount());

        Engine.drainGlThread();
        String out = Engine.output();
        assertTrue(out, out.contains("ZGooglePlayServices.nativeUpdateAchievement first_win unlocked "));
        assertTrue(out, out.contains("ZGooglePlayServices.nativeUpdateAchievement collector locked 5\n"));
    }

    @Test
    public void scoreIsSubmittedToTheLeaderboard() {
        play.signInButtonPressed();
        play.reportScoreForCategory(1234, "x.y.high_scores");
        // The score is appended to the list under "lb_high_scores", the name's last part with the
        // lb_ prefix.
        assertEquals(Arrays.asList(1234L), client.server.scores.get("lb_high_scores"));
    }

    @Test
    public void viewsAreStartedForResultAndTheirSignOutResultSignsOut() throws Exception {
        play.signInButtonPressed();
        ShadowActivity activity = shadowOf(game.get());
        play.showAchievementsView();
        ShadowActivity.IntentForResult achievements = activity.getNextStartedActivityForResult();
        // Both views use request code 5001 and are told apart only by their intent action.
        assertEquals(5001, achievements.requestCode);
        play.showLeaderboardsView();
        ShadowActivity.IntentForResult leaderboards = activity.getNextStartedActivityForResult();
        assertEquals(5001, leaderboards.requestCode);
        assertFalse(achievements.intent.getAction().equals(leaderboards.intent.getAction()));

        // The result code 10001 on a view's result is handled as sign-out: the client disconnects
        // and the engine gets nativeScorerSignedOut.
        activity.receiveResult(leaderboards.intent, 10001, null);
        assertFalse(client.isConnected() || play.isPlayerLoggedIn());
        Engine.drainGlThread();
        assertTrue(Engine.output().contains("ZGooglePlayServices.nativeScorerSignedOut\n"));
    }

    @Test
    public void cancelledSignInAfterStopIsSwallowed() {
        // The next connect fails with a resolution, so pressing the button starts the resolution
        // activity with request code 9001.
        client.server.failNextConnect(true);
        play.signInButtonPressed();
        assertEquals(9001, shadowOf(game.get()).getNextStartedActivityForResult().requestCode);
        game.pause().stop();
        // After the activity stops, the cancelled result is consumed (true) and
        // expectingResolution is cleared.
        assertTrue(play.onActivityResult(9001, Activity.RESULT_CANCELED, null));
        assertFalse(play.getServicesHelper().expectingResolution);
    }

    @Test
    public void cancelledSignInReportsFailureAndAcceptedOneSignsIn() throws Exception {
        client.server.failNextConnect(true);
        play.signInButtonPressed();
        // With the activity still running, a cancelled resolution returns false, leaves the player
        // signed out and tells the engine.
        assertFalse(play.onActivityResult(9001, Activity.RESULT_CANCELED, null));
        assertFalse(play.isPlayerLoggedIn());
        Engine.drainGlThread();
        assertTrue(Engine.output().contains("ZGooglePlayServices.nativeScorerSignedOut\n"));

        client.server.failNextConnect(true);
        play.signInButtonPressed();
        // RESULT_OK on the resolution completes the sign-in.
        assertFalse(play.onActivityResult(9001, Activity.RESULT_OK, null));
        assertTrue(play.isPlayerLoggedIn());
    }
}
