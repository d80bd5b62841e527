/*
 * Gives the fragment a context wrapped by Hilt's FragmentComponentManager and injects its members
 * through LoginFragmentInjector. Each onAttach overload creates the wrapper if it is missing and
 * then calls inject. getContext returns the wrapper, and onGetLayoutInflater clones the inflater
 * onto a wrapped context. The injected flag limits injection to once per instance. The Activity
 * overload also rejects an attach to an activity other than the one already wrapped.
 */
package com.priravik.priravik.feature.login;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

/** Hilt base of {@link LoginPhoneFragment}: wraps the fragment context and injects its members. */
public abstract class HiltLoginPhoneFragment extends BaseFragment {
  /**
   * Null until attachContextIfNeeded first runs; after that the same wrapper is returned on every
   * call.
   */
  private ContextWrapper contextWrapper;

  /**
   * Set from Hilt's FragmentGetContextFix flag. When it is true, getContext still returns the
   * wrapper after the base context becomes null.
   */
  private boolean contextChecked;

  /**
   * Needed because both onAttach overloads reach inject.
   */
  private boolean injected = false;

  private void attachContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while the fragment is unattached and the flag is false, instead of building a
    // wrapper.
    if (super.getContext() == null && !contextChecked) {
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
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Each call wraps the inflater freshly, so inflated views resolve through a context bound to
    // this fragment.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Flipped before injecting, so any repeat call does nothing.
      injected = true;
      ((LoginFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectLoginPhoneFragment((LoginPhoneFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Example: the wrapper is built on activity A, so a second attach with activity B fails this
    // check.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
