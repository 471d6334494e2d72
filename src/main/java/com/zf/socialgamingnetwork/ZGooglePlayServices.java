/*
 * Connects Google Play Games achievements, leaderboards and sign-in to a native game layer. Calls
 * from the game issue their Play Games API requests on the UI thread through runOnUiThread. Every
 * notification to native code (signed in, signed out, achievement updated) is queued onto the GL
 * thread with view.queueEvent. GameServicesHelper drives the connection and reports back through
 * onSignInSucceeded and onSignInFailed. A successful sign-in loads all achievements into a cached
 * list guarded by achievementsLock and pushes each named one to native code, while the signedIn
 * and working flags gate reporting and the sign-in button.
 */
package com.zf.socialgamingnetwork;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.zf.ZActivityHandler;
import com.zf.ZActivityListener;
import com.zf.log.ZLog;
import com.zf3.core.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ZGooglePlayServices implements ZActivityHandler, ZActivityListener, GameServicesHelper.SignInListener, ZScorer, GoogleGamingNetwork {

	public static String TAG = "ZGooglePlayServices";

	/**
	 * Request code for the achievements and leaderboards screens; onActivityResult treats this
	 * code with response 10001 as a sign-out.
	 */
	private final int RC_REQUEST = 5001;
	private GameServicesHelper mHelper;
	private Activity mainActivity = null;
	private GLSurfaceView view = null;
	/**
	 * Written from UI and API callback threads and read by any caller, hence volatile; set by the
	 * first onSignInSucceeded and cleared by a failure, a sign-out or the RC_REQUEST/10001 result.
	 */
	private volatile boolean signedIn = false;
	/**
	 * True while a user-started sign-in is under way; signInButtonPressed ignores presses while it
	 * is set, and onStop reads it to decide on skipCancelResolution.
	 */
	private volatile boolean working = false;
	/**
	 * Set by onStop only during a sign-in, and cleared by zOnResume or by the first cancel that
	 * onActivityResult swallows.
	 */
	private volatile boolean skipCancelResolution = false;
	/**
	 * Last known achievement states, replaced by name in updateAchievement; every access holds
	 * achievementsLock because loads complete on API callbacks while getLockedAchievementsCount
	 * may run on another thread.
	 */
	private final ArrayList<ZAchievement> achievements = new ArrayList<ZAchievement>();
	private final Lock achievementsLock = new ReentrantLock();
	/**
	 * Filled lazily by getStringResourceByName, so idToName only knows ids this session has
	 * already reported; loadAchievements uses it to turn Play Games ids back into short names.
	 */
	private final Map<String, String> nameToId = new HashMap<String, String> ();
	private final Map<String, String> idToName = new HashMap<String, String> ();
	/**
	 * Shared by every unlock and increment request: on status 0 it reloads all achievements and
	 * pushes them to native code, so the cache follows each change.
	 */
	private final ResultCallback<Achievements.UpdateAchievementResult> loadAchievementsCallback = new ResultCallback<Achievements.UpdateAchievementResult>() {

		@Override
		public void onResult(Achievements.UpdateAchievementResult result) {
			if (result.getStatus().getStatusCode() == 0) {
				loadAchievements(true);
			}
		}
	};

	/**
	 * After this, getLockedAchievementsCount returns -1 until a new load fills the cache.
	 */
	private void clearAchievementsData(){
		achievementsLock.lock();
		try{
			this.achievements.clear();
		} finally {
			achievementsLock.unlock();
		}
	}

	/**
	 * Looks up a string resource with the given name, whose value is used as the Play Games id.
	 * Returns an empty string when no such resource exists, which every caller treats as an
	 * unknown name; a found pair is recorded in both maps.
	 */
	private String getStringResourceByName(String aString){
		String packageName = this.mainActivity.getPackageName();
		int resId = this.mainActivity.getResources().getIdentifier(aString, "string", packageName);
		if (resId == 0)
			return "";
		String result = this.mainActivity.getString(resId);
		this.nameToId.put(aString, result);
		this.idToName.put(result, aString);
		return result;
	}

	private void invokeUpdateAchievement(final ZAchievement achievement){
		this.view.queueEvent(new Runnable() {
			public void run(){
				nativeUpdateAchievement(achievement);
			}
		});
	}

	public boolean areAchievementNotificationsDisabled(){
		return (false);
	}

	/**
	 * Sets working before starting so further button presses are ignored until onSignInSucceeded
	 * or onSignInFailed clears it.
	 */
	protected void beginUserInitiatedSignIn(){
		ZLog.info(TAG, "signInButtonPressed, before signIn");
		working = true;
		mHelper.beginUserInitiatedSignIn();
	}

	public void disableAchievementNotifications(){

	}

	public GoogleApiClient getApiClient(){
		return mHelper.getApiClient();
	}

	/**
	 * Counts cached entries that are not unlocked, e.g. 5 cached with 2 unlocked gives 3. Returns
	 * -1 when the cache is empty, when the lock is not obtained within 500 ms or on interruption,
	 * so 0 means every cached achievement is unlocked.
	 */
	public int getLockedAchievementsCount(){
		try{
			if (this.achievementsLock.tryLock(500, TimeUnit.MILLISECONDS)){
				try{
					if (this.achievements.size() <= 0){
						return(-1);
					}
					int result = 0;
					for (ZAchievement i: this.achievements){
						if (!i.isUnlocked()){
							result++;
						}
					}
					return(result);
				}finally{
					this.achievementsLock.unlock();
				}
			}
			return(-1);
		}catch (InterruptedException ex){
			ex.printStackTrace();
		}
		return(-1);
	}

	public GameServicesHelper getServicesHelper(){
		return mHelper;
	}

	public boolean isIncremental(){
		return (true);
	}

	public boolean isPercentTypeAvailable(){
		return (false);
	}

	public boolean isPlayerLoggedIn(){
		return (this.signedIn);
	}

	public boolean isSignInButtonNeeded(){
		return true;
	}

	public boolean isSyncModeAvailable(){
		return (false);
	}

	public native void nativeScorerSignedIn();

	public native void nativeScorerSignedOut();

	public native void nativeUpdateAchievement(ZAchievement achievement);

	/**
	 * Returns true only when it swallows a resolution cancel; every other path returns false.
	 */
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
		// A cancel of the helper's resolution that arrives after onStop during a sign-in is
		// consumed here instead of reaching the helper, the helper's expectingResolution is reset,
		// and the flag is cleared so only one cancel is skipped.
		if (this.skipCancelResolution && working && requestCode == GameServicesHelper.RC_RESOLVE && responseCode == Activity.RESULT_CANCELED){
			ZLog.debug(TAG, "skipCancelResolution");
			this.skipCancelResolution = false;
			this.mHelper.expectingResolution = false;
			return(true);
		}else if (requestCode == RC_REQUEST && responseCode == 10001) {
			this.mHelper.disconnect();
			this.signedIn = false;
			this.clearAchievementsData();
            this.view.queueEvent(new Runnable() {
            	public void run() {
        			nativeScorerSignedOut();
            	}
            });
		} else {
			this.mHelper.onActivityResult(requestCode, responseCode, intent);
		}
		return false;
	}

	/**
	 * Clears working as well as signedIn so the button responds again; native code is told it is
	 * signed out even if it never signed in.
	 */
	public void onSignInFailed() {
		ZLog.info(TAG, "onSignInFailed");
		this.signedIn = false;
		this.working = false;
		this.view.queueEvent(new Runnable() {
			public void run() {
				nativeScorerSignedOut();
			}
		});
	}

	/**
	 * Achievements load on every success, but nativeScorerSignedIn is queued only on the
	 * false-to-true transition, so repeated successes notify native code once.
	 */
	public void onSignInSucceeded() {
		ZLog.info(TAG, "onSignInSucceeded");
		loadAchievements(true);
		this.working = false;
		if (!this.signedIn){
			this.signedIn = true;
			this.view.queueEvent(new Runnable() {
				public void run() {
					ZLog.debug(TAG, "before nativeScorerSignedIn");
					nativeScorerSignedIn();
				}
			});
		}
	}

	public void onStart(){
		mHelper.onStart(this.mainActivity);
	}

	public void onStop(){
		// A cancel delivered later for a sign-in that was under way at stop time is then ignored
		// by onActivityResult.
		this.mHelper.onStop();
		if (this.working){
			this.skipCancelResolution = true;
		}
	}

	public String playerId() {
		return Games.Players.getCurrentPlayerId(getApiClient());
	}

	/**
	 * Loads current server state, then maps the percentage onto the achievement's type: a standard
	 * one is unlocked only above 99.9 percent, an incremental one is raised by the missing steps,
	 * and one already unlocked or ahead only refreshes the cache. Returns true once the work is
	 * posted, not when it succeeds.
	 */
	public boolean reportAchievementPercent(final String achievementName, final double percent) {
		if (!this.signedIn) {
			return (false);
		}
		// Only the part after the last dot is used: "com.game.first_win" becomes "first_win", and
		// a name with no dot is used whole because lastIndexOf returns -1.
		final String shortName = achievementName.substring(achievementName.lastIndexOf('.') + 1);
		final String resourceId = this.getStringResourceByName(shortName);
		if (resourceId.length() == 0){
			ZLog.error(TAG, "Wrong achievement ID, " + shortName);
			return (false);
		}
		Runnable r = new Runnable(){
			public void run(){
				try{
					ResultCallback<Achievements.LoadAchievementsResult> reportCallback = new ResultCallback<Achievements.LoadAchievementsResult>(){
						@Override
						public void onResult(Achievements.LoadAchievementsResult result){
							try{
								if (result.getStatus().getStatusCode() == 0){ // STATUS_OK
									AchievementBuffer aBuffer = result.getAchievements();
									for (Iterator<Achievement> iterator = aBuffer.iterator(); iterator.hasNext();){
										Achievement achievement = iterator.next();
										// The load returns every achievement, so the loop scans
										// for the matching id and stops after handling it.
										if (!achievement.getAchievementId().equals(resourceId))
											continue; // not the current achievement
										if (achievement.getState() == Achievement.STATE_UNLOCKED){
											// already unlocked
											ZGooglePlayServices.this.updateAchievement(new ZAchievement(shortName, true, 1.0f));
											break; // skip the rest
										}
										if (achievement.getType() == Achievement.TYPE_STANDARD){
											// standard achievement, only unlocked when the percent reaches 100
											if (percent > 99.9){
												Games.Achievements.unlockImmediate(getApiClient(), resourceId).setResultCallback(loadAchievementsCallback);
												ZLog.debug(TAG, "unlocking achievement " + resourceId);
											} // in any other case, only log it
											else
												ZLog.debug(TAG, "standard achievement " + resourceId + " can not be unlocked by " + Double.toString(percent) + " percent");
										}else{
											// incremental achievement, increase to match reportAchievementPercent
											double currentSteps = achievement.getCurrentSteps(); //current number of steps
											// With 3 of 10 steps done, currentPercent is 30.
											double currentPercent = currentSteps * 100 / achievement.getTotalSteps(); //current achievement percent
											// Progress already at or past the requested percent is
											// never lowered; the cache is refreshed with the
											// current steps instead.
											if (currentPercent >= percent){
												ZGooglePlayServices.this.updateAchievement(new ZAchievement(shortName, false, (int)currentSteps));
												break; // nothing left to increment
											}
											// otherwise, increment
											long incrementBy = Math.round((percent - currentPercent) * achievement.getTotalSteps() / 100);
											// The missing percentage is converted to steps and
											// rounded: at 3 of 10 steps (30 percent) a report of
											// 55 gives round(2.5) = 3 steps, while 32 gives
											// round(0.2) = 0 and no increment request.
											if (incrementBy > 0){
												ZLog.debug(TAG, "updating achievement " + resourceId + " (" + Double.toString(currentSteps) + " steps) by " + Double.toString(incrementBy) + "steps");
												Games.Achievements.incrementImmediate(getApiClient(), resourceId, (int)incrementBy).setResultCallback(loadAchievementsCallback);
											}
										}
										break;
									}
									// Released once after the loop, whether or not a match was
									// found.
									aBuffer.release();
								}
							}catch (Exception ex){
								ZLog.error(TAG, "Failed to reportAchievementPercent");
							}
						}
					};
					// false requests the locally cached data rather than forcing a server reload.
					Games.Achievements.load(getApiClient(), false).setResultCallback(reportCallback);
				}catch (Exception ex){
					ZLog.error(TAG, "Failed to reportAchievementPercent");
				}
			}
		};
		this.mainActivity.runOnUiThread(r);
		return true;
	}

	/**
	 * Unlocks without reading current state; an exception while issuing the request signs the
	 * player out, unlike the increment path, which only logs.
	 */
	public boolean reportAchievementUnlock(String achievementName) {
		if (!this.signedIn){
			return(false);
		}
		final String shortName = achievementName.substring(achievementName.lastIndexOf('.') + 1);
		final String resourceId = this.getStringResourceByName(shortName);
		if (resourceId.length() == 0){
			ZLog.error(TAG, "Wrong achievement ID, " + shortName);
			return (false);
		}
		Runnable r = new Runnable(){
			public void run(){
				ZLog.debug(TAG, "updateAchievement");
				try{
					Games.Achievements.unlockImmediate(getApiClient(), resourceId).setResultCallback(loadAchievementsCallback);
				}catch (Exception ex){
					signOut();
				}
			}
		};
		this.mainActivity.runOnUiThread(r);
		return true;
	}

	/**
	 * Adds value steps as given, without reading current progress; the shared callback refreshes
	 * the cache on success.
	 */
	public boolean reportAchievementValue(final String achievementName, final int value) {
		if (!this.signedIn){
			return (false);
		}
		final String shortName = achievementName.substring(achievementName.lastIndexOf('.') + 1);
		final String resourceId = getStringResourceByName(shortName);
		if (resourceId.length() == 0){
			ZLog.error(TAG, "Wrong achievement ID, " + shortName);
			return (false);
		}
		Runnable r = new Runnable(){
			public void run(){
				ZLog.debug(TAG, "updateAchievement, " + shortName);
				try{
					Games.Achievements.incrementImmediate(getApiClient(), resourceId, value).setResultCallback(loadAchievementsCallback);
				}catch (Exception ex){
					ZLog.error(TAG, "Failed to increment achievement \"" + shortName + "\" by " + value);
				}
			}
		};
		this.mainActivity.runOnUiThread(r);
		return true;
	}

	/**
	 * Uses the same dot-stripping and resource lookup as the achievement reports; the score is
	 * submitted without a result callback, and an exception signs the player out.
	 */
	public void reportScoreForCategory(final int score, String categoryName) {
		if (!this.signedIn){
			return;
		}

		final String leaderboardId = this.getStringResourceByName(categoryName.substring(categoryName.lastIndexOf('.') + 1));
		if (leaderboardId.length() == 0){
			ZLog.error(TAG, "Wrong leaderboard ID, " + categoryName);
			return;
		}

		Runnable r = new Runnable(){
			public void run(){
				try{
					Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
				}catch (Exception ex){
					signOut();
				}
			}
		};
		this.mainActivity.runOnUiThread(r);
	}

	public void resetAchievements(){
	}

	/**
	 * Started with RC_REQUEST so the screen's result reaches onActivityResult.
	 */
	public void showAchievementsView(){
		if (!this.signedIn){
			ZLog.error(TAG, "showAchievements error, not signed in");
			return;
		}
		Runnable r = new Runnable(){
			public void run(){
				try{
					mainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_REQUEST);
				}catch (Exception ex){
					signOut();
				}
			}
		};
		this.mainActivity.runOnUiThread(r);
	}

	public void showLeaderboardsView(){
		if (!this.signedIn){
			ZLog.error(TAG, "showAchievements error, not signed in");
			return;
		}
		Runnable r = new Runnable(){
			public void run(){
				try{
					mainActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_REQUEST);
				}catch (Exception ex){
					signOut();
				}
			}
		};
		this.mainActivity.runOnUiThread(r);
	}

	/**
	 * Replaces the whole cache with the loaded list. Each entry takes its short name from
	 * idToName, or an empty name if this session never reported it, and only named entries are
	 * sent to native code when adviseNative is true.
	 */
	private void loadAchievements(final boolean adviseNative){
		ResultCallback<Achievements.LoadAchievementsResult> achievementsLoadedCallback =
			new ResultCallback<Achievements.LoadAchievementsResult>(){
				@Override
				public void onResult(Achievements.LoadAchievementsResult result) {
					if (result.getStatus().getStatusCode() == 0){ // STATUS_OK
						AchievementBuffer aBuffer = result.getAchievements();
						try{
							// The lock is taken inside the outer try so the buffer is still
							// released if filling the cache fails.
							achievementsLock.lock();
							try {
								achievements.clear();
								int count = aBuffer.getCount();
								for (int c = 0; c < count; c++){
									Achievement achievement = aBuffer.get(c);
									int state = achievement.getState(); // state is the same for both types
									String achievementName = achievement.getAchievementId();
									String shortName = idToName.containsKey(achievementName) ? idToName.get(achievementName) : "";
									boolean unlocked = (state == Achievement.STATE_UNLOCKED);
									int steps = 0;
									int achievementType = achievement.getType();
									// Steps are read only for incremental achievements; others
									// are cached with 0 steps.
									if (achievementType == Achievement.TYPE_INCREMENTAL) { // incremental achievement
										steps = achievement.getCurrentSteps();
									}
									achievements.add(new ZAchievement(shortName, unlocked, steps));
								}
								// queueEvent only posts, so native code reads each ZAchievement
								// later on the GL thread while this thread still holds the lock.
								if (adviseNative){
									for (ZAchievement i: ZGooglePlayServices.this.achievements){
										if (i.getName().length() > 0){
											invokeUpdateAchievement(i);
										}
									}
								}
							}finally{
								achievementsLock.unlock();
							}
						}finally{
							aBuffer.release();
						}
					}else{
						Log.i(TAG, "unable to load achievements");
					}
					result.release();
				}
			};

		mainActivity.runOnUiThread(new Runnable(){
			public void run(){
				try{
					Games.Achievements.load(getApiClient(), false).setResultCallback(achievementsLoadedCallback);
				}catch (Exception ex){
					ZLog.error(TAG, "Failed to loadAchievements");
				}
			}
		});
	}

	/**
	 * If the helper's signOut throws, the client is disconnected instead; either way local state
	 * is reset and native code is told.
	 */
	private void signOut() {
		ZLog.info(TAG, "signInButtonPressed, before signOut");
		try{
			mHelper.signOut();
		}catch (Exception ex){
			ZLog.error(TAG, "signOutButtonPressed()", ex);
			mHelper.disconnect();
		}
		this.signedIn = false;
		this.clearAchievementsData();
		this.view.queueEvent(new Runnable() {
			public void run() {
				ZLog.debug(TAG, "before nativeScorerSignedOut");
				nativeScorerSignedOut();
			}
		});
	}

	/**
	 * Replaces the entry with the same name, or appends if none exists, then notifies native code.
	 */
	private void updateAchievement(ZAchievement newData){
		achievementsLock.lock();
		try {
			for (int c = 0; c < achievements.size(); c++){
				if (achievements.get(c).getName().equals(newData.getName())){
					achievements.remove(c);
					break;
				}
			}
			achievements.add(newData);
			invokeUpdateAchievement(newData);
		}finally {
			achievementsLock.unlock();
		}
	}

    public ZGooglePlayServices(Activity activity, GLSurfaceView _view){
    	this(activity, 1, _view);
    }

	/**
	 * Registers this object with the helper through setup, so onSignInSucceeded and onSignInFailed
	 * arrive here.
	 */
	public ZGooglePlayServices(Activity activity, int clientsToUse, GLSurfaceView _view) {
		this.mainActivity = activity;
		this.view = _view;
		boolean isDebug = !"release".equals("release");
		this.mHelper = new GameServicesHelper(activity, clientsToUse);
        this.mHelper.enableDebugLog(isDebug);
        this.mHelper.setPlusApiOptions(Plus.PlusOptions.builder().build());
    	this.mHelper.setup(this);
        this.mHelper.setMaxAutoSignInAttempts(0);
        // Registers this helper's client under GoogleApiClient.class so other code can get it from
        // ServiceLocator.
        ServiceLocator.getInstance().register(GoogleApiClient.class, mHelper.getApiClient());
	}

	public void zOnDestroy() {
	}

	public void zOnPause() {
	}

	/**
	 * Only a cancel arriving between onStop and this resume is skipped.
	 */
	public void zOnResume() {
		this.skipCancelResolution = false;
	}

	@Override
	public void signInButtonPressed(){
		if (this.working){
			ZLog.info(TAG, "signInButtonPressed, working");
			return;
		}
		Runnable r = this.signedIn ? new Runnable(){
			public void run(){
				signOut();
			}
		} : new Runnable(){
			public void run(){
				beginUserInitiatedSignIn();
			}
		};
		this.mainActivity.runOnUiThread(r);
	}
}
