package com.priravik.feature.push.google;

import Wc.i_2;

import Zc.c_2;
import Zc.e_2;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Builds one component manager per service on first use and runs member injection from onCreate.
 */
abstract class BasePushService extends FirebaseMessagingService implements c_2 {
    private volatile i_2 componentManager = null;
    private final Object componentLock = new Object();
    private boolean injected = false;


    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    public final i_2 getComponentManager() {
        // Double-checked locking. The volatile field lets other threads see a fully built manager,
        // and the lock keeps creation to one per service.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected i_2 createComponentManager() {
        return new i_2(this);
    }

    // Runs member injection only once.
    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before the injector call, so a re-entrant call cannot inject twice.
            injected = true;
            ((PushServiceInjector) Y())
                    .injectService((PushService) e_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so fields are set before base setup runs.
        injectIfNeeded();
        super.onCreate();
    }
}
