/*
 * Base fragment that gives EmergencyFragment Hilt injection while taking its component from the
 * BaseFragment hierarchy rather than keeping its own component manager. Attaching builds the
 * wrapped context once and calls inject, which casts that component to AdditionalOptionsViewModel
 * and calls its inject at most once per instance. getContext, onGetLayoutInflater and the
 * ViewModel factory expose the wrapped variants.
 */
package com.priravik.priravik.feature.emergency;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

import emergency.AdditionalOptionsViewModel;

public abstract class HiltEmergencyFragment extends BaseFragment {
    private ContextWrapper componentContext;
    private boolean contextInjected;

    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before the first attach; after detach it keeps returning the cached wrapper only
        // when the context fix is disabled.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Fails when an existing wrapper belongs to an activity other than the one attaching, so a
        // fragment is never reused with a stale host wrapper.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by the fragment get a context wrapped for it, not the inflater's own.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    // The component comes from the fragment itself, which the base class makes a component holder.
    @Override
    protected void inject() {
        // Overrides BaseFragment's inject; the flag, set before the call, keeps the two onAttach
        // paths from injecting twice.
        if (!this.injected) {
            this.injected = true;
            ((AdditionalOptionsViewModel) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((EmergencyFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private boolean injected = false;

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
