/*
 * Gives BaseViewFragment screens Hilt injection through their own lazily built
 * FragmentComponentManager. Both onAttach overloads build the host context wrapper once and call
 * inject(), which passes the fragment to MainScreenInjector a single time. getContext returns that
 * wrapper, the inflater gets a fresh wrapper on each call, and view models come from Hilt's
 * fragment factory, which is given the superclass factory.
 */
package com.priravik.priravik.feature.core;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableFragmentBase extends Fragment implements GeneratedComponentManagerHolder {

    /**
     * Volatile and written once under componentLock by componentManager().
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    InjectableFragmentBase() {
    }

    /**
     * The layout id goes to Fragment's constructor, so the default onCreateView inflates that
     * layout.
     */
    InjectableFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    protected void inject() {
        // The runtime object must be a BaseViewFragment and its component a MainScreenInjector, or
        // a ClassCastException follows with injected already true, so there is no retry.
        if (!injected) {
            injected = true;
            ((MainScreenInjector) generatedComponent()).injectMainScreen((BaseViewFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /* BEGIN HILT CODE */

    private ContextWrapper contextWrapper;
    /**
     * Set once from the get-context flag; when true, getContext keeps returning the wrapper after
     * the fragment detaches instead of null.
     */
    private boolean contextInjected;

    private void attachContextIfNeeded() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        attachContextIfNeeded();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If super.onAttach already ran the Activity overload, these two calls find the wrapper
        // built and the fragment injected, and do nothing.
        attachContextIfNeeded();
        inject();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Example: a retained fragment first attached to activity A and later to activity B finds
        // A behind its wrapper, so checkState throws.
        boolean sameActivity = contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity;
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        attachContextIfNeeded();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get the context from FragmentComponentManager.createContextWrapper instead of the plain
        // host context.
        return cloneInContext.cloneInContext(FragmentComponentManager.createContextWrapper(cloneInContext, this));
    }

    /* END HILT CODE */
}
