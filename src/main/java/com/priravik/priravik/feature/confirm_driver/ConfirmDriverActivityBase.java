/*
 * Sets up Hilt injection for ConfirmDriverActivity. The constructor registers a context-available
 * listener whose callback runs inject(), which casts the activity component to
 * ConfirmDriverActivityInjector and fills the activity a single time. onCreate, after the
 * superclass call, fetches the SavedStateHandleHolder and sets its extras when it is invalid, and
 * onDestroy clears it. componentManager() builds the ActivityComponentManager once and both
 * injection paths read the component through it.
 */
package com.priravik.priravik.feature.confirm_driver;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class ConfirmDriverActivityBase extends BaseActivity2 implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private SavedStateHandleHolder lifecycleHelper;

    /**
     * Registering in the constructor puts the listener in place before the activity's context can
     * become available.
     */
    ConfirmDriverActivityBase() {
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

    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleHelper = componentManager().getSavedStateHandleHolder();
            if (lifecycleHelper.isInvalid()) {
                lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ConfirmDriverActivityInjector) generatedComponent()).injectConfirmDriverActivity((ConfirmDriverActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is handed to DefaultViewModelFactories as the fallback, so view
        // models that Hilt does not provide are still created by it.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            // Only cleared when injectIfNeeded stored a holder; with an application that is not a
            // GeneratedComponentManager the field stays null.
            lifecycleHelper.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Only one thread at a time can create the manager; the inner check stops a second
            // creation once the first is stored.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
}
