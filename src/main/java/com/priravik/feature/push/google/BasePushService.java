/*
 * Gives a Firebase messaging service access to a Hilt service component and fills its fields once,
 * from onCreate. componentManager() creates the ServiceComponentManager on first use, and
 * generatedComponent() returns that manager's component. injectIfNeeded() casts the component to
 * PushServiceInjector and passes this instance, as a PushService, for member injection.
 */
package com.priravik.feature.push.google;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import com.google.firebase.messaging.FirebaseMessagingService;

public abstract class BasePushService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a manager published under componentLock is seen fully built by threads that
     * read it without taking the lock.
     */
    private volatile ServiceComponentManager componentManager = null;
    private final Object componentLock = new Object();
    private boolean injected = false;


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Double-checked: only the first thread through the lock builds the manager,
                    // and every later call returns that one instance.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    // Runs member injection only once.
    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so a repeated call never injects twice.
            injected = true;
            ((PushServiceInjector) generatedComponent())
                    .injectService((PushService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(), so the injected fields are already set when the
        // superclass's creation logic runs.
        injectIfNeeded();
        super.onCreate();
    }
}
