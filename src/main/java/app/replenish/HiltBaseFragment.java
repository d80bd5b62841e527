package app.replenish;

import managers.FragmentContexts;

import injection.ComponentProvider;
import injection.Casts;
import injection.Checks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

import contexts.ContextUtils;

/**
 * Wraps the fragment context and injects ReplenishFragment dependencies when the fragment
 * attaches.
 */
public abstract class HiltBaseFragment extends BaseFragment {
  private ContextWrapper contextWrapper2;

  private boolean contextReady;

  private boolean injected2 = false;

  private void attachContextIfNeeded() {
    // The wrapper is created once; later attaches keep the first one.
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentContexts.wrap(super.getContext(), this);
      contextReady = ContextUtils.isContextReady(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no base context and contextReady false, returns null instead of wrapping a null
    // context.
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
    return inflater.cloneInContext(
        FragmentContexts.wrapInflater(inflater, this));
  }

  @Override
  protected void inject() {
    // Both onAttach overloads call inject; the flag keeps injection to a single run.
    if (!injected2) {
      injected2 = true;
      ((FragmentInjector) ((ComponentProvider) Casts.cast(this)).getComponent())
          .inject(((ReplenishFragment) Casts.cast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = contextWrapper2;
    // A repeat attach must resolve to the same activity as the existing wrapper.
    Checks.checkState(wrappedActivity == null
                || FragmentContexts.findActivity(wrappedActivity) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
