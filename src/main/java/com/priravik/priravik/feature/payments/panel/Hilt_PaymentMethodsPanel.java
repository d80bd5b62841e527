/*
 * Adds dependency injection to PaymentMethodsPanel on top of BaseBottomSheetDialogFragment. Both
 * onAttach overloads build a component context wrapper around the host context, then call
 * inject(). inject() casts generatedComponent() to PaymentMethodsPanel_GeneratedInjector and
 * injects the fragment once. getContext() returns that wrapper instead of the raw context, and
 * onGetLayoutInflater clones its inflater around a wrapper as well.
 */
package com.priravik.priravik.feature.payments.panel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import payments.PaymentMethodsPanel_GeneratedInjector;

public abstract class Hilt_PaymentMethodsPanel extends BaseBottomSheetDialogFragment
    implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Built once by initializeContext from the host context; nothing in this class clears it
   * afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Copied from FragmentGetContextFix when the wrapper is built; when true, getContext() keeps
   * returning the wrapper after the host context is gone.
   */
  private boolean hasInjectedContext;

  private boolean injected = false;

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final FragmentComponentManager componentManager() {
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
    // Before attach, or after detach with the flag false, there is no host context, so this
    // returns null instead of wrapping null.
    if (super.getContext() == null && !hasInjectedContext) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  private void initializeContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasInjectedContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PaymentMethodsPanel_GeneratedInjector) generatedComponent()).injectFragment((PaymentMethodsPanel) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // androidx's onAttach(Context) also calls onAttach(Activity) for an activity host, so both
    // overloads can run; the null check in initializeContext and the injected flag make the second
    // pass do nothing.
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cachedLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater so inflation uses the context from FragmentComponentManager.c instead of the cached
    // inflater's own.
    return cachedLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(cachedLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // Checked before initializeContext: on first attach the wrapper is null and this passes, while
    // on re-attach the existing wrapper, which is never rebuilt, must belong to this same
    // activity.
    Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
