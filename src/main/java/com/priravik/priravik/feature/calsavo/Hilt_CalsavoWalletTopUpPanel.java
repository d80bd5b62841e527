/*
 * Gives the top-up bottom-sheet panel its own lazily built FragmentComponentManager, a wrapped
 * context, and a single injection through TopUpPanelInjector. Either onAttach overload builds the
 * wrapper with injectContext and then calls injectPanel, which obtains the component from
 * componentManager. getContext, the cloned layout inflater and the Hilt-wrapped ViewModel factory
 * all route lookups through this panel's component.
 */
package com.priravik.priravik.feature.calsavo;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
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

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

/**
 * Base class for CalsavoWalletTopUpPanel. It provides a Hilt component and a wrapped context, and
 * injects the panel's fields once when it attaches.
 */
public abstract class Hilt_CalsavoWalletTopUpPanel extends BottomSheetListDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile and created under componentLock with a second null check, so racing callers share one
   * manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();

  /**
   * Wraps the host context; it is built on the first attach or getContext call and is not cleared
   * afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Recorded when the wrapper is built; if true, getContext keeps returning the wrapper after
   * detach.
   */
  private boolean contextReady;

  /**
   * Keeps injectPanel to one component call, although both onAttach overloads reach it.
   */
  private boolean injected = false;

  private void injectContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Returns null while detached unless the context fix is disabled.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    injectContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that ViewModels requested from this panel can be built with
    // Hilt bindings.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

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

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectContext();
    injectPanel();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    // Clones the inflater around a wrapper so that the panel's inflated views resolve against its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void injectPanel() {
    if (!injected) {
      injected = true;
      ((TopUpPanelInjector) generatedComponent()).injectTopUpPanel(UnsafeCasts.<CalsavoWalletTopUpPanel>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // Throws when an existing wrapper belongs to another activity, which signals re-attachment to
    // a new host.
    Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContext();
    injectPanel();
  }
}
