/*
 * An Android activity that owns the engine's GL view and wires up services at creation, putting
 * some in ServiceLocator and some in two local lists. Lifecycle calls fan out to the listener
 * list, with super called first on the way up and last on the way down. Activity results are
 * offered to handlers in list order until one claims them.
 */
package com.zf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.zf.billing.BillingBridge;
import com.zf.billing.StoreBillingBridge;
import com.zf.cloudstorage.DefaultCloudStorageCallback;
import com.zf.cloudstorage.GoogleSavedGamesCloudStorage;
import com.zf.cloudstorage.ZCloudStorage;
import com.zf.engine.EngineRenderer;
import com.zf.pushes.ZPushes;
import com.zf.socialgamingnetwork.ZGooglePlayServices;
import com.zf.socialgamingnetwork.ZGooglePlus;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.threads.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: loads the engine, shows its GL view, registers the core services and hands the
 * lifecycle and activity results on to the services it creates. Started from a push notification,
 * it hands the push on to the engine.
 */
public class GameActivity extends Activity {
    static {
        // Runs once when the class loads, before any instance exists. If the library cannot be
        // loaded, the class fails to initialise with UnsatisfiedLinkError.
        System.loadLibrary("engine");
    }

    private GLSurfaceView glView;
    /**
     * Callbacks reach listeners in the order they were added: ZPushes, then play services.
     */
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<LifecycleListener>();
    private final List<ZActivityHandler> activityHandlers = new ArrayList<ZActivityHandler>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        glView.setRenderer(new EngineRenderer());
        setContentView(glView);

        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(Activity.class, this);
        locator.register(ThreadManager.class, new ThreadManager(this, glView));
        locator.register(BillingBridge.class, new StoreBillingBridge(this, glView));
        lifecycleListeners.add(new ZPushes());
        // One instance serves as registered service, lifecycle listener and activity handler, and
        // as the source of the helper for ZGooglePlus and cloud storage.
        ZGooglePlayServices playServices = new ZGooglePlayServices(this, glView);
        locator.register(ZGooglePlayServices.class, playServices);
        lifecycleListeners.add(playServices);
        activityHandlers.add(playServices);
        locator.register(ZGooglePlus.class, new ZGooglePlus(this, glView, playServices.getServicesHelper()));
        locator.register(ZCloudStorage.class,
                new GoogleSavedGamesCloudStorage(playServices, glView, new DefaultCloudStorageCallback()));

        // Started from a push notification: the push goes to the engine, which was not in front.
        Intent intent = getIntent();
        // The default false keeps an ordinary launch out of this branch.
        if (intent.getBooleanExtra("isPush", false)) {
            // A missing int extra keeps the current static value.
            ZPushes.pushType = intent.getIntExtra("pushType", ZPushes.pushType);
            ZPushes.pushId = intent.getIntExtra("requestCode", ZPushes.pushId);
            ZPushes.pushTitle = intent.getCharSequenceExtra("title").toString();
            ZPushes.pushMessage = intent.getCharSequenceExtra("message").toString();
            // queueEvent runs the call on the GL view's rendering thread.
            glView.queueEvent(() -> ZPushes.remoteNotificationReceived(false));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener l : lifecycleListeners) {
            // Only listeners that also implement ZActivityListener get onStart and onStop.
            if (l instanceof ZActivityListener) {
                ((ZActivityListener) l).onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        for (LifecycleListener l : lifecycleListeners) {
            if (l instanceof ZActivityListener) {
                ((ZActivityListener) l).onStop();
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs the activity's onResume and onPause passed on, to restart and stop
        // its rendering thread.
        glView.onResume();
        for (LifecycleListener l : lifecycleListeners) {
            l.zOnResume();
        }
    }

    @Override
    protected void onPause() {
        for (LifecycleListener l : lifecycleListeners) {
            l.zOnPause();
        }
        // Listeners pause before the GL view does.
        glView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleListener l : lifecycleListeners) {
            l.zOnDestroy();
        }
        // Posted after every listener has been destroyed and before super.onDestroy.
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnDestroyCalled());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZActivityHandler h : activityHandlers) {
            // The first handler that returns true consumes the result; super runs only when none
            // does.
            if (h.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
