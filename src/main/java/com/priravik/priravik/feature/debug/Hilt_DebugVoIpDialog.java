/*
 * Abstract DebugBaseDialog base providing Hilt injection for DebugVoIpDialog. Attaching builds a
 * context wrapper once and then runs inject(). inject() gets the fragment component from the
 * lazily created manager and injects through DebugVoIpDialogInjector. getContext and
 * onGetLayoutInflater return contexts wrapped around that component. Once set, the wrapper, the
 * context flag and the injected flag are never reset.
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

public abstract class Hilt_DebugVoIpDialog extends DebugBaseDialog implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Created during the first attach and kept afterwards. getContext returns this same object
     * rather than the raw superclass context.
     */
    private ContextWrapper contextWrapper;
    /**
     * Records the library flag for the base context when the wrapper is built. getContext uses it
     * only when the superclass context is null.
     */
    private boolean contextAvailable;
    /**
     * Limits injection to one run across both attach overloads.
     */
    private boolean injected = false;

    /**
     * Runs its body only while no wrapper exists, so the first context seen is the one kept.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Setting the flag before the injector call means later calls skip injection, even if the
     * first one threw.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            DebugVoIpDialogInjector injector = (DebugVoIpDialogInjector) generatedComponent();
            injector.inject((DebugVoIpDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Takes the lock only while the manager is still null and re-checks inside it, so concurrent
     * first callers share one manager.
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
     * Overridable factory, called at most once through componentManager().
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Hilt's fragment factory handles Hilt ViewModels, and the superclass factory handles any
     * others.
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
     * Throws when a wrapper from an earlier attach points at a different activity. The first
     * attach, with a null wrapper, always passes the check.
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
     * Returns null only when the superclass context is null and the flag is false. Otherwise it
     * returns the cached wrapper, creating it if absent.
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
     * Clones the inflater around a component-aware wrapper, so views inflated for this dialog see
     * the fragment component.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
