/*
 * Hilt base for VoIpCallActivity. Injection is hooked to the context-available callback registered
 * in the constructor, so fields are filled during creation without onCreate doing it directly.
 * onCreate then fetches the SavedStateHandleHolder from the activity component manager, and
 * onDestroy clears it. The component manager is built lazily, once, and is shared by
 * generatedComponent and the holder lookup.
 */
package com.priravik.priravik.feature.voip;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

public abstract class VoIpBaseActivity extends BaseActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private SavedStateHandleHolder lifecycleHelper;

  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can extend it. Registering here puts the
   * listener in place before onCreate dispatches the context.
   */
  VoIpBaseActivity() {
    registerInjectionListener();
  }

  // Injects the activity as soon as a context is available.
  private void registerInjectionListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        VoIpBaseActivity.this.inject();
      }
    });
  }

  private void injectIfNeeded() {
    // This only runs when the application implements GeneratedComponentManager. Otherwise lifecycleHelper stays null
    // and onDestroy skips it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      lifecycleHelper = componentManager().getSavedStateHandleHolder();
      if (lifecycleHelper.isInvalid()) {
        lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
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
    // Runs after super.onCreate, by which point the context-available listener has normally
    // already injected the activity.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SavedStateHandleHolder helper = lifecycleHelper;
    if (helper != null) {
      helper.clear();
    }
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // A volatile field plus a recheck under the lock give one ActivityComponentManager per
    // activity, created on first use.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void inject() {
    // The flag is set first, so the listener or any other caller injects only the first time. This
    // object must be a VoIpCallActivity.
    if (!injected) {
      // generatedComponent() must return a VoIpCallActivityInjector, or this cast throws ClassCastException.
      injected = true;
      ((VoIpCallActivityInjector) generatedComponent()).inject((VoIpCallActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
