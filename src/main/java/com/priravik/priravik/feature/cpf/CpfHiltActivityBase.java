/*
 * Abstract activity base that connects CPFActivity to Hilt. A listener registered in the
 * constructor runs inject() once a context is available. inject() gets the activity component from
 * the lazily built manager, casts it to CpfActivityInjector, and injects this instance as a
 * CPFActivity. After super.onCreate, the same manager supplies a saved-state holder, and onDestroy
 * clears that holder.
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

public abstract class CpfHiltActivityBase extends BaseActivity2 implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the manager assigned under componentLock is fully visible to threads that read
     * it without the lock.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    private SavedStateHandleHolder savedStateHelper;
    /**
     * Set to true on the first inject() call and never reset.
     */
    private boolean injected = false;

    /**
     * Package-private constructor, so subclasses must live in this package. The listener is
     * registered before the activity has any context.
     */
    CpfHiltActivityBase() {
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
     * Applies only when the application is a Hilt component holder. Otherwise savedStateHelper
     * remains null. Default creation extras are stored only while the holder is invalid.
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
     * The flag is flipped before the injector is called, so later calls return at once, even if
     * the first injection failed partway.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            CpfActivityInjector injector = (CpfActivityInjector) generatedComponent();
            injector.inject((CPFActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Unlocked check first, then a locked re-check, so the lock is taken only before the first
     * creation and only one manager is built.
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
     * Overridable hook, called at most once by componentManager().
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Puts Hilt's ViewModel factory in front of the superclass default factory.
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
     * The null check covers cases where no holder was fetched, such as an application that is not
     * a Hilt component holder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHelper != null) {
            savedStateHelper.clear();
        }
    }
}
