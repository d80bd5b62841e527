package com.priravik.priravik.feature.trip.pay;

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

import paydriver.Pay2DriverPanelInjector;

public abstract class Hilt_Pay2DriverPanel extends BottomSheetListDialogFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private boolean injectedContext;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, or when no context was injected, this returns null instead of building the
    // wrapper; once injectedContext is true the cached wrapper is returned even if the super
    // context is null.
    if (super.getContext() == null && !injectedContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        /* fragment = */ this,
        /* delegateFactory = */ super.getDefaultViewModelProviderFactory());
  }

  /**
   * Gets the component manager which manages the components for hilt classes in this fragment.
   */
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and
    // createComponentManager runs at most once.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager used by {@link #getComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public void onAttach(Context context) {
    // Both onAttach overloads run the same steps; the injected flag keeps injection to one call.
    super.onAttach(context);
    ensureComponentContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views are inflated with the context from FragmentComponentManager.c instead of the plain inflater context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private void ensureComponentContext() {
    // Built once from the first attached context and cached; injectedContext keeps FragmentGetContextFix.a's
    // result for getContext's null check.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectedContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Injects the hilt components into this Fragment. This method is idempotent, and calling it multiple times
   * is a no-op.
   */
  protected void injectFragment() {
    // injected is set before the injector call, so an inject that throws is not retried.
    if (!injected) {
      injected = true;
      Pay2DriverPanelInjector injector = (Pay2DriverPanelInjector) generatedComponent();
      Pay2DriverPanel unsafeFragment = UnsafeCasts.unsafeCast(this);
      injector.inject(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // A second attach to a different activity would leave the cached wrapper on the old one, so
    // that condition and message are passed to Preconditions.d.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureComponentContext();
    injectFragment();
  }
}
