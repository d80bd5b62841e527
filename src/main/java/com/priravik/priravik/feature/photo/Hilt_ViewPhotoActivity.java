package com.priravik.priravik.feature.photo;

import Wc.h_2;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

/**
 * Injects ViewPhotoActivity members once, when the context-available callback from the constructor
 * fires.
 */
public abstract class Hilt_ViewPhotoActivity extends BaseActivity
    implements Zc.c_2 {
  private volatile Wc.a_2 componentManager;

  private final Object componentLock = new Object();

  private h_2 savedStateHolder;

  private boolean injected = false;

  Hilt_ViewPhotoActivity() {
    registerInjectionListener();
  }

  // Injection runs as soon as the activity has a context.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        Hilt_ViewPhotoActivity.this.inject();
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
   * Returns the component manager, creating it once under a lock.
   */
  public final Wc.a_2 getComponentManager() {
    // The volatile read skips the lock after the first creation; the inner check stops a second
    // manager.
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
      // Set before injecting, so repeated calls are no-ops.
      injected = true;
      ((ViewPhotoActivity_GeneratedInjector) Y()).injectActivity((ViewPhotoActivity) Zc.e_2.a(this));
    }
  }
}
