package com.zf;

/**
 * The activity's lifecycle as the game's services see it.
 */
public interface LifecycleListener {
    void zOnDestroy();

    void zOnPause();

    void zOnResume();
}
