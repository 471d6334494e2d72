/*
 * Tracks Android audio focus for a native object identified by nativeHandle and reports each state
 * change to it. A request starts a Timer task that calls acquireFocus every requestingPeriod
 * milliseconds until the system grants focus while no other music is active. System callbacks
 * through focusListener map loss and gain codes onto State values. focusLock guards the state,
 * timer and task for the listener thread, the timer thread and public callers alike. setState
 * posts each new state to the native thread through ThreadManager.
 */
package com.zf.audiofocus.android;

import android.content.Context;
import android.media.AudioManager;

import com.zf3.core.ServiceLocator;
import com.zf.log.ZLog;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.threads.ThreadManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class AudioFocusManager {
    /**
     * Names who started a request. requestFocus accepts MANUAL only from NO_FOCUS, AFTER_LOSS only
     * from HAS_FOCUS and AFTER_INTERVAL_CHANGING only from REQUESTING_FOCUS.
     */
    enum RequestType {
        MANUAL,
        AFTER_LOSS,
        AFTER_INTERVAL_CHANGING
    }


    private static final String TAG = "AudioFocusManager";

    /**
     * Ordinals are what native code receives through getStateOrdinal and onStateChanged, so
     * reordering these constants changes the numbers it sees.
     */
    public enum State {
        NO_FOCUS,                    // no audio focus
        REQUESTING_FOCUS,            // Requesting audio focus
        HAS_FOCUS,                   // we have audio focus
        NO_FOCUS_TRANSIENT,          // we don't have audio focus, and can't duck (play at a low volume)
        //  but we may play if we wait
        NO_FOCUS_TRANSIENT_CAN_DUCK, // we don't have focus, but can play at a low volume
    }

    private AudioManager audioManager;
    private State focusState;
    private final Object focusLock;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    {
        this.focusLock = new Object();
    }

    /**
     * The Runnable in setState reads this field when it runs, not when it is queued. A report
     * still queued when cleanup runs therefore carries 0.
     */
    private long nativeHandle;
    public AudioFocusManager(long nativeHandle) {
        this.nativeHandle = nativeHandle;
        // Registration lets onActivityDestroy receive the activity-destroy event.
        ServiceLocator.getInstance().getEventBus().register(this);

        Context c = ServiceLocator.getInstance().getContext();
        this.audioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int audioFocusChange) {
                synchronized (AudioFocusManager.this.focusLock) {
                    handleFocusChange(audioFocusChange);
                }
            }
        };
        this.focusState = State.NO_FOCUS;
        // Timer.schedule rejects a period of zero, so setRequestingPeriod must set a positive
        // value before any request is scheduled.
        this.requestingPeriod = 0;
    }

    /**
     * Stops the retry timer and detaches from the bus, but leaves any focus already granted by
     * AudioManager as it is.
     */
    public void cleanup() {
        this.nativeHandle = 0;
        ServiceLocator.getInstance().getEventBus().unregister(this);
        synchronized (this.focusLock) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }
    }

    @Subscribe
    public void onActivityDestroy(GameActivityOnDestroyCalled msg) {
        ServiceLocator.getInstance().getEventBus().unregister(this);
    }

    public State getState() {
        synchronized (this.focusLock) {
            return  this.focusState;
        }
    }

    public int getStateOrdinal() {
        return this.getState().ordinal();
    }

    /**
     * Runs under focusLock from the listener. A permanent loss sets no state itself:
     * requestFocus(AFTER_LOSS) moves HAS_FOCUS to REQUESTING_FOCUS and starts retrying. Unknown
     * codes leave the state unchanged.
     */
    private void handleFocusChange(int audioFocusChange) {
        State wantedState;

        switch(audioFocusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                wantedState = State.NO_FOCUS_TRANSIENT;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                this.requestFocus(RequestType.AFTER_LOSS);
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                wantedState = State.NO_FOCUS_TRANSIENT_CAN_DUCK;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                wantedState = State.HAS_FOCUS;
                break;
            default:
                return;
        }
        this.setState(wantedState);
    }

    /* Requesting focus */
    private Timer timer;
    private TimerTask timerTask;
    private int requestingPeriod;
    /**
     * With a request in progress, the pending task is cancelled and rescheduled so the new period
     * takes effect. Its first retry then comes after one full new period.
     */
    public void setRequestingPeriod(int requestingPeriod) {  // number of milliseconds
        synchronized (this.focusLock) {
            this.requestingPeriod = requestingPeriod;

            if (this.focusState != State.REQUESTING_FOCUS) return;

            this.timerTask.cancel();
            this.requestFocus(RequestType.AFTER_INTERVAL_CHANGING);
        }
    }

    /**
     * Caller must hold focusLock. With a period of 500, a MANUAL request tries at once and then
     * every 500 ms. After a loss or a period change, the first try waits 500 ms.
     */
    private void requestFocus(RequestType type) {
        boolean manualRequest = type == RequestType.MANUAL &&
                                this.focusState == State.NO_FOCUS;
        boolean requestAfterFocusLoss = type == RequestType.AFTER_LOSS &&
                                        this.focusState == State.HAS_FOCUS;
        boolean requestAfterIntervalChanging = type == RequestType.AFTER_INTERVAL_CHANGING &&
                                               this.focusState == State.REQUESTING_FOCUS;

        if (!manualRequest && !requestAfterFocusLoss && !requestAfterIntervalChanging) return;

        this.setState(State.REQUESTING_FOCUS);
        // Replacing timerTask makes any older task fail the identity check in run, so only the
        // newest task can acquire focus.
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (AudioFocusManager.this.focusLock) {
                    // A tick that waited while its task was cancelled or replaced does nothing.
                    if (AudioFocusManager.this.timerTask == this) {
                        AudioFocusManager.this.acquireFocus();
                    }
                }
            }
        };
        // One Timer thread is reused across requests. cleanup nulls it, so a later request creates
        // a fresh one.
        if (timer == null) {
            timer = new Timer();
        }

        int delay = manualRequest ? 0 : this.requestingPeriod;
        this.timer.schedule(this.timerTask, delay, this.requestingPeriod);
    }

    public void keepRequestFocus() {
        synchronized (this.focusLock) {
            this.requestFocus(RequestType.MANUAL);
        }
    }

    private boolean canRequestFocus() {
        if (this.focusState != State.REQUESTING_FOCUS ||
                this.audioManager.isMusicActive()) {
            // Only request while waiting for focus and no other music is playing
            return false;
        }
        return true;
    }

    /**
     * Runs on the timer thread under focusLock. Forcing REQUESTING_FOCUS first means
     * canRequestFocus can only fail because other music is playing. A false return leaves the task
     * scheduled, so the next tick retries. Success stops the retries.
     */
    private boolean acquireFocus() {
        this.setState(State.REQUESTING_FOCUS);
        if (!this.canRequestFocus()) {
            return false;
        }

        int requestResult = audioManager.requestAudioFocus(
                this.focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );

        if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return false;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        this.setState(State.HAS_FOCUS);
        return true;
    }

    /**
     * While requesting, focus was never granted, so only the task is cancelled. In granted or
     * transient states the focus is handed back. From NO_FOCUS nothing changes.
     */
    public void abandonFocus() {
        synchronized (this.focusLock) {
            switch (this.focusState) {
                case REQUESTING_FOCUS:
                    this.timerTask.cancel();
                    this.timerTask = null;
                    break;
                case HAS_FOCUS:
                case NO_FOCUS_TRANSIENT:
                case NO_FOCUS_TRANSIENT_CAN_DUCK:
                    this.audioManager.abandonAudioFocus(this.focusListener);
                    break;
            }
            this.setState(State.NO_FOCUS);
        }
    }

    /**
     * Skipping an unchanged state keeps native code from being told the same state twice. The
     * captured state is sent, so a later change cannot alter a report that is already queued.
     */
    private void setState(State newState) {
        if (this.focusState == newState) {
            // State was already changed
            return;
        }
        this.focusState = newState;
        ZLog.info(TAG, "Audio focus state changed: " + this.focusState);
        final State state = this.focusState;

        // Without a ThreadManager the local state has already changed, but native code is not
        // told.
        ThreadManager thManager = ServiceLocator.getInstance().getService(ThreadManager.class);
        if (thManager == null) {
            ZLog.error(TAG, "Couldn't report about new state: thread manager is absent.");
            return;
        }
        thManager.runOnNativeThread(new Runnable() {
            public void run() {
                AudioFocusManager.this.onStateChanged(nativeHandle, state.ordinal());
            }
        });
    }

    private native void onStateChanged(long nativeHandle, int state);
}
