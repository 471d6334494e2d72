package com.zf3.core;

import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the services of the running game by type, the game activity among them, and the event
 * bus they share.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private final EventBus eventBus = new EventBus();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * Returns null when nothing is registered under this type.
     */
    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public Activity getActivity() {
        return getService(Activity.class);
    }

    public Context getContext() {
        return getActivity();
    }
}
