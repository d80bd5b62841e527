package com.priravik.priravik.feature.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects PreferencesActivity members once, when the context-available callback from the
 * constructor fires.
 */
public abstract class Hilt_PreferencesActivity extends BaseActivity2 implements Zc.c_2 {
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private Wc.h_2 savedStateHolder;

  private boolean injected = false;

  Hilt_PreferencesActivity() {
    registerInjectionListener();
  }

  // Injection runs as soon as the activity has a context.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new d.b_2() {
          @Override
          public void a(Context context) {
            Hilt_PreferencesActivity.this.inject();
          }
        });
  }

  private void injectIfNeeded() {
    // Saved-state setup needs a Zc.b_2 application; otherwise savedStateHolder stays null.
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
   * Creates the manager once; the volatile field makes the unlocked fast path see it fully built.
   */
  public final Wc.a_2 getComponentManager() {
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
      // Set before injecting, so later calls do nothing.
      injected = true;
      ((PreferencesActivity_GeneratedInjector) Y()).injectActivity((PreferencesActivity) Zc.e_2.a(this));
    }
  }
}
