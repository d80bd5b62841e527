/*
 * Base fragment that ties Hilt injection to the fragment lifecycle. Both onAttach overloads build
 * a wrapped component context once and then call inject, which fetches the fragment component
 * through this object and injects the subclass at most once. getContext returns the wrapper, and
 * onGetLayoutInflater and getDefaultViewModelProviderFactory wrap what the base fragment supplies.
 * The componentContext, contextAvailable and injected fields are shared by these methods and are
 * never reset in the shown code, so a later attach reuses the first wrapper.
 */
package com.priravik.priravik.feature.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

public abstract class ProfileFragmentHiltBase extends BaseFragment {

  /** Wrapped context returned from getContext(). */
  private ContextWrapper componentContext;

  /**
   * Set when the wrapper is built. While true, getContext returns the wrapper even after the host
   * context becomes null.
   */
  private boolean contextAvailable;

  @Override
  public Context getContext() {
    // With no host context and the flag false, null is returned instead of wrapping a null
    // context.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    attachContextIfNeeded();
    return componentContext;
  }
  /**
   * Only the first call builds the wrapper. Later calls keep it, which is what onAttach(Activity)
   * compares against.
   */
  private void attachContextIfNeeded() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper is built before inject, and both happen during attach, so injected fields are
    // ready before onCreate runs.
    attachContextIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflated views get the context from FragmentComponentManager.c rather than the host's.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** This method is used to inject the fragment. It is idempotent and can be called multiple times. */
  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the component call, so injection runs at most once, even if it
      // throws.
      injected = true;
      // Requires the object from UnsafeCasts.unsafeCast(this) to implement GeneratedComponentManagerHolder and to be a ProfileFragment.
      ProfileFragmentInjector injector = (ProfileFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
      injector.injectFragment((ProfileFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Never cleared, so a fragment instance is injected once per lifetime.
   */
  private boolean injected = false;

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A reattach to a different activity than the one the wrapper holds throws
    // IllegalStateException.
    dagger.hilt.internal.Preconditions.checkState(
        componentContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    attachContextIfNeeded();
    inject();
  }

  /**
   * Hilt wraps the base factory, so view models created through this fragment's default factory
   * can get Hilt bindings. Other requests fall back to the base factory.
   */
  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
