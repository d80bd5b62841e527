package com.priravik.priravik.feature.profile.required;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

/**
 * Wraps the fragment's context and inflater, and injects the RequiredProfileFragment subclass
 * once, on first attach.
 */
public abstract class RequiredProfileFragmentHiltBase extends BaseFragment {

  /** Wrapped context returned from getContext(). */
  private ContextWrapper componentContext;

  private boolean contextAvailable;

  @Override
  public Context getContext() {
    // Returns null only before the first attach. Afterwards, if contextAvailable was set, the
    // stored wrapper is returned even when the host context is gone.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    attachContextIfNeeded();
    return componentContext;
  }
  private void attachContextIfNeeded() {
    // The wrapper is created once. Later attaches reuse it, and onAttach(Activity) checks it
    // against the new activity.
    if (componentContext == null) {
      componentContext = Wc.g_2.b(super.getContext(), this);
      contextAvailable = Sc.a_2.a(super.getContext());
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
    // Clones the inflater so inflated views get the context from Wc.g_2.c rather than the host's.
    return inflater.cloneInContext(Wc.g_2.c(inflater, this));
  }

  /** This method is used to inject the fragment. It is idempotent and can be called multiple times. */
  @Override
  protected void inject() {
    if (!injected22) {
      injected22 = true;
      // Requires the object from Zc.e_2.a(this) to implement Zc.c_2 and to be a
      // RequiredProfileFragment.
      RequiredProfileFragmentInjector injector = (RequiredProfileFragmentInjector) ((Zc.c_2) Zc.e_2.a(this)).Y();
      injector.injectFragment((RequiredProfileFragment) Zc.e_2.a(this));
    }
  }

  private boolean injected22 = false;

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails when the fragment is attached to an activity other than the one its stored wrapper was
    // built from.
    Zc.d_2.d(
        componentContext == null
            || Wc.g_2.d(componentContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    // Both onAttach overloads reach here. The null check and the injected flag make the second
    // pass a no-op.
    attachContextIfNeeded();
    inject();
  }
}
