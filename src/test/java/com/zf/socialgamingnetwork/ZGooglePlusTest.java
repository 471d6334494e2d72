/*
 * Tests that ZGooglePlus reports the local player and then the friends to the engine when the
 * shared Play services sign-in connects. It also checks that single players load by id, with
 * errors naming the id, and that isConnected follows the client. Expected names and ids come from
 * the people in the PlayServer's data.
 */
package com.zf.socialgamingnetwork;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zf.Engine;
import com.zf3.core.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZGooglePlusTest {
    private ZGooglePlayServices play;
    private ZGooglePlus plus;

    @Before
    public void start() {
        Engine.start();
        play = ServiceLocator.getInstance().getService(ZGooglePlayServices.class);
        plus = ServiceLocator.getInstance().getService(ZGooglePlus.class);
    }

    @Test
    public void connectingSendsLocalPlayerThenFriends() throws Exception {
        play.signInButtonPressed();
        Engine.drainGlThread();
        assertTrue(Engine.output(), Engine.output().contains(
                "ZGooglePlus.onLocalPlayerReceived p100 Ann Player http://localhost/ann.png en female\n"
                + "ZGooglePlus.onFriendsReceived [p200 Bob Friend] [p300 Cy Friend]\n"));
    }

    @Test
    public void loadPlayerReportsPlayerOrErrorNamingTheId() throws Exception {
        // This load runs before sign-in, so it fails with the reason sign_in_required.
        plus.loadPlayer("p200");
        play.signInButtonPressed();
        plus.loadPlayer("p300");
        // p999 is not among the server's people, so its error line carries an empty reason after
        // the id.
        plus.loadPlayer("p999");
        Engine.drainGlThread();
        assertTrue(Engine.output(), Engine.output().contains("ZGooglePlus.onLoadError p200 sign_in_required\n"));
        assertTrue(Engine.output(), Engine.output().contains("ZGooglePlus.onPlayerReceived p300 Cy Friend\n"
                + "ZGooglePlus.onLoadError p999 \n"));
    }

    @Test
    public void servicesAreAvailableAndIsConnectedFollowsTheClient() {
        // An empty log under the ZGooglePlus tag shows that start-up logged nothing.
        assertTrue(ShadowLog.getLogsForTag("ZGooglePlus").isEmpty());
        assertFalse(plus.isConnected());
        play.signInButtonPressed();
        assertTrue(plus.isConnected());
        play.signInButtonPressed();
        assertFalse(plus.isConnected());
    }
}
