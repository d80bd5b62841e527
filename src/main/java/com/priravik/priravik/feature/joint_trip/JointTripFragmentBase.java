/*
 * Adds Hilt injection to JointTripFragment. Both onAttach overloads build, once, a
 * FragmentComponentManager ContextWrapper around the host context and then call inject(), which
 * casts the fragment component to JointTripDetailFragmentInjector and injects this instance.
 * getContext() hands out the cached wrapper, and onGetLayoutInflater clones the inflater around a
 * fresh wrapper.
 */
package com.priravik.priravik.feature.joint_trip;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

public abstract class JointTripFragmentBase extends BaseFragment {
  private ContextWrapper contextWrapper;

  /**
   * Holds the FragmentGetContextFix flag value that was read at attach. While it is true,
   * getContext() keeps returning the cached wrapper even after super.getContext() becomes null.
   */
  private boolean hasComponentContext;

  private boolean injected = false;

  private void attachContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasComponentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach this flag is still false, so an unattached fragment returns null
    // instead of building a wrapper around a null context.
    if (super.getContext() == null && !hasComponentContext) {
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
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater uses the context that FragmentComponentManager.createContextWrapper builds from this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag means that when both onAttach overloads run, only the first one injects.
    if (!injected) {
      injected = true;
      JointTripDetailFragmentInjector injector =
          (JointTripDetailFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder)
              UnsafeCasts.unsafeCast(this)).generatedComponent();
      JointTripFragment unsafeFragment = (JointTripFragment) UnsafeCasts.unsafeCast(this);
      injector.inject(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // attachContextIfNeeded keeps the first wrapper, so attaching to a different activity would
    // leave the wrapper tied to the old one; this check throws instead.
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null ||
        FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments" +
            " should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
