package com.priravik.priravik.feature.trip.wait_driver_offer;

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

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import di.WaitTimeNotificationPanel_GeneratedInjector;

/**
 * Fields are injected from whichever attach callback runs first. The injected flag keeps the other
 * one from injecting again.
 */
public abstract class Hilt_WaitTimeNotificationPanel extends BaseBottomSheetDialogFragment
    implements c_2 {
  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  private volatile g_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void injectIfNeeded() {
    // The body runs once per instance, because the wrapper is assigned here and never cleared.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      disableGetContext = Sc.a_2.a(super.getContext());
    }
  }

  public final g_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second null check under the lock stops two threads each creating a manager. The
        // field is volatile, so the outer read is valid.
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
    if (!injected) {
      // The flag is set before injecting, so it stays set and nothing is retried if the injector
      // throws.
      injected = true;
      ((WaitTimeNotificationPanel_GeneratedInjector) Y()).inject((WaitTimeNotificationPanel) e_2.a(this));
    }
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  @Override
  public Context getContext() {
    // The flag is only ever set alongside the wrapper. If it is true, the existing wrapper is
    // returned even without a host context.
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
    // This is true on the first attach, since no wrapper exists yet.
    d_2.d(wrapper == null || g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    inject();
  }
}
