package com.priravik.priravik.feature.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects DecorActivity members once, when the context-available callback from the constructor
 * fires.
 */
public abstract class Hilt_DecorActivity extends BaseActivity2 implements Zc.c_2 {
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private Wc.h_2 savedStateHolder;

  private boolean injected = false;

  Hilt_DecorActivity() {
    registerInjectionListener();
  }

  // Injection runs as soon as the activity has a context.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new d.b_2() {
          @Override
          public void a(Context context) {
            Hilt_DecorActivity.this.inject();
          }
        });
  }

  private void injectIfNeeded() {
    // Only a Zc.b_2 application gets saved-state setup; otherwise savedStateHolder stays null.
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
      // Set first, so repeated calls skip injection.
      injected = true;
      ((DecorActivity_GeneratedInjector) Y()).injectActivity((DecorActivity) Zc.e_2.a(this));
    }
  }
}
