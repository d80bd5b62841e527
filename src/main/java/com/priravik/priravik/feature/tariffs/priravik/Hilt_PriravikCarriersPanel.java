package com.priravik.priravik.feature.tariffs.priravik;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import carriers.Carrier;

public abstract class Hilt_PriravikCarriersPanel extends BaseBottomSheetDialogFragment implements Zc.c_2 {
  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  /**
   * Volatile so the unlocked null check in componentManager sees a completely built manager.
   */
  private volatile Wc.g_2 cachedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Double-checked locking: only the first caller creates the manager, and later calls skip the
   * lock.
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
   * Runs once per instance. Later calls keep the first wrapper and the first contextChecked value.
   */
  private void injectContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = Wc.g_2.b(super.getContext(), this);
      contextChecked = Sc.a_2.a(super.getContext());
    }
  }

  private boolean injected = false;

  /**
   * Y() must return a Carrier, or the cast throws. The flag stops a second attach from injecting
   * again.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((Carrier) Y()).injectPriravikCarriersPanel(
            ((PriravikCarriersPanel) Zc.e_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    // With no context and no earlier check, this returns null instead of building a wrapper.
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
    // Passes when no wrapper exists yet, or when Wc.g_2.d of the wrapper is this activity. Any
    // other activity fails it.
    Zc.d_2.d(wrapper == null || Wc.g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries the context from Wc.g_2.c. The superclass inflater is not
    // modified.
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
