package com.priravik.priravik.feature.permission;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injects the dependencies of a {@link PermissionsWizardActivity}.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface PermissionsWizardActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(PermissionsWizardActivity activity);
}
