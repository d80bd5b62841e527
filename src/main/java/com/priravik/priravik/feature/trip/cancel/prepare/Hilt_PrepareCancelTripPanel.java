package com.priravik.priravik.feature.trip.cancel.prepare;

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

import preparecancel.PrepareCancelTripPanelInjector;

public abstract class Hilt_PrepareCancelTripPanel extends BaseBottomSheetDialogFragment implements c_2 {
  private ContextWrapper componentContext;

  private volatile g_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private boolean injectedContext;

  private void ensureComponentContext() {
    // Built once from the first attached context and then cached; injectedContext keeps Sc.a_2.a's
    // result for getContext's null check.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      injectedContext = Sc.a_2.a(super.getContext());
    }
  }

  /**
   * Gets the component manager which manages the components for hilt classes in this fragment.
   */
  public final g_2 getComponentManager() {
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
  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  /**
   * Injects the hilt components into this Fragment. This method is idempotent, and calling it multiple times
   * is a no-op.
   */
  protected void injectFragment() {
    // injected is set before the injector call, so an inject that throws is not retried.
    if (!injected) {
      injected = true;
      PrepareCancelTripPanelInjector injector = (PrepareCancelTripPanelInjector) Y();
      PrepareCancelTripPanel unsafeFragment = e_2.a(this);
      injector.inject(unsafeFragment);
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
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
    return Vc.a_2.b(
        /* fragment = */ this,
        /* delegateFactory = */ super.getDefaultViewModelProviderFactory());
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
    // Views are inflated with the context from g_2.c instead of the plain inflater context.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // A second attach to a different activity would leave the cached wrapper on the old one, so
    // that condition and message are passed to d_2.d.
    d_2.d(
        componentContext == null || g_2.d(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureComponentContext();
    injectFragment();
  }
}
