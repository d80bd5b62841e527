/*
 * Gives a fragment base a context and layout inflater tied to the fragment's dependency component,
 * and injects MenuFragment's members once on attach. Both onAttach overloads build the cached
 * context wrapper and then call inject. A flag makes every inject call after the first a no-op.
 * getContext hands out that wrapper in place of the host context, and onAttach(Activity) rejects
 * reattachment to a different activity.
 */
package com.priravik.priravik.feature.main.menu;

import app.menu.MenuFragmentInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import com.priravik.priravik.ui.fragments.BaseFragment;

public abstract class MenuFragmentBase extends BaseFragment {
    // Wraps the host context so that it resolves to the fragment's component.
    private ContextWrapper contextWrapper;
    /**
     * Holds the result of the get-context fix check; while true, getContext keeps returning the
     * cached wrapper even after the host context becomes null.
     */
    private boolean contextFlag;
    private boolean injected = false;

    @Override
    public Context getContext() {
        // contextFlag is only set in attachContextIfNeeded, so before the first attach a fragment
        // with no host gets null instead of a wrapper built around a null context.
        if (super.getContext() == null && !contextFlag) {
            return null;
        } else {
            attachContextIfNeeded();
            return contextWrapper;
        }

    }

    private void attachContextIfNeeded() {
        if (contextWrapper == null) {
            // Built once and cached, so later attaches reuse it; this cached wrapper is what
            // onAttach(Activity) compares against the new activity.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContextIfNeeded();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call makes a fresh wrapper around the inflater, so views it inflates resolve
        // against this fragment's component.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so if both onAttach overloads run, the second call does
            // nothing; the cast assumes this instance is a MenuFragment.
            injected = true;
            ((MenuFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((MenuFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The fragment must not be reattached to a different activity.
        ContextWrapper wrapper = contextWrapper;
        // A null wrapper means a first attach and passes; otherwise the wrapper's activity must be
        // the same object as the one now attaching.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");
        attachContextIfNeeded();
        inject();
    }
}
