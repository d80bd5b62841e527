package com.priravik.priravik.feature.payments.account;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects PaymentAccountActivity members exactly once, from the context-available callback
 * registered in the constructor.
 */
public abstract class Hilt_PaymentAccountActivity extends BaseActivity2
    implements Zc.c_2 {
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private h_2 savedStateHolder;

  private boolean injected = false;

  Hilt_PaymentAccountActivity() {
    registerInjectionListener();
  }

  // Injection runs as soon as the activity has a context.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        Hilt_PaymentAccountActivity.this.inject();
      }
    });
  }

  private void injectIfNeeded() {
    // Saved-state setup runs only when the application is a Zc.b_2; otherwise savedStateHolder
    // stays null.
    if(getApplication() instanceof Zc.b_2) {
      savedStateHolder = getComponentManager().b();
      if (savedStateHolder.b()) {
        savedStateHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object Y() {
    return getComponentManager().Y();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return Vc.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate skipped the saved-state setup.
    if (savedStateHolder != null) {
      savedStateHolder.a();
    }
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final Wc.a_2 getComponentManager() {
    // The volatile field lets the unlocked read see a fully built manager; the lock is only taken
    // on first creation.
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
   * Creates the component manager for this activity.
   */
  protected Wc.a_2 createComponentManager() {
    return new Wc.a_2(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector call, so a repeated or re-entrant call does nothing.
      injected = true;
      ((PaymentAccountActivity_GeneratedInjector) Y()).injectActivity((PaymentAccountActivity) Zc.e_2.a(this));
    }
  }
}
