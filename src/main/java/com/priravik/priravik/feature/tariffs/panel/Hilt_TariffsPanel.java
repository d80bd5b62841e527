/*
 * Hilt injection base for the TariffsPanel bottom-sheet fragment. Either onAttach overload builds
 * a context wrapper once and then calls injectFragment. injectFragment casts the fragment
 * component to TariffsPanelInjector and injects this instance a single time. getContext hands out
 * that wrapper rather than the host context, and onGetLayoutInflater clones the inflater into a
 * wrapped context. The component manager is created lazily under componentLock, and view models
 * come through Hilt's fragment factory.
 */
package com.priravik.priravik.feature.tariffs.panel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import tariffs.TariffsPanelInjector;

public abstract class Hilt_TariffsPanel extends BaseBottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Created once by injectContextIfNeeded and never reset by this class, so a later attach reuses
   * it.
   */
  private ContextWrapper contextWrapper;

  /**
   * False until the wrapper is built, so getContext returns null before the first attach.
   */
  private boolean contextChecked;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;

  private final Object componentLock = new Object();

  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  /**
   * Called by componentManager at most once per instance.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  /**
   * The wrapper is built once, on first need. contextChecked keeps FragmentGetContextFix.a's result for the
   * context present at that moment.
   */
  private void injectContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  /**
   * Guarded by injected, so when both onAttach overloads run during one attach, only the first one
   * injects.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((TariffsPanelInjector) generatedComponent()).injectTariffsPanel(
            ((TariffsPanel) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Example: after detach, super.getContext() is null. With contextChecked false this returns
    // null; with it true, the wrapper built at attach is still returned.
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
    // Holds on first attach, or when FragmentComponentManager.d of the existing wrapper is this same activity.
    // Attaching a kept instance to another activity breaks it.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext leaves the original inflater unchanged. Views inflated through the clone get
    // the context from FragmentComponentManager.c.
    return layoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
