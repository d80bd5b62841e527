package com.priravik.priravik.feature.tickettypes;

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

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import tickettypes2.TicketTypesFragmentInjector;

public abstract class Hilt_TicketTypesFragment extends BottomSheetListDialogFragment
    implements c_2 {
  /**
   * Built once on first initialisation and reused, so getContext keeps returning the same wrapper
   * across re-attaches.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read only once, from the base context present at first initialisation.
   */
  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      disableGetContextFix = Sc.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  @Override
  public Context getContext() {
    // Before attach or after detach the base context is null, and this returns null unless
    // disableGetContextFix was set.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  private volatile g_2 componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  public final g_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onAttach(Context context) {
    // For an activity host, super.onAttach(context) also calls the deprecated onAttach(Activity),
    // so its context check runs before the wrapper exists.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get the context from g_2.c rather than the host's.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  protected void inject() {
    // Both onAttach overloads call this; the flag limits it to one injection per instance.
    if (!injected) {
      injected = true;
      ((TicketTypesFragmentInjector) Y())
          .injectTicketTypesFragment((TicketTypesFragment) e_2.a(this));
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Passes on first attach, when no wrapper exists yet, or on re-attach to the same activity; a
    // different activity means this fragment outlived its host.
    d_2.d(
        contextWrapper == null || g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initializeComponentContext();
    inject();
  }
}
