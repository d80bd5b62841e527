/*
 * Connects CancelReasonsPanel, a BottomSheetListDialogFragment subclass, to dependency injection.
 * Each onAttach overload first ensures a single context wrapper around the host context. It then
 * injects by casting the lazily created fragment component to CancelReasonsPanelInjector and
 * filling the panel's fields. getContext exposes that wrapper, and inflation uses a cloned
 * inflater bound to a new wrapper.
 */
package com.priravik.priravik.feature.trip.cancel;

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

import app.trip.cancel.CancelReasonsPanelInjector;

public abstract class Hilt_CancelReasonsPanel extends BottomSheetListDialogFragment implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    /**
     * The null check makes this idempotent. The wrapper and the fix flag are taken once, from the
     * superclass context at the first call, and are never refreshed.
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
     * Example: before any attach the host context is null and the flag is false, so the result is
     * null. Once detached with the fix disabled, the null check is bypassed and the wrapper from
     * the first attach is returned.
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
     * The volatile field plus the second null check inside the synchronized block make sure only
     * one manager is ever assigned, even under concurrent first calls.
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
        // Each call builds a new wrapper for the inflater rather than reusing the contextWrapper
        // field.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this panel use the context from FragmentComponentManager.c rather than the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    private boolean injected = false;

    /**
     * The injected flag limits field injection to the first call from either onAttach overload.
     * this must be a CancelReasonsPanel or the cast throws.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((CancelReasonsPanelInjector) generatedComponent()).injectCancelReasonsPanel((CancelReasonsPanel) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * The check passes on a first attach, when there is no wrapper. It also passes on a repeat
     * attach to the same activity, but throws if an existing wrapper resolves to a different
     * activity.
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
