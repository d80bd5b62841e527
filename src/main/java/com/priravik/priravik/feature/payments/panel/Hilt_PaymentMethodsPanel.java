package com.priravik.priravik.feature.payments.panel;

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

import payments.PaymentMethodsPanel_GeneratedInjector;

/**
 * Wraps the fragment's context and injects PaymentMethodsPanel once, on the first onAttach of
 * either overload.
 */
public abstract class Hilt_PaymentMethodsPanel extends BaseBottomSheetDialogFragment
    implements c_2 {
  private volatile g_2 componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  private boolean hasInjectedContext;

  private boolean injected = false;

  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final g_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Returns null only before any wrapper was recorded; once hasInjectedContext is set, the
    // cached wrapper is returned even without a base context.
    if (super.getContext() == null && !hasInjectedContext) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  private void initializeContext() {
    // Built only once; later attaches keep the first wrapper, which is why onAttach checks the
    // activity.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      hasInjectedContext = Sc.a_2.a(super.getContext());
    }
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PaymentMethodsPanel_GeneratedInjector) Y()).injectFragment((PaymentMethodsPanel) e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    // Both onAttach overloads can run for one attach; the injected flag keeps injection to once.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cachedLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflation uses the context from g_2.c instead of the cached
    // inflater's own.
    return cachedLayoutInflater.cloneInContext(g_2.c(cachedLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // A reattach must target the same activity, because componentContext is never rebuilt.
    d_2.d(wrapperContext == null || g_2.d(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
