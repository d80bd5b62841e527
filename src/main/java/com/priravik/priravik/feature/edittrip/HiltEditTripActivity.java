/*
 * Base activity that gives EditTripActivity a Hilt activity component on top of BaseActivity2.
 * Injection is tied to the context-available callback registered in the constructor, and the
 * component manager is built lazily under a lock. onCreate keeps the manager's saved-state holder
 * so onDestroy can clear it. The ViewModel factory and generatedComponent both route through that
 * same manager.
 */
package com.priravik.priravik.feature.edittrip;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class HiltEditTripActivity extends BaseActivity2 implements GeneratedComponentManagerHolder {
    private SavedStateHandleHolder retainedComponentHandle;
    HiltEditTripActivity() {
        // Nothing is injected here; the listener only calls inject later, when a context is
        // reported available.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltEditTripActivity.this.inject();
            }
        });
    }

    private void injectIfNecessary() {
        // Only a GeneratedComponentManager application gets a retained handle; otherwise onDestroy releases nothing.
        if (getApplication() instanceof GeneratedComponentManager) {
            this.retainedComponentHandle = componentManager().getSavedStateHandleHolder();
            // Extras are set only on an invalid holder, so a valid one keeps whatever it already
            // had.
            if (this.retainedComponentHandle.isInvalid()) {
                this.retainedComponentHandle.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void inject() {
        // The guard is set before calling the component, so a second callback or an injection that
        // throws never repeats the call; the cast to EditTripActivity holds only for that
        // subclass.
        if (!this.injected) {
            this.injected = true;
            ((EditTripActivityInjector) generatedComponent()).inject((EditTripActivity) UnsafeCasts.unsafeCast(this));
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

    /**
     * volatile lets componentManager skip the lock once the manager is set while still seeing a
     * fully constructed manager.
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
        // Needs getApplication and the default creation extras, so it runs after super.onCreate
        // rather than in the constructor.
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
