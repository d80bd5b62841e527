package com.priravik.priravik.feature.permission;

/**
 * Injects the dependencies of a {@link PermissionsWizardActivity}.
 */
public interface PermissionsWizardActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(PermissionsWizardActivity activity);
}
