/*
 * Base fragment that gives its push-log subclass a Hilt fragment component: it wraps the host
 * context, builds a FragmentComponentManager lazily, and injects members once on attach. Both
 * onAttach overloads call initContext and then inject, so the wrapped context exists before the
 * component is requested. The injected flag keeps a second call from injecting again. getContext
 * and onGetLayoutInflater hand out the wrapped context instead of the plain one, and the ViewModel
 * factory is routed through Hilt's fragment factory.
 */
package com.priravik.priravik.feature.debug.push_log;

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

public abstract class HiltDebugPushLogFragment extends Fragment implements GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;
    /**
     * Holds whether the get-context fix is disabled for this context; when true, getContext keeps
     * returning the cached wrapper even after super.getContext() turns null.
     */
    private boolean contextInjected;
    private volatile FragmentComponentManager componentManager;
    /**
     * Package-private constructors limit subclasses to this package, where inject's cast to
     * DebugPushLogFragment has to hold.
     */
    HiltDebugPushLogFragment() {
    }

    HiltDebugPushLogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before the first attach, super.getContext() is null and no flag is set, so null is
        // returned instead of building a wrapper around null.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // If a wrapper already exists, its activity must be the one now attaching; a fragment
        // re-attached to a different activity fails here instead of reusing the old wrapper.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    // Created lazily once, guarded by double-checked locking.
    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private final Object componentLock = new Object();
    private boolean injected = false;

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((DebugPushLogFragmentInjector) generatedComponent()).inject((DebugPushLogFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
