package com.priravik.priravik.feature.premium;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity2;

/**
 * Injects the PremiumDetailsActivity subclass once, when a context first becomes available. The
 * cast in injectOnce fails for any other subclass.
 */
public abstract class PremiumDetailsHiltActivity extends BaseActivity2 implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Volatile so the double-checked read in getComponentManager sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /** Saved state holder, released in onDestroy. */
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  /** Attaches a listener to inject the activity when a context is available. */
  private void registerContextListener() {
    // Registered from the constructor so injection runs inside super.onCreate, before subclass
    // onCreate code reads injected fields.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  /** Hands the default creation extras to the saved state holder when it needs them. */
  private void setupSavedState() {
    // When the application is not a GeneratedComponentManager, savedStateHandleHolder stays null, and onDestroy
    // checks for that.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /** This method is used to inject the activity. It is idempotent and can be called multiple times. */
  protected void injectOnce() {
    if (!injected) {
      // The flag is set before injecting, so a nested or repeated call does nothing.
      injected = true;
      PremiumDetailsActivityInjector injector = (PremiumDetailsActivityInjector) generatedComponent();
      injector.injectActivity((PremiumDetailsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  private boolean injected = false;

  PremiumDetailsHiltActivity() {
    registerContextListener();
  }

  /** Returns the activity component. */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory baseFactory = super.getDefaultViewModelProviderFactory();
    // Wrap the default factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, baseFactory);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupSavedState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Null when setupSavedState skipped the holder, or when onCreate never ran.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  /** Returns the component manager for this activity. */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking, so the manager is created at most once even when several threads
    // call this.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager; subclasses may supply their own. */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    // Called at most once per activity, under componentLock. An override must not call
    // getComponentManager.
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }
}
