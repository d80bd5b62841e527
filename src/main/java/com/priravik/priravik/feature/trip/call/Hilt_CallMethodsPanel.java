/*
 * Connects CallMethodsPanel, a BottomSheetListDialogFragment subclass, to dependency injection.
 * Attaching wraps the host context a single time and then injects. Injection casts the fragment
 * component to CallMethodsPanelInjector and fills the panel's fields. The component manager is
 * created on first use and shared by generatedComponent and inject. getContext hands out the
 * wrapper rather than the raw host context.
 */
package com.priravik.priravik.feature.trip.call;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import tripcall.CallMethodsPanelInjector;

public abstract class Hilt_CallMethodsPanel extends BottomSheetListDialogFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    /**
     * Only the first call, while the wrapper is null, does any work. It captures both the wrapper
     * and the fix flag from the context current at that moment.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Returns null whenever the host context is null and the fix is enabled, which covers every
     * call before the first attach because the flag starts false. With the fix disabled, a
     * detached panel still returns its old wrapper.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Double-checked creation: the volatile field makes a finished manager visible without
     * locking, and the locked re-check stops concurrent callers from building two.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // A fresh wrapper is built on each call, separate from the contextWrapper field.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation for this panel uses the context from FragmentComponentManager.c instead of the host's plain
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    private boolean injected = false;

    /**
     * Guarded by injected so that the two onAttach overloads inject only once. this must be a
     * CallMethodsPanel or the cast throws.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((CallMethodsPanelInjector) generatedComponent()).injectCallMethodsPanel((CallMethodsPanel) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * If a wrapper from an earlier attach exists, its activity must match this one. Reattaching a
     * retained panel to a new activity therefore throws with the message below.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
