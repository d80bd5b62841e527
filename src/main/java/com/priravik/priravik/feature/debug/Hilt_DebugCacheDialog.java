/*
 * Abstract DebugBaseDialog base that sets up Hilt injection for DebugCacheDialog. On attach, the
 * context wrapper is created once, and inject() gets the fragment component from a lazily built
 * manager and calls DebugCacheDialogInjector. Overridden getContext and onGetLayoutInflater return
 * contexts wrapped around the fragment component. The wrapper, the context flag and the injected
 * flag are each set once and never cleared.
 */
package com.priravik.priravik.feature.debug;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_DebugCacheDialog extends DebugBaseDialog implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Built once by ensureContext and reused on every later getContext call that does not return
     * null.
     */
    private ContextWrapper contextWrapper;
    /**
     * Filled in alongside the wrapper from the library flag on the base context. Read only in
     * getContext.
     */
    private boolean contextAvailable;
    /**
     * Keeps inject() to a single run, although both attach paths call it.
     */
    private boolean injected = false;

    /**
     * No-op once the wrapper exists. Later attaches keep the first wrapper.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Marks injection done before calling the injector, so a repeat call, even after an exception,
     * returns without acting.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            DebugCacheDialogInjector injector = (DebugCacheDialogInjector) generatedComponent();
            injector.inject((DebugCacheDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Checked once without the lock and again inside it, so the lock is paid only during the first
     * creation and only one manager exists.
     */
    public final FragmentComponentManager componentManager() {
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
     * Overridable hook that componentManager() calls at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Hilt's fragment factory builds Hilt ViewModels and defers the rest to the superclass
     * factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    /**
     * The state check throws if an earlier wrapper belongs to a different activity than the one
     * passed in. With no wrapper yet, it passes.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContext();
        inject();
    }

    /**
     * Null only if the superclass context is null and the flag is false. Otherwise it returns the
     * cached wrapper, building it first if needed.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    /**
     * The cloned inflater carries a component-aware wrapper, so inflated views can reach the
     * fragment's component.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
