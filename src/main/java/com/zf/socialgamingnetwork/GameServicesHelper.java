package com.zf.socialgamingnetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.zf.log.ZLog;

/**
 * Signs the player in to the games services. A sign-in the player starts connects the client; a
 * failed connection that has a resolution starts it with RC_RESOLVE, and onActivityResult finishes
 * it. The listener hears of each success and failure.
 */
public class GameServicesHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface SignInListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static final String TAG = "GameServicesHelper";
	static final int RC_RESOLVE = 9001;

	/** True while a resolution's screen is up and its result not yet back. */
	public boolean expectingResolution = false;

	private Activity activity;
	private GoogleApiClient client;
	private SignInListener listener;
	private boolean debugLog = false;
	private int maxAutoSignInAttempts = 3;
	private int autoSignInAttempts = 0;
	private boolean userInitiatedSignIn = false;
	/** Set by a successful sign-in and cleared by signOut: the next onStart connects again. */
	private boolean connectOnStart = false;

	/**
	 * clientsToUse picks the APIs of the client; the stand-in client serves them all.
	 */
	public GameServicesHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled) {
		this.debugLog = enabled;
	}

	/**
	 * The stand-in client serves every API with no options, so none are kept.
	 */
	public void setPlusApiOptions(Plus.PlusOptions options) {
	}

	public void setMaxAutoSignInAttempts(int max) {
		this.maxAutoSignInAttempts = max;
	}

	public void setup(SignInListener listener) {
		this.listener = listener;
		this.client = new GoogleApiClient();
		this.client.registerConnectionCallbacks(this);
		this.client.registerConnectionFailedListener(this);
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void beginUserInitiatedSignIn() {
		if (client.isConnected()) {
			listener.onSignInSucceeded();
			return;
		}
		userInitiatedSignIn = true;
		connect();
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		if (connectOnStart) {
			connect();
		} else if (autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			connect();
		}
	}

	public void onStop() {
		disconnect();
	}

	public void signOut() {
		connectOnStart = false;
		disconnect();
	}

	public void disconnect() {
		client.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		expectingResolution = false;
		if (responseCode == Activity.RESULT_OK) {
			connect();
		} else {
			debug("resolution ended with " + responseCode);
			signInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		userInitiatedSignIn = false;
		connectOnStart = true;
		listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debug("connection failed: " + result.getErrorCode());
		if (userInitiatedSignIn && result.hasResolution() && !expectingResolution) {
			expectingResolution = true;
			result.startResolutionForResult(activity, RC_RESOLVE);
		} else {
			signInFailed();
		}
	}

	private void connect() {
		debug("connecting");
		client.connect();
	}

	private void signInFailed() {
		userInitiatedSignIn = false;
		listener.onSignInFailed();
	}

	private void debug(String message) {
		if (debugLog) {
			ZLog.debug(TAG, message);
		}
	}
}
