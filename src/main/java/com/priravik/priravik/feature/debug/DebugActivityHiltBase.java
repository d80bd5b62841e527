/*
 * Abstract base that wires Hilt into DebugActivity on top of LocalizedActivity. The constructor
 * registers a context-available listener that calls inject(). inject() fetches the component from
 * componentManager() and injects this instance through DebugActivityInjector. onCreate fetches a
 * saved-state holder from the same manager, and onDestroy clears it. A single lazily created
 * manager is shared by all of these calls.
 */
package com.priravik.priravik.feature.debug;

import app.edge.LocalizedActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class DebugActivityHiltBase extends LocalizedActivity implements GeneratedComponentManagerHolder {
    /**
     * Created once under componentLock. Volatile makes the finished manager visible to threads
     * that read it without locking.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    private SavedStateHandleHolder savedStateHelper;
    /**
     * Ensures the injector runs at most once for this activity instance.
     */
    private boolean injected = false;

    /**
     * Package-private. Registering the listener here means injection is already set up when the
     * first context arrives.
     */
    DebugActivityHiltBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Skipped entirely if the application is not a Hilt component holder, which leaves
     * savedStateHelper null. Extras are set only when the holder is invalid.
     */
    private void injectIfNeeded() {
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHelper = componentManager().getSavedStateHandleHolder();
            if (savedStateHelper.isInvalid()) {
                savedStateHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * The flag is set before injection starts, so any later call does nothing, even after a failed
     * first attempt.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            DebugActivityInjector injector = (DebugActivityInjector) generatedComponent();
            injector.inject((DebugActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Double-checked locking: the fast path avoids the lock once the manager exists, and the
     * re-check inside stops duplicate creation.
     */
    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Protected factory that subclasses may override. It is reached only through
     * componentManager().
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Lets Hilt create its ViewModels and falls back to the superclass factory for everything
     * else.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    /**
     * Clears the holder only if injectIfNeeded stored one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHelper != null) {
            savedStateHelper.clear();
        }
    }
}
