/*
 * Wires a fragment into Hilt. On attach, it wraps the host context in a fragment-component wrapper
 * and then injects this instance, as a ReplenishFragment, through the FragmentInjector entry
 * point. Both onAttach overloads run that attach-then-inject sequence. getContext and the layout
 * inflater both hand out wrapped contexts.
 */
package app.replenish;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class HiltBaseFragment extends BaseFragment {
  private ContextWrapper contextWrapper2;

  private boolean contextReady;

  private boolean injected2 = false;

  private void attachContextIfNeeded() {
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null when the base context is gone, unless the flag captured on the first wrap was
    // true; in that case the existing wrapper is still returned.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    attachContextIfNeeded();
    return contextWrapper2;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContextIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views see a component-wrapped context, and a new wrapper is built on every call
    // rather than reusing contextWrapper2.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void inject() {
    // The guard makes injection run once, even though both onAttach overloads call inject.
    if (!injected2) {
      injected2 = true;
      ((FragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject(((ReplenishFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = contextWrapper2;
    // Re-attaching is allowed only to the same activity that the existing wrapper was built
    // around.
    Preconditions.checkState(wrappedActivity == null
                || FragmentComponentManager.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
