package com.priravik.priravik.feature.biometrics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

/**
 * Base for {@link BiometricPinFragment}: wraps its context and injects it once on attach.
 */
public abstract class BiometricPinHiltFragmentBase
extends BaseFragment {
  // Set from the base context when the wrapper is created; lets getContext() go on without a base context.
  private boolean contextAvailable;

  private ContextWrapper contextWrapper;

  private boolean injected = false;

  public BiometricPinHiltFragmentBase() {
    super();
  }

  @Override
  public android.content.Context getContext() {
    // Null only while there is no base context and the flag is false; once the flag is set, the
    // existing wrapper is returned even without one.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    attachContextIfNeeded();
    // contextWrapper is only populated by #attachContextIfNeeded.
    return contextWrapper;
  }

  /**
   * Creates the context wrapper for this fragment once.
   */
  private void attachContextIfNeeded() {
    // Runs once, so a later attach keeps the first wrapper; onAttach(Activity) compares it with
    // the new activity.
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Injects this fragment. Does nothing if the fragment has been injected already.
   */
  @Override
  protected void inject() {
    // The flag is set before the component call, so if that call throws, the fragment stays marked
    // and injection is never retried.
    if (!injected) {
      injected = true;
      BiometricPinFragmentComponent component = (BiometricPinFragmentComponent) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
      component.injectPinFragment((BiometricPinFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before attachContextIfNeeded, so a repeat attach is checked against the first wrapper
    // rather than a new one.
    ContextWrapper wrapper = contextWrapper;
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null
        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
