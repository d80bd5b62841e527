package com.priravik.priravik.feature.joint_trip;

import Wc.g_2;

import Zc.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

/**
 * Wraps the fragment's context on first attach and injects a ResultsJointTripFragment exactly
 * once.
 */
public abstract class JointTripInfoFragmentBase extends BaseFragment {
  private ContextWrapper contextWrapper;

  private boolean hasComponentContext;

  private boolean injected = false;

  private void attachContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasComponentContext = Sc.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null and hasComponentContext is still false, so this
    // returns null instead of building a wrapper.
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
    // The cloned inflater uses the context that g_2.c builds from this fragment.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // Both onAttach overloads call inject, and this flag makes the second call a no-op.
    if (!injected) {
      injected = true;
      // The cast throws ClassCastException unless e_2.a(this) implements Zc.c_2.
      JointTripFragmentInjector injector =
          (JointTripFragmentInjector) ((Zc.c_2)
              e_2.a(this)).Y();
      ResultsJointTripFragment unsafeFragment = (ResultsJointTripFragment) e_2.a(this);
      injector.inject(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Once wrapped, the fragment may only reattach to the same activity. Any other activity fails
    // this check.
    Zc.d_2.d(contextWrapper == null ||
        g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments" +
            " should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
