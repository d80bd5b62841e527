/*
 * Abstract activity base that sets up Hilt injection for ConfirmIdentityActivity. The constructor
 * registers a context-available listener, and that listener calls inject(). inject() gets the
 * activity component through componentManager(), casts it to the ConfirmIdentityInjector entry
 * point, and passes in this instance cast to ConfirmIdentityActivity. onCreate then gets the
 * saved-state holder from the same manager, and onDestroy clears it. The component manager is
 * built lazily once and shared by every one of these calls.
 */
package com.priravik.priravik.feature.cpf;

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

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class ConfirmIdentityHiltActivityBase extends BaseActivity2 implements GeneratedComponentManagerHolder {
    /**
     * Built at most once under componentLock. It is volatile so a thread that reads it without
     * taking the lock sees a fully constructed manager.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    private SavedStateHandleHolder savedStateHelper;
    /**
     * Guards inject() so injection into the activity happens at most once per instance.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend the base. The listener is
     * registered here so injection is hooked up before any context exists.
     */
    ConfirmIdentityHiltActivityBase() {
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
     * Does nothing when the application is not a Hilt component holder, and then savedStateHelper
     * stays null. Extras are copied in only while the holder reports itself invalid.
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
     * The flag is set before the injector runs, so a repeated listener callback or a direct call
     * does nothing, even if the first injection threw.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ConfirmIdentityInjector injector = (ConfirmIdentityInjector) generatedComponent();
            injector.inject((ConfirmIdentityActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Double-checked locking. The unlocked read skips the lock after the first build, and the
     * locked re-read stops two threads from each creating a manager.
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
     * Protected so a subclass can supply a different manager. componentManager() calls it only
     * once.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Wraps the superclass factory so Hilt can build its own ViewModels and leave the rest to the
     * default.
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
     * savedStateHelper is null when onCreate found no Hilt application, so the check keeps clear()
     * from being called on a holder that was never fetched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHelper != null) {
            savedStateHelper.clear();
        }
    }
}
