package com.priravik.feature.debt.ui;

import Sc.a_2;

import Wc.g_2;

import Zc.c_2;
import Zc.d_2;
import Zc.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base class for DebtInfoPanel. It builds the fragment's context wrapper and injects the panel's
 * fields once it is attached.
 */
public abstract class Hilt_DebtInfoPanel extends BottomSheetDialogFragment implements c_2 {
  private ContextWrapper componentContext;

  private boolean contextInjected;

  private volatile g_2 _componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  Hilt_DebtInfoPanel() {
  }

  /**
   * Runs its body only while componentContext is null. Later calls keep the first wrapper and the
   * first contextInjected value.
   */
  private void injectIfNecessary() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextInjected = a_2.a(super.getContext());
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  @Override
  public Context getContext() {
    // Returns null, as a plain fragment would, when there is no host context and contextInjected
    // was never set. It does not build a wrapper from nothing.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    injectIfNecessary();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    injectIfNecessary();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater is cloned with the context from g_2.c, so views inflated for this panel do not
    // get the plain host context.
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(
        g_2.c(layoutInflater, this));
  }

  /**
   * Double-checked locking on a volatile field, so createComponentManager runs once even with
   * concurrent callers.
   */
  public final g_2 getComponentManager() {
    if (_componentManager == null) {
      synchronized (componentLock) {
        if (_componentManager == null) {
          _componentManager = createComponentManager();
        }
      }
    }
    return _componentManager;
  }

  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  /**
   * The flag is set before the injector call, so a second onAttach (Context or Activity overload)
   * does not inject again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DebtInfoPanelInjector) Y()).injectPanel((DebtInfoPanel) e_2.a(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Holds on the first attach, when there is no wrapper yet. On a later attach it holds only if
    // g_2.d of the existing wrapper is this same activity.
    d_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNecessary();
    inject();
  }
}
