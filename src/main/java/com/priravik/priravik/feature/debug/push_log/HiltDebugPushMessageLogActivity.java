/*
 * Base activity that gives its push-message-log subclass a Hilt activity component. The
 * constructor registers a context-available listener that performs the one-time member injection.
 * onCreate then fetches the saved-state holder from the lazily built ActivityComponentManager, and
 * onDestroy clears that holder. generatedComponent and getDefaultViewModelProviderFactory both go
 * through the same manager, the latter via Hilt's activity factory.
 */
package com.priravik.priravik.feature.debug.push_log;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.edge.LocalizedActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public abstract class HiltDebugPushMessageLogActivity extends LocalizedActivity implements GeneratedComponentManagerHolder {
    private SavedStateHandleHolder retainedComponentHandle;
    HiltDebugPushMessageLogActivity() {
        // Nothing is injected here; the listener only calls inject later, when a context is
        // reported available.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltDebugPushMessageLogActivity.this.inject();
            }
        });
    }

    private void injectIfNecessary() {
        // Skipped unless the application is a GeneratedComponentManager; retainedComponentHandle then stays null and
        // onDestroy has nothing to release.
        if (getApplication() instanceof GeneratedComponentManager) {
            this.retainedComponentHandle = componentManager().getSavedStateHandleHolder();
            // Only an invalid holder is given this activity's default ViewModel creation extras; a
            // valid one keeps what it already has.
            if (this.retainedComponentHandle.isInvalid()) {
                this.retainedComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    // Created lazily once, guarded by double-checked locking.
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag is set before the component call, so an injection that throws is not attempted
        // again on a later callback; the cast to DebugPushMessageLogActivity holds only for that
        // subclass.
        if (!this.injected) {
            this.injected = true;
            ((DebugPushMessageLogActivityInjector) generatedComponent()).inject((DebugPushMessageLogActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * volatile so a thread that reads a non-null manager also sees it fully constructed, which the
     * double-checked locking in componentManager relies on.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager activityComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder fetched here is kept in retainedComponentHandle only so onDestroy can clear
        // it.
        injectIfNecessary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder componentModule = this.retainedComponentHandle;
        if (componentModule != null) {
            componentModule.clear();
        }
    }
}
