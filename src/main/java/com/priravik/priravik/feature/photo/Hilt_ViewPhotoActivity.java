/*
 * Adds injection and saved-state handling to ViewPhotoActivity on top of BaseActivity. Its
 * constructor registers a listener that calls inject() once a context is available. Guarded by the
 * injected flag, inject() runs a single time through ViewPhotoActivity_GeneratedInjector. It, like
 * onCreate's saved-state setup, relies on the one ActivityComponentManager that componentManager()
 * creates lazily; onDestroy clears the holder onCreate stored.
 */
package com.priravik.priravik.feature.photo;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

public abstract class Hilt_ViewPhotoActivity extends BaseActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Lazily created; volatile makes the value published inside the synchronized block visible to
   * unlocked readers.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder savedStateHolder;

  private boolean injected = false;

  Hilt_ViewPhotoActivity() {
    registerInjectionListener();
  }

  // Injection runs as soon as the activity has a context.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_ViewPhotoActivity.this.inject();
      }
    });
  }

  /**
   * Only the saved-state holder is handled here, not member injection; extras go to the holder
   * only while it reports itself invalid.
   */
  private void injectIfNeeded() {
    // Saved-state setup needs a GeneratedComponentManager application; otherwise savedStateHolder stays null.
    if(getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Second null check inside the lock ensures only one thread creates the manager; later calls
    // return without locking.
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
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Setting the flag first means the listener's repeat calls do nothing and an injection that
   * throws is not run again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ViewPhotoActivity_GeneratedInjector) generatedComponent()).injectActivity((ViewPhotoActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
