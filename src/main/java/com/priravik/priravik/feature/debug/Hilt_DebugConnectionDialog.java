/*
 * Abstract DebugBaseDialog base that injects DebugConnectionDialog through Hilt. Each onAttach
 * overload makes sure a context wrapper exists and then calls inject(). inject() asks the lazily
 * created manager for the fragment component and hands this instance to
 * DebugConnectionDialogInjector. getContext and onGetLayoutInflater expose wrapped contexts tied
 * to that component. The wrapper, the context flag and the injected flag form state that is
 * written once and never reset.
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

public abstract class Hilt_DebugConnectionDialog extends DebugBaseDialog implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Lazily built and then held for the dialog's lifetime. getContext returns it whenever it does
     * not return null.
     */
    private ContextWrapper contextWrapper;
    /**
     * Captured from the library flag on the base context when the wrapper is made. It decides
     * whether getContext may return the wrapper while the superclass context is null.
     */
    private boolean contextAvailable;
    /**
     * Prevents a second injection when attach callbacks run more than once.
     */
    private boolean injected = false;

    /**
     * Builds the wrapper from the superclass context only the first time. Any later call leaves
     * both fields unchanged.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The flag is set first, so only one call, the earliest, ever reaches the injector, even if
     * that call throws.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            DebugConnectionDialogInjector injector = (DebugConnectionDialogInjector) generatedComponent();
            injector.inject((DebugConnectionDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Double-checked lazy creation guarded by componentLock. The volatile field ensures readers
     * outside the lock see a complete manager.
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
     * Protected hook used once by componentManager() and open to overriding.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Delegates ViewModel creation to Hilt first, with the superclass factory as the fallback.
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
     * The check fails with the given message when an existing wrapper's activity differs from the
     * attaching activity. A null wrapper, meaning no attach yet, always passes.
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
     * Returns null when the superclass context is missing and the flag is false. In every other
     * case it returns the wrapper, which can outlive a detach.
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
     * Rewraps the inflater's context so views created by this dialog inflate against the fragment
     * component.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
