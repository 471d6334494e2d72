/*
 * Adds start and stop callbacks to the lifecycle ones a listener hears.
 */
package com.zf;

public interface ZActivityListener extends LifecycleListener {
    void onStart();

    void onStop();
}
