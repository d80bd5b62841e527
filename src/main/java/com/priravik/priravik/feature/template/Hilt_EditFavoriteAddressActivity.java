package com.priravik.priravik.feature.template;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

public abstract class Hilt_EditFavoriteAddressActivity extends BaseActivity2 implements Zc.c_2 {
  /**
   * Volatile so the first, unlocked check in componentManager never sees a partly built manager.
   */
  private volatile Wc.a_2 cachedComponentManager;

  private final Object componentLock = new Object();

  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  @Override
  public final Object Y() {
    return componentManager().Y();
  }

  /**
   * Double-checked locking: one manager per activity, and the lock is taken only until it is set.
   */
  public final Wc.a_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  private void addContextListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }

  private boolean injected = false;

  /**
   * The flag is set before the inject call, so further context events do nothing, even after a
   * failed attempt.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((EditFavoriteAddressActivityInjector) Y()).injectEditFavoriteAddressActivity(
            ((EditFavoriteAddressActivity) Zc.e_2.a(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(
        this, super.getDefaultViewModelProviderFactory()
    );
  }

  private Wc.h_2 savedStateHandleHolder;

  private void attachSavedStateHandle() {
    // Only a Zc.b_2 application gets a holder. Otherwise it stays null, and onDestroy skips
    // cleanup.
    if (getApplication() instanceof Zc.b_2) {
      savedStateHandleHolder = componentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(
                getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    attachSavedStateHandle();
  }

  /**
   * The holder's a() runs after super.onDestroy, and only if attachSavedStateHandle created a
   * holder.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  /**
   * The context listener is added during construction so it is in place before the context becomes
   * available.
   */
  Hilt_EditFavoriteAddressActivity() {
    super();
    addContextListener();
  }
}
