/*
 * Delivers Google+ profile data to native code. The constructor registers connection callbacks on
 * the API client owned by GameServicesHelper. Each time that client connects, the current person
 * is sent as a PlusLocalPlayer, and the visible people are loaded and sent as a list of
 * PlusPlayer. loadPlayer fetches one person by id and reports either the player or an error. Every
 * result reaches the native static methods through view.queueEvent, so native code receives them
 * on the GL thread.
 */
package com.zf.socialgamingnetwork;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.zf.log.ZLog;

import java.util.ArrayList;
import java.util.Iterator;

public class ZGooglePlus {

	private static final String TAG = "ZGooglePlus";
	
	private final GLSurfaceView view;
	private final GameServicesHelper servicesHelper;
	/**
	 * Only used to log a warning; the constructor registers its callbacks either way.
	 */
	private int availabilityCode;
	
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        public void onConnectionSuspended(int cause) {
        }

        // Runs on every connection of the shared client, so native code may get the local player
        // and friends more than once. The local player is skipped when no current person is
        // available, but the people load is requested regardless.
        public void onConnected(final Bundle bundle) {
        	  Person currentPerson = Plus.PeopleApi.getCurrentPerson(servicesHelper.getApiClient());
        	  if (null != currentPerson) {
	        	  PlusLocalPlayer currentPlusLocalPlayer = new PlusLocalPlayer(
	        			  currentPerson);
	              invokeOnLocalPlayerReceived(view, currentPlusLocalPlayer);
        	  }
        	  
        	  // The null argument is the page token, requesting the first page of visible people.
        	  Plus.PeopleApi.loadVisible(servicesHelper.getApiClient(), null)
        	  	.setResultCallback(new PeopleLoadCallback(view));
        }
    };
    
    static class PlusLocalPlayer extends PlusPlayer {

    	private final String gender;
		private final String language;
    	
    	public PlusLocalPlayer(Person apiPlayer) {
    		this(
    			apiPlayer.getId(),
    			apiPlayer.getDisplayName(),
                imageUrlOf(apiPlayer),
                apiPlayer.getLanguage(),
                genderName(apiPlayer));
    	}

    	public PlusLocalPlayer(String id, String displayName, String imageUrl, String aLanguage, String aGender) {
    		super(id, displayName, imageUrl);
    		this.language = aLanguage;
    		this.gender = aGender;
    	}
    	
    	/**
    	 * Maps the API's gender constants to "male" or "female"; any other value becomes "other".
    	 */
    	private static String genderName(final Person apiPlayer){
    		final int genderInt = apiPlayer.getGender();
    		if (genderInt == Person.Gender.MALE){
    			return "male";
    		}
    		if (genderInt == Person.Gender.FEMALE){
    			return "female";
    		}
    		return "other";
    	}
    	
		public String getGender() {
			return this.gender;
		}
		
		public String getLanguage() {
			return this.language;
		}
    }
    
    /**
     * Keeps only strings taken from a Person, so the object stays usable after the person buffer
     * is released.
     */
    static class  PlusPlayer {
    	
    	private final String id;
    	private final String displayName;
    	private final String imageUrl;
    	
    	public PlusPlayer(Person apiPlayer) {
    		this(
                apiPlayer.getId(),
                apiPlayer.getDisplayName(),
                imageUrlOf(apiPlayer));
    	}
    	
    	public PlusPlayer(String id, String displayName, String imageUrl) {
            this.id = id;
            this.displayName = displayName;
            this.imageUrl = imageUrl;
    	}
    	
    	/**
    	 * Returns null when the person has no image, so players may carry a null URL.
    	 */
    	static String imageUrlOf(Person apiPlayer) {
    		Person.Image image = apiPlayer.getImage();
    		return null != image ? image.getUrl() : null;
    	}
    	
		public String getId() {
			return this.id;
		}
		
		public String getDisplayName() {
			return this.displayName;
		}
		
		public String getImageUrl() {
			return this.imageUrl;
		}
    }
    
    /**
     * Reports a player only when the response holds exactly one person; otherwise onLoadError is
     * sent with the requested id.
     */
    private static class PersonLoadCallback implements ResultCallback<People.LoadPeopleResult> {

    	private final GLSurfaceView view;
    	private final String personId;
    	
    	public PersonLoadCallback(GLSurfaceView aView, String personId) {
            this.personId = personId;
			this.view = aView;
		}

		@Override
		public void onResult(People.LoadPeopleResult peopleData) {
            // Stays empty when the load succeeds but returns zero or several people, so native
            // code then gets an empty error text.
            String error="";
            int statusCode = peopleData.getStatus().getStatusCode();
            boolean result = false;
            switch (statusCode) {
                case 0:
                    PersonBuffer personBuffer = peopleData.getPersonBuffer();
                    try {
                        if (personBuffer.getCount() == 1) {
                        	PlusPlayer currentPlayer = new PlusPlayer(personBuffer.get(0));
                            invokeOnPlayerReceived(this.view, currentPlayer);
                            result = true;
                        }
                    } finally {
                        personBuffer.release();
                    }
                    break;
                // Code 4 is reported as "sign_in_required"; other failures pass the status text.
                case 4:
                    error="sign_in_required";
                    Log.e(TAG, "SIGN_IN_REQUIRED");
                    break;
                default:
                    Log.e(TAG, "Error when listing people: " + peopleData.getStatus());
                    error=peopleData.getStatus().toString();
                    break;
            }
            if (!result) {
            	invokeOnLoadError(this.view, this.personId, error);
            }
		}
    }
    
    /**
     * Only success reaches native code; on failure the error is logged and no callback is sent.
     */
    private static class PeopleLoadCallback implements ResultCallback<People.LoadPeopleResult> {

    	private final GLSurfaceView view;
    	
    	public PeopleLoadCallback(GLSurfaceView aView) {
            this.view = aView;
		}

		@Override
		public void onResult(People.LoadPeopleResult peopleData) {
            switch (peopleData.getStatus().getStatusCode()) {
                case 0:
                    PersonBuffer personBuffer = peopleData.getPersonBuffer();
                    try {
                        // Players are copied into a list before the buffer is released in finally,
                        // and native code gets an iterator over that list.
                        ArrayList<PlusPlayer> items = new ArrayList<PlusPlayer>();
                        for (Iterator<Person> iterator = personBuffer.iterator(); iterator.hasNext();) {
                        	Person person = iterator.next();
                        	items.add(new PlusPlayer(person));
                        }
                        Log.d(TAG, items.toString());
                        invokeOnFriendsReceived(this.view, items.iterator());
                    } finally {
                        personBuffer.release();
                    }
                    break;
                case 4:
                    Log.e(TAG, "SIGN_IN_REQUIRED");
                    break;
                default:
                    Log.e(TAG, "Error when listing people: " + peopleData.getStatus());
            }
		}
    }
    
    /**
     * Each invoke helper posts its native call to the GL thread with queueEvent instead of calling
     * it on the API callback's thread.
     */
    private static void invokeOnLocalPlayerReceived(final GLSurfaceView view, final PlusLocalPlayer localPlayer) {
        view.queueEvent(new Runnable() {
            public void run() {
                Log.d(TAG, "invokeOnLocalPlayerReceived");
            	onLocalPlayerReceived(localPlayer);
            }
        });
    }
    
    private static void invokeOnPlayerReceived(final GLSurfaceView view, final PlusPlayer player) {
        view.queueEvent(new Runnable() {
            public void run() {
                Log.d(TAG, "invokeOnPlayerReceived");
            	onPlayerReceived(player);
            }
        });
    }
    
    private static void invokeOnLoadError(final GLSurfaceView view, final String personId, final String error) {
        view.queueEvent(new Runnable() {
            public void run() {
                Log.d(TAG, "invokeOnLoadError");
            	onLoadError(personId, error);
            }
        });
    }

    private static void invokeOnFriendsReceived(final GLSurfaceView view, final Iterator<PlusPlayer> friends) {
        view.queueEvent(new Runnable() {
            public void run() {
                Log.d(TAG, "invokeOnFriendsReceived");
            	onFriendsReceived(friends);
            }
        });
    }
    
	private boolean isPlayServicesAvailable() {
		// 0 is the success result of isGooglePlayServicesAvailable.
		return this.availabilityCode == 0;
	}
	
	public ZGooglePlus(Context context, GLSurfaceView aView, GameServicesHelper aServicesHelper) {
		this.view = aView;
		this.servicesHelper = aServicesHelper;
		this.availabilityCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (!isPlayServicesAvailable()) {
			ZLog.warn(TAG, "Google play services are unavailable");
		}
		aServicesHelper.getApiClient().registerConnectionCallbacks(connectionCallbacks);
	}
	
	public boolean isConnected() {
		return this.servicesHelper.getApiClient().isConnected();
	}
	
	public void loadPlayer(String playerId) {
		// The callback carries the id so a failure can name the person that was requested.
		Plus.PeopleApi.load(this.servicesHelper.getApiClient(), new String[] {playerId}).setResultCallback(new PersonLoadCallback(this.view, playerId));
	}
	
    public native static void onLocalPlayerReceived(PlusLocalPlayer localPlayer);

    public native static void onPlayerReceived(PlusPlayer player);

    public native static void onLoadError(String personId, String error);

    public native static void onFriendsReceived(Iterator<PlusPlayer> friends);
	
}
