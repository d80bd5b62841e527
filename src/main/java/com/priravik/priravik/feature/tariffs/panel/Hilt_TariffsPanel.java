package com.priravik.priravik.feature.tariffs.panel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import tariffs.TariffsPanelInjector;

public abstract class Hilt_TariffsPanel extends BaseBottomSheetDialogFragment implements Zc.c_2 {
  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  /**
   * Volatile so readers outside the lock never see a half-built manager.
   */
  private volatile Wc.g_2 cachedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Double-checked locking: one manager per fragment instance, created on first use.
   */
  public final Wc.g_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected Wc.g_2 createComponentManager() {
    return new Wc.g_2(this);
  }

  /**
   * The wrapper is built once, on first need. contextChecked keeps Sc.a_2.a's result for the
   * context present at that moment.
   */
  private void injectContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = Wc.g_2.b(super.getContext(), this);
      contextChecked = Sc.a_2.a(super.getContext());
    }
  }

  private boolean injected = false;

  /**
   * Both onAttach overloads call this. The flag, set first, keeps injection to one, and a throwing
   * call is not retried.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((TariffsPanelInjector) Y()).injectTariffsPanel(
            ((TariffsPanel) Zc.e_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    // Before attach, and with no earlier check, this returns null rather than wrapping a null
    // context.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    injectContextIfNeeded();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Holds on first attach, or when Wc.g_2.d of the existing wrapper is this same activity.
    // Attaching a kept instance to another activity breaks it.
    Zc.d_2.d(wrapper == null || Wc.g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext leaves the original inflater unchanged. Views inflated through the clone get
    // the context from Wc.g_2.c.
    return layoutInflater.cloneInContext(Wc.g_2.c(layoutInflater, this));
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }
}
