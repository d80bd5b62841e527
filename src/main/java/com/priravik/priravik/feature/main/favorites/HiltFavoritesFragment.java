/*
 * Gives the fragment a context wrapped by Hilt's FragmentComponentManager and injects its members
 * through FavoritesFragmentInjector from the favorites package. Each onAttach overload ensures the
 * wrapper exists, then calls inject, which runs at most once per instance. getContext returns the
 * wrapper, and onGetLayoutInflater clones the inflater into a new wrapper around it. The Activity
 * overload checks that any repeat attach targets the same activity as the existing wrapper.
 */
package com.priravik.priravik.feature.main.favorites;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

import favorites.FavoritesFragmentInjector;

/** Hilt base of {@link FavoritesFragment}: wraps the fragment context and injects its members. */
public abstract class HiltFavoritesFragment extends BaseFragment {
  /**
   * Created lazily by attachContextIfNeeded and then reused by getContext.
   */
  private ContextWrapper contextWrapper12;

  /**
   * Stores the result of the FragmentGetContextFix flag check. When it is true, getContext still
   * returns the wrapper while the base context is null.
   */
  private boolean contextChecked;

  /**
   * Guards inject against the second call that comes from the other onAttach overload.
   */
  private boolean injected15 = false;

  private void attachContextIfNeeded() {
    if (contextWrapper12 == null) {
      contextWrapper12 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // An unattached fragment with the flag still false gets null instead of a wrapper.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }

    attachContextIfNeeded();
    return contextWrapper12;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContextIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater binds inflated views to a context that carries this fragment.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }

  @Override
  protected void inject() {
    if (!injected15) {
      // Set first, so a reentrant or repeated call returns without injecting again.
      injected15 = true;
      ((FavoritesFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectFavoritesFragment((FavoritesFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Example: if the wrapper was built on activity A, attaching to activity B fails this check.
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper12 == null || FragmentComponentManager.findActivity(contextWrapper12) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    // A no-op when the wrapper already exists, so the existing wrapper is kept.
    attachContextIfNeeded();
    inject();
  }
}
