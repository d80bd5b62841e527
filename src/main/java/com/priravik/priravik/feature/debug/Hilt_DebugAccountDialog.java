/*
 * Abstract DebugBaseDialog base that injects DebugAccountDialog through Hilt when it is attached.
 * Both onAttach overloads build a component-aware context wrapper and then call inject(). inject()
 * gets the fragment component from a lazily built manager and passes this instance to
 * DebugAccountDialogInjector. getContext and onGetLayoutInflater hand out wrapped contexts, so
 * code and views inside the dialog see the fragment's component. The wrapper, the context flag and
 * the injected flag are shared state that is set once and not reset.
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

public abstract class Hilt_DebugAccountDialog extends DebugBaseDialog implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Created on first attach and then kept. getContext keeps returning it as long as the
     * superclass context is non-null or contextAvailable is true.
     */
    private ContextWrapper contextWrapper;
    /**
     * Result of the library flag check on the base context, recorded when the wrapper is built.
     * getContext reads it when the superclass context is null.
     */
    private boolean contextAvailable;
    private boolean injected = false;

    /**
     * Builds the wrapper only once. Later calls, including those after a new attach, keep the
     * first wrapper.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Both attach overloads call this. The flag, set before the injector runs, keeps injection to
     * one run.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            DebugAccountDialogInjector injector = (DebugAccountDialogInjector) generatedComponent();
            injector.inject((DebugAccountDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Lazy, double-checked creation. The volatile field plus the locked re-check yield one manager
     * even with concurrent first calls.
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Wraps the superclass factory with Hilt's fragment ViewModel factory.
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
     * Fails the state check when a wrapper already exists and its activity is not the one now
     * attaching, so the fragment cannot be reattached to a different activity. A first attach
     * always passes because the wrapper is still null.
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
     * returns the cached wrapper, which may still exist after the fragment detaches.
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
     * Clones the inflater with a context wrapper so views inflated for this dialog resolve through
     * the fragment component.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
