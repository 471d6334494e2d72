package com.zf3.core.events;

/**
 * Posted on the event bus when the game activity is destroyed.
 */
public class GameActivityOnDestroyCalled {
}
