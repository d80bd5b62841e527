/*
 * Injects SecureLoginSettingsFragment through its fragment component and wraps the host context
 * for Hilt. Both onAttach overloads build the context wrapper once and call inject(), whose flag
 * turns any repeat into a no-op; getContext hands out that wrapper, and onGetLayoutInflater clones
 * the inflater into a fresh wrapper on each call.
 */
package com.priravik.priravik.feature.biometrics.settings;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

public abstract class SecureLoginSettingsFragmentBase extends BaseFragment {

    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            // The instance must implement GeneratedComponentManagerHolder and be a
            // SecureLoginSettingsFragment, and its component must implement
            // SecureLoginSettingsFragmentInjector, or a cast throws ClassCastException.
            injected = true;
            ((SecureLoginSettingsFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSecureLoginSettingsFragment((SecureLoginSettingsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /* BEGIN HILT CODE */

    private ContextWrapper contextWrapper;
    private boolean contextInjected;

    private void attachContextIfNeeded() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once, together with the wrapper; a true value keeps getContext returning the
            // wrapper after detach.
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Example: after detach super.getContext() is null; with contextInjected false this
        // returns null, with it true the old wrapper is returned below.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        attachContextIfNeeded();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContextIfNeeded();
        inject();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment re-attached to a different activity than the one behind its existing wrapper
        // fails here with IllegalStateException.
        boolean sameActivity = contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity;
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        attachContextIfNeeded();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
        return cloneInContext.cloneInContext(FragmentComponentManager.createContextWrapper(cloneInContext, this));
    }

    /* END HILT CODE */
}
