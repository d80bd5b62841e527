/*
 * Hilt injection base for the PriravikCarriersPanel bottom-sheet fragment. Attaching through
 * either onAttach overload builds the context wrapper once and runs injectFragment. injectFragment
 * casts the fragment component to Carrier and injects this instance a single time. getContext
 * returns the wrapper, or null while the fragment has no context and contextChecked is still
 * false. onGetLayoutInflater returns a clone bound to a wrapped context. The component manager is
 * built lazily with double-checked locking, and getDefaultViewModelProviderFactory wraps the
 * superclass factory in Hilt's fragment factory.
 */
package com.priravik.priravik.feature.tariffs.priravik;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import carriers.Carrier;

public abstract class Hilt_PriravikCarriersPanel extends BaseBottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  /**
   * volatile, so the lock-free read in componentManager sees a fully built manager.
   */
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

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  /**
   * Builds the wrapper and computes contextChecked together, only once. Later calls change
   * neither, even if the host context changes.
   */
  private void injectContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  /**
   * generatedComponent() must return a Carrier, or the cast throws. The flag stops a second attach from injecting
   * again.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((Carrier) generatedComponent()).injectPriravikCarriersPanel(
            ((PriravikCarriersPanel) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach, since contextChecked starts false. After detach the
    // result depends on contextChecked.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    injectContextIfNeeded();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach(context) may itself call onAttach(Activity). The null check on the wrapper
    // and the injected flag make the repeat a no-op.
    super.onAttach(context);
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Passes when no wrapper exists yet, or when FragmentComponentManager.d of the wrapper is this activity. Any
    // other activity fails it.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries the context from FragmentComponentManager.c. The superclass inflater is not
    // modified.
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
