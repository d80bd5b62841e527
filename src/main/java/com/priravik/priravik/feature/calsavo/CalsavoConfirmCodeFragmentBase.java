/*
 * Gives the confirm-code fragment a Hilt-wrapped context and a single field injection. Either
 * onAttach overload builds the wrapper through attachContextIfNeeded and then calls inject, which
 * casts the fragment's generated component to ConfirmCodeFragmentInjector and injects the
 * fragment. getContext and the cloned layout inflater both hand out wrappers, so lookups go
 * through the fragment's component instead of the bare host context.
 */
package com.priravik.priravik.feature.calsavo;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseFragment;

/**
 * Base class for CreateCalsavoConfirmCodeFragment. It wraps the fragment's context and injects its
 * fields once when it first attaches.
 */
public abstract class CalsavoConfirmCodeFragmentBase extends BaseFragment {
  /**
   * Built from the host context on the first attach or getContext call, and never reset here, so a
   * later attach reuses it.
   */
  private ContextWrapper componentContext;

  /**
   * Captured when the wrapper is built; when true, getContext keeps returning the wrapper after
   * the host context becomes null.
   */
  private boolean contextReady;

  /**
   * Limits inject to one component call, although both onAttach overloads reach it.
   */
  private boolean injected = false;

  private void attachContextIfNeeded() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Returns null while detached unless the context fix is disabled.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    attachContextIfNeeded();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContextIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater inflater = super.onGetLayoutInflater(bundle);
    // Clones the inflater around a wrapper so that views this fragment inflates resolve against
    // its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ConfirmCodeFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectConfirmCodeFragment(UnsafeCasts.<CreateCalsavoConfirmCodeFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // Throws if an existing wrapper belongs to a different activity, meaning the fragment was
    // attached to a new host.
    Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContextIfNeeded();
    inject();
  }
}
