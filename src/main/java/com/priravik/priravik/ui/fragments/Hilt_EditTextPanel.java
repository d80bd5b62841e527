package com.priravik.priravik.ui.fragments;

import Wc.g_2;

import Zc.c_2;
import Zc.d_2;
import Zc.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Both attach callbacks inject, and the injected flag turns the later one into a no-op.
 */
public abstract class Hilt_EditTextPanel extends BaseBottomSheetDialogFragment
    implements c_2 {
  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  private volatile g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void injectIfNeeded() {
    // The body runs once per instance. The wrapper and disableGetContext are read from the same
    // host context.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      disableGetContext = Sc.a_2.a(super.getContext());
    }
  }

  public final g_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second check under the lock means only one manager is created. The field is volatile
        // for the unlocked read.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  protected void inject() {
    // The flag is set before injecting, so a nested or repeated call returns at once.
    if (!injected) {
      injected = true;
      ((EditTextPanelInjector) Y()).inject((EditTextPanel) e_2.a(this));
    }
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  @Override
  public Context getContext() {
    // The flag is only set together with the wrapper. When it is true, the wrapper is returned
    // even after detach.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    injectIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // This is true on the first attach, because no wrapper exists yet.
    d_2.d(wrapper == null || g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    inject();
  }
}
