package com.zf3.threads;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Runs work on the game's two threads: the GL thread, where native code runs, and the UI thread.
 */
public class ThreadManager {
    private final Activity activity;
    private final GLSurfaceView glView;

    public ThreadManager(Activity activity, GLSurfaceView glView) {
        this.activity = activity;
        this.glView = glView;
    }

    public void runOnNativeThread(Runnable r) {
        glView.queueEvent(r);
    }

    public void runOnUiThread(Runnable r) {
        activity.runOnUiThread(r);
    }
}
